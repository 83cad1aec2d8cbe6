package app.circle;

import app.calc.engine.BaseExercise;
import app.calc.engine.ComparisonOperator;
import app.calc.engine.EditorContext;
import app.calc.engine.Formula;
import app.calc.engine.Parameter;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Separators;
import app.calc.engine.formula.Symbols;
import app.calc.engine.formula.Variable;
import util.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

import static app.calc.engine.formula.FormatRule.ParenMode.IfNotSimpleOrRoot;
import static app.calc.engine.formula.FormatRule.ParenMode.NotDisplay;

/**
 * Builds the display formulas of the quadratic function: the discriminant, the roots, the vertex
 * W(p, q), the general, vertex and factored forms and Viète's formulas. Every parameter is
 * addressed by its QuadraticParameter ordinal. A formula written without values shows the
 * parameters' symbols; the ...Substitution methods put the given values in their place.
 */
public class FormulaBuilder extends BaseExercise
{
	private static final int A = QuadraticParameter.CoefficientA.ordinal();
	private static final int B = QuadraticParameter.CoefficientB.ordinal();
	private static final int C = QuadraticParameter.CoefficientC.ordinal();
	private static final int DELTA = QuadraticParameter.Discriminant.ordinal();
	private static final int SQRT_DELTA = QuadraticParameter.DiscriminantSquareRoot.ordinal();
	private static final int X1 = QuadraticParameter.Root1.ordinal();
	private static final int X2 = QuadraticParameter.Root2.ordinal();
	private static final int X0 = QuadraticParameter.Root0.ordinal();
	private static final int P = QuadraticParameter.CoefficientP.ordinal();
	private static final int Q = QuadraticParameter.CoefficientQ.ordinal();
	private static final int X = QuadraticParameter.PointX.ordinal();
	private static final int VERTEX = QuadraticParameter.VertexPoint.ordinal();

	/**
	 * A formula line that also serves as the name on the left of an assign line, e.g. f(4) or
	 * 1/x₁ + 1/x₂.
	 */
	public static class NamedLine extends Formula
	{
		public NamedLine(String[] tokens)
		{
			super(tokens);
		}

		public String[] getName()
		{
			return toArray();
		}
	}

	private final String functionLetter = Strings.translate("f");
	/**
	 * The name the unknown has inside expressions (Variable name, substitute); its shown tokens are
	 * variableLabel, which setTitle changes.
	 */
	private final String variableName = Strings.translate("x");
	private String[] variableLabel = new String[] { variableName };

	public FormulaBuilder(EditorContext editorContext, LinkedHashMap<Integer, String> names)
	{
		this.editorContext = editorContext;
		this.titles = names;
	}

	/**
	 * Symbols and colours of the parameters: coefficients orange, discriminant blue, roots and
	 * the argument red, the vertex green.
	 */
	public static EditorContext defaultContext()
	{
		EditorContext context = new EditorContext();
		String x = Strings.translate("x");

		context.addParameter(QuadraticParameter.FreeForm.ordinal(), new String[] { Strings.translate("f(x)") }, ColorPalette.getRed2());
		context.addParameter(A, new String[] { "a" }, ColorPalette.getOrange());
		context.addParameter(B, new String[] { "b" }, ColorPalette.getOrange());
		context.addParameter(C, new String[] { "c" }, ColorPalette.getOrange());
		context.addParameter(DELTA, new String[] { "\u0394" }, ColorPalette.getBlue());
		context.addParameter(SQRT_DELTA, new String[] { Symbols.rootStart, "\u0394", Symbols.rootEnd }, ColorPalette.getBlue());
		context.addParameter(X1, subscripted(x, "1"), ColorPalette.getRed2());
		context.addParameter(X2, subscripted(x, "2"), ColorPalette.getRed2());
		context.addParameter(X0, subscripted(x, "0"), ColorPalette.getRed2());
		context.addParameter(P, new String[] { "p" }, ColorPalette.getLightGreen());
		context.addParameter(Q, new String[] { "q" }, ColorPalette.getLightGreen());
		context.addParameter(X, new String[] { x }, ColorPalette.getRed2());
		context.addParameter(QuadraticParameter.PointY.ordinal(), new String[] { Strings.translate("y") }, ColorPalette.getRed2());
		context.addParameter(QuadraticParameter.PointYValue.ordinal(), new String[] { Strings.translate("f(x)") }, ColorPalette.getRed2());
		context.addParameter(VERTEX, new String[] { Strings.translate("W") }, ColorPalette.getLightGreen());

		return context;
	}

