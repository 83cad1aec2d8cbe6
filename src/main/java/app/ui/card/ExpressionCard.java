/*
 * A form presenter that hands its view, model and context to the base class and always reports
 * itself inactive.
 */
package app.ui.card;

import android.content.Context;

import app.core.view.ModelContract;
import app.core.view.TaskView;

import presenter.FormPresenterBase;

public class ExpressionCard extends FormPresenterBase {
    public ExpressionCard(TaskView view, ModelContract model, Context context) {
        super(view, model, context);
    }

    @Override
    public boolean isActive() {
        return false;
    }
}
