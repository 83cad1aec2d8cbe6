package presenter;

import android.view.View;

import app.calc.engine.CalcBase;
import app.calc.engine.Parameter;
import app.calc.engine.TextTransform;
import app.calc.engine.attr.AttrSet;
import app.calc.engine.formula.Section;
import app.calc.engine.formula.Step;
import app.core.presentation.EmptyItem;
import app.core.presentation.Item;
import app.core.presentation.ItemKind;
import app.core.presentation.Status;
import app.core.view.TaskView;
import app.calc.engine.widget.ConstructionWidget;
import app.grid.GridRow;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The solution of one parameter of a task as a list: a title row per section the task built for
 * it, then one row per step. The view (may be null) is the graphic above the list; the options
 * (may be null) are the parameters whose solution can be shown instead.
 */
public abstract class ListPresenterBase implements ConstructionWidget {

    protected CalcBase task;
    protected TaskView view;
    protected int selectedId;
    private final List<Item> options;
    private List<Item> steps;

    public ListPresenterBase(CalcBase task, TaskView view, int selectedId, List<Item> options) {
        this.task = task;
        this.view = view;
        this.selectedId = selectedId;
        this.options = options;

        if (view != null) {
            view.setTask(task);
            view.onTaskChanged(task);
            if (selectedId >= 0) {
                view.setSelectedVariable(selectedId);
            }
        }
    }

    /**
     * The rows for parameter id: the sections the task built for it, each under its title.
     */
    protected List<Item> buildItems(CalcBase task, int id) {
        List<Item> items = new ArrayList<>();
        List<Section> sections = new ArrayList<>();
        LinkedHashMap<Integer, Section> built = task.getSections(id);
        if (built != null) {
            sections.addAll(built.values());
        } else if (task.getSolution(id) != null) {
            sections.add(task.getSolution(id));
        }

        for (Section section : sections) {
            if (section == null || section.getSteps() == null || section.getSteps().isEmpty()) {
                continue;
            }
            items.add(new EmptyItem(section.getTitle(), Status.Calculated));
            for (Step step : section.getSteps()) {
                items.add(rowOf(task, step, id));
            }
        }
        return items;
    }

    /**
     * One step: its formula at its level, its explanation and note, its picture (a figure or a
     * graph), and as detail the parameters the formula names, each with its description.
     */
    private static GridRow rowOf(CalcBase task, Step step, int id) {
        GridRow row = new GridRow(new String[]{"-"}, step.getText(), id, false, null, step.getCount() > 0, step.getExplanation(), step.getDescription(), null, null);
        row.setState(Status.Calculated);
        row.setColumnIndex(step.getLevel());
        row.setTitle(step.getNote());
        if (step.getSourceType() != null) {
            row.setLayoutMode(step.getSourceType() instanceof AttrSet ? ItemKind.Figure : ItemKind.Graphical);
            row.setSource(step.getSourceType());
        }
        addParameters(row, task, step);
        row.setSelectable(row.getChildren() != null);
        return row;
    }

    /** As the row's detail, the parameters the step's formula names, each with its description. */
    public static void addParameters(GridRow row, CalcBase task, Step step) {
        List<Integer> named = new ArrayList<>();
        if (step.getResultId() >= 0) {
            named.add(step.getResultId());
        }
        named.addAll(step.getSourceIds());
        for (int parameterId : named) {
            Parameter parameter = task.getModel() == null ? null : task.getModel().getParameter(parameterId);
            if (parameter != null && parameter.getNames() != null) {
                int color = parameter.getTransform() != null ? parameter.getTransform().getColor() : TextTransform.Blue.getColor();
                row.addHint(parameter.getNames(), task.getTitle(parameterId), color);
            }
        }
    }

    @Override
    public List<Item> getSteps() {
        if (steps == null) {
            steps = buildItems(task, selectedId);
        }
        return steps;
    }

    @Override
    public List<Item> getOptions() {
        return options;
    }

    @Override
    public List<Item> getStepsForOption(int id) {
        return buildItems(task, id);
    }

    @Override
    public void setSelectedOption(int id) {
        selectedId = id;
        steps = null;
        if (view != null) {
            view.setSelectedVariable(id);
        }
    }

    @Override
    public View getGraphicView() {
        return view == null ? null : view.getView();
    }

    @Override
    public float getHeightRatio() {
        return getItemSpacing();
    }

    public float getItemSpacing() {
        return getSpacing();
    }

    public float getSpacing() {
        return getRowHeight();
    }

    /**
     * The screen height divided by the graphic's height: a quarter by default.
     */
    public float getRowHeight() {
        return 4f;
    }

    @Override
    public boolean isZoomEnabled() {
        return isMultiSelect();
    }

    public boolean isMultiSelect() {
        return isSelectable();
    }

    public boolean isSelectable() {
        return isExpandable();
    }

    /**
     * The graphic can be enlarged to the whole screen; the function graphs turn this on.
     */
    public boolean isExpandable() {
        return false;
    }

    @Override
    public boolean hasFormulas() {
        ArrayList<Section> blocks = task.getAdditionalBlocks();
        return blocks != null && !blocks.isEmpty();
    }

    @Override
    public CalcBase getFormulaSource() {
        return task;
    }
}
