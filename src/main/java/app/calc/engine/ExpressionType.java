package app.calc.engine;

/**
 * What kind of value a parameter takes: a number, an expression, a function, a point in the plane
 * or a vector. Number is the default of a Parameter.
 */
public enum ExpressionType {
    Number, Expression, Function, TwoDimensionalPoint, Vector
}
