package app.triangle3;

/**
 * Parameters of the rectangle (RectangleFigure): sides a and b, diagonal, area, perimeter and the
 * angles the diagonal makes with the sides. The order is the solver's slot order; its diagram
 * highlights values()[mode].
 */
public enum FigureParameter {
    SideA,
    SideB,
    Diagonal,
    Area,
    Perimeter,
    Alpha,
    Beta
}
