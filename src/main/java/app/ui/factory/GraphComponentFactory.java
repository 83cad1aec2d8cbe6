/*
 * Builds the list component for one variable of a task, adding a graph only for the whole-task id
 * -1.
 */
package app.ui.factory;

import android.content.Context;

import app.calc.engine.CalcBase;
import app.circle.CircleProblem;
import app.calc.engine.widget.ConstructionWidget;
import app.ui.graph.FunctionItemList;
import app.ui.graph.GraphCardView;

public class GraphComponentFactory {

    public ConstructionWidget createGraphComponent(Context context, CalcBase task, int variableId) {
        // For any other id the list gets a null graph view; the cast requires a CircleProblem
        // task.
        GraphCardView graphView = (variableId == -1)
                ? new GraphCardView(context, (CircleProblem) task)
                : null;
        return new FunctionItemList(task, graphView, variableId, null);
    }

}
