package quadratic.ui;

import android.content.Context;

import app.circle.QuadraticFunction;
import app.core.view.ConstructionPanel;
import app.core.view.ModelContract;
import app.core.view.TaskView;
import app.ui.card.ExpressionCard;
import app.ui.card.ExpressionModelCard;
import app.ui.card.ExpressionPresentationCard;

/**
 * Builds the quadratic function panel: a fresh function of the given form, the card showing its
 * expression, and the form around them.
 */
public class QuadraticPresenterFactory {

    public ConstructionPanel create(QuadraticFunction.FormType formType, Context context) {
        ModelContract model = new ExpressionModelCard(formType, context);
        TaskView view = new ExpressionPresentationCard(context);
        return new ExpressionCard(view, model, context);
    }

}
