package app.core.view;

import app.calc.engine.CalcBase;
import app.core.presentation.Item;

import java.util.ArrayList;

/**
 * The model side of a solver panel: the task being solved and the rows of its parameters.
 */
public interface ModelContract {

    CalcBase getModel();

    /**
     * One row per shown parameter of the task, always the same list.
     */
    ArrayList<Item> getItems();

    default ArrayList<Item> loadItems() {
        return getItems();
    }
}
