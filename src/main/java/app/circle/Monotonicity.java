package app.circle;

/**
 * How a linear function behaves on an interval: constant, increasing or decreasing.
 */
public enum Monotonicity
{
    Constant,
    Increasing,
    Decreasing
}
