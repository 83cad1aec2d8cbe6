package app.calc.engine;

import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Symbols;

/**
 * ExpressionFormatter under the name the sequence solver uses, for powers such as q^(n-1).
 */
public class SeriesSolver extends ExpressionFormatter
{
	public SeriesSolver(EditorContext context)
	{
		super(context);
	}

	/**
	 * base^exponent, with a minus in front when negated.
	 */
	public String[] formatPower(Expression base, Expression exponent, boolean negated)
	{
		String[] tokens = power(base.toStrings(), exponent.toStrings(), exponent.getValue());
		return negated ? join(new String[] { "-" }, bracket(tokens)) : tokens;
	}

	public String[] formatPowerOf(Expression base, Expression exponent)
	{
		return formatPower(base, exponent, false);
	}

	/**
	 * scale · base^exponent; a scale of 1 or -1 shows only its sign.
	 */
	public String[] formatScaledPower(Expression base, Expression exponent, boolean negated, Angle scale)
	{
		String[] tokens = formatPower(base, exponent, negated);
		double value = scale.getValue();
		if (MathUtils.isEqual(value, 1)) return tokens;
		if (MathUtils.isEqual(value, -1)) return join(new String[] { "-" }, bracket(tokens));
		return join(scale.toStrings(), new String[] { Symbols.MULTIPLY_SIGN }, tokens);
	}
}
