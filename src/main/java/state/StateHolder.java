package state;

/**
 * Holds what the user entered on one task screen; clear() forgets it (the screen's "clear all").
 */
public class StateHolder {
    private final Runnable clearAction;

    /**
     * clearAction resets the screen's entered values.
     */
    public StateHolder(Runnable clearAction) {
        this.clearAction = clearAction;
    }

    public void clear() {
        if (clearAction != null)
            clearAction.run();
    }
}
