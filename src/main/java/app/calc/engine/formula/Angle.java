package app.calc.engine.formula;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * The number leaf of an expression, despite its name not only an angle: an exact value
 * base^exponent with rational base and exponent (5, 2/3, √3 = 3^(1/2)), or a decimal that could
 * not be kept exact (a computed angle, a pixel length).
 */
public class Angle extends Expression
{
	/** Decimal places shown for a value that is not exact. */
	private static final int DECIMALS = 2;

	private Fraction base;
	/** The value when it is not exact; base is then unused. */
	private Double decimal;

	public Angle()
	{
		this(0);
	}

	public Angle(long value)
	{
		this(new Fraction(value));
	}

	public Angle(long numerator, long denominator)
	{
		this(new Fraction(numerator, denominator));
	}

	public Angle(Fraction value)
	{
		this(value, null);
	}

	public Angle(Fraction base, Fraction exponent)
	{
		this.base = new Fraction(base.getNumerator(), base.getDenominator());
		setExponent(exponent);
	}

	private Angle(double value)
	{
		this.decimal = value;
	}

	/** A whole number is kept exact, any other value as a decimal. */
	public static Angle of(double value)
	{
		if (value == Math.rint(value) && Math.abs(value) < 1e15)
			return new Angle((long) value);
		return new Angle(value);
	}

	public static Angle ofFloat(float value)
	{
		return of(Double.parseDouble(Float.toString(value)));
	}

	public static Angle valueOf(float value)
	{
		return ofFloat(value);
	}

	public static Angle fromValue(double value)
	{
		return of(value);
	}

	/** The fraction equal to a double with at most six decimal places, or null. */
	static Fraction exactFraction(double value)
	{
		if (Double.isNaN(value) || Double.isInfinite(value) || Math.abs(value) > 1e12)
			return null;
		long scale = 1;
		for (int i = 0; i <= 6; i++)
		{
			double scaled = value * scale;
			if (scaled == Math.rint(scaled))
				return new Fraction((long) scaled, scale);
			scale *= 10;
		}
		return null;
	}

	public Fraction getBase()
	{
		return decimal != null ? toFraction() : base;
	}

	/** The rational value; a radical or a decimal is rounded to six decimal places. */
	public Fraction toFraction()
	{
		if (decimal == null && exponent == null)
			return base;
		double value = getValue();
		Fraction exact = exactFraction(value);
		if (exact != null)
			return exact;
		return new Fraction(Math.round(value * 1000000), 1000000);
	}

	/** The exact rational value, or null for a radical or a decimal. */
	Fraction rationalValue()
	{
		return decimal == null && exponent == null ? base : null;
	}

	boolean isDecimal()
	{
		return decimal != null;
	}

	@Override
	public Angle clone()
	{
		return (Angle) super.clone();
	}

	@Override
	protected double baseValue()
	{
		return decimal != null ? decimal : base.doubleValue();
	}

	@Override
	public double getValue()
	{
		return decimal != null ? decimal : super.getValue();
	}

	@Override
	public boolean isFractional()
	{
		return decimal == null && !base.isInteger();
	}

	@Override
	public void simplify()
	{
		if (decimal != null || exponent == null)
			return;
		Expression reduced = Operation.simplifyTree(this);
		if (reduced instanceof Angle && ((Angle) reduced).rationalValue() != null)
		{
			base = ((Angle) reduced).base;
			exponent = null;
		}
	}

	@Override
	protected boolean isAtomic()
	{
		if (decimal != null)
			return true;
		return base.isInteger();
	}

	@Override
	protected boolean startsWithMinus()
	{
		if (decimal != null)
			return decimal < 0 || decimal.toString().startsWith("-");
		return exponent == null && base.signum() < 0;
	}

	@Override
	protected void renderBase(List<String> out)
	{
		if (decimal != null)
			out.add(formatDecimal(decimal));
		else
			Fraction.renderNumber(out, base);
	}

	static String formatDecimal(double value)
	{
		if (Double.isNaN(value) || Double.isInfinite(value))
			return String.valueOf(value);
		BigDecimal rounded = BigDecimal.valueOf(value).setScale(DECIMALS, RoundingMode.HALF_UP).stripTrailingZeros();
		if (rounded.signum() == 0)
			return "0";
		return rounded.toPlainString();
	}

	/** A root of a whole number is shown with the whole factor taken out: √12 = 2√3. */
	@Override
	void renderPower(List<String> out, Fraction p)
	{
		long root = p.getDenominator();
		if (decimal != null || p.getNumerator() != 1 || root == 1 || !base.isInteger() || base.signum() <= 0)
		{
			super.renderPower(out, p);
			return;
		}
		long[] split = splitRoot(base.getNumerator(), root);
		if (split[0] != 1)
		{
			out.add(String.valueOf(split[0]));
		}
		if (split[1] != 1 || split[0] == 1)
		{
			List<String> inner = new ArrayList<>();
			new Angle(new Fraction(split[1]), p).superRender(inner, p);
			out.addAll(inner);
		}
	}

	private void superRender(List<String> out, Fraction p)
	{
		super.renderPower(out, p);
	}

	/** n = k^root · r with r free of root-th powers: {k, r}. */
	static long[] splitRoot(long n, long root)
	{
		long outside = 1;
		for (long f = 2; f <= 1000000 && f * f <= n; f++)
		{
			long power = 1;
			boolean fits = true;
			for (long i = 0; i < root; i++)
			{
				if (power > n / f)
				{
					fits = false;
					break;
				}
				power *= f;
			}
			if (!fits)
				break;
			while (n % power == 0)
			{
				n /= power;
				outside *= f;
			}
		}
		return new long[] { outside, n };
	}
}
