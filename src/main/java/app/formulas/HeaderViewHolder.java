/*
 * Holds the label and color strip of a header row, which FormulaAdapter creates for items of kind
 * Header and fills with the item's label and color.
 */
package app.formulas;

import android.view.View;
import android.widget.TextView;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.ItemListener;
import nan.ApplicationBase.ViewHolderBase;

public class HeaderViewHolder extends ViewHolderBase {

    private TextView descriptionView;
    View colorView;

    public HeaderViewHolder(View itemView, ItemListener itemListener) {
        super(itemView, itemListener);
        descriptionView = (TextView) itemView.findViewById(R.id.description);
        colorView  = itemView.findViewById(R.id.option_color);
    }


    public View getColorView() {
        return colorView;
    }


    public TextView getDescriptionView() {
        return descriptionView;
    }


}
