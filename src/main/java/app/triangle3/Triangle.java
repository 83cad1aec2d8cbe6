package app.triangle3;

import app.calc.engine.BaseExercise;
import app.calc.engine.EditorContext;
import app.calc.engine.Formula;
import app.calc.engine.TextTransform;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Symbols;
import app.calc.engine.formula.TrigFunction;
import app.calc.engine.formula.Variable;
import app.math.Polynomial;
import util.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A triangle's formula lines. The elements are TriangleElement2 ordinals whose names stand in an
 * EditorContext; the lines are the solution steps TriangleSolver writes for a general triangle:
 * angle sum, perimeter, area (side and height, two sides and an angle, Heron, radii), the laws of
 * sines and cosines, heights, circumradius and inradius. A formula line shows an element by its
 * name and a value in place of it once substituted. The special triangles extend it with their
 * roles and lines.
 */
public class Triangle extends BaseExercise
{
	protected static final String EQ = " = ";
	protected static final String PLUS = " + ";
	protected static final String MINUS = " - ";
	protected static final String TIMES = " " + Symbols.MULTIPLY_SIGN + " ";
	protected static final String APPROX = " \u2248 ";
	protected static final String DEGREES = "\u00b0";

	public Triangle(EditorContext context)
	{
		this.context = context;
	}

	// ---------------------------------------------------------------- names and contexts

	/**
	 * The name of each element, by TriangleElement2 ordinal.
	 */
	protected static String[] defaultName(int id)
	{
		switch (TriangleElement2.values()[id])
		{
			case SideA: return new String[] { "a" };
			case SideB: return new String[] { "b" };
			case SideC: return new String[] { "c" };
			case Perimeter: return new String[] { Strings.translate("Obw") };
			case Area: return new String[] { Strings.translate("P") };
			case HeightA: return sub("h", "a");
			case HeightB: return sub("h", "b");
			case HeightC: return sub("h", "c");
			case Alpha: return new String[] { "\u03b1" };
			case Beta: return new String[] { "\u03b2" };
			case Gamma: return new String[] { "\u03b3" };
			case HalfPerimeter: return new String[] { "p" };
			case Inradius: return new String[] { "r" };
			case Circumradius: return new String[] { "R" };
			case SineAlpha: return new String[] { Symbols.SIN, " ", "\u03b1" };
			case SineBeta: return new String[] { Symbols.SIN, " ", "\u03b2" };
			case SineGamma: return new String[] { Symbols.SIN, " ", "\u03b3" };
			case CosineAlpha: return new String[] { Symbols.COS, " ", "\u03b1" };
			case CosineBeta: return new String[] { Symbols.COS, " ", "\u03b2" };
			case CosineGamma: return new String[] { Symbols.COS, " ", "\u03b3" };
			case MedianA: return sub("m", "a");
			case MedianB: return sub("m", "b");
			case MedianC: return sub("m", "c");
			case SideCSegmentToSideA: return sub("c", "a");
			default: return sub("c", "b");
		}
	}

	private static String[] sub(String name, String index)
	{
		return new String[] { name, Symbols.SUB_BEGIN, index, Symbols.SUB_END };
	}

	/**
	 * The colour of an element's name: sides, angles, heights, radii and the rest by group.
	 */
	private static TextTransform colorOf(int id)
	{
		switch (TriangleElement2.values()[id])
		{
			case SideA: case SideB: case SideC: return TextTransform.Blue;
			case Alpha: case Beta: case Gamma: return TextTransform.Red2;
			case HeightA: case HeightB: case HeightC: return TextTransform.Orange;
			case Inradius: case Circumradius: return TextTransform.LightGreen;
			case SineAlpha: case SineBeta: case SineGamma:
			case CosineAlpha: case CosineBeta: case CosineGamma: return TextTransform.LightBlue;
			case MedianA: case MedianB: case MedianC: return TextTransform.Green;
			case SideCSegmentToSideA: case SideCSegmentToSideB: return TextTransform.Gray;
			default: return TextTransform.Violet;
		}
	}

	/**
	 * Names every element of the triangle; colored gives each name its group's colour. The solver
	 * never fills p (it is only a step of Heron's formula, whose hint names its title): its row is
	 * hidden, the name stays for the steps. A figure hides the rows its titles do not name.
	 */
	public static EditorContext createContext(boolean colored)
	{
		EditorContext context = new EditorContext();
		for (TriangleElement2 element : TriangleElement2.values())
		{
			int id = element.ordinal();
			context.addParameter(id, defaultName(id), colored ? colorOf(id) : TextTransform.Tranparent);
			context.getParameter(id).setHidden(element == TriangleElement2.HalfPerimeter);
		}
		return context;
	}

	public static EditorContext createSineTheoremContext(boolean colored)
	{
		return createContext(colored);
	}

	public static EditorContext createCosineTheoremContext(boolean colored)
	{
		return createContext(colored);
	}

