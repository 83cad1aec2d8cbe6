package app.triangle3;

import app.calc.engine.EditorContext;
import app.calc.engine.Formula;
import app.calc.engine.formula.Expression;
import app.math.Polynomial;

import java.util.LinkedHashMap;

/**
 * The 45-45-90 triangle, half of a square: a right triangle with equal legs a = b and the
 * hypotenuse c = a√2. Its lines convert between the sides and give the height, area, perimeter
 * and inradius from a leg (the short side) or the hypotenuse (the long side).
 */
public class HalfSquareTriangle extends RightTriangle
{
	public HalfSquareTriangle(TriangleElement2 rightAngle, EditorContext context)
	{
		super(rightAngle, context);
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
		return HalfEquilateralTriangle.formulas(rightAngle);
	}

	// ---------------------------------------------------------------- roles

	/** The leg found from the area, the perimeter or the inradius. */
	public TriangleElement2 legElement() { return firstLeg(); }
	public TriangleElement2 getPerimeterElement() { return legElement(); }
	public TriangleElement2 getTargetElement() { return legElement(); }

	/** The leg, from which targetElement (the hypotenuse) is found. */
	public TriangleElement2 givenElement() { return firstLeg(); }
	public TriangleElement2 targetElement() { return hypotenuse(); }

	private Object root2()
	{
		return sqrt("2");
	}

	// ---------------------------------------------------------------- lines

	/**
	 * Both acute angles are 45°.
	 */
	public Formula angleFormula()
	{
		return line(firstAngle().ordinal(), EQ, secondAngle().ordinal(), EQ, degrees(45), ", ", rightAngle().ordinal(), EQ, degrees(90));
	}

	/**
	 * a : b : c = 1 : 1 : √2.
	 */
	public Formula sideRatioFormula()
	{
		return line(firstLeg().ordinal(), " : ", secondLeg().ordinal(), " : ", hypotenuse().ordinal(), EQ, "1 : 1 : ", root2());
	}

	public Formula ratioStep() { return sideRatioFormula(); }

	/**
	 * One side from another: a = b, a = c√2/2, c = a√2.
	 */
	public Formula conversionFormula(int target, int known)
	{
		return conversionSubstitution(target, known, null);
	}

	public Polynomial sideRatio(int target, int known) { return poly(conversionFormula(target, known)); }

	public Formula conversionSubstitution(int target, int known, Expression value)
	{
		Object x = or(value, known);
		if (el(target) == hypotenuse()) return result(target, juxtapose(x, root2()));
		if (el(known) == hypotenuse()) return result(target, frac(juxtapose(x, root2()), "2"));
		return result(target, x);
	}

	public Formula resultFormula() { return conversionFormula(targetElement().ordinal(), givenElement().ordinal()); }
	public Formula resultSubstitution(Expression value) { return conversionSubstitution(targetElement().ordinal(), givenElement().ordinal(), value); }

	/**
	 * Obw = 2a + a√2 = a(2 + √2).
	 */
	public Formula perimeterSubstitution(Expression perimeter)
	{
		int a = firstLeg().ordinal();
		return line(or(perimeter, TriangleElement2.Perimeter), EQ, "2", a, PLUS, a, root2(), EQ, a, paren("2", PLUS, root2()));
	}

	/**
	 * P = a·a / 2 = a² / 2.
	 */
	public Formula sketchSteps()
	{
		int a = firstLeg().ordinal();
		return line(TriangleElement2.Area.ordinal(), EQ, frac(new Object[] { a, TIMES, a }, "2"), EQ, frac(sq(a), "2"));
	}

	/**
	 * a = √(2P).
	 */
	public Formula theoremSteps()
	{
		return substitutionSteps(null);
	}

	public Formula substitutionSteps(Expression area)
	{
		return result(firstLeg().ordinal(), sqrt(k("2", or(area, TriangleElement2.Area))));
	}

	/**
	 * r = (a + b - c) / 2.
	 */
	public Formula inradiusTitle() { return inradiusFromSidesFormula(); }

	/**
	 * a = r(2 + √2).
	 */
	public Formula inradiusFormula()
	{
		return inradiusSubstitution(null);
	}

	public Formula inradiusSubstitution(Expression inradius)
	{
		return result(firstLeg().ordinal(), juxtapose(or(inradius, TriangleElement2.Inradius), paren("2", PLUS, root2())));
	}

	// ---------------------------------------------------------------- reference formulas

	/** h = a√2 / 2. */
	public Polynomial heightFromShortSide() { return poly(result(hypotenuseHeight().ordinal(), frac(new Object[] { firstLeg().ordinal(), root2() }, "2"))); }

	/** h = c / 2. */
	public Polynomial heightFromLongSide() { return poly(result(hypotenuseHeight().ordinal(), frac(hypotenuse().ordinal(), "2"))); }

	/** P = a² / 2. */
	public Polynomial areaFromShortSide() { return poly(result(TriangleElement2.Area.ordinal(), frac(sq(firstLeg().ordinal()), "2"))); }

	/** P = c² / 4. */
	public Polynomial areaFromLongSide() { return poly(result(TriangleElement2.Area.ordinal(), frac(sq(hypotenuse().ordinal()), "4"))); }

	/** Obw = a(2 + √2). */
	public Polynomial perimeterFromShortSide() { return poly(result(TriangleElement2.Perimeter.ordinal(), firstLeg().ordinal(), paren("2", PLUS, root2()))); }

	/** Obw = c(√2 + 1). */
	public Polynomial perimeterFromLongSide() { return poly(result(TriangleElement2.Perimeter.ordinal(), hypotenuse().ordinal(), paren(root2(), PLUS, "1"))); }

	/** r = a(2 - √2) / 2. */
	public Polynomial inradiusFromShortSide() { return poly(result(TriangleElement2.Inradius.ordinal(), frac(new Object[] { firstLeg().ordinal(), paren("2", MINUS, root2()) }, "2"))); }

	/** r = c(√2 - 1) / 2. */
	public Polynomial inradiusFromLongSide() { return poly(result(TriangleElement2.Inradius.ordinal(), frac(new Object[] { hypotenuse().ordinal(), paren(root2(), MINUS, "1") }, "2"))); }
}
