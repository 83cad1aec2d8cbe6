/*
 * A task card over the given calculation that always reports itself disabled.
 */
package quadratic.task.disabled;

import app.calc.engine.CalcBase;

import base.TaskCardBase;

public class DisabledExpressionCard extends TaskCardBase {
    public DisabledExpressionCard(CalcBase calcBase)
    {
        super(calcBase);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
