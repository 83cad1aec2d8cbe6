package app.triangle3;

import app.calc.engine.EditorContext;
import app.calc.engine.Formula;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.TrigFunction;
import app.math.Polynomial;

import java.util.LinkedHashMap;

/**
 * A right triangle with its right angle at a chosen vertex: the roles of its elements (legs,
 * hypotenuse, acute angles, the height and the median to the hypotenuse, the hypotenuse segments
 * the height cuts off) and its lines: Pythagoras, the trigonometric ratios of the acute angles,
 * area, perimeter, inradius and circumradius. The legs go in the order of the sides, e.g. a and b
 * with the right angle at γ; the first acute angle faces the first leg.
 */
public class RightTriangle extends Triangle
{
	private final TriangleElement2 rightAngle;
	private final TriangleElement2 hypotenuse;
	private final TriangleElement2 firstLeg;
	private final TriangleElement2 secondLeg;

	public RightTriangle(TriangleElement2 rightAngle, EditorContext context)
	{
		this(rightAngle, otherSides(rightAngle)[0], context);
	}

	/**
	 * The legs in a given order: firstLeg is one of the sides that form the right angle.
	 */
	protected RightTriangle(TriangleElement2 rightAngle, TriangleElement2 firstLeg, EditorContext context)
	{
		super(context);
		this.rightAngle = rightAngle;
		this.hypotenuse = sideOf(rightAngle);
		TriangleElement2[] legs = otherSides(rightAngle);
		this.firstLeg = firstLeg;
		this.secondLeg = firstLeg == legs[0] ? legs[1] : legs[0];
	}

	/**
	 * The right angle at γ.
	 */
	public RightTriangle(EditorContext context)
	{
		this(TriangleElement2.Gamma, context);
	}

	public static EditorContext createContext(TriangleElement2 rightAngle, boolean colored)
	{
		return createContext(colored);
	}

	public static EditorContext createPythagoreanContext()
	{
		return createContext(TriangleElement2.Gamma, true);
	}

	/**
	 * A context for the right triangle that takes over the entries of the solver's context.
	 */
	public static EditorContext initialValues(TriangleElement2 rightAngle, boolean colored, EditorContext settings)
	{
		return copyOf(createContext(rightAngle, colored), settings);
	}

	public static LinkedHashMap<Integer, String> formulas(TriangleElement2 rightAngle)
	{
		TriangleElement2[] legs = otherSides(rightAngle);
		TriangleElement2 hypotenuse = sideOf(rightAngle);
		return titles(legs[0], legs[1], hypotenuse, angleOf(legs[0]), angleOf(legs[1]), heightOf(legs[0]), heightOf(legs[1]), heightOf(hypotenuse),
				TriangleElement2.SideCSegmentToSideA, TriangleElement2.SideCSegmentToSideB,
				medianOf(legs[0]), medianOf(legs[1]), medianOf(hypotenuse),
				TriangleElement2.Inradius, TriangleElement2.Circumradius, TriangleElement2.Area, TriangleElement2.Perimeter,
				TriangleElement2.HalfPerimeter);
	}

	public static LinkedHashMap<Integer, String> pythagoreanFormulas()
	{
		return titles(TriangleElement2.SideA, TriangleElement2.SideB, TriangleElement2.SideC);
	}

	// ---------------------------------------------------------------- roles

	public TriangleElement2 rightAngle() { return this.rightAngle; }
	public TriangleElement2 getGammaVertex() { return rightAngle(); }

	public TriangleElement2 hypotenuse() { return this.hypotenuse; }
	public TriangleElement2 getHypotenuse() { return hypotenuse(); }
	public TriangleElement2 hypotenuseSide() { return hypotenuse(); }

	public TriangleElement2 firstLeg() { return this.firstLeg; }
	public TriangleElement2 getFirstLeg() { return firstLeg(); }
	public TriangleElement2 getLegA() { return firstLeg(); }
	public TriangleElement2 getFirstCathetus() { return firstLeg(); }
	public TriangleElement2 firstLegSide() { return firstLeg(); }
	public TriangleElement2 leg1() { return firstLeg(); }

	public TriangleElement2 secondLeg() { return this.secondLeg; }
	public TriangleElement2 getSecondLeg() { return secondLeg(); }
	public TriangleElement2 getLegB() { return secondLeg(); }
	public TriangleElement2 getSecondCathetus() { return secondLeg(); }
	public TriangleElement2 secondLegSide() { return secondLeg(); }
	public TriangleElement2 leg2() { return secondLeg(); }

