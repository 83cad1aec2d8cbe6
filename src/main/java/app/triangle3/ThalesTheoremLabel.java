package app.triangle3;

import util.Strings;

/**
 * Title of the Thales (intercept) theorem, as its catalogue tile shows it.
 */
public class ThalesTheoremLabel {

    public static String getName() {
        return Strings.translate("Twierdzenie Talesa");
    }
}
