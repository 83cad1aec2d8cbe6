package nan.ApplicationBase;

/**
 * BaseListAdapter of the parameter lists, whose rows take the ItemListener and are disabled while
 * the screen accepts no selection.
 */
public abstract class BaseAdapter extends BaseListAdapter {
}
