/*
 * Models a system of two or three linear equations and writes step-by-step solutions for it by
 * several methods. Inputs are coefficients, constants or whole equation sides, each addressed by a
 * Slot ordinal; computeResult validates a value and then stores it through a setter that calls
 * notifyChanged, while setResult stores it directly. When hasError reports complete input,
 * recalculate first runs computeDeterminants2 or computeDeterminants3 to fill the determinant and
 * result fields, then calls each solve method for the current size. Each solve method writes its
 * steps into the Section for its Method code between beginCalc and endCalc, reading the results
 * and determinants computed earlier instead of computing them itself. For three unknowns,
 * solveMixed reduces the system to a two-unknown LinearSystem and embeds that helper's solution
 * steps.
 */
package app.circle;

import app.calc.engine.CalcBase;
import app.calc.engine.ComparisonOperator;
import app.calc.engine.EditorContext;
import app.calc.engine.Message;
import app.calc.engine.Parameter;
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
import app.calc.engine.formula.Variable;
import util.Strings;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class LinearSystem extends CalcBase {
    /**
     * Coefficients of the first unknown in equations 1, 2 and 3; each stays null until set, and
     * hasError, isRowComplete and computeValue test these fields for null before using them.
     */
    private Expression coefX1;
    private Expression coefX2;
    private Expression coefX3;
    /**
     * Coefficients of the second unknown, one per equation; row 3 is only asked for when
     * threeVariables is true.
     */
    private Expression coefY1;
    private Expression coefY2;
    private Expression coefY3;
    /**
     * Coefficients of the third unknown; computeValue only validates them, and getSlotIds only
     * lists them, when threeVariables is true (the row-3 slot is always listed).
     */
    private Expression coefZ1;
    private Expression coefZ2;
    private Expression coefZ3;
    /**
     * Right-hand constants of equations 1 to 3; computeValue applies only the isMathUtils
     * invalid-value check to them, so zero is accepted.
     */
    private Expression constant1;
    private Expression constant2;
    private Expression constant3;
    /**
     * Values of the unknowns, set by computeDeterminants2 or computeDeterminants3 as quotients of
     * determinants, or null when the main determinant is zero; solveFromSideEquations also writes
     * them directly, and hasAllResults tests them.
     */
    private Expression resultX;
    private Expression resultY;
    private Expression resultZ;
    /**
     * Determinants for each unknown, built with that unknown's column replaced by the constants;
     * when a result is missing, the solve methods and buildResultStep compare them with zero to
     * choose between infinitely many solutions and none.
     */
    private Expression determinantX;
    private Expression determinantY;
    private Expression determinantZ;
    /**
     * Main determinant of the coefficient matrix; the results are computed only when it is
     * nonzero.
     */
    private Expression determinant;
    /**
     * Chosen at construction and never reassigned; it selects two or three equations everywhere,
     * including validation, completeness checks and which solve methods recalculate runs.
     */
    private boolean threeVariables;
    /**
     * Read only by solveByOpposite, where true stops the steps after the first unknown is found,
     * so the back-substitution into equation 1 is not shown.
     */
    private boolean reduced;
    /**
     * Whole equation sides as expressions in the unknowns, an alternative to coefficient input;
     * computeValue accepts them only at degree at most one per unknown, and hasAllEquations needs
     * all of them for the current size.
     */
    private Expression leftSide1;
    private Expression leftSide2;
    private Expression leftSide3;
    /**
     * Right sides matching leftSide1 to leftSide3; solveFromSideEquations works on clones of them.
     */
    private Expression rightSide1;
    private Expression rightSide2;
    private Expression rightSide3;

    /**
     * Builds every displayed string (systems, equations, determinants, conditions) and holds the
     * symbols for the unknowns; created once in the constructor with the same model, titles and
     * size.
     */
    private Notation notation;

    /**
     * Chooses the translated label for the number of unknowns; getDescription passes this
     * instance's threeVariables flag.
     */
    public static String describeUnknowns(boolean threeVariables) {
        if (threeVariables) {
            return Strings.translate("Trzy niewiadome");
        } else {
            return Strings.translate("Dwie niewiadome");
        }
    }

    /**
     * Describes the instance by its size alone, so two- and three-unknown systems differ only in
     * this label.
     */
    @Override
    public String getDescription() {
        return describeUnknowns(threeVariables);
    }

    /**
     * Delegates with null titles, so the Notation gets no titles either.
     */
    public LinearSystem(boolean threeVariables, EditorContext model) {
        this(threeVariables, model, null);
    }

    /**
     * model and titles are assigned before the Notation is created because it receives the same
     * two objects and the size flag.
     */
    public LinearSystem(boolean threeVariables, EditorContext model, LinkedHashMap<Integer, String> titles) {
        this.threeVariables = threeVariables;
        this.model = model;
        this.titles = titles;
        this.notation = new Notation(model, titles, threeVariables);
    }

    /**
     * Builds a default editor context for the chosen size through Notation.createContext;
     * solveMixed uses this form to make its two-unknown helper.
     */
    public LinearSystem(boolean threeVariables) {
        this(threeVariables, Notation.createContext(threeVariables));
    }

    /**
     * Wraps expression1 = expression2 in a SolverBase equation for solveFromSideEquations, which
     * calls solve() on it and reads the section at index 1 and the answer.
     */
    private SolverBase createEquation(Expression expression1, Expression expression2, boolean solveForX) {
        SolverBase eq = new SolverBase(expression1, expression2, ComparisonOperator.Equal);
        Parameter founded1 = new Parameter();
        Parameter founded2 = new Parameter();
        // The primary variable info names the unknown to solve for and the alternate info names
        // the other one, so solveForX true gives x as primary and y as alternate, and false swaps
        // them.
        if (solveForX) {
            founded1.setNames(new String[]{"x"});
            founded2.setNames(new String[]{"y"});
        } else {
            founded1.setNames(new String[]{"y"});
            founded2.setNames(new String[]{"x"});
        }
        // The alternate info is set before the primary one; both are plain Parameter objects
        // carrying only names.
        eq.setAlternateVariableInfo(founded2);
        eq.setVariableInfo(founded1);
        return eq;
    }

    /**
     * Builds two reference sections, one for two unknowns and one for three, filled with the
     * general patterns (system, determinants and their expansions, result formulas, and the two
     * degenerate cases) rather than any entered values.
     */
    @Override
    public ArrayList<Section> getAdditionalBlocks() {
        ArrayList<Section> result = new ArrayList<Section>();
        // Filled while building the two-unknown section and reused unchanged in the three-unknown
        // section, so the first block must be built before the second.
        String[] explanation;

        {
            // Two-unknown section: general system, then each determinant pattern followed by its
            // expansion, for the main, x and y determinants in that order.
            Section block = new Section();
            block.setTitle(Strings.translate("Dwie niewiadome"));
            // generalEquation(row, false) gives a row without a z term; its text is passed to
            // system2 for rows 1 and 2.
            block.addEntry(new Step(notation.system2(notation.generalEquation(1, false).getText(), notation.generalEquation(2, false).getText()), 1));
            // Notation.Part ordinals select which determinant is drawn: Main, X, Y and, in the
            // three-unknown block, Z.
            block.addEntry(new Step(notation.determinant2Pattern(Notation.Part.Main.ordinal())));
            block.addEntry(new Step(notation.determinant2ExpansionPattern(Notation.Part.Main.ordinal()), 1));
            block.addEntry(new Step(notation.determinant2Pattern(Notation.Part.X.ordinal())));
            block.addEntry(new Step(notation.determinant2ExpansionPattern(Notation.Part.X.ordinal()), 1));
            block.addEntry(new Step(notation.determinant2Pattern(Notation.Part.Y.ordinal())));
            block.addEntry(new Step(notation.determinant2ExpansionPattern(Notation.Part.Y.ordinal()), 1));
            // Assembles the condition text: the translated prefix followed by every string that
            // notation.comparison returns for the main determinant symbol compared not-equal with
            // new Angle(0L).
            ArrayList<String> exp = new ArrayList<String>();
            exp.add(Strings.translate("Dla "));
            // The null and false arguments are passed through to notation.comparison unchanged;
            // only the symbol, the Angle and the NotEqual operator vary here.
            String[] details = notation.comparison(notation.determinantSymbol(Notation.Part.Main.ordinal()), new Angle(0L), null, false, ComparisonOperator.NotEqual);
            // The bound index <= length - 1 covers every element, so all comparison parts are
            // appended in order after the prefix.
            for (int index = 0; index <= details.length - 1; index++) {
                exp.add(details[index]);
            }
            // The list is copied into a String array sized to the list because Step is built from
            // a String array here.
            explanation = new String[exp.size()];
            exp.toArray(explanation);
            block.addEntry(new Step(explanation));

            // The result formulas come after the condition, so the displayed order is: condition,
            // formula for x, formula for y.
            block.addEntry(new Step(notation.resultFormula(Slot.ResultX.ordinal())));
            block.addEntry(new Step(notation.resultFormula(Slot.ResultY.ordinal()), 1));
            // The degenerate cases follow, each as a condition line and then its verdict: first
            // the no-solution case, then the infinitely-many case.
            block.addEntry(new Step(notation.noSolutionCondition(false)));
            block.addEntry(new Step(new String[]{Strings.translate("Brak rozwiązań")}, 1));
            block.addEntry(new Step(notation.infiniteSolutionsCondition(false)));
            block.addEntry(new Step(new String[]{Strings.translate("Nieskończenie wiele rozwiązań")}));

            result.add(block);
        }
        {
            // Three-unknown section, laid out like the first with a z determinant and a z result
            // added.
            Section block = new Section();
            block.setTitle(Strings.translate("Trzy niewiadome"));
            // generalEquation(row, true) includes the z term; rows 1 to 3 are passed to system3.
            block.addEntry(new Step(notation.system3(notation.generalEquation(1, true).getText(), notation.generalEquation(2, true).getText(), notation.generalEquation(3, true).getText()), 1));

            // Determinant patterns and expansions appear for Main, X, Y and Z, each pattern
            // followed by its expansion.
            block.addEntry(new Step(notation.determinant3Pattern(Notation.Part.Main.ordinal())));
            block.addEntry(new Step(notation.determinant3ExpansionPattern(Notation.Part.Main.ordinal()), 1));
            block.addEntry(new Step(notation.determinant3Pattern(Notation.Part.X.ordinal())));
            block.addEntry(new Step(notation.determinant3ExpansionPattern(Notation.Part.X.ordinal()), 1));
            block.addEntry(new Step(notation.determinant3Pattern(Notation.Part.Y.ordinal())));
            block.addEntry(new Step(notation.determinant3ExpansionPattern(Notation.Part.Y.ordinal()), 1));
            block.addEntry(new Step(notation.determinant3Pattern(Notation.Part.Z.ordinal())));
            block.addEntry(new Step(notation.determinant3ExpansionPattern(Notation.Part.Z.ordinal()), 1));
            // Reuses the condition text built in the first block, so both sections show the same
            // condition on the main determinant.
            block.addEntry(new Step(explanation));

            block.addEntry(new Step(notation.resultFormula(Slot.ResultX.ordinal())));
            block.addEntry(new Step(notation.resultFormula(Slot.ResultY.ordinal())));
            block.addEntry(new Step(notation.resultFormula(Slot.ResultZ.ordinal()), 1));
            block.addEntry(new Step(notation.noSolutionCondition(true)));
            block.addEntry(new Step(new String[]{Strings.translate("Brak rozwiązań")}, 1));
            block.addEntry(new Step(notation.infiniteSolutionsCondition(true)));
            block.addEntry(new Step(new String[]{Strings.translate("Nieskończenie wiele rozwiązań")}));

            result.add(block);
        }
        return result;
    }

    /**
     * Maps a slot id, the ordinal of a Slot constant, to the matching getter; an id outside
     * Slot.values() throws ArrayIndexOutOfBoundsException before the switch is reached.
     */
    @Override
    public Expression getItem(int valueId) {
        // The lookup relies on the ids used by callers being the Slot ordinals that the setters
        // also pass to notifyChanged.
        Slot slot = Slot.values()[valueId];
        switch (slot) {
            case Constant1:
                return getConstant1();
            case Constant2:
                return getConstant2();
            case Constant3:
                return getConstant3();
            case CoefficientX1:
                return getCoefX1();
            case CoefficientX2:
                return getCoefX2();
            case CoefficientX3:
                return getCoefX3();
            case CoefficientY1:
                return getCoefY1();
            case CoefficientY2:
                return getCoefY2();
            case CoefficientY3:
                return getCoefY3();
            case CoefficientZ1:
                return getCoefZ1();
            case CoefficientZ2:
                return getCoefZ2();
            case CoefficientZ3:
                return getCoefZ3();
            case ResultX:
                return getResultX();
            case ResultY:
                return getResultY();
            case ResultZ:
                return getResultZ();
            case LeftSideEquation1:
                return getLeftSide1();
            case LeftSideEquation2:
                return getLeftSide2();
            case LeftSideEquation3:
                return getLeftSide3();
            case RightSideEquation1:
                return getRightSide1();
            case RightSideEquation2:
                return getRightSide2();
            case RightSideEquation3:
                return getRightSide3();
            // Slots not listed in this switch give null, the same value an unset slot gives.
            default:
                return null;
        }
    }

    /**
     * Right sides are read by getItem and by solveFromSideEquations, which works on clones of
     * them.
     */
    public Expression getRightSide1() {
        return rightSide1;
    }

    public Expression getRightSide2() {
        return rightSide2;
    }

    public Expression getRightSide3() {
        return rightSide3;
    }

    /**
     * Returns method codes in display order for the current size: Mixed and ByDeterminants for
     * three unknowns, and four methods for two unknowns.
     */
    public ArrayList<Integer> getMethodIds() {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        // The three-unknown list lacks substitution, opposite coefficients and the graphical
        // method because those solvers read only the first two rows and the x and y coefficients.
        if (threeVariables) {
            ids.add(Method.Mixed.getCode());
            ids.add(Method.ByDeterminants.getCode());
        } else {
            ids.add(Method.BySubstitution.getCode());
            ids.add(Method.ByOpposite.getCode());
            ids.add(Method.Graphical.getCode());
            ids.add(Method.ByDeterminants.getCode());
        }
        return ids;
    }

    /**
     * Builds the final answer step: the solved values as a system when every result exists,
     * otherwise a verdict chosen from the determinants, which must already have been computed.
     */
    public Step buildResultStep() {
        if (hasAllResults()) {
            // toStrings of each result supplies the right side, and the notation symbol supplies
            // the left, one equation per unknown.
            if (threeVariables) {
                return new Step(notation.system3(notation.equation(notation.getXSymbol(), resultX.toStrings()), notation.equation(notation.getYSymbol(), resultY.toStrings()), notation.equation(notation.getZSymbol(), resultZ.toStrings())));
            } else {
                return new Step(notation.system2(notation.equation(notation.getXSymbol(), resultX.toStrings()), notation.equation(notation.getYSymbol(), resultY.toStrings())));
            }
        } else {
            // All unknown determinants zero gives infinitely many solutions, otherwise none; the z
            // determinant is read only for three unknowns, and the short-circuit skips it for two.
            // Example: 2x + 4y = 6 and x + 2y = 3 gives main, x and y determinants all 0, so the
            // step says infinitely many.
            if (MathUtils.equal(determinantX.getValue(), 0) && MathUtils.equal(determinantY.getValue(), 0) && (!threeVariables || MathUtils.equal(determinantZ.getValue(), 0))) {
                return new Step(new String[]{Strings.translate("Nieskończenie wiele rozwiązań")});
            } else {
                return new Step(new String[]{Strings.translate("Brak rozwiązań")});
            }
        }
    }

    /**
     * Maps a method code back to its translated name; codes that match no Method give null.
     */
    public String getMethodName(int id) {
        if (id == Method.BySubstitution.getCode()) {
            return Strings.translate("Metoda podstawienia");
        } else if (id == Method.ByOpposite.getCode()) {
            return Strings.translate("Metoda przeciwnych współczynników");
        } else if (id == Method.ByDeterminants.getCode()) {
            return Strings.translate("Metoda wyznaczników");
        } else if (id == Method.Graphical.getCode()) {
            return Strings.translate("Metoda graficzna");
        } else if (id == Method.Mixed.getCode()) {
            // The Mixed method is shown under the general "solution" label rather than a method
            // name.
            return Strings.translate("Rozwiązanie");
        }
        // Reached only for a code not equal to any Method code.
        return null;
    }

    /**
     * Before validation the other values are recalculated with this slot's previous value left
     * out, as refreshItem does in every solver. On errors the slot is left unchanged and the messages are returned. Otherwise the
     * setter stores the value and fires a change notification.
     */
    @Override
    public ValidationResult computeResult(int valueId, Expression operand) {
        // The slot is looked up first, so an out-of-range id throws before the refresh, validation
        // or any store.
        Slot slot = Slot.values()[valueId];
        refreshItem(valueId);
        ValidationResult messageSet = validate(valueId, operand);
        // On errors the method returns before the switch, so no setter runs and no notification is
        // sent.
        if (messageSet.hasErrors()) {
            return messageSet;
        }

        // Each case goes through the public setter so notifyChanged receives the slot ordinal, the
        // new value and the previous one; the default case stores nothing.
        switch (slot) {
            case Constant1:
                setConstant1(operand);
                break;
            case Constant2:
                setConstant2(operand);
                break;
            case Constant3:
                setConstant3(operand);
                break;
            case CoefficientX1:
                setCoefX1(operand);
                break;
            case CoefficientX2:
                setCoefX2(operand);
                break;
            case CoefficientX3:
                setCoefX3(operand);
                break;
            case CoefficientY1:
                setCoefY1(operand);
                break;
            case CoefficientY2:
                setCoefY2(operand);
                break;
            case CoefficientY3:
                setCoefY3(operand);
                break;
            case CoefficientZ1:
                setCoefZ1(operand);
                break;
            case CoefficientZ2:
                setCoefZ2(operand);
                break;
            case CoefficientZ3:
                setCoefZ3(operand);
                break;
            case ResultX:
                setResultX(operand);
                break;
            case ResultY:
                setResultY(operand);
                break;
            case ResultZ:
                setResultZ(operand);
                break;
            case LeftSideEquation1:
                setLeftSide1(operand);
                break;
            case LeftSideEquation2:
                setLeftSide2(operand);
                break;
            case LeftSideEquation3:
                setLeftSide3(operand);
                break;
            case RightSideEquation1:
                setRightSide1(operand);
                break;
            case RightSideEquation2:
                setRightSide2(operand);
                break;
            case RightSideEquation3:
                setRightSide3(operand);
                break;
            default:
                break;
        }

        // Success returns null rather than the message set, so callers must read null as having no
        // messages; only the error path returns a ValidationResult.
        return null;
    }

    /**
     * After a computeDeterminants call, false means the main determinant was zero; it is also
     * false before any computation, because every result starts null.
     */
    public boolean hasAllResults() {
        if (threeVariables) {
            return resultY != null && resultX != null && resultZ != null;
        } else {
            return resultY != null && resultX != null;
        }
    }

    /**
     * Stores the operand straight into the field with no validation and no notifyChanged, unlike
     * computeResult; solveMixed fills its helper solver this way, and resetState clears pending
     * slots this way.
     */
    @Override
    public void setResult(int slotId, Expression operand) {
        Slot slot = Slot.values()[slotId];
        switch (slot) {
            case Constant1:
                constant1 = operand;
                break;
            case Constant2:
                constant2 = operand;
                break;
            case Constant3:
                constant3 = operand;
                break;
            case CoefficientX1:
                coefX1 = operand;
                break;
            case CoefficientX2:
                coefX2 = operand;
                break;
            case CoefficientX3:
                coefX3 = operand;
                break;
            case CoefficientY1:
                coefY1 = operand;
                break;
            case CoefficientY2:
                coefY2 = operand;
                break;
            case CoefficientY3:
                coefY3 = operand;
                break;
            case CoefficientZ1:
                coefZ1 = operand;
                break;
            case CoefficientZ2:
                coefZ2 = operand;
                break;
            case CoefficientZ3:
                coefZ3 = operand;
                break;
            case ResultX:
                resultX = operand;
                break;
            case ResultY:
                resultY = operand;
                break;
            case ResultZ:
                resultZ = operand;
                break;
            case LeftSideEquation1:
                leftSide1 = operand;
                break;
            case LeftSideEquation2:
                leftSide2 = operand;
                break;
            case LeftSideEquation3:
                leftSide3 = operand;
                break;
            case RightSideEquation1:
                rightSide1 = operand;
                break;
            case RightSideEquation2:
                rightSide2 = operand;
                break;
            case RightSideEquation3:
                rightSide3 = operand;
                break;
            default:
                break;
        }
    }

    /**
     * Tells whether a row has every input it needs, using getItem for each slot; rows other than 1
     * to 3 leave the slots null, so slotX.ordinal() throws NullPointerException.
     */
    public boolean isRowComplete(int row) {
        Slot slotX = null, slotY = null, slotZ = null, slotConst = null;
        if (row == 1) {
            slotX = Slot.CoefficientX1;
            slotY = Slot.CoefficientY1;
            slotZ = Slot.CoefficientZ1;
            slotConst = Slot.Constant1;
        } else if (row == 2) {
            slotX = Slot.CoefficientX2;
            slotY = Slot.CoefficientY2;
            slotZ = Slot.CoefficientZ2;
            slotConst = Slot.Constant2;
        } else if (row == 3) {
            slotX = Slot.CoefficientX3;
            slotY = Slot.CoefficientY3;
            slotZ = Slot.CoefficientZ3;
            slotConst = Slot.Constant3;
        }

        // The z coefficient is required only when threeVariables is true; a row with x, y and the
        // constant set is complete for two unknowns even if its z slot is empty.
        return !(getItem(slotX.ordinal()) == null || getItem(slotY.ordinal()) == null || getItem(slotConst.ordinal()) == null || (threeVariables && getItem(slotZ.ordinal()) == null));
    }

    public boolean isThreeVariables() {
        return threeVariables;
    }

    /**
     * Each getter returns the field as stored, which is null until the slot is set.
     */
    public Expression getCoefX1() {
        return coefX1;
    }

    /**
     * Each setter keeps the old value before assigning the new one so notifyChanged receives both,
     * together with the slot ordinal.
     */
    public void setCoefX1(Expression value) {
        Expression oldValue = coefX1;
        coefX1 = value;
        // The notification passes the field after assignment, which is the same object as value.
        notifyChanged(Slot.CoefficientX1.ordinal(), coefX1, oldValue);
    }

    public Expression getCoefX2() {
        return coefX2;
    }

    public void setCoefX2(Expression value) {
        Expression oldValue = coefX2;
        coefX2 = value;
        notifyChanged(Slot.CoefficientX2.ordinal(), coefX2, oldValue);
    }

    public Expression getCoefX3() {
        return coefX3;
    }

    public void setCoefX3(Expression value) {
        Expression oldValue = coefX3;
        coefX3 = value;
        notifyChanged(Slot.CoefficientX3.ordinal(), coefX3, oldValue);
    }

    public Expression getCoefY1() {
        return coefY1;
    }

    public void setCoefY1(Expression value) {
        Expression oldValue = coefY1;
        coefY1 = value;
        notifyChanged(Slot.CoefficientY1.ordinal(), coefY1, oldValue);
    }

    public Expression getCoefY2() {
        return coefY2;
    }

    public void setCoefY2(Expression value) {
        Expression oldValue = coefY2;
        coefY2 = value;
        notifyChanged(Slot.CoefficientY2.ordinal(), coefY2, oldValue);
    }

    public Expression getCoefY3() {
        return coefY3;
    }

    public void setCoefY3(Expression value) {
        Expression oldValue = coefY3;
        coefY3 = value;
        notifyChanged(Slot.CoefficientY3.ordinal(), coefY3, oldValue);
    }

    public Expression getCoefZ1() {
        return coefZ1;
    }

    public void setCoefZ1(Expression value) {
        Expression oldValue = coefZ1;
        coefZ1 = value;
        notifyChanged(Slot.CoefficientZ1.ordinal(), coefZ1, oldValue);
    }

    public Expression getCoefZ2() {
        return coefZ2;
    }

    public void setCoefZ2(Expression value) {
        Expression oldValue = coefZ2;
        coefZ2 = value;
        notifyChanged(Slot.CoefficientZ2.ordinal(), coefZ2, oldValue);
    }

    public Expression getCoefZ3() {
        return coefZ3;
    }

    public void setCoefZ3(Expression value) {
        Expression oldValue = coefZ3;
        coefZ3 = value;
        notifyChanged(Slot.CoefficientZ3.ordinal(), coefZ3, oldValue);
    }

    /**
     * Constants follow the same getter and setter pattern as the coefficients, notifying under
     * their own slot ordinal.
     */
    public Expression getConstant1() {
        return constant1;
    }

    public void setConstant1(Expression value) {
        Expression oldValue = constant1;
        constant1 = value;
        notifyChanged(Slot.Constant1.ordinal(), constant1, oldValue);
    }

    public Expression getConstant2() {
        return constant2;
    }

    public void setConstant2(Expression value) {
        Expression oldValue = constant2;
        constant2 = value;
        notifyChanged(Slot.Constant2.ordinal(), constant2, oldValue);
    }

    public Expression getConstant3() {
        return constant3;
    }

    public void setConstant3(Expression value) {
        Expression oldValue = constant3;
        constant3 = value;
        notifyChanged(Slot.Constant3.ordinal(), constant3, oldValue);
    }

    /**
     * The result getters return what computeDeterminants or solveFromSideEquations stored, or null
     * for a singular or incomplete system.
     */
    public Expression getResultX() {
        return resultX;
    }

    /**
     * A result set through this setter notifies listeners; computeDeterminants assigns the result
     * fields directly and does not notify.
     */
    public void setResultX(Expression value) {
        Expression oldValue = resultX;
        resultX = value;
        notifyChanged(Slot.ResultX.ordinal(), resultX, oldValue);
    }

    public Expression getResultZ() {
        return resultZ;
    }

    public void setResultZ(Expression value) {
        Expression oldValue = resultZ;
        resultZ = value;
        notifyChanged(Slot.ResultZ.ordinal(), resultZ, oldValue);
    }

    public Expression getResultY() {
        return resultY;
    }

    public void setResultY(Expression value) {
        Expression oldValue = resultY;
        resultY = value;
        notifyChanged(Slot.ResultY.ordinal(), resultY, oldValue);
    }


    /**
     * Validates one value for its slot and returns every problem found; a null value adds nothing,
     * so clearing a slot always passes this check.
     */
    @Override
    protected ValidationResult computeValue(int valueId, Expression value) {
        Slot slot = Slot.values()[valueId];
        // The message set is created for this slot and titled with the model's title for the same
        // id, so messages can be shown next to that input.
        ValidationResult messageSet = new ValidationResult(valueId, model.getTitle(valueId));

        // Everything below needs a value; with null the empty message set is returned.
        if (value != null) {
            // The numeric value is wrapped in a Cosine, and every invalid and zero test below
            // reads trig.value(), not value.getValue().
            Cosine trig = new Cosine(value.getValue());
            // Equation sides hold expressions in the unknowns, so they skip the numeric invalid
            // check; coefficients and constants fail here with a single error and return at once.
            if ((!isEquationSlot(slot))) {
                if (MathUtils.isInvalid((trig.value()))) {
                    messageSet.addMessage(new Message(Message.Severity.Error, Strings.translate("Niepoprawna wartość")));
                    return messageSet;
                }
            }
            // Each coefficient case rejects a zero when the other coefficients of the same row are
            // already set and zero, so no row can end with all coefficients zero. Example with two
            // unknowns: entering x1 = 0 after y1 = 0 gives the error, while entering x1 = 0 while
            // y1 is still unset passes, and a later y1 = 0 is then rejected under the y1 case.
            switch (slot) {
                case CoefficientX1:
                    // For three unknowns both other coefficients of the row must be non-null and
                    // zero for the error; if either is unset, the check passes.
                    if (threeVariables && coefY1 != null && coefZ1 != null && MathUtils.equal(trig.value(), 0) && MathUtils.equal(coefY1.getValue(), 0) && MathUtils.equal(coefZ1.getValue(), 0)) {
                        messageSet.addMessage(new Message(Message.Severity.Error, String.format(Strings.translate("Wartość musi być różna od %s"), 0)));
                    } else if (!threeVariables && coefY1 != null && MathUtils.equal(trig.value(), 0) && MathUtils.equal(coefY1.getValue(), 0)) {
                        messageSet.addMessage(new Message(Message.Severity.Error, String.format(Strings.translate("Wartość musi być różna od %s"), 0)));
                    }
                    break;
                case CoefficientX2:
                    if (threeVariables && coefY2 != null && coefZ2 != null && MathUtils.equal(trig.value(), 0) && MathUtils.equal(coefY2.getValue(), 0) && MathUtils.equal(coefZ2.getValue(), 0)) {
                        messageSet.addMessage(new Message(Message.Severity.Error, String.format(Strings.translate("Wartość musi być różna od %s"), 0)));
                    } else if (!threeVariables && coefY2 != null && MathUtils.equal(trig.value(), 0) && MathUtils.equal(coefY2.getValue(), 0)) {
                        messageSet.addMessage(new Message(Message.Severity.Error, String.format(Strings.translate("Wartość musi być różna od %s"), 0)));
                    }
                    break;
                // Row 3 exists only for three unknowns, so this case has no two-unknown branch.
                case CoefficientX3:
                    if (threeVariables && coefY3 != null && coefZ3 != null && MathUtils.equal(trig.value(), 0) && MathUtils.equal(coefY3.getValue(), 0) && MathUtils.equal(coefZ3.getValue(), 0)) {
                        messageSet.addMessage(new Message(Message.Severity.Error, String.format(Strings.translate("Wartość musi być różna od %s"), 0)));
                    }
                    break;
                // Mirrors the x1 case with the roles of x and y swapped.
                case CoefficientY1:
                    if (threeVariables && coefX1 != null && coefZ1 != null && MathUtils.equal(trig.value(), 0) && MathUtils.equal(coefX1.getValue(), 0) && MathUtils.equal(coefZ1.getValue(), 0)) {
                        messageSet.addMessage(new Message(Message.Severity.Error, String.format(Strings.translate("Wartość musi być różna od %s"), 0)));
                    } else if (!threeVariables && coefX1 != null && MathUtils.equal(trig.value(), 0) && MathUtils.equal(coefX1.getValue(), 0)) {
                        messageSet.addMessage(new Message(Message.Severity.Error, String.format(Strings.translate("Wartość musi być różna od %s"), 0)));
                    }
                    break;
                case CoefficientY2:
                    if (threeVariables && coefX2 != null && coefZ2 != null && MathUtils.equal(trig.value(), 0) && MathUtils.equal(coefX2.getValue(), 0) && MathUtils.equal(coefZ2.getValue(), 0)) {
                        messageSet.addMessage(new Message(Message.Severity.Error, String.format(Strings.translate("Wartość musi być różna od %s"), 0)));
                    } else if (!threeVariables && coefX2 != null && MathUtils.equal(trig.value(), 0) && MathUtils.equal(coefX2.getValue(), 0)) {
                        messageSet.addMessage(new Message(Message.Severity.Error, String.format(Strings.translate("Wartość musi być różna od %s"), 0)));
                    }
                    break;
                case CoefficientY3:
                    if (threeVariables && coefX3 != null && coefZ3 != null && MathUtils.equal(trig.value(), 0) && MathUtils.equal(coefX3.getValue(), 0) && MathUtils.equal(coefZ3.getValue(), 0)) {
                        messageSet.addMessage(new Message(Message.Severity.Error, String.format(Strings.translate("Wartość musi być różna od %s"), 0)));
                    }
                    break;
                // The z coefficient cases test only for three unknowns, since z takes no part in a
                // two-unknown system.
                case CoefficientZ1:
                    if (threeVariables && coefY1 != null && coefX1 != null && MathUtils.equal(trig.value(), 0) && MathUtils.equal(coefY1.getValue(), 0) && MathUtils.equal(coefX1.getValue(), 0)) {
                        messageSet.addMessage(new Message(Message.Severity.Error, String.format(Strings.translate("Wartość musi być różna od %s"), 0)));
                    }
                    break;
                case CoefficientZ2:
                    if (threeVariables && coefY2 != null && coefX2 != null && MathUtils.equal(trig.value(), 0) && MathUtils.equal(coefY2.getValue(), 0) && MathUtils.equal(coefX2.getValue(), 0)) {
                        messageSet.addMessage(new Message(Message.Severity.Error, String.format(Strings.translate("Wartość musi być różna od %s"), 0)));
                    }
                    break;
                case CoefficientZ3:
                    if (threeVariables && coefY3 != null && coefX3 != null && MathUtils.equal(trig.value(), 0) && MathUtils.equal(coefY3.getValue(), 0) && MathUtils.equal(coefX3.getValue(), 0)) {
                        messageSet.addMessage(new Message(Message.Severity.Error, String.format(Strings.translate("Wartość musi być różna od %s"), 0)));
                    }
                    break;
                // All six side slots share one rule: each side must have degree at most one in x
                // and in y, and in z when threeVariables is true. Example: a side containing x
                // squared fails with "incorrect equation".
                case LeftSideEquation1:
                case LeftSideEquation2:
                case LeftSideEquation3:
                case RightSideEquation1:
                case RightSideEquation2:
                case RightSideEquation3:
                    // The degree bound is a Fraction of 1, and the variable names are the literal
                    // strings x, y and z, not the notation symbols.
                    if (!ExpressionCheck.isDegreeAtMost(value, "x", new Fraction(1L)) || !ExpressionCheck.isDegreeAtMost(value, "y", new Fraction(1L)) || (threeVariables && !ExpressionCheck.isDegreeAtMost(value, "z", new Fraction(1L)))) {
                        messageSet.addMessage(new Message(Message.Severity.Error, Strings.translate("Niepoprawne równanie")));
                    }
                    break;
                default:
                    break;
            }
        }

        // Returns the message set even when it is empty; callers ask it for errors through
        // hasErrors.
        return messageSet;
    }

    /**
     * Computes all four 3x3 determinants by the rule of Sarrus, three products along one diagonal
     * direction minus the three along the other, then fills the results as quotients; nothing is
     * computed unless hasError reports complete input.
     */
    public void computeDeterminants3() {
        if (hasError()) {
            // For the x determinant, the constants replace the x column in each product, so the y
            // and z coefficients keep their positions.
            Expression left = Operation.multiplyThree(constant1, coefY2, coefZ3);
            Expression right = Operation.multiplyThree(constant3, coefY1, coefZ2);
            Expression middle = Operation.multiplyThree(constant2, coefY3, coefZ1);
            // The sum of the three positive diagonal products is taken first, and the negated sum
            // of the three opposite diagonals is added to it next.
            determinantX = Operation.addThree(left, right, middle);
            determinantX = Operation.add(determinantX, Operation.negate(Operation.addThree(Operation.multiplyThree(constant3, coefY2, coefZ1), Operation.multiplyThree(constant1, coefY3, coefZ2), Operation.multiplyThree(constant2, coefY1, coefZ3))));
            // Simplified in place, so later getValue comparisons and displayed steps use the
            // reduced form.
            determinantX.simplify();

            // For the y determinant the constants take the middle column; the z determinant below
            // does the same for the last column.
            left = Operation.multiplyThree(coefX1, constant2, coefZ3);
            right = Operation.multiplyThree(coefX3, constant1, coefZ2);
            middle = Operation.multiplyThree(coefX2, constant3, coefZ1);
            determinantY = Operation.addThree(left, right, middle);
            determinantY = Operation.add(determinantY, Operation.negate(Operation.addThree(Operation.multiplyThree(coefX3, constant2, coefZ1), Operation.multiplyThree(coefX1, constant3, coefZ2), Operation.multiplyThree(coefX2, constant1, coefZ3))));
            determinantY.simplify();

            left = Operation.multiplyThree(coefX1, coefY2, constant3);
            right = Operation.multiplyThree(coefX3, coefY1, constant2);
            middle = Operation.multiplyThree(coefX2, coefY3, constant1);
            determinantZ = Operation.addThree(left, right, middle);
            determinantZ = Operation.add(determinantZ, Operation.negate(Operation.addThree(Operation.multiplyThree(coefX3, coefY2, constant1), Operation.multiplyThree(coefX1, coefY3, constant2), Operation.multiplyThree(coefX2, coefY1, constant3))));
            determinantZ.simplify();

            // Main determinant from the coefficients alone. Example: identity coefficients with
            // constants 1, 2, 3 give main 1 and unknown determinants 1, 2, 3, so x = 1, y = 2, z =
            // 3.
            left = Operation.multiplyThree(coefX1, coefY2, coefZ3);
            right = Operation.multiplyThree(coefX3, coefY1, coefZ2);
            middle = Operation.multiplyThree(coefX2, coefY3, coefZ1);
            determinant = Operation.addThree(left, right, middle);
            determinant = Operation.add(determinant, Operation.negate(Operation.addThree(Operation.multiplyThree(coefX3, coefY2, coefZ1), Operation.multiplyThree(coefX1, coefY3, coefZ2), Operation.multiplyThree(coefX2, coefY1, coefZ3))));
            determinant.simplify();

            // A zero main determinant clears all three results, and hasAllResults then reports
            // false, which the solve methods turn into a verdict based on the unknown
            // determinants.
            if (MathUtils.equal(determinant.getValue(), 0)) {
                resultX = null;
                resultY = null;
                resultZ = null;
            } else {
                // Each result divides a clone of its unknown's determinant by a clone of the main
                // determinant and simplifies. Example: x determinant 6 and main 3 give x = 2.
                resultX = new Operation(determinantX.clone(), Operation.OperationType.Division);
                ((Operation) resultX).append(determinant.clone());
                resultX.simplify();
                resultY = new Operation(determinantY.clone(), Operation.OperationType.Division);
                ((Operation) resultY).append(determinant.clone());
                resultY.simplify();
                resultZ = new Operation(determinantZ.clone(), Operation.OperationType.Division);
                ((Operation) resultZ).append(determinant.clone());
                resultZ.simplify();
            }
        }
    }

    /**
     * Solves three equations by substitution: choose an equation and an unknown with a convenient
     * coefficient, express that unknown, substitute it into the other two rows, solve the
     * remaining two-unknown system with a helper LinearSystem, and substitute back. The final
     * values and the verdict come from resultX, resultY, resultZ and the determinants, so
     * computeDeterminants3 must have run first.
     */
    public void solveMixed() {
        if (hasError()) {
            // Terms 1 to 3 are row 1, 4 to 6 row 2 and 7 to 9 row 3, each tied to its slot and to
            // the x, y or z symbol.
            Term term1 = new Term(Slot.CoefficientX1, coefX1, notation.getXSymbol());
            Term term2 = new Term(Slot.CoefficientY1, coefY1, notation.getYSymbol());
            Term term3 = new Term(Slot.CoefficientZ1, coefZ1, notation.getZSymbol());

            Term term4 = new Term(Slot.CoefficientX2, coefX2, notation.getXSymbol());
            Term term5 = new Term(Slot.CoefficientY2, coefY2, notation.getYSymbol());
            Term term6 = new Term(Slot.CoefficientZ2, coefZ2, notation.getZSymbol());

            Term term7 = new Term(Slot.CoefficientX3, coefX3, notation.getXSymbol());
            Term term8 = new Term(Slot.CoefficientY3, coefY3, notation.getYSymbol());
            Term term9 = new Term(Slot.CoefficientZ3, coefZ3, notation.getZSymbol());

            // Steps go into the Mixed section opened by beginCalc; endCalc closes it at the end of
            // the method.
            int methodId = Method.Mixed.getCode();
            beginCalc(methodId);
            Section block = getCalculations(methodId);

            // insertTo 0 lets the reduction run and 1 skips it; numberIndex is the row (1 to 3) of
            // the chosen equation; firstRow is the term to isolate; mainOperand collects that
            // row's other terms; negative hides the first transformation step.
            int insertTo = 0;
            int numberIndex = 1;
            // Stays new Angle(0L) when the chosen row holds a single unknown, since that row has
            // no other terms to move.
            Expression mainOperand = new Angle(0L);
            Term firstRow = term1;
            boolean negative = false;

            // Jeśli któraś niewiadoma ma same zera, nie wyznaczamy jej z żadnego równania
            if ((MathUtils.equal(term1.value(), 0) && MathUtils.equal(term4.value(), 0) && MathUtils.equal(term7.value(), 0)) || (MathUtils.equal(term2.value(), 0) && MathUtils.equal(term5.value(), 0) && MathUtils.equal(term8.value(), 0)) || (MathUtils.equal(term3.value(), 0) && MathUtils.equal(term6.value(), 0) && MathUtils.equal(term9.value(), 0))) {
                // A column of zeros, meaning one unknown appears in no equation, sets insertTo to
                // 1, so only the full system and the verdict are written.
                insertTo = 1;
            }
            // Równanie z jedną niewiadomą
            else if (MathUtils.equal(term2.value(), 0) && MathUtils.equal(term3.value(), 0)) {
                // A row with only one nonzero coefficient already isolates that unknown, so that
                // term is chosen; negative is true only when its coefficient is 1, so no
                // transformation step is shown for that row.
                firstRow = term1;
                // Example: a row x = 4 gives negative true, so the step that divides by the
                // coefficient is not shown; for 2x = 4 it is shown.
                negative = MathUtils.equal(term1.value(), 1);
            } else if (MathUtils.equal(term1.value(), 0) && MathUtils.equal(term3.value(), 0)) {
                firstRow = term2;
                negative = MathUtils.equal(term2.value(), 1);
            } else if (MathUtils.equal(term1.value(), 0) && MathUtils.equal(term2.value(), 0)) {
                firstRow = term3;
                negative = MathUtils.equal(term3.value(), 1);
            } else if (MathUtils.equal(term5.value(), 0) && MathUtils.equal(term6.value(), 0)) {
                // The same single-unknown test runs on row 2 and then row 3, setting numberIndex
                // so later steps rewrite the correct row.
                firstRow = term4;
                numberIndex = 2;
                negative = MathUtils.equal(term4.value(), 1);
            } else if (MathUtils.equal(term4.value(), 0) && MathUtils.equal(term6.value(), 0)) {
                firstRow = term5;
                numberIndex = 2;
                negative = MathUtils.equal(term5.value(), 1);
            } else if (MathUtils.equal(term4.value(), 0) && MathUtils.equal(term5.value(), 0)) {
                firstRow = term6;
                numberIndex = 2;
                negative = MathUtils.equal(term6.value(), 1);
            } else if (MathUtils.equal(term8.value(), 0) && MathUtils.equal(term9.value(), 0)) {
                // Row 3 is checked last, so a single-unknown row 1 or 2 is preferred over one in
                // row 3.
                firstRow = term7;
                numberIndex = 3;
                negative = MathUtils.equal(term7.value(), 1);
            } else if (MathUtils.equal(term7.value(), 0) && MathUtils.equal(term9.value(), 0)) {
                firstRow = term8;
                numberIndex = 3;
                negative = MathUtils.equal(term8.value(), 1);
            } else if (MathUtils.equal(term7.value(), 0) && MathUtils.equal(term8.value(), 0)) {
                firstRow = term9;
                numberIndex = 3;
                negative = MathUtils.equal(term9.value(), 1);
            }
            //Szukamy jakiego równania używamy
            else {
                // The term to isolate is searched in order of preference: coefficient 1, then -1,
                // then an integer, then a fraction; within each test z comes before y before x,
                // and row 1 before 2 before 3. Example: z1 = 3 and z2 = 1 pick z from row 2.
                if (MathUtils.equal(term3.value(), 1)) {
                    // mainOperand is the sum of the chosen row's two other terms; it moves to the
                    // right side when the chosen term is isolated.
                    mainOperand = Operation.add(term1.toExpression(), term2.toExpression());
                    firstRow = term3;
                } else if (MathUtils.equal(term6.value(), 1)) {
                    mainOperand = Operation.add(term4.toExpression(), term5.toExpression());
                    numberIndex = 2;
                    firstRow = term6;
                } else if (MathUtils.equal(term9.value(), 1)) {
                    mainOperand = Operation.add(term7.toExpression(), term8.toExpression());
                    numberIndex = 3;
                    firstRow = term9;
                } else if (MathUtils.equal(term2.value(), 1)) {
                    mainOperand = Operation.add(term1.toExpression(), term3.toExpression());
                    firstRow = term2;
                } else if (MathUtils.equal(term5.value(), 1)) {
                    mainOperand = Operation.add(term4.toExpression(), term6.toExpression());
                    numberIndex = 2;
                    firstRow = term5;
                } else if (MathUtils.equal(term8.value(), 1)) {
                    mainOperand = Operation.add(term7.toExpression(), term9.toExpression());
                    numberIndex = 3;
                    firstRow = term8;
                } else if (MathUtils.equal(term1.value(), 1)) {
                    mainOperand = Operation.add(term2.toExpression(), term3.toExpression());
                    numberIndex = 1;
                    firstRow = term1;
                } else if (MathUtils.equal(term4.value(), 1)) {
                    mainOperand = Operation.add(term5.toExpression(), term6.toExpression());
                    numberIndex = 2;
                    firstRow = term4;
                } else if (MathUtils.equal(term7.value(), 1)) {
                    mainOperand = Operation.add(term8.toExpression(), term9.toExpression());
                    numberIndex = 3;
                    firstRow = term7;
                } else if (MathUtils.equal(term3.value(), -1)) {
                    mainOperand = Operation.add(term1.toExpression(), term2.toExpression());
                    firstRow = term3;
                } else if (MathUtils.equal(term6.value(), -1)) {
                    mainOperand = Operation.add(term4.toExpression(), term5.toExpression());
                    numberIndex = 2;
                    firstRow = term6;
                } else if (MathUtils.equal(term9.value(), -1)) {
                    mainOperand = Operation.add(term7.toExpression(), term8.toExpression());
                    numberIndex = 3;
                    firstRow = term9;
                } else if (MathUtils.equal(term2.value(), -1)) {
                    mainOperand = Operation.add(term1.toExpression(), term3.toExpression());
                    firstRow = term2;
                } else if (MathUtils.equal(term5.value(), -1)) {
                    mainOperand = Operation.add(term4.toExpression(), term6.toExpression());
                    numberIndex = 2;
                    firstRow = term5;
                } else if (MathUtils.equal(term8.value(), -1)) {
                    mainOperand = Operation.add(term7.toExpression(), term9.toExpression());
                    numberIndex = 3;
                    firstRow = term8;
                } else if (MathUtils.equal(term1.value(), -1)) {
                    mainOperand = Operation.add(term2.toExpression(), term3.toExpression());
                    numberIndex = 1;
                    firstRow = term1;
                } else if (MathUtils.equal(term4.value(), -1)) {
                    mainOperand = Operation.add(term5.toExpression(), term6.toExpression());
                    numberIndex = 2;
                    firstRow = term4;
                } else if (MathUtils.equal(term7.value(), -1)) {
                    mainOperand = Operation.add(term8.toExpression(), term9.toExpression());
                    numberIndex = 3;
                    firstRow = term7;
                } else if (MathUtils.isInteger(term3.value())) {
                    mainOperand = Operation.add(term1.toExpression(), term2.toExpression());
                    firstRow = term3;
                } else if (MathUtils.isInteger(term6.value())) {
                    mainOperand = Operation.add(term4.toExpression(), term5.toExpression());
                    numberIndex = 2;
                    firstRow = term6;
                } else if (MathUtils.isInteger(term9.value())) {
                    mainOperand = Operation.add(term7.toExpression(), term8.toExpression());
                    numberIndex = 3;
                    firstRow = term9;
                } else if (MathUtils.isInteger(term2.value())) {
                    mainOperand = Operation.add(term1.toExpression(), term3.toExpression());
                    firstRow = term2;
                } else if (MathUtils.isInteger(term5.value())) {
                    mainOperand = Operation.add(term4.toExpression(), term6.toExpression());
                    numberIndex = 2;
                    firstRow = term5;
                } else if (MathUtils.isInteger(term8.value())) {
                    mainOperand = Operation.add(term7.toExpression(), term9.toExpression());
                    numberIndex = 3;
                    firstRow = term8;
                } else if (MathUtils.isInteger(term1.value())) {
                    mainOperand = Operation.add(term2.toExpression(), term3.toExpression());
                    numberIndex = 1;
                    firstRow = term1;
                } else if (MathUtils.isInteger(term4.value())) {
                    mainOperand = Operation.add(term5.toExpression(), term6.toExpression());
                    numberIndex = 2;
                    firstRow = term4;
                } else if (MathUtils.isInteger(term7.value())) {
                    mainOperand = Operation.add(term8.toExpression(), term9.toExpression());
                    numberIndex = 3;
                    firstRow = term7;
                } else if (Operation.isFraction(term3.getCoefficient())) {
                    mainOperand = Operation.add(term1.toExpression(), term2.toExpression());
                    firstRow = term3;
                } else if (Operation.isFraction(term6.getCoefficient())) {
                    mainOperand = Operation.add(term4.toExpression(), term5.toExpression());
                    numberIndex = 2;
                    firstRow = term6;
                } else if (Operation.isFraction(term9.getCoefficient())) {
                    mainOperand = Operation.add(term7.toExpression(), term8.toExpression());
                    numberIndex = 3;
                    firstRow = term9;
                } else if (Operation.isFraction(term2.getCoefficient())) {
                    mainOperand = Operation.add(term1.toExpression(), term3.toExpression());
                    firstRow = term2;
                } else if (Operation.isFraction(term5.getCoefficient())) {
                    mainOperand = Operation.add(term4.toExpression(), term6.toExpression());
                    numberIndex = 2;
                    firstRow = term5;
                } else if (Operation.isFraction(term8.getCoefficient())) {
                    mainOperand = Operation.add(term7.toExpression(), term9.toExpression());
                    numberIndex = 3;
                    firstRow = term8;
                } else if (Operation.isFraction(term1.getCoefficient())) {
                    mainOperand = Operation.add(term2.toExpression(), term3.toExpression());
                    firstRow = term1;
                } else if (Operation.isFraction(term4.getCoefficient())) {
                    mainOperand = Operation.add(term5.toExpression(), term6.toExpression());
                    numberIndex = 2;
                    firstRow = term4;
                } else if (Operation.isFraction(term7.getCoefficient())) {
                    mainOperand = Operation.add(term8.toExpression(), term9.toExpression());
                    numberIndex = 3;
                    firstRow = term7;
                } else {
                    // When no test matches, z in row 1 is isolated, with x and y of row 1 moved to
                    // the right.
                    mainOperand = Operation.add(term1.toExpression(), term2.toExpression());
                    numberIndex = 1;
                    firstRow = term3;
                }
            }
            //Pokaż pełny układ
            Expression expression1 = Operation.addThree(term1.toExpression(), term2.toExpression(), term3.toExpression());
            Expression expression2 = Operation.addThree(term4.toExpression(), term5.toExpression(), term6.toExpression());
            Expression expression3 = Operation.addThree(term7.toExpression(), term8.toExpression(), term9.toExpression());
            // The first step shows all three equations as entered; it is written before the
            // reduction is tried, so a skipped reduction still shows the system.
            block.addStep(new Step(notation.system3(notation.equation(expression1.toStrings(), constant1.toStrings()), notation.equation(expression2.toStrings(), constant2.toStrings()), notation.equation(expression3.toStrings(), constant3.toStrings()))));

            // The reduction and back-substitution run only when no unknown is missing from all
            // three rows.
            if (insertTo == 0) {
                // The helper starts empty with its own default context; it is filled through
                // setResult, which sends no notifications, and is solved through recalculate.
                LinearSystem tempSolver = new LinearSystem(false);
                Expression temp1, temp2, temp3, temp4, temp5, temp6;

                // Eliminating the chosen unknown replaces each remaining coefficient c with c
                // minus (the chosen unknown's coefficient in that row times the chosen row's
                // coefficient of the same other unknown) divided by the pivot. Example: pivot x1 =
                // 1, y1 = 2, x2 = 3, y2 = 5 gives 5 - 3*2/1 = -1 for the new y coefficient of row
                // 2.
                if (firstRow.isX()) {
                    // The helper's x and y symbols become the two remaining unknowns, here y and
                    // z, so its steps display in this system's names.
                    tempSolver.setLabels(notation.getYSymbol(), notation.getZSymbol(), null);
                    if (numberIndex == 1) {
                        // temp1 to temp4 become the helper's x1, y1, x2, y2 and temp5, temp6 its
                        // constants; they are taken from the two rows other than numberIndex, in
                        // row order.
                        temp1 = Operation.add(term5.getCoefficient(), Operation.negate(Operation.divide(Operation.multiply(term4.getCoefficient(), term2.getCoefficient()), firstRow.getCoefficient().clone())));
                        temp2 = Operation.add(term6.getCoefficient(), Operation.negate(Operation.divide(Operation.multiply(term4.getCoefficient(), term3.getCoefficient()), firstRow.getCoefficient().clone())));
                        temp3 = Operation.add(term8.getCoefficient(), Operation.negate(Operation.divide(Operation.multiply(term7.getCoefficient(), term2.getCoefficient()), firstRow.getCoefficient().clone())));
                        temp4 = Operation.add(term9.getCoefficient(), Operation.negate(Operation.divide(Operation.multiply(term7.getCoefficient(), term3.getCoefficient()), firstRow.getCoefficient().clone())));
                        // Constants are reduced the same way: the other row's constant minus its
                        // coefficient of the chosen unknown times the chosen row's constant,
                        // divided by the pivot.
                        temp5 = Operation.add(constant2, Operation.negate(Operation.divide(Operation.multiply(term4.getCoefficient(), constant1), firstRow.getCoefficient().clone())));
                        temp6 = Operation.add(constant3, Operation.negate(Operation.divide(Operation.multiply(term7.getCoefficient(), constant1), firstRow.getCoefficient().clone())));
                    } else if (numberIndex == 2) {
                        temp1 = Operation.add(term2.getCoefficient(), Operation.negate(Operation.divide(Operation.multiply(term1.getCoefficient(), term5.getCoefficient()), firstRow.getCoefficient().clone())));
                        temp2 = Operation.add(term3.getCoefficient(), Operation.negate(Operation.divide(Operation.multiply(term1.getCoefficient(), term6.getCoefficient()), firstRow.getCoefficient().clone())));
                        temp3 = Operation.add(term8.getCoefficient(), Operation.negate(Operation.divide(Operation.multiply(term7.getCoefficient(), term5.getCoefficient()), firstRow.getCoefficient().clone())));
                        temp4 = Operation.add(term9.getCoefficient(), Operation.negate(Operation.divide(Operation.multiply(term7.getCoefficient(), term6.getCoefficient()), firstRow.getCoefficient().clone())));
                        temp5 = Operation.add(constant1, Operation.negate(Operation.divide(Operation.multiply(term1.getCoefficient(), constant2), firstRow.getCoefficient().clone())));
                        temp6 = Operation.add(constant3, Operation.negate(Operation.divide(Operation.multiply(term7.getCoefficient(), constant2), firstRow.getCoefficient().clone())));
                    } else {
                        temp1 = Operation.add(term2.getCoefficient(), Operation.negate(Operation.divide(Operation.multiply(term1.getCoefficient(), term8.getCoefficient()), firstRow.getCoefficient().clone())));
                        temp2 = Operation.add(term3.getCoefficient(), Operation.negate(Operation.divide(Operation.multiply(term1.getCoefficient(), term9.getCoefficient()), firstRow.getCoefficient().clone())));
                        temp3 = Operation.add(term5.getCoefficient(), Operation.negate(Operation.divide(Operation.multiply(term4.getCoefficient(), term8.getCoefficient()), firstRow.getCoefficient().clone())));
                        temp4 = Operation.add(term6.getCoefficient(), Operation.negate(Operation.divide(Operation.multiply(term4.getCoefficient(), term9.getCoefficient()), firstRow.getCoefficient().clone())));
                        temp5 = Operation.add(constant1, Operation.negate(Operation.divide(Operation.multiply(term1.getCoefficient(), constant3), firstRow.getCoefficient().clone())));
                        temp6 = Operation.add(constant2, Operation.negate(Operation.divide(Operation.multiply(term4.getCoefficient(), constant3), firstRow.getCoefficient().clone())));
                    }
                } else if (firstRow.isY()) {
                    // Isolating y leaves x and z for the helper, in that order.
                    tempSolver.setLabels(notation.getXSymbol(), notation.getZSymbol(), null);
                    if (numberIndex == 1) {
                        temp1 = Operation.add(term4.getCoefficient(), Operation.negate(Operation.divide(Operation.multiply(term5.getCoefficient(), term1.getCoefficient()), firstRow.getCoefficient().clone())));
                        temp2 = Operation.add(term6.getCoefficient(), Operation.negate(Operation.divide(Operation.multiply(term5.getCoefficient(), term3.getCoefficient()), firstRow.getCoefficient().clone())));
                        temp3 = Operation.add(term7.getCoefficient(), Operation.negate(Operation.divide(Operation.multiply(term8.getCoefficient(), term1.getCoefficient()), firstRow.getCoefficient().clone())));
                        temp4 = Operation.add(term9.getCoefficient(), Operation.negate(Operation.divide(Operation.multiply(term8.getCoefficient(), term3.getCoefficient()), firstRow.getCoefficient().clone())));
                        temp5 = Operation.add(constant2, Operation.negate(Operation.divide(Operation.multiply(term5.getCoefficient(), constant1), firstRow.getCoefficient().clone())));
                        temp6 = Operation.add(constant3, Operation.negate(Operation.divide(Operation.multiply(term8.getCoefficient(), constant1), firstRow.getCoefficient().clone())));
                    } else if (numberIndex == 2) {
                        temp1 = Operation.add(term1.getCoefficient(), Operation.negate(Operation.divide(Operation.multiply(term2.getCoefficient(), term4.getCoefficient()), firstRow.getCoefficient().clone())));
                        temp2 = Operation.add(term3.getCoefficient(), Operation.negate(Operation.divide(Operation.multiply(term2.getCoefficient(), term6.getCoefficient()), firstRow.getCoefficient().clone())));
                        temp3 = Operation.add(term7.getCoefficient(), Operation.negate(Operation.divide(Operation.multiply(term8.getCoefficient(), term4.getCoefficient()), firstRow.getCoefficient().clone())));
                        temp4 = Operation.add(term9.getCoefficient(), Operation.negate(Operation.divide(Operation.multiply(term8.getCoefficient(), term6.getCoefficient()), firstRow.getCoefficient().clone())));
                        temp5 = Operation.add(constant1, Operation.negate(Operation.divide(Operation.multiply(term2.getCoefficient(), constant2), firstRow.getCoefficient().clone())));
                        temp6 = Operation.add(constant3, Operation.negate(Operation.divide(Operation.multiply(term8.getCoefficient(), constant2), firstRow.getCoefficient().clone())));
                    } else {
                        temp1 = Operation.add(term1.getCoefficient(), Operation.negate(Operation.divide(Operation.multiply(term2.getCoefficient(), term7.getCoefficient()), firstRow.getCoefficient().clone())));
                        temp2 = Operation.add(term3.getCoefficient(), Operation.negate(Operation.divide(Operation.multiply(term2.getCoefficient(), term9.getCoefficient()), firstRow.getCoefficient().clone())));
                        temp3 = Operation.add(term4.getCoefficient(), Operation.negate(Operation.divide(Operation.multiply(term5.getCoefficient(), term7.getCoefficient()), firstRow.getCoefficient().clone())));
                        temp4 = Operation.add(term6.getCoefficient(), Operation.negate(Operation.divide(Operation.multiply(term5.getCoefficient(), term9.getCoefficient()), firstRow.getCoefficient().clone())));
                        temp5 = Operation.add(constant1, Operation.negate(Operation.divide(Operation.multiply(term2.getCoefficient(), constant3), firstRow.getCoefficient().clone())));
                        temp6 = Operation.add(constant2, Operation.negate(Operation.divide(Operation.multiply(term5.getCoefficient(), constant3), firstRow.getCoefficient().clone())));
                    }
                } else {
                    // Isolating z leaves x and y, so the helper keeps the default order of
                    // unknowns.
                    tempSolver.setLabels(notation.getXSymbol(), notation.getYSymbol(), null);
                    if (numberIndex == 1) {
                        temp1 = Operation.add(term4.getCoefficient(), Operation.negate(Operation.divide(Operation.multiply(term6.getCoefficient(), term1.getCoefficient()), firstRow.getCoefficient().clone())));
                        temp2 = Operation.add(term5.getCoefficient(), Operation.negate(Operation.divide(Operation.multiply(term6.getCoefficient(), term2.getCoefficient()), firstRow.getCoefficient().clone())));
                        temp3 = Operation.add(term7.getCoefficient(), Operation.negate(Operation.divide(Operation.multiply(term9.getCoefficient(), term1.getCoefficient()), firstRow.getCoefficient().clone())));
                        temp4 = Operation.add(term8.getCoefficient(), Operation.negate(Operation.divide(Operation.multiply(term9.getCoefficient(), term2.getCoefficient()), firstRow.getCoefficient().clone())));
                        temp5 = Operation.add(constant2, Operation.negate(Operation.divide(Operation.multiply(term6.getCoefficient(), constant1), firstRow.getCoefficient().clone())));
                        temp6 = Operation.add(constant3, Operation.negate(Operation.divide(Operation.multiply(term9.getCoefficient(), constant1), firstRow.getCoefficient().clone())));
                    } else if (numberIndex == 2) {
                        temp1 = Operation.add(term1.getCoefficient(), Operation.negate(Operation.divide(Operation.multiply(term3.getCoefficient(), term4.getCoefficient()), firstRow.getCoefficient().clone())));
                        temp2 = Operation.add(term2.getCoefficient(), Operation.negate(Operation.divide(Operation.multiply(term3.getCoefficient(), term5.getCoefficient()), firstRow.getCoefficient().clone())));
                        temp3 = Operation.add(term7.getCoefficient(), Operation.negate(Operation.divide(Operation.multiply(term9.getCoefficient(), term4.getCoefficient()), firstRow.getCoefficient().clone())));
                        temp4 = Operation.add(term8.getCoefficient(), Operation.negate(Operation.divide(Operation.multiply(term9.getCoefficient(), term5.getCoefficient()), firstRow.getCoefficient().clone())));
                        temp5 = Operation.add(constant1, Operation.negate(Operation.divide(Operation.multiply(term3.getCoefficient(), constant2), firstRow.getCoefficient().clone())));
                        temp6 = Operation.add(constant3, Operation.negate(Operation.divide(Operation.multiply(term9.getCoefficient(), constant2), firstRow.getCoefficient().clone())));
                    } else {
                        temp1 = Operation.add(term1.getCoefficient(), Operation.negate(Operation.divide(Operation.multiply(term3.getCoefficient(), term7.getCoefficient()), firstRow.getCoefficient().clone())));
                        temp2 = Operation.add(term2.getCoefficient(), Operation.negate(Operation.divide(Operation.multiply(term3.getCoefficient(), term8.getCoefficient()), firstRow.getCoefficient().clone())));
                        temp3 = Operation.add(term4.getCoefficient(), Operation.negate(Operation.divide(Operation.multiply(term6.getCoefficient(), term7.getCoefficient()), firstRow.getCoefficient().clone())));
                        temp4 = Operation.add(term5.getCoefficient(), Operation.negate(Operation.divide(Operation.multiply(term6.getCoefficient(), term8.getCoefficient()), firstRow.getCoefficient().clone())));
                        temp5 = Operation.add(constant1, Operation.negate(Operation.divide(Operation.multiply(term3.getCoefficient(), constant3), firstRow.getCoefficient().clone())));
                        temp6 = Operation.add(constant2, Operation.negate(Operation.divide(Operation.multiply(term6.getCoefficient(), constant3), firstRow.getCoefficient().clone())));
                    }
                }

                // The order fixes the helper's layout: temp1 and temp2 form its first equation
                // with constant temp5, and temp3 and temp4 its second with constant temp6.
                tempSolver.setResult(Slot.CoefficientX1.ordinal(), temp1);
                tempSolver.setResult(Slot.CoefficientY1.ordinal(), temp2);
                tempSolver.setResult(Slot.CoefficientX2.ordinal(), temp3);
                tempSolver.setResult(Slot.CoefficientY2.ordinal(), temp4);
                tempSolver.setResult(Slot.Constant1.ordinal(), temp5);
                tempSolver.setResult(Slot.Constant2.ordinal(), temp6);

                // answer is the chosen row's constant minus mainOperand, which is the isolated
                // term's right side. Example: x + y + 2z = 8 with z chosen gives 8 - (x + y).
                Expression answer = Operation.add(getConstant((short) numberIndex), Operation.negate(mainOperand));

                // The transformation step goes into the chosen row's position of the system, and
                // the other two rows are shown unchanged.
                if (!negative) {
                    if (numberIndex == 1) {
                        block.addStep(new Step(notation.system3(notation.transformation(firstRow.toExpression(), answer, firstRow.getCoefficient(), Operation.OperationType.Division).getText(), notation.equation(expression2.toStrings(), constant2.toStrings()), notation.equation(expression3.toStrings(), constant3.toStrings()))));
                    } else if (numberIndex == 2) {
                        block.addStep(new Step(notation.system3(notation.equation(expression1.toStrings(), constant1.toStrings()), notation.transformation(firstRow.toExpression(), answer, firstRow.getCoefficient(), Operation.OperationType.Division).getText(), notation.equation(expression3.toStrings(), constant3.toStrings()))));
                    } else {
                        block.addStep(new Step(notation.system3(notation.equation(expression1.toStrings(), constant1.toStrings()), notation.equation(expression2.toStrings(), constant2.toStrings()), notation.transformation(firstRow.toExpression(), answer, firstRow.getCoefficient(), Operation.OperationType.Division).getText())));
                    }
                }

                // Unless the coefficient is 1, the right side is divided by it and simplified.
                // Example: 2z = 8 - x - y becomes z = (8 - x - y)/2.
                if (!MathUtils.equal(firstRow.value(), 1)) {
                    Operation operation = new Operation(answer, Operation.OperationType.Division);
                    operation.append(firstRow.getCoefficient().clone());
                    operation.simplify();

                    if (numberIndex == 1) {
                        block.addStep(new Step(notation.system3(notation.equation(firstRow.getSymbol(), operation.toStrings()), notation.equation(expression2.toStrings(), constant2.toStrings()), notation.equation(expression3.toStrings(), constant3.toStrings()))));
                    } else if (numberIndex == 2) {
                        block.addStep(new Step(notation.system3(notation.equation(expression1.toStrings(), constant1.toStrings()), notation.equation(firstRow.getSymbol(), operation.toStrings()), notation.equation(expression3.toStrings(), constant3.toStrings()))));
                    } else {
                        block.addStep(new Step(notation.system3(notation.equation(expression1.toStrings(), constant1.toStrings()), notation.equation(expression2.toStrings(), constant2.toStrings()), notation.equation(firstRow.getSymbol(), operation.toStrings()))));
                    }
                    // answer is replaced by the divided form, so both the substitution and the
                    // later back-substitution use the isolated unknown.
                    answer = operation;
                }

                // The isolated unknown is substituted into the two other rows; each pair is shown
                // as substituted and then again after simplify.
                if (numberIndex == 1) {
                    expression2.substitute(firstRow.getSymbol()[0], answer);
                    expression3.substitute(firstRow.getSymbol()[0], answer);
                    block.addStep(new Step(notation.system2(notation.equation(expression2.toStrings(), constant2.toStrings()), notation.equation(expression3.toStrings(), constant3.toStrings()))));
                    // Simplifying after the first display keeps the unsimplified substitution
                    // visible as its own step.
                    expression2.simplify();
                    expression3.simplify();
                    block.addStep(new Step(notation.system2(notation.equation(expression2.toStrings(), constant2.toStrings()), notation.equation(expression3.toStrings(), constant3.toStrings()))));
                } else if (numberIndex == 2) {
                    expression1.substitute(firstRow.getSymbol()[0], answer);
                    expression3.substitute(firstRow.getSymbol()[0], answer);
                    block.addStep(new Step(notation.system2(notation.equation(expression1.toStrings(), constant1.toStrings()), notation.equation(expression3.toStrings(), constant3.toStrings()))));
                    expression1.simplify();
                    expression3.simplify();
                    block.addStep(new Step(notation.system2(notation.equation(expression1.toStrings(), constant1.toStrings()), notation.equation(expression3.toStrings(), constant3.toStrings()))));
                } else {
                    expression1.substitute(firstRow.getSymbol()[0], answer);
                    expression2.substitute(firstRow.getSymbol()[0], answer);
                    block.addStep(new Step(notation.system2(notation.equation(expression1.toStrings(), constant1.toStrings()), notation.equation(expression2.toStrings(), constant2.toStrings()))));
                    expression1.simplify();
                    expression2.simplify();
                    block.addStep(new Step(notation.system2(notation.equation(expression1.toStrings(), constant1.toStrings()), notation.equation(expression2.toStrings(), constant2.toStrings()))));
                }

                // Runs the helper's own pipeline; its computeDeterminants2 fills the helper's
                // results, and its solvers fill its method sections.
                tempSolver.recalculate();
                Section localBlock = null;
                // When all four reduced coefficients are nonzero, the helper's
                // opposite-coefficients steps are embedded; otherwise its substitution steps,
                // which handle a row with a single unknown.
                if (!MathUtils.equal(tempSolver.getCoefX1().getValue(), 0) && !MathUtils.equal(tempSolver.getCoefX2().getValue(), 0) && !MathUtils.equal(tempSolver.getCoefY1().getValue(), 0) && !MathUtils.equal(tempSolver.getCoefY2().getValue(), 0)) {
                    localBlock = tempSolver.getCalculations(Method.ByOpposite.getCode());
                } else {
                    localBlock = tempSolver.getCalculations(Method.BySubstitution.getCode());
                }
                // The helper's section is appended only if it exists and holds at least one step.
                if (localBlock != null && localBlock.getStepCount() > 0) {
                    appendBlockFiltered(methodId, localBlock, 0, true);
                }

                // Back-substitution uses this system's own results from computeDeterminants3, not
                // the helper's.
                if (hasAllResults()) {
                    Expression finalResult = null;
                    if (firstRow.isX()) {
                        // The two other unknowns are replaced by their values in answer. Example:
                        // z = (8 - x - y)/2 with x = 1 and y = 3 gives (8 - 1 - 3)/2.
                        finalResult = answer.substitute(term2.getVariableName(), this.resultY).substitute(term3.getVariableName(), this.resultZ);
                    } else if (firstRow.isY()) {
                        finalResult = answer.substitute(term1.getVariableName(), this.resultX).substitute(term3.getVariableName(), this.resultZ);
                    } else {
                        finalResult = answer.substitute(term1.getVariableName(), this.resultX).substitute(term2.getVariableName(), this.resultY);
                    }

                    // The substituted form is shown only when mainOperand is not zero; for a
                    // single-unknown row answer holds no unknowns, and the step would repeat the
                    // value.
                    if (!MathUtils.equal(mainOperand.getValue(), 0)) {
                        block.addStep(new Step(notation.equation(firstRow.getSymbol(), finalResult.toStrings())));
                    }
                    // The final value shown is the stored result for the isolated unknown.
                    block.addStep(new Step(notation.equation(firstRow.getSymbol(), (firstRow.isX() ? this.resultX : (firstRow.isY() ? this.resultY : this.resultZ)).toStrings())));
                }
            }

            // Any missing result ends with a verdict: all three unknown determinants zero gives
            // infinitely many solutions, anything else gives none.
            if (!hasAllResults()) {
                if (MathUtils.equal(determinantX.getValue(), 0) && MathUtils.equal(determinantY.getValue(), 0) && MathUtils.equal(determinantZ.getValue(), 0)) {
                    block.addStep(new Step(new String[]{Strings.translate("Nieskończenie wiele rozwiązań")}, 0, 1));
                } else {
                    block.addStep(new Step(new String[]{Strings.translate("Brak rozwiązań")}, 0, 1));
                }
            }
            // Closes the section opened by beginCalc for the Mixed code.
            endCalc(methodId);
        }
    }

    /**
     * Writes the determinant method for three unknowns by formatting values that
     * computeDeterminants3 already stored; nothing here computes a determinant.
     */
    public void solveByDeterminants3() {
        if (hasError()) {
            int methodId = Method.ByDeterminants.getCode();
            beginCalc(methodId);
            Section block = getCalculations(methodId);

            // The Terms are only used to fetch coefficients and to build the displayed equations.
            Term term1 = new Term(Slot.CoefficientX1, coefX1, notation.getXSymbol());
            Term term2 = new Term(Slot.CoefficientY1, coefY1, notation.getYSymbol());
            Term term3 = new Term(Slot.CoefficientZ1, coefZ1, notation.getZSymbol());

            Term term4 = new Term(Slot.CoefficientX2, coefX2, notation.getXSymbol());
            Term term5 = new Term(Slot.CoefficientY2, coefY2, notation.getYSymbol());
            Term term6 = new Term(Slot.CoefficientZ2, coefZ2, notation.getZSymbol());

            Term term7 = new Term(Slot.CoefficientX3, coefX3, notation.getXSymbol());
            Term term8 = new Term(Slot.CoefficientY3, coefY3, notation.getYSymbol());
            Term term9 = new Term(Slot.CoefficientZ3, coefZ3, notation.getZSymbol());

            // The three left sides are built as sums of terms so the opening step shows the system
            // in the notation's symbols.
            Expression expression1 = Operation.addThree(term1.toExpression(), term2.toExpression(), term3.toExpression());
            Expression expression2 = Operation.addThree(term4.toExpression(), term5.toExpression(), term6.toExpression());
            Expression expression3 = Operation.addThree(term7.toExpression(), term8.toExpression(), term9.toExpression());
            block.addStep(new Step(notation.system3(notation.equation(expression1.toStrings(), constant1.toStrings()), notation.equation(expression2.toStrings(), constant2.toStrings()), notation.equation(expression3.toStrings(), constant3.toStrings()))));

            //Determinant główny
            block.addStep(new Step(notation.determinant3(Notation.Part.Main.ordinal(), term1.getCoefficient(), term2.getCoefficient(), term3.getCoefficient(), term4.getCoefficient(), term5.getCoefficient(), term6.getCoefficient(), term7.getCoefficient(), term8.getCoefficient(), term9.getCoefficient())));
            // Each determinant is shown as a matrix, then expanded, then equal to its stored
            // value; the three steps for the main determinant come first.
            block.addStep(new Step(notation.determinant3Expansion(Notation.Part.Main.ordinal(), term1.getCoefficient(), term2.getCoefficient(), term3.getCoefficient(), term4.getCoefficient(), term5.getCoefficient(), term6.getCoefficient(), term7.getCoefficient(), term8.getCoefficient(), term9.getCoefficient())));
            block.addStep(new Step(notation.equation(notation.determinantSymbol(Notation.Part.Main.ordinal()), determinant.toStrings())));

            //Wyznacznik niewiadomej X
            block.addStep(new Step(notation.determinant3(Notation.Part.X.ordinal(), constant1, term2.getCoefficient(), term3.getCoefficient(), constant2, term5.getCoefficient(), term6.getCoefficient(), constant3, term8.getCoefficient(), term9.getCoefficient())));
            // For the x determinant the constants replace the first column in both the matrix and
            // its expansion.
            block.addStep(new Step(notation.determinant3Expansion(Notation.Part.X.ordinal(), constant1, term2.getCoefficient(), term3.getCoefficient(), constant2, term5.getCoefficient(), term6.getCoefficient(), constant3, term8.getCoefficient(), term9.getCoefficient())));
            block.addStep(new Step(notation.equation(notation.determinantSymbol(Notation.Part.X.ordinal()), determinantX.toStrings())));

            //Wyznacznik niewiadomej Y
            block.addStep(new Step(notation.determinant3(Notation.Part.Y.ordinal(), term1.getCoefficient(), constant1, term3.getCoefficient(), term4.getCoefficient(), constant2, term6.getCoefficient(), term7.getCoefficient(), constant3, term9.getCoefficient())));
            // For the y determinant the constants replace the second column.
            block.addStep(new Step(notation.determinant3Expansion(Notation.Part.Y.ordinal(), term1.getCoefficient(), constant1, term3.getCoefficient(), term4.getCoefficient(), constant2, term6.getCoefficient(), term7.getCoefficient(), constant3, term9.getCoefficient())));
            block.addStep(new Step(notation.equation(notation.determinantSymbol(Notation.Part.Y.ordinal()), determinantY.toStrings())));

            //Wyznacznik niewiadomej Z
            block.addStep(new Step(notation.determinant3(Notation.Part.Z.ordinal(), term1.getCoefficient(), term2.getCoefficient(), constant1, term4.getCoefficient(), term5.getCoefficient(), constant2, term7.getCoefficient(), term8.getCoefficient(), constant3)));
            // For the z determinant the constants replace the third column.
            block.addStep(new Step(notation.determinant3Expansion(Notation.Part.Z.ordinal(), term1.getCoefficient(), term2.getCoefficient(), constant1, term4.getCoefficient(), term5.getCoefficient(), constant2, term7.getCoefficient(), term8.getCoefficient(), constant3)));
            block.addStep(new Step(notation.equation(notation.determinantSymbol(Notation.Part.Z.ordinal()), determinantZ.toStrings())));

            // With a zero main determinant, all three unknown determinants zero gives the
            // infinitely-many condition and verdict; anything else gives the no-solution pair.
            if (MathUtils.equal(determinant.getValue(), 0)) {
                if (MathUtils.equal(determinantX.getValue(), 0) && MathUtils.equal(determinantY.getValue(), 0) && MathUtils.equal(determinantZ.getValue(), 0)) {
                    block.addStep(new Step(notation.infiniteSolutionsCondition(threeVariables)));
                    block.addStep(new Step(new String[]{Strings.translate("Nieskończenie wiele rozwiązań")}, 0, 1));
                } else {
                    block.addStep(new Step(notation.noSolutionCondition(threeVariables)));
                    block.addStep(new Step(new String[]{Strings.translate("Brak rozwiązań")}, 0, 1));
                }
            } else {
                block.addStep(new Step(notation.resultFormula(Slot.ResultX.ordinal())));
                // For each unknown the formula is shown, then the substituted determinants, then
                // the simplified value.
                Step step = new Step(notation.resultSubstitution(Slot.ResultX.ordinal(), determinantX, determinant));
                block.addStep(step);
                step = new Step(notation.equation(notation.getXSymbol(), resultX.toStrings()));
                // The value step is added only if it differs from the last step, so a quotient
                // that is already reduced is not shown twice.
                if (!step.equals(block.getStep(block.getStepCount() - 1))) {
                    block.addStep(step);
                }

                block.addStep(new Step(notation.resultFormula(Slot.ResultY.ordinal())));
                block.addStep(new Step(notation.resultSubstitution(Slot.ResultY.ordinal(), determinantY, determinant)));
                step = new Step(notation.equation(notation.getYSymbol(), resultY.toStrings()));
                if (!step.equals(block.getStep(block.getStepCount() - 1))) {
                    block.addStep(step);
                }

                block.addStep(new Step(notation.resultFormula(Slot.ResultZ.ordinal())));
                block.addStep(new Step(notation.resultSubstitution(Slot.ResultZ.ordinal(), determinantZ, determinant)));
                step = new Step(notation.equation(notation.getZSymbol(), resultZ.toStrings()));
                if (!step.equals(block.getStep(block.getStepCount() - 1))) {
                    block.addStep(step);
                }
            }
            endCalc(methodId);
        }
    }

    /**
     * Computes the 2x2 determinants: main x1*y2 - x2*y1, x determinant c1*y2 - c2*y1, y
     * determinant x1*c2 - x2*c1. Example: 2x + y = 5 and x - y = 1 give main -3, x determinant -6
     * and y determinant -3, so x = 2 and y = 1.
     */
    public void computeDeterminants2() {
        if (hasError()) {
            // Each determinant is one product plus the negated cross product, then simplified in
            // place.
            determinantX = Operation.multiply(constant1, coefY2);
            determinantX = Operation.add(determinantX, Operation.negate(Operation.multiply(constant2, coefY1)));
            determinantX.simplify();

            determinantY = Operation.multiply(coefX1, constant2);
            determinantY = Operation.add(determinantY, Operation.negate(Operation.multiply(coefX2, constant1)));
            determinantY.simplify();

            // The main determinant is built as y2*x1, the same value as x1*y2.
            determinant = Operation.multiply(coefY2, coefX1);
            determinant = Operation.add(determinant, Operation.negate(Operation.multiply(coefX2, coefY1)));
            determinant.simplify();

            // A zero main determinant clears both results so hasAllResults reports false.
            if (MathUtils.equal(determinant.getValue(), 0)) {
                resultX = null;
                resultY = null;
            } else {
                // Results divide clones of the determinants and are then simplified, like the
                // three-unknown case.
                resultX = new Operation(determinantX.clone(), Operation.OperationType.Division);
                ((Operation) resultX).append(determinant.clone());
                resultX.simplify();
                resultY = new Operation(determinantY.clone(), Operation.OperationType.Division);
                ((Operation) resultY).append(determinant.clone());
                resultY.simplify();
            }
        }
    }

    /**
     * Writes the determinant method for two unknowns from the values stored by
     * computeDeterminants2.
     */
    public void solveByDeterminants2() {
        if (hasError()) {
            int methodId = Method.ByDeterminants.getCode();
            beginCalc(methodId);
            Section block = getCalculations(methodId);

            Term term1 = new Term();
            Term term2 = new Term();
            Term term3 = new Term();
            Term term4 = new Term();
            // initTerms ties the four Terms to x1, y1, x2 and y2 with their symbols.
            initTerms(term1, term2, term3, term4);

            // The two left sides are built from the Terms; the constants are shown unchanged on
            // the right.
            Expression expression1 = Operation.add(term1.toExpression(), term2.toExpression());
            Expression expression2 = Operation.add(term3.toExpression(), term4.toExpression());
            block.addStep(new Step(notation.system2(notation.equation(expression1.toStrings(), constant1.toStrings()), notation.equation(expression2.toStrings(), constant2.toStrings()))));

            //Determinant główny
            block.addStep(new Step(notation.determinant2(Notation.Part.Main.ordinal(), term1.getCoefficient(), term2.getCoefficient(), term3.getCoefficient(), term4.getCoefficient())));
            // Matrix, expansion and value for the main determinant; the x and y determinants
            // repeat the pattern with the constants in their column.
            block.addStep(new Step(notation.determinant2Expansion(Notation.Part.Main.ordinal(), term1.getCoefficient(), term2.getCoefficient(), term3.getCoefficient(), term4.getCoefficient())));
            block.addStep(new Step(notation.equation(notation.determinantSymbol(Notation.Part.Main.ordinal()), determinant.toStrings())));

            //Wyznacznik niewiadomej X
            block.addStep(new Step(notation.determinant2(Notation.Part.X.ordinal(), constant1, term2.getCoefficient(), constant2, term4.getCoefficient())));
            // The x determinant puts constant1 and constant2 in the first column.
            block.addStep(new Step(notation.determinant2Expansion(Notation.Part.X.ordinal(), constant1, term2.getCoefficient(), constant2, term4.getCoefficient())));
            block.addStep(new Step(notation.equation(notation.determinantSymbol(Notation.Part.X.ordinal()), determinantX.toStrings())));

            //Wyznacznik niewiadomej Y
            block.addStep(new Step(notation.determinant2(Notation.Part.Y.ordinal(), term1.getCoefficient(), constant1, term3.getCoefficient(), constant2)));
            // The y determinant puts the constants in the second column.
            block.addStep(new Step(notation.determinant2Expansion(Notation.Part.Y.ordinal(), term1.getCoefficient(), constant1, term3.getCoefficient(), constant2)));
            block.addStep(new Step(notation.equation(notation.determinantSymbol(Notation.Part.Y.ordinal()), determinantY.toStrings())));

            // The degenerate branch passes threeVariables, which is false on this path, so the
            // two-unknown conditions are shown.
            if (MathUtils.equal(determinant.getValue(), 0)) {
                if (MathUtils.equal(determinantX.getValue(), 0) && MathUtils.equal(determinantY.getValue(), 0)) {
                    block.addStep(new Step(notation.infiniteSolutionsCondition(threeVariables)));
                    block.addStep(new Step(new String[]{Strings.translate("Nieskończenie wiele rozwiązań")}, 0, 1));
                } else {
                    block.addStep(new Step(notation.noSolutionCondition(threeVariables)));
                    block.addStep(new Step(new String[]{Strings.translate("Brak rozwiązań")}, 0, 1));
                }
            } else {
                //Niewiadoma X
                block.addStep(new Step(notation.resultFormula(Slot.ResultX.ordinal())));
                // The substitution step is kept in step so the next line can compare the
                // simplified equation with it.
                Step step = new Step(notation.resultSubstitution(Slot.ResultX.ordinal(), determinantX, determinant));
                block.addStep(step);
                step = new Step(notation.equation(notation.getXSymbol(), resultX.toStrings()));
                // The simplified value is skipped when it equals the substitution step just added.
                if (!step.equals(block.getStep(block.getStepCount() - 1))) {
                    block.addStep(step);
                }

                //Niewiadoma Y
                block.addStep(new Step(notation.resultFormula(Slot.ResultY.ordinal())));
                block.addStep(new Step(notation.resultSubstitution(Slot.ResultY.ordinal(), determinantY, determinant)));
                step = new Step(notation.equation(notation.getYSymbol(), resultY.toStrings()));
                if (!step.equals(block.getStep(block.getStepCount() - 1))) {
                    block.addStep(step);
                }
            }
            endCalc(methodId);
        }
    }

    /**
     * Slope of equation 1 written as y = -(x1/y1)x + c1/y1; NaN when a coefficient is missing or
     * y1 is zero (a vertical line). Example: 2x + y = 5 gives -2.
     */
    public double getSlope1() {
        // Uses the plain double values, so fractional coefficients give a rounded slope.
        if (coefX1 == null || coefY1 == null || MathUtils.equal(coefY1.getValue(), 0)) {
            return Double.NaN;
        } else {
            return -coefX1.getValue() / coefY1.getValue();
        }
    }

    /**
     * Same as getSlope1 for equation 2.
     */
    public double getSlope2() {
        if (coefX2 == null || coefY2 == null || MathUtils.equal(coefY2.getValue(), 0)) {
            return Double.NaN;
        } else {
            return -coefX2.getValue() / coefY2.getValue();
        }
    }

    /**
     * For equation 1 returns c1/y1, the y-intercept, when y1 is nonzero; for a vertical line
     * returns c1/x1, the x position; NaN when neither exists. A null y1 gives NaN even if x1 is
     * set.
     */
    public double getRatio1() {
        if (constant1 == null || coefY1 == null) {
            return Double.NaN;
        }
        // Example: 2x + 4y = 8 gives 8/4 = 2, and x = 3 entered as 1x + 0y = 3 gives 3.
        if (!MathUtils.equal(coefY1.getValue(), 0)) {
            return constant1.getValue() / coefY1.getValue();
        } else if (coefX1 == null || MathUtils.equal(coefX1.getValue(), 0)) {
            return Double.NaN;
        } else {
            return constant1.getValue() / coefX1.getValue();
        }
    }

    /**
     * Same as getRatio1 for equation 2.
     */
    public double getRatio2() {
        if (constant2 == null || coefY2 == null) {
            return Double.NaN;
        }

        if (!MathUtils.equal(coefY2.getValue(), 0)) {
            return constant2.getValue() / coefY2.getValue();
        } else if (coefX2 == null || MathUtils.equal(coefX2.getValue(), 0)) {
            return Double.NaN;
        } else {
            return constant2.getValue() / coefX2.getValue();
        }
    }

    /**
     * Solves two equations by opposite coefficients: factor1 and factor2 scale equations 1 and 2,
     * null meaning unchanged, so one unknown's coefficients cancel when the equations are added,
     * and the other unknown remains. The displayed values come from resultX and resultY, so
     * computeDeterminants2 must have run first.
     */
    public void solveByOpposite() {
        if (hasError()) {
            int methodId = Method.ByOpposite.getCode();
            beginCalc(methodId);
            Section block = getCalculations(methodId);

            Term term1 = new Term();
            Term term2 = new Term();
            Term term3 = new Term();
            Term term4 = new Term();
            initTerms(term1, term2, term3, term4);

            // factor1 mnoży pierwsze równanie, factor2 drugie; chooseFirst - eliminujemy x i wyznaczamy y
            Expression factor1 = null, factor2 = null;
            // skip marks an unknown that is absent from both equations; then no elimination is
            // shown, only the system and the verdict.
            boolean skip = false;
            boolean chooseFirst = true;
            // The tests run from cheapest to most general: already opposite, equal, integer ratio,
            // then scaling by the least common multiple or by the coefficients themselves.
            if ((MathUtils.equal(term1.value(), 0) && MathUtils.equal(term3.value(), 0)) || (MathUtils.equal(term2.value(), 0) && MathUtils.equal(term4.value(), 0))) {
                skip = true;
            } else if (MathUtils.equal(term1.value(), -term3.value())) {
                chooseFirst = true;
            } else if (MathUtils.equal(term2.value(), -term4.value())) {
                chooseFirst = false;
            } else if (MathUtils.equal(term1.value(), term3.value())) {
                // MathUtils.isGreater compares the y values only to choose which equation gets the
                // factor built from -1.
                if (MathUtils.isGreater(term2.value(), term4.value())) {
                    factor2 = new Angle(-1L);
                } else {
                    factor1 = new Angle(-1L);
                }
                chooseFirst = true;
            } else if (MathUtils.equal(term2.value(), term4.value())) {
                if (MathUtils.isGreater(term1.value(), term3.value())) {
                    factor2 = new Angle(-1L);
                } else {
                    factor1 = new Angle(-1L);
                }
                chooseFirst = false;
            } else if ((MathUtils.isInteger(term1.value() / term3.value()) && !MathUtils.equal(term1.value() / term3.value(), 0))
                    || (MathUtils.isInteger(term3.value() / term1.value()) && !MathUtils.equal(term3.value() / term1.value(), 0))
                    || (MathUtils.isInteger(term2.value() / term4.value()) && !MathUtils.equal(term2.value() / term4.value(), 0))
                    || (MathUtils.isInteger(term4.value() / term2.value()) && !MathUtils.equal(term4.value() / term2.value(), 0))) {
                // f1 is x1/x3 when that is a nonzero integer (negative false, so equation 2 is
                // scaled), otherwise x3/x1 (negative true, so equation 1 is scaled).
                double f1 = term1.value() / term3.value();
                boolean negative;
                // A ratio of zero is excluded because scaling by zero would remove the equation
                // instead of cancelling a term.
                if (MathUtils.isInteger(f1) && !MathUtils.equal(f1, 0)) {
                    negative = false;
                } else {
                    f1 = term3.value() / term1.value();
                    negative = true;
                }
                // f2 is y1/y2; when it is a nonzero integer, x is eliminated if |f1| <= |f2| and
                // f1 is an integer, otherwise y is eliminated with equation 2 scaled.
                double f2 = term2.value() / term4.value();
                if (MathUtils.isInteger(f2) && !MathUtils.equal(f2, 0)) {
                    // Example: x coefficients 4 and 2 and y coefficients 1 and 3 give f1 = 2;
                    // y1/y2 = 1/3 is not an integer, so the other branch runs.
                    if (!(Math.abs(f1) > Math.abs(f2)) && MathUtils.isInteger(f1)) {
                        f2 = f1;
                        chooseFirst = true;
                    } else {
                        negative = false;
                        chooseFirst = false;
                    }
                } else {
                    // Here f2 becomes y2/y1. Example: 4x + y and 2x + 3y give f2 = 3, and |2| <=
                    // |3| keeps f1, so equation 2 is scaled by -2 and adding gives -5y. Example:
                    // 2x + 2y and 3x + 4y give f1 = 1.5 and f2 = 2, so equation 1 is scaled by -2
                    // and y cancels.
                    f2 = term4.value() / term2.value();
                    // The ratio for x is kept when f2 is unusable or no larger in magnitude while
                    // f1 is an integer; && binds tighter than ||, so the last two tests form one
                    // condition.
                    if (!MathUtils.isInteger(f2) || MathUtils.equal(f2, 0) || !(Math.abs(f1) > Math.abs(f2)) && MathUtils.isInteger(f1)) {
                        f2 = f1;
                        chooseFirst = true;
                    } else {
                        negative = true;
                        chooseFirst = false;
                    }
                }

                // The factor is minus the rounded ratio, and negative decides whether it lands on
                // equation 1 or 2, so the two coefficients cancel on addition.
                if (negative) {
                    factor1 = new Angle(-Math.round(f2));
                } else {
                    factor2 = new Angle(-Math.round(f2));
                }
            } else if ((!MathUtils.isInteger(term1.value()) || !MathUtils.isInteger(term3.value()) || MathUtils.equal(term1.value(), 0) || MathUtils.equal(term3.value(), 0))
                    && (!MathUtils.isInteger(term2.value()) || !MathUtils.isInteger(term4.value()) || MathUtils.equal(term2.value(), 0) || MathUtils.equal(term4.value(), 0))) {
                // Reached when neither unknown has two nonzero integer coefficients. Rational
                // nonzero x coefficients are scaled with multipliers built from the lcm and gcd of
                // the numerators and the lcm of the denominators.
                if (Operation.isRational(term1.getCoefficient()) && Operation.isRational(term3.getCoefficient()) && !MathUtils.equal(term1.value(), 0) && !MathUtils.equal(term3.value(), 0)) {
                    Expression number1 = Operation.asNumber(term1.getCoefficient());
                    Expression number2 = Operation.asNumber(term3.getCoefficient());
                    if (number1 == null || number2 == null) {
                        return;
                    }
                    Angle fraction1 = (Angle) number1;
                    Angle fraction2 = (Angle) number2;
                    // The numerators and denominators come from the rational form each Angle
                    // returns through toFraction.
                    long lcmNumerators = MathUtils.lcm(fraction1.toFraction().getNumerator(), fraction2.toFraction().getNumerator());
                    long gcdNumerators = MathUtils.gcd(fraction1.toFraction().getNumerator(), fraction2.toFraction().getNumerator());
                    long scale1 = Math.abs(lcmNumerators / fraction1.toFraction().getNumerator() * gcdNumerators);
                    long scale2 = Math.abs(lcmNumerators / fraction2.toFraction().getNumerator() * gcdNumerators);
                    long lcmDenominators = MathUtils.lcm(fraction1.toFraction().getDenominator(), fraction2.toFraction().getDenominator());
                    long multiplier1 = scale2 * Math.abs(lcmDenominators / fraction1.toFraction().getDenominator());
                    long multiplier2 = scale1 * Math.abs(lcmDenominators / fraction2.toFraction().getDenominator());
                    factor1 = new Angle(multiplier1);
                    // Equal signs make factor2 negative, and opposite signs keep it positive.
                    if (Math.signum(term1.value()) == Math.signum(term3.value())) {
                        factor2 = new Angle(-multiplier2);
                    } else {
                        factor2 = new Angle(multiplier2);
                    }
                    chooseFirst = true;
                } else if (Operation.isRational(term2.getCoefficient()) && Operation.isRational(term4.getCoefficient()) && !MathUtils.equal(term2.value(), 0) && !MathUtils.equal(term4.value(), 0)) {
                    Expression number1 = Operation.asNumber(term2.getCoefficient());
                    Expression number2 = Operation.asNumber(term4.getCoefficient());
                    if (number1 == null || number2 == null) {
                        return;
                    }
                    Angle fraction1 = (Angle) number1;
                    Angle fraction2 = (Angle) number2;
                    long lcmNumerators = MathUtils.lcm(fraction1.toFraction().getNumerator(), fraction2.toFraction().getNumerator());
                    long gcdNumerators = MathUtils.gcd(fraction1.toFraction().getNumerator(), fraction2.toFraction().getNumerator());
                    long scale1 = Math.abs(lcmNumerators / fraction1.toFraction().getNumerator() * gcdNumerators);
                    long scale2 = Math.abs(lcmNumerators / fraction2.toFraction().getNumerator() * gcdNumerators);
                    long lcmDenominators = MathUtils.lcm(fraction1.toFraction().getDenominator(), fraction2.toFraction().getDenominator());
                    long multiplier1 = scale2 * Math.abs(lcmDenominators / fraction1.toFraction().getDenominator());
                    long multiplier2 = scale1 * Math.abs(lcmDenominators / fraction2.toFraction().getDenominator());
                    factor1 = new Angle(multiplier1);
                    factor2 = Math.signum(term2.value()) == Math.signum(term4.value()) ? new Angle(-multiplier2) : new Angle(multiplier2);
                    chooseFirst = false;
                } else if (!MathUtils.equal(term1.value(), 0) && !MathUtils.equal(term3.value(), 0)) {
                    factor1 = term3.getCoefficient().clone();
                    if (Math.signum(term1.value()) == Math.signum(term3.value())) {
                        factor2 = Operation.negate(term1.getCoefficient());
                    } else {
                        factor2 = term1.getCoefficient().clone();
                    }
                    chooseFirst = true;
                } else {
                    factor1 = term4.getCoefficient().clone();
                    if (Math.signum(term2.value()) == Math.signum(term4.value())) {
                        factor2 = Operation.negate(term2.getCoefficient());
                    } else {
                        factor2 = term2.getCoefficient().clone();
                    }
                    chooseFirst = false;
                }
            } else {
                // Both unknowns are scaled to their least common multiple where the pair is
                // integer and nonzero; a pair that does not qualify leaves its multipliers at 0.
                // Example: x coefficients 4 and 6 give lcm 12 and multipliers 3 and 2.
                long bx = 0, by = 0;
                // Math.round turns the integer-valued doubles into longs for MathUtils.lcm.
                if (MathUtils.isInteger(term1.value()) && MathUtils.isInteger(term3.value()) && !MathUtils.equal(term1.value(), 0) && !MathUtils.equal(term3.value(), 0)) {
                    long multiple = MathUtils.lcm(Math.round(term1.value()), Math.round(term3.value()));
                    bx = Math.abs(multiple / Math.round(term1.value()));
                    by = Math.abs(multiple / Math.round(term3.value()));
                }
                // Example: y coefficients 3 and 5 give lcm 15 and multipliers 5 and 3.
                long fx = 0, fy = 0;
                if (MathUtils.isInteger(term2.value()) && MathUtils.isInteger(term4.value()) && !MathUtils.equal(term2.value(), 0) && !MathUtils.equal(term4.value(), 0)) {
                    long multiple = MathUtils.lcm(Math.round(term2.value()), Math.round(term4.value()));
                    fx = Math.abs(multiple / Math.round(term2.value()));
                    fy = Math.abs(multiple / Math.round(term4.value()));
                }

                // y is eliminated when its pair qualifies and its larger multiplier is smaller
                // than x's, or when the x pair does not qualify; the condition parses as (max test
                // && fx != 0) || bx == 0. With 4, 6 and 3, 5, max 3 is not above max 5, so x is
                // eliminated with factors 3 and -2.
                if (Math.max(bx, by) > Math.max(fx, fy) && fx != 0 || bx == 0) {
                    factor1 = new Angle(fx);
                    factor2 = Math.signum(term2.value()) == Math.signum(term4.value()) ? new Angle(-fy) : new Angle(fy);
                    chooseFirst = false;
                } else {
                    factor1 = new Angle(bx);
                    factor2 = Math.signum(term1.value()) == Math.signum(term3.value()) ? new Angle(-by) : new Angle(by);
                    chooseFirst = true;
                }
            }

            // The unscaled left sides are built here and replaced below if factors apply.
            Expression expression1 = Operation.add(term1.toExpression(), term2.toExpression());
            Expression expression2 = Operation.add(term3.toExpression(), term4.toExpression());

            // The last flag is true only when the equations are added as they stand, with no skip
            // and no factors.
            block.addStep(new Step(notation.additionSystem(notation.equation(expression1.toStrings(), constant1.toStrings()), notation.equation(expression2.toStrings(), constant2.toStrings()), !skip && factor1 == null && factor2 == null)));

            // Elimination steps are written only when both unknowns appear somewhere.
            if (!skip) {
                // The local constant2 shadows the field, so the scaled constant of equation 2 is
                // tracked while the field keeps the entered value; mainOperand tracks equation 1's
                // constant.
                Expression mainOperand = constant1, constant2 = this.constant2;

                // With at least one factor, the scaling is shown and then the scaled system is
                // shown ready for addition.
                if (factor1 != null || factor2 != null) {
                    // A null factor is passed to transformation for an equation that stays
                    // unchanged.
                    block.addStep(new Step(notation.system2(notation.transformation(expression1, mainOperand, factor1, Operation.OperationType.Multiplication).getText(),
                            notation.transformation(expression2, this.constant2, factor2, Operation.OperationType.Multiplication).getText())));

                    if (factor1 != null) {
                        // Scaling multiplies the whole equation and its constant; in the Terms
                        // only the coefficient of the unknown that survives is scaled (y when
                        // chooseFirst, x otherwise), since those coefficients are summed next.
                        expression1 = Operation.multiply(expression1, factor1);
                        mainOperand = Operation.multiply(mainOperand, factor1);
                        if (chooseFirst) {
                            term2.setCoefficient(Operation.multiply(term2.getCoefficient(), factor1));
                        } else {
                            term1.setCoefficient(Operation.multiply(term1.getCoefficient(), factor1));
                        }
                    }
                    if (factor2 != null) {
                        expression2 = Operation.multiply(expression2, factor2);
                        constant2 = Operation.multiply(constant2, factor2);
                        if (chooseFirst) {
                            term4.setCoefficient(Operation.multiply(term4.getCoefficient(), factor2));
                        } else {
                            term3.setCoefficient(Operation.multiply(term3.getCoefficient(), factor2));
                        }
                    }
                    // The scaled system is shown with the flag true, so it is presented for
                    // addition.
                    block.addStep(new Step(notation.additionSystem(notation.equation(expression1.toStrings(), mainOperand.toStrings()), notation.equation(expression2.toStrings(), constant2.toStrings()), true)));
                }

                // Adding the equations sums the right sides; the left keeps only the surviving
                // unknown with the summed coefficient. Example: 4x + y = 9 and -4x - 6y = -14 give
                // -5y = -5.
                Expression commonExpression = Operation.add(mainOperand, constant2);
                // chooseFirst true means x cancelled, so y is found first and x by
                // back-substitution.
                if (chooseFirst) {
                    Expression rightExpression = null;
                    rightExpression = Operation.add(term2.getCoefficient(), term4.getCoefficient());

                    // The slot passed to the Term is only a tag for building the displayed term
                    // from the summed coefficient.
                    Term term = new Term(Slot.CoefficientY1, rightExpression, notation.getYSymbol());
                    // A zero sum is shown as it stands with no division; a coefficient of 1 needs
                    // no division step; otherwise a step dividing by the coefficient is shown.
                    if (MathUtils.equal(term.value(), 0)) {
                        block.addStep(new Step(notation.equation(term.toExpression().toStrings(), commonExpression.toStrings())));
                    } else if (!MathUtils.equal(term.value(), 1)) {
                        // The division step shows the summed coefficient dividing both sides.
                        block.addStep(new Step(notation.transformation(term.toExpression(), commonExpression, term.getCoefficient(), Operation.OperationType.Division)));
                    }

                    // The value shown comes from resultY computed by the determinants, not from
                    // this sum.
                    if (hasAllResults()) {
                        // Only written when every result exists; a singular system gets the
                        // verdict below instead.
                        block.addStep(new Step(notation.equation(notation.getYSymbol(), resultY.toStrings())));
                        // reduced true stops here, without substituting back into equation 1.
                        if (!reduced) {
                            Expression e1 = null;
                            // Back-substitution uses the entered x1 and y1, not the scaled Terms.
                            Term t1 = new Term(Slot.CoefficientX1, coefX1, notation.getXSymbol());
                            Term t2 = new Term(Slot.CoefficientY1, coefY1, notation.getYSymbol());

                            e1 = Operation.add(t1.toExpression(), t2.toExpression());
                            // The y of equation 1 is replaced by a clone of resultY, leaving only
                            // x unknown.
                            e1 = e1.substitute(term.getVariableName(), resultY.clone());

                            // Shown before and after simplification; the second step is added only
                            // when simplification changes the text.
                            Step step = new Step(notation.equationWithValue(e1.toStrings(), constant1));
                            block.addStep(step);
                            e1.simplify();
                            if (!step.equals(new Step(notation.equationWithValue(e1.toStrings(), constant1)))) {
                                block.addStep(new Step(notation.equationWithValue(e1.toStrings(), constant1)));
                            }

                            // Unless x1 is 1, a step divides c1 - y1*resultY by x1.
                            if (!MathUtils.equal(t1.value(), 1)) {
                                block.addStep(new Step(notation.transformation(t1.toExpression(), Operation.add(constant1, Operation.multiply(t2.getCoefficient(), Operation.negate(resultY))), t1.getCoefficient(), Operation.OperationType.Division)));
                            }
                            // The final x value comes from resultX.
                            block.addStep(new Step(notation.equation(notation.getXSymbol(), resultX.toStrings())));
                        }
                    }
                } else {
                    // Mirror branch: y cancelled, x is found first, then y by substitution into
                    // equation 1.
                    Expression rightExpression = null;
                    rightExpression = Operation.add(term1.getCoefficient(), term3.getCoefficient());

                    // The summed x coefficient is wrapped as an x term for display, tagged with
                    // the x1 slot.
                    Term term = new Term(Slot.CoefficientX1, rightExpression, notation.getXSymbol());
                    if (MathUtils.equal(term.value(), 0)) {
                        block.addStep(new Step(notation.equation(term.toExpression().toStrings(), commonExpression.toStrings())));
                    } else if (!MathUtils.equal(term.value(), 1)) {
                        block.addStep(new Step(notation.transformation(term.toExpression(), commonExpression, term.getCoefficient(), Operation.OperationType.Division)));
                    }

                    // As in the other branch, the displayed x comes from resultX.
                    if (hasAllResults()) {
                        block.addStep(new Step(notation.equation(notation.getXSymbol(), resultX.toStrings())));
                        if (!reduced) {
                            Expression e1 = null;
                            Term t1 = new Term(Slot.CoefficientX1, coefX1, notation.getXSymbol());
                            Term t2 = new Term(Slot.CoefficientY1, coefY1, notation.getYSymbol());

                            e1 = Operation.add(t1.toExpression(), t2.toExpression());
                            // x of equation 1 is replaced by a clone of resultX.
                            e1 = e1.substitute(term.getVariableName(), resultX.clone());

                            Step step = new Step(notation.equationWithValue(e1.toStrings(), constant1));
                            block.addStep(step);
                            e1.simplify();
                            if (!step.equals(new Step(notation.equationWithValue(e1.toStrings(), constant1)))) {
                                block.addStep(new Step(notation.equationWithValue(e1.toStrings(), constant1)));
                            }

                            // Unless y1 is 1, a step divides c1 - x1*resultX by y1.
                            if (!MathUtils.equal(t2.value(), 1)) {
                                block.addStep(new Step(notation.transformation(t2.toExpression(), Operation.add(constant1, Operation.multiply(t1.getCoefficient(), Operation.negate(resultX))), t2.getCoefficient(), Operation.OperationType.Division)));
                            }
                            block.addStep(new Step(notation.equation(notation.getYSymbol(), resultY.toStrings())));
                        }
                    }
                }
            }

            // A missing result ends with a verdict: both unknown determinants zero gives
            // infinitely many solutions, otherwise none.
            if (!hasAllResults()) {
                // Reads the determinant fields, so computeDeterminants2 must have run before this
                // method.
                if (MathUtils.equal(determinantX.getValue(), 0) && MathUtils.equal(determinantY.getValue(), 0)) {
                    block.addStep(new Step(new String[]{Strings.translate("Nieskończenie wiele rozwiązań")}, 0, 1));
                } else {
                    block.addStep(new Step(new String[]{Strings.translate("Brak rozwiązań")}, 0, 1));
                }
            }
            // Closes the opposite-coefficients section even when skip was set.
            endCalc(methodId);
        }
    }

    /**
     * Fills four Terms with the two-unknown layout: term1 and term2 form equation 1 (x, y), and
     * term3 and term4 form equation 2.
     */
    private void initTerms(Term term1, Term term2, Term term3, Term term4) {
        term1.set(Slot.CoefficientX1, coefX1, notation.getXSymbol());
        term2.set(Slot.CoefficientY1, coefY1, notation.getYSymbol());
        term3.set(Slot.CoefficientX2, coefX2, notation.getXSymbol());
        term4.set(Slot.CoefficientY2, coefY2, notation.getYSymbol());
    }

    /**
     * Maps a row number to its constant; any index other than 1 to 3 gives null.
     */
    private Expression getConstant(short index) {
        if (index == 1) {
            return constant1;
        } else if (index == 2) {
            return constant2;
        } else if (index == 3) {
            return constant3;
        } else {
            return null;
        }
    }

    /**
     * Solves two equations by substitution: isolate one term in one equation, substitute into the
     * other, solve for the remaining unknown and substitute back; the displayed values come from
     * resultX and resultY, so computeDeterminants2 must run first.
     */
    public void solveBySubstitution() {
        if (hasError()) {
            int methodId = Method.BySubstitution.getCode();
            beginCalc(methodId);
            Section block = getCalculations(methodId);

            Term term1 = new Term();
            Term term2 = new Term();
            Term term3 = new Term();
            Term term4 = new Term();

            // Terms follow the initTerms layout, so term1 and term2 are equation 1.
            initTerms(term1, term2, term3, term4);
            Expression expression1 = Operation.add(term1.toExpression(), term2.toExpression());
            Expression expression2 = Operation.add(term3.toExpression(), term4.toExpression());
            // The first step always shows the entered system.
            block.addStep(new Step(notation.system2(notation.equation(expression1.toStrings(), constant1.toStrings()), notation.equation(expression2.toStrings(), constant2.toStrings()))));

            // Stays null when an unknown is absent from both equations; then only the system and
            // the verdict are written.
            Term term = null;
            // Parenthesised as (x1 and x2 zero) or (y1 and y2 zero), so either missing unknown
            // stops the choice.
            if (MathUtils.equal(term1.value(), 0) && MathUtils.equal(term3.value(), 0)
                    || (MathUtils.equal(term2.value(), 0) && MathUtils.equal(term4.value(), 0))) {
                //Nie wybieramy żadnego równania
            } else if (MathUtils.equal(term1.value(), 0)) {
                // A zero coefficient means the other term of that row already stands alone, so it
                // is isolated; rows are checked in the order x1, y1, x2, y2.
                term = term2;
            } else if (MathUtils.equal(term2.value(), 0)) {
                term = term1;
            } else if (MathUtils.equal(term3.value(), 0)) {
                term = term4;
            } else if (MathUtils.equal(term4.value(), 0)) {
                term = term3;
            } else if (MathUtils.equal(term1.value(), 1)) {
                // Then a coefficient of 1 in the order x1, y1, x2, y2, then -1 in the same order,
                // so no division by a coefficient other than 1 is needed.
                term = term1;
            } else if (MathUtils.equal(term2.value(), 1)) {
                term = term2;
            } else if (MathUtils.equal(term3.value(), 1)) {
                term = term3;
            } else if (MathUtils.equal(term4.value(), 1)) {
                term = term4;
            } else if (MathUtils.equal(term1.value(), -1)) {
                term = term1;
            } else if (MathUtils.equal(term2.value(), -1)) {
                term = term2;
            } else if (MathUtils.equal(term3.value(), -1)) {
                term = term3;
            } else if (MathUtils.equal(term4.value(), -1)) {
                term = term4;
            } else if (MathUtils.isInteger(term1.value()) || MathUtils.isInteger(term2.value())) {
                // With both coefficients of row 1 integers, the smaller in magnitude is isolated
                // (y when |x1| > |y1|); with only one an integer, that one. Example: 4x + 6y
                // isolates x.
                if ((MathUtils.isInteger(term1.value()) && MathUtils.isInteger(term2.value())
                        ? Math.abs(term1.value()) > Math.abs(term2.value()) : MathUtils.isInteger(term2.value()))) {
                    term = term2;
                } else {
                    term = term1;
                }
            } else if (MathUtils.isInteger(term3.value()) || MathUtils.isInteger(term4.value())) {
                // The same rule for row 2, reached only when neither coefficient of row 1 is an
                // integer.
                if ((MathUtils.isInteger(term3.value()) && MathUtils.isInteger(term4.value())
                        ? Math.abs(term3.value()) > Math.abs(term4.value()) : MathUtils.isInteger(term4.value()))) {
                    term = term4;
                } else {
                    term = term3;
                }
            } else if (Operation.isFraction(coefX1)) {
                // Then the first coefficient that Operation.isFraction accepts, in the order x1,
                // y1, x2, y2.
                term = term1;
            } else if (Operation.isFraction(coefY1)) {
                term = term2;
            } else if (Operation.isFraction(coefX2)) {
                term = term3;
            } else if (Operation.isFraction(coefY2)) {
                term = term4;
            } else {
                // Fallback isolates x from equation 1.
                term = term1;
            }

            // partner - drugi wyraz równania, z którego wyznaczamy niewiadomą;
            // crossTerm i otherTerm - wyrazy drugiego równania z tą samą i z drugą niewiadomą
            Term partner = null, crossTerm = null, otherTerm = null;
            // chooseFirst stays true when the isolated term comes from equation 1 and becomes
            // false for equation 2.
            boolean chooseFirst = true;
            // The branches fill partner, crossTerm and otherTerm from the Term chosen for
            // isolation, comparing by identity.
            if (term == term1) {
                partner = term2;
                crossTerm = term3;
                otherTerm = term4;
            } else if (term == term2) {
                partner = term1;
                crossTerm = term4;
                otherTerm = term3;
            } else if (term == term3) {
                partner = term4;
                crossTerm = term1;
                otherTerm = term2;
                chooseFirst = false;
            } else if (term == term4) {
                partner = term3;
                crossTerm = term2;
                otherTerm = term1;
                chooseFirst = false;
            }

            // mainOperand is the constant of the equation being rearranged, and the local
            // constant2 is the constant of the other one; both come from the fields, swapped when
            // chooseFirst is false.
            Expression mainOperand, constant2;

            if (chooseFirst) {
                constant2 = this.constant2;
                mainOperand = constant1;
            } else {
                mainOperand = this.constant2;
                constant2 = constant1;
            }

            // All remaining steps need a chosen term.
            if (term != null) {
                Expression answer = null;
                // answer is the row's constant minus the partner term, which is the isolated
                // term's right side. Example: 2x + y = 5 isolating y gives 5 - 2x.
                answer = Operation.add(mainOperand, Operation.negate(partner.toExpression()));

                // Normally the rearranged row is shown next to the untouched other equation; when
                // crossTerm and partner are both zero each equation holds one unknown, so both
                // rows are shown divided by their coefficients.
                if (!(MathUtils.equal(crossTerm.value(), 0) && MathUtils.equal(partner.value(), 0))) {
                    if (chooseFirst) {
                        block.addStep(new Step(notation.system2(notation.transformation(term.toExpression(), answer, term.getCoefficient(), Operation.OperationType.Division).getText(), notation.equation(expression2.toStrings(), this.constant2.toStrings()))));
                    } else {
                        block.addStep(new Step(notation.system2(notation.equation(expression1.toStrings(), constant1.toStrings()), notation.transformation(term.toExpression(), answer, term.getCoefficient(), Operation.OperationType.Division).getText())));
                    }
                } else {
                    // Both sub-branches write the same pair of transformations, isolated term
                    // first.
                    if (chooseFirst) {
                        block.addStep(new Step(notation.system2(notation.transformation(term.toExpression(), answer, term.getCoefficient(), Operation.OperationType.Division).getText(), notation.transformation(otherTerm.toExpression(), constant2, otherTerm.getCoefficient(), Operation.OperationType.Division).getText())));
                    } else {
                        block.addStep(new Step(notation.system2(notation.transformation(term.toExpression(), answer, term.getCoefficient(), Operation.OperationType.Division).getText(), notation.transformation(otherTerm.toExpression(), constant2, otherTerm.getCoefficient(), Operation.OperationType.Division).getText())));
                    }
                }

                // Unless the coefficient is 1, answer is divided by it, simplified and shown in
                // its row. Example: 2x + 4y = 7 isolating x gives x = (7 - 4y)/2.
                if (!MathUtils.equal(term.value(), 1)) {
                    Operation operation = new Operation(answer, Operation.OperationType.Division);
                    operation.append(term.getCoefficient().clone());
                    operation.simplify();
                    if (chooseFirst) {
                        block.addStep(new Step(notation.system2(notation.equation(term.getSymbol(), operation.toStrings()), notation.equation(expression2.toStrings(), this.constant2.toStrings()))));
                    } else {
                        block.addStep(new Step(notation.system2(notation.equation(expression1.toStrings(), constant1.toStrings()), notation.equation(term.getSymbol(), operation.toStrings()))));
                    }
                    // The divided form replaces answer so the substitution uses the isolated
                    // unknown.
                    answer = operation;
                }

                // Substitution is shown only when the equations are linked; the cross coefficient
                // times answer is added to the other term and shown raw, then simplified.
                if (!(MathUtils.equal(crossTerm.value(), 0) && MathUtils.equal(partner.value(), 0))) {
                    // The terms are ordered so the x term is written first: the substituted term
                    // leads when x was isolated, and the other term leads otherwise.
                    if (term.isX()) {
                        // The multiplication wraps a clone of answer, so simplifying it does not
                        // change answer, which is used again for back-substitution.
                        Operation operation2 = new Operation(crossTerm.getCoefficient().clone(), Operation.OperationType.Multiplication);
                        operation2.append(answer.clone());
                        operation2.showOperator();

                        Operation operation = new Operation(operation2, Operation.OperationType.Addition);
                        operation.append(otherTerm.toExpression().clone());
                        block.addStep(new Step(notation.equation(operation.toStrings(), constant2.toStrings())));
                        operation.simplify();
                        block.addStep(new Step(notation.equation(operation.toStrings(), constant2.toStrings())));
                    } else {
                        Operation operation2 = new Operation(crossTerm.getCoefficient().clone(), Operation.OperationType.Multiplication);
                        operation2.append(answer.clone());
                        operation2.showOperator();

                        Operation operation = new Operation(otherTerm.toExpression().clone(), Operation.OperationType.Addition);
                        operation.append(operation2);
                        block.addStep(new Step(notation.equation(operation.toStrings(), constant2.toStrings())));
                        operation.simplify();
                        block.addStep(new Step(notation.equation(operation.toStrings(), constant2.toStrings())));
                    }

                    // The remaining steps print stored results and need all of them.
                    if (hasAllResults()) {
                        // The new coefficient of the other unknown is other - cross*partner/term.
                        // Example: 2x + y = 5, x - y = 1 isolating y gives 1 + 2 = 3 for x.
                        Operation operation = new Operation(Operation.negate(Operation.multiply(crossTerm.getCoefficient(), partner.getCoefficient())), Operation.OperationType.Division);
                        operation.append(term.getCoefficient().clone());
                        operation.simplify();
                        Expression expression = Operation.add(otherTerm.getCoefficient(), operation);

                        // The right side is constant2 - cross*mainOperand/term; in the same
                        // example 1 + 5 = 6, so 3x = 6.
                        operation = new Operation(Operation.negate(Operation.multiply(crossTerm.getCoefficient(), mainOperand)), Operation.OperationType.Division);
                        operation.append(term.getCoefficient().clone());
                        operation.simplify();
                        Expression rightSide = Operation.add(constant2, operation);

                        // Pairs the computed coefficient with the other unknown's variable so the
                        // division step shows it as a term.
                        operation = new Operation(expression);
                        operation.append(otherTerm.getVariable());

                        // No division step is shown when that coefficient is already 1.
                        if (!MathUtils.equal(expression.getValue(), 1)) {
                            block.addStep(new Step(notation.transformation(operation, rightSide, expression, Operation.OperationType.Division)));
                        }
                        // The displayed value comes from the stored result, picked by which
                        // unknown otherTerm holds.
                        block.addStep(new Step(notation.equation(otherTerm.getSymbol(), (otherTerm.isX() ? resultX : resultY).toStrings())));

                        // The found value replaces the other unknown in answer; in the example y =
                        // 5 - 2*2.
                        Expression substituted = answer.substitute(partner.getVariableName(), otherTerm.isX() ? resultX : resultY);
                        // With a zero partner answer holds no unknown, so this step would only
                        // repeat the value.
                        if (!MathUtils.equal(partner.value(), 0)) {
                            block.addStep(new Step(notation.equation(term.getSymbol(), substituted.toStrings())));
                        }

                        block.addStep(new Step(notation.equation(term.getSymbol(), (term.isX() ? resultX : resultY).toStrings())));
                    }
                } else {
                    // For unlinked equations only the other unknown's value is added here.
                    if (hasAllResults()) {
                        block.addStep(new Step(notation.equation(otherTerm.getSymbol(), (otherTerm.isX() ? resultX : resultY).toStrings())));
                    }
                }
            }

            // A missing result ends with a verdict: both unknown determinants zero gives
            // infinitely many solutions, otherwise none.
            if (!this.hasAllResults()) {
                if (MathUtils.equal(determinantX.getValue(), 0) && MathUtils.equal(determinantY.getValue(), 0)) {
                    block.addStep(new Step(new String[]{Strings.translate("Nieskończenie wiele rozwiązań")}, 0, 1));
                } else {
                    block.addStep(new Step(new String[]{Strings.translate("Brak rozwiązań")}, 0, 1));
                }
            }
            endCalc(methodId);
        }
    }

    /**
     * Solves two equations given as whole sides, writing its steps under the substitution code; it
     * stores resultX and resultY directly, with no notifications. The case is chosen by which left
     * sides contain the y name and which the x name.
     */
    public void solveFromSideEquations() {
        if (hasError()) {
            int methodId = Method.BySubstitution.getCode();
            beginCalc(methodId);
            Section block = getCalculations(methodId);

            // These are the variable names used to test for and substitute the unknowns in the
            // side expressions.
            String constX = notation.getXName();
            String constY = notation.getYName();
            // Clones are used so the substitutions below work on copies made for this run.
            Expression expression1 = leftSide1.clone();
            Expression expression2 = rightSide1.clone();
            Expression expression3 = leftSide2.clone();
            Expression expression4 = rightSide2.clone();

            // The first step shows both equations as entered.
            block.addStep(new Step(notation.system2(notation.equation(expression1.toStrings(), expression2.toStrings()), notation.equation(expression3.toStrings(), expression4.toStrings()))));

            // When both left sides contain y, an equation is formed from the two right sides and
            // solved for x; its solution section is appended.
            if (ExpressionCheck.containsVariable(expression1, constY) && ExpressionCheck.containsVariable(expression3, constY)) {
                // createEquation with true names x as the unknown and y as the alternate.
                SolverBase equation = createEquation(expression2, expression4, true);
                // Only the section at index 1 of the solve() result is appended.
                block.appendSection((Section) equation.solve().get(1));
                // With a correct answer, x is stored, and y is taken from a right side without x,
                // or else found by solving equation 1 with x substituted.
                if (equation.isAnswerCorrect()) {
                    resultX = equation.getAnswer();
                    // A right side without x already gives y's value directly.
                    if (!ExpressionCheck.containsVariable(expression2, constX)) {
                        resultY = expression2.clone();
                    } else if (!ExpressionCheck.containsVariable(expression4, constX)) {
                        resultY = expression4.clone();
                    } else {
                        // createEquation with false solves for y; its section is appended too.
                        equation = createEquation(expression1, expression2.substitute(constX, resultX.clone()), false);
                        block.appendSection((Section) equation.solve().get(1));
                        resultY = equation.getAnswer();
                    }
                } else if (equation.hasConditions() && equation.getConditions().isEmptySet()) {
                    // With no correct answer the solver's conditions decide: an empty set gives no
                    // solutions, all numbers give infinitely many, and any other condition adds no
                    // verdict.
                    block.addStep(new Step(new String[]{Strings.translate("Brak rozwiązań")}, 0, 1));
                } else if (equation.hasConditions() && equation.getConditions().isAllNumbers()) {
                    block.addStep(new Step(new String[]{Strings.translate("Nieskończenie wiele rozwiązań")}, 0, 1));
                }
            } else if (ExpressionCheck.containsVariable(expression1, constY) && ExpressionCheck.containsVariable(expression3, constX)) {
                // Left 1 has y and left 2 has x: the right side of equation 2 is taken as x after
                // simplification, and y comes from equation 1.
                resultX = expression4.clone();
                resultX.simplify();
                if (!ExpressionCheck.containsVariable(expression2, constX)) {
                    resultY = expression2.clone();
                } else {
                    SolverBase equation = createEquation(expression1, expression2.substitute(constX, resultX.clone()), false);
                    block.appendSection((Section) equation.solve().get(1));
                    resultY = equation.getAnswer();
                }
            } else if (ExpressionCheck.containsVariable(expression3, constY) && ExpressionCheck.containsVariable(expression1, constX)) {
                // The mirror case: x comes from the right side of equation 1, and y from equation
                // 2.
                resultX = expression2.clone();
                resultX.simplify();
                if (!ExpressionCheck.containsVariable(expression4, constX)) {
                    resultY = expression4.clone();
                } else {
                    SolverBase equation = createEquation(expression3, expression4.substitute(constX, resultX.clone()), false);
                    block.appendSection((Section) equation.solve().get(1));
                    resultY = equation.getAnswer();
                }
            } else {
                // Otherwise the two right sides are compared as numbers: different values give no
                // solutions, equal values give infinitely many.
                if (!MathUtils.equal(expression2.getValue(), expression4.getValue())) {
                    block.addStep(new Step(new String[]{Strings.translate("Brak rozwiązań")}, 0, 1));
                } else {
                    block.addStep(new Step(new String[]{Strings.translate("Nieskończenie wiele rozwiązań")}, 0, 1));
                }
            }
            endCalc(methodId);
        }
    }

    /**
     * Only solveByOpposite reads this flag.
     */
    public void setReduced(boolean value) {
        reduced = value;
    }

    /**
     * Passes the three arrays in order to the notation's x, y and z symbol setters; solveMixed
     * passes the two remaining unknowns and null for z.
     */
    public void setLabels(String[] vars, String[] constants, String[] results) {
        notation.setXSymbol(vars);
        notation.setYSymbol(constants);
        notation.setZSymbol(results);
    }

    public Notation getNotation() {
        return notation;
    }

    /**
     * The left side getters feed hasAllEquations and solveFromSideEquations.
     */
    public Expression getLeftSide1() {
        return leftSide1;
    }

    /**
     * Left side setters notify under the LeftSideEquation slot ordinals, like the coefficient
     * setters.
     */
    public void setLeftSide1(Expression value) {
        Expression oldValue = leftSide1;
        leftSide1 = value;
        notifyChanged(Slot.LeftSideEquation1.ordinal(), leftSide1, oldValue);
    }

    public Expression getLeftSide2() {
        return leftSide2;
    }

    public void setLeftSide2(Expression value) {
        Expression oldValue = leftSide2;
        leftSide2 = value;
        notifyChanged(Slot.LeftSideEquation2.ordinal(), leftSide2, oldValue);
    }

    public Expression getLeftSide3() {
        return leftSide3;
    }

    public void setLeftSide3(Expression value) {
        Expression oldValue = leftSide3;
        leftSide3 = value;
        notifyChanged(Slot.LeftSideEquation3.ordinal(), leftSide3, oldValue);
    }

    /**
     * Right side setters follow the same pattern under the RightSideEquation ordinals.
     */
    public void setRightSide1(Expression value) {
        Expression oldValue = rightSide1;
        rightSide1 = value;
        notifyChanged(Slot.RightSideEquation1.ordinal(), rightSide1, oldValue);
    }

    public void setRightSide2(Expression value) {
        Expression oldValue = rightSide2;
        rightSide2 = value;
        notifyChanged(Slot.RightSideEquation2.ordinal(), rightSide2, oldValue);
    }

    public void setRightSide3(Expression value) {
        Expression oldValue = rightSide3;
        rightSide3 = value;
        notifyChanged(Slot.RightSideEquation3.ordinal(), rightSide3, oldValue);
    }

    /**
     * The six side slots are the only ones that skip the numeric check in computeValue and use the
     * degree check instead.
     */
    private boolean isEquationSlot(Slot slot) {
        return (slot == Slot.LeftSideEquation1) || (slot == Slot.LeftSideEquation2) || (slot == Slot.LeftSideEquation3)
                || (slot == Slot.RightSideEquation1) || (slot == Slot.RightSideEquation2) || (slot == Slot.RightSideEquation3);
    }

    /**
     * True only for a two-unknown system whose input hasError reports complete.
     */
    public boolean isTwoVariableComplete() {
        return !threeVariables && hasError();
    }

    /**
     * All sides for the current size must be set; any missing side gives false.
     */
    private boolean hasAllEquations() {
        if (threeVariables) {
            return leftSide1 != null && leftSide2 != null && leftSide3 != null && rightSide1 != null && rightSide2 != null && rightSide3 != null;
        } else {
            return leftSide1 != null && leftSide2 != null && rightSide1 != null && rightSide2 != null;
        }
    }

    /**
     * Builds the display text of one row from its coefficients, substituting named placeholder
     * variables for unset slots so an incomplete row still shows its full shape; rows other than 1
     * to 3 throw NullPointerException at slot1.ordinal().
     */
    public String[] getEquationText(int row) {
        Slot slot1 = null, slot2 = null, slot3 = null, slotConst = null;
        // Each row maps to its x, y, z and constant slots in the same way as isRowComplete.
        if (row == 1) {
            slot1 = Slot.CoefficientX1;
            slot2 = Slot.CoefficientY1;
            slot3 = Slot.CoefficientZ1;
            slotConst = Slot.Constant1;
        } else if (row == 2) {
            slot1 = Slot.CoefficientX2;
            slot2 = Slot.CoefficientY2;
            slot3 = Slot.CoefficientZ2;
            slotConst = Slot.Constant2;
        } else if (row == 3) {
            slot1 = Slot.CoefficientX3;
            slot2 = Slot.CoefficientY3;
            slot3 = Slot.CoefficientZ3;
            slotConst = Slot.Constant3;
        }

        // An unset x coefficient becomes a Variable named a, displayed with the model's symbol for
        // that slot.
        Expression variable1 = getItem(slot1.ordinal());
        if (variable1 == null) {
            // The placeholder's symbol comes from the model, so the text follows the editor's
            // labels.
            variable1 = new Variable("a");
            ((Variable) variable1).setSymbol(model.getSymbol(slot1.ordinal()));
        }
        // Wrapping the value in a Term pairs it with the x symbol for display.
        Term term1 = new Term(slot1, variable1, notation.getXSymbol());

        Expression variable2 = getItem(slot2.ordinal());
        if (variable2 == null) {
            variable2 = new Variable("b");
            ((Variable) variable2).setSymbol(model.getSymbol(slot2.ordinal()));
        }
        Term term2 = new Term(slot2, variable2, notation.getYSymbol());
        Expression variableConst = getItem(slotConst.ordinal());
        if (variableConst == null) {
            variableConst = new Variable("d");
            ((Variable) variableConst).setSymbol(model.getSymbol(slotConst.ordinal()));
        }
        // The z term and its placeholder named c are added only for three unknowns.
        if (threeVariables) {
            Expression variable3 = getItem(slot3.ordinal());
            if (variable3 == null) {
                variable3 = new Variable("c");
                ((Variable) variable3).setSymbol(model.getSymbol(slot3.ordinal()));
            }
            Term term3 = new Term(slot3, variable3, notation.getZSymbol());
            // The left side is the sum of the row's terms and the right side the constant or its
            // placeholder named d.
            return notation.equation(Operation.addThree(term1.toExpression(), term2.toExpression(), term3.toExpression()).toStrings(), variableConst.toStrings());
        } else {
            return notation.equation(Operation.add(term1.toExpression(), term2.toExpression()).toStrings(), variableConst.toStrings());
        }
    }

    /**
     * Lists a row's input slot ids in display order; the z slot is included for rows 1 and 2 only
     * with three unknowns, row 3 always lists it, and any other row gives an empty list.
     */
    public ArrayList<Integer> getSlotIds(int row) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        if (row == 1) {
            ids.add(Slot.CoefficientX1.ordinal());
            ids.add(Slot.CoefficientY1.ordinal());
            if (threeVariables) {
                ids.add(Slot.CoefficientZ1.ordinal());
            }
            ids.add(Slot.Constant1.ordinal());
        } else if (row == 2) {
            ids.add(Slot.CoefficientX2.ordinal());
            ids.add(Slot.CoefficientY2.ordinal());
            if (threeVariables) {
                ids.add(Slot.CoefficientZ2.ordinal());
            }
            ids.add(Slot.Constant2.ordinal());
        } else if (row == 3) {
            ids.add(Slot.CoefficientX3.ordinal());
            ids.add(Slot.CoefficientY3.ordinal());
            // Row 3 exists only for three unknowns, so its z slot is always included.
            ids.add(Slot.CoefficientZ3.ordinal());
            ids.add(Slot.Constant3.ordinal());
        }
        return ids;
    }

    /**
     * Rebuilds every solution section; the determinants are computed before the solvers because
     * the solvers read the results and determinants.
     */
    @Override
    protected void recalculate() {
        // The inherited calculateAll runs first, before any section is rebuilt.
        calculateAll();

        // A fresh list replaces the old sections even when input is incomplete, so stale solutions
        // are dropped.
        extraBlocks = new ArrayList<Section>();

        // With incomplete input extraBlocks stays empty.
        if (hasError()) {
            if (threeVariables) {
                Section block = new Section();
                // Order matters: computeDeterminants3 fills the results and determinants that
                // solveMixed and solveByDeterminants3 print.
                computeDeterminants3();
                // Each solver writes its method's section, which is then wrapped in a titled
                // block.
                solveMixed();
                block.setTitle(Strings.translate("Rozwiązanie"));
                block.setContent(getSections(Method.Mixed.getCode()));
                extraBlocks.add(block);

                // The determinant method reuses the values already computed, so it runs after
                // solveMixed without recomputing.
                solveByDeterminants3();
                block = new Section();
                block.setTitle(Strings.translate("Metoda wyznaczników"));
                block.setContent(getSections(Method.ByDeterminants.getCode()));
                extraBlocks.add(block);
            } else {
                Section block = new Section();
                // computeDeterminants2 must run before the four two-unknown solvers, which read
                // its results and determinants.
                computeDeterminants2();
                solveBySubstitution();
                block.setTitle(Strings.translate("Metoda podstawienia"));
                block.setContent(getSections(Method.BySubstitution.getCode()));
                extraBlocks.add(block);

                solveByOpposite();
                block = new Section();
                block.setTitle(Strings.translate("Metoda przeciwnych współczynników"));
                block.setContent(getSections(Method.ByOpposite.getCode()));
                extraBlocks.add(block);

                solveByDeterminants2();
                block = new Section();
                block.setTitle(Strings.translate("Metoda wyznaczników"));
                block.setContent(getSections(Method.ByDeterminants.getCode()));
                extraBlocks.add(block);


                // The graphical method runs last; it reads only the coefficients and constants,
                // not the results.
                solveGraphically();
                block = new Section();
                block.setTitle(Strings.translate("Metoda graficzna"));
                block.setContent(getSections(Method.Graphical.getCode()));
                extraBlocks.add(block);
            }
        }
    }

    /**
     * Rewrites each equation as y in terms of x when its y coefficient is nonzero, or as x equal
     * to a number otherwise, and shows the division and the simplified pair when a division was
     * needed.
     */
    public void solveGraphically() {
        if (hasError()) {
            int methodId = Method.Graphical.getCode();
            beginCalc(methodId);
            Section block = getCalculations(methodId);

            Term term1 = new Term();
            Term term2 = new Term();
            Term term3 = new Term();
            Term term4 = new Term();
            initTerms(term1, term2, term3, term4);

            Expression expression1 = Operation.add(term1.toExpression(), term2.toExpression());
            Expression expression2 = Operation.add(term3.toExpression(), term4.toExpression());
            block.addStep(new Step(notation.system2(notation.equation(expression1.toStrings(), constant1.toStrings()), notation.equation(expression2.toStrings(), this.constant2.toStrings()))));

            // Równanie jest już w postaci rozwiązanej, gdy ma tylko jedną niewiadomą ze współczynnikiem 1
            boolean firstSolved = (MathUtils.equal(term1.value(), 0) && MathUtils.equal(term2.value(), 1)) || (MathUtils.equal(term1.value(), 1) && MathUtils.equal(term2.value(), 0));
            // An equation is already solved when it holds one unknown with coefficient 1; when
            // both are, no rewriting steps are written.
            boolean secondSolved = (MathUtils.equal(term3.value(), 0) && MathUtils.equal(term4.value(), 1)) || (MathUtils.equal(term3.value(), 1) && MathUtils.equal(term4.value(), 0));

            // Runs when at least one equation still needs rewriting.
            if (!firstSolved || !secondSolved) {
                boolean simplified;
                Expression answer1, answer2;

                String[] s1, s2;
                // A nonzero y coefficient gives y = (c1 - x1*x)/y1. Example: 2x + 2y = 6 becomes y
                // = (6 - 2x)/2 and then simplified.
                if (!MathUtils.equal(term2.value(), 0)) {//y=ax+c
                    // answer1 is the right side after moving the x term across.
                    answer1 = Operation.add(constant1, Operation.negate(term1.toExpression()));
                    s1 = notation.transformation(term2.toExpression(), answer1, term2.getCoefficient(), Operation.OperationType.Division).getText();
                    s2 = term2.getSymbol();

                    // simplified records whether any division happened; equation 1 sets it either
                    // way, and equation 2 only sets it to true.
                    if (MathUtils.equal(term2.value(), 1)) {
                        simplified = false;
                    } else {
                        Operation operation = new Operation(answer1, Operation.OperationType.Division);
                        operation.append(term2.getCoefficient().clone());
                        operation.simplify();
                        answer1 = operation;
                        simplified = true;
                    }
                } else {//ax=c
                    // With no y, the line is vertical and x = c1/x1.
                    s1 = notation.transformation(term1.toExpression(), constant1, term1.getCoefficient(), Operation.OperationType.Division).getText();
                    s2 = term1.getSymbol();

                    // A coefficient of 1 needs no division, so the constant is used as the value.
                    if (MathUtils.equal(term1.value(), 1)) {
                        answer1 = constant1.clone();
                        simplified = false;
                    } else {
                        Operation operation = new Operation(constant1.clone(), Operation.OperationType.Division);
                        operation.append(term1.getCoefficient().clone());
                        operation.simplify();
                        answer1 = operation;
                        simplified = true;
                    }
                }

                String[] s3, s4;
                // Equation 2 follows the same two cases.
                if (!MathUtils.equal(term4.value(), 0)) {//y=ax+c
                    answer2 = Operation.add(this.constant2, Operation.negate(term3.toExpression()));
                    s3 = notation.transformation(term4.toExpression(), answer2, term4.getCoefficient(), Operation.OperationType.Division).getText();
                    s4 = term4.getSymbol();

                    // Only a coefficient other than 1 sets simplified; otherwise the flag from
                    // equation 1 remains.
                    if (!MathUtils.equal(term4.value(), 1)) {
                        Operation operation = new Operation(answer2, Operation.OperationType.Division);
                        operation.append(term4.getCoefficient().clone());
                        operation.simplify();
                        answer2 = operation;
                        simplified = true;
                    }
                } else {//ax=c
                    s3 = notation.transformation(term3.toExpression(), this.constant2, term3.getCoefficient(), Operation.OperationType.Division).getText();
                    s4 = term3.getSymbol();

                    // With x coefficient 1 the constant is used directly.
                    if (MathUtils.equal(term3.value(), 1)) {
                        answer2 = this.constant2.clone();
                    } else {
                        Operation operation = new Operation(this.constant2.clone(), Operation.OperationType.Division);
                        operation.append(term3.getCoefficient().clone());
                        operation.simplify();
                        answer2 = operation;
                        simplified = true;
                    }
                }

                // The transformation texts for both equations appear in one system step.
                block.addStep(new Step(notation.system2(s1, s3)));
                // The solved pair is shown only if either equation needed a division.
                if (simplified) {
                    block.addStep(new Step(notation.system2(notation.equation(s2, answer1.toStrings()), notation.equation(s4, answer2.toStrings()))));
                }
            }
            endCalc(methodId);
        }
    }

    /**
     * Returns true when every coefficient and constant for the current size is set, or when every
     * equation side is set; recalculate, the determinant builders and every solve method proceed
     * only when it is true.
     */
    @Override
    public boolean hasError() {
        // Three unknowns need all nine coefficients and three constants.
        if (threeVariables) {
            return (coefX1 != null && coefX2 != null && coefX3 != null &&
                    coefY1 != null && coefY2 != null && coefY3 != null && constant1 != null && constant2 != null && constant3 != null &&
                    coefZ1 != null && coefZ2 != null && coefZ3 != null) || hasAllEquations();
        } else {
            // Two unknowns need x1, x2, y1, y2 and two constants.
            return (coefX1 != null && coefX2 != null && coefY1 != null && coefY2 != null && constant1 != null && constant2 != null) || hasAllEquations();
        }
    }

    /**
     * Nulls every input and every derived value, so hasError and hasAllResults report false
     * afterwards; threeVariables, reduced and the notation are kept.
     */
    @Override
    public void clear() {
        coefX1 = null;
        coefX2 = null;
        coefX3 = null;
        coefY1 = null;
        coefY2 = null;
        coefY3 = null;
        coefZ1 = null;
        coefZ2 = null;
        coefZ3 = null;
        constant1 = null;
        constant2 = null;
        constant3 = null;
        resultX = null;
        resultY = null;
        resultZ = null;
        determinantX = null;
        determinantY = null;
        determinantZ = null;
        determinant = null;

        leftSide1 = null;
        leftSide2 = null;
        leftSide3 = null;
        rightSide1 = null;
        rightSide2 = null;
        rightSide3 = null;

        // The base clear runs after this class's fields are reset.
        super.clear();
    }

    /**
     * For each pending id, clears the stored value through setResult (with no notification) and
     * clears the names when labels exist, then runs the base reset.
     */
    @Override
    public void resetState() {
        // pendingIds is inherited; each id must be a valid Slot ordinal for setResult.
        for (int id : pendingIds) {
            setResult(id, null);
            if (getLabels(id) != null) {
                setNames(id, null);
            }
        }
        // The base reset runs after the slot values are cleared.
        super.resetState();
    }

    /**
     * Method codes identify each solution method; getMethodIds lists them, getMethodName maps them
     * to names, and beginCalc, getCalculations and getSections take them as keys.
     */
    public enum Method {
        /**
         * The codes are distinct multiples of 1000, compared by value in getMethodName.
         */
        ByOpposite(1000), BySubstitution(2000), ByDeterminants(3000), Graphical(4000), Mixed(5000);

        /**
         * Set only by the constructor.
         */
        private int code;

        Method(int code) {
            this.code = code;
        }

        /**
         * Returns the numeric code used as the section key.
         */
        public int getCode() {
            return code;
        }
    }
}