	/**
	 * Captions of the parameters, keyed by ordinal.
	 */
	public static LinkedHashMap<Integer, String> defaultNames()
	{
		LinkedHashMap<Integer, String> names = new LinkedHashMap<>();

		names.put(A, Strings.translate("Współczynnik") + " a");
		names.put(B, Strings.translate("Współczynnik") + " b");
		names.put(C, Strings.translate("Współczynnik") + " c");
		names.put(DELTA, Strings.translate("Wyróżnik"));
		names.put(SQRT_DELTA, Strings.translate("Pierwiastek z wyróżnika"));
		names.put(X1, Strings.translate("Miejsce zerowe") + " I");
		names.put(X2, Strings.translate("Miejsce zerowe") + " II");
		names.put(X0, Strings.translate("Miejsce zerowe"));
		names.put(P, Strings.translate("Współrzędna x wierzchołka"));
		names.put(Q, Strings.translate("Współrzędna y wierzchołka"));
		names.put(X, Strings.translate("Argument"));
		names.put(QuadraticParameter.PointY.ordinal(), Strings.translate("Wartość"));
		names.put(QuadraticParameter.PointYValue.ordinal(), Strings.translate("Wartość funkcji w x"));
		names.put(VERTEX, Strings.translate("Wierzchołek"));
		names.put(QuadraticParameter.FreeForm.ordinal(), Strings.translate("Wzór funkcji"));

		return names;
	}

	private static String[] subscripted(String name, String index)
	{
		return new String[] { name, Symbols.subscriptStart, index, Symbols.subscriptEnd };
	}

	// ---------------------------------------------------------------- the unknown

	public String variableName()
	{
		return variableName;
	}

	public String[] variableLabel()
	{
		return variableLabel;
	}

	/**
	 * Shows the unknown as label (e.g. y when a circle is cut at a given x): the argument and the
	 * roots x₀, x₁, x₂ are written with it from now on.
	 */
	public void setTitle(String[] label)
	{
		variableLabel = label;
		String[] names = label;
		// The roots carry the index after the whole label, e.g. y₁.
		editorContext.setNames(X, names);
		editorContext.setNames(X1, concat(names, new String[] { Symbols.subscriptStart, "1" }, new String[] { Symbols.subscriptEnd }));
		editorContext.setNames(X2, concat(names, new String[] { Symbols.subscriptStart, "2" }, new String[] { Symbols.subscriptEnd }));
		editorContext.setNames(X0, concat(names, new String[] { Symbols.subscriptStart, "0" }, new String[] { Symbols.subscriptEnd }));
	}

	public void setName(String[] label)
	{
		setTitle(label);
	}

	/**
	 * The unknown given as a parameter definition: its names become the label.
	 */
	public void setParameter(Parameter variable)
	{
		setTitle(variable.getNames());
	}

	/**
	 * The definition of id in this builder's symbol table.
	 */
	public Parameter labelFor(int id)
	{
		return editorContext.getParameter(id);
	}

	/**
	 * f(x), with the unknown's label.
	 */
	public String[] functionName()
	{
		return concat(new String[] { functionLetter, "(" }, variableLabel, new String[] { ")" });
	}

	/**
	 * f(value), e.g. f(4).
	 */
	public NamedLine functionAt(Expression value)
	{
		return new NamedLine(concat(new String[] { functionLetter }, Symbols.parenthesize(value.toStrings()), new String[0]));
	}

	// ---------------------------------------------------------------- general lines

	/**
	 * name = value. A value holding a variable (the function, or a substituted argument) is
	 * written as it stands; a number expression is worked out first, e.g. f(4) = 6.
	 */
	public String[] assign(String[] name, Expression value)
	{
		String[] shown = holdsVariable(value) ? value.toStrings() : Operation.format(value);
		return assignTokens(name, shown);
	}

	public String[] assignTokens(String[] name, String[] tokens)
	{
		return concat(name, new String[] { " = " }, tokens);
	}

