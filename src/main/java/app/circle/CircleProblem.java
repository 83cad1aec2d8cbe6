/*
 * Holds a circle problem: the centre a, b and radius r of the standard form, the coefficients A,
 * B, C of x^2 + y^2 - Ax - By + C = 0, point coordinates, and the diameter, area and perimeter. It
 * derives the missing values with step-by-step worked sections. Values come in through
 * computeResult, which validates them in computeValue and stores them with notifying setters.
 * recalculate then asks canDerive, again and again, which parameter can be worked out from the
 * known set; each derive or solve method records its steps between beginCalc and endCalc and
 * stores results with setResult. Radius-related quantities go through the shared CircleModel, and
 * the tangent form builds one or two LineTask lines in buildTangentSolution.
 */
package app.circle;

import app.calc.engine.CalcBase;
import app.calc.engine.ComparisonOperator;
import app.calc.engine.EditorContext;
import app.calc.engine.Formula;
import app.calc.engine.Message;
import app.calc.engine.Solvable;
import app.calc.engine.TextStyle;
import app.calc.engine.ValidationResult;
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Cosine;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.ExpressionCheck;
import app.calc.engine.formula.Fraction;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Section;
import app.calc.engine.formula.Step;
import app.calc.engine.formula.Symbols;
import app.calc.engine.formula.Variable;
import app.calc.engine.model.CircleModel;
import util.Strings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * Every index used here is a CircleParameter ordinal, except the form-conversion sections;
 * getItem, computeResult and setResult map it to a field, and an index outside
 * CircleParameter.values() throws ArrayIndexOutOfBoundsException.
 */
public class CircleProblem extends CalcBase implements Solvable {
	
	/**
	 * Each code is used as a calculation-section index for a whole-form conversion:
	 * convertGeneralToStandard records its steps under Standard.getCode(), and buildSolutionSteps
	 * reads them back from there, where other calculations use a parameter ordinal.
	 */
	public static enum CircleForm {
		Standard(1000), General(2000), Tangent(4000);
		private int code;
		
		CircleForm(int code) {
			this.code = code;
		}
		
		public int getCode() {
			return code;
		}
	}
	
	/**
	 * Constant C of x^2 + y^2 - Ax - By + C = 0 as describeGeneralForm writes it;
	 * deriveGeneralCoefficients sets it to a^2 + b^2 - r^2.
	 */
	private Expression coefficientGeneralC;
	/**
	 * Diameter, area and perimeter are either inputs or are filled through model2 by
	 * deriveFromRadius or deriveRadiusRelated.
	 */
	private Expression diameter;
	private Expression area;
	private Expression perimeter;
	/**
	 * setupTangentLines creates or clears this at the start of each tangent solution; it holds the
	 * only tangent, or the first of two.
	 */
	private LineTask firstTangentLine;
	/**
	 * Set only when the point lies outside the circle: either the second slope of the quadratic
	 * case or the vertical line x = x0 of the linear case.
	 */
	private LineTask secondTangentLine;
	/**
	 * Centre coordinate a in (x - a)^2 + (y - b)^2 = r^2; convertGeneralToStandard overwrites it
	 * from coefficientGeneralA without notifying.
	 */
	private Expression coefficientA;
	private Expression coefficientB;
	/**
	 * setRoot1, setRoot2 and setResult write these; the Root0 index also writes root1.
	 */
	private Expression root1;
	private Expression root2;
	/**
	 * A point on the circle; when one coordinate is known, solveStandardForm or solveGeneralForm
	 * solves the quadratic for the other.
	 */
	private Expression pointX;
	private Expression pointY;
	/**
	 * Point P(x0, y0) that the tangent lines pass through and that describeTangentForm shows.
	 */
	private Expression pointAX;
	private Expression pointAY;
	/**
	 * Only stored and returned; no derivation in this class reads them.
	 */
	private Expression pointBX;
	private Expression pointBY;
	private Expression midpointX;
	private Expression midpointY;
	private Expression coefficientGeneralA;
	private Expression coefficientGeneralB;
	/**
	 * Either an input or computed by convertGeneralToStandard or deriveRadiusRelated; the
	 * standard, tangent and point solutions all need it.
	 */
	private Expression radius;
	/**
	 * Fixed in the constructor; it picks the parameters flagged with setRequired, the test in
	 * hasError and the summary buildSolutionSteps builds.
	 */
	private CircleForm form;
	/**
	 * Formats every displayed line; it is built from the same context and labels as this problem,
	 * so names in the steps match the parameter table.
	 */
	private CircleFormulas formulas;
	/**
	 * Shared calculator for radius, diameter, area and perimeter; it is cleared before each use,
	 * so it only ever holds the latest derivation.
	 */
	private CircleModel model2;

	public CircleProblem(CircleForm form, CircleModel model2) {
		// Uses a fresh parameter table as the editor context; the labels then come from the next
		// constructor.
		this(form, model2, CircleFormulas.createParameterTable());
	}
	
	public CircleProblem(CircleForm form, CircleModel model2, EditorContext model) {
		// Supplies the default labels from CircleFormulas.
		this(form, model2, model, CircleFormulas.createParameterLabels());
	}
	
	/* <pre>
	 * CircleForm form - postać równania
	 * CircleModel model2 - model obliczeń okręgu
	 * EditorContext model - tabela parametrów postaci okręgu tworzona poprzez CircleFormulas.createParameterTable()
	 * LinkedHashMap<Integer, String> labels - indeksy parametrów oraz ich nazwy: CircleFormulas.createParameterLabels()
	 * </pre> */
	public CircleProblem(CircleForm form, CircleModel model2, EditorContext model, LinkedHashMap<Integer, String> labels) {
		this.form = form;
		this.model = model;
		this.titles = labels;
		formulas = new CircleFormulas(model, labels);
		this.model2 = model2;
		// model2's editor takes this problem's labels, so the radius, diameter, area and perimeter
		// steps that model2 produces show the same names as the parameter table.
		model2.getEditor().setName(model2.getPerimeterIndex(), this.model.labelFor(CircleParameter.Perimeter.ordinal()));
		model2.getEditor().setName(model2.getAreaIndex(), this.model.labelFor(CircleParameter.Area.ordinal()));
		model2.getEditor().setName(model2.getDiameterIndex(), this.model.labelFor(CircleParameter.Diameter.ordinal()));
		model2.getEditor().setName(model2.getRadiusIndex(), this.model.labelFor(CircleParameter.Radius.ordinal()));
		
		// Both centre coordinates are flagged for every form, before the per-form set below.
		setRequired(CircleParameter.MidpointX.ordinal(), true);
		setRequired(CircleParameter.MidpointY.ordinal(), true);
		
		// Standard and Tangent flag the general coefficients, while General flags the centre,
		// radius and the three radius-derived quantities instead. Tangent also flags PointX and
		// PointY, where the other two forms flag PointAX and PointAY.
		switch (form) {
			case Standard:
				setRequired(CircleParameter.Root0.ordinal(), true);
				setRequired(CircleParameter.Root1.ordinal(), true);
				setRequired(CircleParameter.Root2.ordinal(), true);
				setRequired(CircleParameter.CoefficientGeneralA.ordinal(), true);
				setRequired(CircleParameter.CoefficientGeneralB.ordinal(), true);
				setRequired(CircleParameter.CoefficientGeneralC.ordinal(), true);
				setRequired(CircleParameter.PointBX.ordinal(), true);
				setRequired(CircleParameter.PointBY.ordinal(), true);
				setRequired(CircleParameter.PointAX.ordinal(), true);
				setRequired(CircleParameter.PointAY.ordinal(), true);
				setRequired(CircleParameter.Midpoint.ordinal(), true);
				break;
			case General:
				setRequired(CircleParameter.Root0.ordinal(), true);
				setRequired(CircleParameter.Root1.ordinal(), true);
				setRequired(CircleParameter.Root2.ordinal(), true);
				setRequired(CircleParameter.CoefficientA.ordinal(), true);
				setRequired(CircleParameter.CoefficientB.ordinal(), true);
				setRequired(CircleParameter.Radius.ordinal(), true);
				setRequired(CircleParameter.Area.ordinal(), true);
				setRequired(CircleParameter.Perimeter.ordinal(), true);
				setRequired(CircleParameter.Diameter.ordinal(), true);
				setRequired(CircleParameter.PointBX.ordinal(), true);
				setRequired(CircleParameter.PointBY.ordinal(), true);
				setRequired(CircleParameter.PointAX.ordinal(), true);
				setRequired(CircleParameter.PointAY.ordinal(), true);
				setRequired(CircleParameter.Midpoint.ordinal(), true);
				break;
			case Tangent:
				setRequired(CircleParameter.Root0.ordinal(), true);
				setRequired(CircleParameter.Root1.ordinal(), true);
				setRequired(CircleParameter.Root2.ordinal(), true);
				setRequired(CircleParameter.CoefficientGeneralA.ordinal(), true);
				setRequired(CircleParameter.CoefficientGeneralB.ordinal(), true);
				setRequired(CircleParameter.CoefficientGeneralC.ordinal(), true);
				setRequired(CircleParameter.PointBX.ordinal(), true);
				setRequired(CircleParameter.PointBY.ordinal(), true);
				setRequired(CircleParameter.PointX.ordinal(), true);
				setRequired(CircleParameter.PointY.ordinal(), true);
				setRequired(CircleParameter.Area.ordinal(), true);
				setRequired(CircleParameter.Perimeter.ordinal(), true);
				setRequired(CircleParameter.Diameter.ordinal(), true);
				setRequired(CircleParameter.Midpoint.ordinal(), true);
				break;
			default:
				break;
		}
	}

	
	/**
	 * The worked-out sum of the terms of e that hold none of the named variables; null when
	 * there are none.
	 */
	private static Expression constantTerm(Expression e, String... names) {
		// freeTerm is applied once per name, each time to the previous result, so with names x and
		// y only terms free of both remain. A null at any step means nothing is left and returns
		// at once, so reset is never called on null.
		Expression free = e;
		for (String name : names) {
			free = Operation.freeTerm(free, name, false);
			if (free == null)
				return null;
		}
		// reset works out the remaining terms into one value, the same step
		// deriveGeneralCoefficients uses to show C as one number.
		free.reset();
		return free;
	}

