/*
 * Shows each FormattedTextSource as one row with a symbol and a description. The list is held by
 * reference, so its size drives getItemCount, and changes to it appear only after the owner
 * notifies the adapter.
 */
package app.geometry5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import main.common.mathlab.pro.R;

import app.core.hint.FormattedTextSource;
import nan.ApplicationBase.BaseListAdapter;

public class ParameterListAdapter extends BaseListAdapter {

    private List<FormattedTextSource> items;

    public ParameterListAdapter(List<FormattedTextSource> items) {
        super();
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.formula_detail_parameter_list_row, parent, false);
        // Passes the listener inherited from BaseListAdapter to each new row holder.
        return(new ParameterViewHolder(v,listener));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ParameterViewHolder GeometryViewHolder = (ParameterViewHolder) viewHolder;
        FormattedTextSource item = items.get(position);
        GeometryViewHolder.getSymbol().setText(((FormattedTextSource)item).getText());
        // getLevel is applied directly as the color int of the symbol text.
        GeometryViewHolder.getSymbol().setTextColor(((FormattedTextSource)item).getLevel());
        // The description reads as a dash followed by the label, for example " - radius".
        GeometryViewHolder.getDescription().setText(" - " + ((FormattedTextSource)item).getLabel());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