	/**
	 * The title of an element, e.g. "Bok a" or "Pole".
	 */
	protected static String titleOf(TriangleElement2 element)
	{
		String[] name = defaultName(element.ordinal());
		String letter = name.length > 2 ? name[2] : name[name.length - 1];
		switch (element)
		{
			case SideA: case SideB: case SideC: return Strings.translate("Bok") + " " + letter;
			case Perimeter: return Strings.translate("Obwód");
			case Area: return Strings.translate("Pole");
			case HeightA: case HeightB: case HeightC: return Strings.translate("Wysokość") + " h" + letter;
			case Alpha: case Beta: case Gamma: return Strings.translate("Kąt") + " " + letter;
			case HalfPerimeter: return Strings.translate("Połowa obwodu");
			case Inradius: return Strings.translate("Promień okręgu wpisanego");
			case Circumradius: return Strings.translate("Promień okręgu opisanego");
			case SineAlpha: case SineBeta: case SineGamma: return Strings.translate("Sinus kąta") + " " + letter;
			case CosineAlpha: case CosineBeta: case CosineGamma: return Strings.translate("Cosinus kąta") + " " + letter;
			case MedianA: case MedianB: case MedianC: return Strings.translate("Środkowa") + " m" + letter;
			default: return Strings.translate("Odcinek boku") + " c" + letter;
		}
	}

	/**
	 * The titles of the listed elements, in that order.
	 */
	protected static LinkedHashMap<Integer, String> titles(TriangleElement2... elements)
	{
		LinkedHashMap<Integer, String> map = new LinkedHashMap<Integer, String>();
		for (TriangleElement2 element : elements)
		{
			map.put(element.ordinal(), titleOf(element));
		}
		return map;
	}

	/**
	 * The general triangle's elements: r, R, the medians and the segments of c are found or taken
	 * once the triangle turns out right, isosceles or equilateral.
	 */
	public static LinkedHashMap<Integer, String> formulas()
	{
		return titles(TriangleElement2.SideA, TriangleElement2.SideB, TriangleElement2.SideC,
				TriangleElement2.HeightA, TriangleElement2.HeightB, TriangleElement2.HeightC,
				TriangleElement2.Alpha, TriangleElement2.Beta, TriangleElement2.Gamma,
				TriangleElement2.Area, TriangleElement2.Perimeter, TriangleElement2.HalfPerimeter,
				TriangleElement2.Inradius, TriangleElement2.Circumradius,
				TriangleElement2.MedianA, TriangleElement2.MedianB, TriangleElement2.MedianC,
				TriangleElement2.SideCSegmentToSideA, TriangleElement2.SideCSegmentToSideB);
	}

	/**
	 * The laws of sines and cosines solve the general triangle with their sines or cosines too.
	 */
	public static LinkedHashMap<Integer, String> sineFormulas()
	{
		return formulasWith(TriangleElement2.SineAlpha, TriangleElement2.SineBeta, TriangleElement2.SineGamma);
	}

	public static LinkedHashMap<Integer, String> cosineFormulas()
	{
		return formulasWith(TriangleElement2.CosineAlpha, TriangleElement2.CosineBeta, TriangleElement2.CosineGamma);
	}

	private static LinkedHashMap<Integer, String> formulasWith(TriangleElement2... elements)
	{
		LinkedHashMap<Integer, String> map = formulas();
		map.putAll(titles(elements));
		return map;
	}

	/**
	 * A context for a sub-triangle that shares the entries (names, links) of the given one.
	 */
	protected static EditorContext copyOf(EditorContext base, EditorContext source)
	{
		if (source != null)
		{
			for (Integer id : source.getIds())
			{
				base.set(id, source.get(id));
			}
		}
		return base;
	}

	// ---------------------------------------------------------------- element relations

	protected static TriangleElement2 el(int id)
	{
		return TriangleElement2.values()[id];
	}

	/** The side opposite an angle (or its sine or cosine); a side stays itself. */
	protected static TriangleElement2 sideOf(TriangleElement2 e)
	{
		switch (e)
		{
			case Alpha: case SineAlpha: case CosineAlpha: case HeightA: case MedianA: case SideA: return TriangleElement2.SideA;
			case Beta: case SineBeta: case CosineBeta: case HeightB: case MedianB: case SideB: return TriangleElement2.SideB;
			default: return TriangleElement2.SideC;
		}
	}

	/** The angle opposite a side (or the angle of a sine or cosine). */
	protected static TriangleElement2 angleOf(TriangleElement2 e)
	{
		return TriangleElement2.values()[TriangleElement2.Alpha.ordinal() + sideOf(e).ordinal()];
	}

	protected static TriangleElement2 heightOf(TriangleElement2 e)
	{
		return TriangleElement2.values()[TriangleElement2.HeightA.ordinal() + sideOf(e).ordinal()];
	}

	protected static TriangleElement2 medianOf(TriangleElement2 e)
	{
		return TriangleElement2.values()[TriangleElement2.MedianA.ordinal() + sideOf(e).ordinal()];
	}

