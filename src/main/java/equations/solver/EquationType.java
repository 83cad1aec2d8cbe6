package equations.solver;

/**
 * The systems of linear equations: two or three unknowns.
 */
public enum EquationType {
    TwoUnknowns,
    ThreeUnknowns
}
