package app.calc.engine.formula;

/**
 * The extended law of sines: a / sin α = 2R.
 */
public final class SineRule {

    private SineRule() {
    }

    /**
     * The side opposite angle (in degrees) of a triangle with the given circumradius: 2R·sin α.
     * R = 5 and α = 30° give 5.
     */
    public static Expression side(Expression angle, Expression circumradius) {
        Expression sine = TrigSolver.trig(angle, TrigFunction.Kind.Sin);
        return TrigSolver.finish(Operation.multiply(Operation.multiply(new Angle(2L), circumradius.clone()), sine), sine);
    }
}
