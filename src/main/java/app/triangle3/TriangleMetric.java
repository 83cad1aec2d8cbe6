package app.triangle3;

/**
 * Slots of the regular octagon. Declaration order is the figure's parameter order: its diagram
 * highlights values()[mode].
 */
public enum TriangleMetric {
    Area,
    Perimeter,
    Diagonal,
    Side,
    Inradius,
    Circumradius,
    Span
}
