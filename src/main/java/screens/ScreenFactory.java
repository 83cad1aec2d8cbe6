/*
 * Turns navigation ids and Screen values into fragment instances. screenForMenuItem maps a drawer
 * item id to a Screen, and createFragment builds the matching fragment and hands it the request.
 * Callers then show the fragment; OptionClickHandler, for example, opens the purchase screen this
 * way. The request is set before the fragment is returned, so a fragment that reads its request in
 * setRequest has it at once.
 */
package screens;

import about.AboutFragment;
import app.screens.coordinates.CoordinateSystemFragment;
import app.screens.dashboard.DashboardFragment;
import app.favorites.FavoriteFragment;
import app.formulas.FormulaFragment;
import app.geometry.ui.GeometryFragment;
import app.language.ui.LanguageFragment;
import option.OptionListFragment;
import app.parameters.list.PresentationFragment;
import app.purchase.PurchaseFragment;
import app.search2.SearchFragment;
import app.screens.settings.SettingsFragment;
import app.geometry5.SolutionFragment;
import app.screens.whatsnew.WhatsNewFragment;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.AppFragment;
import nan.ApplicationBase.FragmentRequest;
import nan.mathstudio.step.AppConfig;

public class ScreenFactory {

    /**
     * The overview item returns the Screen set in AppConfig.product instead of a fixed value. Any
     * id not listed returns null.
     */
    public static Screen screenForMenuItem(int itemId) {
        if (itemId == R.id.nav_overview) return AppConfig.product;
        if (itemId == R.id.nav_basket) return Screen.BuyPro;
        if (itemId == R.id.nav_new) return Screen.WhatsNew;
        if (itemId == R.id.nav_contact) return Screen.About;
        if (itemId == R.id.nav_settings) return Screen.Settings;
        if (itemId == R.id.nav_rate) return Screen.RateUs;
        if (itemId == R.id.nav_favourite) return Screen.Favorite;
        if (itemId == R.id.nav_coordinates) return Screen.CoordinateSystem;
        return null;
    }

    public static AppFragment create(Screen screen, FragmentRequest request) {
        // Same as createFragment, kept as a shorter name.
        return createFragment(screen, request);
    }

    public static AppFragment createFragment(Screen screen, FragmentRequest request) {

        AppFragment fragment = null;

        // Switching on a null screen throws NullPointerException, so callers must not pass the
        // null that screenForMenuItem returns for unknown ids. RateUs and Test have no case and
        // fall to default, which leaves the result null.
        switch (screen) {
            case Dashboard:
                fragment = new DashboardFragment();
                break;
            case WhatsNew:
                fragment = new WhatsNewFragment();
                break;
            case CommonOptionFragment:
                fragment = new OptionListFragment();
                break;
            case Geometry:
                fragment = new GeometryFragment();
                break;
            case Settings:
                fragment = new SettingsFragment();
                break;
            case About:
                fragment = new AboutFragment();
                break;
            case BuyPro:
                fragment = new PurchaseFragment();
                break;
            case Presentation:
                fragment = new PresentationFragment();
                break;
            case Solution:
                fragment = new SolutionFragment();
                break;
            case Formulas:
                fragment = new FormulaFragment();
                break;

            case Search:
                fragment = new SearchFragment();
                break;
            case Favorite:
                fragment = new FavoriteFragment();
                break;
            case Language:
                fragment = new LanguageFragment();
                break;
            case CoordinateSystem:
                fragment = new CoordinateSystemFragment();
                break;
            default: break;
        }

        // setRequest is skipped when no fragment was built, and null is returned as it is.
        if(fragment != null){
            fragment.setRequest(request);
        }

        return fragment;
    }

}