	/** The acute angle facing the first leg. */
	public TriangleElement2 firstAngle() { return angleOf(this.firstLeg); }
	public TriangleElement2 getFirstAngle() { return firstAngle(); }
	public TriangleElement2 firstAcuteAngle() { return firstAngle(); }
	public TriangleElement2 firstSegment() { return firstAngle(); }
	public TriangleElement2 getAlpha() { return firstAngle(); }
	public TriangleElement2 getAlphaVertex() { return firstAngle(); }
	/** The first leg: solveRightByMedian compares it with the median's side. */
	public TriangleElement2 getOtherVertex() { return this.firstLeg; }

	/** The acute angle facing the second leg. */
	public TriangleElement2 secondAngle() { return angleOf(this.secondLeg); }
	public TriangleElement2 getSecondAngle() { return secondAngle(); }
	public TriangleElement2 secondAcuteAngle() { return secondAngle(); }
	public TriangleElement2 secondSegment() { return secondAngle(); }
	public TriangleElement2 getBeta() { return secondAngle(); }
	/** The second leg, as getOtherVertex. */
	public TriangleElement2 getBetaVertex() { return this.secondLeg; }

	/** The height onto the hypotenuse (the heights onto the legs are the other legs). */
	public TriangleElement2 hypotenuseHeight() { return heightOf(this.hypotenuse); }
	public TriangleElement2 getHypotenuseHeight() { return hypotenuseHeight(); }
	public TriangleElement2 getHeight() { return hypotenuseHeight(); }
	public TriangleElement2 getHeightElement() { return hypotenuseHeight(); }

	/** The median to the hypotenuse, as long as the circumradius. */
	public TriangleElement2 hypotenuseMedian() { return medianOf(this.hypotenuse); }
	public TriangleElement2 getHypotenuseMedian() { return hypotenuseMedian(); }
	public TriangleElement2 getCircumradius() { return hypotenuseMedian(); }

	public TriangleElement2 getArea() { return TriangleElement2.Area; }

	/**
	 * The other leg of a leg. The height onto a leg lies along the other leg, so it is taken as
	 * that leg: its other leg is the leg it stands on. Any other element has none and stays itself.
	 */
	public TriangleElement2 otherLeg(TriangleElement2 leg)
	{
		if (leg == this.firstLeg || leg == heightOf(this.firstLeg)) return leg == this.firstLeg ? this.secondLeg : this.firstLeg;
		if (leg == this.secondLeg || leg == heightOf(this.secondLeg)) return leg == this.secondLeg ? this.firstLeg : this.secondLeg;
		return leg;
	}
	public TriangleElement2 getOtherLeg(TriangleElement2 leg) { return otherLeg(leg); }
	public TriangleElement2 getOtherCathetus(TriangleElement2 leg) { return otherLeg(leg); }

	/**
	 * What completes an element to a right triangle that gives its leg: for a hypotenuse segment
	 * the angle its leg faces (in the triangle the height cuts off, the segment faces it too), for
	 * an acute angle the other one (they add up to 90°); any other element has none and stays
	 * itself.
	 */
	public TriangleElement2 complementOf(TriangleElement2 e)
	{
		if (e == TriangleElement2.SideCSegmentToSideA || e == TriangleElement2.SideCSegmentToSideB) return adjacentAngle(e);
		return getComplement(e);
	}

	/**
	 * The other acute angle of an acute angle; heights, segments and the rest have no partner
	 * here and stay themselves.
	 */
	public TriangleElement2 getComplement(TriangleElement2 e)
	{
		if (e == firstAngle()) return secondAngle();
		return e == secondAngle() ? firstAngle() : e;
	}

	/** The other segment of the hypotenuse. */
	public TriangleElement2 otherProjection(TriangleElement2 segment)
	{
		return segment == TriangleElement2.SideCSegmentToSideA ? TriangleElement2.SideCSegmentToSideB : TriangleElement2.SideCSegmentToSideA;
	}

	/**
	 * The height onto a side (onto a leg it is as long as the other leg); heights, segments and
	 * the rest have none and stay themselves.
	 */
	public TriangleElement2 heightTo(TriangleElement2 side)
	{
		return side == this.hypotenuse || side == this.firstLeg || side == this.secondLeg ? heightOf(side) : side;
	}
	public TriangleElement2 getHeightTo(TriangleElement2 side) { return heightTo(side); }

	/**
	 * The leg a height onto a leg coincides with; other heights stay themselves.
	 */
	public TriangleElement2 legForHeight(TriangleElement2 height)
	{
		if (height == heightOf(this.firstLeg)) return this.secondLeg;
		if (height == heightOf(this.secondLeg)) return this.firstLeg;
		return height;
	}

