package nan.ApplicationBase;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.search.SearchEntry;
import option.OptionCallbacks;
import option.OptionClickHandler;

/**
 * Screen that lists menu entries (SearchEntry) in a RecyclerView. A click on a row goes through
 * OptionClickHandler, so a locked entry opens Buy Pro, and an open one comes back here:
 * onItemClick(position) -> onPositionSelected -> OptionClickHandler.handleClick ->
 * onOptionSelected(entry) -> onItemClick(entry) -> onSearchEntryClicked(entry). A screen overrides
 * the step it needs.
 */
public abstract class BaseListFragment extends BaseFragment implements OptionCallbacks {

    protected List<SearchEntry> items;
    protected BaseListAdapter adapter;
    protected RecyclerView recyclerView;

    private final ItemListener rowListener = new ItemListener() {
        @Override
        public void onItemClick(int position, View view) {
            BaseListFragment.this.onItemClick(position);
        }
    };

    protected abstract BaseListAdapter createAdapter();

    /**
     * The entries to list; none unless overridden.
     */
    protected List<SearchEntry> createItems() {
        return new ArrayList<>();
    }

    protected List<SearchEntry> loadItems() {
        return createItems();
    }

    /**
     * Loads the entries and builds a new adapter for them (set on the list if it exists already).
     */
    public void reloadItems() {
        items = loadItems();
        adapter = createAdapter();
        adapter.setItemListener(rowListener);
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    public void initialize() {
        reloadItems();
    }

    /**
     * Redraws the rows (their lock and NEW marks may have changed); the first call loads them.
     */
    @Override
    public void refresh() {
        if (adapter == null) {
            reloadItems();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A screen shown again (Back from a screen opened on top) refreshes its rows: Favourites drops
     * an entry un-starred meanwhile.
     */
    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void update() {
        refresh();
    }

    protected void onItemClick(int position) {
        onPositionSelected(position);
    }

    protected void onPositionSelected(int position) {
        OptionClickHandler.handleClick(items.get(position), position, getContext(), this);
    }

    /**
     * Takes the focus off the list, so that no row stays focused when the screen is left.
     */
    protected void clearSelection() {
        if (recyclerView != null) {
            recyclerView.clearFocus();
        }
    }

    @Override
    public void onOptionSelected(SearchEntry entry) {
        onItemClick(entry);
    }

    public void onItemClick(SearchEntry entry) {
        onSearchEntryClicked(entry);
    }

    /**
     * Last step of the click chain; a screen that opens nothing leaves it empty.
     */
    public void onSearchEntryClicked(SearchEntry entry) {
    }

    @Override
    public void onItemChanged(int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public AppFragment getHostFragment() {
        return this;
    }
}
