package app.calc.engine;

/**
 * Text styles of a formula line. PaintFactory picks size, weight and slant of its paints from
 * them.
 */
public enum TextStyle {
    Normal, NormalBold, NormalItalic, NormalBoldItalic, Small, Big
}
