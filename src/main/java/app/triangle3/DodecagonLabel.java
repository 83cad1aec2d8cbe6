package app.triangle3;

import util.Strings;

/**
 * Title of the regular dodecagon, as its catalogue tile shows it.
 */
public class DodecagonLabel {

    public static String getName() {
        return Strings.translate("Dwunastokąt foremny");
    }
}
