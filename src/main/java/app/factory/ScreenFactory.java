/*
 * Builds a ListScreen for a task type: a BaseScreen is made first as its model, then wrapped with
 * a null view and the given context.
 */
package app.factory;

import android.content.Context;

import app.core.view.ConstructionPanel;
import app.core.view.ModelContract;
import app.screen.base.BaseScreen;
import app.screen.base.ListScreen;
import app.task.TaskType;

public class ScreenFactory {
    private ModelContract buildInner(TaskType taskType, Context context) {
        return new BaseScreen(taskType, context);
    }

    public ConstructionPanel create(TaskType taskType, Context context) {
        return new ListScreen(null, buildInner(taskType, context), context);
    }
}
