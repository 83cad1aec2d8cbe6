package app.triangle3;

import app.calc.engine.EditorContext;
import app.calc.engine.Formula;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.TrigFunction;
import app.math.Polynomial;

import java.util.LinkedHashMap;

/**
 * An isosceles triangle with its apex at a chosen vertex: the roles of its elements (base, the two
 * equal legs, apex and base angles, the heights and medians onto base and legs) and its lines:
 * angle sum, perimeter, area, the equal pairs and the half-triangle the height onto the base cuts
 * off (half the base, half the apex angle).
 */
public class IsoscelesTriangle extends Triangle
{
	private final TriangleElement2 apex;
	private final TriangleElement2 base;
	private final TriangleElement2 leg;
	private final TriangleElement2 otherLeg;

	public IsoscelesTriangle(TriangleElement2 apex, EditorContext context)
	{
		super(context);
		this.apex = apex;
		this.base = sideOf(apex);
		TriangleElement2[] legs = otherSides(apex);
		this.leg = legs[0];
		this.otherLeg = legs[1];
	}

	public static EditorContext createContext(TriangleElement2 apex, boolean colored)
	{
		return createContext(colored);
	}

	/**
	 * A context for the isosceles triangle that takes over the entries of the solver's context.
	 */
	public static EditorContext initialValues(TriangleElement2 apex, boolean colored, EditorContext settings)
	{
		return copyOf(createContext(apex, colored), settings);
	}

	/**
	 * As initialValues, for a triangle found from its base: the base keeps its entry.
	 */
	public static EditorContext initialValuesForBase(TriangleElement2 apex, boolean colored, EditorContext settings, TriangleElement2 base)
	{
		EditorContext context = initialValues(apex, colored, settings);
		if (settings != null && base != null) context.set(sideOf(apex).ordinal(), settings.get(base.ordinal()));
		return context;
	}

	public static LinkedHashMap<Integer, String> formulas(TriangleElement2 apex)
	{
		TriangleElement2 base = sideOf(apex);
		TriangleElement2[] legs = otherSides(apex);
		return titles(base, legs[0], legs[1], heightOf(base), heightOf(legs[0]), heightOf(legs[1]),
				medianOf(base), medianOf(legs[0]), apex, angleOf(legs[0]), angleOf(legs[1]),
				TriangleElement2.Area, TriangleElement2.Perimeter, TriangleElement2.HalfPerimeter);
	}

	// ---------------------------------------------------------------- roles

	public TriangleElement2 base() { return this.base; }
	public TriangleElement2 getBase() { return base(); }

	/**
	 * The base, the first of the two elements halved into the half-triangle (its half is the leg
	 * at the right angle) and doubled back.
	 */
	public TriangleElement2 getApexVertex() { return base(); }
	public TriangleElement2 baseSide() { return base(); }
	public TriangleElement2 getBaseSide() { return base(); }
	public TriangleElement2 sideA() { return base(); }

	/** The base, whose half is a leg of the half-triangle. */
	public TriangleElement2 getHalfBase() { return base(); }

	public TriangleElement2 leg() { return this.leg; }
	public TriangleElement2 getLeg() { return leg(); }
	public TriangleElement2 getArm() { return leg(); }
	public TriangleElement2 armSide() { return leg(); }
	public TriangleElement2 legSide() { return leg(); }
	public TriangleElement2 getLegSide() { return leg(); }
	public TriangleElement2 getEqualSide() { return leg(); }
	public TriangleElement2 leg1() { return leg(); }
	public TriangleElement2 sideB() { return leg(); }
	public TriangleElement2 pairOneFirst() { return leg(); }

	public TriangleElement2 otherLeg() { return this.otherLeg; }
	public TriangleElement2 getOtherLeg() { return otherLeg(); }
	public TriangleElement2 getMirroredSide() { return otherLeg(); }
	public TriangleElement2 leg2() { return otherLeg(); }
	public TriangleElement2 pairOneSecond() { return otherLeg(); }

	public TriangleElement2 apexAngle() { return this.apex; }
	public TriangleElement2 getApexAngle() { return apexAngle(); }
	public TriangleElement2 getAlphaAngle() { return apexAngle(); }

	/** The apex angle, whose half is an angle of the half-triangle. */
	public TriangleElement2 getHalfApexAngle() { return apexAngle(); }

	/** The apex angle, the second element halved into the half-triangle and doubled back. */
	public TriangleElement2 getBaseVertex() { return apexAngle(); }

	/** The base angle facing the leg. */
	public TriangleElement2 baseAngle() { return angleOf(this.leg); }
	public TriangleElement2 getBaseAngle() { return baseAngle(); }
	public TriangleElement2 getBetaAngle() { return baseAngle(); }
	public TriangleElement2 pairTwoFirst() { return baseAngle(); }

	public TriangleElement2 otherBaseAngle() { return angleOf(this.otherLeg); }
	public TriangleElement2 getOtherBaseAngle() { return otherBaseAngle(); }
	public TriangleElement2 getMirroredAngle() { return otherBaseAngle(); }
	public TriangleElement2 pairTwoSecond() { return otherBaseAngle(); }

