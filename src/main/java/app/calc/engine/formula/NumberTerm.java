package app.calc.engine.formula;

/**
 * A number leaf under its other name; it is an Angle: NumberTerm(3, 1/2) is √3.
 */
public class NumberTerm extends Angle
{
	public NumberTerm(long value)
	{
		super(value);
	}

	public NumberTerm(long numerator, long denominator)
	{
		super(numerator, denominator);
	}

	public NumberTerm(Fraction value)
	{
		super(value);
	}

	public NumberTerm(Fraction base, Fraction exponent)
	{
		super(base, exponent);
	}
}
