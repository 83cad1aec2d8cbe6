/*
 * Lists the available languages and, when one is picked, stores it, reinitialises the app for that
 * language and opens the product's main screen. createItems builds one SearchEntry per language
 * name and LanguageAdapter displays them. onItemClick saves the choice to shared preferences, then
 * reloads settings, app resources, menus, views and favorites before opening the main screen. The
 * fragment is standalone and clears its options menu.
 */
package app.language.ui;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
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

import screens.FragmentType;
import screens.Screen;
import screens.ScreenFactory;
import app.favorites.FavoriteStore;
import app.screens.settings.SettingsHelper;
import app.search.SearchEntry;
import app.feature.FeatureGate;
import core.locale.Languages;
import util.Strings;

import java.util.ArrayList;
import java.util.List;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.BaseActivity;
import nan.ApplicationBase.BaseListAdapter;
import nan.ApplicationBase.BaseListFragment;
import nan.mathstudio.step.AppConfig;
import nan.mathstudio.step.AppInitializer;
import nan.mathstudio.step.menu.MenuUtils;

public class LanguageFragment extends BaseListFragment
{
    public LanguageFragment()
    {
        refresh();
        title = Strings.translate("Wybierz język");
        screen = Screen.Language;
        fragmentType = FragmentType.MainFragment;
        standalone = true;
        setHasOptionsMenu(true);
    }

    @Override
    protected BaseListAdapter createAdapter()
    {
        return new LanguageAdapter(items);
    }

    @Override
    protected List<SearchEntry> createItems()
    {
        List<SearchEntry> entryArr = new ArrayList<>();
        for (CharSequence charSequence : Languages.getNames(false))
        {
            // The second argument, -1, is the same for every entry, so only the name tells entries
            // apart.
            entryArr.add( new SearchEntry( charSequence.toString(), -1));
        }

        return entryArr;
    }

    @Override
    public void update()
    {
        super.update();
    }

    @Override
    public void onItemClick(SearchEntry primaryItem)
    {
        SharedPreferences sharedPreference;
        // Without a context nothing is saved or reloaded, but the main screen is still opened.
        if (getContext() != null) {
            sharedPreference = getContext().getSharedPreferences("NaNSolversFiles", 0);
            // The preference is written only when the chosen name differs from the current
            // language; commit writes synchronously, so the value is stored before
            // SettingsHelper.reload runs.
            if (!FeatureGate.getLanguage(getContext()).equals(primaryItem.getDisplayName())) {
                SharedPreferences.Editor edit = sharedPreference.edit();
                edit.putString("language", primaryItem.getDisplayName());
                edit.commit();
            }
            SettingsHelper.reload(getContext());
            AssetManager assets = getContext().getAssets();
            Resources resources = getContext().getResources();
            // Initialisation receives the picked name directly rather than reading it back from
            // preferences.
            AppInitializer.initialize(getContext(), assets, resources, primaryItem.getDisplayName());

            MenuUtils.reset();

            // Views are refreshed only when the host activity is a BaseActivity.
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).refreshViews();
            }
            FavoriteStore.reload(getContext());
        }
        // AppConfig.product decides which screen opens next, and no argument is passed to it.
        openFragment(ScreenFactory.createFragment(AppConfig.product,null));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Every options menu item added by the base class is removed for this screen.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        super.onCreateView(layoutInflater, viewGroup, bundle);

        View inflate = layoutInflater.inflate(R.layout.language_fragment, null);

        recyclerView = (RecyclerView) inflate.findViewById(R.id.option_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Orientation 1 is vertical for DividerItemDecoration, matching the default vertical
        // LinearLayoutManager.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        recyclerView.setAdapter(adapter);

        return inflate;
    }
}
