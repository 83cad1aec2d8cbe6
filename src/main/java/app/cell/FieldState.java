/*
 * Outline modes for FormRowLayout rows; None draws no outline.
 */
package app.cell;

public enum FieldState {
	None, Error, Editable, ReadOnly;

}
