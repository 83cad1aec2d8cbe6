package app.calc.engine.formula;

/**
 * The name some solvers use for FigureKind: the same constants, so they compare with FigureKind
 * values.
 */
public final class AngleType {
    public static final FigureKind Right = FigureKind.Right;
    public static final FigureKind Obtuse = FigureKind.Obtuse;

    private AngleType() {
    }
}