	protected static TriangleElement2 sineOf(TriangleElement2 e)
	{
		return TriangleElement2.values()[TriangleElement2.SineAlpha.ordinal() + sideOf(e).ordinal()];
	}

	protected static TriangleElement2 cosineOf(TriangleElement2 e)
	{
		return TriangleElement2.values()[TriangleElement2.CosineAlpha.ordinal() + sideOf(e).ordinal()];
	}

	/** The two sides other than the side of e, in order (for an angle: the sides that form it). */
	protected static TriangleElement2[] otherSides(TriangleElement2 e)
	{
		int s = sideOf(e).ordinal();
		return new TriangleElement2[] { TriangleElement2.values()[s == 0 ? 1 : 0], TriangleElement2.values()[s == 2 ? 1 : 2] };
	}

	protected static TriangleElement2[] otherAngles(TriangleElement2 e)
	{
		TriangleElement2[] sides = otherSides(e);
		return new TriangleElement2[] { angleOf(sides[0]), angleOf(sides[1]) };
	}

	// ---------------------------------------------------------------- line building

	/**
	 * The shown name of an element: its entry in the context, else the triangle's own name.
	 */
	protected String[] symbol(int id)
	{
		String[] names = this.context != null ? this.context.getSymbol(id) : null;
		return names != null ? names : defaultName(id);
	}

	/**
	 * The element as a variable shown by its name.
	 */
	public Expression getExpression(int id)
	{
		String[] names = this.context != null ? this.context.getNames(id) : null;
		return new Variable(names != null && names.length > 0 ? names[0] : defaultName(id)[0], symbol(id));
	}

	/**
	 * A formula line from parts: an Integer is an element shown by its name (and read by the
	 * line), an Expression a value (in brackets when it is a sum or negative), a String a token,
	 * arrays their items.
	 */
	protected Formula line(Object... parts)
	{
		ArrayList<String> tokens = new ArrayList<String>();
		ArrayList<Integer> ids = new ArrayList<Integer>();
		append(tokens, ids, parts);
		return new Formula(tokens.toArray(new String[0]), ids, -1);
	}

	/**
	 * The line "element = parts", computing the element.
	 */
	protected Formula result(int id, Object... parts)
	{
		Formula formula = line(id, EQ, parts);
		formula.getSourceIds().remove(Integer.valueOf(id));
		formula.setResultId(id);
		return formula;
	}

	protected Polynomial poly(Formula formula)
	{
		// Keeps the ids, so that the Formulas screen lists the parameters a formula names.
		Polynomial polynomial = new Polynomial(formula.toArray());
		polynomial.setSourceIds(formula.getSourceIds());
		polynomial.setResultId(formula.getResultId());
		return polynomial;
	}

	private void append(List<String> tokens, List<Integer> ids, Object part)
	{
		if (part instanceof Integer)
		{
			int id = (Integer) part;
			tokens.addAll(Arrays.asList(symbol(id)));
			if (!ids.contains(id)) ids.add(id);
		}
		else if (part instanceof TriangleElement2)
		{
			append(tokens, ids, ((TriangleElement2) part).ordinal());
		}
		else if (part instanceof Expression)
		{
			tokens.addAll(Arrays.asList(value((Expression) part)));
		}
		else if (part instanceof String)
		{
			tokens.add((String) part);
		}
		else if (part instanceof String[])
		{
			tokens.addAll(Arrays.asList((String[]) part));
		}
		else if (part instanceof Formula)
		{
			tokens.addAll(Arrays.asList(((Formula) part).toArray()));
		}
		else if (part instanceof Object[])
		{
			for (Object item : (Object[]) part) append(tokens, ids, item);
		}
	}

	/**
	 * A value's tokens, bracketed when it is negative or a sum.
	 */
	protected static String[] value(Expression value)
	{
		String[] tokens = withoutApproximation(value.toStrings());
		return isCompound(tokens) ? Symbols.parenthesize(tokens) : tokens;
	}

	/**
	 * The tokens of a rounded value without the leading ≈, which a line shows at its sign.
	 */
	private static String[] withoutApproximation(String[] tokens)
	{
		return isApproximate(tokens) ? Arrays.copyOfRange(tokens, 1, tokens.length) : tokens;
	}

	private static boolean isApproximate(String[] tokens)
	{
		return tokens.length > 1 && tokens[0].trim().equals("\u2248");
	}

	/**
	 * A negative value or a sum or difference outside brackets, e.g. "-2" or "180° - γ".
	 */
	protected static boolean isCompound(String[] tokens)
	{
		if (tokens.length == 0) return false;
		if (tokens[0].trim().startsWith("-")) return true;
		int depth = 0;
		for (int i = 0; i < tokens.length; i++)
		{
			String token = tokens[i].trim();
			if (token.equals("<\\color>")) continue;
			if (token.startsWith("<\\") || token.equals(")")) depth--;
			else if (token.startsWith("<") || token.equals("(")) depth++;
			else if (depth == 0 && i > 0 && (token.equals("+") || token.equals("-") || token.equals("\u2212"))) return true;
		}
		return false;
	}

