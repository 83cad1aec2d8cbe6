/*
 * Models one quadratic function entered in one of five forms (general coefficients, vertex p and
 * q, leading coefficient with two roots, Viète mode on a, b and c, or a free formula in x) and
 * derives the rest as symbolic Expressions with printable steps. Typed values arrive through
 * computeResult, which validates them via computeValue and stores them with the setters.
 * recalculate then runs canDerive over the QuadraticParameter ids, pass after pass, until no id
 * can be added; each success fills a field and its solution steps. Once isSolvable holds for the
 * form, buildSteps reads those fields and assembles the explanatory Sections in extraBlocks. The
 * fields are shared state: getItem and setResult map ids to them, and clear or resetResults empty
 * them.
 */
package app.circle;

import android.annotation.SuppressLint;

import app.calc.engine.CalcBase;
import app.calc.engine.ComparisonOperator;
import app.calc.engine.EditorContext;
import app.calc.engine.EditorHelper;
import app.calc.engine.ExpressionType;
import app.calc.engine.Message;
import app.calc.engine.Parameter;
import app.calc.engine.Solvable;
import app.calc.engine.TermType;
import app.calc.engine.TextStyle;
import app.calc.engine.ValidationResult;
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.BoundSet;
import app.calc.engine.formula.Cosine;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.ExpressionCheck;
import app.calc.engine.formula.Fraction;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Section;
import app.calc.engine.formula.Separators;
import app.calc.engine.formula.Step;
import app.calc.engine.formula.Variable;
import util.Strings;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Each QuadraticParameter id maps to one field below through getItem and setResult. PointY and
 * PointYValue share pointY, and Root0 writes into root1, so the single root of a zero discriminant
 * is read wherever root1 is.
 */
public class QuadraticFunction extends CalcBase implements Solvable {

	// Ogólna postać równania
	private Expression coefficientA;
	private Expression coefficientB;
	private Expression coefficientC;
	// Postać kanoniczna
	private Expression coefficientP;
	private Expression coefficientQ;
	// Pomocnicze
	private Expression discriminant;
	/**
	 * Δ^(1/2), or null when Δ is negative.
	 */
	private Expression discriminantSquareRoot;
	/**
	 * First root; it also receives the Root0 result (the single root when Δ = 0) through
	 * setResult.
	 */
	private Expression root1;
	private Expression root2;
	/**
	 * The typed argument, and the function value at it that computePointY computes.
	 */
	private Expression pointX;
	private Expression pointY;
	/**
	 * The formula typed in FreeForm mode, written in x; computeFreeFormRoots reads a, b and c from
	 * it.
	 */
	private Expression freeForm;

	/**
	 * Fixed at construction. It decides which ids are required, which inputs make the model
	 * solvable, how PointY is computed and which Sections buildSteps emits.
	 */
	private FormType formType;
	/**
	 * Produces every token line shown in the steps, and the names of the variable and the
	 * function; built in the constructor from the same context and names.
	 */
	private FormulaBuilder builder;
	// Przeglądy
	private Expression rootSum;
	private Expression rootProduct;
	private Expression reciprocalSum;
	private Expression squareOfDifference;
	private Expression squareOfSum;
	private Expression reciprocalSquareSum;
	/**
	 * Cached polynomial that getExpressionValue returns first. computeFactoredRoots,
	 * computeVertexForm and computeFreeFormRoots set it, and clear nulls it.
	 */
	private Expression expression;
	private Expression sumOfSquares;

	/**
	 * Optional admissible set. computeRoot adds a note to a root that falls outside it, and
	 * getRoots drops such roots; null or empty means no check.
	 */
	private Separators constraints;

	public static String getTitle() {
		return Strings.translate("Funkcja kwadratowa");
	}

	/**
	 * Plain double evaluation of a·x² + b·x + c, needing no instance; for a = 1, b = -3, c = 2 and
	 * x = 4 it gives 16 - 12 + 2 = 6.
	 */
	public static double evaluate(double a, double b, double c, double x) {
		return a * MathUtils.pow(x, 2) + b * x + c;
	}

	/**
	 * The input form chosen for a model; the constructor, isSolvable, canDerive, computePointY and
	 * buildSteps each branch on it.
	 */
	public enum FormType {
		Standard,
		Vertex,
		Factored,
		VietasFormulas,
		FreeForm
	}

	/**
	 * Uses FormulaBuilder's default context, then its default names through the two-argument
	 * constructor.
	 */
	public QuadraticFunction(FormType type) {
		this(type, FormulaBuilder.defaultContext());
	}

	/**
	 * True when the discriminant's value fails MathUtils.isInvalid, not when it is zero.
	 * buildSteps uses it to skip everything that needs a usable Δ. False while no discriminant
	 * exists.
	 */
	public boolean isDiscriminantZero() {
		if (discriminant != null)
			return MathUtils.isInvalid(discriminant.getValue());
		return false;
	}

	/**
	 * True when Δ is negative, the case with no real roots; false while no discriminant exists.
	 * hasNoRealRoots forwards here.
	 */
	public boolean hasZeroDiscriminant() {
		if (discriminant != null)
			return MathUtils.lessThan(discriminant.getValue(), 0);
		return false;
	}

