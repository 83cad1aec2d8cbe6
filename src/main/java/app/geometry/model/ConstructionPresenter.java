/*
 * Couples a construction task view with its model through the base form presenter; the item list
 * is not kept here but read from the model on each call.
 */
package app.geometry.model;

import android.content.Context;

import app.core.view.ModelContract;
import app.core.view.TaskView;
import app.core.presentation.Item;
import presenter.FormPresenterBase;

import java.util.ArrayList;

/**
 * Предназначен для управления коллекцией инструментальных плиток для решения
 * заданной геометрической задачи.
 */

public class ConstructionPresenter extends FormPresenterBase {

    public ConstructionPresenter(TaskView inputForm,
                                 ModelContract task, Context context) {
        super(inputForm, task, context);
    }

    @Override
    public ArrayList<Item> getItems() {
        return model.getItems();
    }
}