	/**
	 * The symbol of id compared with a value, e.g. Δ &gt; 0.
	 */
	public String[] comparisonLine(int id, String value, ComparisonOperator operator)
	{
		return concat(symbolOf(id), new String[] { " " + operatorSymbol(operator) + " " }, new String[] { value });
	}

	/**
	 * The symbol of id equal to the given tokens, e.g. √Δ = √1.
	 */
	public String[] valueLine(int id, String[] tokens)
	{
		return assignTokens(symbolOf(id), tokens);
	}

	/**
	 * The symbol of id equal to the worked-out value (with its decimal approximation when it is
	 * irrational); the line computes id.
	 */
	public Formula resultLine(int id, Expression value)
	{
		ArrayList<Integer> sources = new ArrayList<>();
		return new Formula(assignTokens(symbolOf(id), Operation.format(value)), sources, id);
	}

	/**
	 * The symbol of id equal to value as a quotient whose numerator and denominator are each
	 * worked out, e.g. x₁ = (3 + 1)/2 written as 4/2. next, when given, follows after another
	 * " = "; approximate adds the decimal value.
	 */
	public Formula expandedLine(int id, Expression value, Expression next, boolean approximate)
	{
		String[] shown = value.toStrings();
		if (value instanceof Operation && ((Operation) value).getType() == Operation.OperationType.Division
				&& ((Operation) value).getOperands().size() == 2)
		{
			shown = Symbols.fraction(worked(((Operation) value).getOperands().get(0)).toStrings(),
					worked(((Operation) value).getOperands().get(1)).toStrings());
		}
		String[] tokens = assignTokens(symbolOf(id), shown);
		if (next != null)
			tokens = concat(tokens, new String[] { " = " }, next.toStrings());
		if (approximate)
			tokens = concat(tokens, new String[] { " \u2248 " }, new String[] { MathUtils.format(value.getValue()) });
		return new Formula(tokens);
	}

	/**
	 * side operator value, or value operator side when valueFirst, e.g. x² − 3x + 2 = 0. A null
	 * value is written as valueTokens; formatted works the value out first; suffix, when given,
	 * follows the relation.
	 */
	public String[] relation(String[] side, Expression value, String[] suffix, boolean formatted, ComparisonOperator operator, boolean valueFirst)
	{
		String[] shown = value == null ? new String[0] : formatted ? Operation.format(value) : value.toStrings();
		String[] sign = new String[] { " " + operatorSymbol(operator) + " " };
		String[] tokens = valueFirst ? concat(shown, sign, side) : concat(side, sign, shown);
		if (suffix != null)
			tokens = concat(tokens, new String[0], suffix);
		return tokens;
	}

	/**
	 * f(x) op 0 for x ∈ set, e.g. f(x) &gt; 0 dla x ∈ (−∞; 1) ∪ (2; ∞).
	 */
	public Formula inequality(ComparisonOperator operator, Separators set)
	{
		return forSet(new String[] { " " + operatorSymbol(operator) + " ", "0" }, set);
	}

	/**
	 * f(x)↗ (increasing) or f(x)↘ (decreasing) for x ∈ set.
	 */
	public Formula monotonicity(boolean increasing, Separators set)
	{
		return forSet(new String[] { increasing ? "\u2197" : "\u2198" }, set);
	}

	/** f(x), then the tokens, for x ∈ set. */
	private Formula forSet(String[] tokens, Separators set)
	{
		app.calc.engine.formula.FormulaBuilder formula = line();
		formula.append(functionName());
		formula.append(tokens);
		formula.append(Strings.translate(" dla  "));
		formula.append(variableLabel);
		formula.append(Separators.elementOf);
		formula.appendExpression(set.toText());
		return formula.build(null);
	}

	// ---------------------------------------------------------------- discriminant and vertex

	public Formula discriminantFormula()
	{
		return discriminantSubstitution(null, null, null);
	}

	/**
	 * Δ = b² − 4·a·c. For a = 1, b = −3, c = 2: Δ = (−3)² − 4·1·2.
	 */
	public Formula discriminantSubstitution(Expression a, Expression b, Expression c)
	{
		app.calc.engine.formula.FormulaBuilder formula = symbolLine(DELTA);
		formula.appendField("", B, IfNotSimpleOrRoot);
		formula.appendSpace(2);
		formula.append(" - ");
		formula.append("4");
		formula.appendField("*", A, IfNotSimpleOrRoot);
		formula.appendField("*", C, IfNotSimpleOrRoot);
		return formula.build(values(A, a, B, b, C, c));
	}

