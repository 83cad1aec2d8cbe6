package core.locale;

import java.util.Locale;

import util.Strings;

/**
 * The languages the app can show. Its texts are written in Polish; every other language has a
 * dictionary in the assets (Polish text, a tab, the translation, one entry per line).
 */
public enum Languages {
    Polish("Polski", "pl"), English("English", "en");

    private final String displayName;
    private final String code;

    Languages(String displayName, String code) {
        this.displayName = displayName;
        this.code = code;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Locale getLocale() {
        return new Locale(code);
    }

    /** Path of this language's dictionary in the assets. */
    public String getDictionaryFile() {
        return "dictionary_" + code + ".txt";
    }

    /**
     * Names in list order. Untranslated, each language is named in itself (the name that is
     * stored as the chosen language); translated, through the current dictionary.
     */
    public static CharSequence[] getNames(boolean translated) {
        Languages[] all = values();
        CharSequence[] names = new CharSequence[all.length];
        for (int i = 0; i < all.length; i++) {
            names[i] = translated ? Strings.translate(all[i].displayName) : all[i].displayName;
        }
        return names;
    }

    /** The language with this stored name, or null. */
    public static Languages fromName(String name) {
        for (Languages language : values()) {
            if (language.displayName.equals(name)) {
                return language;
            }
        }
        return null;
    }
}
