/*
 * Shows the geometry solver menu as a list and opens a solver presentation when an entry is
 * picked. createItems takes the entries from MenuUtils for the geometry solver key, createAdapter
 * wraps the items field in a GeometryAdapter, and onCreateView attaches that adapter to the
 * RecyclerView of the inflated layout. Clicking the sale entry may open the store page, while any
 * other entry builds a ConstructionPanel through ParameterSolverFactory and opens the Presentation
 * screen with it.
 */
package app.geometry.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import screens.FragmentType;
import screens.Screen;
import screens.ScreenFactory;
import app.parameters.list.ParameterMenuItem;
import app.parameters.list.ParameterSolverFactory;
import app.core.view.ConstructionPanel;
import app.search.SearchEntry;
import core.features.FeatureKey;
import app.triangle3.ShapeType;
import util.Strings;

import java.util.List;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.BaseListAdapter;
import nan.ApplicationBase.BaseListFragment;
import nan.ApplicationBase.ScreenInfo;
import nan.mathstudio.step.AppConfig;
import nan.mathstudio.step.PromotionType;
import nan.mathstudio.step.menu.MenuUtils;

public class GeometryFragment extends BaseListFragment
{
    public GeometryFragment()
    {
        // The fragment counts as the main one only while the geometry solver is the current
        // section; otherwise it is built as a preview.
        if (AppConfig.currentSection == FeatureKey.GeometrySolver)
        {
            fragmentType = FragmentType.MainFragment;
        }
        else
            fragmentType = FragmentType.PreviewFragment;
        screen = Screen.Geometry;
        setHasOptionsMenu(true);
    }

    @Override
    protected BaseListAdapter createAdapter()
    {
        return new GeometryAdapter(items);
    }

    @Override
    protected List<SearchEntry> createItems()
    {
        return MenuUtils.getInstance().getItem(FeatureKey.GeometrySolver.ordinal());
    }

    @Override
    public void setScreenInfo(ScreenInfo screenInfo)
    {
        super.setScreenInfo(screenInfo);
        // A null screen info falls back to the translated Dashboard title; refresh runs in both
        // cases.
        if (screenInfo != null)
        {
            title = screenInfo.getTitle();
        }
        else
            title = Strings.translate("Dashboard");
        refresh();
    }

    @Override
    public void onItemClick(SearchEntry parameterItem)
    {
        ConstructionPanel solver;
        // The entry id is used as an index into ShapeType, so an id outside its range throws; for
        // the sale entry the store page opens only when the promotion is not the rewarded-ad kind.
        if (ShapeType.values()[parameterItem.getId()] == ShapeType.Sale)
        {
            if (AppConfig.promotion != PromotionType.AdRewarded)
                AppConfig.openStorePage(getActivity());
        }
        else
        {
            // The weight goes both to the solver factory and into the ParameterMenuItem, and the
            // clicked entry travels along inside it.
            solver = ParameterSolverFactory.createSolver(parameterItem.getId(), parameterItem.getWeight(), getContext());
            ParameterMenuItem parameterMenuItem = new ParameterMenuItem(parameterItem.getWeight(), parameterItem.getName(), solver, parameterItem);
            openFragment(ScreenFactory.createFragment(Screen.Presentation, parameterMenuItem));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Menu items from the base class are kept only when the app's product is Geometry; in any
        // other product the menu is emptied.
        if (AppConfig.product != Screen.Geometry)
        {
            menu.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        View inflate = layoutInflater.inflate(R.layout.geometry_fragment, null);
        recyclerView = (RecyclerView) inflate.findViewById(R.id.option_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // The trial status is checked every time the view is created.
        AppConfig.checkTrialActive(getContext());

        return inflate;
    }
}
