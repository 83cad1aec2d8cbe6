/*
 * Lists the user's favorite entries and opens the chosen one as a presentation screen. Items come
 * from FavoriteStore.buildItems and are shown by a FavoriteAdapter. refresh rebuilds them only
 * when the store reports changes, then toggles a ViewSwitcher between the list and a "no
 * favorites" text. refresh uses the switcher that onCreateView looks up, so the view must exist
 * first.
 */
package app.favorites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import screens.FragmentType;
import screens.Screen;
import screens.ScreenFactory;
import app.main.analytics.Analytics;
import app.parameters.list.ParameterMenuItem;
import app.parameters.list.ParameterSolverFactory;

import app.core.view.ConstructionPanel;
import app.search.SearchEntry;
import util.Strings;

import java.util.List;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.ItemAdapterBase;
import nan.ApplicationBase.ListFragmentBase;

public class FavoriteFragment extends ListFragmentBase {

    TextView noResultText;
    ViewSwitcher switcher;

    /**
     * Sets the inherited fields that identify this screen; the options menu is requested here but
     * emptied in onCreateOptionsMenu.
     */
    public FavoriteFragment() {
        initialize();
        title = Strings.translate("Ulubione");
        screen = Screen.Favorite;
        fragmentType = FragmentType.MainFragment;
        showHeader = true;
        setHasOptionsMenu(true);
    }

    @Override
    protected void onPositionSelected(int index) {
        // Selection is cleared before the base class handles the new position.
        clearSelection();
        super.onPositionSelected(index);
    }

    @Override
    protected ItemAdapterBase createAdapter() {
        return new FavoriteAdapter(items);
    }

    @Override
    protected List<SearchEntry> loadItems() {
        return FavoriteStore.buildItems();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSearchEntryClicked(SearchEntry item) {
        // The entry's id serves as the solver context and its weight as the menu id; both go to
        // ParameterSolverFactory, and the resulting panel is wrapped with the entry in a
        // ParameterMenuItem for the presentation screen.
        int contextId = item.getId();
        int menuId = item.getWeight();
        ConstructionPanel panel = ParameterSolverFactory.createSolver(contextId, menuId, getContext());
        ParameterMenuItem menu = new ParameterMenuItem(menuId, item.getDisplayName(),panel, item);
        open(ScreenFactory.createFragment(Screen.Presentation, menu));
    }

    @Override
    public void refresh() {
        super.refresh();

        // buildItems resets the change flag, so later refreshes skip the rebuild until the store
        // is modified again.
        if(FavoriteStore.hasChanges()) {
            items = FavoriteStore.buildItems();
            ((FavoriteAdapter)adapter).replaceItems(items);
            // Switch between the list and the "no favorites" text
            if(adapter.getItemCount() == 0) {
                // showNext toggles between the switcher's two children, so it is called only when
                // the wrong one is current; with zero items and the list showing, one call brings
                // up the no-result text.
                if(switcher.getCurrentView().getId() != R.id.no_result_textview) {
                    switcher.showNext();
                }
            } else {
                if(switcher.getCurrentView().getId() == R.id.no_result_textview) {
                    switcher.showNext();
                }
            }
        }


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        // Clearing after super leaves this screen with no menu items.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated without a parent, so the root's layout params are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.favorite_fragment, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.option_list);
        switcher = (ViewSwitcher) view.findViewById(R.id.view_switcher);
        noResultText = (TextView) view.findViewById(R.id.no_result_textview);
        noResultText.setText(Strings.translate("Brak elementów ulubionych"));


        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);

        Analytics.logEvent("favorite_open", "Ulubione");
        // A ViewSwitcher starts on its first child, so one showNext moves to the other child when
        // the adapter starts out empty.
        if(adapter.getItemCount() == 0) {
            switcher.showNext();
        }
        return view;
    }

}
