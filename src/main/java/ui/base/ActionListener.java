package ui.base;

/**
 * Receives the actions of a tool view; parameter carries the action's detail, if any.
 */
public interface ActionListener {
    void onAction(ActionType type, String parameter);
}
