/*
 * Creates a LineTask of the given form in the inherited task field before initialize runs.
 */
package app.taskui.presenter;

import android.content.Context;

import app.circle.LineTask;
import presenter.TaskPresenterBase;

public class TaskPresenter extends TaskPresenterBase {

    public TaskPresenter(LineTask.Form taskType, Context context) {
        task = new LineTask(taskType);
        initialize();
    }
}