	protected static Object[] frac(Object numerator, Object denominator)
	{
		return new Object[] { Symbols.FRACTION_BEGIN, Symbols.COUNTER_BEGIN, numerator, Symbols.COUNTER_END,
				Symbols.DENOMINATOR_BEGIN, denominator, Symbols.DENOMINATOR_END, Symbols.FRACTION_END };
	}

	protected static Object[] sqrt(Object x)
	{
		return new Object[] { Symbols.SQRT_BEGIN, x, Symbols.SQRT_END };
	}

	/**
	 * x², with a value that is more than one number bracketed, e.g. (2√3)².
	 */
	protected static Object[] sq(Object x)
	{
		if (x instanceof Expression)
		{
			String[] tokens = value((Expression) x);
			boolean bracketed = tokens.length > 1 && tokens[0].equals("(") && tokens[tokens.length - 1].equals(")");
			if (tokens.length > 1 && !bracketed) return new Object[] { "(", x, ")", Symbols.POW_BEGIN, "2", Symbols.POW_END };
		}
		return new Object[] { x, Symbols.POW_BEGIN, "2", Symbols.POW_END };
	}

	protected static Object[] paren(Object... x)
	{
		return new Object[] { "(", x, ")" };
	}

	protected static Object[] mul(Object... factors)
	{
		Object[] parts = new Object[factors.length * 2 - 1];
		for (int i = 0; i < factors.length; i++)
		{
			parts[i * 2] = factors[i];
			if (i > 0) parts[i * 2 - 1] = TIMES;
		}
		return parts;
	}

	/**
	 * A number times an element or a value: 2R, but 2 · 5 once a value stands there.
	 */
	protected static Object k(String coefficient, Object x)
	{
		if (coefficient.isEmpty()) return x;
		return x instanceof Expression ? mul(coefficient, x) : new Object[] { coefficient, x };
	}

	/**
	 * A function of an angle: sin α, or sin(180° - γ) for an angle named by a difference.
	 */
	/**
	 * A factor written before a bracket: r(2 + √2), but 1 · (2 + √2) once a value stands there.
	 */
	protected static Object juxtapose(Object factor, Object x)
	{
		return holdsValue(factor) ? mul(factor, x) : new Object[] { factor, x };
	}

	private static boolean holdsValue(Object part)
	{
		if (part instanceof Expression) return true;
		if (part instanceof Object[])
		{
			for (Object item : (Object[]) part)
			{
				if (holdsValue(item)) return true;
			}
		}
		return false;
	}

	protected Object[] fn(TrigFunction.Kind kind, Object argument)
	{
		String name = kind == TrigFunction.Kind.Sin ? Symbols.SIN : kind == TrigFunction.Kind.Cos ? Symbols.COS : kind == TrigFunction.Kind.Tg ? Symbols.TG : Symbols.CTG;
		if (argument instanceof Integer)
		{
			String[] symbol = symbol((Integer) argument);
			if (isCompound(symbol)) return new Object[] { name, paren(argument) };
		}
		return new Object[] { name, " ", argument };
	}

	protected Object[] sin(Object argument)
	{
		return fn(TrigFunction.Kind.Sin, argument);
	}

	protected Object[] cos(Object argument)
	{
		return fn(TrigFunction.Kind.Cos, argument);
	}

	protected static Object[] degrees(long value)
	{
		return new Object[] { String.valueOf(value), DEGREES };
	}

	/**
	 * The function of an angle as a number: exact for the angles whose values are roots (e.g.
	 * sin 60° = √3/2), else rounded to four places. With numeric false it stays written as a
	 * function of the angle.
	 */
	protected Object[] trigValue(TrigFunction.Kind kind, Expression angle, boolean numeric)
	{
		if (!numeric) return fn(kind, angle);
		double v = TrigFunction.apply(kind, angle.getValue());
		String sign = "-";
		double a = Math.abs(v);
		Object shown;
		if (MathUtils.isClose(a, Math.rint(a))) shown = String.valueOf((long) Math.rint(a));
		else if (MathUtils.isClose(a, 0.5)) shown = frac("1", "2");
		else if (MathUtils.isClose(a, Math.sqrt(2) / 2)) shown = frac(sqrt("2"), "2");
		else if (MathUtils.isClose(a, Math.sqrt(3) / 2)) shown = frac(sqrt("3"), "2");
		else if (MathUtils.isClose(a, Math.sqrt(3))) shown = sqrt("3");
		else if (MathUtils.isClose(a, Math.sqrt(3) / 3)) shown = frac(sqrt("3"), "3");
		else shown = MathUtils.format(Math.round(a * 10000) / 10000.0);
		return v < 0 ? paren(sign, shown) : new Object[] { shown };
	}

	// ---------------------------------------------------------------- result lines

