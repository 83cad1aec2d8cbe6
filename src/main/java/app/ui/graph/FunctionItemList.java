/*
 * Turns a task's extra sections into list rows for the whole-task id -1 and leaves every other id
 * to the base class. Each non-empty section becomes a title row followed by one calculated row per
 * step.
 */
package app.ui.graph;

import presenter.ListPresenterBase;
import app.calc.engine.CalcBase;
import app.calc.engine.formula.Section;
import app.calc.engine.formula.Step;
import app.core.presentation.EmptyItem;
import app.core.presentation.Item;
import app.core.presentation.Status;
import app.core.view.TaskView;
import app.grid.GridRow;

import java.util.ArrayList;
import java.util.List;

public class FunctionItemList extends ListPresenterBase {

    public FunctionItemList(CalcBase task, TaskView visualization, int variableId, List<Item> itemListView) {
        super(task, visualization, variableId, itemListView);
    }

    @Override
    protected List<Item> buildItems(CalcBase task, int variableId) {
        // Only -1 gets this custom layout; the loop below reads only getExtraBlocks.
        if (variableId == -1) {
            final List<Item> view = new ArrayList<>();

            for (Section extraBlock : task.getExtraBlocks()) {
                // Null sections and sections with null or empty step lists add nothing, not even a
                // title row.
                if (extraBlock != null) {
                    final ArrayList<Step> steps = extraBlock.getSteps();
                    if (steps != null && !steps.isEmpty()) {
                        view.add(new EmptyItem(extraBlock.getTitle(), Status.Calculated));

                        // Consecutive equal steps are shown only once
                        Step lastStep = null;
                        for (Step step : steps) {
                            // lastStep starts as null, so the first step is always added. Only
                            // adjacent repeats are removed: steps A, A, B, A give rows A, B, A.
                            if (!step.equals(lastStep)) {
                                // Each row gets a single "-" label, the step text and expression,
                                // and a flag that is true only when the step's count is positive.
                                final GridRow row = new GridRow(new String[]{"-"}, step.getText(), 1, false,
                                        null, step.getCount() > 0, null, step.getExpression(), null, null);
                                row.setState(Status.Calculated);

                                view.add(row);
                                lastStep = step;
                            }
                        }
                    }
                }
            }
            return view;
        }
        return super.buildItems(task, variableId);
    }

    @Override
    public boolean isMultiSelect() {
        return true;
    }

    @Override
    public float getItemSpacing() {
        return 2.5f;
    }
}
