package app.calc.engine.formula;

/**
 * The exact rational number under its other name; it is a Fraction.
 */
public class Rational extends Fraction
{
	public Rational(long value)
	{
		super(value);
	}

	public Rational(long numerator, long denominator)
	{
		super(numerator, denominator);
	}
}