	/**
	 * "element = value", the value worked out (the substitution line before it keeps the terms).
	 */
	public String[] resultLine(int id, Expression value)
	{
		value = value.clone();
		value.simplify();
		String[] tokens = value.toStrings();
		if (isApproximate(tokens)) return line(id, APPROX, withoutApproximation(tokens)).toArray();
		return result(id, (Object) tokens).toArray();
	}

	public String[] resultLines(int id, Expression value) { return resultLine(id, value); }
	public String[] resultStep(int id, Expression value) { return resultLine(id, value); }
	public String[] resultSteps(int id, Expression value) { return resultLine(id, value); }
	public String[] buildAttrs(int id, Expression value) { return resultLine(id, value); }
	public String[] formatValue(int id, Expression value) { return resultLine(id, value); }
	public String[] formatEquation(int id, Expression value) { return resultLine(id, value); }
	public String[] formulaFor(int id, Expression value) { return resultLine(id, value); }
	public String[] describeValue(int id, Expression value) { return resultLine(id, value); }
	public String[] equation(int id, Expression value) { return resultLine(id, value); }

	/**
	 * The element's name alone, the line that opens its calculation.
	 */
	public Formula describeElement(int id)
	{
		return line(id);
	}

	/**
	 * "left = right" from two token lines.
	 */
	public String[] equation(String[] left, String[] right)
	{
		return line(left, EQ, right).toArray();
	}

	public String[] formatExpression(String[] left, String[] right) { return equation(left, right); }
	public String[] symbolEquation(String[] left, String[] right) { return equation(left, right); }

	/**
	 * "name = value".
	 */
	public String[] valueEquation(String[] left, Expression value)
	{
		return line(left, EQ, value).toArray();
	}

	/**
	 * "left = value" with a value written before or after it is evaluated; note, when given, ends
	 * the line.
	 */
	public Formula substitutionLines(String[] left, Expression value, String note, boolean approximate)
	{
		return line(left, approximate ? APPROX : EQ, value, note != null ? new Object[] { " ", note } : null);
	}

	public Formula evaluatedLines(String[] left, Expression value) { return substitutionLines(left, value, null, false); }

	/**
	 * "function of the angle = value", e.g. cos α = 0,8.
	 */
	public Formula valueSteps(int id, Expression value, String function)
	{
		return line(function, " ", angleOf(el(id)).ordinal(), EQ, value);
	}

	// ---------------------------------------------------------------- angle sum

	public Polynomial angleSum()
	{
		return poly(line(TriangleElement2.Alpha.ordinal(), PLUS, TriangleElement2.Beta.ordinal(), PLUS, TriangleElement2.Gamma.ordinal(), EQ, degrees(180)));
	}

	/**
	 * The angle from the other two: γ = 180° - α - β.
	 */
	public Formula angleSumTitle(int angle)
	{
		TriangleElement2[] others = otherAngles(el(angle));
		return angleSumSubstitution(angle, null, null, others[0].ordinal(), others[1].ordinal());
	}

	public Formula angleSumSubstitution(int angle, Expression first, Expression second)
	{
		TriangleElement2[] others = otherAngles(el(angle));
		return angleSumSubstitution(angle, first, second, others[0].ordinal(), others[1].ordinal());
	}

	protected Formula angleSumSubstitution(int angle, Expression first, Expression second, int firstId, int secondId)
	{
		return result(angle, degrees(180), MINUS, first != null ? first : (Object) firstId, MINUS, second != null ? second : (Object) secondId);
	}

	// ---------------------------------------------------------------- perimeter

	public Formula perimeterFormula()
	{
		return perimeterSubstitution(null, null, null);
	}

	public Polynomial perimeter()
	{
		return poly(perimeterFormula());
	}

	public Formula perimeterSubstitution(Expression a, Expression b, Expression c)
	{
		return result(TriangleElement2.Perimeter.ordinal(), or(a, 0), PLUS, or(b, 1), PLUS, or(c, 2));
	}

	/**
	 * The perimeter equation with values and unknowns, for the equation solver.
	 */
	public Formula perimeterEquation(Expression a, Expression b, Expression c, Expression perimeter)
	{
		return line(or(perimeter, TriangleElement2.Perimeter), EQ, or(a, 0), PLUS, or(b, 1), PLUS, or(c, 2));
	}

	/**
	 * A side from the perimeter and the other two sides: a = Obw - b - c.
	 */
	public Formula perimeterSideFormula(int side)
	{
		return perimeterSideSubstitution(side, null, null, null);
	}

	public Formula perimeterSideSubstitution(int side, Expression perimeter, Expression first, Expression second)
	{
		TriangleElement2[] others = otherSides(el(side));
		return result(side, or(perimeter, TriangleElement2.Perimeter.ordinal()), MINUS, or(first, others[0].ordinal()), MINUS, or(second, others[1].ordinal()));
	}

	public Formula halfPerimeterFormula()
	{
		return semiperimeterSubstitution(null, null, null);
	}

