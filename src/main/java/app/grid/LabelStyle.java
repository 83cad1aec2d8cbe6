/*
 * Label modes for ActionButton; Custom sets no text or click listener.
 */
package app.grid;

public enum LabelStyle {
	Standard, Custom, Italic
}
