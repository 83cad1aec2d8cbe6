/*
 * Switches languages through AppInitializer.initialize with a display name, then checks the
 * translated labels, the resources' locale and the fallback to the Polish texts. Strings keeps the
 * active dictionary in static state, so the After method resets it with null to keep it from
 * carrying into other tests.
 */
package nan.mathstudio.step;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.hint.FormattedText;
import core.locale.Languages;
import util.Strings;

/** Picking a language loads its dictionary from the assets, and the app's texts follow it. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSwitchTest {

    @After
    public void backToPolish() {
        Strings.setDictionary(null);
    }

    private static void pick(CharSequence name) {
        Application app = RuntimeEnvironment.getApplication();
        // The language is chosen by its display name. The application's assets and resources are
        // passed in, so the dictionary and locale come from the running app.
        AppInitializer.initialize(app, app.getAssets(), app.getResources(), name.toString());
    }

    @Test
    public void englishChangesTheTextsAndPolishBringsThemBack() {
        CharSequence[] names = Languages.getNames(false);
        assertEquals("Polski", names[0].toString());
        assertEquals("English", names[1].toString());

        pick(names[1]);
        // The same formula, built anew after each switch, gives its label in whichever language is
        // active.
        assertEquals("Discriminant", new FormattedText(new String[]{"<sqrt>", "b² - 4ac"}, "x", 0).getLabel());
        assertEquals("Premium version", Strings.translate("Wersja Premium"));
        assertEquals("en", RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0).getLanguage());

        pick(names[0]);
        assertEquals("Wyróżnik", new FormattedText(new String[]{"<sqrt>", "b² - 4ac"}, "x", 0).getLabel());
        assertEquals("Wersja Premium", Strings.translate("Wersja Premium"));
    }

    @Test
    public void anUnknownLanguageFallsBackToThePolishTexts() {
        // English is loaded first, so the fallback is seen replacing a non-Polish dictionary
        // rather than just keeping the default one.
        pick("English");
        pick("Klingon");
        assertEquals("Wyróżnik", Strings.localize("Wyróżnik"));
    }
}
