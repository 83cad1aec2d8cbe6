/*
 * Hosts one ShapeOptions view as a full-width vertical board and passes variable selections to it
 * through setMode. A selection that arrives while the container is hidden is kept in pendingIndex
 * and applied once onVisibilityChanged reports VISIBLE, so only the last index chosen while hidden
 * takes effect. Size changes are pushed down to the content view, less the header's height when a
 * header is present. Several TaskView methods here are empty or return fixed values.
 */
package app.geometry;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import app.calc.engine.CalcBase;
import app.core.view.SelectionEvent;
import app.core.view.TaskView;
import app.core.view.VisualizationClickListener;
import app.cell.ToolbarHost;
import app.triangle3.DiagramConfig;
import app.triangle3.ShapeType;
import main.common.mathlab.pro.R;

public class ChartContainer extends LinearLayout implements TaskView {
    private ShapeOptions content;
    private ToolbarHost header;
    ShapeType kind;
    /**
     * A value of -1 means no selection is waiting; any other value is an index to apply when the
     * view next becomes visible.
     */
    int pendingIndex = -1;

    /**
     * The content's units and label flag are set before it is added as the only child; content
     * must also be a View, since it is cast for addView.
     */
    public ChartContainer(Context context, ShapeOptions content, boolean flagLabels, DiagramConfig defaultTheme,
                          ShapeType shapeType) {
        super(context);
        setWillNotDraw(false);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setBackgroundResource(R.color.colorDiagramBoard);
        this.kind = shapeType;
        this.content = content;
        content.setUnits(shapeType);
        content.setShowLabels(flagLabels);
        addView((View) content);
    }

    @Override
    public void handleSelection(SelectionEvent event) {
        // A mode change is applied only while the board is visible; a second call while hidden
        // overwrites the earlier pending index.
        if (getVisibility() == View.VISIBLE) {
            getContent().setMode(event.getIndex());
            pendingIndex = -1;
        } else {
            pendingIndex = event.getIndex();
        }
    }

    @Override
    public Boolean isLocked() {
        return false;
    }

    @Override
    public void setOnVisualizationClickListener(VisualizationClickListener listener) {
    }

    @Override
    public void attachModel(CalcBase calcBase) {

    }

    @Override
    public void setTask(CalcBase task) {
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public View getView() {
        return this;
    }

    public ShapeOptions getContent() {
        return content;
    }

    @Override
    public int getUniqueId() {
        // The shape type's ordinal serves as the id, so two containers of the same ShapeType
        // report the same id.
        return kind.ordinal();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The content gets all of the new height except the header's, e.g. h 900 with a 100 px
        // header leaves an 800 px minimum for the content.
        int hh = 0;
        if (header != null) {
            hh = ((LinearLayout) header).getHeight();
        }
        ((View) content).setMinimumHeight(h - hh);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Applies a selection deferred by handleSelection and then clears it, so it is applied
        // only once.
        if (visibility == View.VISIBLE && pendingIndex != -1) {
            getContent().setMode(pendingIndex);
            pendingIndex = -1;
        }
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        // Mirrors the minimum onto the content so the child grows with the container.
        super.setMinimumHeight(minHeight);
        ((View) content).setMinimumHeight(minHeight);
    }

    @Override
    public void setSelectedVariable(int index) {
        getContent().setMode(index);
    }
}
