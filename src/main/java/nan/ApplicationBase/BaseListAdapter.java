package nan.ApplicationBase;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the list adapters: keeps the row listener that the subclasses hand to each row holder
 * they create, and whether the rows react to clicks.
 */
public abstract class BaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Listener for the holders that take an ItemListener.
     */
    protected ItemListener listener;

    /**
     * Listener for the holders that take an ItemClickListener; set by both setters.
     */
    protected ItemClickListener clickListener;

    private boolean enabled = true;

    /**
     * Must be set before the rows are created: each holder keeps the listener it was built with.
     */
    public void setItemListener(ItemListener listener) {
        this.listener = listener;
        setItemClickListener(listener);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * A disabled adapter's rows still show, but their clicks are not reported.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
