/*
 * Presents a geometry problem of the given type: the model built by ModelFactory is stored in task
 * before initialize() runs.
 */
package app.geometry.model;

import android.content.Context;

import app.geometry.task.ConstructionType;
import app.geometry4.ModelFactory;
import presenter.TaskPresenterBase;

/**
 * Модель решения геометрической задачи заданного типа.
 */

public class ConstructionModel extends TaskPresenterBase {

    public ConstructionModel(ConstructionType constructionType, Context context) {
        task = ModelFactory.createModel(constructionType);
        initialize();
    }

}