	public Formula semiperimeterSubstitution(Expression a, Expression b, Expression c)
	{
		return result(TriangleElement2.HalfPerimeter.ordinal(), frac(new Object[] { or(a, 0), PLUS, or(b, 1), PLUS, or(c, 2) }, "2"));
	}

	/**
	 * The value, or the element's name when there is none.
	 */
	protected static Object or(Expression value, int id)
	{
		return value != null ? value : (Object) Integer.valueOf(id);
	}

	protected static Object or(Expression value, TriangleElement2 element)
	{
		return or(value, element.ordinal());
	}

	// ---------------------------------------------------------------- area

	/**
	 * P = a·h_a / 2 for a side.
	 */
	public Formula areaFormula(int side)
	{
		return areaSubstitution(side, null, null);
	}

	public Polynomial areaFromSide(int side)
	{
		return poly(areaFormula(side));
	}

	public Formula areaSubstitution(int side, Expression sideValue, Expression height)
	{
		return result(TriangleElement2.Area.ordinal(), frac(mul(or(sideValue, side), or(height, heightOf(el(side)))), "2"));
	}

	/**
	 * A side from the area and its height: a = 2P / h_a.
	 */
	public Formula sideFromAreaFormula(int side)
	{
		return sideFromAreaSubstitution(side, null, null);
	}

	public Formula sideFromAreaSubstitution(int side, Expression area, Expression height)
	{
		return result(side, frac(mul("2", or(area, TriangleElement2.Area)), or(height, heightOf(el(side)))));
	}

	/**
	 * A height from the area and its side: h_a = 2P / a.
	 */
	public Formula heightFormula(int height)
	{
		return heightSubstitution(height, null, null);
	}

	public Formula heightSubstitution(int height, Expression area, Expression side)
	{
		return result(height, frac(mul("2", or(area, TriangleElement2.Area)), or(side, sideOf(el(height)))));
	}

	/**
	 * P = ½·b·c·sin α for an angle and the two sides that form it.
	 */
	public Formula areaByAngleFormula(int angle)
	{
		return areaByAngleSubstitution(angle, null, null, null);
	}

	public Polynomial areaFromAngle(int angle)
	{
		return poly(areaByAngleFormula(angle));
	}

	public Formula areaByAngleSubstitution(int angle, Expression first, Expression second, Expression angleValue)
	{
		TriangleElement2[] sides = otherSides(el(angle));
		return result(TriangleElement2.Area.ordinal(), frac("1", "2"), TIMES, mul(or(first, sides[0]), or(second, sides[1]), sin(or(angleValue, angleOf(el(angle))))));
	}

	public Formula heronFormula()
	{
		return heronSubstitution(null, null, null, null);
	}

	public Polynomial heronArea()
	{
		return poly(heronFormula());
	}

	/**
	 * Heron's formula with the half perimeter it uses.
	 */
	public Formula heronTitle()
	{
		return line(heronFormula(), ", ", halfPerimeterFormula());
	}

	public Formula heronSubstitution(Expression a, Expression b, Expression c, Expression halfPerimeter)
	{
		Object p = or(halfPerimeter, TriangleElement2.HalfPerimeter);
		return result(TriangleElement2.Area.ordinal(), sqrt(mul(p, paren(p, MINUS, or(a, 0)), paren(p, MINUS, or(b, 1)), paren(p, MINUS, or(c, 2)))));
	}

	/**
	 * Heron's formula squared, the form solved for a side: P² = p(p - a)(p - b)(p - c).
	 */
	public Formula heronSolvedFormula()
	{
		return heronEquation(null, null, null, null, null);
	}

	public Formula heronEquation(Expression a, Expression b, Expression c, Expression halfPerimeter, Expression area)
	{
		Object p = or(halfPerimeter, TriangleElement2.HalfPerimeter);
		return line(sq(or(area, TriangleElement2.Area)), EQ, mul(p, paren(p, MINUS, or(a, 0)), paren(p, MINUS, or(b, 1)), paren(p, MINUS, or(c, 2))));
	}

	/**
	 * P = abc / 4R.
	 */
	public Formula circumradiusAreaFormula()
	{
		return circumradiusAreaSubstitution(null, null, null, null);
	}

	public Polynomial areaFromRadius()
	{
		return poly(circumradiusAreaFormula());
	}

	public Formula circumradiusAreaSubstitution(Expression a, Expression b, Expression c, Expression circumradius)
	{
		return result(TriangleElement2.Area.ordinal(), frac(mul(or(a, 0), or(b, 1), or(c, 2)), mul("4", or(circumradius, TriangleElement2.Circumradius))));
	}

	// ---------------------------------------------------------------- law of sines

	/**
	 * a / sin α = b / sin β = c / sin γ = 2R.
	 */
	public Formula sineRule()
	{
		return line(frac(0, sin(TriangleElement2.Alpha.ordinal())), EQ, frac(1, sin(TriangleElement2.Beta.ordinal())), EQ,
				frac(2, sin(TriangleElement2.Gamma.ordinal())), EQ, "2", TriangleElement2.Circumradius.ordinal());
	}

