package app.core.view;

import android.view.View;

import app.calc.engine.CalcBase;
import app.core.presentation.Item;
import app.core.presentation.Status;
import core.engine.construction.CategoryItem;
import core.engine.construction.ConstructionListener;
import presenter.TaskPresenterBase;

import java.util.ArrayList;
import java.util.List;

/**
 * What the Presentation screen drives for one opened task: the parameter rows (by category), the
 * selected row that the keypad types into, the graphic above the rows and the task behind them.
 */
public interface ConstructionPanel {

    CalcBase getModel();

    /**
     * The rows of one category; null gives all rows.
     */
    ArrayList<Item> getItems(Integer category);

    ArrayList<Item> getMainItems();

    List<CategoryItem> getCategories();

    boolean hasCategories();

    boolean hasSelectedItem(Integer category);

    void setSelectedItem(Item item);

    TaskPresenterBase.ParameterRow getSelectedItem();

    /**
     * The state of the selected row; None when no row is selected.
     */
    Status getStatus();

    boolean hasSolution();

    Object getSolutionData();

    int getClickedY();

    View getGraphicView();

    boolean isFixedGraphic();

    boolean isZoomable();

    boolean hasFormulas();

    void clearAll();

    void enterKey(String key);

    void setConstructionListener(ConstructionListener listener);

    void setOnVisualizationClickListener(VisualizationClickListener listener);
}