	/** The segment of the hypotenuse next to a leg (its projection). */
	public TriangleElement2 projectionOf(TriangleElement2 leg) { return leg == this.secondLeg ? TriangleElement2.SideCSegmentToSideB : TriangleElement2.SideCSegmentToSideA; }
	public TriangleElement2 getProjection(TriangleElement2 leg) { return projectionOf(leg); }

	/** The leg of a hypotenuse segment and the other way round. */
	public TriangleElement2 adjacentSide(TriangleElement2 e)
	{
		if (e == TriangleElement2.SideCSegmentToSideA) return this.firstLeg;
		if (e == TriangleElement2.SideCSegmentToSideB) return this.secondLeg;
		return projectionOf(e);
	}

	public TriangleElement2 getAdjacentSide(TriangleElement2 e) { return adjacentSide(e); }

	/**
	 * For a leg, the acute angle at its end (cos of it is leg over hypotenuse). For a hypotenuse
	 * segment, the angle its leg faces: in the right triangle the height cuts off, with that leg
	 * as hypotenuse, this angle faces the segment.
	 */
	public TriangleElement2 adjacentAngle(TriangleElement2 e)
	{
		if (e == TriangleElement2.SideCSegmentToSideA || e == TriangleElement2.SideCSegmentToSideB) return angleOf(adjacentSide(e));
		return angleOf(otherLeg(e));
	}

	public TriangleElement2 getAdjacentAngle(TriangleElement2 e) { return adjacentAngle(e); }

	public TriangleElement2 oppositeAngle(TriangleElement2 side) { return angleOf(side); }
	public TriangleElement2 getOppositeAngle(TriangleElement2 side) { return oppositeAngle(side); }

	public TriangleElement2 medianTo(TriangleElement2 side) { return medianOf(side); }
	public TriangleElement2 getMedianToSide(TriangleElement2 side) { return medianTo(side); }
	public TriangleElement2 getMedianTo(TriangleElement2 side) { return medianTo(side); }

	public TriangleElement2 sideOfMedian(TriangleElement2 median) { return sideOf(median); }
	public TriangleElement2 getSideOfMedian(TriangleElement2 median) { return sideOfMedian(median); }

	/**
	 * The median that goes with a leg: its own median, which with half the leg and the other leg
	 * makes a right triangle (m_a² = (a/2)² + b²); with a leg's median: the median to the other leg.
	 */
	public TriangleElement2 partnerOf(TriangleElement2 e)
	{
		TriangleElement2 side = sideOf(e);
		return e == side ? medianOf(side) : medianOf(otherLeg(side));
	}

	/**
	 * The labels of the triangle's elements, for relinking its lines to the solver's elements.
	 */
	public EditorContext labels() { return this.context; }
	public EditorContext getLabels() { return labels(); }
	public EditorContext getDiagram() { return labels(); }
	public EditorContext getLinks() { return labels(); }

	/**
	 * The shown name of an element.
	 */
	public ElementSymbol elementSymbol(int id)
	{
		return new ElementSymbol(symbol(id));
	}

	/**
	 * An element's shown name.
	 */
	public static class ElementSymbol
	{
		private final String[] names;

		public ElementSymbol(String[] names)
		{
			this.names = names;
		}

		public String[] names()
		{
			return this.names;
		}
	}

	/**
	 * Half of a side as a token line, e.g. a over 2.
	 */
	public String[] getHalfSideSteps(TriangleElement2 side)
	{
		return line(frac(side.ordinal(), "2")).toArray();
	}

	// ---------------------------------------------------------------- Pythagoras

	/**
	 * a² + b² = c².
	 */
	public Polynomial pythagoreanTheorem()
	{
		return poly(line(sq(this.firstLeg.ordinal()), PLUS, sq(this.secondLeg.ordinal()), EQ, sq(this.hypotenuse.ordinal())));
	}

	public String[] getResult() { return pythagoreanTheorem().toArray(); }

	/**
	 * c = √(a² + b²).
	 */
	public Polynomial hypotenusePythagorasFormula()
	{
		return poly(hypotenusePythagorasSubstitution(null, null));
	}

	public Formula pythagoreanHypotenuseStep() { return hypotenusePythagorasFormula(); }
	public Formula pythagorasFormula() { return hypotenusePythagorasFormula(); }
	public Formula pythagoreanFormula() { return hypotenusePythagorasFormula(); }

	public Formula hypotenusePythagorasSubstitution(Expression first, Expression second)
	{
		return result(this.hypotenuse.ordinal(), sqrt(new Object[] { sq(or(first, this.firstLeg)), PLUS, sq(or(second, this.secondLeg)) }));
	}

