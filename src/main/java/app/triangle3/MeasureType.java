package app.triangle3;

/**
 * Slots of the cone, followed by the tetrahedron's own slots. One enum holds both sets; the cone's
 * come first. Declaration order is the figure's parameter order: its diagram highlights
 * values()[mode].
 */
public enum MeasureType {
    AreaCrossSection,
    PerimeterBase,
    AreaBase,
    Area,
    Volume,
    AreaLateral,
    AngleCrossSection,
    AngleApex,
    Radius,
    Diameter,
    LateralHeight,
    Height,
    FaceArea,
    BasePerimeter,
    CircumsphereVolume,
    Circumradius,
    Inradius,
    InsphereVolume,
    FaceHeight,
    SideLength
}
