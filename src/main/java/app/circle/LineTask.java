/*
 * Models a straight line entered in one of four forms and builds step-by-step worked solutions for
 * it. Entered values pass through computeResult, which validates them with computeValue and stores
 * them through setters that call notifyChanged. recalculate then calls canDerive repeatedly, and
 * its branches fill the shared coefficient and point fields through slopeInterceptSteps,
 * twoPointsSteps, freeFormSteps, rootSteps, computePointY or deriveGeneralCoefficients, until a
 * pass derives nothing new. When hasError reports every input of the form present, buildResults
 * turns those fields into titled sections in a fixed order, because later sections read fields
 * that earlier steps set. LinearFormulas produces the formatted text lines.
 */
package app.circle;

import app.calc.engine.CalcBase;
import app.calc.engine.ComparisonOperator;
import app.calc.engine.EditorContext;
import app.calc.engine.ExpressionType;
import app.calc.engine.Message;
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
import app.calc.engine.formula.Symbols;
import app.calc.engine.formula.Variable;
import util.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

public class LineTask extends CalcBase implements Solvable {
    /**
     * Function entered in FreeForm mode; freeFormSteps splits it into coefficientA and
     * coefficientB, and equationText shows it as typed.
     */
    private Expression freeForm;

    /**
     * Slope a of y = a·x + b, either entered or derived from another form. twoPointsSteps sets it
     * to null for a vertical line, and the sections that need it then drop out of buildResults.
     */
    private Expression coefficientA;
    /**
     * Intercept b of y = a·x + b; freeFormSteps, twoPointsSteps and slopeInterceptSteps each set
     * it together with coefficientA.
     */
    private Expression coefficientB;
    /**
     * Root of the function. rootSteps stores it through setResult, and buildResults uses it as the
     * boundary of the inequality intervals.
     */
    private Expression root0;

    /**
     * Argument at which the function value is computed; only the slope-intercept and free forms
     * leave its field visible.
     */
    private Expression pointX;
    /**
     * Function value at pointX, computed by computePointY. Its own field is hidden in every form,
     * and the read-only PointYValue field shows it where that field is visible.
     */
    private Expression pointY;
    /**
     * Point A. In TwoPoints it is one end of the segment; in the other forms it is the point used
     * by the perpendicular, parallel and point-to-line distance sections.
     */
    private Expression pointAX;
    private Expression pointAY;
    /**
     * Point B, the second end of the segment. Its fields are visible only in TwoPoints form, and
     * computeValue refuses a coordinate that would make it equal to point A.
     */
    private Expression pointBX;
    private Expression pointBY;

    /**
     * Midpoint of segment AB. midpointSteps writes it and perpendicularSteps reads it for the
     * bisector; its fields are hidden in every form.
     */
    private Expression midpointX;
    private Expression midpointY;

    /**
     * General-form coefficients of A·x + B·y + C = 0, either entered or derived by
     * deriveGeneralCoefficients or twoPointsSteps.
     */
    private Expression coefficientGeneralA;
    private Expression coefficientGeneralB;
    private Expression coefficientGeneralC;

    /**
     * Form chosen at construction and assigned nowhere else. It decides the visible fields, the
     * inputs hasError requires and the result sections.
     */
    private Form mode;

    /**
     * Formats formula and equation lines; it is built in the constructor from the same context and
     * labels as the task.
     */
    private LinearFormulas calculator;

    /**
     * Uses LinearFormulas.createDefinitions() as the editor context.
     */
    public LineTask(Form form) {
        this(form, LinearFormulas.createDefinitions());
    }

    /**
     * Uses LinearFormulas.createLabels() as the field labels.
     */
    public LineTask(Form form, EditorContext context) {
        this(form, context, LinearFormulas.createLabels());
    }

