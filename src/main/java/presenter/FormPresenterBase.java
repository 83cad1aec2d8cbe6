package presenter;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import app.calc.ExpressionParser;
import app.calc.engine.CalcBase;
import app.calc.engine.ExpressionType;
import app.calc.engine.Message;
import app.calc.engine.OperatorParser;
import app.calc.engine.ValidationResult;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.Polynomial;
import app.calc.engine.formula.Section;
import app.core.presentation.Item;
import app.core.presentation.Status;
import app.core.view.ConstructionPanel;
import app.core.view.ModelContract;
import app.core.view.SelectionEvent;
import app.core.view.TaskView;
import app.core.view.VisualizationClickListener;
import core.engine.construction.CategoryItem;
import core.engine.construction.ConstructionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The solver panel of one task: the task's parameter rows, the graphic above them (a header card
 * or a diagram, may be null) and the keypad input. A key goes into the selected row's editor, the
 * typed value goes to the task, the task recalculates, and the rows of the values it calculated
 * show them; an invalid value shows the task's error on its row.
 */
public abstract class FormPresenterBase implements ConstructionPanel {

    protected ModelContract model;
    /**
     * Where the rows come from: the model side.
     */
    protected ModelContract itemSource;
    protected TaskView view;
    protected Context context;
    /**
     * Filter buttons above the rows; none unless a subclass adds them.
     */
    protected final List<CategoryItem> categories = new ArrayList<>();

    private ArrayList<Item> items;
    private TaskPresenterBase.ParameterRow selectedItem;
    private ConstructionListener constructionListener;

    public FormPresenterBase(TaskView view, ModelContract model, Context context) {
        this.view = view;
        this.model = model;
        this.itemSource = model;
        this.context = context;
        this.items = itemSource.loadItems();

        refresh(null);
        if (view != null) {
            view.setTask(getModel());
            view.onTaskChanged(getModel());
        }
        // The screen starts on the first row (the first main row where the task has main parameters).
        ArrayList<Item> first = getModel().hasMainParameters() ? getMainItems() : items;
        if (!first.isEmpty()) {
            setSelectedItem(first.get(0));
        }
    }

    @Override
    public CalcBase getModel() {
        return model.getModel();
    }

    /**
     * All rows of the panel.
     */
    public ArrayList<Item> getItems() {
        return items;
    }

    @Override
    public ArrayList<Item> getItems(Integer category) {
        if (category == null) {
            return getItems();
        }
        ArrayList<Item> filtered = new ArrayList<>();
        for (Item item : getItems()) {
            if (item instanceof TaskPresenterBase.ParameterRow && ((TaskPresenterBase.ParameterRow) item).getCategory() == category) {
                filtered.add(item);
            }
        }
        return filtered;
    }

    /**
     * The rows of the task's marked parameters.
     */
    @Override
    public ArrayList<Item> getMainItems() {
        ArrayList<Item> mainItems = new ArrayList<>();
        for (Item item : getItems()) {
            if (getModel().getMarkedIds().contains(item.getIndex())) {
                mainItems.add(item);
            }
        }
        return mainItems;
    }

    @Override
    public List<CategoryItem> getCategories() {
        return categories;
    }

    @Override
    public boolean hasCategories() {
        return !categories.isEmpty();
    }

    @Override
    public boolean hasSelectedItem(Integer category) {
        return selectedItem != null && getItems(category).contains(selectedItem);
    }

    /**
     * The row given becomes the one the keypad types into; the graphic highlights its parameter.
     */
    @Override
    public void setSelectedItem(Item item) {
        if (!(item instanceof TaskPresenterBase.ParameterRow)) {
            return;
        }
        if (selectedItem != null && selectedItem != item) {
            selectedItem.setEnabled(false);
        }
        selectedItem = (TaskPresenterBase.ParameterRow) item;
        selectedItem.setEnabled(true);
        selectedItem.setSelected(true);

        if (view != null) {
            view.onSelectionChanged(new SelectionEvent(selectedItem.getIndex()));
        }
    }

