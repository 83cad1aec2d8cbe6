/*
 * Passes a task view and presenter to the form base unchanged and reports through
 * allowsInteraction that this form accepts no interaction.
 */
package app.ui.expression;

import android.content.Context;

import presenter.FormPresenterBase;
import app.core.view.ModelContract;
import app.core.view.TaskView;

public class StaticExpressionPresenter extends FormPresenterBase {

    public StaticExpressionPresenter(TaskView taskView, ModelContract taskPresenter, Context context) {
        super(taskView, taskPresenter, context);
    }

    @Override
    public boolean allowsInteraction() {
        return false;
    }
}
