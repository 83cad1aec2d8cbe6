/*
 * Expression view base around a task that always reports itself as not selectable.
 */
package app.taskui.freeform;

import app.calc.engine.CalcBase;
import app.taskui.base.ExpressionViewBase;

public class EmptyExpressionView extends ExpressionViewBase {

    public EmptyExpressionView(CalcBase task) {
        super(task);
    }

    @Override
    public boolean isSelectable() {
        return false;
    }
}
