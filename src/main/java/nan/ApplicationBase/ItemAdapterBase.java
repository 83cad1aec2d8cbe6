package nan.ApplicationBase;

/**
 * BaseListAdapter whose rows take the ItemListener (listener).
 */
public abstract class ItemAdapterBase extends BaseListAdapter {
}
