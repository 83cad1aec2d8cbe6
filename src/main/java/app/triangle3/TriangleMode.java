package app.triangle3;

/**
 * Slots of the regular hexagon, followed by the cone slots its step figure (the cone's half
 * cross-section) marks. One enum holds both sets; the hexagon's come first. Declaration order is
 * the figure's parameter order: its diagram highlights values()[mode].
 */
public enum TriangleMode {
    Area,
    Perimeter,
    Inradius,
    Circumradius,
    Side,
    DiagonalLong,
    DiagonalShort,
    AreaCrossSection,
    PerimeterBase,
    AreaBase,
    Volume,
    AreaLateral,
    Radius,
    Height,
    Diameter
}
