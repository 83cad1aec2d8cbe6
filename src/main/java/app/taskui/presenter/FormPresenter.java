/*
 * Form presenter that keeps FormPresenterBase behaviour but reports the form as disabled;
 * PresenterFactory passes it a null task view for the free form.
 */
package app.taskui.presenter;

import android.content.Context;

import app.core.view.ModelContract;
import app.core.view.TaskView;
import presenter.FormPresenterBase;

public class FormPresenter extends FormPresenterBase {

    public FormPresenter(TaskView listSource, ModelContract viewModel, Context context) {
        super(listSource, viewModel, context);
    }

    @Override
    public boolean isFormEnabled() {
        return false;
    }
}
