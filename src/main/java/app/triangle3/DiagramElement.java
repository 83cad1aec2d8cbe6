package app.triangle3;

/**
 * Slots of the cuboid: two base edges, two side faces and their diagonals. Declaration order is
 * the figure's parameter order: its diagram highlights values()[mode].
 */
public enum DiagramElement {
    Area,
    Volume,
    FaceAArea,
    FaceBArea,
    BaseArea,
    SpaceDiagonalAndBaseAngle,
    SpaceDiagonalAndHeightAngle,
    BaseDiagonal,
    SpaceDiagonal,
    FaceADiagonal,
    FaceBDiagonal,
    SideA,
    SideB,
    Height
}
