/*
 * Holds one relation between two expressions in a single unknown and produces its step-by-step
 * write-up as two Sections. solve clones the stored sides into working left and right sides and
 * resets the relation to the initial one. When both sides pass a form check, it hands this object
 * to EquationSolver; otherwise it records a failure. EquationSolver and InequalitySolver receive
 * this object itself, so its setters and getters are how the answer, conditions and relation can
 * come back. If the solution section is still empty, solve then adds the answer line from the
 * conditions or the single answer.
 */
package app.circle;

import app.calc.engine.BaseExercise;
import app.calc.engine.ComparisonOperator;
import app.calc.engine.Parameter;
import app.calc.engine.SourceType;
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.ExpressionCheck;
import app.calc.engine.formula.Fraction;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Polynomial;
import app.calc.engine.formula.Section;
import app.calc.engine.formula.Separators;
import app.calc.engine.formula.Step;
import app.calc.engine.formula.Variable;
import util.Strings;

import java.util.ArrayList;
import java.util.HashMap;

public class SolverBase {

    /**
     * Working relation, reset from initialRelation at the start of each solve and changeable
     * through setRelation while solving.
     */
    private ComparisonOperator relation;
    private Separators constraints;
    private ExpressionStepSolver formatter;
    /**
     * expression and rightExpression are the stored sides; solve works on their clones, kept as
     * leftSide and rightSide, which showExecution simplifies in place.
     */
    private Expression expression;
    private Expression rightExpression;
    private ComparisonOperator initialRelation;
    private Expression leftSide;
    private Expression rightSide;
    private Expression answer;
    private Separators conditions;
    private Parameter variableInfo;
    private Parameter alternateVariableInfo;
    /**
     * Cleared at the start of solve and raised there when a side fails the form check.
     */
    private boolean failed = false;
    private QuadraticFunction quadratic;
    /**
     * Final and created once, so callers add to the map returned by getVariables rather than
     * replacing it.
     */
    private final HashMap<String, Expression> variables = new HashMap<>();

    /**
     * Leaves both sides null, so setExpression and setRightExpression must be called before solve,
     * which clones them.
     */
    public SolverBase(ComparisonOperator relation) {
        this(null, null, relation);
    }

    /**
     * Simplifies the clone rather than the expression passed in, then tests it with matchesForm
     * against the variable name and the fractions 1 and 2.
     */
    private boolean isEquivalentForm(Expression expression, String variable) {
        Expression clonedExpression = expression.clone();
        clonedExpression.simplify();
        return ExpressionCheck.matchesForm(clonedExpression, variable, new Fraction(1L), new Fraction(2L));
    }

    /**
     * splitSides must yield at least two lists: the first becomes the left side, the second the
     * right, and the relation is always Equal.
     */
    public static SolverBase createFromStrings(String[] polyStrings, BaseExercise exercise) {
        ArrayList<ArrayList<String>> stringList = exercise.splitSides(polyStrings);
        Expression left = new Polynomial(stringList.get(0), exercise.getSettings()).toExpression(false);
        Expression right = new Polynomial(stringList.get(1), exercise.getSettings()).toExpression(false);
        return new SolverBase(left, right, ComparisonOperator.Equal);
    }

    private void initialize() {
        formatter = new ExpressionStepSolver();
        variableInfo = new Parameter();
        variableInfo.setNames(new String[] { "x" });
    }

    public void setAlternateVariableInfo(Parameter alternateVariableInfo) {
        this.alternateVariableInfo = alternateVariableInfo;
    }

    public void setExpression(Expression expression) {
        this.expression = expression;
    }

    public void setLeftSide(Expression leftSide) {
        this.leftSide = leftSide;
    }

    public void setInitialRelation(ComparisonOperator initialRelation) {
        this.initialRelation = initialRelation;
    }

    public void setRightExpression(Expression rightExpression) {
        this.rightExpression = rightExpression;
    }

    public void setRightSide(Expression rightSide) {
        this.rightSide = rightSide;
    }

    /**
     * Acts only when no conditions exist yet, so a second call or one after setConditions leaves
     * the stored set unchanged; with no arguments it stores an empty set, which still makes
     * hasConditions true.
     */
    public void addConditions(Expression... conditions) {
        if(this.conditions == null) {
            this.conditions = new Separators();
            for(Expression condition : conditions)
                this.conditions.getItems().add(condition);
        }
    }

    public void setAnswer(Expression answer) {
        this.answer = answer;
    }

    public void setConditions(Separators conditions) {
        this.conditions = conditions;
    }

    public void setVariableInfo(Parameter variableInfo) {
        this.variableInfo = variableInfo;
    }

    /**
     * A null answer fails and one with a defined value passes; one whose value is undefined passes
     * only if it contains getVariableName's name or, when set, the alternate variable's name.
     */
    public boolean isAnswerCorrect() {
        if(answer == null)
            return false;

        if(MathUtils.isUndefined(answer.getValue())) {
            if (!ExpressionCheck.containsVariable(answer, getVariableName())) {
                if(alternateVariableInfo == null || !ExpressionCheck.containsVariable(answer, alternateVariableInfo.getName()))
                    return false;
            }
        }

        return true;
    }

