package app.screens.dashboard;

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

import app.screens.settings.SettingsHelper;
import app.search.SearchEntry;
import core.features.FeatureKey;
import nan.ApplicationBase.FragmentRequest;
import nan.mathstudio.step.menu.HomeSectionList;
import option.OptionListAdapter;
import screens.FragmentType;
import screens.Screen;
import screens.ScreenFactory;
import util.Strings;

import java.util.List;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.BaseListAdapter;
import nan.ApplicationBase.BaseListFragment;

/**
 * Home screen of the full app: the sections of {@link HomeSectionList}; a section opens the
 * option list of its group (the entry id is the section's FeatureKey ordinal).
 */
public class DashboardFragment extends BaseListFragment {

    public DashboardFragment() {
        title = Strings.translate("Dashboard");
        screen = Screen.Dashboard;
        fragmentType = FragmentType.MainFragment;
        setHasOptionsMenu(true);
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new OptionListAdapter(items);
    }

    @Override
    protected List<SearchEntry> createItems() {
        return new HomeSectionList(SettingsHelper.getIds(FeatureKey.All.ordinal())).getItems();
    }

    @Override
    public void onSearchEntryClicked(SearchEntry entry) {
        openFragment(ScreenFactory.createFragment(Screen.CommonOptionFragment, new FragmentRequest(entry.getId(), entry.getName())));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.common_option_fragment, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.option_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        refresh();
        recyclerView.setAdapter(adapter);
        return view;
    }
}
