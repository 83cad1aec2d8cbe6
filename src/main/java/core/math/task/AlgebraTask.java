package core.math.task;

/**
 * The algebra section's tasks (least common multiple, greatest common divisor); the section has
 * no solver.
 */
public class AlgebraTask {

    public enum Type {
        LeastCommonMultiple,
        GreatestCommonDivisor
    }
}
