package app.screens.settings;

import android.graphics.Color;
import app.calc.engine.DarkModeChecker;
import app.feature.FeatureGate;
import app.search.SearchEntry;
import core.features.FeatureKey;
import screens.FragmentType;
import screens.Screen;
import screens.ScreenFactory;
import util.Strings;

import java.util.ArrayList;
import java.util.List;

import app.screens.EntryListFragment;
import nan.mathstudio.step.menu.MenuUtils;

/**
 * Settings screen: the theme mode (light, dark or the system's) and the entry to the Language
 * screen. A row's id is the theme mode it stores (see {@link FeatureGate#getMode}).
 */
public class SettingsFragment extends EntryListFragment {

    public static final int MODE_SYSTEM = 0;
    public static final int MODE_LIGHT = 1;
    public static final int MODE_DARK = 2;
    private static final int LANGUAGE_ID = -1;

    public SettingsFragment() {
        title = Strings.translate("Ustawienia");
        screen = Screen.Settings;
        fragmentType = FragmentType.MainFragment;
        setHasOptionsMenu(true);
    }

    @Override
    protected List<SearchEntry> createItems() {
        List<SearchEntry> entries = new ArrayList<>();
        int mode = getContext() != null ? FeatureGate.getMode(getContext()) : MODE_SYSTEM;
        String language = getContext() != null ? FeatureGate.getLanguage(getContext()) : null;
        entries.add(themeEntry(MODE_LIGHT, Strings.translate("Motyw jasny"), mode));
        entries.add(themeEntry(MODE_DARK, Strings.translate("Motyw ciemny"), mode));
        entries.add(themeEntry(MODE_SYSTEM, Strings.translate("Motyw systemowy"), mode));
        entries.add(new SearchEntry(LANGUAGE_ID, Strings.translate("Wybierz język"), language,
                null, -1, Color.parseColor("#90CAF9"), FeatureKey.All.ordinal(), false, "Język"));
        return entries;
    }

    /** The chosen mode's row says so in its subtitle. */
    private SearchEntry themeEntry(int id, String name, int mode) {
        String subtitle = id == mode ? Strings.translate("Wybrany") : null;
        return new SearchEntry(id, name, subtitle, null, -1, Color.parseColor("#FFAB40"), FeatureKey.All.ordinal(), false, "Motyw");
    }

    @Override
    public void onSearchEntryClicked(SearchEntry entry) {
        if (entry.getId() == LANGUAGE_ID) {
            openFragment(ScreenFactory.createFragment(Screen.Language, null));
            return;
        }
        if (getContext() == null) return;
        FeatureGate.setMode(getContext(), entry.getId());
        // The previous choice is cleared, then the stored mode decides the theme; the activity is
        // built again so that it takes the theme.
        DarkModeChecker.enableLight();
        MenuUtils.applyTheme(getContext());
        if (getActivity() != null) {
            getActivity().recreate();
        }
    }

    /**
     * The rows read the stored mode, so they are built again once the screen has its context.
     */
    @Override
    protected void fillList() {
        reloadItems();
    }
}
