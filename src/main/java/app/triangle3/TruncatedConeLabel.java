package app.triangle3;

import util.Strings;

/**
 * Title of the truncated cone, as its catalogue tile shows it.
 */
public class TruncatedConeLabel {

    public static String getName() {
        return Strings.translate("Stożek ścięty");
    }
}
