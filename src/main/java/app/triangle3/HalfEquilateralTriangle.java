package app.triangle3;

import app.calc.engine.EditorContext;
import app.calc.engine.Formula;
import app.calc.engine.formula.Expression;
import app.math.Polynomial;

import java.util.LinkedHashMap;

/**
 * The 30-60-90 triangle, half of an equilateral one: a right triangle whose short leg a (facing
 * 30°), long leg b and hypotenuse c go as 1 : √3 : 2. Its lines convert between the sides and
 * give the height, area, perimeter and inradius from either leg. The first leg is the short one.
 */
public class HalfEquilateralTriangle extends RightTriangle
{
	public HalfEquilateralTriangle(TriangleElement2 rightAngle, EditorContext context)
	{
		this(rightAngle, otherAngles(rightAngle)[1], context);
	}

	/**
	 * sixty is the vertex whose angle is 60°; the short leg faces the other acute angle.
	 */
	public HalfEquilateralTriangle(TriangleElement2 rightAngle, TriangleElement2 sixty, EditorContext context)
	{
		super(rightAngle, shortLegOf(rightAngle, sixty), context);
	}

	private static TriangleElement2 shortLegOf(TriangleElement2 rightAngle, TriangleElement2 sixty)
	{
		TriangleElement2[] acute = otherAngles(rightAngle);
		return sideOf(acute[0] == sixty ? acute[1] : acute[0]);
	}

	public static EditorContext createContext(TriangleElement2 rightAngle, boolean colored)
	{
		return RightTriangle.createContext(rightAngle, colored);
	}

	public static EditorContext initialValues(TriangleElement2 rightAngle, boolean colored, EditorContext settings)
	{
		return RightTriangle.initialValues(rightAngle, colored, settings);
	}

	public static LinkedHashMap<Integer, String> formulas(TriangleElement2 rightAngle)
	{
		TriangleElement2[] legs = otherSides(rightAngle);
		TriangleElement2 hypotenuse = sideOf(rightAngle);
		return titles(legs[0], legs[1], hypotenuse, heightOf(legs[0]), heightOf(legs[1]), heightOf(hypotenuse), TriangleElement2.Inradius, TriangleElement2.Circumradius,
				TriangleElement2.Area, TriangleElement2.Perimeter, TriangleElement2.HalfPerimeter);
	}

	// ---------------------------------------------------------------- roles

	/** The leg facing the 30° angle. */
	public TriangleElement2 getShortLeg() { return firstLeg(); }
	public TriangleElement2 getPerimeterElement() { return getShortLeg(); }
	public TriangleElement2 getTargetElement() { return getShortLeg(); }

	/** The long leg, from which targetElement (the hypotenuse) is found. */
	public TriangleElement2 givenElement() { return secondLeg(); }
	public TriangleElement2 targetElement() { return hypotenuse(); }

	private Object root3()
	{
		return sqrt("3");
	}

	// ---------------------------------------------------------------- lines

	/**
	 * The angles: 30°, 60° and the right angle.
	 */
	public Formula angleFormula()
	{
		return line(angleOf(firstLeg()).ordinal(), EQ, degrees(30), ", ", angleOf(secondLeg()).ordinal(), EQ, degrees(60), ", ",
				rightAngle().ordinal(), EQ, degrees(90));
	}

	/**
	 * a : b : c = 1 : √3 : 2.
	 */
	public Formula sideRatioFormula()
	{
		return line(firstLeg().ordinal(), " : ", secondLeg().ordinal(), " : ", hypotenuse().ordinal(), EQ, "1 : ", root3(), " : 2");
	}

	public Formula ratioStep() { return sideRatioFormula(); }

	/**
	 * One side from another by the ratio, e.g. b = a√3, c = 2a, a = b√3/3.
	 */
	public Formula conversionFormula(int target, int known)
	{
		return conversionSubstitution(target, known, null);
	}

	public Polynomial sideRatio(int target, int known) { return poly(conversionFormula(target, known)); }

