/*
 * Creates a CircleProblem of the requested form, with a new TriangleHelper, and runs the base
 * setup on it.
 */
package app.ui.expression;

import android.content.Context;

import presenter.TaskPresenterBase;
import app.circle.CircleProblem;
import app.triangle3.TriangleHelper;

public class ExpressionPresenter extends TaskPresenterBase {

    public ExpressionPresenter(CircleProblem.CircleForm formType, Context context) {
        problem = new CircleProblem(formType, new TriangleHelper());
        // Must follow the assignment, because setup acts on the inherited problem field.
        setupProblem();
    }
}
