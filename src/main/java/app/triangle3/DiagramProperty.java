package app.triangle3;

/**
 * Slots of the parallelogram: sides, diagonals, heights and angles. Declaration order is the
 * figure's parameter order: its diagram highlights values()[mode].
 */
public enum DiagramProperty {
    SideA,
    SideB,
    Diagonal1,
    Diagonal2,
    HeightA,
    HeightB,
    Alpha,
    Beta,
    Gamma
}
