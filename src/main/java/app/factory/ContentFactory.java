/*
 * Builds a TaskScreen as the ConstructionWidget for a task, passing the activity, task id and
 * ranked results and leaving the view null.
 */
package app.factory;

import app.calc.engine.CalcBase;
import app.calc.engine.widget.ConstructionWidget;
import app.core.presentation.Item;
import app.screen.task.TaskScreen;

import java.util.List;

/**
 * Creates content objects for various tasks.
 */
public class ContentFactory {
    public ConstructionWidget create(CalcBase activity, int taskId, List<Item> rankedResults) {
        return new TaskScreen(activity, null, taskId, rankedResults);
    }
}
