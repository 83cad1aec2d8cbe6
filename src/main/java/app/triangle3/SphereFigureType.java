package app.triangle3;

/**
 * Slots of the spherical wedge. Declaration order is the figure's parameter order: its diagram
 * highlights values()[mode].
 */
public enum SphereFigureType {
    Area,
    Volume,
    AreaOfLune,
    Alpha,
    Radius
}
