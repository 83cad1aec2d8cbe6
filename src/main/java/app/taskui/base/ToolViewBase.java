package app.taskui.base;

import android.view.View;

import app.calc.engine.CalcBase;
import app.core.view.TaskView;
import app.core.view.VisualizationClickListener;

/**
 * A graphic built once from a task's values (a plot above a solution): it takes no task, no
 * selection and no taps later; only its view counts.
 */
public abstract class ToolViewBase implements TaskView {

    @Override
    public void setTask(CalcBase task) {
    }

    @Override
    public int getUniqueId() {
        return 0;
    }

    @Override
    public abstract View getView();

    @Override
    public void setOnVisualizationClickListener(VisualizationClickListener listener) {
    }

    @Override
    public void setSelectedVariable(int index) {
    }
}