    @Override
    public TaskPresenterBase.ParameterRow getSelectedItem() {
        return selectedItem;
    }

    @Override
    public Status getStatus() {
        return selectedItem == null ? Status.None : selectedItem.getState();
    }

    /**
     * A tap on a row selects it (the keypad types into it) and opens its solution once calculated.
     */
    @Override
    public boolean hasSolution() {
        return true;
    }

    /**
     * The solution of the selected parameter.
     */
    @Override
    public Object getSolutionData() {
        return selectedItem == null ? null : getModel().getSolution(selectedItem.getIndex());
    }

    /**
     * Where the graphic stands on the screen (its top), -1 without one.
     */
    @Override
    public int getClickedY() {
        View graphic = getGraphicView();
        if (graphic == null) {
            return -1;
        }
        int[] location = new int[2];
        graphic.getLocationOnScreen(location);
        return location[1];
    }

    @Override
    public View getGraphicView() {
        return view == null ? null : view.getView();
    }

    @Override
    public boolean isFixedGraphic() {
        return view != null && view.isSelectable();
    }

    @Override
    public boolean isZoomable() {
        return isFormEnabled();
    }

    /**
     * The graphic can be enlarged; header cards of function tasks turn this off.
     */
    public boolean isFormEnabled() {
        return isActive();
    }

    public boolean isActive() {
        return allowsInteraction();
    }

    public boolean allowsInteraction() {
        return true;
    }

    /**
     * The task has formulas to list (its additional blocks).
     */
    @Override
    public boolean hasFormulas() {
        ArrayList<Section> blocks = getModel().getAdditionalBlocks();
        return blocks != null && !blocks.isEmpty();
    }

    /**
     * Removes every value typed in; the task drops what it calculated from them.
     */
    @Override
    public void clearAll() {
        CalcBase task = getModel();
        for (Integer id : new ArrayList<>(task.getActiveIds())) {
            task.computeResult(id, null);
        }
        task.clear();
        for (Item item : getItems()) {
            if (item instanceof TaskPresenterBase.ParameterRow) {
                ((TaskPresenterBase.ParameterRow) item).clear();
            }
        }
        notifyChanged(refresh(null));
    }

    /**
     * One key of the keypad for the selected row. A read-only row takes none; a row showing a
     * calculated value takes none either (the keypad is off for it, only the solution keys
     * reach here).
     */
    @Override
    public void enterKey(String key) {
        TaskPresenterBase.ParameterRow row = selectedItem;
        if (row == null || row.getState() == Status.ReadOnly) {
            return;
        }
        if (row.getState() == Status.Calculated && !row.isEditing()) {
            return;
        }

        // nulls while the input does not read as a value; the task then drops the parameter
        Pair<String[], Boolean> entry = row.parseOptions(key);
        int[] ids = row.getInputIds();
        Expression[] values = entry == null ? new Expression[ids.length] : valuesOf(row, ids.length);

        // A point typed in counts as typed in itself, not only its coordinates (as the task's
        // createChange has it), so the task derives no point over it.
        if (row.getStyle() == ExpressionType.TwoDimensionalPoint) {
            getModel().getActiveIds().remove(Integer.valueOf(row.getIndex()));
            if (values[0] != null || values[1] != null) getModel().getActiveIds().add(row.getIndex());
        }
        for (int i = 0; i < ids.length; i++) {
            // an erased value drops what was derived (validation does so for a value typed in)
            if (values[i] == null) getModel().resetResults();
            ValidationResult result = entry != null && row.getStyle() == ExpressionType.Function
                    ? enterLine(ids[i], values[i], row.getTag().getStrings())
                    : getModel().computeResult(ids[i], values[i]);
            if (result != null && result.hasErrors()) {
                row.setError(errorText(result));
                row.setState(Status.Error);
            }
        }

        List<Integer> changed = refresh(row);
        changed.add(getItems().indexOf(row));
        notifyChanged(changed);
    }

