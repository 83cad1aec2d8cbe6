package app.cell;

/**
 * Look of a preview cell's header.
 */
public enum CellStyle {
    Normal
}
