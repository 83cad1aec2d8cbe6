/*
 * Takes its model from ModelFactory by task type and calls initialize only after that model is
 * set.
 */
package app.screen.base;

import android.content.Context;

import app.task.ModelFactory;
import app.task.TaskType;

import presenter.TaskPresenterBase;

public class BaseScreen extends TaskPresenterBase {
    public BaseScreen(TaskType taskType, Context context) {
        model = ModelFactory.create(taskType);
        initialize();
    }
}
