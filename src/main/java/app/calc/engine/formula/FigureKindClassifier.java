package app.calc.engine.formula;

/**
 * Tells a triangle's kind from its three sides (converse of Pythagoras' theorem).
 */
public final class FigureKindClassifier {

    private FigureKindClassifier() {
    }

    /**
     * Compares the square of the longest side with the sum of the squares of the other two:
     * equal (within MathUtils' tolerance) gives Right, e.g. 3, 4, 5; larger gives Obtuse, e.g.
     * 2, 3, 4; smaller gives Acute, e.g. 4, 5, 6.
     */
    public static FigureKind classify(double a, double b, double c) {
        double longest = Math.max(a, Math.max(b, c));
        double squares = a * a + b * b + c * c - longest * longest;
        double longestSquare = longest * longest;
        if (MathUtils.isEqual(longestSquare, squares)) {
            return FigureKind.Right;
        }
        return longestSquare > squares ? FigureKind.Obtuse : FigureKind.Acute;
    }
}
