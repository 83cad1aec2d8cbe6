/*
 * Hosts a single construction tool view inside a vertical linear layout and forwards the task and
 * the selection to it through the ToolControl interface. The tool must also be a View, because it
 * is cast to one to be added, sized and measured. A selection that arrives while the container is
 * hidden is kept in pendingSelection and passed to the tool once the container becomes visible, so
 * the tool still receives the latest choice.
 */
package app.geometry.figures;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import app.calc.engine.CalcBase;
import app.core.view.SelectionEvent;
import app.core.view.TaskView;
import app.core.view.VisualizationClickListener;
import app.cell.ToolbarHost;
import app.geometry.task.ConstructionType;
import main.common.mathlab.pro.R;

/**
 * Виджет-контейнер для графического образа решаемой задачи по построению
 * геометрической конструкции.
 */
public class ConstructionView extends LinearLayout implements TaskView {

    CalcBase task;

    /**
     * The value -1 means no selection is waiting; any other value is an element index.
     */
    int pendingSelection = -1;  // Индекс выбора, ожидающий показа виджета.

    private ToolControl tool;

    ConstructionType constructionType;

    private ToolbarHost header;


    public ConstructionView(Context context, ToolControl toolControl, ConstructionType constructionType) {
        super(context);
        initView();
        this.constructionType = constructionType;
        toolControl.setTask(task);
        tool = toolControl;
        toolControl.setConstructionType(constructionType);
        // The tool is configured before it is added as the only child; the cast throws
        // ClassCastException if the ToolControl is not a View.
        addView((View) tool);
    }

    private void initView() {
        setWillNotDraw(false);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setBackgroundResource(R.color.colorDiagramBoard);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The tool is stretched to the height left below the header, or to the whole height when
        // no header is set.
        int headerHeight = header != null ? header.getHeight() : 0;
        ((View)tool).setMinimumHeight(h - headerHeight);
    }

    @Override
    public void setTask(CalcBase task) {
        this.task = task;
        tool.setTask(this.task);
    }


    @Override
    public void onTaskChanged(CalcBase task) {
    }


    @Override
        public void setSelectedVariable(int position) {
        tool.selectVariable(position);

    }

    @Override
    public void onSelectionChanged(SelectionEvent event) {

        // Only a visible container applies the selection at once; otherwise the index is stored,
        // and a later event overwrites it, so only the newest one is kept.
        if (getVisibility() == View.VISIBLE) {
            tool.selectVariable(event.getPosition());
            pendingSelection = -1;
        } else {

            pendingSelection = event.getPosition();
        }
    }

    @Override
    public Boolean isExpandable() {
        return false;
    }

    @Override
    public boolean isInteractive() {
        return false;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int getUniqueId() {
        // The id is the construction type's ordinal, so two containers of the same type share it.
        return constructionType.ordinal();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // The visibility passed here can belong to an ancestor view; the pending index is applied
        // once and then cleared.
        if (visibility == View.VISIBLE) {
            // Применяем отложенный индекс, если он был
            if (pendingSelection != -1) {
                getTool().selectVariable(pendingSelection);
                pendingSelection = -1;
            }

        }
    }

    public ToolControl getTool() {
        return tool;
    }

    @Override
    public void setMinimumHeight(int minimumHeight) {
        // The minimum height is also passed to the tool so that it can fill the container.
        super.setMinimumHeight(minimumHeight);
        ((View)tool).setMinimumHeight(minimumHeight);
    }

    @Override
    public void setOnVisualizationClickListener(VisualizationClickListener listener) {

    }
}