	/**
	 * Δ = first − second with the two terms of b² − 4ac worked out, e.g. Δ = 9 − 8. Each term goes
	 * to the place its number gives: 1 for b², 2 for 4ac.
	 */
	public Formula discriminantTerms(int id, int firstPlace, Expression first, int secondPlace, Expression second)
	{
		String[][] terms = new String[2][];
		terms[firstPlace - 1] = worked(first).toStrings();
		terms[secondPlace - 1] = worked(second).toStrings();
		if (MathUtils.lessThan((secondPlace == 2 ? second : first).getValue(), 0))
			terms[1] = Symbols.parenthesize(terms[1]);
		return equation(symbolOf(id), concat(terms[0], new String[] { " - " }, terms[1]));
	}

	public Formula negBOverTwoAFormula(int id)
	{
		return negBOverTwoASubstitution(id, null, null);
	}

	/**
	 * id = −b/(2·a): the vertex x coordinate p, or the single root x₀. For a = 1, b = −3:
	 * p = −(−3)/(2·1).
	 */
	public Formula negBOverTwoASubstitution(int id, Expression a, Expression b)
	{
		return negatedOverKA(id, B, null, "2", values(A, a, B, b));
	}

	public Formula coefficientQFormula()
	{
		return coefficientQSubstitution(null, null);
	}

	/**
	 * q = −Δ/(4·a). For a = 1, Δ = 1: q = −1/(4·1).
	 */
	public Formula coefficientQSubstitution(Expression a, Expression discriminant)
	{
		return negatedOverKA(Q, DELTA, null, "4", values(A, a, DELTA, discriminant));
	}

	/**
	 * W = (p, q).
	 */
	public Formula vertexFormula()
	{
		return vertexPoint(null, null);
	}

	/**
	 * W = (p, q) with the coordinates worked out, e.g. W = (3/2, −1/4).
	 */
	public Formula vertexPoint(Expression p, Expression q)
	{
		app.calc.engine.formula.FormulaBuilder formula = symbolLine(VERTEX);
		formula.appendField("(", P, NotDisplay);
		formula.appendField(",  ", Q, NotDisplay);
		formula.append(")");
		return formula.build(values(P, p, Q, q));
	}

	public Formula yInterceptFormula()
	{
		return yIntercept(null);
	}

	/**
	 * P = (0, c): where the parabola cuts the OY axis.
	 */
	public Formula yIntercept(Expression c)
	{
		app.calc.engine.formula.FormulaBuilder formula = line();
		formula.append(Strings.translate("P"));
		formula.append(" = ");
		formula.append("(");
		formula.append("0");
		formula.appendField(",  ", C, NotDisplay);
		formula.append(")");
		return formula.build(values(C, c));
	}

	// ---------------------------------------------------------------- roots

	public Formula rootFormula(int id)
	{
		return rootSubstitution(id, null, null, null);
	}

	/**
	 * x₁ = (−b + √Δ)/(2·a) and x₂ = (−b − √Δ)/(2·a). For a = 1, b = −3, √Δ = 1:
	 * x₁ = (−(−3) + 1)/(2·1).
	 */
	public Formula rootSubstitution(int id, Expression a, Expression b, Expression discriminantRoot)
	{
		return negatedOverKA(id, B, id == X2 ? " - " : " + ", "2", values(A, a, B, b, SQRT_DELTA, discriminantRoot));
	}

	// ---------------------------------------------------------------- forms

	/**
	 * f(x) = a·x² + b·x + c.
	 */
	public Formula standardFormula()
	{
		app.calc.engine.formula.FormulaBuilder formula = line();
		formula.append(functionName());
		formula.append(" = ");
		formula.appendField("", A, IfNotSimpleOrRoot);
		formula.appendField("*", X, NotDisplay);
		formula.appendSpace(2);
		formula.appendField(" + ", B, IfNotSimpleOrRoot);
		formula.appendField("*", X, NotDisplay);
		formula.appendField(" + ", C, IfNotSimpleOrRoot);
		return formula.build(null);
	}

	public Formula vertexFormFormula()
	{
		return vertexFormSubstitution(null, null, null, null);
	}

