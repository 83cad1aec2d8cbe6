/*
 * Wraps any task in a LockedExpressionCardView, which reports itself as not selectable.
 */
package app.ui.factory;

import app.calc.engine.CalcBase;
import app.core.hint.ItemListSource;
import app.ui.locked.LockedExpressionCardView;

public class ExpressionViewFactory {

    public ItemListSource createExpressionView(CalcBase task) {
        return new LockedExpressionCardView(task);
    }

}
