/*
 * Lists five coordinate-plane constructions as option rows and opens the Presentation screen for
 * the one tapped. Each row's id is its ConstructionType ordinal. A tap passes that id and the
 * row's weight to ParameterSolverFactory, which builds the panel; ParameterMenuItem then carries
 * the panel and the row into Presentation.
 */
package app.screens.coordinates;

import android.graphics.Color;
import app.core.view.ConstructionPanel;
import app.geometry.task.ConstructionType;
import app.parameters.list.ParameterMenuItem;
import app.parameters.list.ParameterSolverFactory;
import app.search.SearchEntry;
import core.features.FeatureKey;
import screens.FragmentType;
import screens.Screen;
import screens.ScreenFactory;
import util.Strings;

import java.util.ArrayList;
import java.util.List;

import app.screens.EntryListFragment;
import nan.mathstudio.step.AppConfig;

/**
 * Constructions on a coordinate plane: the {@link ConstructionType}s that have a construction
 * view. A task opens Presentation with the panel ParameterSolverFactory builds for it.
 */
public class CoordinateSystemFragment extends EntryListFragment {

    public CoordinateSystemFragment() {
        title = Strings.translate("Układ współrzędnych");
        screen = Screen.CoordinateSystem;
        fragmentType = FragmentType.MainFragment;
        setHasOptionsMenu(true);
    }

    /**
     * The rows appear in the order they are added here, not in enum order.
     */
    @Override
    protected List<SearchEntry> createItems() {
        List<SearchEntry> entries = new ArrayList<>();
        entries.add(entry(ConstructionType.TwoPoints, Strings.translate("Dwa punkty")));
        entries.add(entry(ConstructionType.Segment, Strings.translate("Odcinek")));
        entries.add(entry(ConstructionType.ReflectAboutPoint, Strings.translate("Symetria względem punktu")));
        entries.add(entry(ConstructionType.ReflectAboutLine, Strings.translate("Symetria względem prostej")));
        entries.add(entry(ConstructionType.TranslateByVector, Strings.translate("Przesunięcie o wektor")));
        return entries;
    }

    private SearchEntry entry(ConstructionType type, String name) {
        // All rows share one lock state, since it depends only on whether the CoordinateSystem
        // section is open.
        boolean locked = !AppConfig.isSectionOpen(FeatureKey.CoordinateSystem);
        // Reordering ConstructionType changes these ids and therefore which panel a row gets.
        return new SearchEntry(type.ordinal(), name, null, null, -1, Color.parseColor("#90CAF9"),
                FeatureKey.CoordinateSystem.ordinal(), locked, name);
    }

    @Override
    public void onSearchEntryClicked(SearchEntry entry) {
        // The panel is rebuilt on every tap, so each opening starts from a fresh solver.
        ConstructionPanel panel = ParameterSolverFactory.createSolver(entry.getId(), entry.getWeight(), getContext());
        ParameterMenuItem item = new ParameterMenuItem(entry.getWeight(), entry.getName(), panel, entry);
        openFragment(ScreenFactory.createFragment(Screen.Presentation, item));
    }}
