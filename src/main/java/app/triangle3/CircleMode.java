package app.triangle3;

/**
 * Slots of the square with its inscribed and circumscribed circles. Declaration order is the
 * figure's parameter order: its diagram highlights values()[mode].
 */
public enum CircleMode {
    Circumradius,
    Inradius,
    Side,
    Diagonal,
    Perimeter,
    Area
}