    public boolean hasConditions() {
        return conditions != null;
    }

    public ArrayList<Section> solve() {
        Section section1 = new Section(true);
        section1.setTitle(Strings.translate("Obliczenia"));
        Section section2 = new Section(true);
        section2.setTitle(Strings.translate("Rozwiązanie"));

        Variable variable = new Variable(getVariableInfo() != null ? getVariableInfo().getName() : "x",
                getVariableInfo() != null ? getVariableInfo().getNames() : new String[]{"x"});

        if(getVariableInfo() != null)
            getVariableInfo().getName();
        if(getVariableInfo() != null)
            getVariableInfo().getNames();
        // Restoring the relation and flag here lets solve run again, e.g. through getSections,
        // without the previous run's state.
        relation = initialRelation;
        failed = false;
        Expression left = getExpression().clone();
        Expression right = getRightExpression().clone();

        setLeftSide(left);
        setRightSide(right);

        if(isEquivalentForm(left, variable.getName()) && isEquivalentForm(right, variable.getName())) {
            EquationSolver solver = new EquationSolver();
            solver.solve(this, section1, section2);
        }
        else {
            failed = true;
            // On failure, the calculations show the relation as given, and both sections get
            // failure messages.
            section1.addStep(new Step(getFormatter().formatRelation(left.toTokens(), right.toTokens(), getRelation())));
            addFailureMessage(section1, section2);
        }

        ArrayList<Section> sections = new ArrayList<>();
        // The answer line is added only if nothing was written to the solution section, as the
        // failure message would be; conditions, when set, take precedence over a single answer.
        if(section2.getStepCount() == 0) {
            if (conditions != null || isAnswerCorrect()) {
                String[] answer = getAnswerStrings();
                if(answer != null)
                    section2.addStep(new app.calc.engine.formula.Step(answer));
            }
        }

        sections.add(section2);
        sections.add(section1);
        return sections;
    }

    /**
     * canReduce is asked before either side is simplified, and the step is built from the
     * unsimplified tokens, so it shows the line before the operations; nothing happens when
     * neither side is simplifiable.
     */
    public void showExecution(Section section1) {
        Expression left = getLeftSide();
        Expression right = getRightSide();
        boolean isLeftPartialResult = left.isSimplifiable();
        boolean isRightPartialResult = right.isSimplifiable();

        boolean simplified = ExpressionCheck.canReduce(left, right);
        if(isLeftPartialResult || isRightPartialResult) {
            section1.addStep(new Step(getFormatter().formatRelation(left.toTokens(), right.toTokens(), getRelation()), Strings.translate("Wykonanie działań")));

            if(isLeftPartialResult)
                left.simplify();

            if(isRightPartialResult)
                right.simplify();

            if(simplified)
                ExpressionCheck.reduce(left, right);
        }
    }

    /**
     * A null section is skipped.
     */
    protected void addFailureMessage(Section section1, Section section2) {
        if(section1 != null)
            section1.addStep(new Step(new String[]{ Strings.translate("Dla tego przypadku nie udało się rozwiązać") }));

        if(section2 != null)
            section2.addStep(new Step(new String[] { Strings.translate("Nie udało się rozwiązać") }));
    }

    /**
     * Builds a·variable + q from optional parts, where an a of 1 gives the variable alone: a = 2,
     * q = 3 and x give (2·x) + 3, a alone gives 2·x, q alone gives q's clone, and with both null
     * the result is Angle(0).
     */
    protected Expression combineTerms(Expression aExpression, Expression qExpression, Expression variable) {
        Expression result = null;

        if(aExpression != null) {
            if(MathUtils.areEqual(aExpression.getValue(), 1)) {
                result = variable.clone();
            }
            else {
                Operation operation = new Operation(aExpression.clone(), Operation.OperationType.Multiplication);
                operation.add(variable.clone());
                result = operation;
            }
        }

        if(qExpression != null) {
            if(result == null) {
                result = qExpression.clone();
            }
            else {
                Operation op = new Operation(result, Operation.OperationType.Addition);
                op.add(qExpression);
                result = op;
            }
        }

        if(result == null) {
            result = new Angle(0L);
        }

        return result;
    }

    /**
     * Clears only the answer, relation and conditions; the sides, the failed flag, the quadratic
     * and the variables map keep their values.
     */
    public void reset() {
        answer = null;
        relation = null;
        conditions = null;
    }

    /**
     * Runs InequalitySolver on this object, with no form check, unlike solve.
     */
    public void solveWithSteps(Section section1, Section section2) {
        InequalitySolver inequalitySolver = new InequalitySolver();
        inequalitySolver.solve(this, section1, section2);
    }

    /**
     * Returns the source type of the first step that has one, or null if none does or the section
     * is empty.
     */
    public SourceType findStepError(Section section) {
        for(Step step : section.getSteps()) {
            if(step.getSourceType() != null)
                return step.getSourceType();
        }

        return null;
    }

