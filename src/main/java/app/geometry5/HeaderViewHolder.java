/*
 * Holds the two views of a section header row in the step list: the heading text and a colour
 * strip that the adapter tints by the header's status.
 */
package app.geometry5;

import android.view.View;
import android.widget.TextView;

import main.common.mathlab.pro.R;
import nan.ApplicationBase.BaseViewHolder;
import nan.ApplicationBase.ItemClickListener;

public class HeaderViewHolder extends BaseViewHolder {

    private TextView descriptionView;

    View optionColorView;

    public View getOptionColor() {
        return optionColorView;
    }
    public TextView getDescription() {
        return descriptionView;
    }


    public HeaderViewHolder(View view, ItemClickListener listener) {
        super(view, listener);

        descriptionView = view.findViewById(R.id.description);

        optionColorView = view.findViewById(R.id.option_color);
    }
}
