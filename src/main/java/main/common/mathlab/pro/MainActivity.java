package main.common.mathlab.pro;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.calc.engine.DarkModeChecker;
import app.calc.engine.PaintFactory;
import app.feature.FeatureGate;
import nan.ApplicationBase.AppFragment;
import nan.ApplicationBase.BaseActivity;
import nan.mathstudio.step.AppConfig;
import nan.mathstudio.step.AppInitializer;
import nan.mathstudio.step.menu.MenuUtils;
import screens.Screen;
import screens.ScreenFactory;
import util.Strings;

/**
 * The app's start: sets the theme and the drawing scale, registers the feature switch, loads the
 * chosen language and the menu index, then shows the toolbar, the drawer and the first screen
 * (the product's catalogue).
 */
public class MainActivity extends BaseActivity {
    private DrawerLayout drawer;
    private ActionBarDrawerToggle drawerToggle;
    private ViewGroup drawerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before any view exists; ThemeColors reads PaintFactory.scale when it loads.
        MenuUtils.applyTheme(this);
        setTheme(DarkModeChecker.isDarkMode() ? R.style.AppTheme_Dark : R.style.AppTheme);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        PaintFactory.scale = metrics.density;
        PaintFactory.setDisplayMetrics(metrics);

        FeatureGate.setSwitch(new AppConfig());
        AppConfig.loadState(this);
        AppInitializer.initialize(this, getAssets(), getResources(), FeatureGate.getLanguage(this));
        MenuUtils.initServices(this);
        MenuUtils.getInstance();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawer, 0, 0);
        drawer.addDrawerListener(drawerToggle);
        drawerList = findViewById(R.id.drawer_list);
        fillDrawer();

        if (savedInstanceState == null) {
            showScreen(AppConfig.product);
        } else {
            onScreenChanged();
        }
    }

    /** A turn of the screen (handled here, see the manifest) brings the system's locale back: the chosen language's again. */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppInitializer.initialize(this, getAssets(), getResources(), FeatureGate.getLanguage(this));
    }

    /** One row per item of the drawer menu, with the item's id and translated title. */
    private void fillDrawer() {
        drawerList.removeAllViews();
        Menu menu = new PopupMenu(this, drawerList).getMenu();
        getMenuInflater().inflate(R.menu.drawer_menu, menu);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            TextView row = (TextView) inflater.inflate(R.layout.drawer_list_row, drawerList, false);
            row.setId(item.getItemId());
            row.setText(Strings.translate(item.getTitle().toString()));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawer.closeDrawer(GravityCompat.START);
                    onDrawerItem(item.getItemId());
                }
            });
            drawerList.addView(row);
        }
    }

    /** A drawer entry opens its screen; Rate us has no screen and opens the store page. */
    void onDrawerItem(int itemId) {
        Screen screen = ScreenFactory.screenForMenuItem(itemId);
        if (screen == Screen.RateUs) {
            AppConfig.openStorePage(this);
        } else if (screen != null) {
            showScreen(screen);
        }
    }

    @Override
    public void showScreen(Screen screen) {
        AppFragment fragment = ScreenFactory.createFragment(screen, null);
        if (fragment != null) {
            show(fragment);
        }
    }

    @Override
    protected void onScreenChanged() {
        super.onScreenChanged();
        boolean below = getSupportFragmentManager().getBackStackEntryCount() > 0;
        if (drawerToggle != null) {
            // The drawer's button on a main screen, Up on a screen pushed on top of one: both in the
            // action bar's home place, whose tap comes to onOptionsItemSelected.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            drawerToggle.setDrawerIndicatorEnabled(!below);
            drawerToggle.syncState();
            drawer.setDrawerLockMode(below || tutorialShown ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!tutorialShown && drawerToggle != null && drawerToggle.isDrawerIndicatorEnabled() && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void refreshViews() {
        super.refreshViews();
        fillDrawer();
    }

    @Override
    public void onTutorialShown() {
        super.onTutorialShown();
        onScreenChanged();
    }

    @Override
    public void onTutorialHidden() {
        super.onTutorialHidden();
        onScreenChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MenuUtils.pauseServices();
    }
}
