package nan.ApplicationBase;

import android.view.View;

/**
 * BaseViewHolder of the rows whose adapter hands them an ItemListener.
 */
public class ViewHolderBase extends BaseViewHolder {

    public ViewHolderBase(View itemView, ItemListener listener) {
        super(itemView, listener);
    }
}
