/*
 * Shows each language entry as a single row with its name, using one layout and one holder type
 * for every position. The list passed in is kept by reference, and the base adapter's click
 * listener is handed to each LanguageHolder so taps go to that listener.
 */
package app.language.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.search.SearchEntry;

import java.util.List;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.BaseListAdapter;

public class LanguageAdapter extends BaseListAdapter
{
    private List<SearchEntry> items;

    public LanguageAdapter(List<SearchEntry> list)
    {
        items = list;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
    {
        // The cast holds because onCreateViewHolder creates a LanguageHolder for every view type;
        // only the name is bound.
        LanguageHolder languageHolder = (LanguageHolder) viewHolder;
        SearchEntry parameterItem = items.get(i);
        languageHolder.getNameView().setText(parameterItem.getName());

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.language_list_row, viewGroup, false);

        return new LanguageHolder(inflate, listener);
    }
}
