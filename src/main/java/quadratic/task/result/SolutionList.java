/*
 * A list presenter for solution steps. For selected index -1 it turns the calculation's extra
 * blocks into a header item followed by one row per step. Any other index falls through to the
 * base class.
 */
package quadratic.task.result;

import app.calc.engine.CalcBase;
import app.core.view.TaskView;
import app.calc.engine.formula.Section;
import app.calc.engine.formula.Step;
import app.core.presentation.EmptyItem;
import app.core.presentation.Item;
import app.core.presentation.Status;
import app.grid.GridRow;

import java.util.ArrayList;
import java.util.List;

import presenter.ListPresenterBase;

public class SolutionList extends ListPresenterBase {
    public SolutionList(CalcBase calcBase, TaskView taskView, int index, List<Item> items) {
        super(calcBase, taskView, index, items);
    }

    @Override
    protected List<Item> buildItems(CalcBase calcBase, int selectedVariableIndex)
    {
        if(selectedVariableIndex == -1)
        {
            List<Section> blocks = calcBase.getExtraBlocks();
            List<Item> items = new ArrayList<>();
            for(Section section : blocks) {
                // Null sections and sections without steps are skipped, so no header appears
                // without rows under it.
                if(section == null)
                    continue;
                ArrayList<Step> steps = section.getSteps();

                if(steps == null || steps.isEmpty())
                    continue;

                items.add(new EmptyItem(section.getTitle(), Status.Calculated));

                // Consecutive duplicate steps are shown only once
                Step prevStep = null;
                for (Step step : steps) {
                    // Each step is compared with the last row added; prevStep starts null, so the
                    // first step is always kept. Steps A, A, B, A yield A, B, A.
                    if(step.equals(prevStep))
                        continue;

                    // Each row shows a "-" marker, the step text and its description; the boolean
                    // flag is true when the step's count is positive.
                    GridRow row = new GridRow(new String[]{"-"}, step.getText(), 1, false, null, step.getCount() > 0, null, step.getDescription(), null, null);
                    row.setState(Status.Calculated);
                    items.add(row);
                    prevStep = step;
                }
            }


            return items;
        }

        return super.buildItems(calcBase, selectedVariableIndex);
    }


    @Override
    public boolean isExpandable()
    {
        return true;
    }

    @Override
    public float getRowHeight()
    {
        // A fixed row height, used for every row of this list.
        return 2.5f;
    }
}
