package util;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's texts are written in Polish; this looks each one up in the dictionary of the current
 * language and falls back to the Polish text itself when there is no entry.
 */
public final class Strings {
    private static Map<String, String> dictionary = new HashMap<>();

    private Strings() {
    }

    /** Sets the current language's dictionary (Polish text → translation); null or empty means Polish. */
    public static void setDictionary(Map<String, String> entries) {
        dictionary = entries == null ? new HashMap<String, String>() : entries;
    }

    public static String translate(String text) {
        if (text == null) {
            return null;
        }
        String translated = dictionary.get(text);
        return translated == null ? text : translated;
    }

    public static String localize(String text) {
        return translate(text);
    }

    public static String get(String text) {
        return translate(text);
    }
}
