/*
 * Lays out a list of Item rows of two kinds: header rows bound into HeaderViewHolder, and formula
 * rows bound into FormulaViewHolder with an expression drawn to fit the screen width.
 * getItemViewType and onCreateViewHolder share the codes 1 for headers and 0 for formulas.
 * onBindViewHolder casts the holder according to the item's kind, so all three must agree.
 */
package app.formulas;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.calc.engine.PaintFactory;
import app.core.presentation.Item;
import app.core.presentation.ItemKind;

import java.util.List;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.ItemAdapterBase;

public class FormulaAdapter extends ItemAdapterBase {

    private List<Item> rows;


    public FormulaAdapter(List<Item> items) {
        rows = items;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        Item item = rows.get(position);
        if(item.getKind() == ItemKind.Header)
            return 1;
        else
            return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Item item = rows.get(position);
        if(item.getKind() == ItemKind.Header) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            viewHolder.getDescriptionView().setText(item.getLabel());
            viewHolder.getColorView().setBackgroundColor(item.getColor());

        } else {
            FormulaViewHolder viewHolder = (FormulaViewHolder) holder;
            // Screen width minus 26 scaled units; for example, 1080 pixels with a scale of 3.0
            // gives 1080 - 78 = 1002 pixels for the expression.
            int width = (int) (PaintFactory.getDisplayMetrics().widthPixels - PaintFactory.scale * 26.0F);
            // The description is shown only when it differs from the previous row's
            if(item.getLabel() == null) {
                viewHolder.getDescriptionView().setText(null);
                viewHolder.getDescriptionView().setVisibility(View.GONE);
            }else if(position == 0 || !item.getLabel().equals(rows.get(position-1).getLabel())) {
                viewHolder.getDescriptionView().setText(item.getLabel());
                viewHolder.getDescriptionView().setVisibility(View.VISIBLE);
            } else {
                // Text is cleared as well as hidden because holders are reused between rows.
                viewHolder.getDescriptionView().setText(null);
                viewHolder.getDescriptionView().setVisibility(View.GONE);
            }

            // Both branches set the background and the detail icon, so a reused holder never keeps
            // a previous row's highlight.
            if(item.isHighlighted()) {
                viewHolder.getLogLayout().setBackgroundResource(R.drawable.row_background);
                viewHolder.getDetailImageView().setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.getLogLayout().setBackground(null);
                viewHolder.getDetailImageView().setVisibility(View.GONE);
            }


            viewHolder.getExpressionView().setExpressionWithWidth(item.getOptions(), item.getMode(), item.isLocked(), width);
            viewHolder.getColorView().setBackgroundColor(item.getColor());
            // The separator appears only for editable items.
            viewHolder.getSeparatorView().setVisibility(item.isEditable() ? View.VISIBLE : View.GONE);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.formulas_header_list_row, parent, false);
            return new HeaderViewHolder(view, listener);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.formulas_list_row, parent, false);
            return new FormulaViewHolder(view, listener);
        }

    }
}