	/** (x0 - a)(x - a) + (y0 - b)(y - b) */
	private Expression buildTangentExpression(Expression a, Expression b, Expression x0, Expression y0) {
		// A null a or b becomes a Variable named A or B that carries the model's CoefficientA or
		// CoefficientB value, so the expression can still be shown; given coefficients are cloned
		// before use.
		Expression A, B;
		if (a == null) {
			Variable varA = new Variable("A");
			A = varA;
			varA.setValue(model.valueOf(CircleParameter.CoefficientA.ordinal()));
		} else
			A = a.clone();
		// x and y carry the root and discriminant inputs from formulas, as in
		// describeStandardForm; buildTangentSolution relies on these names when it extracts their
		// coefficients.
		Variable x = new Variable(formulas.getXName(), formulas.getRootInputs());
		Operation.OperationType addition = Operation.OperationType.Addition;
		// x1 = x0 - a and x2 = x - a are each finished before they are multiplied; y1 and y2
		// repeat the pattern with y0, y and b.
		Operation x1 = new Operation(x0.clone(), addition);
		x1.addOperand(Operation.negate(A));
		x1.finish();
		Operation x2 = new Operation(x, addition);
		x2.addOperand(Operation.negate(A));
		x2.finish();
		Operation x3 = new Operation(x1, Operation.OperationType.Multiplication);
		x3.addOperand(x2);
		if (b == null) {
			Variable varB = new Variable("B");
			B = varB;
			varB.setValue(model.valueOf(CircleParameter.CoefficientB.ordinal()));
		} else
			B = b.clone();
		Variable y = new Variable(formulas.getYName(), formulas.getDiscriminantInputs());
		Operation y1 = new Operation(y0.clone(), addition);
		y1.addOperand(Operation.negate(B));
		y1.finish();
		Operation y2 = new Operation(y, addition);
		y2.addOperand(Operation.negate(B));
		y2.finish();
		Operation y3 = new Operation(y1, Operation.OperationType.Multiplication);
		y3.addOperand(y2);
		// For centre (0, 0) and P(3, 4) this is 3x + 4y; buildTangentSolution sets it equal to r^2
		// = 25.
		Operation result = new Operation(x3, addition);
		result.addOperand(y3);
		return result;
	}

	
	/**
	 * Builds a new LineTask for a slot when it has none yet or its form differs from type, and
	 * otherwise only clears it. Switching between the on-circle case (General) and the
	 * outside-point case (SlopeIntercept) therefore replaces the line objects.
	 */
	private void setupTangentLines(LineTask.Form type) {
		if (firstTangentLine == null || firstTangentLine.getMode() != type) {
			EditorContext model = LinearFormulas.createDefinitions();
			// Slope and intercept are labelled a and b followed by "1" between Symbols.OPEN and
			// Symbols.CLOSE; the line's point A reuses the midpoint labels.
			model.setLabels(EquationField.CoefficientA.ordinal(), new String[] {Strings.localize("a"), Symbols.OPEN, "1", Symbols.CLOSE});
			model.setLabels(EquationField.CoefficientB.ordinal(), new String[] {Strings.localize("b"), Symbols.OPEN, "1", Symbols.CLOSE});
			model.setLabels(EquationField.PointAX.ordinal(), model.getLabels(EquationField.MidpointX.ordinal()));
			model.setLabels(EquationField.PointAY.ordinal(), model.getLabels(EquationField.MidpointY.ordinal()));
			firstTangentLine = new LineTask(type, model);
		} else
			firstTangentLine.clear();
		if (secondTangentLine == null || secondTangentLine.getMode() != type) {
			// The second slot repeats the setup with its own EditorContext, so the two lines never
			// share state.
			EditorContext model = LinearFormulas.createDefinitions();
			model.setLabels(EquationField.CoefficientA.ordinal(), new String[] {Strings.localize("a"), Symbols.OPEN, "1", Symbols.CLOSE});
			model.setLabels(EquationField.CoefficientB.ordinal(), new String[] {Strings.localize("b"), Symbols.OPEN, "1", Symbols.CLOSE});
			model.setLabels(EquationField.PointAX.ordinal(), model.getLabels(EquationField.MidpointX.ordinal()));
			model.setLabels(EquationField.PointAY.ordinal(), model.getLabels(EquationField.MidpointY.ordinal()));
			secondTangentLine = new LineTask(type, model);
		} else
			secondTangentLine.clear();
	}
	
	private void buildSolutionSteps() {
		// A new list on each call, so the previous summary is dropped.
		extraBlocks = new ArrayList<Section>();
		Section section = new Section();
		// Standard shows its input equation, then the same circle in general form. General shows
		// its input, then the conversion section convertGeneralToStandard recorded under
		// Standard's code.
		if (form == CircleForm.Standard) {
			// Opis danych
			section.setTitle(CircleProblem.getFormTitle(CircleForm.Standard));
			section.addStep(new Step(getLabelsList()));
			extraBlocks.add(section);
			
			section = new Section();
			// Równanie postaci ogólnej
			section.setTitle(CircleProblem.getFormTitle(CircleForm.General));
			section.addStep(new Step(describeEquation(CircleForm.General)));
			extraBlocks.add(section);
		} else if (form == CircleForm.General) {
			// Opis danych
			section.setTitle(CircleProblem.getFormTitle(CircleForm.General));
			section.addStep(new Step(getLabelsList()));
			extraBlocks.add(section);
			
			section = new Section();
			section.setTitle(CircleProblem.getFormTitle(CircleForm.Standard));
			section.addSection(getCalculations(CircleForm.Standard.getCode()));
			extraBlocks.add(section);
		} else if (form == CircleForm.Tangent) {
			// Tangent returns right after this block, so the point, radius and centre blocks below
			// are never added for it.
			section.setTitle(Strings.localize("Równanie stycznej przechodzącej przez punkt"));
			Section stSection = buildTangentSolution();
			section.addSection(stSection);
			extraBlocks.add(section);
			return;
		} // if
		// When PointX is in activeIds, PointY is the solved coordinate, so its calculation section
		// is shown under the x title; the next block mirrors this for y.
		if (pointX != null && pointY != null && this.activeIds.contains(CircleParameter.PointX.ordinal())) {
			section = new Section();
			section.setTitle(Strings.localize("Wartość w x"));
			Section xSection = getCalculations(CircleParameter.PointY.ordinal());
			section.addSectionAt(xSection, 0);
			extraBlocks.add(section);
		}
		if (pointX != null && pointY != null && this.activeIds.contains(CircleParameter.PointY.ordinal())) {
			section = new Section();
			section.setTitle(Strings.localize("Wartość w y"));
			Section ySection = getCalculations(CircleParameter.PointX.ordinal());
			section.addSectionAt(ySection, 0);
			extraBlocks.add(section);
		}
		// The radius block is added when any of diameter, area or perimeter is in activeIds,
		// because deriveRadiusRelated then computed the radius from it.
		if (radius != null && (this.activeIds.contains(CircleParameter.Diameter.ordinal()) || this.activeIds.contains(CircleParameter.Area.ordinal())
							|| this.activeIds.contains(CircleParameter.Perimeter.ordinal()))) {
			section = new Section();
			section.setTitle(Strings.localize("Promień okręgu"));
			Section rSection = getCalculations(CircleParameter.Radius.ordinal());
			section.addSection(rSection);
			extraBlocks.add(section);
		}
		// The centre block needs only a and b; convertGeneralToStandard fills them for the General
		// form.
		if (coefficientA != null && coefficientB != null) {
			section = new Section();
			section.setTitle(Strings.localize("Środek okręgu"));
			section.addStep(new Step(formulas.buildPointLabel(CircleParameter.MidpointX.ordinal())));
			Formula mpFormula = formulas.buildPointCoordinatesLineWith(CircleParameter.MidpointX.ordinal(), coefficientA, coefficientB);
			section.addStep(new Step(mpFormula));
			extraBlocks.add(section);
		}
	}
	
	/** See if the value of a missing parameter be calculated from other parameters. */
	private boolean canDerive(CircleParameter key, ArrayList<Integer> params) {
		// A key already in params is never derived again. This is what stops recalculate's loop
		// once each derived key has been merged into params.
		if (params.contains(key.ordinal()))
			return false;
		// The derivation runs inside the check: a true result means the matching derive or solve
		// method has already stored its values. Keys without a case, such as Root0,
		// CoefficientGeneralB and CoefficientGeneralC, go to default and give false.
		switch (key) {
			// CoefficientA stands for the whole standard form, because convertGeneralToStandard
			// fills a, b and r together; recalculate therefore marks all three pending.
			case CoefficientA:
				if (params.contains(CircleParameter.CoefficientGeneralA.ordinal()) && params.contains(CircleParameter.CoefficientGeneralB.ordinal())
						&& params.contains(CircleParameter.CoefficientGeneralC.ordinal())) {
					convertGeneralToStandard();
					return true;
				} // if
				break;
			// The standard form is tried first. When both the centre and radius and the general
			// coefficients are known, solveStandardForm runs and the general path is not reached.
			case PointX:
				if (params.contains(CircleParameter.CoefficientA.ordinal())
				 && params.contains(CircleParameter.CoefficientB.ordinal())
				 && params.contains(CircleParameter.Radius.ordinal())
				 && params.contains(CircleParameter.PointY.ordinal())) {
					solveStandardForm(key);
					return true;
				} // if
				if (params.contains(CircleParameter.CoefficientGeneralA.ordinal())
					 && params.contains(CircleParameter.CoefficientGeneralB.ordinal())
					 && params.contains(CircleParameter.CoefficientGeneralC.ordinal())
					 && params.contains(CircleParameter.PointY.ordinal())) {
					solveGeneralForm(key);
					return true;
				} // if
				break;
			case PointY:
				if (params.contains(CircleParameter.CoefficientA.ordinal())
					&& params.contains(CircleParameter.CoefficientB.ordinal())
					&& params.contains(CircleParameter.Radius.ordinal())
					&& params.contains(CircleParameter.PointX.ordinal())) {
					solveStandardForm(key);
					return true;
				} // if
				if (params.contains(CircleParameter.CoefficientGeneralA.ordinal())
					 && params.contains(CircleParameter.CoefficientGeneralB.ordinal())
					 && params.contains(CircleParameter.CoefficientGeneralC.ordinal())
					 && params.contains(CircleParameter.PointX.ordinal())) {
					solveGeneralForm(key);
					return true;
				} // if
				break;
			case CoefficientGeneralA:
				// CoefficientGeneralA stands for all three general coefficients, which
				// deriveGeneralCoefficients sets at once from a, b and r.
				if (params.contains(CircleParameter.CoefficientA.ordinal())
					&& params.contains(CircleParameter.CoefficientB.ordinal())
					&& params.contains(CircleParameter.Radius.ordinal())) {
					deriveGeneralCoefficients();
					return true;
				} // if
				break;
			case Diameter:
				if (params.contains(CircleParameter.Radius.ordinal())) {
					deriveFromRadius();
					return true;
				} // if
				break;
			case Radius:
				// When several are known, diameter is used first, then perimeter, then area.
				if (params.contains(CircleParameter.Diameter.ordinal())) {
					deriveRadiusRelated(CircleParameter.Diameter);
					return true;
				} // if
				if (params.contains(CircleParameter.Perimeter.ordinal())) {
					deriveRadiusRelated(CircleParameter.Perimeter);
					return true;
				} // if
				if (params.contains(CircleParameter.Area.ordinal())) {
					deriveRadiusRelated(CircleParameter.Area);
					return true;
				} // if
				break;
			default:
				return false;
		} // switch
		return false;
	} // canDerive()
	
	public static String getFormName(CircleForm form) {
		return CircleProblem.getFormTitle(form);
	}
	
