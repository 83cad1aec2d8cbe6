package app.triangle3;

/**
 * What a figure's diagram is built with: the figure's model (a TriangleBase). The diagrams keep
 * it but call nothing on it.
 */
public interface DiagramConfig {
}