    /**
     * Flips the direction of the four order relations and keeps their strictness, e.g.
     * LessThanOrEqual becomes GreaterThanOrEqual; any other relation comes back unchanged.
     */
    protected ComparisonOperator invertRelation(ComparisonOperator relation) {
        switch(relation) {
            case LessThan: return ComparisonOperator.GreaterThan;
            case LessThanOrEqual: return ComparisonOperator.GreaterThanOrEqual;
            case GreaterThan: return ComparisonOperator.LessThan;
            case GreaterThanOrEqual: return ComparisonOperator.LessThanOrEqual;
        }

        return relation;
    }

    public ComparisonOperator getRelation() {
        return relation;
    }

    public Separators getConstraints() {
        return constraints;
    }

    public ExpressionStepSolver getFormatter() {
        return formatter;
    }

    public Expression getExpression() {
        return expression;
    }

    public Expression getLeftSide() {
        return leftSide;
    }

    /**
     * Gives the name that isAnswerCorrect accepts in an undefined answer: k2 when the unknown's
     * first name is k, otherwise k, so names {"x"} give k.
     */
    public String getVariableName() {
        return getVariableInfo() != null && getVariableInfo().getNames()[0].equals("k") ? "k2" : "k";
    }

    public ComparisonOperator getInitialRelation() {
        return initialRelation;
    }

    public Expression getRightExpression() {
        return rightExpression;
    }

    public Expression getRightSide() {
        return rightSide;
    }

    public Expression getAnswer() {
        return answer;
    }

    /**
     * Conditions come first, written with the unknown's names; otherwise a correct answer becomes
     * "names relation answer", e.g. x = 3; otherwise null.
     */
    public String[] getAnswerStrings() {
        if(conditions != null) {
            return conditions.toStrings(getVariableInfo() != null ? getVariableInfo().getNames() : new String[]{"x"});
        }
        else {
            if(isAnswerCorrect()) {
                return formatter.formatRelation(getVariableInfo() != null ? getVariableInfo().getNames() : new String[]{"x"}, answer.toTokens(), getRelation());
            }
        }

        return null;
    }

    public Separators getConditions() {
        return conditions;
    }

    public Parameter getVariableInfo() {
        return variableInfo;
    }

    /**
     * Unlike solve, this does not count an empty set of conditions; the result then rests on the
     * answer alone.
     */
    public boolean requiresCheck() {
        return (conditions != null && !conditions.isEmpty()) || isAnswerCorrect();
    }

    public boolean isFailed() {
        return failed;
    }

    public void setRelation(ComparisonOperator relation) {
        this.relation = relation;
    }

    public void setConstraints(Separators constraints) {
        this.constraints = constraints;
    }

    public SolverBase(Expression first, Expression second, ComparisonOperator relation) {
        expression = first;
        rightExpression = second;
        initialRelation = relation;
        initialize();
    }

    public static SolverBase create(String[] polyStrings, BaseExercise exercise) {
        return createFromStrings(polyStrings, exercise);
    }

    /**
     * Runs solve anew on each call rather than returning stored sections.
     */
    public ArrayList<Section> getSections() {
        return solve();
    }

    public void setConstraint(Separators constraints) {
        setConstraints(constraints);
    }

    public void setUnknown(Parameter variableInfo) {
        setVariableInfo(variableInfo);
    }

    public void setParameter(Parameter alternateVariableInfo) {
        setAlternateVariableInfo(alternateVariableInfo);
    }

    /**
     * Makes the unknown the one with these names, e.g. {"a"} for a triangle's side a.
     */
    public void setUnknownName(String[] names) {
        // A new Parameter replaces the old unknown, so getVariableName and the answer lines follow
        // these names.
        Parameter unknown = new Parameter();
        unknown.setNames(names);
        setVariableInfo(unknown);
    }

    /**
     * Known values of other unknowns, by name; EquationSolver puts them into both sides before
     * solving.
     */
    public HashMap<String, Expression> getVariables() {
        return variables;
    }

    /**
     * Set by EquationSolver when the relation was of degree 2.
     */
    public void setQuadratic(QuadraticFunction quadratic) {
        this.quadratic = quadratic;
    }

    public QuadraticFunction getQuadratic() {
        return quadratic;
    }

    public boolean isQuadratic() {
        return quadratic != null;
    }

    /**
     * One value of the unknown came out, with no set of conditions.
     */
    public boolean hasSingleAnswer() {
        return conditions == null && isAnswerCorrect();
    }

    /**
     * The relation was of degree 1 and gave one value, getLinearRoot.
     */
    public boolean isLinear() {
        return quadratic == null && hasSingleAnswer();
    }

    public Expression getLinearRoot() {
        return getAnswer();
    }

    public boolean hasAnswerSet() {
        return hasConditions();
    }

    public Separators getAnswerSet() {
        return getConditions();
    }
}