	public static String getFormTitle(CircleForm form) {
		String str = "";
		switch (form) {
			case Standard:
				str = Strings.localize("Postać kanoniczna I");
				// Drops the last two characters of the localized text; substring throws
				// StringIndexOutOfBoundsException if that text is shorter than two characters.
				str = str.substring(0, str.length() - 2);
				break;
			case General:
				str = Strings.localize("Postać ogólna I");
				str = str.substring(0, str.length() - 2);
				break;
			case Tangent:
				str = Strings.localize("Styczna do okręgu");
				break;
			default:
				break;
		}
		return str;
	}

	
	/* <pre>
	 * a, b, c - współczynniki równania okręgu w postaci ogólnej
	 * </pre>
	 */
	private String[] describeGeneralForm(Expression a, Expression b, Expression c) {
		// Null x and y keep both coordinates as symbolic variables.
		return describeGeneralForm(a, b, c, null, null);
	}
	
	/**
	 * Null coefficients become Variables named A, B or C that carry the model's input values. A
	 * given x or y is squared through an Operation with exponent 2, while a missing one becomes a
	 * Variable with exponent 2.
	 */
	private String[] describeGeneralForm(Expression a, Expression b, Expression c, Expression x, Expression y) {
		Expression A, B, C, X, Y, X2Operation, Y2Operation;
		if (a == null) {
			Variable varA = new Variable("A");
			A = varA;
			varA.setValue(this.model.valueOf(CircleParameter.CoefficientGeneralA.ordinal()));
		} else
			A = a.clone();
		if (b == null) {
			Variable varB = new Variable("B");
			B = varB;
			varB.setValue(this.model.valueOf(CircleParameter.CoefficientGeneralB.ordinal()));
		} else
			B = b.clone();
		if (c == null) {
			Variable varC = new Variable("C");
			C = varC;
			varC.setValue(this.model.valueOf(CircleParameter.CoefficientGeneralC.ordinal()));
		} else
			C = c.clone();
		if (x == null) {
			X = new Variable(this.formulas.getXName(), this.formulas.getRootInputs());
			X2Operation = new Variable(this.formulas.getXName(), this.formulas.getRootInputs(), new Fraction(2));
		} else {
			X = x.clone();
			X2Operation = new Operation(x.clone(), new Fraction(2));
		} // if
		if (y == null) {
			Y = new Variable(this.formulas.getYName(), this.formulas.getDiscriminantInputs());
			Y2Operation = new Variable(this.formulas.getYName(), this.formulas.getDiscriminantInputs(), new Fraction(2));
		} else {
			Y = y.clone();
			Y2Operation = new Operation(y.clone(), new Fraction(2));
		} // if
		// Terms in order x^2, y^2, -A*x, -B*y, C; for A = 4, B = 6, C = -12 this is the circle
		// with centre (2, 3) and radius 5.
		Operation equation = new Operation(X2Operation, Operation.OperationType.Addition);
		equation.addOperand(Y2Operation);
		equation.addOperand(Operation.negate(Operation.times(A, X)));
		equation.addOperand(Operation.negate(Operation.times(B, Y)));
		equation.addOperand(C.clone());
		equation.finish();
		// The rendered Angle(0) forms the zero right-hand side of the aligned line.
		String[] ce = this.formulas.buildAligned(equation.render(), (new Angle(0)).render());
		return ce;
	} // describeGeneralForm()
	
	private String[] describeEquation(CircleForm form) {
		// Shows the chosen form from the current field values; any null field turns into a named
		// variable inside the describe methods.
		if (form == CircleForm.Standard)
			return describeStandardForm(coefficientA, coefficientB, radius);
		else if (form == CircleForm.General)
			return describeGeneralForm(coefficientGeneralA, coefficientGeneralB, coefficientGeneralC);
		else if (form == CircleForm.Tangent)
			return describeTangentForm(coefficientA, coefficientB, radius, pointAX, pointAY);
		else return null;
	} // describeEquation()
	
	/* <pre>
	 * a, b, r - równanie postaci kanonicznej okręgu
	 * </pre>
	 */
	private String[] describeStandardForm(Expression a, Expression b, Expression r) {
		return describeStandardForm(a, b, r, null, null);
	}
	
	/**
	 * Builds (x - a)^2 + (y - b)^2 as two Addition Operations with exponent 2, set against r^2.
	 * For a = 2, b = 3, r = 5 the sides are (x - 2)^2 + (y - 3)^2 and 5^2.
	 */
	private String[] describeStandardForm(Expression a, Expression b, Expression r, Expression x, Expression y) {
		Expression A, B, R, X, Y;
		if (a == null) {
			Variable varA = new Variable("A");
			A = varA;
			varA.setValue(this.model.valueOf(CircleParameter.CoefficientA.ordinal()));
		} else
			A = a.clone();
		if (x == null)
			X = new Variable(this.formulas.getXName(), this.formulas.getRootInputs());
		else
			X = x.clone();
		Operation a2Operation = new Operation(X, Operation.OperationType.Addition, new Fraction(2));
		a2Operation.addOperand(Operation.negate(A));
		a2Operation.finish();
		if (b == null) {
			Variable varB = new Variable("B");
			B = varB;
			varB.setValue(this.model.valueOf(CircleParameter.CoefficientB.ordinal()));
		} else
			B = b.clone();
		if (y == null)
			Y = new Variable(this.formulas.getYName(), this.formulas.getDiscriminantInputs());
		else
			Y = y.clone();
		Operation b2Operation = new Operation(Y, Operation.OperationType.Addition, new Fraction(2));
		b2Operation.addOperand(Operation.negate(B));
		b2Operation.finish();
		
		Operation equation = new Operation(a2Operation, Operation.OperationType.Addition);
		equation.addOperand(b2Operation);
		equation.finish();
		// A null r becomes a Variable named r that carries the model's Radius value; rOperation is
		// reset before buildFractionLine uses it.
		if (r == null) {
			Variable varR = new Variable("r");
			R = varR;
			varR.setValue(this.model.valueOf(CircleParameter.Radius.ordinal()));
		} else
			R = r.clone();
		Operation rOperation = new Operation(R, new Fraction(2));
		rOperation.reset();
			
		String[] ce = this.formulas.buildFractionLine(equation.render(), rOperation, null, false);
		return ce;
	} // describeStandardForm()

	
	/**
	 * Tworzy zestawienie równania okręgu i współrzędnych punktu P.
	 * @param a współczynnik a okręgu.
	 * @param b współczynnik b okręgu.
	 * @param r promień okręgu.
	 * @param x0 współrzędna x punktu P.
	 * @param y0 współrzędna y punktu P.
	 * @return tabela z równaniem okręgu i współrzędnymi punktu P.
	*/
	private String[] describeTangentForm(Expression a, Expression b, Expression r, Expression x0, Expression y0) {
		// The two parts become the rows of a table markup, circle equation first and point P
		// second; closing tags are written with a backslash.
		String[] circle = describeStandardForm(a, b, r, null, null);
		// The point line uses PointAX's labels, so P appears under the pointAX names.
		String[] point = this.formulas.buildPointCoordinatesLineWith(CircleParameter.PointAX.ordinal(), x0, y0).toArray(), part;
		ArrayList<String> formula = new ArrayList<String>(point.length + circle.length + 10);
		formula.add("<table>");
		formula.add("<row>");
		formula.add("<col>");
		Collections.addAll(formula, circle);
		formula.add("<\\col>");
		formula.add("<\\row>");
		formula.add("<row>");
		formula.add("<col>");
		Collections.addAll(formula, point);
		formula.add("<\\col>");
		formula.add("<\\row>");
		formula.add("<\\table>");
		part = new String[formula.size()];
		formula.toArray(part);
		return part;
	} // describeTangentForm()
	
	@Override
	public String getDescription() {
		return CircleProblem.getFormName(this.form);
	}

	public CircleForm getForm() {
		return form;
	}

	@Override
	public Expression getItem(int index) {
		// Root0 has no case here and returns null.
		CircleParameter param = CircleParameter.values()[index];
		Expression value = null;
		switch (param) {
			case CoefficientA:
				value = getCoefficientA();
				break;
			case CoefficientB:
				value = getCoefficientB();
				break;
			case PointAX:
				value = getPointAX();
				break;
			case PointAY:
				value = getPointAY();
				break;
			case PointX:
				value = getPointX();
				break;
			case PointY:
				value = getPointY();
				break;
			case Root1:
				value = getRoot1();
				break;
			case Root2:
				value = getRoot2();
				break;
			case CoefficientGeneralA:
				value = getCoefficientGeneralA();
				break;
			case CoefficientGeneralB:
				value = getCoefficientGeneralB();
				break;
			case CoefficientGeneralC:
				value = getCoefficientGeneralC();
				break;
			case PointBX:
				value = getPointBX();
				break;
			case PointBY:
				value = getPointBY();
				break;
			case MidpointX:
				value = getMidpointX();
				break;
			case MidpointY:
				value = getMidpointY();
				break;
			case Diameter:
				value = getDiameter();
				break;
			case Radius:
				value = getRadius();
				break;
			case Area:
				value = getArea();
				break;
			case Perimeter:
				value = getPerimeter();
				break;
			default:
				break;
		}
		return value;
	}

	public void setupSlopeInterceptLines() {
		setupTangentLines(LineTask.Form.SlopeIntercept);
	}

	/**
	 * Each public setter stores the value and passes the index, new value and old value to
	 * notifyChanged; setResult is the silent path the derivations use.
	 */
	public void setCoefficientA(Expression newValue) {
		Expression oldValue = coefficientA;
		coefficientA = newValue;
		notifyChanged(CircleParameter.CoefficientA.ordinal(), coefficientA, oldValue);
	}

	public void setCoefficientB(Expression newValue) {
		Expression oldValue = coefficientB;
		coefficientB = newValue;
		notifyChanged(CircleParameter.CoefficientB.ordinal(), coefficientB, oldValue);
	}

	@Override
	public ValidationResult computeResult(int index, Expression value) {
		CircleParameter param = CircleParameter.values()[index];
		// A null value means the field was cleared: validation is skipped and the null is still
		// stored below.
		if (hasUsableInput(value)) {
			refreshItem(index);
			ValidationResult result = validate(index, value);
			// With errors, nothing is stored and the result goes back to the caller. Otherwise the
			// value is stored and the method returns null, so a null return means the value was
			// accepted.
			if (result.hasErrors())
				return result;
		} // if
		
		// Unlike setResult there is no Root0 case, so a Root0 value is validated but not stored
		// through this path.
		switch (param) {
			case CoefficientA:
				setCoefficientA(value);
				break;
			case CoefficientB:
				setCoefficientB(value);
				break;
			case PointAX:
				setPointAX(value);
				break;
			case PointAY:
				setPointAY(value);
				break;
			case PointX:
				setPointX(value);
				break;
			case PointY:
				setPointY(value);
				break;
			case Root1:
				setRoot1(value);
				break;
			case Root2:
				setRoot2(value);
				break;
			case CoefficientGeneralA:
				setCoefficientGeneralA(value);
				break;
			case CoefficientGeneralB:
				setCoefficientGeneralB(value);
				break;
			case CoefficientGeneralC:
				setCoefficientGeneralC(value);
				break;
			case PointBX:
				setPointBX(value);
				break;
			case PointBY:
				setPointBY(value);
				break;
			case MidpointX:
				setMidpointX(value);
				break;
			case MidpointY:
				setMidpointY(value);
				break;
			case Diameter:
				setDiameter(value);
				break;
			case Radius:
				setRadius(value);
				break;
			case Area:
				setArea(value);
				break;
			case Perimeter:
				setPerimeter(value);
				break;
			default:
				break;
		}
		return null;
	}

