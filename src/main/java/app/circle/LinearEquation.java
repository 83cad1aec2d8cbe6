package app.circle;

import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Variable;

/**
 * The right side of a line equation y = ax + b read as its slope a and intercept b; rebuild
 * writes the expression back from them after either is changed.
 */
public class LinearEquation {

    private final Variable variable;
    private Expression slope;
    private Expression intercept;
    private Expression expression;

    /**
     * Reads the slope as the coefficient of x (0 when there is none) and the intercept as the
     * terms free of x, e.g. 2x - 3 gives a = 2 and b = -3.
     */
    public LinearEquation(Expression expression, Variable variable) {
        this.variable = variable;
        this.expression = expression;
        slope = Operation.coefficientOf(expression, variable, false);
        if (slope == null)
            slope = new Angle(0L);
        intercept = Operation.freeTerm(expression, variable.getName(), false);
    }

    public Expression getSlope() {
        return slope;
    }

    public void setSlope(Expression slope) {
        this.slope = slope;
    }

    public void setIntercept(Expression intercept) {
        this.intercept = intercept;
    }

    /**
     * Writes the expression as slope·x + intercept; a missing or zero intercept is left out.
     */
    public void rebuild() {
        expression = Operation.multiply(slope.clone(), variable.clone());
        if (intercept != null && !intercept.isZero())
            expression = Operation.add(expression, intercept.clone());
    }

    public void simplify() {
        expression.simplify();
    }

    public Expression getExpression() {
        return expression;
    }
}
