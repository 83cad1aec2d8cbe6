/*
 * Turns each SearchEntry into a search result row, showing or hiding the application label, tags,
 * new label and selection image for each entry. setItems swaps in a new list and redraws all rows.
 */
package app.search2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.search.SearchEntry;

import java.util.List;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.BaseListAdapter;
import nan.mathstudio.step.AppConfig;
import core.features.FeatureKey;

public class SearchAdapter extends BaseListAdapter {

    private List<SearchEntry> items;

    public SearchAdapter(List<SearchEntry> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.search_list_row, parent, false);

        return(new SearchViewHolder(v,listener));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SearchViewHolder searchViewHolder = (SearchViewHolder) viewHolder;
        SearchEntry item = items.get(position);
        searchViewHolder.getName().setText(item.getName());
        // The application label is shown only when the current section is FeatureKey.All; in any
        // other section it is hidden.
        if(AppConfig.currentSection != FeatureKey.All){
            searchViewHolder.getApplicationLabel().setVisibility(View.GONE);
        } else {
            searchViewHolder.getApplicationLabel().setVisibility(View.VISIBLE);
        }
        // Tags are hidden when the entry has no match text, and setText still runs with null in
        // that case.
        searchViewHolder.getTags().setVisibility(item.getMatchText() == null ? View.GONE : View.VISIBLE);
        searchViewHolder.getTags().setText(item.getMatchText());
        searchViewHolder.getApplicationLabel().setText(item.getTitle());
        // getOrder is applied as the background color int of the option color view.
        searchViewHolder.getOptionColor().setBackgroundColor(item.getOrder());
        searchViewHolder.getNewLabel().setVisibility(item.isHighlighted() ? View.VISIBLE : View.GONE);
        searchViewHolder.getNewLabel().setText(item.getMessage());
        searchViewHolder.getIndicatorImage().setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<SearchEntry> newItems) {
        // The old list is cleared before the reference moves, which also empties it for any caller
        // still holding it; passing the list the adapter already holds therefore leaves it empty.
        items.clear();
        items = null;
        items = newItems;
        this.notifyDataSetChanged();
    }
}