	public void setCoefficientGeneralA(Expression newValue) {
		Expression oldValue = coefficientGeneralA;
		coefficientGeneralA = newValue;
		notifyChanged(CircleParameter.CoefficientGeneralA.ordinal(), coefficientGeneralA, oldValue);
	}

	@Override
	public void setResult(int index, Expression value) {
		// Stores without notifyChanged; the derive and solve methods use it for computed values.
		CircleParameter param = CircleParameter.values()[index];
		switch (param) {
			case CoefficientA:
				coefficientA = value;
				break;
			case CoefficientB:
				coefficientB = value;
				break;
			case PointAX:
				pointAX = value;
				break;
			case PointAY:
				pointAY = value;
				break;
			case PointX:
				pointX = value;
				break;
			case PointY:
				pointY = value;
				break;
			case Root1:
				root1 = value;
				break;
			case Root0:
				// Root0 shares root1. A non-null value always replaces it, while a null clears it
				// only when Root1 is not in activeIds, so clearing Root0 keeps a Root1 input.
				if (value != null || (value == null && !this.activeIds.contains(CircleParameter.Root1.ordinal())))
					root1 = value;
				break;
			case Root2:
				root2 = value;
				break;
			case CoefficientGeneralA:
				coefficientGeneralA = value;
				break;
			case CoefficientGeneralB:
				coefficientGeneralB = value;
				break;
			case CoefficientGeneralC:
				coefficientGeneralC = value;
				break;
			case PointBX:
				pointBX = value;
				break;
			case PointBY:
				pointBY = value;
				break;
			case MidpointX:
				midpointX = value;
				break;
			case MidpointY:
				midpointY = value;
				break;
			case Diameter:
				diameter = value;
				break;
			case Radius:
				radius = value;
				break;
			case Area:
				area = value;
				break;
			case Perimeter:
				perimeter = value;
				break;
			default:
				break;
		}
		
	}

	public void setCoefficientGeneralB(Expression newValue) {
		Expression oldValue = coefficientGeneralB;
		coefficientGeneralB = newValue;
		notifyChanged(CircleParameter.CoefficientGeneralB.ordinal(), coefficientGeneralB, oldValue);
	}

	public void setCoefficientGeneralC(Expression newValue) {
		Expression oldValue = coefficientGeneralC;
		coefficientGeneralC = newValue;
		notifyChanged(CircleParameter.CoefficientGeneralC.ordinal(), coefficientGeneralC, oldValue);
	}

	public void setMidpointX(Expression newValue) {
		Expression oldValue = midpointX;
		midpointX = newValue;
		notifyChanged(CircleParameter.MidpointX.ordinal(), midpointX, oldValue);
	}

	public void setMidpointY(Expression newValue) {
		Expression oldValue = midpointY;
		midpointY = newValue;
		notifyChanged(CircleParameter.MidpointY.ordinal(), midpointY, oldValue);
	}

	public void setPointAX(Expression newValue) {
		Expression oldValue = pointAX;
		pointAX = newValue;
		notifyChanged(CircleParameter.PointAX.ordinal(), pointAX, oldValue);
	}

	@Override
	protected ValidationResult computeValue(int index, Expression value) {
		CircleParameter param = CircleParameter.values()[index];
		// The result carries the index and its labels, so messages can name the field.
		ValidationResult result = new ValidationResult(index, model.getLabels(index));
		// checkRange at the end reads the bounds and exclusivity from this wrapper; the cases
		// below only move those bounds.
		Cosine newValue = new Cosine(value.getValue());
		// A composite expression only gets a well-formedness check and returns before any range
		// check, even when it is well formed.
		if (Operation.isOperation(value)) {
			if (!ExpressionCheck.isWellFormed(value))
				result.addMessage(new Message(Message.Severity.Error, Strings.localize("Niepoprawna wartość")));
			return result;
		} // if
		if (MathUtils.isInvalid(newValue.getValue())) {
			result.addMessage(new Message(Message.Severity.Error, Strings.localize("Niepoprawna wartość")));
			return result;
		} // if
		
		switch (param) {
			case CoefficientGeneralA:
				if (coefficientGeneralB != null && coefficientGeneralC != null) {
					// For A the bound is the square root of 4C - B^2, applied as an exclusive
					// lower limit only when both the value and its current lower limit lie near
					// it. For B = 6, C = 13 the bound is (52 - 36)^(1/2) = 4. The B case uses the
					// same test with A in place of B.
					double rohValue = MathUtils.pow(4 * coefficientGeneralC.getValue() - MathUtils.pow(coefficientGeneralB.getValue(), 2), 0.5);
					if (MathUtils.approxEquals(newValue.getValue(), rohValue) && MathUtils.approxEquals(newValue.getLower(), rohValue)) {
						newValue.setLower(rohValue);
						newValue.setLowerExclusive(true);
					} // if
				} // if
				break;
			case CoefficientGeneralB:
				if (coefficientGeneralA != null && coefficientGeneralC != null) {
					double rohValue = MathUtils.pow(4 * coefficientGeneralC.getValue() - MathUtils.pow(coefficientGeneralA.getValue(), 2), 0.5);
					if (MathUtils.approxEquals(newValue.getValue(), rohValue) && MathUtils.approxEquals(newValue.getLower(), rohValue)) {
						newValue.setLower(rohValue);
						newValue.setLowerExclusive(true);
					} // if
				} // if
				break;
			case CoefficientGeneralC:
				if (coefficientGeneralB != null && coefficientGeneralA != null) {
					// Bound for C is (A^2 + B^2) / 4; for A = 4 and B = 6 this is (16 + 36) / 4 =
					// 13, applied as an exclusive upper limit when the value lies near it.
					double rohValue = (MathUtils.pow(coefficientGeneralA.getValue(), 2) + MathUtils.pow(coefficientGeneralB.getValue(), 2)) / 4.0;
					if (MathUtils.nearlyEquals(newValue.getValue(), rohValue) && MathUtils.nearlyEquals(newValue.getUpper(), rohValue)) {
						newValue.setUpper(rohValue);
						newValue.setUpperExclusive(true);
					}
				}
				break;
			case Diameter:
				// A non-positive diameter, radius, area or perimeter gets an exclusive lower limit
				// of 0, which checkRange then applies.
				if (newValue.getValue() <= 0) {
					newValue.setLower(0.0);
					newValue.setLowerExclusive(true);
				} // if
				break;
			case Radius:
				if (newValue.getValue() <= 0) {
					newValue.setLower(0.0);
					newValue.setLowerExclusive(true);
				} // if
				break;
			case Area:
				if (newValue.getValue() <= 0) {
					newValue.setLower(0.0);
					newValue.setLowerExclusive(true);
				} // if
				break;
			case Perimeter:
				if (newValue.getValue() <= 0) {
					newValue.setLower(0.0);
					newValue.setLowerExclusive(true);
				} // if
				break;
			default:
				break;
		}
		checkRange(result, newValue.getLower(), newValue.isMinExclusive(), newValue.getUpper(), newValue.isMaxExclusive());
		return result;
	}

	public void setPointBX(Expression newValue) {
		Expression oldValue = pointBX;
		pointBX = newValue;
		notifyChanged(CircleParameter.PointBX.ordinal(), pointBX, oldValue);
	}

	public void setPointAY(Expression newValue) {
		Expression oldValue = pointAY;
		pointAY = newValue;
		notifyChanged(CircleParameter.PointAY.ordinal(), pointAY, oldValue);
	}

	public void deriveFromRadius() {
		if (radius != null && model2 != null) {
			// The same index is reused for the three quantities; each block runs only if model2
			// produced that value from the radius.
			int index = CircleParameter.Diameter.ordinal();
			// model2 is cleared and given only the radius, so nothing from an earlier derivation
			// leaks into these results.
			model2.clear();
			model2.setRadius(radius);
			if (model2.getDiameterExpression() != null) {
				// Each block keeps this order: beginCalc, resolveIndices, the formula, prepareCalc
				// naming Radius as the source, setResult, model2's worked section, then endCalc to
				// close the calculation.
				beginCalc(index);
				model2.resolveIndices(model2.getDiameterIndex());
				appendBlock(index, model2.getFormula(model2.getDiameterIndex()));
				prepareCalc(index, new int[] {CircleParameter.Radius.ordinal()});
				setResult(index, model2.getDiameterExpression());
				appendBlock(index, model2.getDiameterSection());
				endCalc(index);
			} // if
			
			if (model2.getPerimeterExpression() != null) {
				index = CircleParameter.Perimeter.ordinal();
				beginCalc(index);
				model2.resolveIndices(model2.getPerimeterIndex());
				appendBlock(index, model2.getFormula(model2.getPerimeterIndex()));
				prepareCalc(index, new int[] {CircleParameter.Radius.ordinal()});
				setResult(index, model2.getPerimeterExpression());
				appendBlock(index, model2.getPerimeterSection());
				endCalc(index);
			} // if
			
			if (model2.getAreaExpression() != null) {
				index = CircleParameter.Area.ordinal();
				beginCalc(index);
				model2.resolveIndices(model2.getAreaIndex());
				appendBlock(index, model2.getFormula(model2.getAreaIndex()));
				prepareCalc(index, new int[] {CircleParameter.Radius.ordinal()});
				setResult(index, model2.getAreaExpression());
				appendBlock(index, model2.getAreaSection());
				endCalc(index);
			} // if
		} // if
	}

	public void setPointBY(Expression newValue) {
		Expression oldValue = pointBY;
		pointBY = newValue;
		notifyChanged(CircleParameter.PointBY.ordinal(), pointBY, oldValue);
	}

	public void deriveGeneralCoefficients() {
		// The inverse of convertGeneralToStandard: A = 2a, B = 2b, C = a^2 + b^2 - r^2. For a = 2,
		// b = 3, r = 5 this gives A = 4, B = 6, C = -12. A zero centre coordinate gives a plain
		// zero rather than a product with 2, and the fields are set without notifying.
		if (coefficientA != null && coefficientB != null && radius != null) {
			if (coefficientA.isZero())
				coefficientGeneralA = new Angle(0);
			else
				coefficientGeneralA = Operation.times(coefficientA, new Angle(2));
			if (coefficientB.isZero())
				coefficientGeneralB = new Angle(0);
			else
				coefficientGeneralB = Operation.times(coefficientB, new Angle(2));
			coefficientGeneralC = Operation.sum(Operation.power(coefficientA, new Fraction(2)),
												Operation.power(coefficientB, new Fraction(2)),
												Operation.negate(Operation.power(radius, new Fraction(2))));
			// Worked out, so the general form shows C as one number.
			coefficientGeneralC.reset();
		}
	}

	public void setPointX(Expression newValue) {
		Expression oldValue = pointX;
		pointX = newValue;
		notifyChanged(CircleParameter.PointX.ordinal(), pointX, oldValue);
	}

