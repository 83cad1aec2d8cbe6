/*
 * Builds the equilateral triangle's formula lines and turns them into polynomials with poly. Each
 * relation has a Formula method that passes null to its Substitution twin, and the Substitution,
 * through or(value, id), puts either the given value or the element's own symbol into the line;
 * the Polynomial method wraps the Formula. Radii are chosen by the int element id: Inradius gives
 * r, any other id the circumradius form. Worked for a = 6: h = 3√3, P = 9√3, r = √3, R = 2√3.
 */
package app.triangle3;

import app.calc.engine.EditorContext;
import app.calc.engine.Formula;
import app.calc.engine.formula.Expression;
import app.math.Polynomial;

import java.util.LinkedHashMap;

/**
 * An equilateral triangle (side a, all angles 60°): its lines convert between the side, the
 * height h = a√3/2, the area P = a²√3/4, the perimeter 3a and the radii r = a√3/6 = h/3 and
 * R = a√3/3 = 2h/3.
 */
public class EquilateralTriangle extends IsoscelesTriangle
{
	/**
	 * Element ids as TriangleElement2 ordinals, the keys that result() labels a line with.
	 */
	private static final int SIDE = TriangleElement2.SideA.ordinal();
	private static final int HEIGHT = TriangleElement2.HeightA.ordinal();
	private static final int AREA = TriangleElement2.Area.ordinal();
	private static final int PERIMETER = TriangleElement2.Perimeter.ordinal();

	public EquilateralTriangle()
	{
		this(createContext(true));
	}

	public EquilateralTriangle(EditorContext context)
	{
		super(TriangleElement2.Alpha, context);
	}

	public static EditorContext createContext(boolean colored)
	{
		return Triangle.createContext(colored);
	}

	public static LinkedHashMap<Integer, String> formulas()
	{
		return titles(TriangleElement2.SideA, TriangleElement2.HeightA, TriangleElement2.Inradius, TriangleElement2.Circumradius,
				TriangleElement2.Area, TriangleElement2.Perimeter, TriangleElement2.HalfPerimeter);
	}

	private static Object root3()
	{
		return sqrt("3");
	}

	/**
	 * True only for Inradius; every ternary below treats any other radius id as the circumradius,
	 * so passing e.g. Area yields the R form.
	 */
	private static boolean inner(int radius)
	{
		return el(radius) == TriangleElement2.Inradius;
	}

	// ---------------------------------------------------------------- side and height

	/**
	 * h = a√3 / 2.
	 */
	public Polynomial height()
	{
		return poly(heightFormula());
	}

	public Formula heightFormula()
	{
		return heightSubstitution(null);
	}

	public Formula heightSubstitution(Expression side)
	{
		// Side 6 gives 6√3 / 2 = 3√3.
		return result(HEIGHT, frac(juxtapose(or(side, SIDE), root3()), "2"));
	}

	/**
	 * a = 2h√3 / 3.
	 */
	public Polynomial sideFromHeight()
	{
		return poly(sideFromHeightFormula());
	}

	public Formula sideFromHeightFormula()
	{
		return sideFromHeightSubstitution(null);
	}

	public Formula sideFromHeightSubstitution(Expression height)
	{
		// Back from h = 3√3: 2·3√3·√3 / 3 = 18 / 3 = 6.
		return result(SIDE, frac(juxtapose(k("2", or(height, HEIGHT)), root3()), "3"));
	}

	// ---------------------------------------------------------------- area and perimeter

	/**
	 * P = a²√3 / 4.
	 */
	public Polynomial area()
	{
		return poly(equilateralAreaFormula());
	}

	public Formula equilateralAreaFormula()
	{
		return equilateralAreaSubstitution(null);
	}

	public Formula equilateralAreaSubstitution(Expression side)
	{
		// For a = 6: 36√3 / 4 = 9√3.
		return result(AREA, frac(juxtapose(sq(or(side, SIDE)), root3()), "4"));
	}

	/**
	 * P = h²√3 / 3.
	 */
	public Polynomial areaFromHeight()
	{
		return poly(areaFromHeightFormula());
	}

	public Formula areaFromHeightFormula()
	{
		return areaFromHeightSubstitution(null);
	}

	public Formula areaFromHeightSubstitution(Expression height)
	{
		// Follows from a = 2h/√3 put into P = a²√3/4; h = 3√3 gives 27√3 / 3 = 9√3, the same as
		// from the side.
		return result(AREA, frac(juxtapose(sq(or(height, HEIGHT)), root3()), "3"));
	}

	/**
	 * a = √(4P√3 / 3).
	 */
	public Polynomial sideFromArea()
	{
		return poly(areaToSideTitle());
	}

