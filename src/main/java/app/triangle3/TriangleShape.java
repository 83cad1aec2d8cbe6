package app.triangle3;

/**
 * Slots of the regular triangular prism. Declaration order is the figure's parameter order: its
 * diagram highlights values()[mode].
 */
public enum TriangleShape {
    Height,
    BaseHeight,
    SpaceDiagonal,
    SpaceDiagonalAndBaseAngle,
    SpaceDiagonalAndHeightAngle,
    FaceArea,
    BaseArea,
    BasePerimeter,
    FaceDiagonalAndBaseAngle,
    FaceDiagonalAndHeightAngle,
    FaceDiagonal,
    SideLength,
    Area,
    Volume
}
