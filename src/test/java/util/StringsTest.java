package util;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import app.text.Translator;

/** Texts are looked up in the current dictionary and stay Polish where it has no entry. */
public class StringsTest {

    @After
    public void backToPolish() {
        Strings.setDictionary(null);
    }

    @Test
    public void translatesKnownTextAndKeepsPolishOtherwise() {
        Map<String, String> english = new HashMap<>();
        english.put("Niepoprawna wartość", "Invalid value");
        Strings.setDictionary(english);

        assertEquals("Invalid value", Strings.translate("Niepoprawna wartość"));
        assertEquals("Invalid value", Translator.translate("Niepoprawna wartość"));
        assertEquals("Obwód", Strings.localize("Obwód"));
    }
}
