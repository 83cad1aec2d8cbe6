/*
 * Search screen in which each change in the SearchView's text goes to filterResults. That method
 * queries MenuUtils, swaps the results into the SearchAdapter and flips the ViewSwitcher between
 * the list and a no-results message. Picking a result builds a solver for the entry and opens it
 * as a Presentation screen. onCreateView must run before any query, because filterResults uses the
 * switcher and adapter set up there.
 */
package app.search2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import screens.FragmentType;
import screens.Screen;
import screens.ScreenFactory;
import app.main.analytics.Analytics;
import app.parameters.list.ParameterMenuItem;
import app.parameters.list.ParameterSolverFactory;
import app.core.view.ConstructionPanel;
import app.search.SearchEntry;
import util.Strings;
import main.common.mathlab.pro.R;
import nan.mathstudio.step.menu.MenuUtils;

import java.util.ArrayList;
import java.util.List;

import nan.ApplicationBase.BaseListAdapter;
import nan.ApplicationBase.BaseListFragment;

public class SearchFragment extends BaseListFragment {
    TextView noResultText;
    ViewSwitcher viewSwitcher;
    SearchView searchView;

    public SearchFragment() {
        initialize();
        title = Strings.translate("Szukaj");
        screen = Screen.Search;
        fragmentType = FragmentType.PreviewFragment;
        persistent = false;
        setHasOptionsMenu(true);
    }

    /**
     * Null or empty text counts as no query: the list is emptied and the switcher leaves the
     * no-results view, so a cleared field shows an empty list rather than the message.
     */
    private void filterResults(String newText) {
        if(newText == null || newText.equals("")) {
            // items is the same list the adapter holds, so setItems receives a list that is
            // already empty.
            items.clear();
            ((SearchAdapter) adapter).setItems(items);
            if (viewSwitcher.getCurrentView().getId() == R.id.no_result_textview) {
                viewSwitcher.showNext();
            }
            return;
        }
        List<SearchEntry> results = MenuUtils.getInstance().search(newText);
        // the no-result text is shown only when nothing was found
        if(results.size() == 0){
            if(viewSwitcher.getCurrentView().getId() != R.id.no_result_textview)
                viewSwitcher.showNext();
        }else{
            if(viewSwitcher.getCurrentView().getId() == R.id.no_result_textview)
                viewSwitcher.showNext();
        }
        // Clearing before reassigning also empties the list inside the adapter, which holds the
        // same list until setItems switches it to results.
        items.clear();
        items = null;
        items = results;
        ((SearchAdapter) adapter).setItems(items);
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return(new SearchAdapter(items));
    }

    @Override
    protected List<SearchEntry> createItems() {
        return(new ArrayList<>());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
            super.onCreateOptionsMenu(menu, menuInflater);
            // Clearing after the superclass has filled the menu leaves the search screen with no
            // option items.
            menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent, so the root's XML layout params are not applied.
        View v = inflater.inflate(R.layout.search_fragment, null);
        recyclerView = v.findViewById(R.id.option_list);
        viewSwitcher = v.findViewById(R.id.view_switcher);
        noResultText = v.findViewById(R.id.no_result_textview);
        noResultText.setText(Strings.translate("Brak wyników wyszukiwania"));

        searchView = v.findViewById(R.id.search_view);
        searchView.setActivated(true);
        searchView.setQueryHint(Strings.translate("Wpisz frazę do wyszukania"));
        // Expanding the action view and turning off iconified together keep the query field open
        // for typing when the screen appears.
        searchView.onActionViewExpanded();
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Each change in the text reruns the whole search; returning false from both callbacks
            // keeps the SearchView's default handling.
            @Override
            public boolean onQueryTextChange(String newText) {
                filterResults(newText);
                    return false;
                }
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }
            });

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
            recyclerView.setAdapter(adapter);
            Analytics.logEvent("search_open", "Wyszukiwanie");
            return(v);
        }

    @Override
    protected void onItemClick(int i) {
        hideKeyboard(); //need to hide keyboard
        super.onItemClick(i);
    }

    @Override
    public void onOptionSelected(SearchEntry option) {
        hideKeyboard(); //need to hide keyboard
        searchView.clearFocus();
        // The entry's id and weight select the solver, and the weight and display name label the
        // menu item that carries the solver to the Presentation screen.
        ConstructionPanel solver = ParameterSolverFactory.createSolver(option.getId(), option.getWeight(), getContext());
        ParameterMenuItem item = new ParameterMenuItem(option.getWeight(), option.getDisplayName(), solver, option);
        Analytics.logEvent("search_open", "S - " + searchView.getQuery() + " -> " + option.getTag());
        navigateTo(ScreenFactory.createFragment(Screen.Presentation, item));
    }

    @Override
    public void onClose() {
        hideKeyboard(); //need to hide keyboard
        searchView.clearFocus();
        super.onClose();
    }
}
