/*
 * Exact rational arithmetic that serves both as exponents and as number leaves of expression
 * trees. Each arithmetic method returns a new Fraction built through the two-argument constructor,
 * so every result is reduced again. The *Exact calls make overflow throw instead of wrapping. As a
 * leaf, its value is doubleValue() and its tokens come from renderNumber, while equals also
 * compares the exponent inherited from Expression.
 */
package app.calc.engine.formula;

import java.util.Arrays;
import java.util.List;

/**
 * An exact rational number numerator/denominator, always reduced with a positive denominator.
 * It serves as an exponent and as a number leaf of an expression. Arithmetic overflow and a zero
 * denominator throw ArithmeticException.
 */
public class Fraction extends Expression implements Comparable<Fraction>
{
	private long numerator;
	private long denominator;

	public Fraction(long value)
	{
		this(value, 1);
	}

	public Fraction(long numerator, long denominator)
	{
		if (denominator == 0)
			throw new ArithmeticException("Division by zero");
		// Both signs flip so the denominator ends positive: (3, -6) becomes (-3, 6), and gcd 3
		// then gives -1/2.
		if (denominator < 0)
		{
			numerator = Math.negateExact(numerator);
			denominator = Math.negateExact(denominator);
		}
		long gcd = gcd(Math.abs(numerator), denominator);
		this.numerator = numerator / gcd;
		this.denominator = denominator / gcd;
	}

	static long gcd(long a, long b)
	{
		while (b != 0)
		{
			long t = a % b;
			a = b;
			b = t;
		}
		// When both inputs are 0 it returns 1, so dividing by the gcd never divides by zero; a
		// zero numerator reduces to 0/1.
		return a == 0 ? 1 : a;
	}

	public long getNumerator()
	{
		return numerator;
	}

	public long getDenominator()
	{
		return denominator;
	}

	public double doubleValue()
	{
		return (double) numerator / denominator;
	}

	public boolean isInteger()
	{
		return denominator == 1;
	}

	public boolean isOne()
	{
		return numerator == 1 && denominator == 1;
	}

	@Override
	public boolean isZero()
	{
		// A zero raised to an exponent does not count as zero here.
		return numerator == 0 && exponent == null;
	}

	@Override
	public boolean isFractional()
	{
		return denominator != 1;
	}

	public Fraction add(Fraction other)
	{
		// The lcm is built from reduced parts to keep the numbers small. For 1/6 + 1/4, gcd is 2
		// and lcm is 3·4 = 12, so the numerator is 1·2 + 1·3 = 5, giving 5/12.
		long lcm = Math.multiplyExact(denominator / gcd(denominator, other.denominator), other.denominator);
		return new Fraction(Math.addExact(Math.multiplyExact(numerator, lcm / denominator),
				Math.multiplyExact(other.numerator, lcm / other.denominator)), lcm);
	}

	public Fraction subtract(Fraction other)
	{
		return add(other.negate());
	}

	public Fraction multiply(Fraction other)
	{
		// Cross-cancelling before multiplying lowers the risk of overflow. For 2/3 · 9/4, g1 = 2
		// and g2 = 3, giving 3/2.
		long g1 = gcd(Math.abs(numerator), other.denominator);
		long g2 = gcd(Math.abs(other.numerator), denominator);
		return new Fraction(Math.multiplyExact(numerator / g1, other.numerator / g2),
				Math.multiplyExact(denominator / g2, other.denominator / g1));
	}

	public Fraction divide(Fraction other)
	{
		return multiply(other.reciprocal());
	}

	public Fraction negate()
	{
		return new Fraction(Math.negateExact(numerator), denominator);
	}

	public Fraction reciprocal()
	{
		// For a zero numerator the constructor throws, so divide(0) throws too.
		return new Fraction(denominator, numerator);
	}

	/** This to a whole power (negative powers give the reciprocal). */
	public Fraction pow(long power)
	{
		// Power 0 gives 1. For (2/3)^-2 the base is 3/2 and the result is 9/4.
		Fraction base = power < 0 ? reciprocal() : this;
		Fraction result = new Fraction(1);
		for (long i = Math.abs(power); i > 0; i--)
			result = result.multiply(base);
		return result;
	}

	public int signum()
	{
		return Long.signum(numerator);
	}

	@Override
	public int compareTo(Fraction other)
	{
		return subtract(other).signum();
	}

	@Override
	public boolean equals(Object other)
	{
		if (!(other instanceof Fraction))
			return false;
		Fraction f = (Fraction) other;
		return f.numerator == numerator && f.denominator == denominator
				&& java.util.Objects.equals(f.exponent, exponent);
	}

	@Override
	public int hashCode()
	{
		return Long.hashCode(numerator) * 31 + Long.hashCode(denominator);
	}

	@Override
	public Fraction clone()
	{
		return (Fraction) super.clone();
	}

	@Override
	protected double baseValue()
	{
		return doubleValue();
	}

	@Override
	protected boolean isAtomic()
	{
		// A fraction box counts as non-atomic, so renderPower puts it in parentheses under a
		// power.
		return denominator == 1;
	}

	@Override
	protected boolean startsWithMinus()
	{
		return numerator < 0;
	}

	@Override
	protected void renderBase(List<String> out)
	{
		renderNumber(out, this);
	}

	/** A whole number as one token ("-3"), otherwise a fraction box led by a minus sign. */
	static void renderNumber(List<String> out, Fraction value)
	{
		if (value.denominator == 1)
		{
			out.add(String.valueOf(value.numerator));
			return;
		}
		// The sign goes before the box and the absolute numerator goes inside: -1/2 renders as "-"
		// followed by a box with 1 over 2.
		if (value.numerator < 0)
			out.add("-");
		fraction(out, Arrays.asList(String.valueOf(Math.abs(value.numerator))),
				Arrays.asList(String.valueOf(value.denominator)));
	}
}
