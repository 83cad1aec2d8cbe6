/*
 * List presenter that passes the activity, view, item id and ranked results unchanged to
 * ListPresenterBase and adds nothing else.
 */
package app.screen.task;

import app.calc.engine.CalcBase;
import app.core.view.TaskView;
import app.core.presentation.Item;

import presenter.ListPresenterBase;

import java.util.List;

public class TaskScreen extends ListPresenterBase {
    public TaskScreen(CalcBase activity, TaskView view, int itemId, List<Item> rankedResults) {
        super(activity, view, itemId, rankedResults);
    }
}
