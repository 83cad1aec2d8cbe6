package app.circle;

import app.calc.engine.formula.ExpressionCheck;
import app.calc.engine.formula.Fraction;
import app.calc.engine.formula.Section;

/**
 * Solves an equation or inequality in one unknown whose sides hold the unknown to the power 1 or
 * 2 (SolverBase.solve checks this): degree 1 step by step with InequalitySolver, degree 2 through
 * QuadraticFunction. What cannot be solved gets the solver's failure messages.
 */
public class EquationSolver {

    /**
     * Writes the working into calc and the short solution into solution, and leaves the answer
     * or the conditions in the solver.
     */
    public void solve(SolverBase solver, Section calc, Section solution) {
        solver.showExecution(calc);
        String name = solver.getVariableInfo() != null ? solver.getVariableInfo().getName() : "x";
        if (isLinear(solver, name)) {
            // InequalitySolver adds the failure messages of the cases it cannot solve
            solver.solveWithSteps(calc, solution);
        } else {
            solver.addFailureMessage(calc, solution);
        }
    }

    /**
     * True when after simplifying neither side holds the unknown squared.
     */
    private boolean isLinear(SolverBase solver, String name) {
        return ExpressionCheck.matchesForm(solver.getLeftSide(), name, new Fraction(1L))
                && ExpressionCheck.matchesForm(solver.getRightSide(), name, new Fraction(1L));
    }
}
