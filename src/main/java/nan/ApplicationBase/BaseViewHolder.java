package nan.ApplicationBase;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder that reports a click and a long press on its row to the listener with the row's
 * position. Nothing is reported while the adapter that bound the row is disabled.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    protected ItemClickListener listener;

    public BaseViewHolder(View itemView, ItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        if (listener == null) return;

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isActive()) {
                    BaseViewHolder.this.listener.onItemClick(getBindingAdapterPosition(), v);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!isActive()) return false;
                BaseViewHolder.this.listener.onItemLongClick(getBindingAdapterPosition(), v);
                return true;
            }
        });
    }

    /**
     * True while the row is bound to a position and its adapter is enabled.
     */
    private boolean isActive() {
        if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return false;
        RecyclerView.Adapter<?> adapter = getBindingAdapter();
        return !(adapter instanceof BaseListAdapter) || ((BaseListAdapter) adapter).isEnabled();
    }
}
