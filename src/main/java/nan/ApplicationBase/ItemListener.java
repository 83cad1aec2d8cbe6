package nan.ApplicationBase;

import android.view.View;

/**
 * Row listener of the adapters that also report an action inside a row and a finished bind.
 * Both extra calls are ignored unless overridden.
 */
public interface ItemListener extends ItemClickListener {

    default void onItemAction(int position, View view) {
    }

    default void onItemBound(int position, View view) {
    }
}
