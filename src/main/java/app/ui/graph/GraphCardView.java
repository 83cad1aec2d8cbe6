/*
 * Builds a graph view for a valid circle problem from coefficients A and B and the radius. Tangent
 * problems also add the point and the tangent lines.
 */
package app.ui.graph;

import android.content.Context;
import android.view.View;

import app.taskui.base.ToolViewBase;
import app.circle.CircleProblem;
import app.circle.LineTask;
import app.graphics.GraphModel;
import app.graphics.GraphView;

public class GraphCardView extends ToolViewBase {

    /**
     * Stays null when the problem is not valid, so getView can return null.
     */
    View view = null;

    public GraphCardView(Context con, CircleProblem problem) {

        if(problem.isValid()){
            GraphModel model = new GraphModel(problem.getCoefficientAValue(),problem.getCoefficientBValue(),problem.getRadiusValue());
            // Point and tangent values are copied only for the Tangent form.
            if(problem.getForm() == CircleProblem.CircleForm.Tangent) {
                model.setPointAX(problem.getPointAXValue());
                model.setPointAY(problem.getPointAYValue());

                LineTask firstLine = problem.getFirstTangentLine();
                if(firstLine != null){
                    model.setFirstTangentA(firstLine.coefficientAValue());
                    model.setFirstTangentB(firstLine.coefficientBValue());

                    // The second tangent is read only when a first tangent exists.
                    LineTask secondLine = problem.getSecondTangentLine();
                    if(secondLine !=null) {
                        model.setSecondTangentA(secondLine.coefficientAValue());
                        model.setSecondTangentB(secondLine.coefficientBValue());
                    }
                }
            }

            view = new GraphView(con, model);
        }
    }

    @Override
    public View getView() {
        return view;
    }
}
