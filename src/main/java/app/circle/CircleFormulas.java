/*
 * Builds the displayed formulas and token lines for circle exercises. These cover the centre from
 * the general coefficients, the radius, the centre-radius equation, the product form through point
 * A, and point coordinates. Every quantity is addressed by a CircleParameter ordinal. The static
 * factories produce the label map and the EditorContext of symbols and colours that the
 * constructor then receives. Each build…With method lays out a fixed token sequence in a
 * FormulaBuilder bound to that context, and puts only its non-null expressions into a map keyed by
 * ordinal. The plain build… variants pass all nulls, so builder.build gets null and the formula
 * keeps its symbols. The String[] helpers join already rendered tokens into "left = right",
 * comparison or step lines.
 */
package app.circle;

import app.calc.engine.BaseExercise;
import app.calc.engine.EditorContext;
import app.calc.engine.Formula;
import app.calc.engine.Parameter;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.FormatRule;
import app.calc.engine.formula.FormulaBuilder;
import app.calc.engine.formula.Symbols;
import util.Strings;
import app.calc.engine.ComparisonOperator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class CircleFormulas extends BaseExercise
{
	/**
	 * Holds the x symbol as a Parameter; created in initInputs, which the constructor always runs,
	 * so getRootInputs can read it after construction.
	 */
	private Parameter rootInput;
	/**
	 * Holds the y symbol as a Parameter; unlike rootInput, initInputs does not register it on the
	 * editor context.
	 */
	private Parameter discriminantInput;

	private String yName = Strings.translate("y");
	private String xName = Strings.translate("x");

	/**
	 * editorContext must be assigned before initInputs runs, because initInputs calls addParameter
	 * on it to register Root0.
	 */
	public CircleFormulas(EditorContext editorContext, LinkedHashMap<Integer, String> parameterLabels)
	{
		this.editorContext = editorContext;
		this.labels = parameterLabels;

		initInputs();
	}

	/**
	 * Keys are CircleParameter ordinals, and the LinkedHashMap keeps them in insertion order.
	 * Root0, Root1, Root2, MidpointX and MidpointY get no entry here, so a label lookup for them
	 * finds nothing in this map.
	 */
	public static LinkedHashMap<Integer, String> createParameterLabels()
	{
		LinkedHashMap<Integer, String> labels = new LinkedHashMap<>();

		labels.put(CircleParameter.CoefficientA.ordinal(), Strings.translate("Współrzędna x środka okręgu"));
		labels.put(CircleParameter.CoefficientB.ordinal(), Strings.translate("Współrzędna y środka okręgu"));
		labels.put(CircleParameter.Radius.ordinal(), Strings.translate("Promień"));
		labels.put(CircleParameter.PointAX.ordinal(), Strings.translate("Współrzędna x punktu") + " A");
		labels.put(CircleParameter.PointAY.ordinal(), Strings.translate("Współrzędna y punktu") + " A");
		labels.put(CircleParameter.PointBX.ordinal(), Strings.translate("Współrzędna x punktu") + " B");
		labels.put(CircleParameter.PointBY.ordinal(), Strings.translate("Współrzędna y punktu") + " B");
		labels.put(CircleParameter.CoefficientGeneralA.ordinal(), Strings.translate("Współczynnik") + " I");
		labels.put(CircleParameter.CoefficientGeneralB.ordinal(), Strings.translate("Współczynnik") + " II");
		labels.put(CircleParameter.CoefficientGeneralC.ordinal(), Strings.translate("Współczynnik") + " III");
		labels.put(CircleParameter.Diameter.ordinal(), Strings.translate("Średnica"));
		labels.put(CircleParameter.Area.ordinal(), Strings.translate("Pole"));
		labels.put(CircleParameter.Perimeter.ordinal(), Strings.translate("Obwód"));

		// PointX and PointY are the running coordinates of the circle and general equations, so
		// they are labelled as argument and value rather than as a named point.
		labels.put(CircleParameter.PointX.ordinal(), Strings.translate("Argument"));
		labels.put(CircleParameter.PointY.ordinal(), Strings.translate("Wartość"));
		labels.put(CircleParameter.Midpoint.ordinal(), Strings.translate("Środek okręgu"));

		return labels;
	}

	/**
	 * Each parameter gets its symbol as a token array plus a colour. Subscripted symbols are split
	 * into base, open-subscript marker, subscript text and close-subscript marker. Centre
	 * coordinates and a, b share orange; general coefficients share light blue; roots and x, y
	 * share red; named points share light green; derived measures share blue.
	 */
	public static EditorContext createParameterTable()
	{
		EditorContext editorContext = new EditorContext();

		editorContext.addParameter(CircleParameter.CoefficientA.ordinal(), new String[]{Strings.translate("a")}, ColorPalette.getOrange());
		editorContext.addParameter(CircleParameter.CoefficientB.ordinal(), new String[]{Strings.translate("b")}, ColorPalette.getOrange());
		editorContext.addParameter(CircleParameter.CoefficientGeneralA.ordinal(), new String[]{Strings.translate("A")}, ColorPalette.getLightBlue());
		editorContext.addParameter(CircleParameter.CoefficientGeneralB.ordinal(), new String[]{Strings.translate("B")}, ColorPalette.getLightBlue());
		editorContext.addParameter(CircleParameter.CoefficientGeneralC.ordinal(), new String[]{Strings.translate("C")}, ColorPalette.getLightBlue());
		editorContext.addParameter(CircleParameter.Radius.ordinal(), new String[]{"r"}, ColorPalette.getOrange());
		editorContext.addParameter(CircleParameter.Root0.ordinal(), new String[]{Strings.translate("x"), Symbols.openSubscript, "0", Symbols.closeSubscript}, ColorPalette.getRed2());
		editorContext.addParameter(CircleParameter.Root1.ordinal(), new String[]{Strings.translate("x₁")}, ColorPalette.getRed2());
		editorContext.addParameter(CircleParameter.Root2.ordinal(), new String[]{Strings.translate("x₂")}, ColorPalette.getRed2());
		editorContext.addParameter(CircleParameter.PointX.ordinal(), new String[]{Strings.translate("x")}, ColorPalette.getRed2());
		editorContext.addParameter(CircleParameter.PointY.ordinal(), new String[]{Strings.translate("y")}, ColorPalette.getRed2());
		editorContext.addParameter(CircleParameter.PointAX.ordinal(), new String[]{Strings.translate("x"), Symbols.openSubscript, "A", Symbols.closeSubscript}, ColorPalette.getLightGreen());
		editorContext.addParameter(CircleParameter.PointAY.ordinal(), new String[]{Strings.translate("y"), Symbols.openSubscript, "A", Symbols.closeSubscript}, ColorPalette.getLightGreen());
		editorContext.addParameter(CircleParameter.PointBX.ordinal(), new String[]{Strings.translate("x"), Symbols.openSubscript, "B", Symbols.closeSubscript}, ColorPalette.getLightGreen());
		editorContext.addParameter(CircleParameter.PointBY.ordinal(), new String[]{Strings.translate("y"), Symbols.openSubscript, "B", Symbols.closeSubscript}, ColorPalette.getLightGreen());
		editorContext.addParameter(CircleParameter.MidpointX.ordinal(), new String[]{Strings.translate("x"), Symbols.openSubscript, "S", Symbols.closeSubscript}, ColorPalette.getLightGreen());
		editorContext.addParameter(CircleParameter.MidpointY.ordinal(), new String[]{Strings.translate("y"), Symbols.openSubscript, "S", Symbols.closeSubscript}, ColorPalette.getLightGreen());
		editorContext.addParameter(CircleParameter.Diameter.ordinal(), new String[]{Strings.translate("d")}, ColorPalette.getBlue());
		editorContext.addParameter(CircleParameter.Area.ordinal(), new String[]{Strings.translate("P")}, ColorPalette.getBlue());
		editorContext.addParameter(CircleParameter.Perimeter.ordinal(), new String[]{Strings.translate("Obw")}, ColorPalette.getBlue());

		editorContext.addParameter(CircleParameter.Midpoint.ordinal(), new String[]{Strings.translate("S")}, ColorPalette.getLightGreen());

		return editorContext;
	}

	/**
	 * Gives "A" for either coordinate of point A and "B" for either coordinate of point B. Any
	 * other index, whether a point or not, falls through to "S".
	 */
	private String getPointParameterName(int paramIndex)
	{
		String name;
		if (paramIndex == (CircleParameter.PointAX.ordinal()) || paramIndex == (CircleParameter.PointAY.ordinal()))
		{
			name = "A";
		}
		else if (paramIndex == (CircleParameter.PointBX.ordinal()) || paramIndex == (CircleParameter.PointBY.ordinal()))
		{
			name = "B";
		}
		else
		{
			name = "S";
		}
		return name;
	}

	public Formula buildEquationLine(int paramIndex)
	{
		return buildEquationLineWith(paramIndex, null);
	}

	/**
	 * Writes the centre coordinate as the label, "=", a minus sign, then the matching general
	 * coefficient placed with the 2 inside the fraction markers. CoefficientA reads
	 * CoefficientGeneralA and CoefficientB reads CoefficientGeneralB. For any other index
	 * parameterIndex stays -1, so both the value slot and a given expression's map key are -1.
	 */
	public Formula buildEquationLineWith(int paramIndex, Expression expression)
	{
		FormulaBuilder builder = new FormulaBuilder(editorContext);

		// general-form coefficient from which the requested midpoint coordinate is derived
		int parameterIndex = -1;

		if (paramIndex == CircleParameter.CoefficientA.ordinal())
		{
			parameterIndex = CircleParameter.CoefficientGeneralA.ordinal();
		}
		else if (paramIndex == CircleParameter.CoefficientB.ordinal())
		{
			parameterIndex = CircleParameter.CoefficientGeneralB.ordinal();
		}

		builder.appendName(getLabel(paramIndex));
		builder.appendText(" = ");
		builder.appendText(Symbols.minus);

		// NotDisplay keeps the coefficient without parentheses even when it is negative or
		// compound, since the fraction markers already delimit it.
		builder.appendValue(Symbols.plusMinus, parameterIndex, FormatRule.ParenMode.NotDisplay);
		builder.appendText(Symbols.openParen);
		builder.appendText(Symbols.closeParen);
		builder.appendText("2");
		builder.appendText(Symbols.fractionBar);
		builder.appendText(Symbols.fractionEnd);

		// Stays null when no expression is given, so build shows the coefficient symbol; otherwise
		// the single entry substitutes the coefficient at the same key used by appendValue above.
		HashMap<Integer, Expression> valueTable = null;

		if (expression != null)
		{
			valueTable = new HashMap<>();
			valueTable.put(parameterIndex, expression);
		}

		return builder.build(valueTable);
	}

	public Formula buildGeneralLineEquation()
	{
		return buildGeneralLineEquationWith(null, null, null);
	}

	/**
	 * Lays out the general form from x and y, then "− A·x − B·y + C = 0", with A, B and C being
	 * the three general coefficients. Only the coefficients can be substituted; x and y always
	 * stay symbolic because no argument maps to PointX or PointY.
	 */
	public Formula buildGeneralLineEquationWith(Expression expressionA, Expression expressionB, Expression expressionC)
	{
		FormulaBuilder builder = new FormulaBuilder(editorContext);

		// IfNotNaturalOrPI and IfNotSimpleOrRoot are FormatRule modes applied per value slot; the
		// coefficient slots and their products with x and y use IfNotSimpleOrRoot.
		builder.appendValue("", CircleParameter.PointX.ordinal(), FormatRule.ParenMode.IfNotNaturalOrPI);
		builder.appendSpace(2);
		builder.appendValue("+", CircleParameter.PointY.ordinal(), FormatRule.ParenMode.IfNotNaturalOrPI);
		builder.appendSpace(2);
		builder.appendValue("-", CircleParameter.CoefficientGeneralA.ordinal(), FormatRule.ParenMode.IfNotSimpleOrRoot);
		builder.appendValue("*", CircleParameter.PointX.ordinal(), FormatRule.ParenMode.IfNotSimpleOrRoot);
		builder.appendValue(" - ", CircleParameter.CoefficientGeneralB.ordinal(), FormatRule.ParenMode.IfNotSimpleOrRoot);
		builder.appendValue("*", CircleParameter.PointY.ordinal(), FormatRule.ParenMode.IfNotSimpleOrRoot);
		builder.appendValue(" + ", CircleParameter.CoefficientGeneralC.ordinal(), FormatRule.ParenMode.IfNotSimpleOrRoot);
		builder.appendText(" = ");
		builder.appendText("0");

		HashMap<Integer, Expression> values = null;

		// Only non-null coefficients are put into the map, so a caller can substitute one
		// coefficient and leave the others as symbols; with all three null, build gets null.
		if (expressionA != null || expressionB != null || expressionC != null)
		{
			values = new HashMap<>();

			if (expressionA != null)
			{
				values.put(CircleParameter.CoefficientGeneralA.ordinal(), expressionA);
			}
			if (expressionB != null)
			{
				values.put(CircleParameter.CoefficientGeneralB.ordinal(), expressionB);
			}
			if (expressionC != null)
			{
				values.put(CircleParameter.CoefficientGeneralC.ordinal(), expressionC);
			}
		}

		return builder.build(values);
	}

	public Formula buildPointCoordinatesLine(int paramIndex)
	{
		return buildPointCoordinatesLineWith(paramIndex, null, null);
	}

	/**
	 * PointAX selects (xA, yA) and PointBX selects (xB, yB). Every other index, including PointAY
	 * and PointBY, falls to the centre (a, b). So passing PointAY shows the centre, not point A.
	 */
	public Formula buildPointCoordinatesLineWith(int paramIndex, Expression expressionX, Expression expressionY)
	{
		int firstIndex;
		int secondIndex;

		if (paramIndex == CircleParameter.PointAX.ordinal())
		{
			firstIndex = CircleParameter.PointAX.ordinal();
			secondIndex = CircleParameter.PointAY.ordinal();
		}
		else if (paramIndex == CircleParameter.PointBX.ordinal())
		{
			firstIndex = CircleParameter.PointBX.ordinal();
			secondIndex = CircleParameter.PointBY.ordinal();
		}
		else
		{
			firstIndex = CircleParameter.CoefficientA.ordinal();
			secondIndex = CircleParameter.CoefficientB.ordinal();
		}

		FormulaBuilder builder = new FormulaBuilder(editorContext);

		// The centre line is named by its Midpoint label (S). Points A and B get a plain letter;
		// here getPointParameterName only sees PointAX or PointBX, so it returns "A" or "B".
		if (firstIndex == CircleParameter.CoefficientA.ordinal())
		{
			builder.appendName(getLabel(CircleParameter.Midpoint.ordinal()));
		}
		else
		{
			builder.appendText(getPointParameterName(paramIndex));
		}
		builder.appendText(" = ");
		builder.appendValue("(", firstIndex, FormatRule.ParenMode.NotDisplay);
		builder.appendValue(",  ", secondIndex, FormatRule.ParenMode.NotDisplay);
		builder.appendText(")");

		HashMap<Integer, Expression> values = null;
		// expressionX goes to the first coordinate and expressionY to the second, whichever pair
		// was chosen above. For example paramIndex PointBX with both given fills PointBX and
		// PointBY.
		if (expressionX != null || expressionY != null)
		{
			values = new HashMap<>();
			if (expressionX != null)
			{
				values.put(firstIndex, expressionX);
			}
			if (expressionY != null)
			{
				values.put(secondIndex, expressionY);
			}
		}

		return builder.build(values);
	}

	public Formula buildRadiusFormula()
	{
		return buildRadiusFormulaWith(null, null, null);
	}

	/**
	 * Writes r as a root over three terms. The first two are each the same
	 * minus-coefficient-over-2 block used by buildEquationLineWith, for CoefficientGeneralA and
	 * CoefficientGeneralB, and C is subtracted last before the closing radius marker. Passing the
	 * same expressions to both methods keeps the centre and radius lines consistent.
	 */
	public Formula buildRadiusFormulaWith(Expression expressionA, Expression expressionB, Expression expressionC)
	{
		FormulaBuilder builder = new FormulaBuilder(editorContext);

		builder.appendName(getLabel(CircleParameter.Radius.ordinal()));
		builder.appendText(" = ");

		builder.appendText(Symbols.sqrtSign);

		builder.appendText("( ");
		builder.appendText(Symbols.minus);
		builder.appendValue(Symbols.plusMinus, CircleParameter.CoefficientGeneralA.ordinal(), FormatRule.ParenMode.NotDisplay);
		builder.appendText(Symbols.openParen);
		builder.appendText(Symbols.closeParen);
		builder.appendText("2");
		builder.appendText(Symbols.fractionBar);
		builder.appendText(Symbols.fractionEnd);
		builder.appendText(" )");

		builder.appendSpace(2);
		builder.appendText(" + ");

		builder.appendText("( ");
		builder.appendText(Symbols.minus);
		builder.appendValue(Symbols.plusMinus, CircleParameter.CoefficientGeneralB.ordinal(), FormatRule.ParenMode.NotDisplay);
		builder.appendText(Symbols.openParen);
		builder.appendText(Symbols.closeParen);
		builder.appendText("2");
		builder.appendText(Symbols.fractionBar);
		builder.appendText(Symbols.fractionEnd);
		builder.appendText(" )");

		builder.appendSpace(2);
		// Only C goes through IfNotSimpleOrRoot, because it stands after a binary minus; A and B
		// sit inside the fraction blocks with NotDisplay.
		builder.appendValue(" - ", CircleParameter.CoefficientGeneralC.ordinal(), FormatRule.ParenMode.IfNotSimpleOrRoot);
		builder.appendText(Symbols.radiusEnd);

		HashMap<Integer, Expression> values = null;

		if (expressionA != null || expressionB != null || expressionC != null)
		{
			values = new HashMap<>();
			if (expressionA != null)
			{
				values.put(CircleParameter.CoefficientGeneralA.ordinal(), expressionA);
			}
			if (expressionB != null)
			{
				values.put(CircleParameter.CoefficientGeneralB.ordinal(), expressionB);
			}
			if (expressionC != null)
			{
				values.put(CircleParameter.CoefficientGeneralC.ordinal(), expressionC);
			}
		}

		return builder.build(values);
	}

	public Formula buildCircleEquation()
	{
		return buildCircleEquationWith(null, null, null, null, null);
	}

	/**
	 * The arguments run a, b, r, x, y, which is not the order of the terms in the formula. Callers
	 * must pass r third. Any subset may be substituted, for example only a and b for a concrete
	 * centre while x and y stay symbolic.
	 */
	public Formula buildCircleEquationWith(Expression expressionA, Expression expressionB, Expression expressionR, Expression expressionX, Expression expressionY)
	{
		FormulaBuilder builder = new FormulaBuilder(editorContext);

		// The running coordinates open their own brackets with NotDisplay, while a and b use
		// IfNotSimpleOrRoot after the minus.
		builder.appendValue("(", CircleParameter.PointX.ordinal(), FormatRule.ParenMode.NotDisplay);
		builder.appendValue(" - ", CircleParameter.CoefficientA.ordinal(), FormatRule.ParenMode.IfNotSimpleOrRoot);
		builder.appendText(")");
		builder.appendSpace(2);
		builder.appendText("+");
		builder.appendValue("(", CircleParameter.PointY.ordinal(), FormatRule.ParenMode.NotDisplay);
		builder.appendValue(" - ", CircleParameter.CoefficientB.ordinal(), FormatRule.ParenMode.IfNotSimpleOrRoot);
		builder.appendText(")");
		builder.appendSpace(2);
		// The radius follows "=" with IfNotNaturalOrPI, the same mode as the x and y slots of the
		// general equation.
		builder.appendValue(" = ", CircleParameter.Radius.ordinal(), FormatRule.ParenMode.IfNotNaturalOrPI);
		builder.appendSpace(2);

		HashMap<Integer, Expression> values = null;
		if (expressionA != null || expressionB != null || expressionX != null || expressionY != null || expressionR != null)
		{
			values = new HashMap<>();
			if (expressionA != null)
			{
				values.put(CircleParameter.CoefficientA.ordinal(), expressionA);
			}
			if (expressionB != null)
			{
				values.put(CircleParameter.CoefficientB.ordinal(), expressionB);
			}
			if (expressionX != null)
			{
				values.put(CircleParameter.PointX.ordinal(), expressionX);
			}
			if (expressionY != null)
			{
				values.put(CircleParameter.PointY.ordinal(), expressionY);
			}
			if (expressionR != null)
			{
				values.put(CircleParameter.Radius.ordinal(), expressionR);
			}
		}

		return builder.build(values);
	}

	public Formula buildExpandedCircleEquation()
	{
		return buildExpandedCircleEquationWith(null, null, null, null, null, null, null);
	}

	/**
	 * Multiplies point A's offsets from the centre by the running point's offsets: (xA − a)(x − a)
	 * + (yA − b)(y − b) = r. a and b each appear twice, and one map entry per coefficient fills
	 * both slots. Arguments run a, b, r, x, y, xA, yA.
	 */
	public Formula buildExpandedCircleEquationWith(Expression expressionA, Expression expressionB, Expression expressionR, Expression expressionX, Expression expressionY, Expression expressionAX, Expression expressionAY)
	{
		FormulaBuilder builder = new FormulaBuilder(editorContext);

		builder.appendValue("(", CircleParameter.PointAX.ordinal(), FormatRule.ParenMode.NotDisplay);
		builder.appendValue(" - ", CircleParameter.CoefficientA.ordinal(), FormatRule.ParenMode.IfNotSimpleOrRoot);
		builder.appendText(")");
		builder.appendValue("(", CircleParameter.PointX.ordinal(), FormatRule.ParenMode.NotDisplay);
		builder.appendValue(" - ", CircleParameter.CoefficientA.ordinal(), FormatRule.ParenMode.IfNotSimpleOrRoot);
		builder.appendText(")");
		builder.appendText("+");
		builder.appendValue("(", CircleParameter.PointAY.ordinal(), FormatRule.ParenMode.NotDisplay);
		builder.appendValue(" - ", CircleParameter.CoefficientB.ordinal(), FormatRule.ParenMode.IfNotSimpleOrRoot);
		builder.appendText(")");
		builder.appendValue("(", CircleParameter.PointY.ordinal(), FormatRule.ParenMode.NotDisplay);
		builder.appendValue(" - ", CircleParameter.CoefficientB.ordinal(), FormatRule.ParenMode.IfNotSimpleOrRoot);
		builder.appendText(")");
		builder.appendValue(" = ", CircleParameter.Radius.ordinal(), FormatRule.ParenMode.IfNotNaturalOrPI);
		builder.appendSpace(2);

		HashMap<Integer, Expression> values = null;
		// Each non-null argument adds one entry keyed by its ordinal; if all seven are null, build
		// gets null.
		if (expressionA != null || expressionB != null || expressionX != null || expressionY != null || expressionR != null || expressionAX != null || expressionAY != null)
		{
			values = new HashMap<>();
			if (expressionA != null)
			{
				values.put(CircleParameter.CoefficientA.ordinal(), expressionA);
			}
			if (expressionB != null)
			{
				values.put(CircleParameter.CoefficientB.ordinal(), expressionB);
			}
			if (expressionX != null)
			{
				values.put(CircleParameter.PointX.ordinal(), expressionX);
			}
			if (expressionY != null)
			{
				values.put(CircleParameter.PointY.ordinal(), expressionY);
			}
			if (expressionR != null)
			{
				values.put(CircleParameter.Radius.ordinal(), expressionR);
			}
			if (expressionAX != null)
			{
				values.put(CircleParameter.PointAX.ordinal(), expressionAX);
			}
			if (expressionAY != null)
			{
				values.put(CircleParameter.PointAY.ordinal(), expressionAY);
			}
		}

		return builder.build(values);
	}

	/**
	 * Returns the display names of the Parameter built in initInputs from xName.
	 */
	public String[] getRootInputs()
	{
		return this.rootInput.getDisplayNames();
	}

	public String getXName()
	{
		return this.xName;
	}

	public String[] getDiscriminantInputs()
	{
		return this.discriminantInput.getDisplayNames();
	}

	public String getYName()
	{
		return this.yName;
	}

	/**
	 * Also callable after construction. Each call replaces both Parameters and calls addParameter
	 * for Root0 again on editorContext. The Root0 symbol is built from rootInput's first name plus
	 * a subscript 0, the same shape createParameterTable uses.
	 */
	public void initInputs()
	{
		rootInput = new Parameter();
		rootInput.setNames(new String[]{this.xName});
		rootInput.setTransform(ColorPalette.getRed2());
		editorContext.addParameter(CircleParameter.Root0.ordinal(), new String[]{rootInput.getNames()[0], Symbols.openSubscript, "0", Symbols.closeSubscript}, ColorPalette.getRed2());

		discriminantInput = new Parameter();
		this.discriminantInput.setNames(new String[]{this.yName});
		this.discriminantInput.setTransform(ColorPalette.getRed2());
	}

	/**
	 * The point S = (a, b) with the centre coordinates' symbols.
	 */
	public Formula buildPointLabel(int paramIndex)
	{
		// Only an index other than PointAX or PointBX yields the centre S = (a, b). PointAX and
		// PointBX yield points A and B, as in buildPointCoordinatesLine.
		return buildPointCoordinatesLine(paramIndex);
	}

	/**
	 * The line "left = right".
	 */
	public String[] buildAligned(String[] left, String[] right)
	{
		ArrayList<String> tokens = new ArrayList<>(Arrays.asList(left));
		tokens.add(" = ");
		tokens.addAll(Arrays.asList(right));
		return tokens.toArray(new String[0]);
	}

	/**
	 * right is rendered to tokens first, so the resulting line holds plain strings and no longer
	 * refers to the Expression.
	 */
	public String[] buildEquals(String[] left, Expression right)
	{
		return buildAligned(left, right.render());
	}

	/**
	 * The line "left operator right", e.g. 9 &lt; 25.
	 */
	public String[] buildComparison(String[] left, String[] right, ComparisonOperator operator)
	{
		ArrayList<String> tokens = new ArrayList<>(Arrays.asList(left));
		tokens.add(" " + operatorSymbol(operator) + " ");
		tokens.addAll(Arrays.asList(right));
		return tokens.toArray(new String[0]);
	}

	/**
	 * The line "left = right"; bracketed puts right in parentheses, a note (when given) follows.
	 */
	public String[] buildFractionLine(String[] left, Expression right, String[] note, boolean bracketed)
	{
		// Tokens run left, " = ", an optional "(", right's rendering, an optional ")", then the
		// note. The note therefore sits outside the parentheses, and a null note adds nothing.
		ArrayList<String> tokens = new ArrayList<>(Arrays.asList(left));
		tokens.add(" = ");
		if (bracketed)
			tokens.add("(");
		tokens.addAll(Arrays.asList(right.render()));
		if (bracketed)
			tokens.add(")");
		if (note != null)
			tokens.addAll(Arrays.asList(note));
		return tokens.toArray(new String[0]);
	}

	/**
	 * The line "symbol = value" for the parameter.
	 */
	public String[] buildValueLine(int paramIndex, Expression value)
	{
		return buildAligned(getLabel(paramIndex), value.render());
	}

	/**
	 * The equation "left = right" with the operation done on both sides next, e.g. "/ ·√2" or
	 * "/ ²".
	 */
	public String[] buildSolutionRatio(String[] left, String[] right, String[] operand, String[] operator)
	{
		ArrayList<String> tokens = new ArrayList<>(Arrays.asList(buildAligned(left, right)));
		tokens.add("   / ");
		tokens.addAll(Arrays.asList(operator));
		tokens.addAll(Arrays.asList(operand));
		return tokens.toArray(new String[0]);
	}
}
