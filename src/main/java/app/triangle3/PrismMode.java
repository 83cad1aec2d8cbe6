package app.triangle3;

/**
 * Slots of the square prism. Declaration order is the figure's parameter order: its diagram
 * highlights values()[mode].
 */
public enum PrismMode {
    Area,
    Volume,
    FaceArea,
    BaseArea,
    BasePerimeter,
    FaceDiagonalAndBaseAngle,
    FaceDiagonalAndHeightAngle,
    SpaceDiagonalAndBaseAngle,
    SpaceDiagonalAndHeightAngle,
    BaseDiagonal,
    SpaceDiagonal,
    FaceDiagonal,
    SideLength,
    Height
}
