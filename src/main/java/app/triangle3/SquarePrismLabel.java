package app.triangle3;

import util.Strings;

/**
 * Title of the regular square prism, as its catalogue tile shows it.
 */
public class SquarePrismLabel {

    public static String getName() {
        return Strings.translate("Graniastosłup prawidłowy czworokątny");
    }
}
