package app.triangle3;

import util.Strings;

/**
 * Title of the regular octagon, as its catalogue tile shows it.
 */
public class OctagonLabel {

    public static String getName() {
        return Strings.translate("Ośmiokąt foremny");
    }
}