	/**
	 * Rebuilds extraBlocks from the current fields, so it must run after recalculate has derived
	 * them. The three flags exclude each other: with an unusable Δ neither of the other two is
	 * tested, realRoots means Δ = 0 (one root, root1) and doubleRoot means Δ < 0. For a = 1, b =
	 * -2, c = 1, Δ = 0, so realRoots is true and doubleRoot stays false.
	 */
	private void buildSteps() {
		boolean realRoots = false;
		boolean doubleRoot = false;
		boolean isDiscriminantEqualZero = isDiscriminantZero();
		if (!isDiscriminantEqualZero)
			realRoots = hasRealRoots();
		if (!realRoots)
			doubleRoot = hasZeroDiscriminant();
		// True for a > 0. It picks which side of the vertex and which inequality sets go with each
		// line below.
		boolean position = MathUtils.greaterThan(coefficientA.getValue(), 0D);

		extraBlocks = new ArrayList<>();
		Section section = new Section();
		// Forms with a, b and c at hand open with the general form; FreeForm counts here because
		// its coefficients were derived. The PointY block appears only when both point fields and
		// its solution exist.
		if(formType == FormType.Standard || formType == FormType.VietasFormulas || formType == FormType.FreeForm) {
			section.setTitle(Strings.translate("Postać ogólna"));
			section.addStep(new Step(builder.assign(builder.functionName(), getExpressionValue())));
			extraBlocks.add(section);
			if(pointX != null && pointY != null && getSolution(QuadraticParameter.PointY.ordinal()) != null) {
				Section sect = new Section();
				sect.setTitle(Strings.translate("Wartość funkcji w x"));
				sect.addSolution(getSolution(QuadraticParameter.PointY.ordinal()), 0);
				extraBlocks.add(sect);
			}
		}
		// Everything from here to the inequalities is skipped in Viète mode, which has its own
		// branch at the end.
		if(formType != FormType.VietasFormulas) {
			// Vertex mode shows the typed form first, then the general form with the b and c that
			// computeVertexForm derived.
			if(formType == FormType.Vertex) {
				section = new Section();
				section.setTitle(Strings.translate("Postać kanoniczna"));
				section.addStep(new Step(buildExpression(FormType.Vertex)));
				extraBlocks.add(section);
				if(pointX != null && pointY != null && getSolution(QuadraticParameter.PointY.ordinal()) != null) {
					Section sect = new Section();
					sect.setTitle(Strings.translate("Wartość funkcji w x"));
					sect.addSolution(getSolution(QuadraticParameter.PointY.ordinal()), 0);
					extraBlocks.add(sect);
				}
				section = new Section();
				section.setTitle(Strings.translate("Postać ogólna"));
				section.addStep(new Step(buildExpression(FormType.Standard), 1));
				section.addStep(new Step(builder.resultLine(QuadraticParameter.CoefficientA.ordinal(), coefficientA)));
				section.addStep(new Step(builder.resultLine(QuadraticParameter.CoefficientB.ordinal(), coefficientB)));
				section.addStep(new Step(builder.resultLine(QuadraticParameter.CoefficientC.ordinal(), coefficientC)));
				extraBlocks.add(section);
			}
			else if(formType == FormType.Factored) {
				section = new Section();
				section.setTitle(Strings.translate("Postać iloczynowa"));
				if (realRoots) {
					Operation expr = new Operation(new Variable(builder.variableName(), builder.variableLabel()), Operation.OperationType.Addition);
					// root1 is simplified into x - root1 and then squared, giving the repeated
					// factor of a zero-discriminant quadratic.
					expr.addOperand(Operation.multiply(root1, new Angle(-1)));
					expr.simplify();
					expr.setExponent(new Fraction(2));
					// coefficientA is cloned so the displayed product does not share the stored
					// coefficient object.
					Operation product = new Operation(coefficientA.clone(), Operation.OperationType.Multiplication);
					product.addOperand(expr);
					product.arrange();
					section.addStep(new Step(builder.assign(builder.functionName(), product)));
				}else if(!doubleRoot){
					Operation expr1 = new Operation(new Variable(builder.variableName(), builder.variableLabel()), Operation.OperationType.Addition);
					expr1.addOperand(Operation.multiply(root1, new Angle(-1)));
					expr1.simplify();
					Operation expr2 = new Operation(new Variable(builder.variableName(), builder.variableLabel()), Operation.OperationType.Addition);
					expr2.addOperand(Operation.multiply(root2, new Angle(-1)));
					expr2.simplify();
					Operation product = new Operation(coefficientA.clone(), Operation.OperationType.Multiplication);
					product.addOperand(expr1);
					product.addOperand(expr2);
					product.arrange();
					section.addStep(new Step(builder.assign(builder.functionName(), product)));
				}
				extraBlocks.add(section);
				if(pointX != null && pointY != null && getSolution(QuadraticParameter.PointY.ordinal()) != null) {
					Section sect = new Section();
					sect.setTitle(Strings.translate("Wartość funkcji w x"));
					sect.addSolution(getSolution(QuadraticParameter.PointY.ordinal()), 0);
					extraBlocks.add(sect);
				}
				section = new Section();
				section.setTitle(Strings.translate("Postać ogólna"));
				section.addStep(new Step(buildExpression(FormType.Standard), 1));
				section.addStep(new Step(builder.resultLine(QuadraticParameter.CoefficientA.ordinal(), coefficientA)));
				section.addStep(new Step(builder.resultLine(QuadraticParameter.CoefficientB.ordinal(), coefficientB)));
				section.addStep(new Step(builder.resultLine(QuadraticParameter.CoefficientC.ordinal(), coefficientC)));
				extraBlocks.add(section);
			}
			// The Δ section is always added. The √Δ solution is appended only when Δ's value is
			// valid.
			section = new Section();
			section.setTitle(Strings.translate("Wyróżnik trójmianu kwadratowego"));
			section.addSolution(getSolution(QuadraticParameter.Discriminant.ordinal()), 0);
			if (!isDiscriminantEqualZero) {
				// Odstęp
				section.addStep(new Step(new String[] {}, 1));
				section.addSolution(getSolution(QuadraticParameter.DiscriminantSquareRoot.ordinal()), 0);
			}
			extraBlocks.add(section);
			// Factored mode already has its roots as input, so the roots and the derivation of the
			// factored form are shown only for the other forms, and only with a usable Δ.
			if (formType != FormType.Factored && !isDiscriminantEqualZero) {
				section = new Section();
				section.setTitle(Strings.translate("Pierwiastki"));
				// Δ = 0 shows the Root0 solution. Otherwise the Root1 solution is shown, then
				// Root2 if root2 exists.
				if (realRoots) {
					section.addSolution(getSolution(QuadraticParameter.Root0.ordinal()), 0);
				} else {
					section.addSolution(getSolution(QuadraticParameter.Root1.ordinal()), 0);
					if (root2 != null) {
						section.addStep(new Step(new String[] {}, 1));
						section.addSolution(getSolution(QuadraticParameter.Root2.ordinal()), 0);
					}
				}
				extraBlocks.add(section);
				section = new Section();
				section.setTitle(Strings.translate("Postać iloczynowa"));
				// Mirrors the roots: one squared factor for Δ = 0, two factors for Δ > 0, and the
				// translated "Brak" line for Δ < 0.
				if (realRoots) {
					section.addStep(new Step(builder.singleRootFactoredFormula()));
					section.addStep(new Step(builder.singleRootFactoredSubstitution(coefficientA, root1, null)));
					Operation expr = new Operation(new Variable(builder.variableName(), builder.variableLabel()), Operation.OperationType.Addition);
					expr.addOperand(Operation.multiply(root1, new Angle(-1)));
					expr.simplify();
					expr.setExponent(new Fraction(2));
					Operation product = new Operation(coefficientA.clone(), Operation.OperationType.Multiplication);
					product.addOperand(expr);
					product.arrange();
					section.addStep(new Step(builder.assign(builder.functionName(), product)));
				}else if(!doubleRoot){
					section.addStep(new Step(builder.factoredFormula()));
					section.addStep(new Step(builder.factoredSubstitution(coefficientA, root1, root2, null)));
					Operation expr1 = new Operation(new Variable(builder.variableName(), builder.variableLabel()), Operation.OperationType.Addition);
					expr1.addOperand(Operation.multiply(root1, new Angle(-1)));
					expr1.simplify();
					Operation expr2 = new Operation(new Variable(builder.variableName(), builder.variableLabel()), Operation.OperationType.Addition);
					expr2.addOperand(Operation.multiply(root2, new Angle(-1)));
					expr2.simplify();
					Operation product = new Operation(coefficientA.clone(), Operation.OperationType.Multiplication);
					product.addOperand(expr1);
					product.addOperand(expr2);
					product.arrange();
					section.addStep(new Step(builder.assign(builder.functionName(), product)));
				} else {
					String[] s = { Strings.translate("Brak") };
					section.addStep(new Step(s));
				}
				extraBlocks.add(section);
			}
			// Formula, then the P and Q solutions between spacer steps, then the point built from
			// p and q in bold.
			section = new Section();
			section.setTitle(Strings.translate("Wierzchołek"));
			section.addStep(new Step(builder.vertexFormula()));
			section.addStep(new Step(new String[]{}, 1));
			section.addSolution(getSolution(QuadraticParameter.CoefficientP.ordinal()), 0);
			section.addStep(new Step(new String[]{}, 1));

			section.addSolution(getSolution(QuadraticParameter.CoefficientQ.ordinal()), 0);
			section.addStep(new Step(new String[]{}, 1));
			// The point is formatted from the stored p and q, not from the solution steps above.
			section.addStep(new Step(builder.vertexPoint(coefficientP, coefficientQ), 0, 0, TextStyle.NormalBold));
			extraBlocks.add(section);

			// In Vertex mode p and q were typed, so only the other forms get the derivation of the
			// vertex form.
			if(formType != FormType.Vertex) {
				section = new Section();
				section.setTitle(Strings.translate("Postać kanoniczna"));
				section.addStep(new Step(builder.vertexFormFormula()));
				section.addStep(new Step(builder.vertexFormSubstitution(coefficientA, coefficientP, coefficientQ, null)));
				section.addStep(new Step(buildExpression(FormType.Vertex)));
				extraBlocks.add(section);
			}
			// The y-intercept is read from c alone.
			section = new Section();
			section.setTitle(Strings.translate("Punkt przecięcia z OY"));
			section.addStep(new Step(builder.yInterceptFormula()));
			section.addStep(new Step(builder.yIntercept(coefficientC)));
			extraBlocks.add(section);
			// Monotonicity and inequalities need a valid a. leftSide is bounded above by p and
			// rightSide below by p.
			if(!MathUtils.isInvalid(coefficientA.getValue())) {
				BoundSet leftSide = new BoundSet();
				leftSide.setUpper(coefficientP);
				BoundSet rightSide = new BoundSet();
				rightSide.setLower(coefficientP);
				Separators s1 = null;
				Separators s2 = null;
				// For a > 0 the set below p goes with monotonicity(false) and the set above p with
				// monotonicity(true); a < 0 swaps them. With a = 1 and b = -4, p = 2, so the false
				// line gets the set below 2.
				if(position) {
					s1 = new Separators();
					s1.getBounds().add(leftSide);
					s2 = new Separators();
					s2.getBounds().add(rightSide);
				}
				else {
					s1 = new Separators();
					s1.getBounds().add(rightSide);
					s2 = new Separators();
					s2.getBounds().add(leftSide);
				}
				section = new Section();
				section.setTitle(Strings.translate("Monotoniczność"));
				section.addStep(new Step(builder.monotonicity(false, s1)));
				section.addStep(new Step(builder.monotonicity(true, s2)));
				extraBlocks.add(section);
				// The inequality sets need a usable Δ, since they are built from root1 and root2.
				if(!isDiscriminantEqualZero) {
					section = new Section();
					section.setTitle(Strings.translate("Nierówności"));
					// With one root (realRoots) or none (doubleRoot), the sets are built around
					// root1 alone. sep1 holds one BoundSet with no bounds set. sep2 splits at
					// root1. sep3 has no bounds. sep4 is bounded on both sides by root1, with both
					// ends inclusive. With no real roots, sep2 reuses sep1 and sep4 reuses sep3.
					if(doubleRoot || realRoots) {
						BoundSet element1 = new BoundSet();
						Separators sep1 = new Separators();
						sep1.getBounds().add(element1);
						Separators sep2 = new Separators();
						Separators sep3 = new Separators();
						// For Δ = 0, sep2 splits at root1. For Δ < 0 no root exists, and root1 is
						// not read on this path.
						if(realRoots) {
							BoundSet elementL = new BoundSet();
							elementL.setUpper(root1);
							BoundSet elementR = new BoundSet();
							elementR.setLower(root1);
							sep2 = new Separators();
							sep2.getBounds().add(elementL);
							sep2.getBounds().add(elementR);
						}
						else
							sep2 = sep1;
						Separators sep4 = new Separators();
						if(realRoots) {
							BoundSet element2 = new BoundSet();
							element2.setLower(root1);
							element2.setLowerExclusive(false);
							element2.setUpper(root1);
							element2.setUpperExclusive(false);
							sep4 = new Separators();
							sep4.getBounds().add(element2);
						}
						else
							sep4 = sep3;
						// For a > 0 the lines pair >, ≥, <, ≤ with sep2, sep1, sep3, sep4. For a <
						// 0 each set moves to the opposite comparison. With a = 1, b = -2, c = 1
						// the root is 1, so > gets the split at 1 and ≤ gets the closed set from 1
						// to 1.
						if(position) {
							section.addStep(new Step(builder.inequality(ComparisonOperator.GreaterThan, sep2)));
							section.addStep(new Step(builder.inequality(ComparisonOperator.GreaterThanOrEqual, sep1)));
							section.addStep(new Step(builder.inequality(ComparisonOperator.LessThan, sep3)));
							section.addStep(new Step(builder.inequality(ComparisonOperator.LessThanOrEqual, sep4)));
						}
						else {
							section.addStep(new Step(builder.inequality(ComparisonOperator.GreaterThan, sep3)));
							section.addStep(new Step(builder.inequality(ComparisonOperator.GreaterThanOrEqual, sep4)));
							section.addStep(new Step(builder.inequality(ComparisonOperator.LessThan, sep2)));
							section.addStep(new Step(builder.inequality(ComparisonOperator.LessThanOrEqual, sep1)));
						}
					}
					else {
						Expression root1_, root2_;
						// Orders the roots so root1_ holds the smaller value: roots 3 and 1 become
						// 1 and 3. Equal values also swap, which changes nothing.
						if (MathUtils.greaterOrEqual(root1.getValue(), root2.getValue())) {
							root1_ = root2;
							root2_ = root1;
						}
						else {
							root1_ = root1;
							root2_ = root2;
						}
						// sep1 and sep2 cover the outside of root1_..root2_, with sep2's ends
						// closed. sep3 and sep4 cover the inside, with sep4's ends closed. Wherever
						// inclusivity is not set here, BoundSet's default applies.
						BoundSet element1 = new BoundSet();
						element1.setUpper(root1_);
						BoundSet element2 = new BoundSet();
						element2.setLower(root2_);
						Separators sep1 = new Separators();
						sep1.getBounds().add(element1);
						sep1.getBounds().add(element2);
						BoundSet element3 = new BoundSet();
						element3.setUpper(root1_);
						element3.setUpperExclusive(false);
						BoundSet element4 = new BoundSet();
						element4.setLower(root2_);
						element4.setLowerExclusive(false);
						Separators sep2 = new Separators();
						sep2.getBounds().add(element3);
						sep2.getBounds().add(element4);
						BoundSet element5 = new BoundSet();
						element5.setLower(root1_);
						element5.setUpper(root2_);
						Separators sep3 = new Separators();
						sep3.getBounds().add(element5);
						BoundSet element6 = new BoundSet();
						element6.setLower(root1_);
						element6.setLowerExclusive(false);
						element6.setUpper(root2_);
						element6.setUpperExclusive(false);
						Separators sep4 = new Separators();
						sep4.getBounds().add(element6);
						// For a > 0, > and ≥ take the sets outside the roots and < and ≤ the sets
						// between them; a < 0 reverses the pairing. With a = 1 and roots 1 and 2,
						// > uses the parts below 1 and above 2.
						if(position) {
							section.addStep(new Step(builder.inequality(ComparisonOperator.GreaterThan, sep1)));
							section.addStep(new Step(builder.inequality(ComparisonOperator.GreaterThanOrEqual, sep2)));
							section.addStep(new Step(builder.inequality(ComparisonOperator.LessThan, sep3)));
							section.addStep(new Step(builder.inequality(ComparisonOperator.LessThanOrEqual, sep4)));
						}
						else {
							section.addStep(new Step(builder.inequality(ComparisonOperator.GreaterThan, sep3)));
							section.addStep(new Step(builder.inequality(ComparisonOperator.GreaterThanOrEqual, sep4)));
							section.addStep(new Step(builder.inequality(ComparisonOperator.LessThan, sep1)));
							section.addStep(new Step(builder.inequality(ComparisonOperator.LessThanOrEqual, sep2)));
						}
					}
					extraBlocks.add(section);
				}
			}
		}
		else if (!isDiscriminantEqualZero) {
			if (doubleRoot) {
				section = new Section();
				section.setTitle(Strings.translate("Rozwiązanie"));
				section.addSolution(getSolution(QuadraticParameter.Root1.ordinal()), 0);
				extraBlocks.add(section);
			} else {
				section = new Section();
				// For a = 1, b = -3, c = 2 the roots are 1 and 2, so the root sum is 3 and the
				// root product 2.
				section.setTitle(Strings.translate("Suma pierwiastków"));
				section.addStep(new Step(builder.rootSumFormula()));
				section.addStep(new Step(builder.rootSumSubstitution(coefficientA, coefficientB)));
				// computeRootSum and computeRootProduct must run here, before the later sections,
				// because every later compute method reads rootSum and rootProduct.
				computeRootSum();
				section.addStep(new Step(builder.assign(builder.rootSumName(), rootSum), 0, 0, TextStyle.NormalBold));
				extraBlocks.add(section);
				section = new Section();
				section.setTitle(Strings.translate("Iloczyn pierwiastków"));
				section.addStep(new Step(builder.rootProductFormula()));
				section.addStep(new Step(builder.rootProductSubstitution(coefficientA, coefficientC)));
				computeRootProduct();
				section.addStep(new Step(builder.assign(builder.rootProductName(), rootProduct), 0, 0, TextStyle.NormalBold));
				extraBlocks.add(section);
				section = new Section();
				section.setTitle(Strings.translate("Suma odwrotności"));
				// 1/x₁ + 1/x₂ does not exist when a root is zero. root2 may be null when Δ = 0,
				// and then only root1 is tested.
				if (MathUtils.isEqual(root1.getValue(), 0) || (root2 != null && MathUtils.isEqual(root2.getValue(), 0))) {
					String[] s = { Strings.translate("Brak") };
					section.addStep(new Step(s));
				} else {
					section.addStep(new Step(builder.reciprocalSumFormula()));
					section.addStep(new Step(builder.reciprocalSumExpansion(true)));
					// A zero c makes the root product zero, so after the expansion step the value
					// is replaced by "Brak".
					if (MathUtils.isEqual(coefficientC.getValue(), 0)) {
						String[] s = { Strings.translate("Brak") };
						section.addStep(new Step(s));
					} else {
						section.addStep(new Step(builder.reciprocalSumSubstitution(false, coefficientA, coefficientB, coefficientC)));
						// reciprocalSum = -b/c; in the example 3/2, which equals 1 + 1/2.
						computeReciprocalSum();
						section.addStep(new Step(builder.assign(builder.reciprocalSumName().getName(), reciprocalSum), 0, 0, TextStyle.NormalBold));
					}
				}
				extraBlocks.add(section);
				section = new Section();
				section.setTitle(Strings.translate("Suma kwadratów"));
				section.addStep(new Step(builder.sumOfSquaresFormula()));
				section.addStep(new Step(builder.sumOfSquaresExpansion()));
				section.addStep(new Step(builder.sumOfSquaresViete()));
				section.addStep(new Step(builder.sumOfSquaresSubstitution(coefficientA, coefficientB, coefficientC)));
				// sumOfSquares = (x₁+x₂)² - 2x₁x₂; in the example 9 - 4 = 5, which equals 1² + 2².
				computeSumOfSquaresOfRoots();
				section.addStep(new Step(builder.assign(builder.sumOfSquaresName().getName(), sumOfSquares), 0, 0, TextStyle.NormalBold));
				extraBlocks.add(section);
				section = new Section();
				section.setTitle(Strings.translate("Suma odwrotności kwadratów"));
				// Same zero-root test as for the reciprocal sum, since the reciprocal squares
				// divide by each root.
				if (MathUtils.isEqual(root1.getValue(), 0) || (root2 != null && MathUtils.isEqual(root2.getValue(), 0))) {
					String[] s = { Strings.translate("Brak") };
					section.addStep(new Step(s));
				} else {
					section.addStep(new Step(builder.reciprocalSquareSumFormula()));
					section.addStep(new Step(builder.reciprocalSquareSumExpansion()));
					section.addStep(new Step(builder.reciprocalSquareSumViete()));
					if (MathUtils.isEqual(coefficientC.getValue(), 0)) {
						String[] s = { Strings.translate("Brak") };
						section.addStep(new Step(s));
					} else {
						section.addStep(new Step(builder.reciprocalSquareSumSubstitution(coefficientA, coefficientB, coefficientC)));
						// reciprocalSquareSum = ((x₁+x₂)² - 2x₁x₂)/(x₁x₂)²; in the example 5/4,
						// which equals 1 + 1/4.
						computeReciprocalSquare();
						section.addStep(new Step(builder.assign(builder.reciprocalSquareSumName().getName(), reciprocalSquareSum), 0, 0, TextStyle.NormalBold));
					}
				}
				extraBlocks.add(section);
				section = new Section();
				section.setTitle(Strings.translate("Kwadrat sumy"));
				section.addStep(new Step(builder.squaredSumFormula()));
				section.addStep(new Step(builder.squaredSumSubstitution(coefficientA, coefficientB)));
				// computeSquareOfDifference fills squareOfSum with (x₁+x₂)², which is 9 in the
				// example.
				computeSquareOfDifference();
				section.addStep(new Step(builder.assign(builder.squaredSumName().getName(), squareOfSum), 0, 0, TextStyle.NormalBold));
				extraBlocks.add(section);
				section = new Section();
				section.setTitle(Strings.translate("Kwadrat różnicy"));
				section.addStep(new Step(builder.squaredDifferenceFormula()));
				section.addStep(new Step(builder.squaredDifferenceExpansion()));
				section.addStep(new Step(builder.squaredDifferenceRewrite()));
				section.addStep(new Step(builder.squaredDifferenceViete()));
				section.addStep(new Step(builder.squaredDifferenceSubstitution(coefficientA, coefficientB, coefficientC)));
				// computeSquareSum fills squareOfDifference with (x₁+x₂)² - 4x₁x₂, which is 9 - 8
				// = 1 in the example, equal to (2 - 1)².
				computeSquareSum();
				section.addStep(new Step(builder.assign(builder.squaredDifferenceName().getName(), squareOfDifference), 0, 0, TextStyle.NormalBold));
				extraBlocks.add(section);
			}
		}
	}

