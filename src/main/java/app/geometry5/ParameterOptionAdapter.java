/*
 * Feeds a horizontal list of solution options and tracks which one is selected. Each row shows
 * either the option's formatted text or its plain title. The selected row gets a visible indicator
 * and bold type. Only the index is stored, so rebinding the affected rows is what moves the
 * highlight.
 */
package app.geometry5;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.core.presentation.Item;
import nan.ApplicationBase.BaseRecyclerAdapter;

import java.util.List;

import main.common.mathlab.pro.R;

public class ParameterOptionAdapter extends BaseRecyclerAdapter {

    private List<Item> options;
    private int selected;


    public List<Item> getOptions() {
        return options;
    }


    public int getSelected() {
        return selected;
    }
    public void setSelected(int selected) {

        // refresh the previously and the newly selected rows
        notifyItemChanged(this.selected);
        this.selected = selected;
        // Example: moving from 0 to 2 rebinds only rows 0 and 2; because the field starts at 0,
        // the first call always refreshes row 0 as well.
        notifyItemChanged(this.selected);
    }


    public ParameterOptionAdapter(List<Item> renderers) {
        this.options = renderers;
    }


    @Override
    public int getItemCount() {
        return options.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Item data = options.get(position);

        ParameterOptionViewHolder optionHolder = (ParameterOptionViewHolder) holder;

        if (data.isExpanded())
            optionHolder.getText().setText(data.getSpannedText());
        else
            optionHolder.getText().setText(data.getTitle());


        // Both the indicator and the typeface are set in each case, so a recycled row never keeps
        // the bold style from an earlier position.
        optionHolder.getSelectedIndicator().setVisibility(selected == position ? View.VISIBLE : View.GONE);

        if (selected == position)
            optionHolder.getText().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        else
            optionHolder.getText().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.solution_parameter_option_row, parent, false);

        return new ParameterOptionViewHolder(view, itemClickListener);
    }
}
