package presenter;

import app.calc.engine.CalcBase;
import app.calc.engine.EditorContext;
import app.calc.engine.Parameter;
import app.core.presentation.Item;
import app.core.presentation.Status;
import app.core.view.ModelContract;
import app.grid.GridRow;
import app.grid.RowState;
import core.engine.ValueType;

import java.util.ArrayList;

/**
 * Holds the task a panel solves and turns its parameters into rows. A subclass builds the task in
 * its constructor, under whichever field name it uses, and then calls initialize() (or
 * setupProblem()).
 */
public abstract class TaskPresenterBase implements ModelContract {

    protected CalcBase model;
    protected CalcBase task;
    protected CalcBase problem;
    protected CalcBase quadraticFunction;

    private final ArrayList<Item> items = new ArrayList<>();

    /**
     * Takes the task from the field the subclass set and makes one row for every parameter that
     * is neither hidden nor required, in the order the task defined them. A required parameter
     * is never typed into a row of its own: it is a coordinate of a point row, or a value the
     * task's form only calculates for its solution.
     */
    protected void initialize() {
        if (model == null) {
            model = task != null ? task : problem != null ? problem : quadraticFunction;
        }
        items.clear();
        EditorContext context = model.getModel();
        if (context != null) {
            for (int id : context.getIds()) {
                Parameter parameter = context.getParameter(id);
                if (!parameter.isHidden() && !parameter.isRequired()) {
                    items.add(new ParameterRow(model, id, parameter));
                }
            }
        }
    }

    protected void setupProblem() {
        initialize();
    }

    @Override
    public CalcBase getModel() {
        return model;
    }

    @Override
    public ArrayList<Item> getItems() {
        return items;
    }

    /**
     * The row of one parameter: its name (as an expression), its description and examples, its
     * value and the error of its input. The value is typed into the row's own editor (getTag());
     * a read-only parameter, or one the task marks (a value it only calculates, as f(x) for the x
     * typed in), only shows the value the task calculates.
     */
    public static class ParameterRow extends GridRow {
        private final ValueType type;
        private final int kind;

        public ParameterRow(CalcBase task, int id, Parameter parameter) {
            super(parameter.getNames(), new String[]{""}, id, false, RowState.None, parameter.isEditable() && !parameter.isMarked(), task.getTitle(id));
            this.type = ValueType.of(parameter.getModeValue());
            this.kind = parameter.getKind().ordinal();
            setExpressionType(parameter.getModeValue());
            setHint(parameter.getCaption());
            setInitialStatus(parameter.isEditable() && !parameter.isMarked() ? Status.None : Status.ReadOnly);
            clear();
        }

        public ValueType getType() {
            return type;
        }

        /**
         * The ElementKind ordinal of the parameter, which is the id of its category.
         */
        public int getCategory() {
            return kind;
        }

        /**
         * The parameters a value typed into this row goes to: the parameter itself, or for a
         * point or vector the two coordinates that follow it.
         */
        public int[] getInputIds() {
            if (type == ValueType.Point || type == ValueType.Vector) {
                return new int[]{getIndex() + 1, getIndex() + 2};
            }
            return new int[]{getIndex()};
        }

        /**
         * The row holds input typed into it (not a value the task calculated).
         */
        public boolean isEditing() {
            return getTag() != null && !getTag().isEmpty();
        }
    }
}
