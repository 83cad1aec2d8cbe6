package app.triangle3;

/**
 * Slots of the regular pentagonal prism. Declaration order is the figure's parameter order: its
 * diagram highlights values()[mode].
 */
public enum DiagramMode {
    Area,
    Volume,
    BaseArea,
    FaceArea,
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
