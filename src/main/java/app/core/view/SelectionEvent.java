package app.core.view;

/**
 * The parameter a panel selected, sent to its graphic so that it can highlight it.
 */
public class SelectionEvent {
    private final int index;

    public SelectionEvent(int index) {
        this.index = index;
    }

    /**
     * The id of the selected parameter.
     */
    public int getIndex() {
        return index;
    }

    public int getPosition() {
        return getIndex();
    }
}
