package app.triangle3;

import app.calc.engine.EditorContext;
import app.calc.engine.TextTransform;
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.Fraction;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Section;
import app.calc.engine.formula.Step;
import app.calc.engine.formula.Symbols;
import app.calc.engine.formula.TrigFunction;
import util.Strings;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The trigonometry calculator: the slots of AngleUnit (an angle in degrees or radians and its
 * sine, cosine, tangent and cotangent). Given an angle it works out a function of it; given a sine
 * or a cosine it works out the angle, for a sine both the acute angle and the obtuse one with the
 * same sine. Each result keeps its steps under the slot it was written to; the slot names come
 * from the context, which the triangle solver relabels with its own angle and sine.
 */
public class StepList
{
	private final EditorContext context = new EditorContext();
	private final Section[] steps = new Section[AngleUnit.values().length];
	private AngleUnit target = AngleUnit.AngleInDegrees;
	private Expression angle;
	private Expression ratio;
	private AngleUnit ratioUnit;

	public StepList()
	{
		context.addParameter(AngleUnit.AngleInDegrees.ordinal(), new String[] { "\u03b1" }, TextTransform.Red2);
		context.addParameter(AngleUnit.AngleInRadians.ordinal(), new String[] { "\u03b1" }, TextTransform.Red2);
		context.addParameter(AngleUnit.Sine.ordinal(), new String[] { Symbols.SIN, " ", "\u03b1" }, TextTransform.LightBlue);
		context.addParameter(AngleUnit.Cosine.ordinal(), new String[] { Symbols.COS, " ", "\u03b1" }, TextTransform.LightBlue);
		context.addParameter(AngleUnit.Tangent.ordinal(), new String[] { Symbols.TG, " ", "\u03b1" }, TextTransform.LightBlue);
		context.addParameter(AngleUnit.Cotangent.ordinal(), new String[] { Symbols.CTG, " ", "\u03b1" }, TextTransform.LightBlue);
	}

	/**
	 * The calculator's title.
	 */
	public static String getName()
	{
		return Strings.translate("Trygonometria");
	}

	public EditorContext getContext()
	{
		return this.context;
	}

	/**
	 * Whether the slots take typed input; the triangle solver uses the calculator read-only.
	 */
	public void setEditable(boolean editable)
	{
		for (Integer id : this.context.getIds())
		{
			this.context.get(id).setEditable(editable);
		}
	}

	/**
	 * Forgets the given values and the steps.
	 */
	public void clear()
	{
		this.angle = null;
		this.ratio = null;
		this.ratioUnit = null;
		Arrays.fill(this.steps, null);
	}

	/**
	 * The slot to work out.
	 */
	public void setFunction(AngleUnit target)
	{
		this.target = target;
	}

	public void setAngleUnit(AngleUnit target) { setFunction(target); }
	public void setUnit(AngleUnit target) { setFunction(target); }

	/**
	 * The given angle, in degrees.
	 */
	public void setArgument(Expression angle)
	{
		this.angle = angle;
		this.ratio = null;
		this.ratioUnit = null;
	}

	public void setBaseExpression(Expression angle) { setArgument(angle); }

	/**
	 * The given sine, from which the angle is found.
	 */
	public void setSine(Expression sine)
	{
		setRatio(AngleUnit.Sine, sine);
	}

	public void setValue(Expression sine) { setSine(sine); }

	/**
	 * The given cosine, from which the angle is found.
	 */
	public void setCosine(Expression cosine)
	{
		setRatio(AngleUnit.Cosine, cosine);
	}

	private void setRatio(AngleUnit unit, Expression value)
	{
		this.ratio = value;
		this.ratioUnit = unit;
		this.angle = null;
	}

	/**
	 * The target slot's value: a function of the given angle, or (for an angle slot) the angle
	 * from the given sine or cosine; null when it is undefined or nothing was given. Its steps go
	 * under the target slot.
	 */
	public Expression getResult()
	{
		if (this.target == AngleUnit.AngleInDegrees) return getAcuteAngle();
		if (this.target == AngleUnit.AngleInRadians)
		{
			Expression degrees = getAcuteAngle();
			if (degrees == null) return null;
			double exact = Math.toRadians(degrees.getValue());
			double rounded = Math.round(exact * 10000) / 10000.0;
			Expression radians = Angle.of(rounded);
			if (Math.abs(exact - rounded) >= 1e-9) radians.setApproximate(true);
			Section section = this.steps[AngleUnit.AngleInDegrees.ordinal()];
			section.add(new Step(line(name(AngleUnit.AngleInRadians), " = ", degrees.toStrings(), " = ", radians.toStrings())));
			this.steps[AngleUnit.AngleInDegrees.ordinal()] = null;
			this.steps[AngleUnit.AngleInRadians.ordinal()] = section;
			return radians;
		}
		if (this.angle == null) return null;
		Expression value = functionValue(kindOf(this.target), this.angle.getValue());
		if (value != null)
		{
			Section section = new Section();
			section.add(new Step(line(name(this.target), " = ", function(this.target, this.angle.toStrings()), " = ", value.toStrings())));
			this.steps[this.target.ordinal()] = section;
		}
		return value;
	}

