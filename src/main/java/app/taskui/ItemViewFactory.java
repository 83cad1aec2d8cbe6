/*
 * Wraps a task in an EmptyExpressionView, which reports itself as not selectable; create is an
 * alias for createItemSource.
 */
package app.taskui;

import app.calc.engine.CalcBase;
import app.core.hint.ItemListSource;
import app.taskui.freeform.EmptyExpressionView;

public class ItemViewFactory {

    public ItemListSource createItemSource(CalcBase calcBase) {
        return new EmptyExpressionView(calcBase);
    }

    public ItemListSource create(CalcBase calcBase) { return createItemSource(calcBase); }
}
