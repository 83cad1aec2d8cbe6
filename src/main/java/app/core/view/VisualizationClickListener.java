package app.core.view;

/**
 * Told when the graphic of a task is tapped; -1 stands for the task as a whole.
 */
public interface VisualizationClickListener {
    void onVisualizationClick(int parameterIndex);
}
