package app.calc.engine.formula;

/**
 * A number leaf under its other name; it is an Angle (exact base^exponent or a decimal).
 */
public class Constant extends Angle
{
	public Constant(long value)
	{
		super(value);
	}

	public Constant(long numerator, long denominator)
	{
		super(numerator, denominator);
	}

	public Constant(Fraction base, Fraction exponent)
	{
		super(base, exponent);
	}

	public static Expression fromDouble(double value)
	{
		return Angle.of(value);
	}
}
