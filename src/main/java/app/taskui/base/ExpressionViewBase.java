package app.taskui.base;

import app.calc.engine.CalcBase;
import app.calc.engine.TextTransform;
import app.calc.engine.formula.Section;
import app.calc.engine.formula.Step;
import app.core.hint.ItemListSource;
import app.core.presentation.EmptyItem;
import app.core.presentation.Item;
import app.grid.GridRow;
import app.grid.RowState;

import presenter.ListPresenterBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The formulas of a task for the Formulas screen: a title row per formula block of the task
 * (its additional blocks), then one row per formula. A selectable formula opens its detail: the
 * parameters it names.
 */
public abstract class ExpressionViewBase implements ItemListSource {

    protected CalcBase task;

    public ExpressionViewBase(CalcBase task) {
        this.task = task;
    }

    @Override
    public List<Item> getItems() {
        List<Item> items = new ArrayList<>();
        ArrayList<Section> blocks = task.getAdditionalBlocks();
        if (blocks == null) {
            return items;
        }
        for (Section block : blocks) {
            if (block == null || block.getSteps() == null || block.getSteps().isEmpty()) {
                continue;
            }
            items.add(new EmptyItem(block.getTitle(), TextTransform.Blue));
            for (Step step : block.getSteps()) {
                GridRow row = new GridRow(new String[]{""}, step.getText(), items.size(), false, RowState.None, false, step.getExplanation());
                row.setDisplayMode(step.getDescription());
                ListPresenterBase.addParameters(row, task, step);
                row.setSelectable(isSelectable() && row.getChildren() != null);
                items.add(row);
            }
        }
        return items;
    }

    public boolean isSelectable() {
        return true;
    }
}