	public void solveGeneralForm(CircleParameter param) {
		// svParam is the coordinate opposite to param, whose known value is substituted; nothing
		// happens unless that value and A, B, C are all set.
		CircleParameter svParam = CircleParameter.PointX;
		if (param == svParam) {
			svParam = CircleParameter.PointY;
		} // if
		Expression svValue = getItem(svParam.ordinal());
		if (svValue != null && coefficientGeneralA != null && coefficientGeneralB != null && coefficientGeneralC != null) {
			int index = param.ordinal();
			Expression value;
			beginCalc(index);
			Expression paramA, paramB;
			
			// paramA is the general coefficient paired with the unknown coordinate, paramB the one
			// paired with the known value.
			if (param == CircleParameter.PointX) {
				paramA = coefficientGeneralA;
				paramB = coefficientGeneralB;
			} else {
				paramA = coefficientGeneralB;
				paramB = coefficientGeneralA;
			}
			getCalculations(index).appendStep(new Step(describeGeneralForm(coefficientGeneralA, coefficientGeneralB, coefficientGeneralC)));
			getCalculations(index).appendStep(new Step(formulas.buildValueLine(svParam.ordinal(), svValue)));
			// pointX and pointY are passed as stored; a null coordinate stays a symbolic variable
			// while the other is substituted.
			getCalculations(index).appendStep(new Step(describeGeneralForm(coefficientGeneralA, coefficientGeneralB, coefficientGeneralC, pointX, pointY)));
			
			// t^2 - A*t + (s^2 - B*s + C) = 0
			QuadraticFunction qf = new QuadraticFunction(QuadraticFunction.FormType.Standard);
			qf.getBuilder().setTitle(model.labelFor(index));
			qf.setCoefficientA(new Angle(1));
			qf.setCoefficientB(Operation.negate(paramA));
			// Example: A = 4, B = 6, C = -12 with x = 2 known, solving for y: paramA = 6, paramB =
			// 4, so t^2 - 6t + (4 - 8 - 12) = t^2 - 6t - 16 = 0, with roots 8 and -2, which is 3 ±
			// 5 for centre (2, 3) and r = 5.
			qf.setCoefficientC(Operation.sum(Operation.power(svValue, new Fraction(2)),
					Operation.times(Operation.negate(paramB), svValue),
					coefficientGeneralC));
			getCalculations(index).appendStep(qf.buildEquationParts());
			// The discriminant and its square-root sections are always appended; the branches
			// below choose the root sections and the stored value.
			appendBlockLimit(index, qf.buildSection(QuadraticParameter.Discriminant.ordinal()), 0);
			appendBlockLimit(index, qf.buildSection(QuadraticParameter.DiscriminantSquareRoot.ordinal()), 0);
			// A zero discriminant stores a placeholder Variable labelled with the localized "no
			// solutions" text. Otherwise hasRealRoots picks either the Root0 section with root1 as
			// the value, or both Root1 and Root2 sections with a placeholder "2s" value and both
			// roots listed in bold.
			if (!qf.hasZeroDiscriminant()) {
				if (qf.hasRealRoots()) {
					appendBlockLimit(index, qf.buildSection(QuadraticParameter.Root0.ordinal()), 0);
					value = qf.getRoot1();
					getCalculations(index).appendStep(new Step(formulas.buildValueLine(index, value), 0, 0, TextStyle.NormalBold));
				} else {
					appendBlockLimit(index, qf.buildSection(QuadraticParameter.Root1.ordinal()), 0);
					appendBlockLimit(index, qf.buildSection(QuadraticParameter.Root2.ordinal()), 0);
					getCalculations(index).appendStep(new Step(new String[] {Strings.localize("Dwa rozwiązania:")}, 0, 0));
					value = new Variable("2s", new String[] {Strings.localize("Dwa rozwiązania")});
					getCalculations(index).appendStep(new Step(formulas.buildValueLine(index, qf.getRoot1()), 0, 0, TextStyle.NormalBold));
					getCalculations(index).appendStep(new Step(formulas.buildValueLine(index, qf.getRoot2()), 0, 0, TextStyle.NormalBold));
				}
			} else {
				appendBlockLimit(index, qf.buildSection(QuadraticParameter.Root1.ordinal()), 0);
				value = new Variable("0s", new String[] {Strings.localize("Brak rozwiązań")});
			}
			setResult(index, value);
			endCalc(index);
		} // if
	}

	public void setPointY(Expression newValue) {
		Expression oldValue = pointY;
		pointY = newValue;
		notifyChanged(CircleParameter.PointY.ordinal(), pointY, oldValue);
	}

	public void solveStandardForm(CircleParameter param) {
		// Same flow as solveGeneralForm, but on (x - a)^2 + (y - b)^2 = r^2, which needs the
		// centre and radius instead of A, B, C.
		CircleParameter svParam = CircleParameter.PointX;
		if (param == svParam) {
			svParam = CircleParameter.PointY;
		} // if
		Expression svValue = getItem(svParam.ordinal());
		if (svValue != null && coefficientA != null && coefficientB != null && radius != null) {
			int index = param.ordinal();
			beginCalc(index);
			Expression paramA, paramB;
			
			if (param == CircleParameter.PointX) {
				paramA = coefficientA;
				paramB = coefficientB;
			} else {
				paramA = coefficientB;
				paramB = coefficientA;
			}
			getCalculations(index).appendStep(new Step(describeStandardForm(coefficientA, coefficientB, radius))); // postać kanoniczna
			getCalculations(index).appendStep(new Step(formulas.buildValueLine(svParam.ordinal(), svValue)));
			getCalculations(index).appendStep(new Step(describeStandardForm(coefficientA, coefficientB, radius, pointX, pointY)));
			Operation equation;
			
			// The known coordinate's term is squared as a number and the unknown's stays symbolic,
			// with -r^2 moved to the left so the line reads = 0.
			if (svParam == CircleParameter.PointX) {
				equation = new Operation(new Operation(Operation.subtract(svValue, paramB), new Fraction(2)),
						Operation.OperationType.Addition); // (x0 - a)^2
				Variable firstY = new Variable(formulas.getYName(), formulas.getDiscriminantInputs());
				Operation yOperation = new Operation(firstY, Operation.OperationType.Addition, new Fraction(2));
				yOperation.addOperand(Operation.negate(paramA)); // (y - b)^2
				yOperation.finish();
				equation.addOperand(yOperation);
			} else {
				Variable firstX = new Variable(formulas.getXName(), formulas.getRootInputs());
				Operation xOperation = new Operation(firstX, Operation.OperationType.Addition, new Fraction(2));
				xOperation.addOperand(Operation.negate(paramA)); // (x - a)^2
				xOperation.finish();
				equation =  new Operation(xOperation, Operation.OperationType.Addition);
				equation.addOperand(new Operation(Operation.subtract(svValue, paramB), new Fraction(2))); // (y0 - b)^2
			}
					
			equation.addOperand(Operation.negate(Operation.power(radius, new Fraction(2)))); // -r^2
			getCalculations(index).appendStep(new Step(formulas.buildAligned(equation.render(), (new Angle(0)).render())));
			QuadraticFunction qf = new QuadraticFunction(QuadraticFunction.FormType.Standard);
			qf.getBuilder().setTitle(model.labelFor(index));
			qf.setCoefficientA(new Angle(1));
			// Expanding (t - paramA)^2 + (s - paramB)^2 - r^2 gives t^2 - 2·paramA·t + paramA^2 +
			// (s - paramB)^2 - r^2. For a = 1, b = 2, r = 5 and y = 5 known, that is x^2 - 2x + 1
			// + 9 - 25 = x^2 - 2x - 15 = 0, with roots 5 and -3.
			qf.setCoefficientB(Operation.times(paramA, new Angle(-2)));
			qf.setCoefficientC(Operation.sum(Operation.power(paramA, new Fraction(2)), Operation.power(Operation.subtract(svValue, paramB), new Fraction(2)),
							   Operation.negate(Operation.power(radius, new Fraction(2)))));
			getCalculations(index).appendStep(qf.buildEquationParts());
			appendBlockLimit(index, qf.buildSection(QuadraticParameter.Discriminant.ordinal()), 0);
			appendBlockLimit(index, qf.buildSection(QuadraticParameter.DiscriminantSquareRoot.ordinal()), 0);
			Expression value;
			if (!qf.hasZeroDiscriminant()) {
				if (qf.hasRealRoots()) {
					appendBlockLimit(index, qf.buildSection(QuadraticParameter.Root0.ordinal()), 0);
					value = qf.getRoot1();
					getCalculations(index).appendStep(new Step(formulas.buildValueLine(index, value), 0, 0, TextStyle.NormalBold));
				} else {
					appendBlockLimit(index, qf.buildSection(QuadraticParameter.Root1.ordinal()), 0);
					appendBlockLimit(index, qf.buildSection(QuadraticParameter.Root2.ordinal()), 0);
					getCalculations(index).appendStep(new Step(new String[] {Strings.localize("Dwa rozwiązania:")}, 0, 0));
					value = new Variable("2s", new String[] {Strings.localize("Dwa rozwiązania")});
					getCalculations(index).appendStep(new Step(formulas.buildValueLine(index, qf.getRoot1()), 0, 0, TextStyle.NormalBold));
					getCalculations(index).appendStep(new Step(formulas.buildValueLine(index, qf.getRoot2()), 0, 0, TextStyle.NormalBold));
				}
			} else {
				appendBlockLimit(index, qf.buildSection(QuadraticParameter.Root1.ordinal()), 0);
				value = new Variable("0s", new String[] {Strings.localize("Brak rozwiązań")});
			}
			setResult(index, value);
			endCalc(index);
		} // if
	}

	public void setRoot1(Expression newValue) {
		Expression oldValue = root1;
		root1 = newValue;
		notifyChanged(CircleParameter.Root1.ordinal(), root1, oldValue);
	}

	public void deriveRadiusRelated(CircleParameter type) {
		// Gives model2 only the quantity named by type and takes the radius from it, then the
		// other radius-related values. The given quantity is skipped so the input is not
		// overwritten, and prepareCalc names type as the source of every result.
		Expression param = getItem(type.ordinal());
		if (param != null && model2 != null) {
			int indexR = CircleParameter.Radius.ordinal();
			// Clearing first means model2 holds only this one input when it resolves the others.
			model2.clear();
			switch (type) {
				case Diameter:
					model2.setDiameter(param);
					break;
				case Area:
					model2.setArea(param);
					break;
				case Perimeter:
					model2.setPerimeter(param);
					break;
				default:
					break;
			}
			if (model2.getRadiusExpression() != null) {
				beginCalc(indexR);
				model2.resolveIndices(model2.getRadiusIndex());
				appendBlock(indexR, model2.getFormula(model2.getRadiusIndex()));
				prepareCalc(indexR, new int[] {type.ordinal()});
				setResult(indexR, model2.getRadiusExpression());
				appendBlock(indexR, model2.getRadiusSection());
				endCalc(indexR);
			} // if
			if (type != CircleParameter.Diameter && model2.getDiameterExpression() != null) {
				int index = CircleParameter.Diameter.ordinal();
				beginCalc(index);
				model2.resolveIndices(model2.getDiameterIndex());
				appendBlock(index, model2.getFormula(model2.getDiameterIndex()));
				prepareCalc(index, new int[] {type.ordinal()});
				setResult(index, model2.getDiameterExpression());
				appendBlock(index, model2.getDiameterSection());
				endCalc(index);
			} // if
			if (type != CircleParameter.Area && model2.getAreaExpression() != null) {
				int index = CircleParameter.Area.ordinal();
				beginCalc(index);
				model2.resolveIndices(model2.getAreaIndex());
				appendBlock(index, model2.getFormula(model2.getAreaIndex()));
				prepareCalc(index, new int[] {type.ordinal()});
				setResult(index, model2.getAreaExpression());
				appendBlock(index, model2.getAreaSection());
				endCalc(index);
			} // if
			if (type != CircleParameter.Perimeter && model2.getPerimeterExpression() != null) {
				int index = CircleParameter.Perimeter.ordinal();
				beginCalc(index);
				model2.resolveIndices(model2.getPerimeterIndex());
				appendBlock(index, model2.getFormula(model2.getPerimeterIndex()));
				prepareCalc(index, new int[] {type.ordinal()});
				setResult(index, model2.getPerimeterExpression());
				appendBlock(index, model2.getPerimeterSection());
				endCalc(index);
			} // if
		} // if
	} // deriveRadiusRelated()

