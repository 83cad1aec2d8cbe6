/*
 * Passes a calculation model, task view, item view resource id and item list straight to
 * ListPresenterBase and adds no behavior of its own.
 */
package app.geometry.adapters;

import app.calc.engine.CalcBase;
import app.core.presentation.Item;
import app.core.view.TaskView;
import presenter.ListPresenterBase;

import java.util.List;

/**
 * Adapter for a list of task items
 */
public class TaskAdapter extends ListPresenterBase {
    public TaskAdapter(CalcBase model, TaskView view, int itemViewResourceId, List<Item> collection) {
        super(model, view, itemViewResourceId, collection);
    }
}
