/*
 * Form presenter whose items come straight from the inherited itemSource; the constructor only
 * forwards its view, model and context to FormPresenterBase.
 */
package app.screen.base;

import android.content.Context;

import app.core.view.ModelContract;
import app.core.view.TaskView;
import app.core.presentation.Item;

import presenter.FormPresenterBase;

import java.util.ArrayList;

public class ListScreen extends FormPresenterBase {
    public ListScreen(TaskView taskView, ModelContract model, Context context) {
        super(taskView, model, context);
    }

    @Override
    public ArrayList<Item> getItems() {
        return itemSource.loadItems();
    }
}
