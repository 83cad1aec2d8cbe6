/*
 * Builds a tool widget for a construction type given by its ordinal: the view for that type is
 * created and then wrapped, together with the task, an offset and an item list, in a TaskAdapter.
 */
package app.geometry4;

import android.content.Context;

import app.calc.engine.CalcBase;
import app.core.view.TaskView;
import app.calc.engine.widget.ConstructionWidget;
import app.core.presentation.Item;
import app.geometry.adapters.TaskAdapter;
import app.geometry.figures.ToolViewFactory;
import app.geometry.task.ConstructionType;

import java.util.List;

/**
 * Фабрика для инструментальных плиток (отдельных инструментов). Тип конструкции
 * геометрической задачи выводится из его порядкового номера.
 */
public class ToolFactory {

    public ConstructionWidget  createTool(final int id, final CalcBase task, final Context context, final int offset, final List<Item> items) {

        // An id outside the ConstructionType range throws an ArrayIndexOutOfBoundsException.
        final ConstructionType constructionType = ConstructionType.values()[id];
        final TaskView           tool = createToolView(constructionType, context, task);
        return new TaskAdapter( task, tool, offset, items);
    }


    private TaskView createToolView(final ConstructionType constructionType, final Context context, final CalcBase task) {

        final TaskView result  = (TaskView) ToolViewFactory .createView(constructionType, context);
        return result;
    }
}
