package app.calc.engine.formula;

/**
 * Trigonometric and Pythagorean rules of triangles. The numeric overloads serve the diagram views
 * (a length projected along an angle); the symbolic ones build the results of the figure solvers
 * as simplified expressions. Angles are in degrees.
 */
public final class TrigSolver {

    private TrigSolver() {
    }

    /**
     * length·f(degrees), e.g. the projection of a 10 px segment at 60° with Cos is 5 px.
     */
    public static Angle solve(Angle length, Angle degrees, TrigFunction.Kind f) {
        return Angle.of(length.getValue() * TrigFunction.apply(f, degrees.getValue()));
    }

    public static Angle apply(Angle length, Angle degrees, TrigFunction.Kind f) {
        return solve(length, degrees, f);
    }

    public static Angle project(Angle length, Angle degrees, TrigFunction.Kind f) {
        return solve(length, degrees, f);
    }

    /**
     * Hypotenuse from the two legs: √(a² + b²); legs 3 and 4 give 5.
     */
    public static Expression hypotenuse(Expression a, Expression b) {
        return root(Operation.add(square(a), square(b)));
    }

    /**
     * The triangle solver's name for hypotenuse when both legs are known.
     */
    public static Expression quotientOfSides(Expression a, Expression b) {
        return hypotenuse(a, b);
    }

    /**
     * A leg from the hypotenuse and the other leg: √(c² − a²); 5 and 3 give 4.
     */
    public static Expression leg(Expression hypotenuse, Expression otherLeg) {
        return root(Operation.subtract(square(hypotenuse), square(otherLeg)));
    }

    public static Expression legFromHypotenuse(Expression hypotenuse, Expression otherLeg) {
        return leg(hypotenuse, otherLeg);
    }

    /**
     * The triangle solver's name for leg: the hypotenuse first, then the other leg.
     */
    public static Expression crossProduct(Expression hypotenuse, Expression otherLeg) {
        return leg(hypotenuse, otherLeg);
    }

    /**
     * A side from a known side and an angle: side·f(angle). With the hypotenuse, Sin gives the
     * leg opposite the angle and Cos the adjacent one (c = 10, α = 30°, Sin: 5); with a leg, Tg
     * gives the other leg opposite the angle and Ctg the one adjacent.
     */
    public static Expression legFromHypotenuseAndAngle(Expression side, Expression angle, TrigFunction.Kind f) {
        Expression factor = trig(angle, f);
        return finish(Operation.multiply(side.clone(), factor), factor);
    }

    public static Expression legFromHypotenuse(Expression hypotenuse, Expression angle, TrigFunction.Kind f) {
        return legFromHypotenuseAndAngle(hypotenuse, angle, f);
    }

    public static Expression legFromHypotenuseByTrig(Expression hypotenuse, Expression angle, TrigFunction.Kind f) {
        return legFromHypotenuseAndAngle(hypotenuse, angle, f);
    }

    public static Expression legFromLeg(Expression leg, Expression angle, TrigFunction.Kind f) {
        return legFromHypotenuseAndAngle(leg, angle, f);
    }

    public static Expression legFromLegAndAngle(Expression leg, Expression angle, TrigFunction.Kind f) {
        return legFromHypotenuseAndAngle(leg, angle, f);
    }

    public static Expression legFromLegByTrig(Expression leg, Expression angle, TrigFunction.Kind f) {
        return legFromHypotenuseAndAngle(leg, angle, f);
    }

    /**
     * The hypotenuse from a leg and an angle: leg / f(angle), Sin for the leg opposite the angle
     * and Cos for the adjacent one; a leg 3 opposite 30° gives 6.
     */
    public static Expression hypotenuseFromAngle(Expression leg, Expression angle, TrigFunction.Kind f) {
        Expression factor = trig(angle, f);
        return finish(Operation.divide(leg.clone(), factor), factor);
    }

    public static Expression hypotenuseByTrig(Expression leg, Expression angle, TrigFunction.Kind f) {
        return hypotenuseFromAngle(leg, angle, f);
    }

    /**
     * A side from the height onto another side and the angle between them: h / sin α, the
     * hypotenuse of the right triangle the height cuts off.
     */
    public static Expression sideFromHeight(Expression height, Expression angle, TrigFunction.Kind f) {
        return hypotenuseFromAngle(height, angle, f);
    }

