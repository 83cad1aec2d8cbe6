package app.text;

import util.Strings;

/** Another name the code uses for the text lookup of {@link Strings}. */
public final class Translator {
    private Translator() {
    }

    public static String translate(String text) {
        return Strings.translate(text);
    }
}
