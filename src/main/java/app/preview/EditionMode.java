package app.preview;

/**
 * How far the rows of a grid may be edited: all of them, none, or shown as a preview.
 */
public enum EditionMode {
    FullEdition,
    ReadOnly,
    Preview
}