	/**
	 * Tries to compute id from the ids already in exists; true means the value is now available
	 * and the caller should mark id pending. An id already present always gives false, which lets
	 * recalculate stop. Ids without a working case, such as PointX, FreeForm and PointYValue, are
	 * never derived.
	 */
	private boolean canDerive(QuadraticParameter id, ArrayList<Integer> exists){
		if(exists.contains(id.ordinal()))
			return false;
		// Dependencies: Δ from a, b and c; √Δ from Δ; each root from a, b and √Δ; p from a and b;
		// q from a and Δ.
		switch (id) {
			case Discriminant:
				if(exists.contains(QuadraticParameter.CoefficientA.ordinal()) && exists.contains(QuadraticParameter.CoefficientB.ordinal()) && exists.contains(QuadraticParameter.CoefficientC.ordinal())) {
					computeDiscriminant();
					return true;
				}
				else break;
			case DiscriminantSquareRoot:
				if(exists.contains(QuadraticParameter.Discriminant.ordinal())) {
					computeDiscriminantSquareRoot();
					return true;
				}
				else break;
			// All three root ids report success even when computeRoot returns early for the wrong
			// kind of root, so each becomes pending once √Δ is known.
			case Root1:
				if(exists.contains(QuadraticParameter.CoefficientA.ordinal()) && exists.contains(QuadraticParameter.CoefficientB.ordinal()) && exists.contains(QuadraticParameter.DiscriminantSquareRoot.ordinal())) {
					computeRoot(id);
					return true;
				}
				else break;
			case Root2:
				if(exists.contains(QuadraticParameter.CoefficientA.ordinal()) && exists.contains(QuadraticParameter.CoefficientB.ordinal()) && exists.contains(QuadraticParameter.DiscriminantSquareRoot.ordinal())) {
					computeRoot(id);
					return true;
				}
				else break;
			case Root0:
				if(exists.contains(QuadraticParameter.CoefficientA.ordinal()) && exists.contains(QuadraticParameter.CoefficientB.ordinal()) && exists.contains(QuadraticParameter.DiscriminantSquareRoot.ordinal())) {
					computeRoot(id);
					return true;
				}
				else break;
			case CoefficientP:
				if(exists.contains(QuadraticParameter.CoefficientA.ordinal()) && exists.contains(QuadraticParameter.CoefficientB.ordinal())) {
					computeCoefficientP();
					return true;
				}
				else break;
			case CoefficientQ:
				if(exists.contains(QuadraticParameter.CoefficientA.ordinal()) && exists.contains(QuadraticParameter.Discriminant.ordinal())) {
					computeCoefficientQ();
					return true;
				}
				else break;
			// a comes only from the FreeForm formula, and computeFreeFormRoots sets a, b and c
			// together.
			case CoefficientA:
				if(exists.contains(QuadraticParameter.FreeForm.ordinal())){
					computeFreeFormRoots();
					return true;
				}
				break;
			// b is produced together with c. It comes from a, p and q through computeVertexForm,
			// or from a and both roots through computeFactoredRoots. In FreeForm mode
			// computeFreeFormRoots has already set it.
			case CoefficientB:
				if(exists.contains(QuadraticParameter.CoefficientA.ordinal()) && exists.contains(QuadraticParameter.CoefficientP.ordinal()) && exists.contains(QuadraticParameter.CoefficientQ.ordinal())){
					computeVertexForm();
					return true;
				}
				else if(exists.contains(QuadraticParameter.CoefficientA.ordinal()) && exists.contains(QuadraticParameter.Root1.ordinal()) && exists.contains(QuadraticParameter.Root2.ordinal())){
					computeFactoredRoots();
					return true;
				}
				else if(exists.contains(QuadraticParameter.FreeForm.ordinal()))return true;
				break;
			// c computes nothing itself. It relies on the matching CoefficientB branch, which
			// recalculate tries just before it in the same pass and which sets coefficientC too.
			case CoefficientC:
				if(exists.contains(QuadraticParameter.CoefficientA.ordinal()) && exists.contains(QuadraticParameter.CoefficientP.ordinal()) && exists.contains(QuadraticParameter.CoefficientQ.ordinal())){
					return true;
				}
				else if(exists.contains(QuadraticParameter.CoefficientA.ordinal()) && exists.contains(QuadraticParameter.Root1.ordinal()) && exists.contains(QuadraticParameter.Root2.ordinal())){
					return true;
				}
				else if(exists.contains(QuadraticParameter.FreeForm.ordinal()))return true;
				break;
			case FreeForm:
				break;
			case PointX:
				break;
			// The value at x is computed from whatever inputs the form supplies; Viète mode never
			// derives it.
			case PointY:
				if(formType == FormType.Vertex && exists.contains(QuadraticParameter.CoefficientA.ordinal()) && exists.contains(QuadraticParameter.CoefficientP.ordinal()) && exists.contains(QuadraticParameter.CoefficientQ.ordinal()) && exists.contains(QuadraticParameter.PointX.ordinal())) {
					computePointY();
					return true;
				}
				else if(formType == FormType.Factored && exists.contains(QuadraticParameter.CoefficientA.ordinal()) && exists.contains(QuadraticParameter.Root1.ordinal()) && exists.contains(QuadraticParameter.Root2.ordinal()) && exists.contains(QuadraticParameter.PointX.ordinal())) {
					computePointY();
					return true;
				}
				else if((formType == FormType.Standard || formType == FormType.FreeForm) && exists.contains(QuadraticParameter.CoefficientA.ordinal()) && exists.contains(QuadraticParameter.CoefficientB.ordinal()) && exists.contains(QuadraticParameter.CoefficientC.ordinal()) && exists.contains(QuadraticParameter.PointX.ordinal())) {
					computePointY();
					return true;
				}
				break;
			case PointYValue:
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * True only when Δ is zero, the single-root case; false while no discriminant exists.
	 * hasDoubleRoot forwards here.
	 */
	public boolean hasRealRoots() {
		if(discriminant != null)
			return discriminant.isZero();
		return false;
	}

	/**
	 * Fills the solution of one root id. Root0 is used only for Δ = 0 and takes -b/(2a). Root1 and
	 * Root2 use the quadratic formula; for Δ < 0 they get a "no real roots" line and names but no
	 * result. For a = 1, b = -3, c = 2, √Δ = 1, so Root1 = (3 + 1)/2 = 2 and Root2 = (3 - 1)/2 =
	 * 1.
	 */
	public void computeRoot(QuadraticParameter rootId){
		if(coefficientA != null && coefficientB != null && discriminant != null) {
			double discriminantValue = discriminant.getValue();
			boolean realRoots = discriminant.isZero();
			// Root0 tylko przy zerowym wyróżniku, Root1 i Root2 w pozostałych przypadkach
			if ((realRoots && rootId != QuadraticParameter.Root0) || (!realRoots && rootId == QuadraticParameter.Root0))
				return;
			
			int j = rootId.ordinal();
			beginCalc(j);
			if (MathUtils.lessThan(discriminantValue, 0)) {
				String[] s = { Strings.translate("Brak pierwiastków rzeczywistych") };
				// Brak
				getSolution(j).append(new Step(s));
				// The same text is also stored as the id's names.
				setNames(j, s);
			}
			else {
				// The zero-discriminant root -b/(2a); for a = 1 and b = -2 it is 1.
				if(realRoots) {
					getSolution(j).append(new Step(builder.negBOverTwoAFormula(j)));
					Expression n1 = Operation.multiply(coefficientB, new Angle(-1));
					getSolution(j).append(new Step(builder.negBOverTwoASubstitution(j, coefficientA, coefficientB)));
					Operation root = new Operation(n1, Operation.OperationType.Division);
					root.addOperand(Operation.multiply(coefficientA, new Angle(2)));
					root.simplify();
					setResult(j, root);
					getSolution(j).append(new Step(builder.resultLine(j, root), 0, 0, TextStyle.NormalBold));
					// When a non-empty constraint set excludes the root, the note goes on the last
					// appended step, the bold result line. The root is still stored.
					if(constraints != null && !constraints.isEmpty())
						if(!constraints.contains(root)) {
							getSolution(j).getStep(getSolution(j).getStepCount() - 1).setNote(Strings.translate("Rozwiązanie nie spełnia przyjętych założeń"));
						}
				}
				else{
					getSolution(j).append(new Step(builder.rootFormula(j)));
					Expression n1 = Operation.multiply(coefficientB, new Angle(-1));
					Expression n2;
					// Root1 adds √Δ and Root2 subtracts it.
					if (rootId == QuadraticParameter.Root1)
						n2 = discriminantSquareRoot;
					else
						n2 = Operation.multiply(discriminantSquareRoot, new Angle(-1));
					getSolution(j).append(new Step(builder.rootSubstitution(j, coefficientA, coefficientB, discriminantSquareRoot)));
					Operation root = new Operation(Operation.add(n1, n2), Operation.OperationType.Division);
					root.addOperand(Operation.multiply(coefficientA, new Angle(2)));
					// The unsimplified quotient is shown before simplify rewrites root in place.
					getSolution(j).append(new Step(builder.expandedLine(j, root, null, false)));
					root.simplify();
					setResult(j, root);
					getSolution(j).append(new Step(builder.resultLine(j, root), 0, 0, TextStyle.NormalBold));
					if(constraints != null && !constraints.isEmpty())
						if(!constraints.contains(root)) {
							getSolution(j).getStep(getSolution(j).getStepCount() - 1).setNote(Strings.translate("Rozwiązanie nie spełnia przyjętych założeń"));
						}
				}
			}
			endCalc(j);
		}
	}

	/**
	 * calculateAll runs first. temp then collects every known id (active inputs plus pending
	 * derived ones), and the loop retries each derivable id in a fixed order until a full pass
	 * adds nothing. temp grows only at the end of a pass, so a chain needs one pass per link. For
	 * a, b and c typed in Standard mode, pass 1 gives Δ and p, pass 2 gives √Δ and q, pass 3 the
	 * roots, and pass 4 adds nothing.
	 */
	@Override
	protected void recalculate() {
		calculateAll();

		// Copies, so the scan never changes activeIds or pendingIds through temp.
		ArrayList<Integer> temp = (ArrayList<Integer>)activeIds.clone();
		temp.addAll((ArrayList<Integer>)pendingIds.clone());
		boolean result = false;
		do {
			result = false;
			if(canDerive(QuadraticParameter.CoefficientA, temp)) {
				result = true;
				pendingIds.add(Integer.valueOf(QuadraticParameter.CoefficientA.ordinal()));
			}
			if(canDerive(QuadraticParameter.CoefficientB, temp)) {
				result = true;
				pendingIds.add(Integer.valueOf(QuadraticParameter.CoefficientB.ordinal()));
			}
			if(canDerive(QuadraticParameter.CoefficientC, temp)) {
				result = true;
				pendingIds.add(Integer.valueOf(QuadraticParameter.CoefficientC.ordinal()));
			}
			if(canDerive(QuadraticParameter.Discriminant, temp)) {
				result = true;
				pendingIds.add(QuadraticParameter.Discriminant.ordinal());
			}
			if(canDerive(QuadraticParameter.DiscriminantSquareRoot, temp)) {
				result = true;
				pendingIds.add(Integer.valueOf(QuadraticParameter.DiscriminantSquareRoot.ordinal()));
			}
			if(canDerive(QuadraticParameter.Root1, temp)) {
				result = true;
				pendingIds.add(QuadraticParameter.Root1.ordinal());
			}
			if(canDerive(QuadraticParameter.Root2, temp)) {
				result = true;
				pendingIds.add(Integer.valueOf(QuadraticParameter.Root2.ordinal()));
			}
			if(canDerive(QuadraticParameter.Root0, temp)) {
				result = true;
				pendingIds.add(Integer.valueOf(QuadraticParameter.Root0.ordinal()));
			}
			if(canDerive(QuadraticParameter.CoefficientP, temp)) {
				result = true;
				pendingIds.add(Integer.valueOf(QuadraticParameter.CoefficientP.ordinal()));
			}
			if(canDerive(QuadraticParameter.CoefficientQ, temp)) {
				result = true;
				pendingIds.add(Integer.valueOf(QuadraticParameter.CoefficientQ.ordinal()));
			}
			if(canDerive(QuadraticParameter.PointX, temp)) {
				result = true;
				pendingIds.add(Integer.valueOf(QuadraticParameter.PointX.ordinal()));
			}
			if(canDerive(QuadraticParameter.PointY, temp)) {
				result = true;
				pendingIds.add(Integer.valueOf(QuadraticParameter.PointY.ordinal()));
				// A derived PointY also marks PointYValue, which computePointY filled with a copy
				// of the same solution.
				pendingIds.add(Integer.valueOf(QuadraticParameter.PointYValue.ordinal()));
			}
			// Duplicate ids are harmless, since canDerive only tests contains.
			temp.addAll((ArrayList<Integer>)pendingIds.clone());
		}while(result);
		// Steps are built only once the form's defining inputs are all active.
		if(isSolvable())
			buildSteps();
	}

	/**
	 * Clears each pending id's field through setResult, and its names when labels exist, then lets
	 * the base class reset. Because of setResult's Root0 rule, a root typed as Root1 survives
	 * this.
	 */
	@Override
	public void resetResults() {
		for(Integer id : pendingIds) {
			int index = id;
			setResult(index, null);
			if(getLabels(index) != null)
				setNames(index, null);
		}
		super.resetResults();
	}

	/**
	 * Computes a root without the sign test on Δ and without the constraint note. Root0 always
	 * uses -b/(2a); the other ids use the ± formula, falling back to Δ^(1/2) when no √Δ is stored.
	 * Root2 flips the sign only after the substitution step, so that step shows √Δ unsigned.
	 */
	public void computeRootFor(QuadraticParameter rootId) {
		if(coefficientA != null && coefficientB != null && discriminant != null) {
			int j = rootId.ordinal();
			beginCalc(j);
			if (rootId == QuadraticParameter.Root0) {
				getSolution(j).append(new Step(builder.negBOverTwoAFormula(j)));
				Expression n1 = Operation.multiply(coefficientB, new Angle(-1));
				getSolution(j).append(new Step(builder.negBOverTwoASubstitution(j, coefficientA, coefficientB)));
				Operation root = new Operation(n1, Operation.OperationType.Division);
				root.addOperand(Operation.multiply(coefficientA, new Angle(2)));
				root.simplify();
				setResult(j, root);
				getSolution(j).append(new Step(builder.resultLine(j, root), 0, 0, TextStyle.NormalBold));
			}
			else{
				getSolution(j).append(new Step(builder.rootFormula(j)));
				Expression n1 = Operation.multiply(coefficientB, new Angle(-1));
				Expression n3 = discriminantSquareRoot;
				if(n3 == null)
					n3 = Operation.power(discriminant, new Fraction(1, 2));
				getSolution(j).append(new Step(builder.rootSubstitution(j, coefficientA, coefficientB, n3)));
				if (rootId == QuadraticParameter.Root2)
					n3 = Operation.multiply(n3, new Angle(-1));
				Operation root = new Operation(Operation.add(n1, n3), Operation.OperationType.Division);
				root.addOperand(Operation.multiply(coefficientA, new Angle(2)));
				getSolution(j).append(new Step(builder.expandedLine(j, root, null, false)));
				root.simplify();
				setResult(j, root);
				getSolution(j).append(new Step(builder.resultLine(j, root), 0, 0, TextStyle.NormalBold));
			}
			endCalc(j);
		}
	}

	/**
	 * From a and both roots, builds a(x - x₁)(x - x₂) as the cached expression and sets b = -a(x₁
	 * + x₂) and c = a·x₁·x₂ directly, with no solution steps. For a = 2, x₁ = 1 and x₂ = 3 this
	 * gives b = -8 and c = 6.
	 */
	public void computeFactoredRoots() {
		if(coefficientA != null && root1 != null && root2 != null	){
			Operation expr1 = new Operation(new Variable(builder.variableName(), builder.variableLabel()), Operation.OperationType.Addition);
			expr1.addOperand(Operation.multiply(root1, new Angle(-1)));
			expr1.simplify();
			Operation expr2 = new Operation(new Variable(builder.variableName(), builder.variableLabel()), Operation.OperationType.Addition);
			expr2.addOperand(Operation.multiply(root2, new Angle(-1)));
			expr2.simplify();
			expression = Operation.multiply(coefficientA, Operation.multiply(expr1, expr2));
			coefficientB = Operation.multiply(Operation.multiply(new Angle(-1), coefficientA), Operation.add(root1, root2));
			coefficientC = Operation.multiply(coefficientA, Operation.multiply(root1, root2));
		}
	}

	/**
	 * Reads a, b and c from the FreeForm formula. The coefficients of x² and x and the free term
	 * are extracted, and any missing one becomes new Angle(0). For 3x² - 5, a is 3, c is -5 and b
	 * is that zero.
	 */
	public void computeFreeFormRoots() {
		if(freeForm != null) {
			Variable variable1 = new Variable(builder.variableName(), builder.variableLabel());
			Variable variable2 = new Variable(builder.variableName(), builder.variableLabel(), new Fraction(2));
			Expression newExpr = freeForm.clone();
			// The literal x is replaced by variable1, which carries the builder's name, because
			// the extraction below searches for variable1 and variable2.
			newExpr.substitute("x", variable1);
			if(!Operation.isCollected(newExpr,variable1))
				newExpr.simplify();
			Expression n1a = Operation.coefficientOf(newExpr, variable2, false);
			Expression n2b = Operation.coefficientOf(newExpr, variable1, false);
			Expression n3c = Operation.freeTerm(newExpr, variable1.getSymbol(), false);
			boolean a = n1a != null && n1a.isReducible();
			boolean b = n2b != null && n2b.isReducible();
			boolean c = n3c != null && n3c.isReducible();
			// Only reducible parts are simplified, each in place.
			if(a || b || c) {
				if(a)
					n1a.simplify();
				if(b)
					n2b.simplify();
				if(c)
					n3c.simplify();
			}
			coefficientA = n1a != null ? n1a : new Angle(0);
			coefficientB = n2b != null ? n2b : new Angle(0);
			coefficientC = n3c != null ? n3c : new Angle(0);
			// expression is nulled first so that getExpressionValue rebuilds a·x² + b·x + c from
			// the new coefficients instead of returning the old cache. The rebuilt polynomial
			// becomes the new cache.
			expression = null;
			expression = getExpressionValue();
		}
	}

	/**
	 * From a, p and q, builds a(x - p)² + q as the cached expression and sets b and c directly,
	 * with no solution steps. For a = 1, p = 2 and q = -1 it gives b = -4 and c = 3, that is x² -
	 * 4x + 3.
	 */
	public void computeVertexForm() {
		// y = a(x - p)^2 + q, stąd b = -2ap, c = ap^2 + q
		if(coefficientA != null && coefficientP != null && coefficientQ != null	){
			Operation expr1 = new Operation(new Variable(builder.variableName(), builder.variableLabel()), Operation.OperationType.Addition);
			expr1.addOperand(Operation.multiply(coefficientP, new Angle(-1)));
			expr1.simplify();
			Operation expr2 = new Operation(coefficientA.clone(), Operation.OperationType.Multiplication);
			expr2.addOperand(Operation.power(expr1, new Fraction(2)));
			expr2.simplify();
			Operation expr3 = new Operation(expr2, Operation.OperationType.Addition);
			expr3.addOperand(coefficientQ.clone());
			expr3.simplify();
			expression = expr3;
			coefficientB = Operation.multiply(Operation.multiply(coefficientP, coefficientA), new Angle(-2));
			coefficientC = Operation.add(Operation.multiply(Operation.power(coefficientP, new Fraction(2)), coefficientA), coefficientQ);
		}
	}

	/**
	 * Computes f(x) for the typed x with the formula of the current form. It records four steps:
	 * the function, the x value, the function with x substituted, and the result. The same
	 * solution is then copied to PointYValue. Nothing happens when the form's inputs are missing,
	 * and Viète mode has no branch.
	 */
	public void computePointY() {
		if(pointX != null && coefficientA != null) {
			if(formType == FormType.Vertex && coefficientP != null && coefficientQ != null) {
				int j = QuadraticParameter.PointY.ordinal();
				beginCalc(j);
				// Vertex form: a(x - p)² + q; with a = 1, p = 2, q = -1 and x = 4 that is 4 - 1 =
				// 3.
				Expression shifted = Operation.add(pointX, Operation.multiply(coefficientP, new Angle(-1)));
				Operation term = new Operation(coefficientA.clone(), Operation.OperationType.Multiplication);
				term.addOperand(Operation.power(shifted, new Fraction(2)));
				term.simplify();
				pointY = Operation.add(term, coefficientQ);
				Expression function = buildVertexTerm();
				getSolution(j).append(new Step(builder.assign(builder.functionName(), function), 0, 1));
				getSolution(j).append(new Step(builder.assign(model.getTitle(QuadraticParameter.PointX.ordinal()), pointX), 0, 1));
				Expression substituted = function.substitute(builder.variableName(), pointX);
				getSolution(j).append(new Step(builder.assign(builder.functionAt(pointX).getName(), substituted), 0, 1));
				getSolution(j).append(new Step(builder.assign(builder.functionAt(pointX).getName(), pointY)));
				endCalc(j);
				int valueId = QuadraticParameter.PointYValue.ordinal();
				beginCalc(valueId);
				copySolution(valueId, j);
				endCalc(valueId);
			}
			else if((formType == FormType.Standard || formType == FormType.FreeForm) && coefficientB != null && coefficientC != null) {
				int j = QuadraticParameter.PointY.ordinal();
				beginCalc(j);
				// Standard and FreeForm use a·x² + b·x + c; for a = 1, b = -4, c = 3 and x = 4
				// that is 16 - 16 + 3 = 3.
				pointY = Operation.add(Operation.add(Operation.multiply(coefficientA, Operation.power(pointX, new Fraction(2))), Operation.multiply(coefficientB, pointX)), coefficientC);
				// Cloned so the substitution below works on a copy rather than on the expression
				// getExpressionValue holds.
				Expression function = getExpressionValue().clone();
				getSolution(j).append(new Step(builder.assign(builder.functionName(), function), 0, 1));
				getSolution(j).append(new Step(builder.assign(model.getTitle(QuadraticParameter.PointX.ordinal()), pointX), 0, 1));
				Expression substituted = function.substitute(builder.variableName(), pointX);
				getSolution(j).append(new Step(builder.assign(builder.functionAt(pointX).getName(), substituted), 0, 1));
				getSolution(j).append(new Step(builder.assign(builder.functionAt(pointX).getName(), pointY)));
				endCalc(j);
				int valueId = QuadraticParameter.PointYValue.ordinal();
				beginCalc(valueId);
				copySolution(valueId, j);
				endCalc(valueId);
			}
			else if(formType == FormType.Factored && root1 != null && root2 != null) {
				int j = QuadraticParameter.PointY.ordinal();
				beginCalc(j);
				// Factored form: a(x - x₁)(x - x₂); with a = 1, roots 1 and 3, and x = 4 that is
				// 3·1 = 3.
				Expression factor1 = Operation.add(pointX, Operation.multiply(root1, new Angle(-1)));
				Expression factor2 = Operation.add(pointX, Operation.multiply(root2, new Angle(-1)));
				pointY = Operation.multiply(coefficientA, Operation.multiply(factor1, factor2));
				Expression function = buildFactoredTerm();
				getSolution(j).append(new Step(builder.assign(builder.functionName(), function), 0, 1));
				getSolution(j).append(new Step(builder.assign(model.getTitle(QuadraticParameter.PointX.ordinal()), pointX), 0, 1));
				Expression substituted = function.substitute(builder.variableName(), pointX);
				getSolution(j).append(new Step(builder.assign(builder.functionAt(pointX).getName(), substituted), 0, 1));
				getSolution(j).append(new Step(builder.assign(builder.functionAt(pointX).getName(), pointY)));
				endCalc(j);
				int valueId = QuadraticParameter.PointYValue.ordinal();
				beginCalc(valueId);
				copySolution(valueId, j);
				endCalc(valueId);
			}
		}
	}

	/**
	 * 1/x₁ + 1/x₂ = -b/c; for b = -3 and c = 2 it is 3/2. buildSteps rules out c = 0 before
	 * calling.
	 */
	public void computeReciprocalSum() {
		if(coefficientB != null && coefficientC != null	){
			Operation expr1 = new Operation(Operation.multiply(coefficientB, new Angle(-1)), Operation.OperationType.Division);
			expr1.addOperand(coefficientC.clone());
			expr1.simplify();
			reciprocalSum = expr1;
		}
	}

	/**
	 * Viète root sum -b/a.
	 */
	public void computeRootSum(){
		if(coefficientA != null && coefficientB != null){
			Operation root = new Operation(Operation.multiply(coefficientB, new Angle(-1)), Operation.OperationType.Division);
			root.addOperand(coefficientA.clone());
			root.simplify();
			rootSum = root;
		}
	}

	/**
	 * Viète root product c/a.
	 */
	public void computeRootProduct(){
		if(coefficientA != null && coefficientC != null){
			Operation root = new Operation(coefficientC.clone(), Operation.OperationType.Division);
			root.addOperand(coefficientA.clone());
			root.simplify();
			rootProduct = root;
		}
	}

	/**
	 * Reference blocks holding the general formulas only, independent of entered values: the three
	 * forms, Δ, the three root cases, the vertex and the two Viète formulas.
	 */
	@Override
	public ArrayList<Section> getAdditionalBlocks() {
		ArrayList<Section> list = new ArrayList<>();
		Section section = new Section();
		section.setTitle(Strings.translate("Postać ogólna"));
		section.addStep(new Step(builder.standardFormula()));
		list.add(section);
		section = new Section();
		section.setTitle(Strings.translate("Postać kanoniczna"));
		section.addStep(new Step(builder.vertexFormFormula()));
		list.add(section);
		section = new Section();
		section.setTitle(Strings.translate("Postać iloczynowa"));
		section.addStep(new Step(builder.factoredFormula()));
		list.add(section);
		section = new Section();
		section.setTitle(Strings.translate("Wyróżnik trójmianu kwadratowego"));
		section.addStep(new Step(builder.discriminantFormula()));
		list.add(section);
		section = new Section();
		section.setTitle(Strings.translate("Pierwiastki"));
		// Root cases in order: Δ > 0 with two formulas, Δ = 0 with -b/(2a), and Δ < 0 with no real
		// roots.
		section.addStep(new Step(builder.comparisonLine(QuadraticParameter.Discriminant.ordinal(), "0", ComparisonOperator.GreaterThan)));
		section.addStep(new Step(builder.rootFormula(QuadraticParameter.Root1.ordinal())));
		section.addStep(new Step(builder.rootFormula(QuadraticParameter.Root2.ordinal()), 1));
		section.addStep(new Step(builder.valueLine(QuadraticParameter.Discriminant.ordinal(), new String[]{"0"})));
		section.addStep(new Step(builder.negBOverTwoAFormula(QuadraticParameter.Root0.ordinal()), 1));
		section.addStep(new Step(builder.comparisonLine(QuadraticParameter.Discriminant.ordinal(), "0", ComparisonOperator.LessThan)));
		section.addStep(new Step(new String[] {Strings.translate("Brak pierwiastków rzeczywistych")}));
		list.add(section);
		section = new Section();
		section.setTitle(Strings.translate("Wierzchołek"));
		section.addStep(new Step(builder.vertexFormula(), 1));
		section.addStep(new Step(builder.negBOverTwoAFormula(QuadraticParameter.CoefficientP.ordinal())));
		section.addStep(new Step(builder.coefficientQFormula()));
		list.add(section);
		section = new Section();
		section.setTitle(Strings.translate("Wzory Viete'a"));
		section.addStep(new Step(builder.rootSumFormula()));
		section.addStep(new Step(builder.rootProductFormula()));
		list.add(section);
		return list;
	}

	/**
	 * x₁² + x₂² = (x₁+x₂)² - 2x₁x₂, from the stored Viète sum and product. The field stays
	 * unchanged while either is null.
	 */
	public void computeSumOfSquaresOfRoots(){
		if(rootSum != null && rootProduct != null){
			Expression expr = Operation.power(rootSum, new Fraction(2));
			Expression targetExpr = Operation.multiply(rootProduct, new Angle(-2));
			Expression result = Operation.add(expr, targetExpr);
			sumOfSquares = result;
		}
	}

	/**
	 * Fills squareOfDifference with (x₁+x₂)² - 4x₁x₂, which equals Δ/a²; for a = 1 and Δ = 1 that
	 * is 1.
	 */
	public void computeSquareSum(){
		if(rootSum != null && rootProduct != null){
			Expression expr = Operation.power(rootSum, new Fraction(2));
			Expression targetExpr = Operation.multiply(rootProduct, new Angle(-4));
			Expression result = Operation.add(expr, targetExpr);
			squareOfDifference = result;
		}
	}

	/**
	 * Fills squareOfSum with (x₁+x₂)².
	 */
	public void computeSquareOfDifference(){
		if(rootSum != null){
			Expression expr = Operation.power(rootSum, new Fraction(2));
			squareOfSum = expr;
		}
	}

	/**
	 * 1/x₁² + 1/x₂² = ((x₁+x₂)² - 2x₁x₂)/(x₁x₂)²; with sum 3 and product 2 that is 5/4.
	 */
	public void computeReciprocalSquare(){
		if(rootSum != null && rootProduct != null){
			Expression expr1 = Operation.power(rootSum, new Fraction(2));
			Expression expr2 = Operation.power(rootProduct, new Fraction(2));
			Expression expr3 = Operation.multiply(rootProduct, new Angle(-2));
			Expression expr4 = Operation.add(expr1, expr3);
			Operation expr5 = new Operation(expr4, Operation.OperationType.Division);
			expr5.addOperand(expr2);
			expr5.simplify();
			reciprocalSquareSum = expr5;
		}
	}

	/**
	 * q = -Δ/(4a), the vertex's second coordinate; for a = 1 and Δ = 4 it is -1. Returns with no
	 * solution when a or Δ is missing.
	 */
	public void computeCoefficientQ() {
		if(coefficientA == null || discriminant == null)
			return;
		int j = QuadraticParameter.CoefficientQ.ordinal();
		beginCalc(j);
		getSolution(j).append(new Step(builder.coefficientQFormula()));
		Expression n1 = Operation.multiply(discriminant, new Angle(-1));
		getSolution(j).append(new Step(builder.coefficientQSubstitution(coefficientA, discriminant)));
		Operation root = new Operation(n1, Operation.OperationType.Division);
		root.addOperand(Operation.multiply(coefficientA, new Angle(4)));
		root.simplify();
		setResult(j, root);
		getSolution(j).append(new Step(builder.resultLine(j, root)));
		endCalc(j);
	}

	/**
	 * p = -b/(2a); for a = 1 and b = -4 it is 2. Returns with no solution when a or b is missing.
	 */
	public void computeCoefficientP() {
		if(coefficientA == null || coefficientB == null)
			return;
		int j = QuadraticParameter.CoefficientP.ordinal();
		beginCalc(j);
		getSolution(j).append(new Step(builder.negBOverTwoAFormula(j)));
		Expression n1 = Operation.multiply(coefficientB, new Angle(-1));
		getSolution(j).append(new Step(builder.negBOverTwoASubstitution(j, coefficientA, coefficientB)));
		Operation n2 = new Operation(n1, Operation.OperationType.Division);
		n2.addOperand(Operation.multiply(coefficientA, new Angle(2)));
		n2.simplify();
		setResult(j, n2);
		getSolution(j).append(new Step(builder.resultLine(j, n2)));
		endCalc(j);
	}

	/**
	 * Δ = b² - 4ac is stored straight into the field. The steps show the formula, the
	 * substitution, the two terms and the bold result; for a = 1, b = -4 and c = 3 that is 16 - 12
	 * = 4.
	 */
	public void computeDiscriminant() {
		if(coefficientA == null || coefficientB == null || coefficientC == null)
			return;
		int j = QuadraticParameter.Discriminant.ordinal();
		beginCalc(j);
		getSolution(j).append(new Step(builder.discriminantFormula()));
		prepareCalc(j, new int[]{QuadraticParameter.CoefficientA.ordinal(), QuadraticParameter.CoefficientB.ordinal(), QuadraticParameter.CoefficientC.ordinal()});
		getSolution(j).append(new Step(builder.discriminantSubstitution(coefficientA, coefficientB, coefficientC)));
		Expression n1 = Operation.power(coefficientB, new Fraction(2));
		Expression n2 = Operation.multiply(Operation.multiply(coefficientA, coefficientC), new Angle(4));
		discriminant = Operation.add(n1, Operation.multiply(n2, new Angle(-1)));
		getSolution(j).append(new Step(builder.discriminantTerms(j, 1, n1, 2, n2)));
		getSolution(j).append(new Step(builder.resultLine(j, discriminant), 0, 0, TextStyle.NormalBold));
		endCalc(j);
	}

	/**
	 * For Δ < 0 no real root exists, so the field is nulled and the "Δ < 0" line becomes both the
	 * step and the names. Otherwise the step shows Δ formatted through a helper bound to this id's
	 * model entry, and √Δ is stored as Δ^(1/2).
	 */
	@SuppressLint("UseSparseArrays")
	public void computeDiscriminantSquareRoot() {
		if(discriminant == null)
			return;
		int j = QuadraticParameter.DiscriminantSquareRoot.ordinal();
		beginCalc(j);
		prepareCalc(j, new int[]{QuadraticParameter.Discriminant.ordinal()});
		EditorContext context = new EditorContext();
		context.put(0, model.get(QuadraticParameter.DiscriminantSquareRoot.ordinal()));
		EditorHelper helper = new EditorHelper(context);
		if(MathUtils.lessThan(discriminant.getValue(), 0)) {
			discriminantSquareRoot = null;
			String[] s = builder.comparisonLine(QuadraticParameter.Discriminant.ordinal(), "0", ComparisonOperator.LessThan);
			getSolution(j).append(new Step(s));
			setNames(j, s);
		}
		else {
			getSolution(j).append(new Step(builder.valueLine(j, helper.format(discriminant))));
			Expression dec2 = Operation.power(discriminant, new Fraction(1, 2));
			discriminantSquareRoot = dec2;
			getSolution(j).append(new Step(builder.resultLine(j, dec2)));
		}
		endCalc(j);
	}

	/**
	 * Nulls every input and derived field plus the cached expression, then runs the base clear.
	 * The Viète fields, constraints, form type and builder are kept.
	 */
	@Override
	public void clear() {
		coefficientA = coefficientB = coefficientC = null;
		coefficientP = coefficientQ = null;
		discriminant = discriminantSquareRoot = null;
		root1 = root2 = null;
		pointX = pointY = null;
		freeForm = null;
		expression = null;
		super.clear();
	}

	/**
	 * Returns the cached expression when one is set. Otherwise it builds a fresh a·x² + b·x + c on
	 * each call without caching it, or returns null while a coefficient is missing.
	 */
	public Expression getExpressionValue() {
		if(expression != null)
			return expression;
		if(coefficientA != null && coefficientB != null && coefficientC != null	) {
			Variable x = new Variable(builder.variableName());
			x.setLabel(builder.variableLabel());
			Variable x2 = new Variable(builder.variableName(), new Fraction(2));
			x2.setLabel(builder.variableLabel());
			Operation root = new Operation(Operation.multiply(coefficientA, x2), Operation.OperationType.Addition);
			root.addOperand(Operation.multiply(coefficientB, x));
			root.addOperand(coefficientC.clone());
			root.arrange();
			return root;
		}
		return null;
	}

	public FormulaBuilder getBuilder() {
		return builder;
	}

	/**
	 * Token line of f for one form, used as the input labels. Missing values become labelled
	 * placeholder variables (A, B, C, p, x₁, x₂; the q slot uses a variable named C with q's
	 * label), so the line can be shown before anything is typed. Present values are cloned, so
	 * arranging the display leaves the fields as they are.
	 */
	public String[] buildExpression(FormType type) {
		if(type == FormType.FreeForm) {
			if(freeForm != null)
				return builder.assign(builder.functionName(), freeForm);
			return builder.assignTokens(builder.functionName(), new String[0]);
		}
		Expression a = coefficientA != null ? coefficientA.clone() : null;
		if(a == null) {
			Variable name = new Variable("A");
			name.setLabel(model.getLabel(QuadraticParameter.CoefficientA.ordinal()));
			a = name;
		}
		Variable x = new Variable(builder.variableName());
		x.setLabel(builder.variableLabel());
		Operation expr = null;
		if(type == FormType.Standard || type == FormType.VietasFormulas) {
			Operation expr1 = new Operation(a, Operation.OperationType.Multiplication);
			expr1.addOperand(Operation.power(x, new Fraction(2)));
			expr1.arrange();

			Expression b = coefficientB != null ? coefficientB.clone() : null;
			if(b == null) {
				Variable name = new Variable("B");
				name.setLabel(model.getLabel(QuadraticParameter.CoefficientB.ordinal()));
				b = name;
			}
			Operation expr4 = new Operation(b, Operation.OperationType.Multiplication);
			expr4.addOperand(x.clone());
			expr4.arrange();

			Expression c = coefficientC != null ? coefficientC.clone() : null;
			if(c == null) {
				Variable name = new Variable("C");
				name.setLabel(model.getLabel(QuadraticParameter.CoefficientC.ordinal()));
				c = name;
			}
			Operation expr5 = new Operation(expr1, Operation.OperationType.Addition);
			expr5.addOperand(expr4);
			expr5.addOperand(c);
			expr5.arrange();
			return builder.assign(builder.functionName(), expr5);
		}
		else if(type == FormType.Vertex) {
			Expression p;
			if(coefficientP == null) {
				Variable name = new Variable("p");
				name.setLabel(model.getLabel(QuadraticParameter.CoefficientP.ordinal()));
				p = name;
			}
			else
				p = coefficientP.clone();
			expr = new Operation(a,	Operation.OperationType.Multiplication);
			Expression result = null;
			// p = 0 shows a plain x² instead of (x - 0)².
			if(p.isZero()) {
				result = x.clone();
				result.setExponent(new Fraction(2));
			}
			else {
				Operation addition = new Operation(x, Operation.OperationType.Addition);
				addition.addOperand(Operation.negate(p));
				addition.arrange();
				addition.setExponent(new Fraction(2));
				result = addition;
			}
			expr.addOperand(result);
			expr.arrange();
			Expression q;
			if(coefficientQ == null) {
				Variable name = new Variable("C");
				name.setLabel(model.getLabel(QuadraticParameter.CoefficientQ.ordinal()));
				q = name;
			}
			else
				q = coefficientQ.clone();
			Operation expr2 = new Operation(expr, Operation.OperationType.Addition);
			expr2.addOperand(q);
			expr2.arrange();
			return builder.assign(builder.functionName(), expr2);
		}
		else if(type == FormType.Factored) {
			Expression n1=null, n2=null;
			if(root1 == null) {
				Variable name = new Variable("x\u2081");
				name.setLabel(model.getLabel(QuadraticParameter.Root1.ordinal()));
				n1 = name;
			}
			else
				n1 = root1.clone();
			Operation expr1 = new Operation(x, Operation.OperationType.Addition);
			expr1.addOperand(Operation.negate(n1));
			expr1.arrange();

			if(root2 == null) {
				Variable name = new Variable("x\u2082");
				name.setLabel(model.getLabel(QuadraticParameter.Root2.ordinal()));
				n2 = name;
			}
			else
				n2 = root2.clone();
			Operation expr2 = new Operation(x, Operation.OperationType.Addition);
			expr2.addOperand(Operation.negate(n2));
			expr2.arrange();

			Operation expr3 = new Operation(a, Operation.OperationType.Multiplication);
			expr3.addOperand(expr1);
			expr3.addOperand(expr2);
			expr3.arrange();
			return builder.assign(builder.functionName(), expr3);
		}
		return builder.assign(builder.functionName(), expr);
	}

	/**
	 * Builds a(x - p)² + q for computePointY's steps, or null while any of the three is missing.
	 * The result is not cached.
	 */
	public Expression buildVertexTerm() {
		if(coefficientA != null && coefficientP != null && coefficientQ != null	){
			Variable x = new Variable(builder.variableName());
			x.setLabel(builder.variableLabel());
			Operation expr1 = new Operation(x, Operation.OperationType.Addition, new Fraction(2));
			expr1.addOperand(Operation.negate(coefficientP));
			expr1.arrange();
			Operation expr2 = new Operation(coefficientA.clone(), Operation.OperationType.Multiplication);
			expr2.addOperand(expr1);
			expr2.arrange();
			Operation expr3 = new Operation(expr2, Operation.OperationType.Addition);
			expr3.addOperand(coefficientQ.clone());
			expr3.arrange();
			return expr3;
		}
		return null;
	}

	/**
	 * Builds a(x - x₁)(x - x₂) for computePointY's steps, or null while any of the three is
	 * missing.
	 */
	public Expression buildFactoredTerm() {
		if(coefficientA != null && root1 != null && root2 != null	){
			Variable x = new Variable(builder.variableName());
			x.setLabel(builder.variableLabel());
			Operation expr1 = new Operation(x, Operation.OperationType.Addition);
			expr1.addOperand(Operation.negate(root1));
			expr1.arrange();
			Operation expr2 = new Operation(x.clone(), Operation.OperationType.Addition);
			expr2.addOperand(Operation.negate(root2));
			expr2.arrange();
			Operation expr3 = new Operation(coefficientA.clone(), Operation.OperationType.Multiplication);
			expr3.addOperand(expr1);
			expr3.addOperand(expr2);
			expr3.arrange();
			return expr3;
		}
		return null;
	}

	/**
	 * Labels show the formula of the form being edited.
	 */
	@Override
	public String[] getLabelsList() {
		return buildExpression(formType);
	}

	public Expression getCoefficientA() {
		return coefficientA;
	}

	public Expression getCoefficientB() {
		return coefficientB;
	}

	public Expression getCoefficientC() {
		return coefficientC;
	}

	public Expression getCoefficientP() {
		return coefficientP;
	}

	public Expression getCoefficientQ() {
		return coefficientQ;
	}

	public Expression getDiscriminant() {
		return discriminant;
	}

	public Expression getDiscriminantSquareRoot() {
		return discriminantSquareRoot;
	}

	public Expression getFreeForm() {
		return freeForm;
	}

	public Expression getRoot1() {
		return root1;
	}

	public Expression getRoot2() {
		return root2;
	}

	public Expression getPointX() {
		return pointX;
	}

	public Expression getPointY() {
		return pointY;
	}

	/**
	 * Maps an id to its field, and both PointY ids read pointY. Ids without a case give null, and
	 * an index outside the enum throws ArrayIndexOutOfBoundsException.
	 */
	@Override
	public Expression getItem(int index) {
		QuadraticParameter id = QuadraticParameter.values()[index];
		switch (id) {
			case Discriminant:
				return discriminant;
			case DiscriminantSquareRoot:
				return discriminantSquareRoot;
			case Root1:
				return root1;
			case Root2:
				return root2;
			case PointX:
				return pointX;
			case PointY:
			case PointYValue:
				return pointY;
			case CoefficientA:
				return coefficientA;
			case CoefficientB:
				return coefficientB;
			case CoefficientC:
				return coefficientC;
			case CoefficientP:
				return coefficientP;
			case CoefficientQ:
				return coefficientQ;
			case FreeForm:
				return freeForm;
			default:
				return null;
		}
	}

	/**
	 * Each setter stores the value and then reports the new and old values to notifyChanged under
	 * its id.
	 */
	public void setCoefficientA(Expression value) {
		Expression old = coefficientA;
		coefficientA = value;
		notifyChanged(QuadraticParameter.CoefficientA.ordinal(), coefficientA, old);
	}

	public void setCoefficientB(Expression value) {
		Expression old = coefficientB;
		coefficientB = value;
		notifyChanged(QuadraticParameter.CoefficientB.ordinal(), coefficientB, old);
	}

	public void setCoefficientC(Expression value) {
		Expression old = coefficientC;
		coefficientC = value;
		notifyChanged(QuadraticParameter.CoefficientC.ordinal(), coefficientC, old);
	}

	public void setCoefficientP(Expression value) {
		Expression old = coefficientP;
		coefficientP = value;
		notifyChanged(QuadraticParameter.CoefficientP.ordinal(), coefficientP, old);
	}

	public void setCoefficientQ(Expression value) {
		Expression old = coefficientQ;
		coefficientQ = value;
		notifyChanged(QuadraticParameter.CoefficientQ.ordinal(), coefficientQ, old);
	}

	public void setDiscriminant(Expression value) {
		Expression old = discriminant;
		discriminant = value;
		notifyChanged(QuadraticParameter.Discriminant.ordinal(), discriminant, old);
	}

	public void setDiscriminantSquareRoot(Expression value) {
		Expression old = discriminantSquareRoot;
		discriminantSquareRoot = value;
		notifyChanged(QuadraticParameter.DiscriminantSquareRoot.ordinal(), discriminantSquareRoot, old);
	}

	public void setFreeForm(Expression value) {
		Expression old = freeForm;
		freeForm = value;
		notifyChanged(QuadraticParameter.FreeForm.ordinal(), freeForm, old);
	}

	public void setRoot1(Expression value) {
		Expression old = root1;
		root1 = value;
		notifyChanged(QuadraticParameter.Root1.ordinal(), value, old);
	}

	public void setRoot2(Expression value) {
		Expression old = root2;
		root2 = value;
		notifyChanged(QuadraticParameter.Root2.ordinal(), root2, old);
	}

	/**
	 * No change notification; the set is read on the next computeRoot or getRoots call.
	 */
	public void setConstraints(Separators set) {
		constraints = set;
	}

	public void setPointX(Expression value) {
		Expression old = pointX;
		pointX = value;
		notifyChanged(QuadraticParameter.PointX.ordinal(), pointX, old);
	}

	public void setPointY(Expression value) {
		Expression old = pointY;
		pointY = value;
		notifyChanged(QuadraticParameter.PointY.ordinal(), pointY, old);
	}

	/**
	 * Changes the builder's parameter and refreshes the model entries of Δ and √Δ, whose labels
	 * come from the builder.
	 */
	public void setFormulaBuilder(Parameter formula) {
		builder.setParameter(formula);
		model.put(QuadraticParameter.Discriminant.ordinal(), builder.labelFor(QuadraticParameter.Discriminant.ordinal()));
		model.put(QuadraticParameter.DiscriminantSquareRoot.ordinal(), builder.labelFor(QuadraticParameter.DiscriminantSquareRoot.ordinal()));
	}

	/**
	 * Writes a derived value into the field of an id. Root0 shares root1: a null clears root1 only
	 * when Root1 is not an active input, so a typed root survives resetResults. Ids with no case,
	 * such as PointYValue, change nothing.
	 */
	@Override
	public void setResult(int index, Expression value) {
		switch (QuadraticParameter.values()[index]) {
			case Discriminant:
				discriminant = value;
				break;
			case DiscriminantSquareRoot:
				discriminantSquareRoot = value;
				break;
			case Root1:
				root1 = value;
				break;
			case Root0:
				if (value != null || !activeIds.contains(QuadraticParameter.Root1.ordinal()))
					root1 = value;
				break;
			case Root2:
				root2 = value;
				break;
			case PointX:
				pointX = value;
				break;
			case PointY:
				pointY = value;
				break;
			case CoefficientA:
				coefficientA = value;
				break;
			case CoefficientB:
				coefficientB = value;
				break;
			case CoefficientC:
				coefficientC = value;
				break;
			case CoefficientP:
				coefficientP = value;
				break;
			case CoefficientQ:
				coefficientQ = value;
				break;
			case FreeForm:
				freeForm = value;
				break;
		}
	}

	/**
	 * Entry point for one typed value. A non-null value is refreshed and validated, and on errors
	 * the method returns them without storing the value. Otherwise the id's setter stores the
	 * value, null included, and the method returns null.
	 */
	@Override
	public ValidationResult computeResult(int index, Expression value) {
		QuadraticParameter id = QuadraticParameter.values()[index];
		if(hasUsableInput(value)) {
			refreshItem(index);
			ValidationResult result = validate(index, value);
			if(result.hasErrors())
				return result;
		}
		switch (id) {
			case Discriminant:
				setDiscriminant(value);
				break;
			case DiscriminantSquareRoot:
				setDiscriminantSquareRoot(value);
				break;
			case Root1:
				setRoot1(value);
				break;
			case Root2:
				setRoot2(value);
				break;
			case PointX:
				setPointX(value);
				break;
			case PointY:
				setPointY(value);
				break;
			case CoefficientA:
				setCoefficientA(value);
				break;
			case CoefficientB:
				setCoefficientB(value);
				break;
			case CoefficientC:
				setCoefficientC(value);
				break;
			case CoefficientP:
				setCoefficientP(value);
				break;
			case CoefficientQ:
				setCoefficientQ(value);
				break;
			case FreeForm:
				setFreeForm(value);
				break;
		}
		return null;
	}

	@Override
	public boolean isConstant() {
		return true;
	}

	@Override
	public boolean isFreeForm() {
		return formType == FormType.FreeForm;
	}

	@Override
	public boolean isFixedForm() {
		return formType != FormType.FreeForm;
	}

	public Step getEquationParts() {
		return new Step(builder.relation(new String[]{"0"}, getExpressionValue(), null, false, ComparisonOperator.Equal, true));
	}

	/**
	 * Viète mode never counts as complete. The other forms need a, b and c present with valid
	 * values.
	 */
	@Override
	public boolean isComplete() {
		if(formType == FormType.VietasFormulas)
			return false;
		if(coefficientA != null && coefficientB != null
		   && coefficientC != null && !MathUtils.isInvalid(coefficientA.getValue())
		   					   && !MathUtils.isInvalid(coefficientB.getValue())
		   					   && !MathUtils.isInvalid(coefficientC.getValue()))
			return true;
		return false;
	}

	/**
	 * FreeForm input accepts constants and the x variable; the other forms return null.
	 */
	@Override
	public ArrayList<TermType> getTypes() {
		if(formType == FormType.FreeForm) {
			ArrayList<TermType> types = new ArrayList<TermType>();
			types.add(TermType.Constant);
			types.add(TermType.VariableX);
			return types;
		}
		return null;
	}

	@Override
	protected boolean hasUsableInput(Expression value) {
		return value != null;
	}

	/**
	 * Validation for one input. For fields other than FreeForm, a compound expression is checked
	 * only with ExpressionCheck.isValid and returned, so the rule on a below applies only to plain
	 * values, which must also be valid. For FreeForm, the simplified copy must contain x², the raw
	 * input may use only powers of x from 1 to 12, the simplified copy only powers 1 and 2, and
	 * the input must pass isValid.
	 */
	@Override
	protected ValidationResult computeValue(int id, Expression input) {
		QuadraticParameter field = QuadraticParameter.values()[id];
		ValidationResult output = new ValidationResult(id, model.getTitle(id));
		Cosine number = new Cosine(input.getValue());
		if(field != QuadraticParameter.FreeForm) {
			if(Operation.isCompound(input)) {
				if(!ExpressionCheck.isValid(input))
					output.addMessage(new Message(Message.Severity.Error, Strings.translate("Niepoprawna wartość")));
				return output;
			}
			else if(MathUtils.isInvalid(number.value())) {
				output.addMessage(new Message(Message.Severity.Error, Strings.translate("Niepoprawna wartość")));
				return output;
			}
		}
		switch(field) {
			case CoefficientA:
				if(MathUtils.isEqual(number.value(), 0))
					output.addMessage(new Message(Message.Severity.Error, String.format(Strings.translate("Wartość musi być różna od %s"), 0)));
				break;
			case FreeForm:
				Expression copy = input.clone();
				copy.simplify();
				if(!Operation.containsTerm(copy, new Variable("x", new Fraction(2))))
					output.addMessage(new Message(Message.Severity.Error, Strings.translate("Niepoprawny wzór funkcji kwadratowej")));
				else {
					// Raw powers up to 12 pass this check; the next check requires the simplified
					// copy to use only x² and x.
					if (!ExpressionCheck.hasOnlyExponents(input, "x", new Fraction(2), new Fraction(1), new Fraction(3), new Fraction(4), new Fraction(5), new Fraction(6), new Fraction(7), new Fraction(8), new Fraction(9), new Fraction(10), new Fraction(11), new Fraction(12)))
						output.addMessage(new Message(Message.Severity.Error, Strings.translate("Niepoprawny wzór funkcji kwadratowej")));
					else if (!ExpressionCheck.hasOnlyExponents(copy, "x", new Fraction(2), new Fraction(1)))
						output.addMessage(new Message(Message.Severity.Error, Strings.translate("Niepoprawny wzór funkcji kwadratowej")));
					else if (!ExpressionCheck.isValid(input))
						output.addMessage(new Message(Message.Severity.Error, Strings.translate("Niepoprawna wartość")));
				}
				break;
		}
		return output;
	}

	/**
	 * Localized name of the form; getDescription's switch covers all five values.
	 */
	@Override
	public String getDescription() {
		switch(formType) {
			case Standard:
				return Strings.translate("Postać ogólna");
			case VietasFormulas:
				return Strings.translate("Wzory Viete'a");
			case Vertex:
				return Strings.translate("Postać kanoniczna");
			case Factored:
				return Strings.translate("Postać iloczynowa");
			case FreeForm:
				return Strings.translate("Postać dowolna");
		}
		return getTitle();
	}

	/**
	 * Uses FormulaBuilder's default names.
	 */
	public QuadraticFunction(FormType type, EditorContext context) {
		this(type, context, FormulaBuilder.defaultNames());
	}

	/**
	 * Each form flags a different set of ids. The ids left out of setRequired and setMarked match
	 * what isSolvable checks for that form, plus PointX in every form except VietasFormulas.
	 * FreeForm shows its own formula id, the row its function is typed into; the other forms flag it
	 * required.
	 */
	public QuadraticFunction(FormType type, EditorContext context, LinkedHashMap<Integer, String> names) {
		this.formType = type;
		this.model = context;
		titles = names;
		builder = new FormulaBuilder(context, names);
		switch (formType) {
			case Standard:
				setRequired(QuadraticParameter.CoefficientP.ordinal(), true);
				setRequired(QuadraticParameter.CoefficientQ.ordinal(), true);
				setRequired(QuadraticParameter.Discriminant.ordinal(), true);
				setRequired(QuadraticParameter.DiscriminantSquareRoot.ordinal(), true);
				setRequired(QuadraticParameter.Root1.ordinal(), true);
				setRequired(QuadraticParameter.Root2.ordinal(), true);
				setRequired(QuadraticParameter.Root0.ordinal(), true);
				setRequired(QuadraticParameter.PointY.ordinal(), true);
				setRequired(QuadraticParameter.VertexPoint.ordinal(), true);
				setRequired(QuadraticParameter.FreeForm.ordinal(), true);
				setMarked(QuadraticParameter.PointYValue.ordinal(), true);
				break;
			case Vertex:
				setRequired(QuadraticParameter.CoefficientB.ordinal(), true);
				setRequired(QuadraticParameter.CoefficientC.ordinal(), true);
				setRequired(QuadraticParameter.Discriminant.ordinal(), true);
				setRequired(QuadraticParameter.DiscriminantSquareRoot.ordinal(), true);
				setRequired(QuadraticParameter.Root1.ordinal(), true);
				setRequired(QuadraticParameter.Root2.ordinal(), true);
				setRequired(QuadraticParameter.Root0.ordinal(), true);
				setRequired(QuadraticParameter.PointY.ordinal(), true);
				setRequired(QuadraticParameter.VertexPoint.ordinal(), true);
				setRequired(QuadraticParameter.FreeForm.ordinal(), true);
				setMarked(QuadraticParameter.PointYValue.ordinal(), true);
				break;
			case Factored:
				setRequired(QuadraticParameter.CoefficientP.ordinal(), true);
				setRequired(QuadraticParameter.CoefficientQ.ordinal(), true);
				setRequired(QuadraticParameter.Discriminant.ordinal(), true);
				setRequired(QuadraticParameter.DiscriminantSquareRoot.ordinal(), true);
				setRequired(QuadraticParameter.CoefficientB.ordinal(), true);
				setRequired(QuadraticParameter.CoefficientC.ordinal(), true);
				setRequired(QuadraticParameter.Root0.ordinal(), true);
				setRequired(QuadraticParameter.PointY.ordinal(), true);
				setRequired(QuadraticParameter.VertexPoint.ordinal(), true);
				setRequired(QuadraticParameter.FreeForm.ordinal(), true);
				setMarked(QuadraticParameter.PointYValue.ordinal(), true);
				break;
			case VietasFormulas:
				setRequired(QuadraticParameter.CoefficientP.ordinal(), true);
				setRequired(QuadraticParameter.CoefficientQ.ordinal(), true);
				setRequired(QuadraticParameter.Discriminant.ordinal(), true);
				setRequired(QuadraticParameter.DiscriminantSquareRoot.ordinal(), true);
				setRequired(QuadraticParameter.Root1.ordinal(), true);
				setRequired(QuadraticParameter.Root2.ordinal(), true);
				setRequired(QuadraticParameter.Root0.ordinal(), true);
				setRequired(QuadraticParameter.PointX.ordinal(), true);
				setRequired(QuadraticParameter.PointY.ordinal(), true);
				setRequired(QuadraticParameter.PointYValue.ordinal(), true);
				setRequired(QuadraticParameter.VertexPoint.ordinal(), true);
				setRequired(QuadraticParameter.FreeForm.ordinal(), true);
				break;
			case FreeForm:
				// FreeForm shows its formula id and sets that id's value kind to a function.
				setHidden(QuadraticParameter.FreeForm.ordinal(), false);
				setValueKind(QuadraticParameter.FreeForm.ordinal(), ExpressionType.Function);
				setRequired(QuadraticParameter.CoefficientA.ordinal(), true);
				setRequired(QuadraticParameter.CoefficientB.ordinal(), true);
				setRequired(QuadraticParameter.CoefficientC.ordinal(), true);
				setRequired(QuadraticParameter.CoefficientP.ordinal(), true);
				setRequired(QuadraticParameter.CoefficientQ.ordinal(), true);
				setRequired(QuadraticParameter.Discriminant.ordinal(), true);
				setRequired(QuadraticParameter.DiscriminantSquareRoot.ordinal(), true);
				setRequired(QuadraticParameter.Root1.ordinal(), true);
				setRequired(QuadraticParameter.Root2.ordinal(), true);
				setRequired(QuadraticParameter.Root0.ordinal(), true);
				setRequired(QuadraticParameter.PointY.ordinal(), true);
				setRequired(QuadraticParameter.VertexPoint.ordinal(), true);
				setMarked(QuadraticParameter.PointYValue.ordinal(), true);
				break;
		}
	}

	/**
	 * Solvable once the typed inputs that define the function are active: a, b and c for Standard
	 * and Viète, a, p and q for Vertex, a and both roots for Factored, and the formula for
	 * FreeForm. Only activeIds count, not derived ids.
	 */
	@Override
	public boolean isSolvable() {
		if(((formType == FormType.Standard || formType == FormType.VietasFormulas) && activeIds.contains(QuadraticParameter.CoefficientA.ordinal()) && activeIds.contains(QuadraticParameter.CoefficientB.ordinal()) && activeIds.contains(QuadraticParameter.CoefficientC.ordinal()))
			|| (formType == FormType.Vertex && activeIds.contains(QuadraticParameter.CoefficientA.ordinal()) && activeIds.contains(QuadraticParameter.CoefficientP.ordinal()) && activeIds.contains(QuadraticParameter.CoefficientQ.ordinal()))
			|| (formType == FormType.Factored && activeIds.contains(QuadraticParameter.CoefficientA.ordinal()) && activeIds.contains(QuadraticParameter.Root1.ordinal()) && activeIds.contains(QuadraticParameter.Root2.ordinal()))
			|| (formType == FormType.FreeForm && activeIds.contains(QuadraticParameter.FreeForm.ordinal())))
			return true;
		return false;
	}

	/**
	 * The calculations of id, under the names CircleProblem and RectangleFigure use.
	 */
	public Section buildSection(int id) {
		return getCalculations(id);
	}

	/**
	 * Same calculations as buildSection.
	 */
	public Section getParameterSteps(int id) {
		return getCalculations(id);
	}

	public Step buildEquationParts() {
		return getEquationParts();
	}

	/**
	 * The equation a·x^2 + b·x + c = 0 as one step, as getEquationParts.
	 */
	public Step getSolution() {
		return getEquationParts();
	}

	/**
	 * The builder that holds the unknown's name (setName), as getBuilder.
	 */
	public FormulaBuilder getVariable() {
		return getBuilder();
	}

	/**
	 * Δ = 0, as hasRealRoots.
	 */
	public boolean hasDoubleRoot() {
		return hasRealRoots();
	}

	/**
	 * Δ < 0, as hasZeroDiscriminant.
	 */
	public boolean hasNoRealRoots() {
		return hasZeroDiscriminant();
	}

	/**
	 * Short aliases for the coefficient setters, each notifying under the coefficient's id.
	 */
	public void setA(Expression value) {
		setCoefficientA(value);
	}

	public void setB(Expression value) {
		setCoefficientB(value);
	}

	public void setC(Expression value) {
		setCoefficientC(value);
	}

	/**
	 * Aliases for the plain getters.
	 */
	public Expression getCoefficientAValue() {
		return getCoefficientA();
	}

	public Expression getCoefficientBValue() {
		return getCoefficientB();
	}

	public Expression getCoefficientCValue() {
		return getCoefficientC();
	}

	public Expression getCoefficientPValue() {
		return getCoefficientP();
	}

	public Expression getCoefficientQValue() {
		return getCoefficientQ();
	}

	public Expression getDiscriminantValue() {
		return getDiscriminant();
	}

	/**
	 * The real roots, x0 alone when the discriminant is zero, that satisfy the constraints when
	 * some are set (an empty set counts as none, as in computeRoot). Empty for a negative or
	 * missing discriminant.
	 */
	public ArrayList<Expression> getRoots() {
		ArrayList<Expression> roots = new ArrayList<>();
		// hasZeroDiscriminant tests Δ < 0 and isDiscriminantZero tests an invalid Δ; either gives
		// an empty list.
		if (discriminant == null || hasZeroDiscriminant() || isDiscriminantZero())
			return roots;
		// Δ = 0 yields only root1, which holds the Root0 result; otherwise both roots are tested.
		Expression[] found = hasRealRoots() ? new Expression[] {root1} : new Expression[] {root1, root2};
		for (Expression root : found)
			if (root != null && (constraints == null || constraints.isEmpty() || constraints.contains(root)))
				roots.add(root);
		return roots;
	}

}