	public Formula pythagoreanHypotenuseValue(Expression first, Expression second) { return hypotenusePythagorasSubstitution(first, second); }
	public Formula pythagorasSubstitution(Expression first, Expression second) { return hypotenusePythagorasSubstitution(first, second); }
	public Formula pythagoreanSubstitution(Expression first, Expression second) { return hypotenusePythagorasSubstitution(first, second); }

	/**
	 * a = √(c² - b²).
	 */
	public Polynomial leg(int leg)
	{
		return poly(legPythagorasSubstitution(leg, null, null));
	}

	public Formula legPythagorasFormula(int leg) { return leg(leg); }
	public Formula pythagoreanLegStep(int leg) { return leg(leg); }
	public Formula legFormula(int leg) { return leg(leg); }

	public Formula legPythagorasSubstitution(int leg, Expression otherLeg, Expression hypotenuse)
	{
		return result(leg, sqrt(new Object[] { sq(or(hypotenuse, this.hypotenuse)), MINUS, sq(or(otherLeg, otherLeg(el(leg)))) }));
	}

	public Formula pythagoreanLegValue(int leg, Expression otherLeg, Expression hypotenuse) { return legPythagorasSubstitution(leg, otherLeg, hypotenuse); }
	public Formula sideFormula(int leg) { return leg(leg); }
	public Formula legSubstitution(int leg, Expression otherLeg, Expression hypotenuse) { return legPythagorasSubstitution(leg, otherLeg, hypotenuse); }
	public Formula sideSubstitution(int leg, Expression otherLeg, Expression hypotenuse) { return legPythagorasSubstitution(leg, otherLeg, hypotenuse); }

	public Formula legFromHypotenuseFormula(int leg) { return leg(leg); }
	public Formula legFromHypotenuseSubstitution(int leg, Expression hypotenuse, Expression otherLeg) { return legPythagorasSubstitution(leg, otherLeg, hypotenuse); }

	// ---------------------------------------------------------------- hypotenuse segments

	/**
	 * h = √(p·q) from the two segments of the hypotenuse.
	 */
	public Formula heightByProjectionsFormula(int segment)
	{
		return heightByProjectionsSubstitution(segment, null, null);
	}

	public Formula heightByProjectionsSubstitution(int segment, Expression first, Expression second)
	{
		return result(hypotenuseHeight().ordinal(), sqrt(mul(or(first, segment), or(second, otherProjection(el(segment))))));
	}

	/**
	 * c = p + q.
	 */
	public Formula sumOfProjectionsFormula(int segment)
	{
		return sumOfProjectionsSubstitution(segment, null, null);
	}

	public Formula sumOfProjectionsSubstitution(int segment, Expression first, Expression second)
	{
		return result(this.hypotenuse.ordinal(), or(first, segment), PLUS, or(second, otherProjection(el(segment))));
	}

	// ---------------------------------------------------------------- trigonometric ratios

	/**
	 * The acute angle a function of which gives the leg: sin and tg of the angle facing it,
	 * cos and ctg of the other.
	 */
	private TriangleElement2 angleFor(TriangleElement2 leg, TrigFunction.Kind kind)
	{
		TriangleElement2 facing = angleOf(leg);
		return kind == TrigFunction.Kind.Sin || kind == TrigFunction.Kind.Tg ? facing : complementOf(facing);
	}

	/**
	 * A ratio of an acute angle: sin α = a/c, cos α = b/c, tg α = a/b, ctg α = b/a.
	 */
	public Formula trigDefinition(int angle, TrigFunction.Kind kind)
	{
		return trigSubstitution(angle, kind, null, null);
	}

	public Polynomial trigonometricFunction(int angle, TrigFunction.Kind kind) { return poly(trigDefinition(angle, kind)); }
	public Formula trigFormula(int angle, TrigFunction.Kind kind) { return trigDefinition(angle, kind); }

	public Formula trigSubstitution(int angle, TrigFunction.Kind kind, Expression numerator, Expression denominator)
	{
		TriangleElement2 facing = sideOf(el(angle));
		TriangleElement2 adjacent = otherLeg(facing);
		TriangleElement2 top, bottom;
		switch (kind)
		{
			case Sin: top = facing; bottom = this.hypotenuse; break;
			case Cos: top = adjacent; bottom = this.hypotenuse; break;
			case Tg: top = facing; bottom = adjacent; break;
			default: top = adjacent; bottom = facing; break;
		}
		return line(fn(kind, angle), EQ, frac(or(numerator, top), or(denominator, bottom)));
	}

