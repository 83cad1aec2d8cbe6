package app.calc.engine.formula;

/**
 * Angle helpers for the diagram views.
 */
public final class AngleMath {

    private AngleMath() {
    }

    /**
     * The angle in degrees whose function f has the given value (MathUtils.inverse).
     */
    public static double computeAngle(TrigFunction.Kind f, double value) {
        return MathUtils.inverse(f, value);
    }
}