	public void setRoot2(Expression newValue) {
		Expression oldValue = root2;
		root2 = newValue;
		notifyChanged(CircleParameter.Root2.ordinal(), root2, oldValue);
	}

	public void convertGeneralToStandard() {
		// Does nothing unless hasError returns true for the current form. The steps go to the
		// section indexed by Standard's code, which buildSolutionSteps shows for the General form.
		if (hasError()) {
			CircleForm standard = CircleForm.Standard;
			int index = standard.getCode();
			beginCalc(index);
			Section section = getCalculations(index);
			section.appendStep(new Step(formulas.buildCircleEquation()));
			
			section.appendStep(new Step(formulas.buildEquationLine(CircleParameter.CoefficientA.ordinal())));
			section.appendStep(new Step(formulas.buildEquationLineWith(CircleParameter.CoefficientA.ordinal(), coefficientGeneralA)));
			// a and b are A and B scaled by Angle(1, 2), undoing the doubling in
			// deriveGeneralCoefficients; for A = 4, B = 6 they are 2 and 3. They are written to
			// the fields directly, without notifyChanged.
			coefficientA = Operation.times(coefficientGeneralA, new Angle(1, 2));
			coefficientA.reset();
			section.appendStep(new Step(formulas.buildValueLine(CircleParameter.CoefficientA.ordinal(), coefficientA)));
			
			section.appendStep(new Step(formulas.buildEquationLine(CircleParameter.CoefficientB.ordinal())));
			section.appendStep(new Step(formulas.buildEquationLineWith(CircleParameter.CoefficientB.ordinal(), coefficientGeneralB)));
			coefficientB = Operation.times(coefficientGeneralB, new Angle(1, 2));
			coefficientB.reset();
			section.appendStep(new Step(formulas.buildValueLine(CircleParameter.CoefficientB.ordinal(), coefficientB)));
			
			section.appendStep(new Step(formulas.buildRadiusFormula()));
			section.appendStep(new Step(formulas.buildRadiusFormulaWith(coefficientGeneralA, coefficientGeneralB, coefficientGeneralC)));
			
			// r = (a^2 + b^2 - C)^(1/2); with a = 2, b = 3, C = -12 this is (4 + 9 + 12)^(1/2) =
			// 5. a and b must already be set above, since the formula reads them.
			radius = Operation.power(Operation.sum(Operation.power(coefficientA, new Fraction(2)), Operation.power(coefficientB, new Fraction(2)),
					Operation.negate(coefficientGeneralC)), new Fraction(1, 2));
			radius.reset();
			section.appendStep(new Step(formulas.buildValueLine(CircleParameter.Radius.ordinal(), radius)));
			// The finished standard equation closes the section in bold.
			section.appendStep(new Step(describeEquation(standard), 0, 0, TextStyle.NormalBold));
			endCalc(index);
		} // if
	}

