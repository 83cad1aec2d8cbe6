package app.triangle3;

/**
 * Slots of the kite: sides, diagonals and angles. Declaration order is the figure's parameter
 * order: its diagram highlights values()[mode].
 */
public enum PentagonMode {
    Area,
    Perimeter,
    SideA,
    SideB,
    Diagonal1,
    Diagonal2,
    Alpha,
    Beta,
    Gamma
}