	/**
	 * f(x) = a(x − p)² + q; with x given, f at that argument.
	 */
	public Formula vertexFormSubstitution(Expression a, Expression p, Expression q, Expression x)
	{
		app.calc.engine.formula.FormulaBuilder formula = functionLine(x);
		formula.appendField("", A, IfNotSimpleOrRoot);
		formula.appendField("(", X, IfNotSimpleOrRoot);
		formula.appendField(" - ", P, IfNotSimpleOrRoot);
		formula.append(")");
		formula.appendSpace(2);
		formula.appendField(" + ", Q, IfNotSimpleOrRoot);
		return formula.build(values(A, a, P, p, Q, q, X, x));
	}

	public Formula factoredFormula()
	{
		return factoredSubstitution(null, null, null, null);
	}

	/**
	 * f(x) = a(x − x₁)(x − x₂); with x given, f at that argument.
	 */
	public Formula factoredSubstitution(Expression a, Expression x1, Expression x2, Expression x)
	{
		app.calc.engine.formula.FormulaBuilder formula = functionLine(x);
		formula.appendField("", A, IfNotSimpleOrRoot);
		formula.appendField("(", X, IfNotSimpleOrRoot);
		formula.appendField(" - ", X1, IfNotSimpleOrRoot);
		formula.append(")");
		formula.appendField("(", X, IfNotSimpleOrRoot);
		formula.appendField(" - ", X2, IfNotSimpleOrRoot);
		formula.append(")");
		return formula.build(values(A, a, X1, x1, X2, x2, X, x));
	}

	public Formula singleRootFactoredFormula()
	{
		return singleRootFactoredSubstitution(null, null, null);
	}

	/**
	 * f(x) = a(x − x₀)², the factored form for Δ = 0.
	 */
	public Formula singleRootFactoredSubstitution(Expression a, Expression x0, Expression x)
	{
		app.calc.engine.formula.FormulaBuilder formula = functionLine(x);
		formula.appendField("", A, IfNotSimpleOrRoot);
		formula.appendField("(", X, IfNotSimpleOrRoot);
		formula.appendField(" - ", X0, IfNotSimpleOrRoot);
		formula.append(")");
		formula.appendSpace(2);
		return formula.build(values(A, a, X0, x0, X, x));
	}

	// ---------------------------------------------------------------- Viète's formulas

	/**
	 * x₁ + x₂
	 */
	public String[] rootSumName()
	{
		return concat(symbolOf(X1), new String[] { " + " }, symbolOf(X2));
	}

	/**
	 * x₁·x₂
	 */
	public String[] rootProductName()
	{
		return concat(symbolOf(X1), new String[] { "*" }, symbolOf(X2));
	}

	public NamedLine reciprocalSumName()
	{
		return new NamedLine(concat(Symbols.fraction(new String[] { "1" }, symbolOf(X1)), new String[] { " + " },
				Symbols.fraction(new String[] { "1" }, symbolOf(X2))));
	}

	public NamedLine sumOfSquaresName()
	{
		return new NamedLine(concat(squared(symbolOf(X1)), new String[] { " + " }, squared(symbolOf(X2))));
	}

	public NamedLine reciprocalSquareSumName()
	{
		return new NamedLine(concat(Symbols.fraction(new String[] { "1" }, squared(symbolOf(X1))), new String[] { " + " },
				Symbols.fraction(new String[] { "1" }, squared(symbolOf(X2)))));
	}

	public NamedLine squaredSumName()
	{
		return new NamedLine(squared(Symbols.parenthesize(rootSumName())));
	}

	public NamedLine squaredDifferenceName()
	{
		return new NamedLine(squared(Symbols.parenthesize(concat(symbolOf(X1), new String[] { " - " }, symbolOf(X2)))));
	}

	public Formula rootSumFormula()
	{
		return rootSumSubstitution(null, null);
	}

	/**
	 * x₁ + x₂ = −b/a. For a = 1, b = −3: −(−3)/1.
	 */
	public Formula rootSumSubstitution(Expression a, Expression b)
	{
		app.calc.engine.formula.FormulaBuilder formula = namedLine(rootSumName());
		appendSum(formula);
		return formula.build(values(A, a, B, b));
	}

	public Formula rootProductFormula()
	{
		return rootProductSubstitution(null, null);
	}

