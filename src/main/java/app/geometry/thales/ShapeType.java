package app.geometry.thales;

/**
 * Segments a to f of the Thales-theorem diagram (ShapeView): the one selected is highlighted.
 * Its order is the theorem's parameter order; the diagram reads values()[position].
 */
public enum ShapeType {
    A,
    B,
    C,
    D,
    E,
    F
}
