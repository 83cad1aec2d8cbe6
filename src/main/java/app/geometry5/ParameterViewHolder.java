/*
 * Row holder that looks up the symbol and description text views once per inflated row, so the
 * adapter can fill them on each bind. The click listener is passed on to BaseViewHolder.
 */
package app.geometry5;

import android.view.View;
import android.widget.TextView;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.BaseViewHolder;
import nan.ApplicationBase.ItemClickListener;

public class ParameterViewHolder extends BaseViewHolder {
    private TextView description;
    private TextView symbol;

    public ParameterViewHolder(View view, ItemClickListener listener) {
        super(view, listener);

        // Both lookups expect the row layout to contain description and symbol ids.
        setDescription((TextView) view.findViewById(R.id.description));
        this.symbol = (TextView) view.findViewById(R.id.symbol);
    }

    public TextView getDescription() {
        return description;
    }

    public TextView getSymbol() {
        return this.symbol;
    }

    public void setDescription(TextView description) {
        this.description = description;
    }
}
