package app.geometry5;

import android.view.View;
import android.widget.TextView;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.BaseViewHolder;
import nan.ApplicationBase.ItemClickListener;

/**
 * One option of the Solution screen's strip (layout solution_parameter_option_row): its text and
 * the bar under the selected one.
 */
public class ParameterOptionViewHolder extends BaseViewHolder {

    private final TextView text;
    private final View selectedIndicator;

    public ParameterOptionViewHolder(View view, ItemClickListener listener) {
        super(view, listener);
        text = (TextView) view.findViewById(R.id.name);
        selectedIndicator = view.findViewById(R.id.selected_indicator);
    }

    public TextView getText() {
        return text;
    }

    public View getSelectedIndicator() {
        return selectedIndicator;
    }
}
