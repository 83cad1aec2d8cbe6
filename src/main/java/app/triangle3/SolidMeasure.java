package app.triangle3;

/**
 * Slots of the cube. Declaration order is the figure's parameter order: its diagram highlights
 * values()[mode].
 */
public enum SolidMeasure {
    CircumsphereVolume,
    InsphereVolume,
    Circumradius,
    Inradius,
    Area,
    Volume,
    FaceArea,
    PerimeterBase,
    SpaceDiagonal,
    FaceDiagonal,
    SideLength
}
