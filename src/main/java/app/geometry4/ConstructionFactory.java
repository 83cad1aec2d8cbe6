/*
 * Assembles a construction panel for one type: a model and a view are built for the same type and
 * joined by a ConstructionPresenter. The view comes from ToolViewFactory and is cast to TaskView,
 * and for a type without a view the null passes through the cast unchanged.
 */
package app.geometry4;

import android.content.Context;

import app.core.view.ConstructionPanel;
import app.core.view.ModelContract;
import app.core.view.TaskView;
import app.geometry.figures.ToolViewFactory;
import app.geometry.model.ConstructionModel;
import app.geometry.model.ConstructionPresenter;
import app.geometry.task.ConstructionType;

public class ConstructionFactory {
    public ConstructionPanel create(final ConstructionType constructionType, final Context context) {
        final ModelContract presenter = createPresenter(constructionType, context);
        final TaskView view = createView(constructionType, context);
        return new ConstructionPresenter(view, presenter, context);
    }

    private ModelContract createPresenter(final ConstructionType constructionType, final Context context) {
        return new ConstructionModel(constructionType, context);
    }

    private TaskView createView(final ConstructionType constructionType, final Context context) {
        return (TaskView) ToolViewFactory.createView(constructionType, context);
    }

}
