/*
 * Builds the presenter for a linear-function form. A TaskPresenter holding a new LineTask of that
 * form becomes the view model of a FormPresenter. The free form gets a null task view, and every
 * other form gets its own fresh ExpressionView, so no card is shared between presenters.
 */
package app.taskui;

import android.content.Context;

import app.circle.LineTask;
import app.core.view.ConstructionPanel;
import app.core.view.ModelContract;
import app.taskui.presenter.ExpressionView;
import app.taskui.presenter.FormPresenter;
import app.taskui.presenter.TaskPresenter;

public class PresenterFactory {

    private ModelContract createViewModel(LineTask.Form taskType, Context context) {
        return new TaskPresenter(taskType, context);
    }

    public ConstructionPanel buildPresenter(LineTask.Form form, Context context) {
        ModelContract viewModel = this.createViewModel(form, context);
        FormPresenter basePresenter;

        if(form == LineTask.Form.FreeForm) {
            basePresenter = new FormPresenter(null, viewModel, context);
        } else {
            ExpressionView baseListSource = new ExpressionView(context);
            basePresenter = new FormPresenter(baseListSource, viewModel, context);
        }

        return basePresenter;
    }

}
