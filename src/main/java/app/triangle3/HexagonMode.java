package app.triangle3;

/**
 * Slots of the regular dodecagon. Declaration order is the figure's parameter order: its diagram
 * highlights values()[mode].
 */
public enum HexagonMode {
    Area,
    Perimeter,
    Diagonal,
    Side,
    Inradius,
    Circumradius,
    Span
}