	public Formula conversionSubstitution(int target, int known, Expression value)
	{
		Object x = or(value, known);
		TriangleElement2 t = el(target), g = el(known);
		if (t == firstLeg()) return g == secondLeg() ? result(target, frac(juxtapose(x, root3()), "3")) : result(target, frac(x, "2"));
		if (t == secondLeg()) return g == firstLeg() ? result(target, juxtapose(x, root3())) : result(target, frac(juxtapose(x, root3()), "2"));
		return g == firstLeg() ? result(target, k("2", x)) : result(target, frac(juxtapose(k("2", x), root3()), "3"));
	}

	public Formula resultFormula() { return conversionFormula(targetElement().ordinal(), givenElement().ordinal()); }
	public Formula resultSubstitution(Expression value) { return conversionSubstitution(targetElement().ordinal(), givenElement().ordinal(), value); }

	/**
	 * Obw = a + a√3 + 2a = a(3 + √3).
	 */
	public Formula perimeterSubstitution(Expression perimeter)
	{
		int a = firstLeg().ordinal();
		return line(or(perimeter, TriangleElement2.Perimeter), EQ, a, PLUS, a, root3(), PLUS, "2", a, EQ, a, paren("3", PLUS, root3()));
	}

	/**
	 * P = a·a√3 / 2 = a²√3 / 2.
	 */
	public Formula areaTitle()
	{
		int a = firstLeg().ordinal();
		return line(TriangleElement2.Area.ordinal(), EQ, frac(new Object[] { a, TIMES, a, root3() }, "2"), EQ, frac(new Object[] { sq(a), root3() }, "2"));
	}

	/**
	 * a = √(2P√3 / 3).
	 */
	public Formula areaFormula()
	{
		return areaSubstitution(null);
	}

	public Formula areaSubstitution(Expression area)
	{
		return result(firstLeg().ordinal(), sqrt(frac(juxtapose(k("2", or(area, TriangleElement2.Area)), root3()), "3")));
	}

	/**
	 * r = (a + b - c) / 2.
	 */
	public Formula inradiusTitle() { return inradiusFromSidesFormula(); }

	/**
	 * a = r(√3 + 1).
	 */
	public Formula inradiusFormula()
	{
		return inradiusSubstitution(null);
	}

	public Formula inradiusSubstitution(Expression inradius)
	{
		return result(firstLeg().ordinal(), juxtapose(or(inradius, TriangleElement2.Inradius), paren(root3(), PLUS, "1")));
	}

	// ---------------------------------------------------------------- reference formulas

	/** h = a√3 / 2. */
	public Polynomial heightFromShortSide() { return poly(result(hypotenuseHeight().ordinal(), frac(new Object[] { firstLeg().ordinal(), root3() }, "2"))); }

	/** h = b / 2. */
	public Polynomial heightFromLongSide() { return poly(result(hypotenuseHeight().ordinal(), frac(secondLeg().ordinal(), "2"))); }

	/** P = a²√3 / 2. */
	public Polynomial areaFromShortSide() { return poly(result(TriangleElement2.Area.ordinal(), frac(new Object[] { sq(firstLeg().ordinal()), root3() }, "2"))); }

	/** P = b²√3 / 6. */
	public Polynomial areaFromLongSide() { return poly(result(TriangleElement2.Area.ordinal(), frac(new Object[] { sq(secondLeg().ordinal()), root3() }, "6"))); }

	/** Obw = a(3 + √3). */
	public Polynomial perimeterFromShortSide() { return poly(result(TriangleElement2.Perimeter.ordinal(), firstLeg().ordinal(), paren("3", PLUS, root3()))); }

	/** Obw = b(√3 + 1). */
	public Polynomial perimeterFromLongSide() { return poly(result(TriangleElement2.Perimeter.ordinal(), secondLeg().ordinal(), paren(root3(), PLUS, "1"))); }

	/** r = a(√3 - 1) / 2. */
	public Polynomial inradiusFromShortSide() { return poly(result(TriangleElement2.Inradius.ordinal(), frac(new Object[] { firstLeg().ordinal(), paren(root3(), MINUS, "1") }, "2"))); }

	/** r = b(3 - √3) / 6. */
	public Polynomial inradiusFromLongSide() { return poly(result(TriangleElement2.Inradius.ordinal(), frac(new Object[] { secondLeg().ordinal(), paren("3", MINUS, root3()) }, "6"))); }
}
