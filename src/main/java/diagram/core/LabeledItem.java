/*
 * Label data for drawn items: text, a kind compared with the selected index, and offsets passed to
 * drawTextOnPath. offsetX stays 0 unless a subclass sets it.
 */
package diagram.core;

/**
 * Base for an item drawn with a text label.
 */
abstract class LabeledItem {
    protected String text;
    protected int kind;
    protected int offsetX = 0;
    protected int offsetY = 0;

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public String getText() {
        return text;
    }

    public int getKind() {
        return kind;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

}