	/**
	 * x₁·x₂ = c/a.
	 */
	public Formula rootProductSubstitution(Expression a, Expression c)
	{
		app.calc.engine.formula.FormulaBuilder formula = namedLine(rootProductName());
		appendProduct(formula);
		return formula.build(values(A, a, C, c));
	}

	/**
	 * 1/x₁ + 1/x₂ = (x₁ + x₂)/(x₁·x₂).
	 */
	public Formula reciprocalSumFormula()
	{
		return equation(reciprocalSumName().getName(), Symbols.fraction(rootSumName(), rootProductName()));
	}

	/**
	 * 1/x₁ + 1/x₂ = −b/c; withQuotient puts (−b/a)/(c/a) before it.
	 */
	public Formula reciprocalSumExpansion(boolean withQuotient)
	{
		return reciprocalSumSubstitution(withQuotient, null, null, null);
	}

	/**
	 * The expansion with the coefficients put in. For a = 1, b = −3, c = 2 without the quotient:
	 * 1/x₁ + 1/x₂ = −(−3)/2.
	 */
	public Formula reciprocalSumSubstitution(boolean withQuotient, Expression a, Expression b, Expression c)
	{
		app.calc.engine.formula.FormulaBuilder formula = namedLine(reciprocalSumName().getName());
		if (withQuotient)
		{
			formula.append(Symbols.fractionStart);
			formula.append(Symbols.numeratorStart);
			appendSum(formula);
			formula.append(Symbols.numeratorEnd);
			formula.append(Symbols.denominatorStart);
			appendProduct(formula);
			formula.append(Symbols.denominatorEnd);
			formula.append(Symbols.fractionEnd);
			formula.append(" = ");
		}
		appendNegatedBOver(formula, C);
		return formula.build(values(A, a, B, b, C, c));
	}

	/**
	 * x₁² + x₂² = (x₁ + x₂)² − 2·x₁·x₂.
	 */
	public Formula sumOfSquaresFormula()
	{
		return equation(sumOfSquaresName().getName(), sumOfSquaresRewrite());
	}

	/**
	 * (x₁ + x₂)² − 2·x₁·x₂ = x₁² + 2·x₁·x₂ + x₂² − 2·x₁·x₂, which is why the rewrite holds.
	 */
	public Formula sumOfSquaresExpansion()
	{
		String[] square = concat(squared(symbolOf(X1)), new String[] { " + 2*" }, concat(rootProductName(), new String[] { " + " }, squared(symbolOf(X2))));
		return new Formula(concat(sumOfSquaresRewrite(), new String[] { " = " }, concat(square, new String[] { " - 2*" }, rootProductName())));
	}

	public Formula sumOfSquaresViete()
	{
		return sumOfSquaresSubstitution(null, null, null);
	}

	/**
	 * x₁² + x₂² = (−b/a)² − 2·c/a, with the coefficients put in when given.
	 */
	public Formula sumOfSquaresSubstitution(Expression a, Expression b, Expression c)
	{
		return squaredSumMinusProduct(sumOfSquaresName().getName(), " - 2*", a, b, c);
	}

	/**
	 * 1/x₁² + 1/x₂² = (x₁² + x₂²)/(x₁·x₂)².
	 */
	public Formula reciprocalSquareSumFormula()
	{
		return equation(reciprocalSquareSumName().getName(), Symbols.fraction(sumOfSquaresName().getName(), squared(Symbols.parenthesize(rootProductName()))));
	}

	/**
	 * 1/x₁² + 1/x₂² = ((x₁ + x₂)² − 2·x₁·x₂)/(x₁·x₂)².
	 */
	public Formula reciprocalSquareSumExpansion()
	{
		return equation(reciprocalSquareSumName().getName(), Symbols.fraction(sumOfSquaresRewrite(), squared(Symbols.parenthesize(rootProductName()))));
	}

	public Formula reciprocalSquareSumViete()
	{
		return reciprocalSquareSumSubstitution(null, null, null);
	}

