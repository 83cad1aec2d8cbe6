package ui.base;

/**
 * A view whose buttons report actions to one listener.
 */
public interface ActionHost {
    void setActionListener(ActionListener listener);
}
