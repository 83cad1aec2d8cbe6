package app.calc.engine.formula;

import java.util.ArrayList;
import java.util.List;

/**
 * A trigonometric function of an angle in degrees, drawn as e.g. "sin α" or "cos(30°)". Kind
 * names the function; Sin, Cos, Tg, Ctg (and Sine) stand for its constants here, and the nested
 * holders Type and FunctionType carry them under the other names callers use.
 */
public class TrigFunction extends Expression
{
	public enum Kind
	{
		Sin, Cos, Tg, Ctg
	}

	public static final Kind Sin = Kind.Sin;
	public static final Kind Cos = Kind.Cos;
	public static final Kind Tg = Kind.Tg;
	public static final Kind Ctg = Kind.Ctg;
	public static final Kind Sine = Kind.Sin;

	/** The function kinds under the name Type. */
	public static final class Type
	{
		public static final Kind Sin = Kind.Sin;
		public static final Kind Cos = Kind.Cos;
		public static final Kind Tg = Kind.Tg;
		public static final Kind Ctg = Kind.Ctg;

		private Type()
		{
		}
	}

	/** The function kinds under the name FunctionType. */
	public static final class FunctionType
	{
		public static final Kind Sin = Kind.Sin;
		public static final Kind Cos = Kind.Cos;
		public static final Kind Tg = Kind.Tg;
		public static final Kind Ctg = Kind.Ctg;

		private FunctionType()
		{
		}
	}

	private Kind kind;
	private Expression argument;

	public TrigFunction(Kind kind, Expression argument)
	{
		this.kind = kind;
		this.argument = argument;
	}

	/** The angle wrapped as a function argument: drawn with a degree sign when it is a number. */
	public static Operation toArgument(Expression angle)
	{
		Operation argument = new Operation(angle, Operation.OperationType.Multiplication);
		argument.setAngle(true);
		return argument;
	}

	public static Operation argumentOf(Expression angle)
	{
		return toArgument(angle);
	}

	public static Operation argument(Expression angle)
	{
		return toArgument(angle);
	}

	public static Operation toAngleArgument(Expression angle)
	{
		return toArgument(angle);
	}

	/** The function of an angle in degrees. */
	public static double apply(Kind kind, double degrees)
	{
		double radians = Math.toRadians(degrees);
		switch (kind)
		{
			case Sin:
				return Math.sin(radians);
			case Cos:
				return Math.cos(radians);
			case Tg:
				return Math.tan(radians);
			default:
				return 1.0 / Math.tan(radians);
		}
	}

	/**
	 * The exact value at a whole multiple of 30° or 45° (sin 60° = √3/2, tg 30° = √3/3), or null
	 * for any other angle and where the function is undefined (tg 90°).
	 */
	static Expression exactValue(Kind kind, Fraction degrees)
	{
		if (!degrees.isInteger())
			return null;
		long d = Math.floorMod(degrees.getNumerator(), 360L);
		if (d % 30 != 0 && d % 45 != 0)
			return null;
		Expression sin = exactSine(d);
		Expression cos = exactSine(Math.floorMod(d + 90, 360L));
		switch (kind)
		{
			case Sin:
				return sin;
			case Cos:
				return cos;
			case Tg:
				return cos.isZero() ? null : Operation.simplifyTree(Operation.divide(sin, cos));
			default:
				return sin.isZero() ? null : Operation.simplifyTree(Operation.divide(cos, sin));
		}
	}

	/** sin d for d in [0, 360) a multiple of 30° or 45°. */
	private static Expression exactSine(long d)
	{
		long reference = d % 180;
		reference = Math.min(reference, 180 - reference);
		Expression magnitude;
		if (reference == 0)
			magnitude = new Angle(0);
		else if (reference == 30)
			magnitude = new Angle(1, 2);
		else if (reference == 90)
			magnitude = new Angle(1);
		else
			magnitude = Operation.simplifyTree(Operation.multiply(
					new Angle(new Fraction(reference == 45 ? 2 : 3), new Fraction(1, 2)), new Angle(1, 2)));
		return d > 180 ? Operation.simplifyTree(Operation.negate(magnitude)) : magnitude;
	}

	public Kind getKind()
	{
		return kind;
	}

	public Expression getArgument()
	{
		return argument;
	}

	@Override
	public TrigFunction clone()
	{
		TrigFunction copy = (TrigFunction) super.clone();
		copy.argument = argument.clone();
		return copy;
	}

	@Override
	protected double baseValue()
	{
		return apply(kind, argument.getValue());
	}

	@Override
	public Expression substitute(String name, Expression value)
	{
		argument = argument.substitute(name, value);
		return this;
	}

	@Override
	public void simplify()
	{
		argument.simplify();
	}

	@Override
	public void reset()
	{
		argument.reset();
	}

	@Override
	public boolean isFractional()
	{
		return argument.isFractional();
	}

	/** The function name; a whole power of the function is drawn on the name (sin²α). */
	@Override
	void render(List<String> out)
	{
		if (exponent == null || !exponent.isInteger() || exponent.signum() < 0)
		{
			super.render(out);
			return;
		}
		out.add(name());
		superscript(out, String.valueOf(exponent.getNumerator()));
		renderArgument(out);
	}

	@Override
	protected void renderBase(List<String> out)
	{
		out.add(name());
		renderArgument(out);
	}

	/** A bracketed or single-unit argument as it is, anything else in parentheses. */
	private void renderArgument(List<String> out)
	{
		List<String> arg = new ArrayList<>();
		argument.render(arg);
		boolean bracketed = argument instanceof Operation && ((Operation) argument).isBracketed();
		if (bracketed || argument.isUnit())
			out.addAll(arg);
		else
			parenthesize(out, arg);
	}

	private String name()
	{
		switch (kind)
		{
			case Sin:
				return Symbols.SIN;
			case Cos:
				return Symbols.COS;
			case Tg:
				return Symbols.TG;
			default:
				return Symbols.CTG;
		}
	}
}
