package nan.ApplicationBase;

import android.view.View;

/**
 * Receives the clicks on the rows of a list, with the row's adapter position and the clicked view.
 */
public interface ItemClickListener {

    void onItemClick(int position, View view);

    /**
     * A long press on a row; BaseViewHolder reports it. Ignored unless overridden.
     */
    default void onItemLongClick(int position, View view) {
    }

    /**
     * A double tap on a row. No holder of this package reports it; ignored unless overridden.
     */
    default void onItemDoubleClick(int position, View view) {
    }
}
