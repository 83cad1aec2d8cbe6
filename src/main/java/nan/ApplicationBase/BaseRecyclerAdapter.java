package nan.ApplicationBase;

/**
 * BaseListAdapter whose rows take the click listener under the name itemClickListener.
 */
public abstract class BaseRecyclerAdapter extends BaseListAdapter {

    protected ItemClickListener itemClickListener;

    @Override
    public void setItemClickListener(ItemClickListener listener) {
        super.setItemClickListener(listener);
        this.itemClickListener = listener;
    }
}
