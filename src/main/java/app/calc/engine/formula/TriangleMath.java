package app.calc.engine.formula;

/**
 * Right-triangle rule used by the height constructions of the triangle solver.
 */
public final class TriangleMath {

    private TriangleMath() {
    }

    /**
     * The leg of a right triangle from its hypotenuse and the other leg (TrigSolver.leg).
     */
    public static Expression leg(Expression hypotenuse, Expression otherLeg) {
        return TrigSolver.leg(hypotenuse, otherLeg);
    }
}
