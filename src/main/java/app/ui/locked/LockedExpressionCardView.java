/*
 * Expression card for a task that always reports itself as not selectable.
 */
package app.ui.locked;

import app.taskui.base.ExpressionViewBase;
import app.calc.engine.CalcBase;

public class LockedExpressionCardView extends ExpressionViewBase {

    public LockedExpressionCardView(CalcBase task){
        super(task);
    }

    @Override
    public boolean isSelectable() { return false; }

}
