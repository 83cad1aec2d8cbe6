/*
 * Enumerates the kinds of construction task, from two-point tasks through transformations,
 * circles, triangles and quadrilaterals; the constants carry no fields or behavior.
 */
package app.geometry.task;

/**
 * Enum of construction task types.
 */
public enum ConstructionType {
    TwoPoints,
    TriangleCenterOfGravity,
    TriangleBisector,
    Segment,
    ReflectAboutLine,
    ReflectAboutPoint,
    TranslateByVector,
    CircleByMiddlePointAndRadius,
    CircleByThreePoints,
    BisectorAngle,
    Square,
    Rhombus,
    AngleValue,
    IsoscelesTrapezoid,
    EquilateralTriangle,
    Triangle,
    Rectangle,
}
