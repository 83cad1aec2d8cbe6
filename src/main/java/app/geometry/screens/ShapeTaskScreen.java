package app.geometry.screens;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.core.presentation.Item;
import app.core.view.ConstructionPanel;
import app.geometry.ChartContainer;
import app.grid.ActionButton;
import app.grid.GridClickListener;
import app.grid.GridRow;
import app.grid.GridRowList;
import app.grid.GridView;
import app.grid.KeyClickListener;
import app.grid.LabelStyle;
import app.preview.EditionMode;
import app.triangle3.ShapeType;
import app.triangle3.TriangleFactory;
import presenters.GeometryPresenterFactory;
import state.StateHolder;
import ui.base.ActionHost;
import ui.base.ActionListener;
import ui.base.ActionType;
import util.Strings;

/**
 * The activity path's screen of a figure: its title, the diagram of the figure's panel (a
 * ChartContainer, the note view), the action row (information, formulas, clear all), the panel's
 * parameter rows in a grid (tap a row to type into it) and a keypad (the footer); the panel's
 * clearAll is the screen's "clear all".
 */
public class ShapeTaskScreen implements TaskScreen {
    private final ShapeType type;
    private final ChartContainer chart;
    private final ConstructionPanel panel;
    private final GridView form;
    private final GridRowList rows = new GridRowList();
    private final LinearLayout keypad;
    private final ActionRow toolView;
    private final StateHolder stateHolder;
    private int infoMode;

    public ShapeTaskScreen(Context context, ShapeType type, int infoMode, boolean proLocked) {
        this.type = type;
        this.infoMode = infoMode;
        panel = new GeometryPresenterFactory().create(type, context);
        chart = (ChartContainer) panel.getGraphicView();
        toolView = new ActionRow(context);
        for (Item item : panel.getItems(null)) {
            rows.add((GridRow) item);
            // The grid shows a row's label in place of its value; the rows here show the value.
            ((GridRow) item).setCustomText(null);
        }
        form = new GridView(context, EditionMode.FullEdition, 0);
        form.setSource(rows);
        showRows();
        form.setOnGridViewClickListener(new GridClickListener() {
            @Override
            public void onItemClick(int key) {
                panel.setSelectedItem(rows.findByKey(key));
                showRows();
            }
        });
        keypad = new LinearLayout(context);
        keypad.setOrientation(LinearLayout.VERTICAL);
        String[] keys = {"7", "8", "9", "4", "5", "6", "1", "2", "3", "0", ".", "delete"};
        for (int i = 0; i < keys.length; i++) {
            if (i % 3 == 0)
                keypad.addView(new LinearLayout(context));
            ActionButton button = new ActionButton(context, LabelStyle.Standard, keys[i].equals("delete") ? "⌫" : keys[i], keys[i]);
            button.setOnKeyClickListener(new KeyClickListener() {
                @Override
                public void onKeyClick(String key) {
                    panel.enterKey(key);
                    showRows();
                }
            });
            ((LinearLayout) keypad.getChildAt(i / 3)).addView(button);
        }
        stateHolder = new StateHolder(new Runnable() {
            @Override
            public void run() {
                panel.clearAll();
                showRows();
            }
        });
    }

    /**
     * Builds the grid's rows again from the panel's rows. The grid leaves a row without tokens
     * bare (no value, no tap), so a row with nothing typed or calculated shows one empty token.
     */
    private void showRows() {
        for (GridRow row : rows)
            if (row.getOptions().length == 0)
                row.setRow(new String[]{""});
        form.rebuildViews();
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
        return keypad;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public View getPanelView() {
        return form;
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
