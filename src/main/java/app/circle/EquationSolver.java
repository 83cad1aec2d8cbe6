package app.circle;

import app.calc.engine.ComparisonOperator;
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.BoundSet;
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
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Solves an equation or inequality in one unknown whose sides hold the unknown to the power 1 or
 * 2 (SolverBase.solve checks this): degree 1 step by step with InequalitySolver, degree 2 through
 * QuadraticFunction's discriminant and roots. What cannot be solved gets the solver's failure
 * messages.
 */
public class EquationSolver {

    /**
     * Writes the working into calc and the short solution into solution, and leaves the answer
     * or the conditions in the solver.
     */
    public void solve(SolverBase solver, Section calc, Section solution) {
        // Other unknowns whose values are known are put in first
        for (Map.Entry<String, Expression> known : solver.getVariables().entrySet()) {
            solver.setLeftSide(solver.getLeftSide().substitute(known.getKey(), known.getValue()));
            solver.setRightSide(solver.getRightSide().substitute(known.getKey(), known.getValue()));
        }
        solver.setQuadratic(null);
        solver.showExecution(calc);
        String name = solver.getVariableInfo() != null ? solver.getVariableInfo().getName() : "x";
        if (ExpressionCheck.matchesForm(solver.getLeftSide(), name, new Fraction(1L))
                && ExpressionCheck.matchesForm(solver.getRightSide(), name, new Fraction(1L))) {
            // InequalitySolver adds the failure messages of the cases it cannot solve
            solver.solveWithSteps(calc, solution);
        } else {
            solveQuadratic(solver, calc, solution, name);
        }
    }

    /**
     * Moves every term to the left, a·x^2 + b·x + c relation 0, and lets QuadraticFunction work
     * out the discriminant and the roots. An equation gets its roots (one root as the answer, two
     * as a set), an inequality the set where the parabola lies above or below the axis. Both are
     * clipped to the solver's constraints.
     */
    private void solveQuadratic(SolverBase solver, Section calc, Section solution, String name) {
        Expression all = Operation.subtract(solver.getLeftSide().clone(), solver.getRightSide().clone());
        all.simplify();
        // simplify leaves products of sums (Heron's p(p - a)(p - b)(p - c)); their coefficients show once multiplied out
        all = expand(all);
        all.simplify();
        Expression a = Operation.coefficientOf(all, new Variable(name, new Fraction(2L)), false);
        Expression b = Operation.coefficientOf(all, new Variable(name), false);
        Expression c = Operation.freeTerm(all, name, false);
        b = b != null ? b : new Angle(0L);
        c = c != null ? c : new Angle(0L);
        // Only number coefficients give a discriminant that can be compared with 0
        if (a == null || !a.isNumeric() || !b.isNumeric() || !c.isNumeric() || MathUtils.isEqual(a.getValue(), 0)) {
            solver.addFailureMessage(calc, solution);
            return;
        }
        a.simplify();
        b.simplify();
        c.simplify();
        ExpressionStepSolver formatter = solver.getFormatter();
        calc.add(new Step(formatter.formatRelation(all.toStrings(), new Angle(0L).toStrings(), solver.getRelation()),
                Strings.translate("Przeniesienie wszystkich wyrazów na lewą stronę")));

        QuadraticFunction quadratic = new QuadraticFunction(QuadraticFunction.FormType.Standard);
        if (solver.getVariableInfo() != null)
            quadratic.setFormulaBuilder(solver.getVariableInfo());
        quadratic.setConstraints(solver.getConstraints());
        quadratic.computeResult(QuadraticParameter.CoefficientA.ordinal(), a);
        quadratic.computeResult(QuadraticParameter.CoefficientB.ordinal(), b);
        quadratic.computeResult(QuadraticParameter.CoefficientC.ordinal(), c);
        solver.setQuadratic(quadratic);

        double delta = quadratic.getDiscriminant().getValue();
        // The working of √Δ starts with the working of Δ
        calc.append(quadratic.getSolution(QuadraticParameter.DiscriminantSquareRoot.ordinal()));
        Expression lower = null, upper = null;
        if (MathUtils.isEqual(delta, 0)) {
            calc.append(quadratic.getSolution(QuadraticParameter.Root0.ordinal()));
            lower = upper = quadratic.getRoot1();
        } else if (delta > 0) {
            calc.append(quadratic.getSolution(QuadraticParameter.Root1.ordinal()));
            calc.append(quadratic.getSolution(QuadraticParameter.Root2.ordinal()));
            boolean ordered = quadratic.getRoot1().getValue() < quadratic.getRoot2().getValue();
            lower = ordered ? quadratic.getRoot1() : quadratic.getRoot2();
            upper = ordered ? quadratic.getRoot2() : quadratic.getRoot1();
        }

        String[] variable = new Variable(name, solver.getVariableInfo() != null ? solver.getVariableInfo().getDisplayNames()
                : new String[]{name}).toStrings();
        Separators set;
        if (solver.getRelation() == ComparisonOperator.Equal) {
            set = new Separators();
            if (lower != null) {
                set.getExpressions().add(lower);
                if (upper != lower)
                    set.getExpressions().add(upper);
            }
        } else {
            set = signSet(solver.getRelation(), a.getValue() > 0, lower, upper);
        }
        if (solver.getConstraints() != null && !solver.getConstraints().isAllReals()) {
            Separators clipped = set.intersect(solver.getConstraints());
            if (!clipped.equals(set)) {
                calc.add(new Step(set.format(variable), Strings.translate("Rozwiązanie musi zostać ograniczone na podstawie przyjętych założeń")));
                set = clipped;
            }
        }
        // A single root of an equation is its answer; otherwise the answer is the set
        if (solver.getRelation() == ComparisonOperator.Equal && set.isAll() && set.getExpressions().size() == 1) {
            solver.setAnswer(set.getExpressions().get(0));
            calc.add(new Step(formatter.formatRelation(variable, solver.getAnswer().toStrings(), ComparisonOperator.Equal)));
        } else {
            solver.setConditions(set);
            calc.add(new Step(set.format(variable)));
        }
    }

