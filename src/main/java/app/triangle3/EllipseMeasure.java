package app.triangle3;

/**
 * Slots of the ellipse. Declaration order is the figure's parameter order: its diagram highlights
 * values()[mode].
 */
public enum EllipseMeasure {
    Perimeter,
    Area,
    SemiMinorAxis,
    SemiMajorAxis
}