	public Formula formatRatio(int angle, Expression ratio, String function) { return valueSteps(angle, ratio, function); }
	public String[] trigValue(int angle, Expression ratio, String function) { return valueSteps(angle, ratio, function).toArray(); }
	public String[] angleValue(int angle, Expression ratio, String function) { return trigValue(angle, ratio, function); }
	public Formula angleFormula(int angle, TrigFunction.Kind kind) { return trigDefinition(angle, kind); }
	public Formula angleSubstitution(int angle, TrigFunction.Kind kind, Expression numerator, Expression denominator) { return trigSubstitution(angle, kind, numerator, denominator); }
	public String[] elementResult(int id, Expression value) { return resultLine(id, value); }
	public String[] inverseTrigStep(int angle, Expression ratio, String function) { return valueSteps(angle, ratio, function).toArray(); }

	/**
	 * A leg from the hypotenuse (sin, cos) or the other leg (tg, ctg) and an acute angle, e.g.
	 * a = c·sin α, a = b·tg α.
	 */
	public Formula legTrigFormula(int leg, TrigFunction.Kind kind)
	{
		return legTrigSubstitution(leg, kind, null, null);
	}

	public Formula legTrigSubstitution(int leg, TrigFunction.Kind kind, Expression known, Expression angle)
	{
		return legTrigResult(leg, kind, known, angle, false);
	}

	public Formula legTrigResult(int leg, TrigFunction.Kind kind, Expression known, Expression angle, boolean numeric)
	{
		TriangleElement2 element = el(leg);
		TriangleElement2 base = kind == TrigFunction.Kind.Sin || kind == TrigFunction.Kind.Cos ? this.hypotenuse : otherLeg(element);
		Object function = angle != null ? trigValue(kind, angle, numeric) : fn(kind, angleFor(element, kind).ordinal());
		return result(leg, mul(or(known, base), function));
	}

	public Formula trigRatioFormula(int leg, TrigFunction.Kind kind) { return legTrigFormula(leg, kind); }
	public Formula sideFormula(int leg, TrigFunction.Kind kind) { return legTrigFormula(leg, kind); }
	public Formula sideFromAngleFormula(int leg, TrigFunction.Kind kind) { return legTrigFormula(leg, kind); }
	public Formula sideSubstitution(int leg, TrigFunction.Kind kind, Expression known, Expression angle) { return legTrigSubstitution(leg, kind, known, angle); }
	public Formula sideFromAngleSubstitution(int leg, TrigFunction.Kind kind, Expression known, Expression angle) { return legTrigSubstitution(leg, kind, known, angle); }
	public Formula sideSubstitutionResult(int leg, TrigFunction.Kind kind, Expression known, Expression angle, boolean numeric) { return legTrigResult(leg, kind, known, angle, numeric); }
	public Formula sideFromAngleTransformed(int leg, TrigFunction.Kind kind, Expression known, Expression angle, boolean numeric) { return legTrigResult(leg, kind, known, angle, numeric); }
	public Formula trigRatioSubstitution(int leg, TrigFunction.Kind kind, Expression known, Expression angle) { return legTrigSubstitution(leg, kind, known, angle); }
	public Formula trigRatioSolution(int leg, TrigFunction.Kind kind, Expression known, Expression angle, boolean numeric) { return legTrigResult(leg, kind, known, angle, numeric); }

	/**
	 * The hypotenuse from a leg and an acute angle: c = a / sin α with the angle facing the leg,
	 * c = a / cos β with the other.
	 */
	public Formula hypotenuseTrigFormula(int leg, int angle)
	{
		return hypotenuseTrigSubstitution(leg, angle, null, null);
	}

	public Formula hypotenuseTrigSubstitution(int leg, int angle, Expression legValue, Expression angleValue)
	{
		return hypotenuseTrigResult(leg, angle, legValue, angleValue, false);
	}

	public Formula hypotenuseTrigResult(int leg, int angle, Expression legValue, Expression angleValue, boolean numeric)
	{
		TrigFunction.Kind kind = el(angle) == angleOf(el(leg)) ? TrigFunction.Kind.Sin : TrigFunction.Kind.Cos;
		Object function = angleValue != null ? trigValue(kind, angleValue, numeric) : fn(kind, angle);
		return result(this.hypotenuse.ordinal(), frac(or(legValue, leg), function));
	}

