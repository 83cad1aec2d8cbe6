/*
 * Row states; GridRow converts each to Status by ordinal position.
 */
package app.grid;

public enum RowState {
	OK, Error, Calculated, None, Play, Selected, TaskError, ReadOnly  
}
