package app.geometry.task;

/**
 * <p>Enum of possible geometry elements for building geometry tasks.
   Their ordinals are the variable indexes used by {@link ConstructionTask}.</p>
 */
public enum GeometryElement {
    /** Point with name A */
    PointA,
    /**
     * Coordinates follow their point, but lookups use explicit cases, not offsets. Ordinals are
     * variable keys, so inserting constants shifts every later index.
     */
    PointAX,
    PointAY,
    PointB,
    PointBX,
    PointBY,
    Midpoint,
    MidpointX,
    MidpointY,
    /** Line formula */
    LineAB,
    LineABCoefficientA,
    /** Length of segment AB */
    LengthAB,
    SegmentAB,
    /** Bisector formula  */
    BisectorAB,
    BisectorABCoefficientA,

    PerpendicularLineAB,
    PerpendicularLineABCoefficientA,

    ParallelLineAB,
    ParallelLLineABCoefficientA,

    PointZ,
    PointZX,
    PointZY,

    PointAReflected,
    PointAXReflected,
    PointAYReflected,

    VectorA,
    VectorAX,
    VectorAY,
}
