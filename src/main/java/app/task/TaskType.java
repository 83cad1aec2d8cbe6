package app.task;

/**
 * The vector tasks, in menu order; a task's id is its ordinal.
 */
public enum TaskType {
    VectorLengthTwoDimensional,
    VectorSumAndDifferenceTwoDimensional,
    VectorScalarProductTwoDimensional,
    VectorGeneralTwoDimensional,
    VectorLengthThreeDimensional,
    VectorSumAndDifferenceThreeDimensional,
    VectorScalarProductThreeDimensional,
    VectorGeneralThreeDimensional
}
