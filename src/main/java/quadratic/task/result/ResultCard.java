/*
 * Wraps a quadratic graph view as a tool view and builds the graph only when the function is
 * complete. It reads the coefficients a, b, c, p, q, the discriminant and both roots.
 */
package quadratic.task.result;

import android.content.Context;
import android.view.View;

import app.circle.QuadraticFunction;

import app.taskui.base.ToolViewBase;

import quadratic.ui.QuadraticGraphView;

public class ResultCard extends ToolViewBase {

    View view;

    public ResultCard(Context context, QuadraticFunction quadraticFunction)
    {
        // For an incomplete function no graph is made, so view stays null.
        if(quadraticFunction.isComplete()) {
            // A missing root is passed as Double.NaN, so the graph gets a number even when there
            // are fewer than two roots.
            QuadraticGraphView graph = new QuadraticGraphView(context, quadraticFunction.getCoefficientAValue().getValue(),
                    quadraticFunction.getCoefficientBValue().getValue(), quadraticFunction.getCoefficientCValue().getValue(), quadraticFunction.getCoefficientPValue().getValue(),
                    quadraticFunction.getCoefficientQValue().getValue(), quadraticFunction.getDiscriminantValue().getValue(),
                    quadraticFunction.getRoot1() != null ? quadraticFunction.getRoot1().getValue() : Double.NaN,
                    quadraticFunction.getRoot2() != null ? quadraticFunction.getRoot2().getValue() : Double.NaN);

            view = graph;
        }


    }

    /**
     * Returns null when the function was incomplete at construction.
     */
    @Override
    public View getView()
    {
        return view;
    }
}
