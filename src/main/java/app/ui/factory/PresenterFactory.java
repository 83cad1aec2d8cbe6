/*
 * Assembles a circle-task screen: each call creates a new ExpressionPresenter for the form, a new
 * ExpressionCardView and a StaticExpressionPresenter that joins them.
 */
package app.ui.factory;

import android.content.Context;

import app.circle.CircleProblem;
import app.core.view.ConstructionPanel;
import app.core.view.ModelContract;
import app.core.view.TaskView;
import app.ui.expression.ExpressionCardView;
import app.ui.expression.ExpressionPresenter;
import app.ui.expression.StaticExpressionPresenter;

public class PresenterFactory {

    private ModelContract createPresenterImpl(CircleProblem.CircleForm formType, Context context) {
        return new ExpressionPresenter(formType, context);
    }

    /**
     * The same context is passed to all three parts.
     */
    public ConstructionPanel createScreenPresenter(CircleProblem.CircleForm formType, Context context) {
        ModelContract presenter = createPresenterImpl(formType, context);
        TaskView view = new ExpressionCardView(context);
        return new StaticExpressionPresenter(view, presenter, context);
    }

}
