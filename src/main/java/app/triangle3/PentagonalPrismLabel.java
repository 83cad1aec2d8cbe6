package app.triangle3;

import util.Strings;

/**
 * Title of the regular pentagonal prism, as its catalogue tile shows it.
 */
public class PentagonalPrismLabel {

    public static String getName() {
        return Strings.translate("Graniastosłup prawidłowy pięciokątny");
    }
}
