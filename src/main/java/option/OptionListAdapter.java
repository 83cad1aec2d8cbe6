/*
 * Fills option list rows from a list of SearchEntry items. Each row shows a name, an optional
 * subtitle, a colour stripe, a badge for highlighted entries and an indicator for locked ones. The
 * list is kept as the reference handed in, so the host can change it and then notify the adapter.
 * View holders get the base adapter's click listener when they are created.
 */
package option;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.screens.premium.PremiumState;

import app.search.SearchEntry;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.ItemClickListener;
import nan.ApplicationBase.RecyclerAdapter;

public class OptionListAdapter extends RecyclerAdapter {

    /**
     * May be null, in which case the adapter reports no rows.
     */
    private List<SearchEntry> items;

    public OptionListAdapter(List<SearchEntry> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        OptionViewHolder optionViewHolder = (OptionViewHolder) holder;

        SearchEntry item = items.get(position);

        optionViewHolder.getNameView().setText(item.getName());
        optionViewHolder.getDescriptionView().setText(item.getSubtitle());
        TextView descriptionView = optionViewHolder.getDescriptionView();
        // A null subtitle hides the view entirely, so the row does not leave an empty gap.
        descriptionView.setVisibility(item.getSubtitle() == null ? View.GONE : View.VISIBLE);
        // The entry's order value is used directly as an ARGB colour int for the stripe.
        optionViewHolder.getColorView().setBackgroundColor(item.getOrder());

        optionViewHolder.getNewLabelView().setVisibility(item.isHighlighted() ? View.VISIBLE : View.GONE);

        // The badge text is set only for highlighted rows. Recycled rows that are not highlighted
        // keep stale text, but the view is hidden.
        if(item.isHighlighted()){
            optionViewHolder.getNewLabelView().setText(item.getMessage());
        }

        optionViewHolder.getIndicatorImageView().setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        if(item.isSelected()){
            // Locked rows show a watch-ad icon when an ad can currently be watched, and a premium
            // icon otherwise. This matches the two ways OptionClickHandler lets the user unlock an
            // option.
            if(PremiumState.isAdWatchable()){
                optionViewHolder.getIndicatorImageView().setImageResource(R.drawable.watch_ad);
            }else{
                optionViewHolder.getIndicatorImageView().setImageResource(R.drawable.premium);
            }

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false applies the row's layout params without attaching
        // the view, because RecyclerView attaches it itself.
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_option_list_row, parent, false);
        // The listener is read at creation time, so a holder made before a listener is set keeps
        // the old value.
        ItemClickListener listener = clickListener;
        return new OptionViewHolder(inflatedView, listener);
    }


}