	/**
	 * 1/x₁² + 1/x₂² = ((−b/a)² − 2·c/a)/(c/a)².
	 */
	public Formula reciprocalSquareSumSubstitution(Expression a, Expression b, Expression c)
	{
		app.calc.engine.formula.FormulaBuilder formula = namedLine(reciprocalSquareSumName().getName());
		formula.append(Symbols.fractionStart);
		formula.append(Symbols.numeratorStart);
		appendSquaredSum(formula);
		formula.append(" - 2*");
		appendProduct(formula);
		formula.append(Symbols.numeratorEnd);
		formula.append(Symbols.denominatorStart);
		formula.append("(");
		appendProduct(formula);
		formula.append(")");
		formula.appendSpace(2);
		formula.append(Symbols.denominatorEnd);
		formula.append(Symbols.fractionEnd);
		return formula.build(values(A, a, B, b, C, c));
	}

	/**
	 * (x₁ + x₂)² = (−b/a)².
	 */
	public Formula squaredSumFormula()
	{
		return squaredSumSubstitution(null, null);
	}

	public Formula squaredSumSubstitution(Expression a, Expression b)
	{
		app.calc.engine.formula.FormulaBuilder formula = namedLine(squaredSumName().getName());
		appendSquaredSum(formula);
		return formula.build(values(A, a, B, b));
	}

	/**
	 * (x₁ − x₂)² = x₁² − 2·x₁·x₂ + x₂².
	 */
	public Formula squaredDifferenceFormula()
	{
		return equation(squaredDifferenceName().getName(),
				concat(squared(symbolOf(X1)), new String[] { " - 2*" }, concat(rootProductName(), new String[] { " + " }, squared(symbolOf(X2)))));
	}

	/**
	 * (x₁ − x₂)² = x₁² + x₂² − 2·x₁·x₂ = (x₁ + x₂)² − 2·x₁·x₂ − 2·x₁·x₂.
	 */
	public Formula squaredDifferenceExpansion()
	{
		String[] sum = concat(sumOfSquaresName().getName(), new String[] { " - 2*" }, rootProductName());
		return equation(squaredDifferenceName().getName(), concat(sum, new String[] { " = " }, concat(sumOfSquaresRewrite(), new String[] { " - 2*" }, rootProductName())));
	}

	/**
	 * (x₁ − x₂)² = (x₁ + x₂)² − 4·x₁·x₂.
	 */
	public Formula squaredDifferenceRewrite()
	{
		return equation(squaredDifferenceName().getName(), concat(squaredSumName().getName(), new String[] { " - 4*" }, rootProductName()));
	}

	public Formula squaredDifferenceViete()
	{
		return squaredDifferenceSubstitution(null, null, null);
	}

	/**
	 * (x₁ − x₂)² = (−b/a)² − 4·c/a.
	 */
	public Formula squaredDifferenceSubstitution(Expression a, Expression b, Expression c)
	{
		return squaredSumMinusProduct(squaredDifferenceName().getName(), " - 4*", a, b, c);
	}

	// ---------------------------------------------------------------- helpers

	private app.calc.engine.formula.FormulaBuilder line()
	{
		return new app.calc.engine.formula.FormulaBuilder(editorContext);
	}

	/**
	 * A line starting "f(x) = ", or "f(value) = " when the argument is given (its placeholders
	 * then show the value too).
	 */
	private app.calc.engine.formula.FormulaBuilder functionLine(Expression x)
	{
		app.calc.engine.formula.FormulaBuilder formula = line();
		formula.append(x == null ? functionName() : functionAt(x).getName());
		formula.append(" = ");
		return formula;
	}

	/** A line starting "symbol of id = ". */
	private app.calc.engine.formula.FormulaBuilder symbolLine(int id)
	{
		app.calc.engine.formula.FormulaBuilder formula = line();
		formula.appendSymbol(symbolOf(id));
		formula.append(" = ");
		return formula;
	}

	/** A line starting "name = ". */
	private app.calc.engine.formula.FormulaBuilder namedLine(String[] name)
	{
		app.calc.engine.formula.FormulaBuilder formula = line();
		formula.append(name);
		formula.append(" = ");
		return formula;
	}

	/** name = right. */
	private static Formula equation(String[] name, String[] right)
	{
		return new Formula(concat(name, new String[] { " = " }, right));
	}

