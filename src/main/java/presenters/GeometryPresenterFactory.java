package presenters;

import android.content.Context;

import app.core.view.ConstructionPanel;
import app.core.view.ModelContract;
import app.core.view.TaskView;
import app.geometry.ShapeViewFactory;
import app.geometry.model.ConstructionPresenter;
import app.triangle3.ShapeType;
import app.triangle3.TriangleBase;
import app.triangle3.TriangleFactory;
import presenter.TaskPresenterBase;

/**
 * Builds the solver panel of a figure: the parameter rows of the figure's model
 * (TriangleFactory) under its diagram (ShapeViewFactory, a ChartContainer that highlights the
 * selected parameter).
 */
public class GeometryPresenterFactory {

    public ConstructionPanel create(ShapeType type, Context context) {
        TriangleBase figure = TriangleFactory.create(type);
        ModelContract model = new FigureModel(figure);
        TaskView view = (TaskView) ShapeViewFactory.createShapeView(type, context, figure, false);
        return new ConstructionPresenter(view, model, context);
    }

    /**
     * The rows of the figure's parameters.
     */
    private static class FigureModel extends TaskPresenterBase {

        FigureModel(TriangleBase figure) {
            model = figure;
            initialize();
        }
    }
}
