package quadratic.ui;

import android.content.Context;

import app.calc.engine.CalcBase;
import app.calc.engine.widget.ConstructionWidget;
import app.circle.QuadraticFunction;
import quadratic.task.result.ResultCard;
import quadratic.task.result.SolutionList;

/**
 * Builds the solution list of a quadratic function parameter; the overview (-1) gets the parabola
 * above it.
 */
public class QuadraticToolFactory {

    /**
     * Only actionId -1 gets a graph, and then calcBase must be a QuadraticFunction or the cast
     * throws.
     */
    public ConstructionWidget createToolView(Context context, CalcBase calcBase, int actionId) {
        ResultCard resultCard = null;

        if(actionId == -1) {
            resultCard = new ResultCard(context, (QuadraticFunction) calcBase);
        }

        return new SolutionList(calcBase, resultCard, actionId, null);
    }

}
