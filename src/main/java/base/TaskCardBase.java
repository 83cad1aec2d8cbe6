package base;

import app.calc.engine.CalcBase;
import app.taskui.base.ExpressionViewBase;

/**
 * The formulas of a task shown as one card, which can be switched off: the formulas of a
 * disabled card do not open their detail.
 */
public abstract class TaskCardBase extends ExpressionViewBase {

    public TaskCardBase(CalcBase calcBase) {
        super(calcBase);
    }

    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isSelectable() {
        return isEnabled();
    }
}
