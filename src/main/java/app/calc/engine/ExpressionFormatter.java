package app.calc.engine;

import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Symbols;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Builds short labels from the symbols put into an EditorContext (slot 0, slot 1): a symbol
 * raised to a power (a²), a root, a sum, a difference or a half of them. Its subclasses give the
 * same work the names their callers use.
 */
public class ExpressionFormatter
{
	protected final EditorContext context;

	public ExpressionFormatter(EditorContext context)
	{
		this.context = context;
	}

	/**
	 * The base, or the slot-0 symbol when base is null, raised to the exponent: a root for 1/2,
	 * otherwise a power, e.g. a² for 2.
	 */
	public String[] format(Expression base, Angle exponent)
	{
		return power(base != null ? base.toStrings() : slot(0), exponent.toStrings(), exponent.getValue());
	}

	/**
	 * The tokens of a slot; an empty line when the slot is not set.
	 */
	protected String[] slot(int index)
	{
		String[] tokens = this.context.getNames(index);
		return tokens != null ? tokens : new String[0];
	}

	protected String[] power(String[] base, String[] exponent, double exponentValue)
	{
		if (MathUtils.isEqual(exponentValue, 0.5))
		{
			return join(new String[] { Symbols.SQRT_BEGIN }, base, new String[] { Symbols.SQRT_END });
		}
		String[] bracketed = base.length > 0 && base[0].trim().startsWith("-") ? Symbols.parenthesize(base) : bracket(base);
		return join(bracketed, new String[] { Symbols.POW_BEGIN }, exponent, new String[] { Symbols.POW_END });
	}

	/**
	 * first op second, e.g. "a", " - ", "b".
	 */
	protected String[] combine(String[] first, String operator, String[] second)
	{
		return join(first, new String[] { operator }, bracket(second));
	}

	/**
	 * An angle value with its degree sign.
	 */
	protected String[] degrees(Angle value)
	{
		Expression angle = value.clone();
		angle.setAngle(true);
		return angle.toStrings();
	}

	/**
	 * Brackets a line that holds more than one term, e.g. "a + b" but not "a" or "a<sub>1<\sub>".
	 */
	protected String[] bracket(String[] tokens)
	{
		int depth = 0;
		for (int i = 0; i < tokens.length; i++)
		{
			String token = tokens[i].trim();
			if (token.startsWith("<\\") || token.equals(")")) depth--;
			else if (token.startsWith("<") || token.equals("(")) depth++;
			else if (depth == 0 && (token.equals("+") || token.equals("-") || token.equals("\u2212")) && i > 0) return Symbols.parenthesize(tokens);
		}
		return tokens;
	}

	protected static String[] join(String[]... parts)
	{
		ArrayList<String> tokens = new ArrayList<String>();
		for (String[] part : parts)
		{
			tokens.addAll(Arrays.asList(part));
		}
		return tokens.toArray(new String[0]);
	}
}
