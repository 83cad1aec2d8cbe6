package nan.ApplicationBase;

import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import screens.FragmentType;
import screens.Screen;

/**
 * Base of the host activity: shows the screens (AppFragment) in its container, a MainFragment as
 * a new root (the back stack is dropped), any other type on top of the current screen with Back
 * and Up returning to it. The toolbar title follows the shown screen.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** True while a screen's tutorial overlay is up. */
    protected boolean tutorialShown;

    /**
     * Id of the view the screens are shown in.
     */
    protected abstract int getContainerId();

    /**
     * Opens the screen as a new fragment without a request (the drawer's and the Search action's
     * way in).
     */
    public abstract void showScreen(Screen screen);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                onScreenChanged();
            }
        });
    }

    /**
     * Shows the fragment as its type says. The screen left gets onClose(); a screen that is not
     * persistent is taken off the back stack first, so Back skips it.
     */
    public void show(AppFragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        AppFragment current = getCurrentFragment();
        if (current != null) {
            current.onClose();
        }

        if (fragment.getFragmentType() == FragmentType.MainFragment) {
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            manager.beginTransaction().replace(getContainerId(), fragment).commit();
        } else {
            if (current != null && !current.isPersistent() && manager.getBackStackEntryCount() > 0) {
                manager.popBackStackImmediate();
            }
            manager.beginTransaction().replace(getContainerId(), fragment).addToBackStack(null).commit();
        }
        manager.executePendingTransactions();
        onScreenChanged();
    }

    public void showFragment(AppFragment fragment) {
        show(fragment);
    }

    /**
     * Goes back from the fragment to the screen it was opened from, if it is the shown screen and
     * one lies below it.
     */
    public void close(AppFragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        if (getCurrentFragment() == fragment && manager.getBackStackEntryCount() > 0) {
            fragment.onClose();
            manager.popBackStackImmediate();
        }
    }

    /**
     * The screen shown in the container, or null.
     */
    public AppFragment getCurrentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(getContainerId());
        return fragment instanceof AppFragment ? (AppFragment) fragment : null;
    }

    /**
     * Sets the title of the shown screen and the Up arrow (shown while a screen lies below).
     */
    protected void onScreenChanged() {
        AppFragment current = getCurrentFragment();
        if (current != null) {
            setTitle(current.getTitle());
        }
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(getSupportFragmentManager().getBackStackEntryCount() > 0);
        }
    }

    /**
     * Shows the views again after a change of language: title and options menu.
     */
    public void refreshViews() {
        onScreenChanged();
        invalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        if (tutorialShown) return;
        AppFragment current = getCurrentFragment();
        if (current != null && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            current.onClose();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        if (!tutorialShown && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            onBackPressed();
            return true;
        }
        return super.onSupportNavigateUp();
    }

    /**
     * While a tutorial overlay is up, the toolbar actions, Up and Back do nothing.
     */
    public void onTutorialShown() {
        tutorialShown = true;
        invalidateOptionsMenu();
    }

    public void onTutorialHidden() {
        tutorialShown = false;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean shown = super.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setEnabled(!tutorialShown);
        }
        return shown;
    }
}
