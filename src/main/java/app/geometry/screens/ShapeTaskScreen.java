package app.geometry.screens;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.core.view.ConstructionPanel;
import app.geometry.ChartContainer;
import app.geometry.ShapeOptions;
import app.geometry.ShapeViewFactory;
import app.triangle3.ShapeType;
import app.triangle3.TriangleBase;
import app.triangle3.TriangleFactory;
import presenters.GeometryPresenterFactory;
import state.StateHolder;
import ui.base.ActionHost;
import ui.base.ActionListener;
import ui.base.ActionType;
import util.Strings;

/**
 * The activity path's screen of a figure: its title, its diagram in a ChartContainer (the note
 * view), the action row (information, formulas, clear all) and the figure's panel, whose
 * clearAll is the screen's "clear all".
 */
public class ShapeTaskScreen implements TaskScreen {
    private final ShapeType type;
    private final ChartContainer chart;
    private final ConstructionPanel panel;
    private final ActionRow toolView;
    private final StateHolder stateHolder;
    private int infoMode;

    public ShapeTaskScreen(Context context, ShapeType type, int infoMode, boolean proLocked) {
        this.type = type;
        this.infoMode = infoMode;
        TriangleBase figure = TriangleFactory.create(type);
        View diagram = ShapeViewFactory.createShapeView(type, context, figure, true);
        chart = diagram instanceof ShapeOptions ? new ChartContainer(context, (ShapeOptions) diagram, true, figure, type) : null;
        panel = new GeometryPresenterFactory().create(type, context);
        toolView = new ActionRow(context);
        stateHolder = new StateHolder(new Runnable() {
            @Override
            public void run() {
                panel.clearAll();
            }
        });
    }

    /** The row of action buttons; it reports each tap to the activity's listener. */
    private static class ActionRow extends LinearLayout implements ActionHost {
        private ActionListener listener;

        ActionRow(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            addButton(context, "Informacje", ActionType.Information);
            addButton(context, "Wzory", ActionType.Formulas);
            addButton(context, "Wyczyść", ActionType.ClearAll);
        }

        private void addButton(Context context, String text, final ActionType action) {
            Button button = new Button(context);
            button.setText(Strings.translate(text));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onAction(action, null);
                }
            });
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }

        @Override
        public void setActionListener(ActionListener listener) {
            this.listener = listener;
        }
    }

    public View getToolView() {
        return infoMode == 1 ? null : toolView;
    }

    @Override
    public void setScrollView(ScrollView view) {
    }

    @Override
    public String getTitle() {
        return TriangleFactory.title(type);
    }

    @Override
    public void setInfoMode(int mode) {
        infoMode = mode;
    }

    @Override
    public View getDiagramView() {
        return null;
    }

    @Override
    public ViewGroup getControlsContainer() {
        return null;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public View getPanelView() {
        return null;
    }

    @Override
    public View getNoteView() {
        return chart;
    }

    @Override
    public View getLegendView() {
        return null;
    }

    @Override
    public View getSummaryView() {
        return null;
    }

    @Override
    public StateHolder getStateHolder() {
        return stateHolder;
    }
}
