package app.triangle3;

/**
 * Slots of the circle: perimeter, area, sector, segment and their measures. Declaration order is
 * the figure's parameter order: its diagram highlights values()[mode].
 */
public enum CircleShape {
    Perimeter,
    Area,
    Sector,
    Segment,
    Radius,
    Diameter,
    Alpha,
    Arc,
    Chord,
    Apothem
}
