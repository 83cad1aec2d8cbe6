package app.calc.engine;

/**
 * Utility class for parsing and formatting comparison operators.
 */
public class OperatorParser {

    /**
     * Parse a string representation of a comparison operator to the enum.
     *
     * @param operatorSymbol The operator symbol (≤, ≥, =, <, > or other)
     * @return The corresponding ComparisonOperator enum value
     */
    public static ComparisonOperator parseOperator(String operatorSymbol) {
        // Matching is exact against the whole string, with no trimming. A null symbol throws
        // NullPointerException.
        if (operatorSymbol.equals("\u2264")) {
            return ComparisonOperator.LessThanOrEqual;
        } else if (operatorSymbol.equals("\u2265")) {
            return ComparisonOperator.GreaterThanOrEqual;
        } else if (operatorSymbol.equals("=")) {
            return ComparisonOperator.Equal;
        } else if (operatorSymbol.equals("<")) {
            return ComparisonOperator.LessThan;
        } else if (operatorSymbol.equals(">")) {
            return ComparisonOperator.GreaterThan;
        } else {
            // Every other symbol becomes NotEqual, so an unknown symbol is never reported as an
            // error.
            return ComparisonOperator.NotEqual;
        }
    }

    /**
     * Format a comparison operator for display using BaseExercise.operatorToString().
     *
     * @param operatorSymbol The operator symbol string
     * @return The display string of the operator
     */
    public static String formatOperator(String operatorSymbol) {
        // An unknown symbol is therefore shown as NotEqual's display string.
        ComparisonOperator op = parseOperator(operatorSymbol);
        return BaseExercise.operatorToString(op);
    }
}
