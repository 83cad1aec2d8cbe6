/*
 * Shows favorite entries as RecyclerView rows, inflating favorite_list_row into FavoriteViewHolder
 * instances and filling each from a SearchEntry at bind time. The list is held by reference and
 * swapped as a whole through replaceItems, which then rebinds every row. Each bind reads
 * AppConfig.currentSection and PremiumState again, so changes to them show on the next bind.
 */
package app.favorites;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.screens.premium.PremiumState;

import app.search.SearchEntry;
import core.features.FeatureKey;

import java.util.List;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.ItemAdapterBase;
import nan.mathstudio.step.AppConfig;

public class FavoriteAdapter extends ItemAdapterBase {


    private List<SearchEntry> items;



    public FavoriteAdapter(List<SearchEntry> items) {
        this.items = items;
    }

    /**
     * The old list is cleared before the reference is swapped, so the caller must pass a different
     * list object; passing the current one would empty it before it is shown.
     */
    public void replaceItems(List<SearchEntry> items) {
        this.items.clear();
        this.items = null;
        this.items = items;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        FavoriteViewHolder viewHolder = (FavoriteViewHolder) holder;

        SearchEntry item = items.get(position);

        viewHolder.getNameView().setText(item.getName());
        // The application label is only shown when all sections are listed
        if (AppConfig.currentSection != FeatureKey.All) {
            viewHolder.getApplicationLabelView().setVisibility(View.GONE);
        } else {
            viewHolder.getApplicationLabelView().setVisibility(View.VISIBLE);
        }
        viewHolder.getApplicationLabelView().setText(item.getTitle());



        // The entry's order value is passed directly as the color int.
        viewHolder.getColorView().setBackgroundColor(item.getOrder());
        viewHolder.getNewLabelView().setVisibility(item.isHighlighted() ? View.VISIBLE : View.GONE);
        viewHolder.getNewLabelView().setText(item.getMessage());
        viewHolder.getIndicatorImageView().setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);


        // An image is chosen only for selected entries, and it depends on PremiumState; unselected
        // rows hide the indicator entirely.
        if(item.isSelected()) {
            if(PremiumState.isPremium())
                viewHolder.getIndicatorImageView().setImageResource(R.drawable.watch_ad);
            else
                viewHolder.getIndicatorImageView().setImageResource(R.drawable.premium);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.favorite_list_row, parent, false);
        return new FavoriteViewHolder(view, listener);
    }
}
