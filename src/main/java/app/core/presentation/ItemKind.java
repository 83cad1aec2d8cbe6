/*
 * Four item kinds; EmptyItem always reports Header.
 */
package app.core.presentation;

public enum ItemKind {
    Header,
    Row,
    Figure,
    Graphical
}
