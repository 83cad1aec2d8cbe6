package app.triangle3;

/**
 * Slots of the regular hexagonal prism. Declaration order is the figure's parameter order: its
 * diagram highlights values()[mode].
 */
public enum PrismProperty {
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