	public Formula sketchFormula(int leg, int angle) { return hypotenuseTrigFormula(leg, angle); }
	public Formula hypotenuseFormula(int leg, int angle) { return hypotenuseTrigFormula(leg, angle); }
	public Formula hypotenuseFromAngleFormula(int leg, int angle) { return hypotenuseTrigFormula(leg, angle); }
	public Formula hypotenuseSubstitution(int leg, int angle, Expression legValue, Expression angleValue) { return hypotenuseTrigSubstitution(leg, angle, legValue, angleValue); }
	public Formula hypotenuseFromAngleSubstitution(int leg, int angle, Expression legValue, Expression angleValue) { return hypotenuseTrigSubstitution(leg, angle, legValue, angleValue); }
	public Formula hypotenuseSubstitutionResult(int leg, int angle, Expression legValue, Expression angleValue, boolean numeric) { return hypotenuseTrigResult(leg, angle, legValue, angleValue, numeric); }
	public Formula hypotenuseFromAngleTransformed(int leg, int angle, Expression legValue, Expression angleValue, boolean numeric) { return hypotenuseTrigResult(leg, angle, legValue, angleValue, numeric); }
	public Formula substitutionFormula(int leg, int angle, Expression legValue, Expression angleValue) { return hypotenuseTrigSubstitution(leg, angle, legValue, angleValue); }
	public Formula resultFormula(int leg, int angle, Expression legValue, Expression angleValue, boolean numeric) { return hypotenuseTrigResult(leg, angle, legValue, angleValue, numeric); }

	/**
	 * An acute angle from the other: α = 90° - β.
	 */
	public Polynomial complementaryAngle(int angle)
	{
		return poly(result(angle, degrees(90), MINUS, complementOf(el(angle)).ordinal()));
	}

	public Formula angleSumFormula(int angle) { return complementaryAngle(angle); }

	/**
	 * α = 90° - β with β's value.
	 */
	public Formula angleSumSubstitution(int angle, Expression other)
	{
		return result(angle, degrees(90), MINUS, or(other, complementOf(el(angle))));
	}

	/**
	 * The leg facing an angle from the hypotenuse: a = c·sin α.
	 */
	public Polynomial legFromAngle(int angle)
	{
		return poly(legTrigFormula(sideOf(el(angle)).ordinal(), TrigFunction.Kind.Sin));
	}

	// ---------------------------------------------------------------- area and perimeter

	/**
	 * P = a·b / 2.
	 */
	public Polynomial areaFromLeg(int leg)
	{
		return poly(areaFormulaStep(leg));
	}

	public Formula areaFormulaStep(int leg)
	{
		return result(TriangleElement2.Area.ordinal(), frac(mul(leg, otherLeg(el(leg)).ordinal()), "2"));
	}

	/**
	 * A leg from the area and the other leg: a = 2P / b.
	 */
	public Formula legFromAreaFormula(int leg)
	{
		return legFromAreaSubstitution(leg, null, null);
	}

	public Formula legFromAreaSubstitution(int leg, Expression area, Expression otherLeg)
	{
		return result(leg, frac(mul("2", or(area, TriangleElement2.Area)), or(otherLeg, otherLeg(el(leg)))));
	}

	/**
	 * A leg from the area and the acute angle facing it: P = a²/(2 tg β) gives a = √(2P·tg α).
	 */
	public Formula legFormulaStep(int leg)
	{
		return legSubstitutionStep(leg, null, null);
	}

	public Formula legSubstitutionStep(int leg, Expression area, Expression angle)
	{
		return legEvaluationStep(leg, area, angle, false);
	}

	public Formula legEvaluationStep(int leg, Expression area, Expression angle, boolean numeric)
	{
		Object function = angle != null ? trigValue(TrigFunction.Kind.Tg, angle, numeric) : fn(TrigFunction.Kind.Tg, angleOf(el(leg)).ordinal());
		return result(leg, sqrt(mul("2", or(area, TriangleElement2.Area), function)));
	}

	/**
	 * The perimeter from the hypotenuse and the area: Obw = c + √(c² + 4P), as (a + b)² = c² + 4P.
	 */
	public Formula getPerimeterStep()
	{
		return getAreaFormula(null, null);
	}

	public Formula getAreaFormula(Expression hypotenuse, Expression area)
	{
		Object c = or(hypotenuse, this.hypotenuse);
		return result(TriangleElement2.Perimeter.ordinal(), c, PLUS, sqrt(new Object[] { sq(c), PLUS, mul("4", or(area, TriangleElement2.Area)) }));
	}

	/**
	 * The perimeter from the area and the inradius: Obw = 2P / r.
	 */
	public Formula getInradiusFormula()
	{
		return getAreaByInradius(null, null);
	}