	/**
	 * Generuje rozwiązanie stycznej do okręgu.
	 * @return obraz rozwiązania stycznej do okręgu przechodzącej przez punkt (x0, y0).
	*/
	public Section buildTangentSolution() {
		Section section = new Section();
		// Returns an empty section unless hasError reports the centre, radius and point P all in
		// activeIds.
		if (hasError()) {
			// (x0 - a)^2 + (y0 - b)^2
			Expression distance = Operation.add(
					Operation.power(Operation.subtract(pointAX, coefficientA), new Fraction(2)),
					Operation.power(Operation.subtract(pointAY, coefficientB), new Fraction(2)));
			// r^2
			Expression radius2 = Operation.power(radius, new Fraction(2));
			// Compares the squared distance from the centre to P with r^2, so no root is taken. On
			// the circle the General line form is used, because the single tangent may be
			// vertical; otherwise the lines are set up in slope-intercept form.
			if (MathUtils.isEqual(distance.getValue(), radius2.getValue())) {
				// Punkt leży na okręgu
				setupTangentLines(LineTask.Form.General);
			} else {
				setupSlopeInterceptLines();
			} // if
			// The circle, the point and the substituted equation are shown in every case, before
			// the three branches.
			section.addStep(new Step(describeEquation(CircleForm.Standard)));
			section.addStep(new Step(firstTangentLine.getCalculator().coordinatePairFormula(EquationField.PointAX.ordinal(), pointAX, pointAY)));
			section.addStep(new Step(describeStandardForm(coefficientA, coefficientB, radius, pointAX, pointAY)));
			
			if (MathUtils.isEqual(distance.getValue(), radius2.getValue())) {
				section.addStep(new Step(formulas.buildEquals(distance.render(), radius2)));
				String[] step = {Strings.localize("Punkt leży na okręgu")};
				section.addStep(new Step(step, 0, 0));
				section.addStep(new Step(formulas.buildExpandedCircleEquation()));
				
				// (x0 - a)(x - a) + (y0 - b)(y - b) = r^2
				Expression tangent = buildTangentExpression(coefficientA, coefficientB, pointAX, pointAY);
				section.addStep(new Step(formulas.buildEquals(tangent.render(), radius2)));
				Variable x = new Variable(formulas.getXName(), formulas.getRootInputs());
				Variable y = new Variable(formulas.getYName(), formulas.getDiscriminantInputs());
				// tangent is reset only after it has been rendered, so the line shown above keeps
				// the factored form.
				tangent.reset();
				Expression general = Operation.subtract(tangent, radius2);
				section.addStep(new Step(formulas.buildEquals(general.render(), new Angle(0))));
				
				// Ax + By + C = 0
				Expression generalA = Operation.extractCoefficient(general, x);
				Expression generalB = Operation.extractCoefficient(general, y);
				Expression generalC = constantTerm(general, x.getName(), y.getName());
				firstTangentLine.setCoefficientGeneralA(generalA == null ? new Angle(0) : generalA);
				firstTangentLine.setCoefficientGeneralB(generalB == null ? new Angle(0) : generalB);
				firstTangentLine.setCoefficientGeneralC(generalC == null ? new Angle(0) : generalC);
				// With B = 0 the tangent is vertical and has no slope-intercept form, so the
				// general text is shown instead.
				if (MathUtils.isEqual(firstTangentLine.getCoefficientGeneralB().getValue(), 0.0)) {
					section.addStep(new Step(firstTangentLine.defaultGeneralText(), 0, 0, TextStyle.NormalBold));
				} else {
					section.addStep(new Step(firstTangentLine.getCalculator().buildLabeledLine(EquationField.PointY.ordinal(), firstTangentLine.defaultEquationText()), 0, 0, TextStyle.NormalBold));
				} // if
				// Only one tangent passes through a point on the circle, so the second slot is
				// cleared.
				secondTangentLine.clear();
			} else if (MathUtils.lessThan(distance.getValue(), radius2.getValue())) {
				section.addStep(new Step(formulas.buildComparison(distance.render(), radius2.render(), ComparisonOperator.LessThan)));
				String[] step = {Strings.localize("Brak rozwiązań"), " - ", Strings.localize("punkt leży wewnątrz okręgu")};
				section.addStep(new Step(step, 0, 0));
			} else {
				// Punkt leży poza okręgiem
				section.addStep(new Step(formulas.buildComparison(distance.render(), radius2.render(), ComparisonOperator.GreaterThan)));
				String[] step = {Strings.localize("Punkt leży poza okręgiem")};
				section.addStep(new Step(step, 0, 0));
				step = new String[] {Strings.localize("Dwa rozwiązania")};
				section.addStep(new Step(step, 0, 0));
				
				// y = ax + b
				section.addStep(new Step(firstTangentLine.getCalculator().buildLabeledLine(EquationField.PointY.ordinal(), firstTangentLine.buildEquationFor(null, null, false))));
				// P is stored on the first line before buildEquation substitutes x0 into y = ax +
				// b.
				firstTangentLine.setPointAX(pointAX);
				firstTangentLine.setPointAY(pointAY);
				
				// y0 = a*x0 + b
				section.addStep(new Step(formulas.buildAligned(pointAY.render(), firstTangentLine.buildEquation(null, null, false, pointAX))));
				
				// b = -x0 * a + y0
				Variable slope = new Variable("a", firstTangentLine.getModel().valueOf(EquationField.CoefficientA.ordinal()));
				// slope2 is a squared and is used later to read the a^2 coefficient; both
				// Variables carry the first line's CoefficientA model value.
				Variable slope2 = new Variable("a", firstTangentLine.getModel().valueOf(EquationField.CoefficientA.ordinal()), new Fraction(2));
				Operation intercept = new Operation(Operation.times(Operation.negate(pointAX), slope), Operation.OperationType.Addition);
				intercept.addOperand(pointAY.clone());
				intercept.finish();
				section.addStep(new Step(firstTangentLine.getCalculator().buildValueLine(EquationField.CoefficientB.ordinal(), intercept)));
				// intercept is shown in terms of a, then reset and stored as the line's b; the
				// later replace calls swap a for the slope that was found.
				intercept.reset();
				firstTangentLine.setCoefficientB(intercept);
				section.addStep(new Step(firstTangentLine.getCalculator().buildLabeledLine(EquationField.PointY.ordinal(), firstTangentLine.buildEquationFor(null, intercept, false))));
				
				// a*x - y + b = 0
				firstTangentLine.setResult(EquationField.CoefficientGeneralA.ordinal(), slope.clone());
				firstTangentLine.setResult(EquationField.CoefficientGeneralB.ordinal(), new Angle(-1));
				firstTangentLine.setResult(EquationField.CoefficientGeneralC.ordinal(), intercept.clone());
				section.addStep(new Step(firstTangentLine.generalFormText(firstTangentLine.getCoefficientGeneralA(), firstTangentLine.getCoefficientGeneralB(), firstTangentLine.getCoefficientGeneralC())));
				
				// odległość środka okręgu od prostej równa promieniowi
				section.addStep(new Step(formulas.buildFractionLine(firstTangentLine.getCalculator().pointLineDistanceFlagged(true).toArray(), radius, null, false)));
				// Środek okręgu
				section.addStep(new Step(firstTangentLine.getCalculator().coordinatePairFormula(EquationField.MidpointX.ordinal(), coefficientA, coefficientB)));
				section.addStep(new Step(formulas.buildFractionLine(firstTangentLine.getCalculator().pointDistanceFormula(null, null, firstTangentLine.getCoefficientGeneralA(),
						firstTangentLine.getCoefficientGeneralB(), firstTangentLine.getCoefficientGeneralC(), true).toArray(), radius, null, false)));
				section.addStep(new Step(formulas.buildFractionLine(firstTangentLine.getCalculator().pointDistanceFormula(coefficientA, coefficientB, firstTangentLine.getCoefficientGeneralA(),
						firstTangentLine.getCoefficientGeneralB(), firstTangentLine.getCoefficientGeneralC(), true).toArray(), radius, null, false)));
				
				// A*a + B*b + C
				Expression numerator = Operation.sum(
						Operation.times(firstTangentLine.getCoefficientGeneralA(), coefficientA),
						Operation.times(firstTangentLine.getCoefficientGeneralB(), coefficientB),
						firstTangentLine.getCoefficientGeneralC());
				// (A^2 + B^2)^(1/2)
				Operation norm = new Operation(Operation.power(slope, new Fraction(2)), Operation.OperationType.Addition, new Fraction(1, 2));
				norm.addOperand(Operation.power(firstTangentLine.getCoefficientGeneralB(), new Fraction(2)));
				section.addStep(new Step(formulas.buildSolutionRatio(Symbols.fraction(Symbols.parenthesize(numerator.render()), norm.render()),
						radius.render(), norm.render(), new String[] {"*"})));
				Operation product = new Operation(radius.clone(), Operation.OperationType.Multiplication);
				product.addOperand(norm);
				section.addStep(new Step(formulas.buildSolutionRatio(Symbols.parenthesize(numerator.render()), product.render(), new String[0],
						new String[] {Symbols.POWER_OPEN, "2", Symbols.POWER_CLOSE})));
				// Squares both sides: norm is an operand of product, so setting its exponent to 1
				// changes product in place, and replacing the first operand with r^2 makes product
				// read r^2 (A^2 + B^2).
				Expression numerator2 = Operation.power(numerator, new Fraction(2));
				norm.setExponent(new Fraction(1));
				product.getOperands().set(0, Operation.power(radius, new Fraction(2)));
				section.addStep(new Step(formulas.buildAligned(numerator2.render(), product.render())));
				product.reset();
				// equation = r^2 (A^2 + B^2) - (A a + B b + C)^2 is expanded so its powers of a
				// can be read off.
				Expression equation = Operation.subtract(product, numerator2);
				section.addStep(new Step(formulas.buildEquals(equation.render(), new Angle(0))));
				equation = EquationSolver.expand(equation);
				equation.reset();
				
				// równanie kwadratowe względem a
				Expression quadraticA = Operation.extractCoefficient(equation, slope2);
				Expression quadraticB = Operation.extractCoefficient(equation, slope);
				Expression quadraticC = constantTerm(equation, slope.getName());
				// A null a^2 coefficient sends the equation to the linear branch below.
				if (quadraticA != null) {
					QuadraticFunction qf = new QuadraticFunction(QuadraticFunction.FormType.Standard);
					qf.getBuilder().setTitle(firstTangentLine.getModel().labelFor(EquationField.CoefficientA.ordinal()));
					qf.setCoefficientA(quadraticA == null ? new Angle(0) : quadraticA);
					qf.setCoefficientB(quadraticB == null ? new Angle(0) : quadraticB);
					qf.setCoefficientC(quadraticC == null ? new Angle(0) : quadraticC);
					section.addStep(new Step(formulas.buildEquals(equation.render(), new Angle(0))));
					section.addStep(qf.buildEquationParts());
					section.addSectionAt(qf.buildSection(QuadraticParameter.Discriminant.ordinal()), 0);
					section.addSectionAt(qf.buildSection(QuadraticParameter.DiscriminantSquareRoot.ordinal()), 0);
					// Branching follows solveStandardForm: a zero discriminant clears both lines;
					// otherwise hasRealRoots picks one slope for the first line, or two slopes
					// shared between the two lines.
					if (!qf.hasZeroDiscriminant()) {
						if (qf.hasRealRoots()) {
							section.addSectionAt(qf.buildSection(QuadraticParameter.Root0.ordinal()), 0);
							Expression root = qf.getRoot1();
							// replace changes intercept in place, so b is the same expression with
							// the root substituted for a, then worked out by reset.
							intercept.replace(slope.toExpression(), root);
							section.addStep(new Step(firstTangentLine.getCalculator().buildValueLine(EquationField.CoefficientB.ordinal(), intercept)));
							intercept.reset();
							section.addStep(new Step(firstTangentLine.getCalculator().buildValueLine(EquationField.CoefficientB.ordinal(), intercept)));
							firstTangentLine.clear();
							firstTangentLine.setCoefficientA(root);
							firstTangentLine.setCoefficientB(intercept);
							section.addStep(new Step(firstTangentLine.getCalculator().buildLabeledLine(EquationField.PointY.ordinal(), firstTangentLine.defaultEquationText()), 0, 0, TextStyle.NormalBold));
							secondTangentLine.clear();
						} else {
							section.addSectionAt(qf.buildSection(QuadraticParameter.Root1.ordinal()), 0);
							section.addSectionAt(qf.buildSection(QuadraticParameter.Root2.ordinal()), 0);
							String[] twoSolutions = {Strings.localize("Dwa rozwiązania:")};
							new Variable("2s", new String[] {Strings.localize("Dwa rozwiązania")});
							section.addStep(new Step(twoSolutions, 0, 0));
							// The clone is taken before intercept is changed for the second root,
							// so each tangent keeps its own intercept.
							Operation firstIntercept = (Operation) intercept.clone();
							firstIntercept.replace(slope.toExpression(), qf.getRoot1());
							section.addStep(new Step(firstTangentLine.getCalculator().buildSubstitutionLine(EquationField.CoefficientB.ordinal(), firstIntercept, null, false)));
							firstIntercept.reset();
							section.addStep(new Step(firstTangentLine.getCalculator().buildValueLine(EquationField.CoefficientB.ordinal(), firstIntercept)));
							intercept.replace(slope.toExpression(), qf.getRoot2());
							section.addStep(new Step(firstTangentLine.getCalculator().buildSubstitutionLine(EquationField.CoefficientB.ordinal(), intercept, null, false)));
							intercept.reset();
							section.addStep(new Step(firstTangentLine.getCalculator().buildValueLine(EquationField.CoefficientB.ordinal(), intercept)));
							
							firstTangentLine.clear();
							firstTangentLine.setCoefficientA(qf.getRoot1());
							firstTangentLine.setCoefficientB(firstIntercept);
							section.addStep(new Step(firstTangentLine.getCalculator().buildLabeledLine(EquationField.PointY.ordinal(), firstTangentLine.defaultEquationText()), 0, 0, TextStyle.NormalBold));
							secondTangentLine.clear();
							secondTangentLine.setCoefficientA(qf.getRoot2());
							secondTangentLine.setCoefficientB(intercept);
							section.addStep(new Step(secondTangentLine.getCalculator().buildLabeledLine(EquationField.PointY.ordinal(), secondTangentLine.defaultEquationText()), 0, 0, TextStyle.NormalBold));
						}
					} else {
						section.addSectionAt(qf.buildSection(QuadraticParameter.Root1.ordinal()), 0);
						new Variable("0s", new String[] {Strings.localize("Brak rozwiązań")});
						firstTangentLine.clear();
						secondTangentLine.clear();
					}
				} else {
					// równanie liniowe względem a
					Expression root = Operation.ratio(Operation.negate(quadraticC == null ? new Angle(0) : quadraticC), quadraticB);
					root.reset();
					section.addStep(new Step(formulas.buildAligned(slope.render(), root.render())));
					intercept.replace(slope.toExpression(), root);
					section.addStep(new Step(firstTangentLine.getCalculator().buildValueLine(EquationField.CoefficientB.ordinal(), intercept)));
					intercept.reset();
					section.addStep(new Step(firstTangentLine.getCalculator().buildValueLine(EquationField.CoefficientB.ordinal(), intercept)));
					firstTangentLine.clear();
					firstTangentLine.setCoefficientA(root);
					firstTangentLine.setCoefficientB(intercept);
					section.addStep(new Step(firstTangentLine.getCalculator().buildLabeledLine(EquationField.PointY.ordinal(), firstTangentLine.defaultEquationText()), 0, 0, TextStyle.NormalBold));
					// When x0 equals a + r or a - r, the vertical line x = x0 also touches the
					// circle but has no slope, so it is stored as 1*x + 0*y - x0 = 0 in the second
					// slot; in the example above x0 = 0 + 1.
					if (MathUtils.isEqual(coefficientA.getValue() + radius.getValue(), pointAX.getValue())
							|| MathUtils.isEqual(coefficientA.getValue() - radius.getValue(), pointAX.getValue())) {
						// druga styczna jest pionowa: x = x0
						secondTangentLine.clear();
						secondTangentLine.setCoefficientGeneralA(new Angle(1));
						secondTangentLine.setCoefficientGeneralB(new Angle(0));
						secondTangentLine.setCoefficientGeneralC(Operation.negate(pointAX));
						section.addStep(new Step(formulas.buildValueLine(CircleParameter.PointX.ordinal(), pointAX), 0, 0, TextStyle.NormalBold));
					}
				}
			}
		} // if
		return section;
	} // buildTangentSolution()
	
	/**
	 * Zwraca współrzędną x środka okręgu (a).
	 * @return współrzędna x środka okręgu.
	 */
	public Expression getCoefficientA() {
		return coefficientA;
	}
	
	/**
	 * Zwraca współrzędną x środka okręgu jako liczbę zmiennoprzecinkową.
	 * @return współrzędna x środka okręgu lub NaN, gdy nie jest znana.
	 */
	public double getCoefficientAValue() {
		if (coefficientA != null)
			return coefficientA.getValue();
		return Double.NaN;
	}
	
	public Expression getCoefficientB() {
		return coefficientB;
	}

