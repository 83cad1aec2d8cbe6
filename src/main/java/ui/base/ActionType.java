package ui.base;

/**
 * Actions a task tool view reports to its host activity.
 */
public enum ActionType {
    Information,
    Formulas,
    ClearAll,
    Pro
}
