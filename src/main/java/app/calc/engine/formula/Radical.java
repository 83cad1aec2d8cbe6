package app.calc.engine.formula;

/**
 * Square roots as number leaves: of(3, 1) is √3, of(3, 2) is 2√3.
 */
public final class Radical
{
	private Radical()
	{
	}

	/** factor·√radicand as one Angle (factor² · radicand)^(1/2); the factor is not negative. */
	public static Angle of(long radicand, long factor)
	{
		if (factor < 0)
			throw new IllegalArgumentException("Negative factor of a root: " + factor);
		return new Angle(new Fraction(Math.multiplyExact(Math.multiplyExact(factor, factor), radicand)), new Fraction(1, 2));
	}
}
