package app.triangle3;

/**
 * Slots of the cylinder. Declaration order is the figure's parameter order: its diagram highlights
 * values()[mode].
 */
public enum CylinderShape {
    AreaCrossSection,
    PerimeterBase,
    AreaBase,
    Area,
    Volume,
    AreaLateral,
    AngleCrossSection,
    Radius,
    DiagonalCrossSection,
    Diameter,
    Height
}
