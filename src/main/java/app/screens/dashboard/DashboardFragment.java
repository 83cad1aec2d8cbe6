package app.screens.dashboard;

import app.screens.settings.SettingsHelper;
import app.search.SearchEntry;
import core.features.FeatureKey;
import nan.ApplicationBase.FragmentRequest;
import nan.mathstudio.step.menu.HomeSectionList;
import screens.FragmentType;
import screens.Screen;
import screens.ScreenFactory;
import util.Strings;

import java.util.List;

import app.screens.EntryListFragment;

/**
 * Home screen of the full app: the sections of {@link HomeSectionList}; a section opens the
 * option list of its group (the entry id is the section's FeatureKey ordinal).
 */
public class DashboardFragment extends EntryListFragment {

    public DashboardFragment() {
        title = Strings.translate("Dashboard");
        screen = Screen.Dashboard;
        fragmentType = FragmentType.MainFragment;
        setHasOptionsMenu(true);
    }

    @Override
    protected List<SearchEntry> createItems() {
        return new HomeSectionList(SettingsHelper.getIds(FeatureKey.All.ordinal())).getItems();
    }

    @Override
    public void onSearchEntryClicked(SearchEntry entry) {
        openFragment(ScreenFactory.createFragment(Screen.CommonOptionFragment, new FragmentRequest(entry.getId(), entry.getName())));
    }}
