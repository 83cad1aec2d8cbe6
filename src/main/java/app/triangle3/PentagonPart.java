package app.triangle3;

/**
 * Slots of the regular pentagon. Declaration order is the figure's parameter order: its diagram
 * highlights values()[mode].
 */
public enum PentagonPart {
    Area,
    Perimeter,
    Circumradius,
    Inradius,
    Side,
    Diagonal
}