	/** The height onto the base, which halves it. */
	public TriangleElement2 baseHeight() { return heightOf(this.base); }
	public TriangleElement2 getBaseHeight() { return baseHeight(); }
	public TriangleElement2 getHeight() { return baseHeight(); }
	public TriangleElement2 getFirstPart() { return baseHeight(); }

	public TriangleElement2 legHeight() { return heightOf(this.leg); }
	public TriangleElement2 getLegHeight() { return legHeight(); }
	public TriangleElement2 getSideHeight() { return legHeight(); }
	public TriangleElement2 pairThreeFirst() { return legHeight(); }

	public TriangleElement2 otherLegHeight() { return heightOf(this.otherLeg); }
	public TriangleElement2 pairThreeSecond() { return otherLegHeight(); }

	public TriangleElement2 baseMedian() { return medianOf(this.base); }
	public TriangleElement2 getBaseMedian() { return baseMedian(); }
	public TriangleElement2 secondMedian() { return baseMedian(); }
	/** The base median, a third of which (from the centroid) is a leg of the half-triangle. */
	public TriangleElement2 getRightVertex() { return baseMedian(); }

	public TriangleElement2 legMedian() { return medianOf(this.leg); }
	public TriangleElement2 getLegMedian() { return legMedian(); }
	public TriangleElement2 firstMedian() { return legMedian(); }
	/** The leg median, two thirds of which (to the centroid) is the half-triangle's hypotenuse. */
	public TriangleElement2 getLeftVertex() { return legMedian(); }

	/** The leg, the hypotenuse of the half-triangle. */
	public TriangleElement2 getSecondPart() { return leg(); }

	/**
	 * An element's name as a token line.
	 */
	public String[] getSteps(TriangleElement2 element)
	{
		return symbol(element.ordinal());
	}

	public String[] getPartSteps(TriangleElement2 element) { return getSteps(element); }

	/** Half the base, e.g. a over 2. */
	public String[] getHalfBaseSteps()
	{
		return line(frac(this.base.ordinal(), "2")).toArray();
	}

	/** Half the apex angle, e.g. α over 2. */
	public String[] getHalfApexAngleSteps()
	{
		return line(frac(this.apex.ordinal(), "2")).toArray();
	}

	// ---------------------------------------------------------------- lines

	/**
	 * α + 2β = 180°.
	 */
	@Override
	public Polynomial angleSum()
	{
		return poly(line(this.apex.ordinal(), PLUS, "2", baseAngle().ordinal(), EQ, degrees(180)));
	}

	/**
	 * One angle from the other: α = 180° - 2β, β = (180° - α) / 2.
	 */
	public Formula angleRuleTitle(int angle)
	{
		return angleRuleSubstitution(angle, null);
	}

	public Formula angleRuleSubstitution(int angle, Expression other)
	{
		if (el(angle) == this.apex) return result(angle, degrees(180), MINUS, k("2", or(other, baseAngle())));
		return result(angle, frac(new Object[] { degrees(180), MINUS, or(other, this.apex) }, "2"));
	}

	/**
	 * The legs are equal: b = c.
	 */
	public Formula describeSides(int side, int other)
	{
		return line(side, EQ, other);
	}

	/**
	 * Obw = a + 2b.
	 */
	@Override
	public Polynomial perimeter()
	{
		return poly(perimeterFormula());
	}

	@Override
	public Formula perimeterFormula()
	{
		return perimeterSubstitution(null, null);
	}

	public Formula perimeterSubstitution(Expression base, Expression leg)
	{
		return result(TriangleElement2.Perimeter.ordinal(), or(base, this.base), PLUS, k("2", or(leg, this.leg)));
	}

	/**
	 * The base or a leg from the perimeter and the other: a = Obw - 2b, b = (Obw - a) / 2.
	 */
	public Formula sideByPerimeterFormula(int side)
	{
		return sideByPerimeterSubstitution(side, null, null);
	}

	public Formula sideByPerimeterSubstitution(int side, Expression perimeter, Expression other)
	{
		Object p = or(perimeter, TriangleElement2.Perimeter);
		if (el(side) == this.base) return result(side, p, MINUS, k("2", or(other, this.leg)));
		return result(side, frac(new Object[] { p, MINUS, or(other, this.base) }, "2"));
	}

	/**
	 * P = ½ b²·sin α from a leg and the apex angle.
	 */
	public Formula legByAreaFormula(int apex)
	{
		return result(TriangleElement2.Area.ordinal(), frac("1", "2"), TIMES, mul(sq(this.leg.ordinal()), sin(apex)));
	}

	/**
	 * b = √(2P / sin α).
	 */
	public Formula legByAreaDerivation()
	{
		return legByAreaSubstitution(null, null);
	}

	public Formula legByAreaSubstitution(Expression area, Expression apexAngle)
	{
		Object sine = apexAngle != null ? trigValue(TrigFunction.Kind.Sin, apexAngle, false) : sin(this.apex.ordinal());
		return result(this.leg.ordinal(), sqrt(frac(mul("2", or(area, TriangleElement2.Area)), sine)));
	}
}
