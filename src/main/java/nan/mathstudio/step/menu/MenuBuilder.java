/*
 * Builds the searchable menu index by adding one group per section, each given the item ids that
 * SettingsHelper stores under that section's FeatureKey ordinal. The home, geometry, linear and
 * quadratic groups are always added, and the others only in the full build.
 */
package nan.mathstudio.step.menu;

import android.graphics.Color;

import algebra.solver.menu.AlgebraEntries;
import algebra.solver.menu.AlgebraSection;
import app.ui.task.CircleTaskProvider;
import app.search.EntryIndex;
import app.search.SearchEntry;
import core.features.FeatureKey;
import app.triangle3.ShapeType;
import equations.menu.EquationGroup;
import geometry.menu.GeometrySectionList;
import app.menu.linear.LinearFunctionCatalog;
import main.common.mathlab.pro.R;
import misc.MiscGroup;
import app.screens.settings.SettingsHelper;
import nan.mathstudio.step.AppConfig;
import nan.mathstudio.step.GenericActivity;
import nan.mathstudio.step.PromoType;
import quadratic.menu.forms.QuadraticFunctionTypes;
import sequences.steps.menu.SequenceGroup;
import app.vector.VectorMenuItems;

import java.util.List;

public class MenuBuilder extends EntryIndex {
    public void build() {
        List<Integer> ids = SettingsHelper.getIds(FeatureKey.All.ordinal());
        addGroup(new HomeSectionList(ids));

        ids = SettingsHelper.getIds(FeatureKey.GeometrySolver.ordinal());
        addGroup(new GeometrySectionList(ids));

        // When build runs from MenuUtils.getInstance, the static field already holds this builder,
        // so getInstance returns it without building again; the sale entry goes in at index 0 of
        // the list returned for the GeometrySolver ordinal.
        if(AppConfig.currentSection == FeatureKey.GeometrySolver && AppConfig.hasLicenseAvailable()) {
            List<SearchEntry> sale = MenuUtils.getInstance().getEntries(FeatureKey.GeometrySolver.ordinal());
            // A Sale promotion shows the cash icon, and any other promotion type shows the
            // watch-ad icon.
            int icon = AppConfig.promotion == PromoType.Sale ? R.drawable.cash : R.drawable.watch_ad;
            sale.add(0, new SearchEntry(ShapeType.Sale.ordinal(), AppConfig.getSaleTitle(), AppConfig.getBuyPromoText(), GenericActivity.class, icon, Color.parseColor("#B39DDB"), FeatureKey.GeometrySolver.ordinal(), false, "Promocja"));
        }

        ids = SettingsHelper.getIds(FeatureKey.LinearFunction.ordinal());
        addGroup(new LinearFunctionCatalog(ids));

        ids = SettingsHelper.getIds(FeatureKey.QuadraticFunction.ordinal());
        addGroup(new QuadraticFunctionTypes(ids));

        if(AppConfig.currentSection == FeatureKey.All) {
            addGroup(new SequenceGroup());
            addGroup(new AlgebraSection());
            addGroup(new EquationGroup());
            addGroup(new VectorMenuItems());
            addGroup(new AlgebraEntries());
            addGroup(new CircleTaskProvider());
            addGroup(new MiscGroup());
        }
    }
}
