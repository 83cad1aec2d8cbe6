/*
 * Lists a task's steps for the tool panel. With actionId -1 it builds its own flat list of section
 * headers and step rows; for any other id it defers to ListPresenterBase. It is always selectable
 * and uses a spacing of 2.5.
 */
package app.taskui.listing;

import app.calc.engine.CalcBase;
import app.calc.engine.formula.Section;
import app.calc.engine.formula.Step;
import app.core.presentation.EmptyItem;
import app.core.presentation.Item;
import app.core.presentation.Status;
import app.core.view.TaskView;
import app.grid.GridRow;
import presenter.ListPresenterBase;

import java.util.ArrayList;
import java.util.List;

public class LinearListPresenter extends ListPresenterBase {

    public LinearListPresenter(CalcBase task, TaskView listSource, int actionId, List<Item> customItems) {
        super(task, listSource, actionId, customItems);
    }

    @Override
    protected List<Item> buildItems(CalcBase task, int actionId) {
        if(actionId == -1) {
            List<Item> items = new ArrayList<>();

            // Null blocks, and blocks whose steps are null or empty, add nothing, not even a
            // header.
            for (Section block : task.getExtraBlocks()) {
                if(block != null) {
                    ArrayList<Step> steps = block.getSteps();
                    if(steps == null || steps.isEmpty()) {
                        continue;
                    }

                    EmptyItem item = new EmptyItem(block.getName(), Status.Calculated);
                    items.add(item);

                    // skip steps equal to the one just added
                    Step last = null;
                    // A step is dropped only when it equals the last one added, so only adjacent
                    // repeats go: steps s1, s1, s2, s1 give rows s1, s2, s1.
                    for (Step step : steps) {
                        if(!step.equals(last)) {
                            // Each row is marked calculated. Its boolean argument is true only for
                            // step values above zero, so 0 and negative values give false.
                            GridRow row = new GridRow(new String[]{"-"}, step.getText(), 1, false, null, step.getValue() <= 0 ? false : true, null, step.getDescription(), null, null);
                            row.setState(Status.Calculated);
                            items.add(row);
                            last = step;
                        }
                    }
                }
            }


            return items;
        } else{
            return super.buildItems(task, actionId);
        }
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public float getSpacing() {
        return 2.5f;
    }
}
