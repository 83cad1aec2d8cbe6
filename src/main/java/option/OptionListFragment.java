/*
 * Shows the options of one group as a scrolling list, and opens the presentation screen for the
 * option the user picks. ScreenFactory calls setRequest right after construction. That call stores
 * the request, takes the title from it and reloads the items, and loadItems then reads the group
 * id from the same request. onCreateView builds the RecyclerView with a vertical layout, the
 * default animator and dividers, and attaches the adapter that createAdapter built over the loaded
 * items. Taps that OptionClickHandler does not divert end in onOptionSelected.
 */
package option;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import screens.FragmentType;
import screens.Screen;
import screens.ScreenFactory;
import app.parameters.list.ParameterMenuItem;
import app.parameters.list.ParameterSolverFactory;

import app.core.view.ConstructionPanel;
import app.search.SearchEntry;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.AppFragment;
import nan.ApplicationBase.BaseListFragment;
import nan.ApplicationBase.FragmentRequest;
import nan.ApplicationBase.RecyclerAdapter;
import nan.mathstudio.step.AppConfig;
import nan.mathstudio.step.menu.MenuUtils;

public class OptionListFragment extends BaseListFragment {

    public OptionListFragment() {
        // Marked as a preview fragment, unlike the main-type about screen.
        fragmentType = FragmentType.PreviewFragment;
        screen = Screen.CommonOptionFragment;
        setHasOptionsMenu(true);
    }

    @Override
    protected RecyclerAdapter createAdapter() {
        // The adapter wraps the base class's items list, so items that reloadItems loads show up
        // through this adapter.
        return new OptionListAdapter(items);
    }

    @Override
    protected List<SearchEntry> loadItems() {
        // The request must already be set, because the group id comes from it.
        return MenuUtils.getInstance().getOptions(request.getGroupId());
    }

    @Override
    public void setRequest(FragmentRequest arguments) {
        // super runs first so the base class holds the request before reloadItems calls back into
        // loadItems.
        super.setRequest(arguments);

        title = arguments.getTitle();

        reloadItems();
    }

    @Override
    public void onOptionSelected(SearchEntry option) {
        // The option's id and weight select and configure a construction panel for that option.
        ConstructionPanel constructionPanel = ParameterSolverFactory.createSolver(option.getId(), option.getWeight(), getContext());
        // ParameterMenuItem is a FragmentRequest that carries the weight, the display name, the
        // panel and the original entry to the presentation screen.
        ParameterMenuItem item = new ParameterMenuItem(option.getWeight(), option.getDisplayName(), constructionPanel, option);
        FragmentRequest request = item;

        AppFragment fragment = ScreenFactory.createFragment(Screen.Presentation, request);
        showFragment(fragment);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.common_option_fragment, null);

        // The recyclerView and adapter fields belong to the base list fragment. The adapter is
        // assumed to exist already, created through createAdapter.
        recyclerView = (RecyclerView) view.findViewById(R.id.option_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

        AppConfig.checkTrialActive(getContext());
        return view;
    }


}
