package geometry;

import app.calc.engine.CalcBase;
import app.core.hint.ItemListSource;
import app.taskui.base.ExpressionViewBase;

/**
 * The Formulas screen of a figure: a title row per formula section of the figure (its
 * additional blocks) and a row per formula, each opening its detail.
 */
public class GeometryFactory {

    public ItemListSource create(CalcBase figure) {
        return new FigureFormulas(figure);
    }

    private static class FigureFormulas extends ExpressionViewBase {

        FigureFormulas(CalcBase figure) {
            super(figure);
        }
    }
}