    /**
     * A sum of products with every product of sums multiplied out: (x - 1)(x + 2) gives
     * x·x + x·2 - 1·x - 1·2. Sums raised to a whole power are multiplied out as products.
     */
    static Expression expand(Expression e) {
        if (!(e instanceof Operation) || ((Operation) e).getType() == Operation.OperationType.Division
                || !e.getExponent().isInteger() || e.getExponent().signum() < 1)
            return e;
        Operation op = (Operation) e;
        List<Expression> terms = new ArrayList<>();
        if (op.getType() == Operation.OperationType.Addition && e.getExponent().isOne()) {
            for (Expression operand : op.getOperands())
                terms.addAll(termsOf(expand(operand)));
        } else {
            List<Expression> factors = new ArrayList<>();
            for (long k = 0; k < e.getExponent().getNumerator(); k++) {
                Operation base = (Operation) op.clone();
                base.setExponent(null);
                if (op.getType() == Operation.OperationType.Addition)
                    factors.add(base);
                else
                    factors.addAll(base.getOperands());
            }
            terms.add(new Angle(1L));
            for (Expression factor : factors) {
                List<Expression> next = new ArrayList<>();
                for (Expression term : terms)
                    for (Expression part : termsOf(expand(factor)))
                        next.add(Operation.multiply(term, part));
                terms = next;
            }
        }
        Operation sum = new Operation(terms.get(0), Operation.OperationType.Addition);
        for (int i = 1; i < terms.size(); i++)
            sum.addOperand(terms.get(i));
        return sum;
    }

    private static List<Expression> termsOf(Expression e) {
        if (e instanceof Operation && ((Operation) e).getType() == Operation.OperationType.Addition && e.getExponent().isOne())
            return ((Operation) e).getOperands();
        return Collections.singletonList(e);
    }

    /**
     * Where a·x^2 + b·x + c compares with 0 as the relation says, from the roots lower ≤ upper
     * (both null when there is none): outside the roots where the parabola's sign is the one
     * asked for, between them otherwise. A strict relation leaves the roots out.
     */
    private Separators signSet(ComparisonOperator relation, boolean opensUp, Expression lower, Expression upper) {
        boolean above = relation == ComparisonOperator.GreaterThan || relation == ComparisonOperator.GreaterThanOrEqual;
        boolean strict = relation == ComparisonOperator.GreaterThan || relation == ComparisonOperator.LessThan;
        boolean outside = above == opensUp;
        if (lower == null)
            return outside ? Separators.allReals() : Separators.empty();
        Separators set = new Separators();
        if (outside) {
            BoundSet left = new BoundSet();
            left.setUpper(lower);
            left.setUpperOpen(strict);
            BoundSet right = new BoundSet();
            right.setLower(upper);
            right.setLowerOpen(strict);
            set.getBounds().add(left);
            set.getBounds().add(right);
        } else {
            BoundSet between = new BoundSet();
            between.setLower(lower);
            between.setLowerOpen(strict);
            between.setUpper(upper);
            between.setUpperOpen(strict);
            set.getBounds().add(between);
        }
        return set;
    }
}