	@Override
	protected void recalculate() {
		calculateAll();
		// loadedParams starts as the inputs plus anything already pending and grows by pendingIds
		// after every pass. The loop repeats while any pass derived something, and it ends because
		// canDerive refuses keys already in loadedParams.
		ArrayList<Integer> loadedParams = (ArrayList<Integer>) activeIds.clone();
		loadedParams.addAll((ArrayList<Integer>) pendingIds.clone());
		boolean recalc;
		do {
			recalc = false;
			// Each successful check has already computed its values; addPending records which
			// indices were derived, and later passes can build on them, for example a point
			// coordinate once a, b and r exist.
			if (canDerive(CircleParameter.CoefficientA, loadedParams)) {
				addPending(CircleParameter.CoefficientA.ordinal());
				addPending(CircleParameter.CoefficientB.ordinal());
				addPending(CircleParameter.Radius.ordinal());
				recalc = true;
			} // if
			if (canDerive(CircleParameter.Root0, loadedParams)) {
				addPending(CircleParameter.Root0.ordinal());
				recalc = true;
			} // if
			if (canDerive(CircleParameter.CoefficientGeneralA, loadedParams)) {
				addPending(CircleParameter.CoefficientGeneralA.ordinal());
				recalc = true;
			} // if
			if (canDerive(CircleParameter.CoefficientGeneralB, loadedParams)) {
				addPending(CircleParameter.CoefficientGeneralB.ordinal());
				recalc = true;
			} // if
			if (canDerive(CircleParameter.CoefficientGeneralC, loadedParams)) {
				addPending(CircleParameter.CoefficientGeneralC.ordinal());
				recalc = true;
			} // if
			if (canDerive(CircleParameter.Diameter, loadedParams)) {
				addPending(CircleParameter.Diameter.ordinal());
				addPending(CircleParameter.Perimeter.ordinal());
				addPending(CircleParameter.Area.ordinal());
				recalc = true;
			}
			if (canDerive(CircleParameter.Radius, loadedParams)) {
				addPending(CircleParameter.Radius.ordinal());
				// Diameter, perimeter and area are marked pending only when they are not in
				// activeIds.
				if (!this.activeIds.contains(CircleParameter.Diameter.ordinal()))
					addPending(CircleParameter.Diameter.ordinal());
				if (!this.activeIds.contains(CircleParameter.Perimeter.ordinal()))
					addPending(CircleParameter.Perimeter.ordinal());
				if (!this.activeIds.contains(CircleParameter.Area.ordinal()))
					addPending(CircleParameter.Area.ordinal());
				recalc = true;
			} // if
			if (canDerive(CircleParameter.PointX, loadedParams)) {
				addPending(CircleParameter.PointX.ordinal());
				recalc = true;
			} // if
			
			if (canDerive(CircleParameter.PointY, loadedParams)) {
				addPending(CircleParameter.PointY.ordinal());
				recalc = true;
			}
			
			loadedParams.addAll((ArrayList<Integer>) pendingIds.clone());
		} while (recalc);
		// The summary is built only once the inputs for the current form are complete.
		if (hasError())
			buildSolutionSteps();
	}

	/**
	 * Zwraca współrzędną y środka okręgu jako liczbę zmiennoprzecinkową.
	 * @return współrzędna y środka okręgu lub NaN, gdy nie jest znana.
	 */
	public double getCoefficientBValue() {
		if (coefficientB != null)
			return coefficientB.getValue();
		return Double.NaN;
	}
	
	/**
	 * Zwraca, czy podano komplet danych wymaganych dla wybranej postaci.
	 */
	@Override
	public boolean hasError() {
		// Standard accepts any one of radius, diameter, perimeter or area besides a and b, because
		// canDerive can turn each into the radius.
		if (form == CircleForm.Standard)
			return activeIds.contains(CircleParameter.CoefficientA.ordinal()) &&
					   activeIds.contains(CircleParameter.CoefficientB.ordinal()) &&
					   (activeIds.contains(CircleParameter.Radius.ordinal()) || activeIds.contains(CircleParameter.Diameter.ordinal())
						|| activeIds.contains(CircleParameter.Perimeter.ordinal()) || activeIds.contains(CircleParameter.Area.ordinal()));
		else if (form == CircleForm.General)
			return activeIds.contains(CircleParameter.CoefficientGeneralA.ordinal()) && activeIds.contains(CircleParameter.CoefficientGeneralB.ordinal())
					&& activeIds.contains(CircleParameter.CoefficientGeneralC.ordinal());
		else if (form == CircleForm.Tangent)
			return activeIds.contains(CircleParameter.CoefficientA.ordinal()) && activeIds.contains(CircleParameter.CoefficientB.ordinal())
					&& activeIds.contains(CircleParameter.Radius.ordinal())
					&& activeIds.contains(CircleParameter.PointAX.ordinal())
					&& activeIds.contains(CircleParameter.PointAY.ordinal());
		else
			return activeIds.contains(CircleParameter.PointAX.ordinal())
					&& activeIds.contains(CircleParameter.PointAY.ordinal())
					&& activeIds.contains(CircleParameter.PointBX.ordinal())
					&& activeIds.contains(CircleParameter.PointBY.ordinal());
	}

	public Expression getCoefficientGeneralA() {
		return coefficientGeneralA;
	}

	public Expression getDiameter() {
		return diameter;
	}

	public Expression getCoefficientGeneralB() {
		return coefficientGeneralB;
	}

	public Expression getCoefficientGeneralC() {
		return coefficientGeneralC;
	}

	@Override
	public void clear() {
		// Every value field is nulled before the base clear runs; form, formulas, model2 and the
		// tangent lines are kept.
		this.coefficientA = null;
		this.coefficientB = null;
		this.pointAX = null;
		this.pointAY = null;
		this.root1 = null;
		this.root2 = null;
		this.pointX = null;
		this.pointY = null;
		this.coefficientGeneralA = null;
		this.coefficientGeneralB = null;
		this.coefficientGeneralC = null;
		this.pointBX = null;
		this.pointBY = null;
		this.midpointX = null;
		this.midpointY = null;
		this.area = null;
		this.radius = null;
		this.diameter = null;
		this.perimeter = null;
		super.clear();
	}

	@Override
	public ArrayList<Section> getAdditionalBlocks() {
		// Builds reference blocks from formula templates, independent of the current values; each
		// call returns new sections.
		ArrayList<Section> list = new ArrayList<Section>();
		Section section;
		section = new Section();
		section.setTitle(CircleProblem.getFormTitle(CircleForm.Standard));
		Formula equation = formulas.buildCircleEquation();
		section.addStep(new Step(equation));
		list.add(section);
		
		section = new Section();
		section.setTitle(CircleProblem.getFormTitle(CircleForm.General));
		equation = formulas.buildGeneralLineEquation();
		section.addStep(new Step(equation));
		list.add(section);
		
		// Środek okręgu
		section = new Section();
		section.setTitle(Strings.localize("Środek okręgu"));
		equation = formulas.buildPointLabel(CircleParameter.MidpointX.ordinal());
		section.addStep(new Step(equation));
		list.add(section);
		
		// Promień okręgu
		section = new Section();
		section.setTitle(Strings.localize("Promień okręgu"));
		equation = formulas.buildRadiusFormula();
		section.addStep(new Step(equation));
		list.add(section);
		
		section = new Section();
		section.setTitle(Strings.localize("Okrąg"));
		equation = model2.getFormulas().getDiameterFormula();
		// Links are resolved against model2's editor, whose names the constructor set from this
		// problem's labels.
		resolveLinks(equation, model2.getEditor());
		section.addStep(new Step(equation));
		equation = model2.getFormulas().getRadiusFormula();
		resolveLinks(equation, model2.getEditor());
		section.addStep(new Step(equation));
		equation = model2.getFormulas().getAreaFormula();
		resolveLinks(equation, model2.getEditor());
		section.addStep(new Step(equation));
		list.add(section);
		
		return list;
	}

	public void setPerimeter(Expression newValue) {
		Expression oldValue = perimeter;
		perimeter = newValue;
		notifyChanged(CircleParameter.Perimeter.ordinal(), perimeter, oldValue);
	}

	public LineTask getFirstTangentLine() {
		// Returns null when this slot has neither a slope nor a general A, meaning no tangent is
		// held there; it expects setupTangentLines to have run.
		if (firstTangentLine.getCoefficientA() == null && firstTangentLine.getCoefficientGeneralA() == null)
			return null;
		return firstTangentLine;
	}

	public Expression getRadius() {
		return radius;
	}

	@Override
	public String[] getLabelsList() {
		// The data description for the current form is its equation with the current values.
		return describeEquation(form);
	}

	public LineTask getSecondTangentLine() {
		// Same test as getFirstTangentLine, for the second slot.
		if (secondTangentLine.getCoefficientA() == null && secondTangentLine.getCoefficientGeneralA() == null)
			return null;
		return secondTangentLine;
	}

	public Expression getMidpointX() {
		return midpointX;
	}

	public void setArea(Expression newValue) {
		Expression oldValue = area;
		area = newValue;
		notifyChanged(CircleParameter.Area.ordinal(), area, oldValue);
	}

	public Expression getMidpointY() {
		return midpointY;
	}

	public Expression getPointAX() {
		return pointAX;
	}

	public void setRadius(Expression newValue) {
		Expression oldValue = radius;
		radius = newValue;
		notifyChanged(CircleParameter.Radius.ordinal(), radius, oldValue);
	}

	/**
	 * Zwraca wartość x0 jako liczba zmiennoprzecinkowa.
	 */
	public double getPointAXValue() {
		if (pointAX != null)
			return pointAX.getValue();
		return Double.NaN;
	}

	public Expression getArea() {
		return area;
	}

	public Expression getPointAY() {
		return pointAY;
	}

	/**
	 * Zwraca wartość y0 jako liczba zmiennoprzecinkowa.
	 */
	public double getPointAYValue() {
		if (pointAY != null)
			return pointAY.getValue();
		return Double.NaN;
	}

	public Expression getPointBX() {
		return pointBX;
	}

	public Expression getPerimeter() {
		return perimeter;
	}

	public Expression getPointBY() {
		return pointBY;
	}

	public Expression getPointX() {
		return pointX;
	}

	public void setDiameter(Expression newValue) {
		Expression oldValue = diameter;
		diameter = newValue;
		notifyChanged(CircleParameter.Diameter.ordinal(), diameter, oldValue);
	}

	public Expression getPointY() {
		return pointY;
	}

	@Override
	public boolean isValid() {
		// Tangent also needs P. Every form needs a, b and r set and not reported invalid by
		// MathUtils, so a General problem is valid only after convertGeneralToStandard has filled
		// them.
		if (form == CircleForm.Tangent) {
			if (coefficientA == null || coefficientB == null || radius == null || pointAX == null || pointAY == null
				|| MathUtils.isInvalid(coefficientA.getValue()) || MathUtils.isInvalid(coefficientB.getValue())
				|| MathUtils.isInvalid(radius.getValue()) || MathUtils.isInvalid(pointAX.getValue())
				|| MathUtils.isInvalid(pointAY.getValue()))
				return false;
		} else {
			if (coefficientA == null || coefficientB == null || radius == null)
				return false;
			if (MathUtils.isInvalid(coefficientA.getValue()) || MathUtils.isInvalid(coefficientB.getValue())
				|| MathUtils.isInvalid(radius.getValue()))
				return false;
		}
		return true;
	}

	/**
	 * Zwraca promień okręgu jako liczba zmiennoprzecinkowa.
	 */
	public double getRadiusValue() {
		if (radius != null)
			return radius.getValue();
		return Double.NaN;
	}

	public Expression getRoot1() {
		return root1;
	}

	public Expression getRoot2() {
		return root2;
	}

	@Override
	public void resetState() {
		// Each pending index has its value nulled without notification and, when it has labels,
		// its names cleared; the base reset runs afterwards.
		for (int index : this.pendingIds) {
			setResult(index, null);
			if (getLabels(index) != null)
				setNames(index, null);
		}
		super.resetState();
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	protected boolean hasUsableInput(Expression value) {
		// Only null counts as no input, so computeResult skips validation just for a cleared
		// field.
		return value != null;
	}
}
