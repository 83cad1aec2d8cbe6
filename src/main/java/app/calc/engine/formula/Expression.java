package app.calc.engine.formula;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A node of a symbolic expression tree with a numeric value. Leaves are numbers (Fraction, Angle)
 * and Variables, inner nodes are Operations and TrigFunctions. The whole node may be raised to a
 * rational exponent. A node computes its value as a double, renders itself to the token line that
 * ExpressionPresentationView draws (Symbols markers for fractions, powers and roots) and can be
 * simplified in place.
 */
public abstract class Expression implements Cloneable
{
	/** The node raised to this power; null means 1. */
	protected Fraction exponent;
	/** The value is an angle in degrees: a number is shown with a degree sign. */
	protected boolean angle;
	protected boolean approximate;
	protected boolean computed;
	protected boolean given;
	protected boolean locked;

	/** The value of the node without its exponent. */
	protected abstract double baseValue();

	/** Appends the tokens of the node without its exponent. */
	protected abstract void renderBase(List<String> out);

	/** True when the node (without exponent) is drawn as one unit, e.g. x, 5, (a+b), √2. */
	protected boolean isAtomic()
	{
		return true;
	}

	/** True when the tokens start with a minus sign. */
	protected boolean startsWithMinus()
	{
		return false;
	}

	public double getValue()
	{
		double value = baseValue();
		if (exponent == null || exponent.isOne())
			return value;
		return power(value, exponent);
	}

	/** base^(p/q); an odd root of a negative base stays real. */
	static double power(double base, Fraction exponent)
	{
		long q = exponent.getDenominator();
		if (base < 0 && q % 2 == 1)
		{
			double root = -Math.pow(-base, 1.0 / q);
			return Math.pow(root, exponent.getNumerator());
		}
		return Math.pow(base, exponent.doubleValue());
	}

	@Override
	public Expression clone()
	{
		try
		{
			return (Expression) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new AssertionError(e);
		}
	}

	// ---------------------------------------------------------------- simplification

	/** The simplified form as a new tree; this node stays as it is. */
	protected Expression simplified()
	{
		return Operation.simplifyTree(this);
	}

	/**
	 * Simplifies in place: flattens sums and products, folds constants, combines rational
	 * exponents, drops ×1 and +0. Leaves can only tidy themselves; an Operation takes over the
	 * simplified tree.
	 */
	public void simplify()
	{
	}

	public void normalize()
	{
		simplify();
	}

	/** Puts bound values in for the variables and works the result out. */
	public void reset()
	{
		simplify();
	}

	/** Replaces every variable of this name by the value; returns the changed tree. */
	public Expression substitute(String name, Expression value)
	{
		return this;
	}

	// ---------------------------------------------------------------- predicates

	/** A numeric expression (no variables) equal to zero. */
	public boolean isZero()
	{
		return isNumeric() && getValue() == 0.0;
	}

	/** No variables: the value is a number. */
	public boolean isNumeric()
	{
		return !Variable.containsVariable(this);
	}

	/** A constant expression that is still to be worked out (no variables, not one number). */
	public boolean isConstant()
	{
		return isNumeric() && !(this instanceof Angle || this instanceof Fraction);
	}

	/** Holds a fraction: a quotient or a number that is not whole. */
	public boolean isFractional()
	{
		return false;
	}

	/** Simplifying changes it. */
	public boolean isReducible()
	{
		try
		{
			return !Arrays.equals(simplified().toStrings(), toStrings());
		}
		catch (ArithmeticException e)
		{
			return false;
		}
	}

	public boolean isSimplifiable()
	{
		return isReducible();
	}

	// ---------------------------------------------------------------- flags

	public void setAngle(boolean angle)
	{
		this.angle = angle;
	}

	public boolean isAngle()
	{
		return angle;
	}

	/** The value is rounded: it is shown after "≈". */
	public void setApproximate(boolean approximate)
	{
		this.approximate = approximate;
	}

	public void setComputed(boolean computed)
	{
		this.computed = computed;
	}

