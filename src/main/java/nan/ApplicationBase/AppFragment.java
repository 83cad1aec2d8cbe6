package nan.ApplicationBase;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import java.util.concurrent.atomic.AtomicInteger;

import screens.FragmentType;
import screens.Screen;
import util.Strings;

/**
 * Root of the app's screens. A screen gets its request through setRequest, which hands it to the
 * request hook the screen overrides, and opens other screens by handing them to the host
 * activity (BaseActivity), which shows them as their FragmentType says.
 */
public class AppFragment extends Fragment {

    /** Id of the Search action that the base options menu adds. */
    static final int SEARCH_ITEM_ID = 100;

    protected String title;
    protected Screen screen;
    protected FragmentType fragmentType;
    /** The host shows a header above the screen (Favourites, Formulas). */
    protected boolean showHeader;
    /** False: the screen is not kept on the back stack once another screen is opened from it. */
    protected boolean persistent = true;
    /** False: the screen cannot be built again from saved state, it holds a live solver. */
    protected boolean restorable = true;
    /** The screen is shown on its own, without the drawer (the first-run language choice). */
    protected boolean standalone;
    /** False for a screen that only details another one (Solution). */
    protected boolean isMainScreen = true;

    protected FragmentRequest request;
    /** The request when it is a FragmentState, else null. */
    protected FragmentState fragmentState;
    /** Section id of the request (0 without one). */
    protected final AtomicInteger activityRef = new AtomicInteger();

    /**
     * Stores the request and hands it to the hooks: setPurchaseSource, setScreenInfo and
     * setScreenArgs always (null included), onArgumentsReady only for a PageData and loadState
     * only for a FragmentState.
     */
    public void setRequest(FragmentRequest request) {
        this.request = request;
        activityRef.set(request == null ? 0 : request.getFragmentId());
        fragmentState = request instanceof FragmentState ? (FragmentState) request : null;

        setPurchaseSource(request);
        setScreenInfo(request);
        setScreenArgs(request);
        if (request instanceof PageData) {
            onArgumentsReady((PageData) request);
        }
        if (fragmentState != null) {
            loadState(fragmentState);
        }
    }

    public void setPurchaseSource(FragmentData source) {
    }

    public void setScreenInfo(ScreenInfo info) {
    }

    public void setScreenArgs(ScreenArgs args) {
    }

    public void onArgumentsReady(PageData data) {
    }

    public void loadState(FragmentState state) {
    }

    /**
     * Asks the host to show the fragment; a null fragment (a screen without one) is ignored.
     */
    public void showFragment(AppFragment fragment) {
        BaseActivity host = getMainActivity();
        if (host != null && fragment != null) {
            host.show(fragment);
        }
    }

    public void navigateTo(AppFragment fragment) {
        showFragment(fragment);
    }

    public void openFragment(AppFragment fragment) {
        showFragment(fragment);
    }

    public void open(AppFragment fragment) {
        showFragment(fragment);
    }

    public void openScreen(AppFragment fragment) {
        showFragment(fragment);
    }

    /**
     * Closes this screen, going back to the one it was opened from.
     */
    public void close() {
        BaseActivity host = getMainActivity();
        if (host != null) {
            host.close(this);
        }
    }

    /**
     * Called by the host when it leaves this screen for another one.
     */
    public void onClose() {
    }

    /**
     * The host activity, or null while the fragment is not in a BaseActivity.
     */
    public BaseActivity getMainActivity() {
        Activity activity = getActivity();
        return activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }

    protected void hideKeyboard() {
        Activity activity = getActivity();
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        if (view == null) view = getView();
        if (view == null) return;
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Adds the Search action shared by the screens; a screen that wants its own menu clears it.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        android.view.MenuItem search = menu.add(Menu.NONE, SEARCH_ITEM_ID, Menu.NONE, Strings.translate("Szukaj"));
        search.setIcon(android.R.drawable.ic_menu_search);
        search.setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == SEARCH_ITEM_ID) {
            BaseActivity host = getMainActivity();
            if (host != null) {
                host.showScreen(Screen.Search);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public String getTitle() {
        return title;
    }

    public Screen getScreen() {
        return screen;
    }

    public FragmentType getFragmentType() {
        return fragmentType;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public boolean isRestorable() {
        return restorable;
    }

    public boolean isStandalone() {
        return standalone;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    public boolean isMainScreen() {
        return isMainScreen;
    }
}
