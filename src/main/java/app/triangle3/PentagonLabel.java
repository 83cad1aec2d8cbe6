package app.triangle3;

import util.Strings;

/**
 * Title of the regular pentagon, as its catalogue tile shows it.
 */
public class PentagonLabel {

    public static String getName() {
        return Strings.translate("Pięciokąt foremny");
    }
}
