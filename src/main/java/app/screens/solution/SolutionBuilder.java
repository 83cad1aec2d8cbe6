package app.screens.solution;

import android.content.Context;

import app.calc.engine.CalcBase;
import app.calc.engine.widget.ConstructionWidget;
import app.core.presentation.Item;
import app.core.view.TaskView;
import app.factory.ContentFactory;
import app.geometry.ShapeViewFactory;
import app.geometry.adapters.TaskAdapter;
import app.triangle3.TriangleBase;
import app.ui.factory.GraphComponentFactory;
import app.ui.graph.FunctionItemList;
import core.features.FeatureKey;

import java.util.List;

/**
 * Builds what the Solution screen shows for a parameter of a solved task, by the task's section
 * (the FeatureKey ordinal the Presentation screen was opened with): the function sections get
 * their own list with the graph above the overview (parameter -1); a system of equations, for any of
 * its values, the steps of each method that solves it (its extra blocks, as those overviews list
 * theirs); a figure gets its diagram above, with the parameter highlighted; the others just the
 * list. The list holds the parameter's solution sections and steps, whose figure rows draw the
 * steps' figures.
 */
public class SolutionBuilder {

    /**
     * yClicked is where the Presentation's graphic stands (-1 without one); solutionData is what
     * the panel gives for the selected parameter: a list of items is offered as the options the
     * screen can switch to, anything else is left to the task, which holds the solution itself.
     */
    @SuppressWarnings("unchecked")
    public static ConstructionWidget build(int sectionId, int yClicked, CalcBase model, Context context, int parameterIndex, Object solutionData) {
        List<Item> options = solutionData instanceof List ? (List<Item>) solutionData : null;
        switch (FeatureKey.values()[sectionId]) {
            case LinearFunction:
                return new app.taskui.ToolFactory().createToolView(context, model, parameterIndex);
            case QuadraticFunction:
                return new quadratic.ui.QuadraticToolFactory().createToolView(context, model, parameterIndex);
            case CircleEquation:
                return new GraphComponentFactory().createGraphComponent(context, model, parameterIndex);
            case Equations:
                return new FunctionItemList(model, null, -1, null);
            case GeometrySolver:
                TriangleBase figure = (TriangleBase) model;
                TaskView diagram = (TaskView) ShapeViewFactory.createShapeView(figure.getShapeType(), context, figure, false);
                return new TaskAdapter(model, diagram, parameterIndex, options);
            case AnalyticGeometry:
                return new ContentFactory().create(model, parameterIndex, options);
            default:
                return new TaskAdapter(model, null, parameterIndex, options);
        }
    }
}