    /**
     * The typed value; for a point or vector its coordinates, the parts between its brackets
     * separated by ';'.
     */
    private static Expression[] valuesOf(TaskPresenterBase.ParameterRow row, int count) {
        if (count == 1) {
            return new Expression[]{row.getTag().getExpression()};
        }
        Expression[] values = new Expression[count];
        String[] line = row.getTag().getStrings();
        ArrayList<String> part = new ArrayList<>();
        int index = 0;
        for (int i = 1; i < line.length - 1 && index < count; i++) {
            if (line[i].equals(";")) {
                values[index++] = parse(part);
                part = new ArrayList<>();
            } else {
                part.add(line[i]);
            }
        }
        if (index < count) {
            values[index] = parse(part);
        }
        return values;
    }

    /**
     * A line typed as its equation (y = x) goes to the task as its two sides and the sign between
     * them; one typed without a sign as the value.
     */
    private ValidationResult enterLine(int id, Expression value, String[] line) {
        ArrayList<ArrayList<String>> sides = new ExpressionParser().splitSides(line);
        if (sides.get(0).size() == line.length) {
            return getModel().computeResult(id, value);
        }
        return getModel().createChangeWithContext(id, parse(sides.get(0)), parse(sides.get(1)),
                OperatorParser.parseOperator(line[sides.get(0).size()].trim()));
    }

    private static Expression parse(ArrayList<String> part) {
        return part.isEmpty() ? null : new Polynomial(part, null).toExpression(false);
    }

    private static String errorText(ValidationResult result) {
        for (Message message : result.getMessages()) {
            if (message.getSeverity() == Message.Severity.Error) {
                return message.getText();
            }
        }
        return null;
    }

    /**
     * Shows in every row but the one being typed into what the task holds now: a value the task
     * calculated, or nothing where a calculated value is gone. Rows the user typed into keep
     * their input. Returns the positions of the rows changed.
     */
    private List<Integer> refresh(TaskPresenterBase.ParameterRow edited) {
        CalcBase task = getModel();
        List<Integer> changed = new ArrayList<>();
        ArrayList<Item> rows = getItems();
        for (int i = 0; i < rows.size(); i++) {
            Item item = rows.get(i);
            if (!(item instanceof TaskPresenterBase.ParameterRow) || item == edited) {
                continue;
            }
            TaskPresenterBase.ParameterRow row = (TaskPresenterBase.ParameterRow) item;
            if (isInput(task, row)) {
                continue;
            }

            ArrayList<String[]> values = task.getDetailedValueLines(row.getIndex(), true);
            if (values != null && !values.isEmpty()) {
                row.setOptions(values.get(0), row.isEditable() ? Status.Calculated : Status.ReadOnly);
                changed.add(i);
            } else if (row.getTag() == null) {
                // the row showed a calculated value that the task no longer has
                row.clear();
                changed.add(i);
            }
        }
        return changed;
    }

    private static boolean isInput(CalcBase task, TaskPresenterBase.ParameterRow row) {
        for (int id : row.getInputIds()) {
            if (task.getActiveIds().contains(id)) {
                return true;
            }
        }
        return false;
    }

    private void notifyChanged(List<Integer> changed) {
        if (view != null) {
            view.onTaskChanged(getModel());
        }
        if (constructionListener != null) {
            constructionListener.onItemsChanged(changed);
            if (getModel().hasMainParameters()) {
                constructionListener.onMainItemsChanged();
            }
        }
    }

    @Override
    public void setConstructionListener(ConstructionListener listener) {
        this.constructionListener = listener;
    }

    @Override
    public void setOnVisualizationClickListener(VisualizationClickListener listener) {
        if (view != null) {
            view.setOnVisualizationClickListener(listener);
        }
    }
}