	/**
	 * The law of sines for two sides: a / sin α = b / sin β.
	 */
	public Formula sineRuleHeader(int side, int knownSide)
	{
		return line(frac(side, sin(angleOf(el(side)).ordinal())), EQ, frac(knownSide, sin(angleOf(el(knownSide)).ordinal())));
	}

	public Formula sineLawStep(int side, int otherSide) { return sineRuleHeader(side, otherSide); }

	/**
	 * The side from the law of sines: a = b·sin α / sin β.
	 */
	public Formula sineRuleFormula(int side, int knownSide)
	{
		return sineRuleSubstitution(side, knownSide, null, null, null);
	}

	public Formula sineRuleSubstitution(int side, int knownSide, Expression knownSideValue, Expression angle, Expression knownAngle)
	{
		return result(side, frac(mul(or(knownSideValue, knownSide), sin(or(angle, angleOf(el(side))))), sin(or(knownAngle, angleOf(el(knownSide))))));
	}

	/**
	 * The same with the sines worked out.
	 */
	public Formula sineRuleEvaluation(int side, int knownSide, Expression knownSideValue, Expression angle, Expression knownAngle, boolean numeric)
	{
		return result(side, frac(mul(knownSideValue, trigValue(TrigFunction.Kind.Sin, angle, numeric)), trigValue(TrigFunction.Kind.Sin, knownAngle, numeric)));
	}

	/**
	 * The side from the law of sines with the sines given: a = b·sin α / sin β, sines as values.
	 */
	public Formula sineRuleSubstitutionWithSines(int side, int knownSide, Expression knownSideValue, Expression sine, Expression knownSine)
	{
		return result(side, frac(mul(knownSideValue, sine), knownSine));
	}

	/**
	 * A sine from the law of sines: sin α = a·sin β / b.
	 */
	public Formula sineLawSolvedStep(int sine, int knownSine)
	{
		return sineLawSubstitutionStep(sine, knownSine, null, null, null);
	}

	public Formula sineLawSubstitutionStep(int sine, int knownSine, Expression side, Expression knownSide, Expression knownSineValue)
	{
		return result(sine, frac(mul(or(side, sideOf(el(sine))), or(knownSineValue, knownSine)), or(knownSide, sideOf(el(knownSine)))));
	}

	/**
	 * A side from the circumradius: a / sin α = 2R.
	 */
	public Formula sideByCircumradiusTitle(int side)
	{
		return line(frac(side, sin(angleOf(el(side)).ordinal())), EQ, "2", TriangleElement2.Circumradius.ordinal());
	}

	public Formula circumradiusHeader(int side) { return sideByCircumradiusTitle(side); }
	public Formula circumradiusData(int side) { return sideByCircumradiusTitle(side); }

	/**
	 * a = 2R·sin α.
	 */
	public Formula sideByCircumradiusFormula(int side)
	{
		return sideByCircumradiusSubstitution(side, null, null);
	}

	public Formula sideByCircumradiusSubstitution(int side, Expression angle, Expression circumradius)
	{
		return result(side, mul("2", or(circumradius, TriangleElement2.Circumradius), sin(or(angle, angleOf(el(side))))));
	}

	public Formula sideByCircumradiusEvaluation(int side, Expression angle, Expression circumradius, boolean numeric)
	{
		return result(side, mul("2", circumradius, trigValue(TrigFunction.Kind.Sin, angle, numeric)));
	}

	/**
	 * a = 2R·sin α with the sine as the element.
	 */
	public Formula sideBySineFormula(int side)
	{
		return result(side, mul("2", TriangleElement2.Circumradius.ordinal(), sineOf(el(side)).ordinal()));
	}

	public Formula sideBySineDerivation(int side)
	{
		return line(frac(side, sineOf(el(side)).ordinal()), EQ, "2", TriangleElement2.Circumradius.ordinal());
	}

	public Formula sideBySineSubstitution(int side, Expression sine, Expression circumradius)
	{
		return result(side, mul("2", circumradius, sine));
	}

	/**
	 * A sine from its side and the circumradius: sin α = a / 2R.
	 */
	public Formula sineFormula(int sine)
	{
		return sineFormulaWithValues(sine, null, null);
	}

	public Formula sineFormulaWithValues(int sine, Expression side, Expression circumradius)
	{
		return result(sine, frac(or(side, sideOf(el(sine))), mul("2", or(circumradius, TriangleElement2.Circumradius))));
	}

	/**
	 * R = a / 2 sin α.
	 */
	public Formula circumradiusFormula(int side)
	{
		return circumradiusSubstitution(side, null, null);
	}

	public Formula circumradiusSubstitution(int side, Expression sideValue, Expression angle)
	{
		return result(TriangleElement2.Circumradius.ordinal(), frac(or(sideValue, side), mul("2", sin(or(angle, angleOf(el(side)))))));
	}

