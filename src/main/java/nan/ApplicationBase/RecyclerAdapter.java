package nan.ApplicationBase;

/**
 * BaseListAdapter whose rows take the plain click listener (clickListener).
 */
public abstract class RecyclerAdapter extends BaseListAdapter {
}
