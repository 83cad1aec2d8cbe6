package app.calc.engine.formula;

/**
 * A triangle's kind by its largest angle: right (90°), obtuse (over 90°) or acute.
 */
public enum FigureKind {
    Right,
    Obtuse,
    Acute
}