	public Formula circumradiusResult(int side, Expression sideValue, Expression angle, boolean numeric)
	{
		return result(TriangleElement2.Circumradius.ordinal(), frac(sideValue, mul("2", trigValue(TrigFunction.Kind.Sin, angle, numeric))));
	}

	// ---------------------------------------------------------------- law of cosines

	/**
	 * a² = b² + c² - 2bc·cos α for the side opposite the angle.
	 */
	public Formula cosineRuleForSide(int side)
	{
		return cosineLawSubstitution(side, null, null, null);
	}

	public Formula cosineRule() { return cosineRuleForSide(TriangleElement2.SideA.ordinal()); }
	public Formula cosineLawHeader(int side) { return cosineRuleForSide(side); }

	/**
	 * For the side facing an angle, the law of cosines: the solver's "sine rule" for two sides and
	 * an angle facing one of them (the case with up to two solutions) solves this equation.
	 */
	public Formula sineRuleFormula(int angle) { return cosineRuleForSide(sideOf(el(angle)).ordinal()); }

	public Formula cosineLawSubstitution(int side, Expression first, Expression second, Expression angle)
	{
		TriangleElement2[] others = otherSides(el(side));
		Object b = or(first, others[0]), c = or(second, others[1]);
		return line(sq(side), EQ, sq(b), PLUS, sq(c), MINUS, mul("2", b, c, cos(or(angle, angleOf(el(side))))));
	}

	/**
	 * The same worked out: a = √(b² + c² - 2bc·cos α) with the cosine as a number.
	 */
	public Formula cosineLawEvaluation(int side, Expression first, Expression second, Expression angle, boolean numeric)
	{
		return result(side, sqrt(new Object[] { sq(first), PLUS, sq(second), MINUS, mul("2", first, second, trigValue(TrigFunction.Kind.Cos, angle, numeric)) }));
	}

	/**
	 * The law of cosines with the cosine as the element: a² = b² + c² - 2bc·cos α.
	 */
	public Formula cosineValueLawHeader(int side)
	{
		return cosineValueLawSubstitution(side, null, null, null);
	}

	public Formula cosineValueLawSubstitution(int side, Expression first, Expression second, Expression cosine)
	{
		TriangleElement2[] others = otherSides(el(side));
		Object b = or(first, others[0]), c = or(second, others[1]);
		return line(sq(side), EQ, sq(b), PLUS, sq(c), MINUS, mul("2", b, c, or(cosine, cosineOf(el(side)))));
	}

	/**
	 * The law of cosines written for the cosine of an angle: cos α = (b² + c² - a²) / 2bc.
	 */
	public Formula cosineRuleForAngle(int angle)
	{
		return cosineRuleSubstitution(angle, null, null, null);
	}

	public Formula cosineRuleFormula(int angle) { return cosineRuleForAngle(angle); }
	public Formula markingSteps(int angle) { return cosineRuleForAngle(angle); }

	/**
	 * The same with the sides put in; first and second form the angle, opposite faces it.
	 */
	public Formula cosineRuleSubstitution(int angle, Expression first, Expression second, Expression opposite)
	{
		TriangleElement2 element = el(angle);
		TriangleElement2[] others = otherSides(element);
		Object b = or(first, others[0]), c = or(second, others[1]);
		return line(cos(angleOf(element).ordinal()), EQ, frac(new Object[] { sq(b), PLUS, sq(c), MINUS, sq(or(opposite, sideOf(element))) }, mul("2", b, c)));
	}

	public Formula cosineRuleSteps(int angle, Expression first, Expression second, Expression opposite) { return cosineRuleSubstitution(angle, first, second, opposite); }

	/**
	 * The law of cosines for the side opposite the angle as an equation: values where given,
	 * unknown sides by name (plain, for the equation solver, when equation is true). With two
	 * sides and the angle facing the shorter one it is a quadratic with both solutions.
	 */
	public Equation sineRuleSubstitution(int angle, Expression opposite, Expression first, Expression second, Expression angleValue, boolean equation)
	{
		TriangleElement2 side = sideOf(el(angle));
		TriangleElement2[] others = otherSides(side);
		Object a = unknown(opposite, side, equation), b = unknown(first, others[0], equation), c = unknown(second, others[1], equation);
		return new Equation(line(sq(a), EQ, sq(b), PLUS, sq(c), MINUS, mul("2", b, c, cos(angleValue))));
	}

	private Object unknown(Expression value, TriangleElement2 element, boolean plain)
	{
		if (value != null) return value;
		String[] names = plain && this.context != null ? this.context.getNames(element.ordinal()) : null;
		return names != null ? names : Integer.valueOf(element.ordinal());
	}

	/**
	 * A formula line that is an equation, whose tokens the equation solver reads.
	 */
	public static class Equation extends Formula
	{
		public Equation(Formula formula)
		{
			super(formula.toArray(), formula.getSourceIds(), formula.getResultId());
		}

		public String[] getEquation()
		{
			return toArray();
		}
	}
}
