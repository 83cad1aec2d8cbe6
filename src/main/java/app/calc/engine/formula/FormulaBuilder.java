package app.calc.engine.formula;

import app.calc.engine.EditorContext;
import app.calc.engine.Formula;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Writes a formula line from fixed tokens and placeholders for parameters of an EditorContext.
 * build(values) puts each placeholder's value in (bracketed as its ParenMode says), or the
 * parameter's displayed name when it has no value.
 */
public class FormulaBuilder
{
	private final EditorContext context;
	private final ArrayList<Object> parts = new ArrayList<Object>();

	/**
	 * A parameter's place in the line, written after its prefix (an operator or bracket).
	 */
	private static class Placeholder
	{
		final String prefix;
		final int id;
		final FormatRule.ParenMode mode;

		Placeholder(String prefix, int id, FormatRule.ParenMode mode)
		{
			this.prefix = prefix;
			this.id = id;
			this.mode = mode;
		}
	}

	public FormulaBuilder(EditorContext context)
	{
		this.context = context;
	}

	public void append(String token)
	{
		this.parts.add(token);
	}

	public void append(String[] tokens)
	{
		if (tokens != null) this.parts.addAll(Arrays.asList(tokens));
	}

	public void appendText(String token)
	{
		append(token);
	}

	public void addText(String token)
	{
		append(token);
	}

	public void appendName(String[] tokens)
	{
		append(tokens);
	}

	public void appendSymbol(String[] tokens)
	{
		append(tokens);
	}

	public void appendExpression(String[] tokens)
	{
		append(tokens);
	}

	/**
	 * The exponent n over the term before it, e.g. 2 for a square.
	 */
	public void appendSpace(int exponent)
	{
		append(new String[] { Symbols.POW_BEGIN, String.valueOf(exponent), Symbols.POW_END });
	}

	/**
	 * A number written out, e.g. 2.5.
	 */
	public void appendValue(double value)
	{
		append(MathUtils.format(value));
	}

	/**
	 * The prefix, then the value or name of parameter id.
	 */
	public void appendValue(String prefix, int id, FormatRule.ParenMode mode)
	{
		this.parts.add(new Placeholder(prefix, id, mode));
	}

	public void appendVariable(String prefix, int id, FormatRule.ParenMode mode)
	{
		appendValue(prefix, id, mode);
	}

	public void appendField(String prefix, int id, FormatRule.ParenMode mode)
	{
		appendValue(prefix, id, mode);
	}

	public void addPlaceholder(String prefix, int id, FormatRule.ParenMode mode)
	{
		appendValue(prefix, id, mode);
	}

	/**
	 * The line with each placeholder's value from values (null: no values), or the parameter's
	 * name. The formula's source ids are the placeholders' ids.
	 */
	public Formula build(HashMap<Integer, Expression> values)
	{
		ArrayList<String> tokens = new ArrayList<String>();
		ArrayList<Integer> sourceIds = new ArrayList<Integer>();
		for (Object part : this.parts)
		{
			if (part instanceof Placeholder)
			{
				Placeholder placeholder = (Placeholder) part;
				if (placeholder.prefix != null && !placeholder.prefix.isEmpty()) tokens.add(placeholder.prefix);
				Expression value = values != null ? values.get(placeholder.id) : null;
				String[] shown;
				if (value != null)
				{
					shown = value.toStrings();
					if (needsBrackets(value, shown, placeholder.mode)) shown = Symbols.parenthesize(shown);
				}
				else
				{
					shown = this.context != null ? this.context.getSymbol(placeholder.id) : null;
					if (shown == null) shown = new String[] { "?" };
				}
				tokens.addAll(Arrays.asList(shown));
				if (!sourceIds.contains(placeholder.id)) sourceIds.add(placeholder.id);
			}
			else
			{
				tokens.add((String) part);
			}
		}
		return new Formula(tokens.toArray(new String[0]), sourceIds, -1);
	}

	private static boolean needsBrackets(Expression value, String[] tokens, FormatRule.ParenMode mode)
	{
		switch (mode)
		{
			case IfNotSimpleOrRoot:
				return !(isSimple(tokens) || isRoot(tokens));
			case IfNotNaturalOrPI:
				boolean natural = tokens.length == 1 && MathUtils.isInteger(value.getValue()) && value.getValue() >= 0;
				return !(natural || (tokens.length == 1 && tokens[0].equals("\u03c0")));
			default:
				return false;
		}
	}

	/**
	 * A single non-negative number or name, e.g. "3" or "x" with a subscript.
	 */
	private static boolean isSimple(String[] tokens)
	{
		if (tokens.length == 0 || tokens[0].trim().startsWith("-")) return false;
		int depth = 0;
		for (int i = 0; i < tokens.length; i++)
		{
			String token = tokens[i].trim();
			if (token.equals(Symbols.SUB_BEGIN)) depth++;
			else if (token.equals(Symbols.SUB_END)) depth--;
			else if (depth == 0 && i > 0) return false;
		}
		return true;
	}

	/**
	 * A square root spanning the whole line.
	 */
	private static boolean isRoot(String[] tokens)
	{
		if (tokens.length < 2 || !tokens[0].equals(Symbols.SQRT_BEGIN)) return false;
		int depth = 0;
		for (int i = 0; i < tokens.length; i++)
		{
			if (tokens[i].equals(Symbols.SQRT_BEGIN)) depth++;
			else if (tokens[i].equals(Symbols.SQRT_END) && --depth == 0) return i == tokens.length - 1;
		}
		return false;
	}
}
