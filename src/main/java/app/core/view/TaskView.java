package app.core.view;

import android.view.View;

import app.calc.engine.CalcBase;

/**
 * The graphic of a task shown above its parameter rows (a header card, a diagram, a construction
 * tool): it is given the task, re-drawn after each change and told which parameter is selected.
 * The views name the same steps differently; each other name is a default method that the
 * presenter's call reaches, so a view overrides whichever name it uses.
 */
public interface TaskView {

    void setTask(CalcBase task);

    /**
     * The task's values changed; called after every input.
     */
    default void onTaskChanged(CalcBase task) {
        showTask(task);
        bind(task);
        bindTask(task);
        attachModel(task);
    }

    default void showTask(CalcBase task) {
    }

    default void bind(CalcBase task) {
    }

    default void bindTask(CalcBase task) {
    }

    default void attachModel(CalcBase task) {
    }

    /**
     * A parameter row was selected.
     */
    default void onSelectionChanged(SelectionEvent event) {
        bindSelection(event);
        onSelectionEvent(event);
        onSelection(event);
        handleSelection(event);
    }

    default void bindSelection(SelectionEvent event) {
    }

    default void onSelectionEvent(SelectionEvent event) {
    }

    default void onSelection(SelectionEvent event) {
    }

    default void handleSelection(SelectionEvent event) {
    }

    /**
     * A header card (true) keeps its own height above the rows; a diagram (false) gets a share of
     * the screen.
     */
    default Boolean isSelectable() {
        return isLocked();
    }

    default Boolean isLocked() {
        return isExpandable();
    }

    default Boolean isExpandable() {
        return isInteractive();
    }

    /**
     * The view answers taps itself (a header card with its info icon).
     */
    default boolean isInteractive() {
        return isReady();
    }

    default boolean isReady() {
        return isEnabled();
    }

    default boolean isEnabled() {
        return true;
    }

    int getUniqueId();

    View getView();

    void setOnVisualizationClickListener(VisualizationClickListener listener);

    void setSelectedVariable(int index);
}
