/*
 * Enumerates eight comparison operators, from Equal through ApproximatelyEqual and PlusMinus.
 */
package app.calc.engine;

public enum ComparisonOperator {
    Equal,
    LessThan,
    LessThanOrEqual,
    GreaterThan,
    GreaterThanOrEqual,
    NotEqual,
    ApproximatelyEqual,
    PlusMinus
}