	/**
	 * The angle from the given sine or cosine: arcsin in 0°..90°, arccos in 0°..180°.
	 */
	public Expression getAcuteAngle()
	{
		if (this.ratio == null) return null;
		double value = this.ratio.getValue();
		if (MathUtils.isLess(value, -1) || MathUtils.isGreater(value, 1)) return null;
		value = Math.max(-1, Math.min(1, value));
		double degrees = Math.toDegrees(this.ratioUnit == AngleUnit.Sine ? Math.asin(value) : Math.acos(value));
		Expression angle = angleOf(degrees);
		Expression obtuse = getObtuseAngle();
		Section section = new Section();
		String[] given = line(name(this.ratioUnit), " = ", this.ratio.toStrings());
		if (obtuse != null)
		{
			section.add(new Step(line(given, " \u21d2 ", name(AngleUnit.AngleInDegrees), " = ", angle.toStrings(), " " + Strings.translate("lub") + " ",
					name(AngleUnit.AngleInDegrees), " = ", obtuse.toStrings())));
		}
		else
		{
			section.add(new Step(line(given, " \u21d2 ", name(AngleUnit.AngleInDegrees), " = ", angle.toStrings())));
		}
		this.steps[AngleUnit.AngleInDegrees.ordinal()] = section;
		return angle;
	}

	/**
	 * The obtuse angle with the given sine, 180° minus the acute one; null for a cosine, for a
	 * sine of 1 (the right angle only) or when nothing was given.
	 */
	public Expression getObtuseAngle()
	{
		if (this.ratio == null || this.ratioUnit != AngleUnit.Sine) return null;
		double value = this.ratio.getValue();
		if (value <= 0 || !MathUtils.isLess(value, 1)) return null;
		return angleOf(180 - Math.toDegrees(Math.asin(value)));
	}

	public Expression getAlternativeResult() { return getObtuseAngle(); }

	/**
	 * The steps written under a slot (an AngleUnit ordinal), or null.
	 */
	public Section getCalculationSteps(int slot)
	{
		return this.steps[slot];
	}

	public Section getStepAt(int slot) { return getCalculationSteps(slot); }
	public Section getSteps(int slot) { return getCalculationSteps(slot); }

	// ---------------------------------------------------------------- values

	private static TrigFunction.Kind kindOf(AngleUnit unit)
	{
		switch (unit)
		{
			case Sine: return TrigFunction.Kind.Sin;
			case Cosine: return TrigFunction.Kind.Cos;
			case Tangent: return TrigFunction.Kind.Tg;
			default: return TrigFunction.Kind.Ctg;
		}
	}

	/**
	 * A function of an angle in degrees: exact where its square is a fraction with a small
	 * denominator (sin 60° = √3/2, tg 30° = √3/3), else a decimal marked approximate; null where
	 * it is undefined (tg 90°).
	 */
	static Expression functionValue(TrigFunction.Kind kind, double degrees)
	{
		if ((kind == TrigFunction.Kind.Tg && MathUtils.isZero(Math.cos(Math.toRadians(degrees))))
				|| (kind == TrigFunction.Kind.Ctg && MathUtils.isZero(Math.sin(Math.toRadians(degrees)))))
		{
			return null;
		}
		double value = TrigFunction.apply(kind, degrees);
		double square = value * value;
		for (long denominator = 1; denominator <= 4; denominator++)
		{
			long numerator = Math.round(square * denominator);
			if (Math.abs(square - (double) numerator / denominator) < 1e-9)
			{
				Fraction fraction = new Fraction(numerator, denominator);
				Expression exact;
				long root = Math.round(Math.sqrt(numerator));
				long rootDenominator = Math.round(Math.sqrt(denominator));
				if (root * root == numerator && rootDenominator * rootDenominator == denominator)
				{
					exact = new Angle(root, rootDenominator);
				}
				else
				{
					exact = new Angle(fraction, new Fraction(1, 2));
				}
				return value < 0 ? Operation.negate(exact) : exact;
			}
		}
		Expression approximate = Angle.of(Math.round(value * 10000) / 10000.0);
		approximate.setApproximate(true);
		return approximate;
	}

	/**
	 * An angle in degrees: whole when it is one, else rounded and marked approximate.
	 */
	private static Expression angleOf(double degrees)
	{
		Expression angle;
		if (Math.abs(degrees - Math.rint(degrees)) < 1e-9)
		{
			angle = new Angle((long) Math.rint(degrees));
		}
		else
		{
			angle = Angle.of(Math.round(degrees * 100) / 100.0);
			angle.setApproximate(true);
		}
		angle.setAngle(true);
		return angle;
	}

	// ---------------------------------------------------------------- lines

	/** A function's name; the cosine's follows the angle's (cos γ), which the solver sets with the sine. */
	private String[] name(AngleUnit unit)
	{
		String[] names = unit == AngleUnit.Cosine ? function(unit, name(AngleUnit.AngleInDegrees)) : this.context.getSymbol(unit.ordinal());
		return names != null ? names : new String[0];
	}

	private String[] function(AngleUnit unit, String[] argument)
	{
		String symbol = unit == AngleUnit.Sine ? Symbols.SIN : unit == AngleUnit.Cosine ? Symbols.COS : unit == AngleUnit.Tangent ? Symbols.TG : Symbols.CTG;
		return line(new String[] { symbol, " " }, argument);
	}

	private static String[] line(Object... parts)
	{
		ArrayList<String> tokens = new ArrayList<String>();
		for (Object part : parts)
		{
			if (part instanceof String[]) tokens.addAll(Arrays.asList((String[]) part));
			else tokens.add((String) part);
		}
		return tokens.toArray(new String[0]);
	}
}