	public Formula areaToSideTitle()
	{
		return areaToSideSubstitution(null);
	}

	public Formula areaToSideSubstitution(Expression area)
	{
		// Inverts P = a²√3/4 with 1/√3 rationalised as √3/3; P = 9√3 gives √(4·27 / 3) = √36 = 6.
		return result(SIDE, sqrt(frac(juxtapose(k("4", or(area, AREA)), root3()), "3")));
	}

	/**
	 * h = √(P√3).
	 */
	public Polynomial heightFromArea()
	{
		return poly(heightFromAreaFormula());
	}

	public Formula heightFromAreaFormula()
	{
		return heightFromAreaSubstitution(null);
	}

	public Formula heightFromAreaSubstitution(Expression area)
	{
		// P = 9√3 gives √27 = 3√3, the height of side 6.
		return result(HEIGHT, sqrt(juxtapose(or(area, AREA), root3())));
	}

	/**
	 * Obw = 3a.
	 */
	public Polynomial perimeterFromSide()
	{
		return poly(sidePerimeterFormula());
	}

	public Formula sidePerimeterFormula()
	{
		return sidePerimeterSubstitution(null);
	}

	public Formula sidePerimeterSubstitution(Expression side)
	{
		return result(PERIMETER, k("3", or(side, SIDE)));
	}

	/**
	 * a = Obw / 3.
	 */
	public Formula sideFromPerimeterFormula()
	{
		return sideFromPerimeterSubstitution(null);
	}

	public Formula sideFromPerimeterSubstitution(Expression perimeter)
	{
		// Perimeter 18 gives side 6.
		return result(SIDE, frac(or(perimeter, PERIMETER), "3"));
	}

	// ---------------------------------------------------------------- radii

	/**
	 * A radius from the side: r = a√3 / 6, R = a√3 / 3.
	 */
	public Polynomial radiusFromSide(int radius)
	{
		return poly(sideFormula(radius));
	}

	public Formula sideFormula(int radius)
	{
		return sideSubstitution(radius, null);
	}

	public Formula sideSubstitution(int radius, Expression side)
	{
		// Divides a√3 by 6 for r and by 3 for R; a = 6 gives √3 and 2√3.
		return result(radius, frac(juxtapose(or(side, SIDE), root3()), inner(radius) ? "6" : "3"));
	}

	/**
	 * The side from a radius: a = 2r√3, a = R√3.
	 */
	public Polynomial sideFromRadius(int radius)
	{
		return poly(sideByRadiusFormula(radius));
	}

	public Formula sideByRadiusFormula(int radius)
	{
		return sideByRadiusSubstitution(radius, null);
	}

	public Formula sideByRadiusSubstitution(int radius, Expression value)
	{
		// The empty factor for R leaves R√3; r = √3 gives 2·√3·√3 = 6.
		return result(SIDE, juxtapose(k(inner(radius) ? "2" : "", or(value, radius)), root3()));
	}

	/**
	 * A radius from the height: r = h / 3, R = 2h / 3. Any other element keeps the general
	 * triangle's height formula.
	 */
	public Polynomial radiusFromHeight(int radius)
	{
		return poly(heightFormula(radius));
	}

	@Override
	public Formula heightFormula(int radius)
	{
		// Only the two radii are rewritten; every other element falls back to the isosceles
		// parent's heightFormula, so radiusFromHeight with a non-radius id returns that formula.
		if (el(radius) != TriangleElement2.Inradius && el(radius) != TriangleElement2.Circumradius) return super.heightFormula(radius);
		return heightSubstitution(radius, null);
	}

	public Formula heightSubstitution(int radius, Expression height)
	{
		// Factor empty for r and 2 for R: h = 3√3 gives r = √3 and R = 2√3.
		return result(radius, frac(new Object[] { k(inner(radius) ? "" : "2", or(height, HEIGHT)) }, "3"));
	}

	/**
	 * The height from a radius: h = 3r, h = 3R / 2.
	 */
	public Polynomial heightFromRadius(int radius)
	{
		return poly(heightFromRadiusFormula(radius));
	}

	public Formula heightFromRadiusFormula(int radius)
	{
		return heightFromRadiusSubstitution(radius, null);
	}

	public Formula heightFromRadiusSubstitution(int radius, Expression value)
	{
		if (inner(radius)) return result(HEIGHT, k("3", or(value, radius)));
		// R needs the extra halving: R = 2√3 gives 3·2√3 / 2 = 3√3.
		return result(HEIGHT, frac(new Object[] { k("3", or(value, radius)) }, "2"));
	}
}