    /**
     * Field visibility is set once here. The midpoint fields are hidden in every form because
     * computeResult never stores them; they only receive computed values. Each case below then
     * hides the inputs that belong to the other forms.
     */
    public LineTask(Form form, EditorContext context, LinkedHashMap<Integer, String> labels) {
        mode = form;
        this.model = context;
        this.titles = labels;
        calculator = new LinearFormulas(context, labels);
        setHidden(EquationField.MidpointX.ordinal(), true);
        setHidden(EquationField.MidpointY.ordinal(), true);

        // Where pointX can be entered (the slope-intercept and free forms), PointYValue is made
        // read-only so that it shows the computed value. In the other forms it is hidden.
        switch (form) {
            case SlopeIntercept:
                setHidden(EquationField.Root0.ordinal(), true);
                setHidden(EquationField.PointY.ordinal(), true);
                setHidden(EquationField.CoefficientGeneralA.ordinal(), true);
                setHidden(EquationField.CoefficientGeneralB.ordinal(), true);
                setHidden(EquationField.CoefficientGeneralC.ordinal(), true);
                setHidden(EquationField.PointBX.ordinal(), true);
                setHidden(EquationField.PointBY.ordinal(), true);
                setHidden(EquationField.DistanceFromPointToLine.ordinal(), true);
                setHidden(EquationField.DistanceBetweenTwoPoints.ordinal(), true);
                setHidden(EquationField.Midpoint.ordinal(), true);
                setHidden(EquationField.FreeForm.ordinal(), true);
                // PointYValue displays the value computePointY derives, so it can be seen but not
                // edited.
                setReadOnly(EquationField.PointYValue.ordinal(), true);
                break;
            case General:
                setHidden(EquationField.Root0.ordinal(), true);
                setHidden(EquationField.PointX.ordinal(), true);
                setHidden(EquationField.PointY.ordinal(), true);
                setHidden(EquationField.CoefficientA.ordinal(), true);
                setHidden(EquationField.CoefficientB.ordinal(), true);
                setHidden(EquationField.PointBX.ordinal(), true);
                setHidden(EquationField.PointBY.ordinal(), true);
                setHidden(EquationField.DistanceFromPointToLine.ordinal(), true);
                setHidden(EquationField.DistanceBetweenTwoPoints.ordinal(), true);
                setHidden(EquationField.Midpoint.ordinal(), true);
                setHidden(EquationField.FreeForm.ordinal(), true);
                setHidden(EquationField.PointYValue.ordinal(), true);
                break;
            case TwoPoints:
                setHidden(EquationField.Root0.ordinal(), true);
                setHidden(EquationField.PointX.ordinal(), true);
                setHidden(EquationField.PointY.ordinal(), true);
                setHidden(EquationField.CoefficientA.ordinal(), true);
                setHidden(EquationField.CoefficientB.ordinal(), true);
                setHidden(EquationField.CoefficientGeneralA.ordinal(), true);
                setHidden(EquationField.CoefficientGeneralB.ordinal(), true);
                setHidden(EquationField.CoefficientGeneralC.ordinal(), true);
                setHidden(EquationField.DistanceFromPointToLine.ordinal(), true);
                setHidden(EquationField.DistanceBetweenTwoPoints.ordinal(), true);
                setHidden(EquationField.Midpoint.ordinal(), true);
                setHidden(EquationField.FreeForm.ordinal(), true);
                setHidden(EquationField.PointYValue.ordinal(), true);
                break;
            // The free form keeps PointX and PointAX visible and marks its own field as a Function
            // expression, which computeValue then checks against the linear template rather than
            // as a number.
            case FreeForm:
                setValueKind(EquationField.FreeForm.ordinal(), ExpressionType.Function);
                setHidden(EquationField.CoefficientA.ordinal(), true);
                setHidden(EquationField.CoefficientB.ordinal(), true);
                setHidden(EquationField.Root0.ordinal(), true);
                setHidden(EquationField.PointY.ordinal(), true);
                setHidden(EquationField.CoefficientGeneralA.ordinal(), true);
                setHidden(EquationField.CoefficientGeneralB.ordinal(), true);
                setHidden(EquationField.CoefficientGeneralC.ordinal(), true);
                setHidden(EquationField.PointBX.ordinal(), true);
                setHidden(EquationField.PointBY.ordinal(), true);
                setHidden(EquationField.DistanceFromPointToLine.ordinal(), true);
                setHidden(EquationField.DistanceBetweenTwoPoints.ordinal(), true);
                setHidden(EquationField.Midpoint.ordinal(), true);
                setReadOnly(EquationField.PointYValue.ordinal(), true);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the lines for point A, then a spacer line of four spaces, then the lines for point
     * B. For example, two one-line pairs give three lines, which is why the list is sized to the
     * sum plus one.
     */
    private String[] twoPointsLabels(Expression ax, Expression ay, Expression bx, Expression by) {
        String[] first = calculator.coordinatePairFormula(EquationField.PointAX.ordinal(), ax, ay).getLines();
        String[] second = calculator.coordinatePairFormula(EquationField.PointBX.ordinal(), bx, by).getLines();
        ArrayList<String> lines = new ArrayList<>(first.length + second.length + 1);
        Collections.addAll(lines, first);
        lines.add("    ");
        Collections.addAll(lines, second);
        String[] result = new String[lines.size()];
        lines.toArray(result);
        return result;
    }

    /**
     * Rebuilds extraBlocks from scratch. Every branch reads fields that the derivation methods
     * set, so it is meaningful only after recalculate's loop has run. The sections appear in the
     * order they are added.
     */
    private void buildResults() {
        extraBlocks = new ArrayList<>();
        Section section_1;

        if ((mode == Form.SlopeIntercept) || (mode == Form.FreeForm)) {
            section_1 = new Section();
            section_1.setTitle(Strings.localize("Postać kierunkowa"));
            section_1.addStep(new Step(equationText(Form.SlopeIntercept)));
            extraBlocks.add(section_1);

            section_1 = new Section();
            section_1.setTitle(Strings.localize("Postać ogólna"));
            section_1.addStep(new Step(equationText(Form.General)));
            extraBlocks.add(section_1);
        } else if (mode == Form.General) {
            section_1 = new Section();
            section_1.setTitle(Strings.localize("Postać ogólna"));
            section_1.addStep(new Step(getLabelsList()));
            extraBlocks.add(section_1);

            section_1 = new Section();
            section_1.setTitle(Strings.localize("Postać kierunkowa"));
            // In General form this reuses the calculation that slopeInterceptSteps recorded under
            // Form.SlopeIntercept.getValue(), rather than rebuilding the text.
            section_1.setSubsection(getCalculations(Form.SlopeIntercept.getValue()));
            extraBlocks.add(section_1);
        } else if (mode == Form.TwoPoints) {
            section_1 = new Section();
            section_1.setTitle(Strings.localize("Odległość między dwoma punktami"));
            section_1.setSubsection(distanceTwoPointsSteps());
            extraBlocks.add(section_1);

            // The line through both points reuses the calculation twoPointsSteps stored under the
            // slope-intercept key.
            section_1 = new Section();
            section_1.setTitle(Strings.localize("Równanie prostej przechodzącej przez 2 punkty"));
            section_1.setSubsection(getCalculations(Form.SlopeIntercept.getValue()));
            extraBlocks.add(section_1);

            section_1 = new Section();
            section_1.setTitle(Strings.localize("Postać ogólna"));
            section_1.addStep(new Step(equationText(Form.General)));
            extraBlocks.add(section_1);

            // This must stay before the bisector section: midpointSteps sets midpointX and
            // midpointY, which are then passed to perpendicularSteps.
            section_1 = new Section();
            section_1.setTitle(Strings.localize("Środek odcinka"));
            section_1.setSubsection(midpointSteps());
            extraBlocks.add(section_1);

            section_1 = perpendicularSteps(EquationField.MidpointX.ordinal(), midpointX, midpointY);
            section_1.setTitle(Strings.localize("Symetralna odcinka"));
            extraBlocks.add(section_1);
        }

        // The PointY calculation exists only once computePointY has begun it, so this section
        // appears only when the function value was actually derived.
        if ((pointX != null) && (pointY != null) && (getCalculations(EquationField.PointY.ordinal()) != null)) {
            section_1 = new Section();
            section_1.setTitle(Strings.localize("Wartość funkcji w x"));
            section_1.appendSection(getCalculations(EquationField.PointY.ordinal()), 0);
            extraBlocks.add(section_1);
        }

        section_1 = new Section();
        section_1.setTitle(Strings.localize("Pierwiastki"));
        section_1.appendSection(getCalculations(EquationField.Root0.ordinal()), 0);
        extraBlocks.add(section_1);

        // The intercept, monotonicity and inequality sections need both slope-intercept
        // coefficients. A vertical line from twoPointsSteps, which nulls them, therefore skips all
        // three.
        if ((coefficientA != null) && (coefficientB != null)) {
            section_1 = new Section();
            section_1.setTitle(Strings.localize("Punkt przecięcia z OY"));
            section_1.addStep(new Step(calculator.yInterceptPoint()));
            section_1.addStep(new Step(calculator.yInterceptPointWith(coefficientB)));
            extraBlocks.add(section_1);

            // Monotonicity and inequalities are left out when MathUtils.isInvalid flags the slope
            // value.
            if (!MathUtils.isInvalid(coefficientA.getValue())) {
                section_1 = new Section();
                section_1.setTitle(Strings.localize("Monotoniczność"));

                // set_1 holds a single BoundSet with no limits set; the monotonicity statement is
                // made over it.
                BoundSet bound = new BoundSet();
                Separators set_1 = new Separators();
                set_1.getBounds().add(bound);
                // When coefficientA.isZero() holds, the function is reported as constant.
                // rootSteps uses the same test for its infinitely-many or no-roots branch.
                boolean constant_1 = coefficientA.isZero();
                // constant_2 is read only in the constant case below, where it picks the sign of
                // the constant value b.
                boolean constant_2 = coefficientB.isZero();
                // greater chooses between increasing and decreasing. A zero slope never reaches
                // that test, because constant_1 is checked first.
                boolean greater = MathUtils.isGreaterThan(coefficientA.getValue(), 0);
                if (constant_1){
                    section_1.addStep(new Step(calculator.monotonicityOnInterval(Monotonicity.Constant, set_1))); 
                }else if(greater){
                    section_1.addStep(new Step(calculator.monotonicityOnInterval(Monotonicity.Increasing, set_1)));
                } else {
                    section_1.addStep(new Step(calculator.monotonicityOnInterval(Monotonicity.Decreasing, set_1)));
                }

                extraBlocks.add(section_1);
                
                // Four steps are added, one per comparison operator, and each is paired with the
                // interval set on which that comparison holds.
                section_1 = new Section();
                section_1.setTitle(Strings.localize("Nierówności"));

                // Constant case. set_2 holds one BoundSet with no bounds and set_3 holds none. The
                // sign of coefficientB decides which inequalities get set_2. When
                // coefficientB.isZero() holds, the strict inequalities get set_3 and the
                // non-strict ones get set_2.
                if(constant_1){
                    BoundSet bound_1 = new BoundSet();
                    Separators set_2 = new Separators();
                    set_2.getBounds().add(bound_1);

                    Separators set_3 = new Separators();

                    if (constant_2) {
                        section_1.addStep(new Step(calculator.zerosWithDomain(ComparisonOperator.GreaterThan, set_3)));
                        section_1.addStep(new Step(calculator.zerosWithDomain(ComparisonOperator.GreaterThanOrEqual, set_2)));
                        section_1.addStep(new Step(calculator.zerosWithDomain(ComparisonOperator.LessThan, set_3)));
                        section_1.addStep(new Step(calculator.zerosWithDomain(ComparisonOperator.LessThanOrEqual, set_2)));               
                    }else if(MathUtils.isGreaterThan(coefficientB.getValue(), 0)){
                        // For a positive constant b, both greater-than comparisons get the
                        // unbounded set and both less-than comparisons get the empty one. The else
                        // branch mirrors this for a negative b.
                        section_1.addStep(new Step(calculator.zerosWithDomain(ComparisonOperator.GreaterThan, set_2)));
                        section_1.addStep(new Step(calculator.zerosWithDomain(ComparisonOperator.GreaterThanOrEqual, set_2)));
                        section_1.addStep(new Step(calculator.zerosWithDomain(ComparisonOperator.LessThan, set_3)));
                        section_1.addStep(new Step(calculator.zerosWithDomain(ComparisonOperator.LessThanOrEqual, set_3)));   
                    }else{
                        section_1.addStep(new Step(calculator.zerosWithDomain(ComparisonOperator.GreaterThan, set_3)));
                        section_1.addStep(new Step(calculator.zerosWithDomain(ComparisonOperator.GreaterThanOrEqual, set_3)));
                        section_1.addStep(new Step(calculator.zerosWithDomain(ComparisonOperator.LessThan, set_2)));
                        section_1.addStep(new Step(calculator.zerosWithDomain(ComparisonOperator.LessThanOrEqual, set_2)));  
                    }
                    
                }else{
                    // set_2 and set_4 lie below root0, and set_3 and set_5 lie above it. set_4 and
                    // set_5 set the open flag to false, which set_2 and set_3 leave untouched, so
                    // only the non-strict comparisons get the closed versions.
                    BoundSet bound_1 = new BoundSet();
                    bound_1.setUpper(root0);
                    Separators set_2 = new Separators();
                    set_2.getBounds().add(bound_1);
    
                    BoundSet bound_2 = new BoundSet();
                    bound_2.setLower(root0);
                    Separators set_3 = new Separators();
                    set_3.getBounds().add(bound_2);
    
                    BoundSet bound_3 = new BoundSet();
                    bound_3.setUpper(root0);
                    bound_3.setUpperOpen(false);
                    Separators set_4 = new Separators();
                    set_4.getBounds().add(bound_3);
    
                    BoundSet bound_4 = new BoundSet();
                    bound_4.setLower(root0);
                    bound_4.setLowerOpen(false);
                    Separators set_5 = new Separators();
                    set_5.getBounds().add(bound_4);

                    // Example: a = 2 and b = −4 give root0 = 2 and an increasing line. So > 0 gets
                    // set_3 (above 2), ≥ 0 gets set_5, < 0 gets set_2 and ≤ 0 gets set_4. A
                    // negative slope swaps above and below.
                    if(greater){
                        section_1.addStep(new Step(calculator.zerosWithDomain(ComparisonOperator.GreaterThan, set_3)));
                        section_1.addStep(new Step(calculator.zerosWithDomain(ComparisonOperator.GreaterThanOrEqual, set_5)));
                        section_1.addStep(new Step(calculator.zerosWithDomain(ComparisonOperator.LessThan, set_2)));
                        section_1.addStep(new Step(calculator.zerosWithDomain(ComparisonOperator.LessThanOrEqual, set_4))); 
                    } else {
                        section_1.addStep(new Step(calculator.zerosWithDomain(ComparisonOperator.GreaterThan, set_2)));
                        section_1.addStep(new Step(calculator.zerosWithDomain(ComparisonOperator.GreaterThanOrEqual, set_4))); 
                        section_1.addStep(new Step(calculator.zerosWithDomain(ComparisonOperator.LessThan, set_3)));
                        section_1.addStep(new Step(calculator.zerosWithDomain(ComparisonOperator.LessThanOrEqual, set_5)));
                    }
                }
            }

            extraBlocks.add(section_1);
        }

        // In these forms the perpendicular, parallel and point-distance sections are built from
        // point A. TwoPoints builds its perpendicular through the midpoint instead.
        if ((mode == Form.SlopeIntercept) || (mode == Form.General) || (mode == Form.FreeForm)) {
            section_1 = perpendicularSteps(EquationField.PointAX.ordinal(), pointAX, pointAY);
            section_1.setTitle(Strings.localize("Prosta prostopadła"));
            extraBlocks.add(section_1);

            section_1 = parallelLineSteps();
            section_1.setTitle(Strings.localize("Prosta równoległa"));
            extraBlocks.add(section_1);

            // distancePointToLineSteps returns null when point A is incomplete, and the section is
            // then left out.
            section_1 = distancePointToLineSteps();
            if (section_1 != null) {
                section_1.setTitle(Strings.localize("Odległość punktu od prostej"));
                extraBlocks.add(section_1);
            }
        }
    }

    /**
     * Returns false at once when term is already known or derived, and that is what lets
     * recalculate's loop stop. Otherwise a matching case runs its derivation as a side effect and
     * returns true. Terms without a case, such as CoefficientB or PointX, yield false.
     */
    private boolean canDerive(EquationField term, ArrayList<Integer> ids) {
        boolean result = false;

        if (ids.contains(term.ordinal())) {
            return false;
        }

        switch (term) {
            // The slope has three sources, tried in this order: the complete general form, both
            // complete points, then the free-form function.
            case CoefficientA:
                if (ids.contains(EquationField.CoefficientGeneralA.ordinal()) && ids.contains(EquationField.CoefficientGeneralB.ordinal()) && ids.contains(EquationField.CoefficientGeneralC.ordinal())) {
                    slopeInterceptSteps();
                    result = true;
                } else if (ids.contains(EquationField.PointAX.ordinal()) && ids.contains(EquationField.PointAY.ordinal()) && ids.contains(EquationField.PointBX.ordinal()) && ids.contains(EquationField.PointBY.ordinal())) {
                    twoPointsSteps();
                    result = true;
                } else if (ids.contains(EquationField.FreeForm.ordinal())) {
                    freeFormSteps();
                    result = true;
                }
                break;
            case Root0:
                if (ids.contains(EquationField.CoefficientA.ordinal()) && ids.contains(EquationField.CoefficientB.ordinal())) {
                    rootSteps();
                    result = true;
                }
                break;
            case PointY:
                if (ids.contains(EquationField.CoefficientA.ordinal()) && ids.contains(EquationField.CoefficientB.ordinal()) && ids.contains(EquationField.PointX.ordinal())) {
                    computePointY();
                    result = true;
                }
                break;
            // CoefficientGeneralA stands in for all three general coefficients, which
            // deriveGeneralCoefficients fills together from a and b.
            case CoefficientGeneralA:
                if (ids.contains(EquationField.CoefficientA.ordinal()) && ids.contains(EquationField.CoefficientB.ordinal())) {
                    deriveGeneralCoefficients();
                    result = true;
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Localized display name of a form, returned by getDescription; each of the four Form values
     * has a case.
     */
    public static String modeName(Form form) {
        String label = null;

        switch (form) {
            case SlopeIntercept:
                label = Strings.localize("Postać kierunkowa");
                break;
            case General:
                label = Strings.localize("Postać ogólna");
                break;
            case TwoPoints:
                label = Strings.localize("Dwa punkty");
                break;
            case FreeForm:
                label = Strings.localize("Postać dowolna");
                break;
        }
        return label;
    }

    /**
     * Builds the general equation rearranged as A·x + B·y = −C. A term whose coefficient equals
     * zero is left out, and a null coefficient is shown as a subscripted placeholder letter.
     * defaultGeneralText calls it with the stored general coefficients.
     */
    private String[] slopeInterceptText(Expression a, Expression b, Expression c) {
        Expression term;
        Expression slope = null;
        Expression intercept = null;

        if (a == null) {
            term = new Variable("A");
            ((Variable) term).setValues(Labels.subscriptsFor(EquationField.CoefficientGeneralA.ordinal()));
        } else if (!MathUtils.isEqual(a.getValue(), 0)) {
            term = a.clone();
        } else {
            term = null;
        }
        // slope stays null when B equals zero, and that selects the branch solved for x below.
        if (b == null) {
            slope = new Variable("B");
            ((Variable) slope).setValues(Labels.subscriptsFor(EquationField.CoefficientGeneralB.ordinal()));
        } else if (!MathUtils.isEqual(b.getValue(), 0)) {
            slope = b.clone();
        }
        if (c == null) {
            intercept = new Variable("C");
            ((Variable) intercept).setValues(Labels.subscriptsFor(EquationField.CoefficientGeneralC.ordinal()));
            intercept = Operation.negate(intercept);
        } else {
            intercept = Operation.negate(c);
        }

        // When both A and B are zero, there is no line to write and null is returned.
        if ((term == null) && (slope == null)) {
            calculator.joinEquation((new Angle(0)).toStrings(), intercept.toStrings());
            return null;
        }

        Variable xLabel = new Variable(calculator.getVariableName(), calculator.getVariableNames());
        Variable yLabel = new Variable("y", Labels.subscriptsFor(EquationField.PointY.ordinal()));
        // With a zero, the equation is solved for y as −c divided by b. With b zero, it is solved
        // for x as −c divided by a.
        if (term == null) {
            // Example: A = 0, B = 2 and C = −6 give y = 6/2, which is simplified before display.
            Operation expr = Operation.divide(intercept, slope);
            expr.simplify();
            return calculator.joinEquation(yLabel.toStrings(), expr.toStrings());
        } else if (slope == null) {
            Operation expr = Operation.divide(intercept, term);
            expr.simplify();
            return calculator.joinEquation(xLabel.toStrings(), expr.toStrings());
        } else {
            // Both coefficients are non-zero here. Each product is normalized on its own and then
            // the two are summed; for example, A = 2, B = 3 and C = −6 read 2x + 3y = 6.
            Operation leftExpr = new Operation(term, Operation.OperationType.Multiplication);
            leftExpr.append(xLabel.clone());
            leftExpr.normalize();
            Operation rightExpr = new Operation(slope, Operation.OperationType.Multiplication);
            rightExpr.append(yLabel.clone());
            rightExpr.normalize();
            Operation expr = new Operation(leftExpr, Operation.OperationType.Addition);
            expr.append(rightExpr);
            expr.normalize();
            return calculator.joinEquation(expr.toStrings(), intercept.toStrings());
        }
    }

    /**
     * Equation lines for the given form, read from the current fields. The parameter shadows the
     * field mode, so callers can ask for a form other than the task's own.
     */
    private String[] equationText(Form mode) {
        String[] steps = null;

        if (mode == Form.SlopeIntercept) {
            steps = slopeInterceptFormText(coefficientA, coefficientB, true);
        } else if (mode == Form.General) {
            steps = generalFormText(coefficientGeneralA, coefficientGeneralB, coefficientGeneralC);
        } else if (mode == Form.TwoPoints) {
            steps = twoPointsLabels(pointAX, pointAY, pointBX, pointBY);
        } else if (mode == Form.FreeForm) {
            // Without a free-form function, only the left-hand parts are shown, with an empty
            // right side.
            steps = (freeForm != null) ? calculator.equationWith(calculator.getParts(), freeForm) : calculator.joinEquation(calculator.getParts(), new String[0]);
        }
        return steps;
    }

    @Override
    public String getDescription() {
        return modeName(mode);
    }

    public Form getMode() {
        return mode;
    }

    /**
     * Maps a field ordinal to its stored value. PointY and PointYValue share pointY, and fields
     * without a case, such as the midpoint, give null. An index outside EquationField.values()
     * throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public Expression getItem(int term) {
        Expression value = null;

        switch (EquationField.values()[term]) {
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
            case PointYValue:
                value = getPointY();
                break;
            case Root0:
                value = getRoot0();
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
            case FreeForm:
                value = getFreeForm();
                break;
        }
        return value;
    }

    /**
     * Each public setter keeps the previous value, so that notifyChanged receives both the new
     * value and the old one.
     */
    public void setCoefficientA(Expression value) {
        Expression init = coefficientA;
        coefficientA = value;
        notifyChanged(EquationField.CoefficientA.ordinal(), coefficientA, init);
    }

    public void setCoefficientB(Expression value) {
        Expression init = coefficientB;
        coefficientB = value;
        notifyChanged(EquationField.CoefficientB.ordinal(), coefficientB, init);
    }

    public void setCoefficientGeneralA(Expression value) {
        Expression init = coefficientGeneralA;
        coefficientGeneralA = value;
        notifyChanged(EquationField.CoefficientGeneralA.ordinal(), coefficientGeneralA, init);
    }

    public void setCoefficientGeneralB(Expression value) {
        Expression init = coefficientGeneralB;
        coefficientGeneralB = value;
        notifyChanged(EquationField.CoefficientGeneralB.ordinal(), coefficientGeneralB, init);
    }

    /**
     * A non-null entry is refreshed and validated first, and if there is any error it is returned
     * without the value being stored. A null entry skips validation and clears the field through
     * its setter. Success returns null. Indexes without a setter case, such as the midpoint
     * fields, store nothing.
     */
    @Override
    public ValidationResult computeResult(int index, Expression result) {
        EquationField id = EquationField.values()[index];

        if (hasUsableInput(result)) {
            refreshItem(index);
            ValidationResult validation = validate(index, result);
            if (validation.hasErrors()) {
                return validation;
            }
        }

        switch (id) {
            case CoefficientA:
                setCoefficientA(result);
                break;
            case CoefficientB:
                setCoefficientB(result);
                break;
            case Root0:
                setRoot0(result);
                break;
            case PointX:
                setPointX(result);
                break;
            case PointY:
                setPointY(result);
                break;
            case PointAX:
                setPointAX(result);
                break;
            case PointAY:
                setPointAY(result);
                break;
            case PointBX:
                setPointBX(result);
                break;
            case PointBY:
                setPointBY(result);
                break;
            case CoefficientGeneralA:
                setCoefficientGeneralA(result);
                break;
            case CoefficientGeneralB:
                setCoefficientGeneralB(result);
                break;
            case CoefficientGeneralC:
                setCoefficientGeneralC(result);
                break;
            case FreeForm:
                setFreeForm(result);
                break;
            default:
                break;
        }
        return null;
    }

    public void setCoefficientGeneralC(Expression value) {
        Expression init = coefficientGeneralC;
        coefficientGeneralC = value;
        notifyChanged(EquationField.CoefficientGeneralC.ordinal(), coefficientGeneralC, init);
    }

    /**
     * Writes a field directly, without notifyChanged; rootSteps and resetState go through it.
     * Unlike the public setters, it also reaches midpointX and midpointY.
     */
    @Override
    public void setResult(int term, Expression result) {
        switch (EquationField.values()[term]) {
            case CoefficientA:
                coefficientA = result;
                break;
            case CoefficientB:
                coefficientB = result;
                break;
            case Root0:
                root0 = result;
                break;
            case PointX:
                pointX = result;
                break;
            case PointY:
                pointY = result;
                break;
            case PointAX:
                pointAX = result;
                break;
            case PointAY:
                pointAY = result;
                break;
            case PointBX:
                pointBX = result;
                break;
            case PointBY:
                pointBY = result;
                break;
            case CoefficientGeneralA:
                coefficientGeneralA = result;
                break;
            case CoefficientGeneralB:
                coefficientGeneralB = result;
                break;
            case CoefficientGeneralC:
                coefficientGeneralC = result;
                break;
            case MidpointX:
                midpointX = result;
                break;
            case MidpointY:
                midpointY = result;
                break;
            case FreeForm:
                freeForm = result;
                break;
        }
    }

    public void setFreeForm(Expression value) {
        Expression init = freeForm;
        freeForm = value;
        notifyChanged(EquationField.FreeForm.ordinal(), freeForm, init);
    }

    public void setPointAX(Expression value) {
        Expression init = pointAX;
        pointAX = value;
        notifyChanged(EquationField.PointAX.ordinal(), pointAX, init);
    }

    public void setPointAY(Expression value) {
        Expression init = pointAY;
        pointAY = value;
        notifyChanged(EquationField.PointAY.ordinal(), pointAY, init);
    }

    /**
     * Only the free form is locked; isEnabled below is its exact negation.
     */
    @Override
    public boolean isLocked() {
        return (mode == Form.FreeForm);
    }

    public void setPointBX(Expression value) {
        Expression init = pointBX;
        pointBX = value;
        notifyChanged(EquationField.PointBX.ordinal(), pointBX, init);
    }

    @Override
    public boolean isEnabled() {
        return (mode != Form.FreeForm);
    }

    public void setPointBY(Expression value) {
        Expression init = pointBY;
        pointBY = value;
        notifyChanged(EquationField.PointBY.ordinal(), pointBY, init);
    }

    /**
     * Checks one entered value and collects an error message for each rule it breaks;
     * computeResult refuses the value when the returned result has errors. The two early returns
     * skip the field-specific rules once a general check has decided.
     */
    @Override
    protected ValidationResult computeValue(int index, Expression expr) {
        EquationField term = EquationField.values()[index];
        ValidationResult result = new ValidationResult(index, Labels.nameFor(index));
        Cosine value = new Cosine(expr.getValue());

        // Special operations, as judged by Operation.isSpecialOperation, are checked only with
        // ExpressionCheck.isValidValue and bypass the rules below. The free form is exempt from
        // both early checks because its field holds a Function expression, not a number.
        if ((term != EquationField.FreeForm) && (Operation.isSpecialOperation(expr))) {
            if (!ExpressionCheck.isValidValue(expr)) {
                result.addMessage(new Message(Message.Severity.Error, Strings.localize("Niepoprawna wartość")));
            }
            return result;
        }

        // A numeric value that MathUtils.isInvalid flags is refused before any field rule runs.
        if ((term != EquationField.FreeForm) && (MathUtils.isInvalid(value.getNumber()))) {
            result.addMessage(new Message(Message.Severity.Error, Strings.localize("Niepoprawna wartość")));
            return result;
        }

        // The point rules apply only in TwoPoints form, and only once the other three coordinates
        // are set. They refuse a coordinate that would make A and B the same point. Example: with
        // A = (1, 2) and B's y equal to 2, entering B's x as 1 is refused, and the message names
        // 1.
        switch (term) {
            case PointAX:
                if ((mode == Form.TwoPoints) && (pointBX != null) && (pointAY != null) && (pointBY != null)) {
                    if (MathUtils.isEqual(pointAY.getValue(), pointBY.getValue()) && MathUtils.isEqual(pointBX.getValue(), value.getNumber())) {
                        result.addMessage(new Message(Message.Severity.Error, String.format(Strings.localize("Wartość musi być różna od %s"), value.getNumber())));
                    }
                }
                break;
            case CoefficientGeneralB:
                // A zero is rejected here only when the other general coefficient is set and
                // isZero() holds for it. The same rule is mirrored for CoefficientGeneralA
                // below.
                if ((coefficientGeneralA != null) && coefficientGeneralA.isZero() && MathUtils.isEqual(value.getNumber(), 0)) {
                    result.addMessage(new Message(Message.Severity.Error, String.format(Strings.localize("Wartość musi być różna od %s"), 0)));
                }
                break;
            case CoefficientGeneralA:
                if ((coefficientGeneralB != null) && coefficientGeneralB.isZero() && MathUtils.isEqual(value.getNumber(), 0)) {
                    result.addMessage(new Message(Message.Severity.Error, String.format(Strings.localize("Wartość musi być różna od %s"), 0)));
                }
                break;
            case PointAY:
                if ((mode == Form.TwoPoints) && (pointAX != null) && (pointBX != null) && (pointBY != null)) {
                    if (MathUtils.isEqual(pointAX.getValue(), pointBX.getValue()) && MathUtils.isEqual(pointBY.getValue(), value.getNumber())) {
                        result.addMessage(new Message(Message.Severity.Error, String.format(Strings.localize("Wartość musi być różna od %s"), value.getNumber())));
                    }
                }
                break;
            case PointBX:
                if ((mode == Form.TwoPoints) && (pointAX != null) && (pointAY != null) && (pointBY != null)) {
                    if (MathUtils.isEqual(pointAY.getValue(), pointBY.getValue()) && MathUtils.isEqual(pointAX.getValue(), value.getNumber())) {
                        result.addMessage(new Message(Message.Severity.Error, String.format(Strings.localize("Wartość musi być różna od %s"), value.getNumber())));
                    }
                }
                break;
            case PointBY:
                if ((mode == Form.TwoPoints) && (pointAX != null) && (pointBX != null) && (pointAY != null)) {
                    if (MathUtils.isEqual(pointAX.getValue(), pointBX.getValue()) && MathUtils.isEqual(pointAY.getValue(), value.getNumber())) {
                        result.addMessage(new Message(Message.Severity.Error, String.format(Strings.localize("Wartość musi być różna od %s"), value.getNumber())));
                    }
                }
                break;
            // Three checks run, and only the first failure is reported. The entry as typed must
            // match the template in x with the listed Fraction arguments. Its simplified clone
            // must match the template with Fraction(1) alone. Finally, the entry must pass
            // ExpressionCheck.isValidValue.
            case FreeForm:
                Expression b = expr.clone();
                b.simplify();
                if (!ExpressionCheck.matchesTemplate(expr, "x", new Fraction(1), new Fraction(2), new Fraction(3), new Fraction(4), new Fraction(5), new Fraction(6), new Fraction(7), new Fraction(8), new Fraction(9), new Fraction(10), new Fraction(11), new Fraction(12))) {
                    result.addMessage(new Message(Message.Severity.Error, Strings.localize("Niepoprawny wzór funkcji liniowej")));
                } else if (!ExpressionCheck.matchesTemplate(b, "x", new Fraction(1))) {
                    result.addMessage(new Message(Message.Severity.Error, Strings.localize("Niepoprawny wzór funkcji liniowej")));
                } else if (!ExpressionCheck.isValidValue(expr)) {
                    result.addMessage(new Message(Message.Severity.Error, Strings.localize("Niepoprawna wartość")));
                }
                break;
        }
        return result;
    }

    public void setPointX(Expression value) {
        Expression init = pointX;
        pointX = value;
        notifyChanged(EquationField.PointX.ordinal(), pointX, init);
    }

    public void setPointY(Expression value) {
        Expression init = pointY;
        pointY = value;
        notifyChanged(EquationField.PointY.ordinal(), pointY, init);
    }

    /**
     * Runs only when hasError reports all four coordinates entered; otherwise the returned section
     * is empty. pointAX and pointAY are parenthesized so that negative coordinates print inside
     * brackets.
     */
    public Section distanceTwoPointsSteps() {
        Section section = new Section();
        Operation expr;

        if (hasError()) {
            section.appendStep(new Step(calculator.distanceFormula()));
            section.appendStep(new Step(calculator.distanceFormulaWith(pointAX, pointAY, pointBX, pointBY)));

            Expression aX = Operation.subtract(pointBX, Operation.parenthesize(pointAX));
            Expression aY = Operation.subtract(pointBY, Operation.parenthesize(pointAY));
            // The squared differences are summed, then multiplyBy(1/2) is applied and simplify
            // runs a second time. For example, A = (1, 2) and B = (4, 6) give 3² + 4² = 25 before
            // that step.
            expr = new Operation(Operation.power(aX, new Fraction(2)), Operation.OperationType.Addition);
            expr.append(Operation.power(aY, new Fraction(2)));
            expr.simplify();
            expr.multiplyBy(new Fraction(1, 2));
            expr.simplify();
            section.appendStep(new Step(calculator.valueAssignment(EquationField.DistanceBetweenTwoPoints.ordinal(), expr.toStrings()), 0, 0, TextStyle.NormalBold));
        }
        return section;
    }

    public void setRoot0(Expression value) {
        Expression init = root0;
        root0 = value;
        notifyChanged(EquationField.Root0.ordinal(), root0, init);
    }

    /**
     * The numerator is A·x_A + B·y_A + C, using point A. Its sign is changed when its value is
     * negative. The caller only checks point A, so the general coefficients must already be set.
     */
    public Expression normalLength() {
        // Example: 3x + 4y − 10 = 0 and A = (0, 0) give a numerator of −10, which becomes 10, over
        // a denominator built from 3² + 4² = 25.
        Expression left = Operation.sum(Operation.multiply(coefficientGeneralA, pointAX), Operation.multiply(coefficientGeneralB, pointAY), coefficientGeneralC);

        if (MathUtils.isLessThan(left.getValue(), 0)) {
            left = Operation.negate(left);
        }

        // The denominator gets the same multiplyBy(1/2) treatment as the point-to-point distance.
        Operation right = new Operation(Operation.power(coefficientGeneralA, new Fraction(2)), Operation.OperationType.Addition);
        right.append(Operation.power(coefficientGeneralB, new Fraction(2)));
        right.simplify();
        right.multiplyBy(new Fraction(1, 2));

        left = Operation.divide(left, right);
        return left;
    }

    /**
     * Returns null when point A is incomplete. Otherwise the distance is shown first as built and
     * then after simplify, with the last step in bold. normalLength reads the general
     * coefficients, so they must already have been entered or derived.
     */
    public Section distancePointToLineSteps() {
        Section section = null;
        Expression distance;

        if ((pointAX != null) && (pointAY != null)) {
            section = new Section();
            section.addStep(new Step(calculator.pointLineDistance()));
            section.addStep(new Step(calculator.coordinatePairFormula(EquationField.PointAX.ordinal(), pointAX, pointAY)));
            section.addStep(new Step(calculator.pointLineDistanceWith(pointAX, pointAY, coefficientGeneralA, coefficientGeneralB, coefficientGeneralC)));

            distance = normalLength();
            section.addStep(new Step(calculator.valueAssignment(EquationField.DistanceFromPointToLine.ordinal(), distance.toStrings())));
            distance.simplify();
            section.addStep(new Step(calculator.valueAssignment(EquationField.DistanceFromPointToLine.ordinal(), distance.toStrings()), 0, 0, TextStyle.NormalBold));
        }
        return section;
    }

    /**
     * Rewrites y = a·x + b as a general equation, flipping signs so that the x coefficient does
     * not come out negative. Nothing happens when a or b is missing.
     */
    public void deriveGeneralCoefficients() {
        if ((coefficientA == null) || (coefficientB == null)) {
            return;
        }

        // For a zero slope, A is Angle(0), B is Angle(1) and C is −b.
        if (coefficientA.isZero()) {
            coefficientGeneralA = new Angle(0);
            coefficientGeneralB = new Angle(1);
            coefficientGeneralC = Operation.negate(coefficientB);
        } else if (MathUtils.isLessThan(coefficientA.getValue(), 0)) {
            // For a negative slope, a and b are both negated so that A comes out positive. For
            // example, y = −2x + 3 gives A = 2 and C = −3, with B taken from Angle(1).
            coefficientGeneralA = Operation.negate(coefficientA);
            coefficientGeneralB = new Angle(1);
            coefficientGeneralC = Operation.negate(coefficientB);
        } else {
            // For a positive slope, A and C copy a and b while B takes Angle(-1). For example, y =
            // 2x + 3 gives A = 2 and C = 3.
            coefficientGeneralA = coefficientA.clone();
            coefficientGeneralB = new Angle(-1);
            coefficientGeneralC = coefficientB.clone();
        }
    }

    /**
     * Runs only when all four coordinates are entered. As a side effect it writes midpointX and
     * midpointY, each the coordinate sum times new Angle(1, 2), and buildResults relies on this
     * before it builds the bisector.
     */
    public Section midpointSteps() {
        Section section = new Section();

        if (hasError()) {
            section.appendStep(new Step(calculator.midpointFormula()));
            section.appendStep(new Step(calculator.midpointFormulaWith(pointAX, pointAY, pointBX, pointBY)));

            midpointX = Operation.multiply(Operation.add(pointAX, pointBX), new Angle(1, 2));
            midpointY = Operation.multiply(Operation.add(pointAY, pointBY), new Angle(1, 2));
            midpointX.simplify();
            midpointY.simplify();
            section.appendStep(new Step(calculator.coordinatePairFormula(EquationField.MidpointX.ordinal(), midpointX, midpointY), 0, 0, TextStyle.NormalBold));
        }
        return section;
    }

    /**
     * Derives the line parallel to this one through point A. The symbolic intercept b is a
     * Variable whose display values are set explicitly; perpendicularSteps and getAdditionalBlocks
     * build the same Variable.
     */
    public Section parallelLineSteps() {
        Section section = new Section();
        Operation expr;

        if (hasError()) {
            Variable exponent = new Variable("b");
            exponent.setValues(new String[]{Strings.localize("b"), Symbols.x, "1", Symbols.y});
            section.addStep(new Step(calculator.slopeInterceptFromA(null, exponent)));

            // Without point A, only the template with the current slope is shown, followed by a
            // prompt to enter the point.
            if ((pointAX == null) || (pointAY == null)) {
                if (coefficientA != null) {
                    section.addStep(new Step(calculator.valueAssignment(EquationField.PointY.ordinal(), slopeInterceptFormText(coefficientA, exponent, false))));
                }
                section.addStep(new Step(new String[]{Strings.localize("Podaj współrzędne punktu") + " A"}));
            } else {
                section.addStep(new Step(calculator.coordinatePairFormula(EquationField.PointAX.ordinal(), pointAX, pointAY)));
                // Solves y_A = a·x_A + b for b. For example, a = 2 and A = (1, 5) give b = 5 −
                // (2·1) = 3 and the bold result y = 2x + 3.
                if (coefficientA != null) {
                    expr = new Operation(coefficientA.clone(), Operation.OperationType.Multiplication);
                    expr.append(pointAX.clone());
                    expr = new Operation(expr, Operation.OperationType.Addition);
                    expr.append(exponent.clone());
                    section.addStep(new Step(calculator.equationWith(pointAY.toStrings(), expr)));

                    expr = new Operation(Operation.multiply(coefficientA, pointAX), Operation.OperationType.Addition);
                    expr.append(exponent.clone());
                    expr.normalize();
                    section.addStep(new Step(calculator.joinEquation(pointAY.toStrings(), expr.toStrings())));

                    Expression intercept = Operation.subtract(pointAY, Operation.parenthesize(Operation.multiply(coefficientA, pointAX)));
                    section.addStep(new Step(calculator.joinEquation(exponent.toStrings(), intercept.toStrings())));
                    section.addStep(new Step(calculator.valueAssignment(EquationField.PointY.ordinal(), slopeInterceptFormText(coefficientA, intercept, false)), 0, 0, TextStyle.NormalBold));
                } else {
                    // With no slope (a vertical line), the parallel line through A is x = x_A.
                    section.addStep(new Step(calculator.valueAssignment(EquationField.PointX.ordinal(), pointAX.toStrings()), 0, 0, TextStyle.NormalBold));
                }
            }
        }
        return section;
    }

    /**
     * Builds the line perpendicular to this one through (x, y), with slope −1/a. It serves both
     * the perpendicular through point A and the TwoPoints bisector through the midpoint;
     * coordinate picks the point label and decides whether a prompt for A is shown.
     */
    public Section perpendicularSteps(int coordinate, Expression x, Expression y) {
        Section section = new Section();
        Operation secondary;
        Operation expr;

        if (hasError()) {
            Variable exponent = new Variable("b");
            exponent.setValues(new String[]{Strings.localize("b"), Symbols.x, "1", Symbols.y});
            section.addStep(new Step(calculator.inverseCoordinateFormula(coordinate, null, exponent)));

            // When the point is missing, a non-zero slope gives the template with slope −1/a, and
            // a zero slope gives the vertical-line template for the coordinate.
            if ((x == null) || (y == null)) {
                if (coefficientA != null) {
                    if (!coefficientA.isZero()) {
                        secondary = Operation.divide(new Angle(-1), coefficientA.clone());
                        secondary.simplify();
                        section.addStep(new Step(calculator.valueAssignment(EquationField.PointY.ordinal(), slopeInterceptFormText(secondary, exponent, false))));
                    } else {
                        section.addStep(new Step(calculator.constantAssignment(EquationField.PointX.ordinal(), coordinate)));
                    }
                }
                if (coordinate == EquationField.PointAX.ordinal()) {
                    section.addStep(new Step(new String[]{Strings.localize("Podaj współrzędne punktu") + " A"}));
                }
            } else {
                section.addStep(new Step(calculator.coordinatePairFormula(coordinate, x, y)));
                // With no slope (a vertical line), the perpendicular is horizontal, and y equals
                // the point's y.
                if (coefficientA == null) {
                    section.addStep(new Step(calculator.valueAssignment(EquationField.PointY.ordinal(), y.toStrings()), 0, 0, TextStyle.NormalBold));
                } else if (!coefficientA.isZero()) {
                    // Example: a = 2 and the point (4, 1) give slope −1/2 and b = 1 − (−1/2·4) =
                    // 3, so the result is y = −x/2 + 3.
                    secondary = Operation.divide(new Angle(-1), coefficientA.clone());
                    expr = new Operation(secondary, Operation.OperationType.Multiplication);
                    expr.append(x.clone());
                    expr = new Operation(expr, Operation.OperationType.Addition);
                    expr.append(exponent.clone());
                    section.addStep(new Step(calculator.equationWith(y.toStrings(), expr)));

                    secondary.simplify();
                    Expression drivenExpr = Operation.multiply(secondary, x);
                    expr = new Operation(drivenExpr, Operation.OperationType.Addition);
                    expr.append(exponent.clone());
                    expr.normalize();
                    section.addStep(new Step(calculator.joinEquation(y.toStrings(), expr.toStrings())));

                    Expression intercept = Operation.subtract(y, Operation.parenthesize(drivenExpr));
                    section.addStep(new Step(calculator.joinEquation(exponent.toStrings(), intercept.toStrings())));
                    section.addStep(new Step(calculator.valueAssignment(EquationField.PointY.ordinal(), slopeInterceptFormText(secondary, intercept, false)), 0, 0, TextStyle.NormalBold));
                } else {
                    // With a zero slope (a horizontal line), the perpendicular is vertical, and x
                    // equals the point's x.
                    section.addStep(new Step(calculator.valueAssignment(EquationField.PointX.ordinal(), x.toStrings()), 0, 0, TextStyle.NormalBold));
                }
            }
        }
        return section;
    }

    /**
     * Computes f(pointX) = a·pointX + b; for example, a = 2, b = 3 and pointX = 4 give 11. It
     * records four steps under PointY: the formula, the given x, the substitution and the result.
     * It returns without effect if any of the three inputs is missing.
     */
    public void computePointY() {
        Expression expr;
        Expression formula;

        if ((pointX == null) || (coefficientA == null) || (coefficientB == null)) {
            return;
        }

        beginCalc(EquationField.PointY.ordinal());
        pointY = Operation.add(Operation.multiply(coefficientA, pointX), coefficientB);
        pointY.simplify();

        formula = linearExpression();
        getCalculations(EquationField.PointY.ordinal()).appendStep(new Step(calculator.equationWith(calculator.getParts(), formula), 0, 1));

        getCalculations(EquationField.PointY.ordinal()).appendStep(new Step(calculator.equationWith(Labels.nameFor(EquationField.PointX.ordinal()), pointX), 0, 1));

        expr = formula.substitute(calculator.getVariableName(), pointX);
        getCalculations(EquationField.PointY.ordinal()).appendStep(new Step(calculator.equationWith(calculator.functionValueAt(pointX).getLines(), expr), 0, 1));

        getCalculations(EquationField.PointY.ordinal()).appendStep(new Step(calculator.equationWith(calculator.functionValueAt(pointX).getLines(), pointY)));

        endCalc(EquationField.PointY.ordinal());

        // PointYValue gets its own calculation, copied from PointY through appendSource, which is
        // why recalculate marks both as derived.
        beginCalc(EquationField.PointYValue.ordinal());
        appendSource(EquationField.PointYValue.ordinal(), EquationField.PointY.ordinal());
        endCalc(EquationField.PointYValue.ordinal());
    }

    /**
     * Without slope-intercept coefficients, the general form is used instead. It needs A, B and C,
     * and B must pass isZero(). The root goes through setResult, so buildResults can use root0
     * as the bound for the inequalities.
     */
    public void rootSteps() {
        int term = EquationField.Root0.ordinal();

        if ((coefficientA == null) || (coefficientB == null)) {
            if (coefficientGeneralA == null) {
                return;
            } else if ((coefficientGeneralB == null) || (coefficientGeneralC == null) || !coefficientGeneralB.isZero()) {
                return;
            }

            beginCalc(term);
            // Example: 2x + 0y − 6 = 0 gives x = 6/2 before simplify.
            Expression result = Operation.divide(Operation.negate(coefficientGeneralC), coefficientGeneralA.clone());
            result.simplify();

            setResult(term, result);
            getCalculations(term).appendStep(new Step(calculator.pointValueFormula(term, result), 0, 0, TextStyle.NormalBold));
            endCalc(term);
            return;
        }

        beginCalc(term);
        // For a zero slope, a zero intercept means f is zero everywhere, and any other intercept
        // means it is never zero. The text also becomes the field's name through setNames, and no
        // setResult call is made.
        if (coefficientA.isZero()) {
            String text;
            if (coefficientB.isZero()) {
                text = Strings.localize("Nieskończenie wiele pierwiastków rzeczywistych");
                getCalculations(term).appendStep(new Step(new String[]{text}));
                setNames(term, new String[]{text});
            } else {
                text = Strings.localize("Brak pierwiastków rzeczywistych");
                getCalculations(term).appendStep(new Step(new String[]{text}));
                setNames(term, new String[]{text});
            }
        } else {
            getCalculations(term).appendStep(new Step(calculator.rootFormula()));
            getCalculations(term).appendStep(new Step(calculator.rootFormulaWith(coefficientA, coefficientB)));

            // The root is x = −b/a; for example, a = 2 and b = −4 give 4/2 before simplify.
            Operation value = new Operation(Operation.negate(coefficientB), Operation.OperationType.Division);
            value.append(coefficientA.clone());
            value.simplify();
            setResult(term, value);
            getCalculations(term).appendStep(new Step(calculator.pointValueFormula(term, value), 0, 0, TextStyle.NormalBold));
        }
        endCalc(term);
    }

    /**
     * Splits the free-form function into slope and intercept, and simplifies first only when the
     * expression is fractional. The fields are written directly, without notifyChanged, and the
     * bold result is recorded under the slope-intercept calculation key.
     */
    public void freeFormSteps() {
        if (freeForm == null) {
            return;
        }

        // The local mode shadows the field, so the calculation goes under
        // Form.SlopeIntercept.getValue(), the same key that twoPointsSteps and slopeInterceptSteps
        // use.
        Form mode = Form.SlopeIntercept;
        int section = mode.getValue();
        beginCalc(section);

        Section child = getCalculations(section);
        Variable coordinate = new Variable(calculator.getVariableName(), calculator.getVariableNames());
        Expression aCoefficient_1;
        Expression aCoefficient_2;

        Expression expr = freeForm.clone();
        expr.substitute("x", coordinate);
        if (expr.isFractional()) {
            expr.simplify();
        }

        // The x coefficient and the constant term are extracted separately, and either may come
        // back null; the null checks below and the defaults after them cover that.
        aCoefficient_1 = Operation.extractTermWith(expr, coordinate, false);
        aCoefficient_2 = Operation.extractConstantWith(expr, coordinate.toExpression(), false);

        boolean fractional_1 = ((aCoefficient_1 != null) && aCoefficient_1.isFractional());
        boolean fractional_2 = ((aCoefficient_2 != null) && aCoefficient_2.isFractional());
        if (fractional_1 || fractional_2) {
            if (fractional_1) {
                aCoefficient_1.simplify();
            }
            if (fractional_2) {
                aCoefficient_2.simplify();
            }
        }

        // A function with no x term gets slope new Angle(0), and one with no constant term gets
        // intercept new Angle(0).
        coefficientA = (aCoefficient_1 == null) ? new Angle(0) : aCoefficient_1;
        coefficientB = (aCoefficient_2 == null) ? new Angle(0) : aCoefficient_2;

        child.appendStep(new Step(equationText(mode), 0, 0, TextStyle.NormalBold));
        endCalc(section);
    }

    /**
     * ids starts as the entered ids plus any already pending ones. Each pass adds what it derived
     * to pendingIds and then to ids, so canDerive refuses a term it has already handled, and a
     * pass with no change ends the loop.
     */
    @Override
    protected void recalculate() {
        prepareCalculation();
        ArrayList<Integer> ids = (ArrayList<Integer>) inputIds.clone();
        ids.addAll((ArrayList<Integer>) pendingIds.clone());
        boolean changed;

        // Repeat until no further value can be derived from the known ones
        do {
            changed = false;
            if (canDerive(EquationField.CoefficientA, ids)) {
                // Deriving the slope also yields the intercept, and in TwoPoints it also yields
                // the general coefficients from twoPointsSteps, so all of them are marked derived
                // together.
                pendingIds.add(EquationField.CoefficientA.ordinal());
                pendingIds.add(EquationField.CoefficientB.ordinal());
                if (mode == Form.TwoPoints) {
                    pendingIds.add(EquationField.CoefficientGeneralA.ordinal());
                    pendingIds.add(EquationField.CoefficientGeneralB.ordinal());
                    pendingIds.add(EquationField.CoefficientGeneralC.ordinal());
                }
                changed = true;
            }
            if (canDerive(EquationField.CoefficientB, ids)) {
                pendingIds.add(EquationField.CoefficientB.ordinal());
                changed = true;
            }
            if (canDerive(EquationField.Root0, ids)) {
                pendingIds.add(EquationField.Root0.ordinal());
                changed = true;
            }
            if (canDerive(EquationField.CoefficientGeneralA, ids)) {
                pendingIds.add(EquationField.CoefficientGeneralA.ordinal());
                changed = true;
            }
            if (canDerive(EquationField.CoefficientGeneralB, ids)) {
                pendingIds.add(EquationField.CoefficientGeneralB.ordinal());
                changed = true;
            }
            if (canDerive(EquationField.CoefficientGeneralC, ids)) {
                pendingIds.add(EquationField.CoefficientGeneralC.ordinal());
                changed = true;
            }
            if (canDerive(EquationField.PointX, ids)) {
                pendingIds.add(EquationField.PointX.ordinal());
                changed = true;
            }
            if (canDerive(EquationField.PointY, ids)) {
                pendingIds.add(EquationField.PointY.ordinal());
                pendingIds.add(EquationField.PointYValue.ordinal());
                changed = true;
            }
            // ids may gain duplicates; canDerive only calls contains on it.
            ids.addAll((ArrayList<Integer>) pendingIds.clone());
        } while (changed);

        // The result sections are built only once hasError reports every input of the form
        // present.
        if (hasError()) {
            buildResults();
        }
    }

    /**
     * Derives slope-intercept values from the general form. When coefficientGeneralB.isZero()
     * holds, only x = −C/A is shown and coefficientA and coefficientB stay unchanged. Otherwise
     * both are computed by dividing by B.
     */
    public void slopeInterceptSteps() {
        if (!hasError()) {
            return;
        }

        Expression value;
        Expression secondary;
        Form mode = Form.SlopeIntercept;
        int section = mode.getValue();
        beginCalc(section);

        Section child = getCalculations(section);
        // isNumericB is true when the y coefficient is zero, which makes the line vertical and
        // leaves no slope to compute.
        boolean isNumericB = coefficientGeneralB.isZero();

        // Example: 2x + 0y − 6 = 0 shows the step scaled by A, because A is not 1, and then x =
        // 6/2 simplified.
        if (isNumericB) {
            value = Operation.multiply(coefficientGeneralA, new Variable(calculator.getVariableName()));
            secondary = Operation.negate(coefficientGeneralC);
            if (!MathUtils.isEqual(coefficientGeneralA.getValue(), 1)) {
                child.appendStep(new Step(calculator.scaledFormula(value.toStrings(), secondary.toStrings(), coefficientGeneralA.toStrings())));
            }
            value = Operation.divide(secondary, coefficientGeneralA.clone());
            value.simplify();
            child.appendStep(new Step(calculator.joinEquation(new String[]{calculator.getVariableName()}, value.toStrings()), 0, 0, TextStyle.NormalBold));
        } else {
            // Example: 2x + 4y − 8 = 0 gives a = −2/4 and b = 8/4 before simplify.
            coefficientA = Operation.divide(Operation.negate(coefficientGeneralA), coefficientGeneralB.clone());
            coefficientA.simplify();

            coefficientB = Operation.divide(Operation.negate(coefficientGeneralC), coefficientGeneralB.clone());
            coefficientB.simplify();

            // The scaling step B·y = −A·x − C is shown only when B is not 1.
            if (!MathUtils.isEqual(coefficientGeneralB.getValue(), 1)) {
                value = Operation.multiply(coefficientGeneralB, new Variable("y"));

                secondary = Operation.multiply(coefficientGeneralA, new Variable(calculator.getVariableName()));
                secondary = Operation.negate(secondary);
                Operation sum = new Operation(secondary, Operation.OperationType.Addition);
                sum.append(Operation.negate(coefficientGeneralC));
                sum.normalize();

                child.appendStep(new Step(calculator.scaledFormula(value.toStrings(), sum.toStrings(), coefficientGeneralB.toStrings())));
            }
            child.appendStep(new Step(equationText(mode), 0, 0, TextStyle.NormalBold));
        }
        endCalc(section);
    }

    /**
     * Returns true exactly when every input field the current form requires is among inputIds; the
     * free form is the fallback case. recalculate, buildResults and the step builders use it as
     * their gate.
     */
    @Override
    public boolean hasError() {
        if (mode == Form.SlopeIntercept) {
            return inputIds.contains(EquationField.CoefficientA.ordinal())
                    && inputIds.contains(EquationField.CoefficientB.ordinal());
        }
        if (mode == Form.General) {
            return inputIds.contains(EquationField.CoefficientGeneralA.ordinal())
                    && inputIds.contains(EquationField.CoefficientGeneralB.ordinal())
                    && inputIds.contains(EquationField.CoefficientGeneralC.ordinal());
        }
        if (mode == Form.TwoPoints) {
            return inputIds.contains(EquationField.PointAX.ordinal())
                    && inputIds.contains(EquationField.PointAY.ordinal())
                    && inputIds.contains(EquationField.PointBX.ordinal())
                    && inputIds.contains(EquationField.PointBY.ordinal());
        }
        return inputIds.contains(EquationField.FreeForm.ordinal());
    }

    /**
     * Derives the line through A and B from (x_B − x_A)(y − y_A) = (y_B − y_A)(x − x_A) and
     * records the steps under the slope-intercept key.
     */
    public void twoPointsSteps() {
        if (!hasError()) {
            return;
        }

        Form mode = Form.SlopeIntercept;
        int section = mode.getValue();
        beginCalc(section);

        Section child = getCalculations(section);

        child.appendStep(new Step(calculator.lineThroughPointsFormula()));
        child.appendStep(new Step(calculator.lineThroughPointsWith(pointAX, pointAY, pointBX, pointBY)));

        Variable y = new Variable("y");
        Expression deltaX = Operation.subtract(pointBX, Operation.parenthesize(pointAX));
        Expression left = Operation.multiply(deltaX, Operation.subtract(y, Operation.parenthesize(pointAY)));
        Expression deltaY = Operation.subtract(pointBY, Operation.parenthesize(pointAY));
        Expression right = Operation.multiply(deltaY, Operation.subtract(new Variable(calculator.getVariableName()), Operation.parenthesize(pointAX)));
        // The cross-multiplied form is shown before solving, with x_A and y_A parenthesized so
        // that negative values print correctly.
        child.appendStep(new Step(calculator.joinEquation(left.toStrings(), right.toStrings())));

        // For a vertical line only the general form is set (1·x + 0·y − x_A). The
        // slope-intercept coefficients become null, which drops the sections that need them.
        if (MathUtils.isEqual(pointAX.getValue(), pointBX.getValue())) {
            coefficientGeneralA = new Angle(1);
            coefficientGeneralB = new Angle(0);
            coefficientGeneralC = Operation.negate(pointAX);
            coefficientA = null;
            coefficientB = null;

            child.appendStep(new Step(calculator.joinEquation(new String[]{calculator.getVariableName()}, pointAX.toStrings())));
        } else {
            // Example: A = (1, 2) and B = (3, 6) give Δx = 2 and Δy = 4, so a = 4/2 and b =
            // 4·(−1)/2 + 2, which gives y = 2x.
            coefficientA = Operation.divide(deltaY.clone(), deltaX.clone());
            coefficientA.simplify();

            // b = Δy·(−x_A)/Δx + y_A, built in two simplify passes. deriveGeneralCoefficients then
            // turns a and b into the general form.
            coefficientB = Operation.divide(Operation.multiply(deltaY, Operation.negate(pointAX)), deltaX.clone());
            coefficientB.simplify();
            coefficientB = Operation.add(coefficientB, pointAY);
            coefficientB.simplify();
            deriveGeneralCoefficients();

            // The step that divides through by Δx is skipped when Δx is 1.
            if (!MathUtils.isEqual(deltaX.getValue(), 1)) {
                Expression shifted = Operation.add(right, Operation.multiply(deltaX, pointAY));
                Expression scaled = Operation.multiply(deltaX, y);
                child.appendStep(new Step(calculator.scaledFormula(scaled.toStrings(), shifted.toStrings(), deltaX.toStrings())));

                child.appendStep(new Step(calculator.joinEquation(y.toStrings(), slopeInterceptFormText(coefficientA, coefficientB, false))));
            }
            child.appendStep(new Step(equationText(mode), 0, 0, TextStyle.NormalBold));
        }
        endCalc(section);
    }

    public Expression getCoefficientA() {
        return coefficientA;
    }

    /**
     * Returns NaN when no slope is set, as for a vertical line.
     */
    public double coefficientAValue() {
        if (coefficientA != null) {
            return coefficientA.getValue();
        }
        return Double.NaN;
    }

    /**
     * Clears every stored value, including the derived midpoint, before the base class clears its
     * own state.
     */
    @Override
    public void clear() {
        coefficientA = null;
        coefficientB = null;
        pointAX = null;
        pointAY = null;
        root0 = null;
        pointX = null;
        pointY = null;
        coefficientGeneralA = null;
        coefficientGeneralB = null;
        coefficientGeneralC = null;
        pointBX = null;
        pointBY = null;
        midpointX = null;
        midpointY = null;
        freeForm = null;

        super.clear();
    }

    public Expression getCoefficientB() {
        return coefficientB;
    }

    /**
     * Falls back to −C/A from the general form when no intercept is set. It is computed in double
     * arithmetic, so an A of zero gives an infinite or NaN value instead of throwing.
     */
    public double coefficientBValue() {
        double value = Double.NaN;

        if (coefficientB != null) {
            value = coefficientB.getValue();
        } else if ((coefficientGeneralA != null) && (coefficientGeneralB != null) && (coefficientGeneralC != null)) {
            value = -coefficientGeneralC.getValue() / coefficientGeneralA.getValue();
        }
        return value;
    }

    /**
     * Reference formulas for every section, independent of the entered values, so they can be
     * shown before any input exists.
     */
    @Override
    public ArrayList<Section> getAdditionalBlocks() {
        ArrayList<Section> sections = new ArrayList<>();

        Section section_1 = new Section();
        section_1.setTitle(Strings.localize("Postać kierunkowa"));
        section_1.addStep(new Step(calculator.linearFunctionFormula()));
        sections.add(section_1);

        section_1 = new Section();
        section_1.setTitle(Strings.localize("Postać ogólna"));
        section_1.addStep(new Step(calculator.lineEquation()));
        sections.add(section_1);

        section_1 = new Section();
        section_1.setTitle(Strings.localize("Pierwiastki"));
        // The root section pairs each condition with its outcome: a ≠ 0 leads to the root formula,
        // the all-zero case to infinitely many roots, and the other degenerate case to none.
        section_1.addStep(new Step(calculator.conditionFormula(EquationField.CoefficientA.ordinal(), "0", ComparisonOperator.NotEqual)));
        section_1.addStep(new Step(calculator.rootFormula(), 1));
        section_1.addStep(new Step(calculator.degenerateAllZero()));
        section_1.addStep(new Step(new String[]{Strings.localize("Nieskończenie wiele pierwiastków rzeczywistych")}, 1));
        section_1.addStep(new Step(calculator.degenerateNotZero()));
        section_1.addStep(new Step(new String[]{Strings.localize("Brak pierwiastków rzeczywistych")}));
        sections.add(section_1);

        Variable exponent = new Variable("b");
        exponent.setValues(new String[]{Strings.localize("b"), Symbols.x, "1", Symbols.y});
        section_1 = new Section();
        section_1.setTitle(Strings.localize("Prosta prostopadła"));
        section_1.addStep(new Step(calculator.inverseFunctionWith(null, exponent)));
        sections.add(section_1);

        section_1 = new Section();
        section_1.setTitle(Strings.localize("Prosta równoległa"));
        section_1.addStep(new Step(calculator.slopeInterceptWith(null, exponent)));
        sections.add(section_1);

        section_1 = new Section();
        section_1.setTitle(Strings.localize("Odległość punktu od prostej"));
        section_1.addStep(new Step(calculator.pointLineDistance()));
        sections.add(section_1);

        section_1 = new Section();
        section_1.setTitle(Strings.localize("Odległość między dwoma punktami"));
        section_1.addStep(new Step(calculator.distanceFormula()));
        sections.add(section_1);

        section_1 = new Section();
        section_1.setTitle(Strings.localize("Równanie prostej przechodzącej przez 2 punkty"));
        section_1.addStep(new Step(calculator.lineThroughPointsFormula()));
        sections.add(section_1);

        section_1 = new Section();
        section_1.setTitle(Strings.localize("Środek odcinka"));
        section_1.addStep(new Step(calculator.midpointFormula()));
        sections.add(section_1);

        return sections;
    }

    public Expression getCoefficientGeneralA() {
        return coefficientGeneralA;
    }

    public Expression getCoefficientGeneralB() {
        return coefficientGeneralB;
    }

    public Expression getCoefficientGeneralC() {
        return coefficientGeneralC;
    }

    @Override
    public String[] getLabelsList() {
        return equationText(mode);
    }

    public LinearFormulas getCalculator() {
        return calculator;
    }

    @Override
    public boolean isConstant() {
        return true;
    }

    /**
     * Term types are given only for the free form, as a constant and an x term; the other forms
     * return null.
     */
    @Override
    public ArrayList<TermType> getTypes() {
        ArrayList<TermType> result = null;

        if (mode == Form.FreeForm) {
            result = new ArrayList<>();
            result.add(TermType.Constant);
            result.add(TermType.VariableX);
        }
        return result;
    }

    /**
     * True only when both coefficients exist and have valid values, so a vertical line from
     * twoPointsSteps has no slope.
     */
    @Override
    public boolean hasSlope() {
        Expression m = coefficientA;

        return ((m != null) && (coefficientB != null) && !MathUtils.isInvalid(m.getValue()) && !MathUtils.isInvalid(coefficientB.getValue()));
    }

    public Expression getFreeForm() {
        return freeForm;
    }

    /**
     * Builds A·x + B·y + C = 0, using a subscripted placeholder letter for each null coefficient.
     * Unlike slopeInterceptText, it makes no zero test of its own.
     */
    public String[] generalFormText(Expression a, Expression b, Expression c) {
        Expression aLabel;
        Expression cLabel;
        Expression expr;
        Expression yLabel;
        Variable xLabel = new Variable(calculator.getVariableName(), calculator.getVariableNames());
        Operation left;

        if (a == null) {
            aLabel = new Variable("A");
            ((Variable) aLabel).setValues(Labels.subscriptsFor(EquationField.CoefficientGeneralA.ordinal()));
        } else {
            aLabel = a.clone();
        }
        left = new Operation(aLabel, Operation.OperationType.Multiplication);
        left.append(xLabel.clone());
        left.normalize();
        aLabel = left;

        if (b == null) {
            yLabel = new Variable("B");
            ((Variable) yLabel).setValues(Labels.subscriptsFor(EquationField.CoefficientGeneralB.ordinal()));
        } else {
            yLabel = b.clone();
        }
        left = new Operation(yLabel, Operation.OperationType.Multiplication);
        // yLabel is reused: it holds B first, then the y variable, then the B·y product.
        yLabel = new Variable("y", Labels.subscriptsFor(EquationField.PointY.ordinal()));
        left.append(yLabel.clone());
        left.normalize();
        yLabel = left;

        if (c == null) {
            cLabel = new Variable("C");
            ((Variable) cLabel).setValues(Labels.subscriptsFor(EquationField.CoefficientGeneralC.ordinal()));
        } else {
            cLabel = c.clone();
        }

        left = new Operation(aLabel, Operation.OperationType.Addition);
        left.append(yLabel);
        left.append(cLabel);
        left.normalize();
        expr = left;

        return calculator.joinEquation(expr.toStrings(), (new Angle(0)).toStrings());
    }

    /**
     * General equation rearranged as A·x + B·y = −C through slopeInterceptText; null when A and B
     * are both zero.
     */
    public String[] defaultGeneralText() {
        return slopeInterceptText(coefficientGeneralA, coefficientGeneralB, coefficientGeneralC);
    }

    public Expression getPointAX() {
        return pointAX;
    }

    public Expression getPointAY() {
        return pointAY;
    }

    public Expression getPointBX() {
        return pointBX;
    }

    public Expression getPointBY() {
        return pointBY;
    }

    public Expression getPointX() {
        return pointX;
    }

    public Expression getPointY() {
        return pointY;
    }

    public Expression getRoot0() {
        return root0;
    }

    /**
     * a·x + b without the function-name prefix.
     */
    public String[] defaultEquationText() {
        return buildEquation(coefficientA, coefficientB, false, null);
    }

    /**
     * all decides whether the calculator's function parts are prefixed; equationText passes true
     * for the bold result.
     */
    public String[] slopeInterceptFormText(Expression a, Expression b, boolean all) {
        return buildEquation(a, b, all, null);
    }

    /**
     * Each id derived in the last recalculate has its value cleared through setResult, and its
     * names too when it has labels, before the base reset, so stale derived values do not carry
     * into the next run.
     */
    @Override
    public void resetState() {
        for (int id : pendingIds) {
            setResult(id, null);
            if (getLabels(id) != null) {
                setNames(id, null);
            }
        }
        super.resetState();
    }

    public String[] buildEquationFor(Expression a, Expression b, boolean wrap) {
        return buildEquation(a, b, wrap, null);
    }

    /**
     * Builds a·x + b, using a placeholder A or B for a null coefficient and using x in place of
     * the variable when it is given. wrap prefixes the function parts through equationWith.
     */
    public String[] buildEquation(Expression a, Expression b, boolean wrap, Expression x) {
        Expression aTerm;
        Expression xTerm;
        Operation left;

        if (a == null) {
            aTerm = new Variable("A");
            ((Variable) aTerm).setValues(Labels.subscriptsFor(EquationField.CoefficientA.ordinal()));
        } else {
            aTerm = a.clone();
        }
        xTerm = (x == null) ? new Variable(calculator.getVariableName(), calculator.getVariableNames()) : x.clone();
        left = new Operation(aTerm, Operation.OperationType.Multiplication);
        left.append(xTerm);
        left.normalize();
        aTerm = left;

        Expression bTerm;
        if (b == null) {
            bTerm = new Variable("B");
            ((Variable) bTerm).setValues(Labels.subscriptsFor(EquationField.CoefficientB.ordinal()));
        } else {
            bTerm = b.clone();
        }
        Operation plus = new Operation(aTerm, Operation.OperationType.Addition);
        plus.append(bTerm);
        plus.normalize();

        if (wrap) {
            return calculator.equationWith(calculator.getParts(), plus);
        }

        return plus.toStrings();
    }

    /**
     * Expression a·x + b over the calculator's variable, or null when either coefficient is
     * missing; computePointY substitutes pointX into it.
     */
    public Expression linearExpression() {
        if ((coefficientA == null) || (coefficientB == null)) {
            return null;
        }

        Operation left;
        Variable x = new Variable(calculator.getVariableName());
        x.setValues(calculator.getVariableNames());

        left = new Operation(coefficientA.clone(), Operation.OperationType.Multiplication);
        left.append(x);
        left.normalize();

        Operation expr = new Operation(left, Operation.OperationType.Addition);
        expr.append(coefficientB.clone());
        expr.normalize();
        return expr;
    }

    /**
     * Only null counts as no input, so computeResult validates every non-null entry.
     */
    @Override
    protected boolean hasUsableInput(Expression expression) {
        return (expression != null);
    }

    /**
     * Input forms of a line. getValue serves as the calculation-section key, as in
     * getCalculations(Form.SlopeIntercept.getValue()).
     */
    public static enum Form {
        SlopeIntercept(1000), General(2000), TwoPoints(3000), FreeForm(4000);

        private int value;

        Form(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
