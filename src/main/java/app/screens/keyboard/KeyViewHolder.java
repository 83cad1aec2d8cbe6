/*
 * Holds the two views of one keypad cell, the text and the image, so the adapter can show one and
 * hide the other on each bind.
 */
package app.screens.keyboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.BaseViewHolder;
import nan.ApplicationBase.ItemClickListener;

/**
 * One key cell of the keypad (layout keyboard_key): the key's text or its image.
 */
public class KeyViewHolder extends BaseViewHolder {

    private final TextView text;
    private final ImageView image;

    /**
     * Both views are looked up once, here, and are reused each time the cell is bound to another
     * key.
     */
    public KeyViewHolder(View itemView, ItemClickListener listener) {
        super(itemView, listener);
        text = (TextView) itemView.findViewById(R.id.key_text);
        image = (ImageView) itemView.findViewById(R.id.key_image);
    }

    public TextView getText() {
        return text;
    }

    public ImageView getImage() {
        return image;
    }
}
