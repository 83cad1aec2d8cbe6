package core.engine;

import app.calc.engine.ExpressionType;

/**
 * The kind of value a parameter row takes, as the keypad needs it: a Function row enables the
 * variable keys.
 */
public enum ValueType {
    Number, Expression, Function, Point, Vector;

    /**
     * The row type of a parameter entered as the given expression type.
     */
    public static ValueType of(ExpressionType type) {
        if (type == null) {
            return Number;
        }
        switch (type) {
            case Expression:
                return Expression;
            case Function:
                return Function;
            case TwoDimensionalPoint:
                return Point;
            case Vector:
                return Vector;
            default:
                return Number;
        }
    }
}
