package app.triangle3;

/**
 * Slots of the square prism that its step figure (the right triangle of the space diagonal) marks.
 * Declaration order is the figure's parameter order: its diagram highlights values()[mode].
 */
public enum CuboidParameter {
    SpaceDiagonal,
    Height,
    BaseDiagonal,
    SpaceDiagonalAndBaseAngle,
    SpaceDiagonalAndHeightAngle,
    FaceArea,
    BaseArea,
    BasePerimeter,
    FaceDiagonalAndBaseAngle,
    FaceDiagonalAndHeightAngle,
    SideLength
}
