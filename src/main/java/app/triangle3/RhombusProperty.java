package app.triangle3;

/**
 * Properties of the rhombus (Rhombus): side a, diagonals d1 and d2, area, perimeter, angles alpha
 * and beta, and height h. The order is the solver's slot order; its diagram highlights
 * values()[mode].
 */
public enum RhombusProperty {
    Side,
    Diagonal1,
    Diagonal2,
    Area,
    Perimeter,
    Alpha,
    Beta,
    Height
}
