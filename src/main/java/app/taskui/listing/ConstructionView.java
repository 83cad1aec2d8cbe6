/*
 * Holds a ConstructionCanvas built from the task's A and B coefficient values, but only when the
 * task has a slope; otherwise getView returns null.
 */
package app.taskui.listing;

import android.content.Context;
import android.view.View;

import app.circle.LineTask;
import app.taskui.base.ToolViewBase;
import app.ui.ConstructionCanvas;

public class ConstructionView extends ToolViewBase {
    View view;

    public ConstructionView(Context context, LineTask task) {
        if(task.hasSlope()) {
            view = new ConstructionCanvas(context, task.coefficientAValue(), task.coefficientBValue());
        }
    }

    @Override
    public View getView() {
        return view;
    }

}
