/*
 * Robolectric tests that start MainActivity, click drawer rows by view id and then read back the
 * visible texts under the fragment container, the activity title or the next started intent. The
 * tap helper builds a fresh activity on each call and stores it in the activity field, which
 * storePageAskedFor and the assertions then read, so tap must run first in every test. Each click
 * is followed by idling the main looper, so posted fragment work runs before the screen is read.
 */
package main.common.mathlab.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static util.Strings.translate;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.feature.FeatureGate;
import app.screens.whatsnew.ChangelogReader;
import c.b.changelog.ChangelogItem;
import nan.mathstudio.step.AppConfig;

/**
 * Each drawer row, tapped from the start screen, opens what it names (Settings and Favourites:
 * SettingsFragmentTest, SearchFavouritesTest).
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Set by tap and null until tap has run.
     */
    private MainActivity activity;

    @Test
    public void aboutShowsTheAppsVersion() throws PackageManager.NameNotFoundException {
        List<String> shown = tap(R.id.nav_contact);
        // The expected version is read from the package manager at run time, so the assertion
        // follows whatever version name the build carries.
        String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        assertTrue(shown.toString(), shown.contains(translate("Wersja") + " " + version));
        assertEquals(translate("O programie"), activity.getTitle().toString());
    }

    @Test
    public void buyProOffersPremiumAndTheTapLeavesAdsOn() {
        List<String> shown = tap(R.id.nav_basket);
        assertTrue(shown.toString(), shown.contains(translate("Wersja Premium zawiera wszystkie opcje z modułów") + " + " + translate("Brak reklam")));
        assertTrue(shown.toString(), shown.contains(translate("Aktualizuj do Premium")));

        activity.findViewById(R.id.watch_premium_layout).performClick();
        // Idling lets work posted by the click start its activity before getNextStartedActivity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // This build is an unlocked copy: the tap opens the store page, nothing is bought.
        assertEquals("market://details?id=main.common.mathlab.pro", storePageAskedFor());
        assertTrue(AppConfig.hasAdsAllowed());
        assertTrue(FeatureGate.getSwitch().isAdsVisible());
    }

    @Test
    public void whatsNewListsVersionHeaders() {
        List<String> shown = tap(R.id.nav_new);
        List<ChangelogItem> shipped = ChangelogReader.read(activity);
        // Needs at least two shipped changelog items: the first item's title must show as a
        // version header and the second item's entry text as a row, or get(1) throws.
        assertTrue(shown.toString(), shown.contains(translate("Wersja") + " " + shipped.get(0).getTitle()));
        assertTrue(shown.toString(), shown.contains(shipped.get(1).asEntry().getText()));
    }

    @Test
    public void rateUsOpensTheStorePage() {
        tap(R.id.nav_rate);
        assertEquals("market://details?id=main.common.mathlab.pro", storePageAskedFor());
    }

    @Test
    public void geometryReturnsToTheCatalogue() {
        // About is opened first, so the overview row is tested as a way back from another screen
        // to the catalogue.
        List<String> shown = tap(R.id.nav_contact, R.id.nav_overview);
        assertTrue(shown.toString(), shown.contains(translate("Trójkąt prostokątny")));
    }

    /** Starts the app, taps the drawer rows in turn and returns the texts the screen then shows. */
    private List<String> tap(int... rowIds) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int rowId : rowIds) {
            activity.findViewById(R.id.drawer_list).findViewById(rowId).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> texts = new ArrayList<>();
        collect(activity.findViewById(R.id.fragment_container), texts);
        return texts;
    }

    private String storePageAskedFor() {
        // Takes the next started intent Robolectric recorded; if nothing was started the intent is
        // null and getData fails with a NullPointerException rather than an assertion.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getData().toString();
    }

    private static void collect(View view, List<String> texts) {
        // isShown also checks every ancestor's visibility, so texts inside a hidden parent are
        // left out.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
