package app.triangle3;

import util.Strings;

/**
 * Title of the barrel, as its catalogue tile shows it.
 */
public class BarrelLabel {

    public static String getName() {
        return Strings.translate("Beczka");
    }
}
