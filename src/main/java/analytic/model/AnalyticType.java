package analytic.model;

import app.task.TaskType;

/**
 * The vector tasks under the name the panel factory looks them up by.
 */
public final class AnalyticType {

    private AnalyticType() {
    }

    public static TaskType[] values() {
        return TaskType.values();
    }
}