	/**
	 * id = −field/(k·a), e.g. p = −b/(2·a); sign, when given, adds ± √Δ to the numerator.
	 */
	private Formula negatedOverKA(int id, int field, String sign, String k, HashMap<Integer, Expression> values)
	{
		app.calc.engine.formula.FormulaBuilder formula = symbolLine(id);
		formula.append(Symbols.fractionStart);
		formula.append(Symbols.numeratorStart);
		formula.appendField("-", field, IfNotSimpleOrRoot);
		if (sign != null)
			formula.appendField(sign, SQRT_DELTA, IfNotSimpleOrRoot);
		formula.append(Symbols.numeratorEnd);
		formula.append(Symbols.denominatorStart);
		formula.append(k);
		formula.appendField("*", A, IfNotSimpleOrRoot);
		formula.append(Symbols.denominatorEnd);
		formula.append(Symbols.fractionEnd);
		return formula.build(values);
	}

	/** name = (−b/a)² minus the product term c/a times the factor, e.g. " - 4*". */
	private Formula squaredSumMinusProduct(String[] name, String minusFactor, Expression a, Expression b, Expression c)
	{
		app.calc.engine.formula.FormulaBuilder formula = namedLine(name);
		appendSquaredSum(formula);
		formula.append(minusFactor);
		appendProduct(formula);
		return formula.build(values(A, a, B, b, C, c));
	}

	/** −b/a */
	private void appendSum(app.calc.engine.formula.FormulaBuilder formula)
	{
		appendNegatedBOver(formula, A);
	}

	/** −b over the field denominator, e.g. −b/c. */
	private void appendNegatedBOver(app.calc.engine.formula.FormulaBuilder formula, int denominator)
	{
		formula.append(Symbols.fractionStart);
		formula.append(Symbols.numeratorStart);
		formula.appendField("-", B, IfNotSimpleOrRoot);
		formula.append(Symbols.numeratorEnd);
		formula.appendField(Symbols.denominatorStart, denominator, NotDisplay);
		formula.append(Symbols.denominatorEnd);
		formula.append(Symbols.fractionEnd);
	}

	/** c/a */
	private void appendProduct(app.calc.engine.formula.FormulaBuilder formula)
	{
		formula.append(Symbols.fractionStart);
		formula.appendField(Symbols.numeratorStart, C, NotDisplay);
		formula.append(Symbols.numeratorEnd);
		formula.appendField(Symbols.denominatorStart, A, NotDisplay);
		formula.append(Symbols.denominatorEnd);
		formula.append(Symbols.fractionEnd);
	}

	/** (−b/a)² */
	private void appendSquaredSum(app.calc.engine.formula.FormulaBuilder formula)
	{
		formula.append("(");
		appendSum(formula);
		formula.append(")");
		formula.appendSpace(2);
	}

	/** (x₁ + x₂)² − 2·x₁·x₂ */
	private String[] sumOfSquaresRewrite()
	{
		return concat(squaredSumName().getName(), new String[] { " - 2*" }, rootProductName());
	}

	private static String[] squared(String[] tokens)
	{
		return concat(tokens, new String[] { Symbols.superscriptStart, "2" }, new String[] { Symbols.superscriptEnd });
	}

	/**
	 * Placeholder values from (id, value) pairs, each worked out; null when no value is given,
	 * so the formula shows the symbols.
	 */
	private static HashMap<Integer, Expression> values(Object... pairs)
	{
		HashMap<Integer, Expression> data = null;
		for (int i = 0; i < pairs.length; i += 2)
		{
			if (pairs[i + 1] != null)
			{
				if (data == null)
					data = new HashMap<>();
				data.put((Integer) pairs[i], worked((Expression) pairs[i + 1]));
			}
		}
		return data;
	}

	/**
	 * A simplified copy, e.g. √((−3)² − 8) becomes 1.
	 */
	private static Expression worked(Expression value)
	{
		Expression copy = value.clone();
		copy.simplify();
		return copy;
	}

	private static boolean holdsVariable(Expression value)
	{
		if (value instanceof Variable)
			return true;
		if (value instanceof Operation)
			for (Expression operand : ((Operation) value).getOperands())
				if (holdsVariable(operand))
					return true;
		return false;
	}

	private static String[] concat(String[] first, String[] second, String[] third)
	{
		ArrayList<String> tokens = new ArrayList<>(Arrays.asList(first));
		tokens.addAll(Arrays.asList(second));
		tokens.addAll(Arrays.asList(third));
		return tokens.toArray(new String[0]);
	}
}
