/*
 * Eight item states; EmptyItem built with a color uses OK.
 */
package app.core.presentation;

public enum Status {
    OK,
    Error,
    Calculated,
    None,
    Play,
    Selected,
    TaskError,
    ReadOnly
}