	public Formula getAreaByInradius(Expression inradius, Expression area)
	{
		return result(TriangleElement2.Perimeter.ordinal(), frac(mul("2", or(area, TriangleElement2.Area)), or(inradius, TriangleElement2.Inradius)));
	}

	/**
	 * P = r·Obw / 2.
	 */
	public Formula areaByInradiusFormula()
	{
		return areaByInradiusSubstitution(null, null);
	}

	public Formula areaByInradiusSubstitution(Expression inradius, Expression perimeter)
	{
		return result(TriangleElement2.Area.ordinal(), frac(mul(or(inradius, TriangleElement2.Inradius), or(perimeter, TriangleElement2.Perimeter)), "2"));
	}

	/**
	 * P = r(2R + r).
	 */
	public Formula areaByRadiiFormula()
	{
		return areaByRadiiSubstitution(null, null);
	}

	public Formula areaByRadiiSubstitution(Expression inradius, Expression circumradius)
	{
		Object r = or(inradius, TriangleElement2.Inradius);
		return result(TriangleElement2.Area.ordinal(), r, TIMES, paren(k("2", or(circumradius, TriangleElement2.Circumradius)), PLUS, r));
	}

	/**
	 * Obw = 4R + 2r.
	 */
	public Formula radiiPerimeterFormula()
	{
		return radiiPerimeterSubstitution(null, null);
	}

	public Formula radiiPerimeterSubstitution(Expression inradius, Expression circumradius)
	{
		return result(TriangleElement2.Perimeter.ordinal(), k("4", or(circumradius, TriangleElement2.Circumradius)), PLUS, k("2", or(inradius, TriangleElement2.Inradius)));
	}

	/**
	 * One radius from the other and the perimeter: R = (Obw - 2r)/4, r = (Obw - 4R)/2.
	 */
	public Formula radiusFormula(int radius)
	{
		return radiusSubstitution(radius, null, null);
	}

	public Formula radiusSubstitution(int radius, Expression other, Expression perimeter)
	{
		boolean outer = el(radius) == TriangleElement2.Circumradius;
		Object p = or(perimeter, TriangleElement2.Perimeter);
		Object known = or(other, outer ? TriangleElement2.Inradius : TriangleElement2.Circumradius);
		return result(radius, frac(new Object[] { p, MINUS, k(outer ? "2" : "4", known) }, outer ? "4" : "2"));
	}

	// ---------------------------------------------------------------- circumradius and medians

	/**
	 * R = c / 2: the hypotenuse is a diameter of the circumcircle.
	 */
	public Polynomial circumradius()
	{
		return poly(circumradiusFromSide(null));
	}

	public Formula circumradiusExpression() { return circumradius(); }

	public Formula circumradiusFromSide(Expression hypotenuse)
	{
		return result(TriangleElement2.Circumradius.ordinal(), frac(or(hypotenuse, this.hypotenuse), "2"));
	}

	/**
	 * The centre of the circumcircle is the midpoint of the hypotenuse: R = m_c.
	 */
	public Polynomial circumcenter()
	{
		return poly(line(TriangleElement2.Circumradius.ordinal(), EQ, hypotenuseMedian().ordinal()));
	}

	public Polynomial medianToHypotenuse()
	{
		return poly(medianByHypotenuseFormula());
	}

	/**
	 * m_c = c / 2.
	 */
	public Formula medianByHypotenuseFormula()
	{
		return medianByHypotenuseSubstitution(null);
	}

	public Formula medianByHypotenuseSubstitution(Expression hypotenuse)
	{
		return result(hypotenuseMedian().ordinal(), frac(or(hypotenuse, this.hypotenuse), "2"));
	}

	/**
	 * c = 2R.
	 */
	public Formula hypotenuseByCircumradiusFormula()
	{
		return hypotenuseByCircumradiusSubstitution(null);
	}

	public Formula hypotenuseByCircumradiusSubstitution(Expression circumradius)
	{
		return result(this.hypotenuse.ordinal(), k("2", or(circumradius, TriangleElement2.Circumradius)));
	}

	/**
	 * c = 2m_c.
	 */
	public Formula hypotenuseByMedianFormula()
	{
		return hypotenuseByMedianSubstitution(null);
	}

	public Formula hypotenuseByMedianSubstitution(Expression median)
	{
		return result(this.hypotenuse.ordinal(), k("2", or(median, hypotenuseMedian())));
	}

	/**
	 * R from the area and the inradius: P = r(2R + r) gives R = (P - r²) / 2r.
	 */
	public Formula inradiusExpression()
	{
		return inradiusFromAreaAndSide(null, null);
	}

