package app.ui.card;

import android.content.Context;

import app.calc.view.ModelContract;
import app.calc.view.TaskView;

import base.FormPresenterBase;

/**
 * Reports itself inactive no matter which view, model or context it is given.
 */
public class ExpressionCard extends FormPresenterBase {
    public ExpressionCard(TaskView view, ModelContract model, Context context) {
        super(view, model, context);
    }

    @Override
    public boolean isActive() {
        return false;
    }
}