	public void setGiven(boolean given)
	{
		this.given = given;
	}

	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}

	public void setExponent(Fraction exponent)
	{
		this.exponent = exponent == null || exponent.isOne() ? null : exponent;
	}

	public void setPower(Fraction exponent)
	{
		setExponent(exponent);
	}

	/** The exponent of the node, 1 when none is set. */
	public Fraction getExponent()
	{
		return exponent == null ? new Fraction(1) : exponent;
	}

	// ---------------------------------------------------------------- rendering

	public String[] toStrings()
	{
		List<String> out = new ArrayList<>();
		if (approximate)
			out.add("≈");
		render(out);
		return out.toArray(new String[0]);
	}

	public String[] toText()
	{
		return toStrings();
	}

	public String[] toTokens()
	{
		return toStrings();
	}

	public String[] render()
	{
		return toStrings();
	}

	public String[] getText()
	{
		return toStrings();
	}

	public String[] getStrings()
	{
		return toStrings();
	}

	@Override
	public String toString()
	{
		return String.join("", toStrings());
	}

	/** Appends the tokens of the node with its exponent and degree sign. */
	void render(List<String> out)
	{
		if (exponent == null)
		{
			renderBase(out);
		}
		else
		{
			renderPower(out, exponent);
		}
		if (showsDegree())
			out.add("°");
	}

	/** A number that is an angle is drawn with a degree sign. */
	boolean showsDegree()
	{
		return angle && isNumeric();
	}

	/** Renders the base raised to p/q: a power box, a root box, or 1 over them. */
	void renderPower(List<String> out, Fraction p)
	{
		if (p.getNumerator() < 0)
		{
			List<String> den = new ArrayList<>();
			renderPower(den, p.negate());
			fraction(out, Arrays.asList("1"), den);
			return;
		}
		long num = p.getNumerator();
		long root = p.getDenominator();
		List<String> base = new ArrayList<>();
		if (root == 1)
		{
			renderWrapped(base, !isAtomic() || startsWithMinus());
			out.addAll(base);
			if (num != 1)
				superscript(out, String.valueOf(num));
			return;
		}
		renderBase(base);
		if (num != 1)
		{
			List<String> inner = new ArrayList<>();
			if (!isAtomic() || startsWithMinus())
				parenthesize(inner, base);
			else
				inner.addAll(base);
			superscript(inner, String.valueOf(num));
			base = inner;
		}
		out.add(Symbols.SQRT_BEGIN);
		if (root != 2)
		{
			out.add(Symbols.SQRT_POW_BEGIN);
			out.add(String.valueOf(root));
			out.add(Symbols.SQRT_POW_END);
		}
		out.addAll(base);
		out.add(Symbols.SQRT_END);
	}

	/** Renders the node without exponent, in parentheses when asked. */
	void renderWrapped(List<String> out, boolean parentheses)
	{
		if (!parentheses)
		{
			renderBase(out);
			return;
		}
		List<String> inner = new ArrayList<>();
		renderBase(inner);
		parenthesize(out, inner);
	}

	/** True when the rendered node (with exponent) is drawn as one unit. */
	boolean isUnit()
	{
		if (exponent != null)
			return true;
		return isAtomic() && !startsWithMinus();
	}

	static void parenthesize(List<String> out, List<String> inner)
	{
		out.add("(");
		out.addAll(inner);
		out.add(")");
	}

	static void superscript(List<String> out, String power)
	{
		out.add(Symbols.POW_BEGIN);
		out.add(power);
		out.add(Symbols.POW_END);
	}

	static void fraction(List<String> out, List<String> numerator, List<String> denominator)
	{
		out.add(Symbols.FRACTION_BEGIN);
		out.add(Symbols.COUNTER_BEGIN);
		out.addAll(numerator);
		out.add(Symbols.COUNTER_END);
		out.add(Symbols.DENOMINATOR_BEGIN);
		out.addAll(denominator);
		out.add(Symbols.DENOMINATOR_END);
		out.add(Symbols.FRACTION_END);
	}

	/** A key equal for nodes that render alike; like terms and like bases share it. */
	String key()
	{
		List<String> out = new ArrayList<>();
		render(out);
		return String.join("\u0001", out);
	}
}
