package sequence.data.type;

/**
 * The kinds of the sequences section, in the order the home screen names them. Only the
 * geometric sequence has a solver.
 */
public enum SequenceType {
    ArithmeticSequence,
    GeometricSequence,
    GeometricSeries
}
