/*
 * Builds a quadratic function of the requested form type, stores it in the inherited field, then
 * runs initialization.
 */
package app.ui.card;

import android.content.Context;

import app.circle.QuadraticFunction;

import presenter.TaskPresenterBase;

public class ExpressionModelCard extends TaskPresenterBase {

    public ExpressionModelCard(QuadraticFunction.FormType formType, Context context) {
        quadraticFunction = new QuadraticFunction(formType);
        initialize();

    }
}
