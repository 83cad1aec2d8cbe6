package app.triangle3;

import util.Strings;

/**
 * Title of the kite, as its catalogue tile shows it.
 */
public class KiteLabel {

    public static String getName() {
        return Strings.translate("Deltoid");
    }
}