	public Formula inradiusFromAreaAndSide(Expression inradius, Expression area)
	{
		Object r = or(inradius, TriangleElement2.Inradius);
		return result(TriangleElement2.Circumradius.ordinal(), frac(new Object[] { or(area, TriangleElement2.Area), MINUS, sq(r) }, mul("2", r)));
	}

	// ---------------------------------------------------------------- inradius

	/**
	 * r = (a + b - c) / 2.
	 */
	public Polynomial inradiusFromLegs()
	{
		return poly(inradiusFromSidesFormula());
	}

	public Polynomial inradius() { return inradiusFromLegs(); }

	public Formula inradiusFromSidesFormula()
	{
		return inradiusFromSidesFormulaWithValues(null, null, null);
	}

	public Formula inradiusFromSidesFormulaWithValues(Expression hypotenuse, Expression first, Expression second)
	{
		return result(TriangleElement2.Inradius.ordinal(), frac(new Object[] { or(first, this.firstLeg), PLUS, or(second, this.secondLeg), MINUS, or(hypotenuse, this.hypotenuse) }, "2"));
	}

	/**
	 * r = 2P / Obw.
	 */
	public Polynomial inradiusFromArea()
	{
		return poly(inradiusFromAreaFormula());
	}

	public Formula inradiusFromAreaFormula()
	{
		return inradiusFromAreaFormulaWithValues(null, null);
	}

	public Formula inradiusFromAreaFormulaWithValues(Expression area, Expression perimeter)
	{
		return result(TriangleElement2.Inradius.ordinal(), frac(mul("2", or(area, TriangleElement2.Area)), or(perimeter, TriangleElement2.Perimeter)));
	}

	/**
	 * A radius from the area: R = abc / 4P, r = 2P / Obw.
	 */
	public Polynomial radiusFromArea(int radius)
	{
		if (el(radius) == TriangleElement2.Inradius) return inradiusFromArea();
		return poly(result(radius, frac(mul(0, 1, 2), mul("4", TriangleElement2.Area.ordinal()))));
	}

	/**
	 * The tangent segments from the vertices: the one at the right angle equals r.
	 */
	public Polynomial tangentSegments()
	{
		return poly(line("x", EQ, TriangleElement2.Inradius.ordinal()));
	}

	/**
	 * The tangent segment on a side at its end shared with another side: (side + other - third)/2.
	 */
	public Polynomial tangentSegment(int side, int other)
	{
		TriangleElement2 third = TriangleElement2.values()[3 - side - other];
		return poly(line("x", EQ, frac(new Object[] { side, PLUS, other, MINUS, third.ordinal() }, "2")));
	}

	/**
	 * The centre of the incircle lies r from each side.
	 */
	public Polynomial incenter()
	{
		return poly(line(TriangleElement2.Inradius.ordinal(), EQ, frac(new Object[] { this.firstLeg.ordinal(), PLUS, this.secondLeg.ordinal(), MINUS, this.hypotenuse.ordinal() }, "2")));
	}

	/**
	 * The distance from the right-angle vertex to the centre of the incircle: r√2.
	 */
	public Polynomial incenterDistance()
	{
		return poly(line("d", EQ, TriangleElement2.Inradius.ordinal(), sqrt("2")));
	}

	/**
	 * A side from the inradius and another side, by r = (a + b - c)/2 and a² + b² = c²: a leg from
	 * the other leg is a = 2r(b - r)/(b - 2r), from the hypotenuse a = (c + 2r + √(c² - 4rc - 4r²))/2;
	 * the hypotenuse from a leg is c = (b² - 2rb + 2r²)/(b - 2r).
	 */
	public Formula inradiusSideFormula(int side, int known)
	{
		return inradiusSideSubstitution(side, known, null, null);
	}

	public Formula inradiusSideSubstitution(int side, int known, Expression inradius, Expression knownValue)
	{
		Object r = or(inradius, TriangleElement2.Inradius);
		Object b = or(knownValue, known);
		if (el(side) == this.hypotenuse)
		{
			return result(side, frac(new Object[] { sq(b), MINUS, mul("2", r, b), PLUS, k("2", sq(r)) }, paren(b, MINUS, k("2", r))));
		}
		if (el(known) == this.hypotenuse)
		{
			return result(side, frac(new Object[] { b, PLUS, k("2", r), PLUS, sqrt(new Object[] { sq(b), MINUS, mul("4", r, b), MINUS, k("4", sq(r)) }) }, "2"));
		}
		return result(side, frac(mul("2", r, paren(b, MINUS, r)), paren(b, MINUS, k("2", r))));
	}
}