    /**
     * The circumradius from a side and the opposite angle: a / (2 sin α); a = 6, α = 30° give 6.
     */
    public static Expression circumradius(Expression side, Expression angle) {
        Expression sine = trig(angle, TrigFunction.Kind.Sin);
        return finish(Operation.divide(side.clone(), Operation.multiply(new Angle(2L), sine)), sine);
    }

    /**
     * Law of cosines for an angle: cos γ = (a² + b² − c²) / (2ab), c opposite γ; sides 3, 4, 5
     * give 0.
     */
    public static Expression cosine(Expression a, Expression b, Expression c) {
        Expression result = Operation.divide(Operation.subtract(Operation.add(square(a), square(b)), square(c)),
                Operation.multiply(new Angle(2L), Operation.multiply(a.clone(), b.clone())));
        result.simplify();
        return result;
    }

    /**
     * Law of cosines for a side: √(b² + c² − 2bc·cos α) from the sides b, c and the angle α
     * between them; 3, 4 and 90° give 5.
     */
    public static Expression cosineFromSides(Expression b, Expression c, Expression angle) {
        Expression cosine = trig(angle, TrigFunction.Kind.Cos);
        return finish(cosineFromSidesAlt(b, c, cosine), cosine);
    }

    /**
     * Law of cosines for a side from the cosine of the angle between b and c:
     * √(b² + c² − 2bc·cos α).
     */
    public static Expression cosineFromSidesAlt(Expression b, Expression c, Expression cosine) {
        Expression product = Operation.multiply(Operation.multiply(new Angle(2L), Operation.multiply(b.clone(), c.clone())),
                cosine.clone());
        return root(Operation.subtract(Operation.add(square(b), square(c)), product));
    }

    /**
     * Law of sines: the side opposite angle from a known side and its opposite knownAngle,
     * b·sin α / sin β; b = 10, α = 30°, β = 90° give 5.
     */
    public static Expression solveTripleRatio(Expression knownSide, Expression angle, Expression knownAngle) {
        Expression sine = trig(angle, TrigFunction.Kind.Sin);
        Expression knownSine = trig(knownAngle, TrigFunction.Kind.Sin);
        Expression result = Operation.divide(Operation.multiply(knownSide.clone(), sine), knownSine);
        return finish(result, sine, knownSine);
    }

    /**
     * f(angle) as a factor of a result. For a numeric angle this is the number: exact where it is
     * one of 0, ±1/2, ±√2/2, ±√3/2, ±1, ±√3, ±√3/3 (sin 30° = 1/2, tg 60° = √3), otherwise a
     * decimal. An angle with a variable, or one where f is undefined (tg 90°), gives the function
     * node itself.
     */
    static Expression trig(Expression angle, TrigFunction.Kind f) {
        double value = angle.isNumeric() ? TrigFunction.apply(f, angle.getValue()) : Double.NaN;
        if (MathUtils.isInvalid(value)) {
            return new TrigFunction(f, TrigFunction.toArgument(angle.clone()));
        }
        Expression[] exact = {new Angle(0L), new Angle(1L, 2L), Operation.multiply(Radical.of(2L, 1L), new Angle(1L, 2L)),
                Operation.multiply(Radical.of(3L, 1L), new Angle(1L, 2L)), new Angle(1L), Radical.of(3L, 1L),
                Operation.multiply(Radical.of(3L, 1L), new Angle(1L, 3L))};
        for (Expression candidate : exact) {
            if (MathUtils.isEqual(Math.abs(value), candidate.getValue())) {
                return value < 0 ? Operation.negate(candidate) : candidate;
            }
        }
        return Angle.of(value);
    }

    /**
     * The simplified result; marked approximate when one of its trigonometric factors was a
     * decimal.
     */
    static Expression finish(Expression result, Expression... factors) {
        result.simplify();
        for (Expression factor : factors) {
            if (factor instanceof Angle && ((Angle) factor).isDecimal()) {
                result.setApproximate(true);
            }
        }
        return result;
    }

    private static Expression square(Expression e) {
        return Operation.power(e.clone(), new Fraction(2L));
    }

    private static Expression root(Expression e) {
        Expression result = Operation.power(e, new Fraction(1L, 2L));
        result.simplify();
        return result;
    }
}
