package app.triangle3;

import util.Strings;

/**
 * Title of the regular hexagonal prism, as its catalogue tile shows it.
 */
public class HexagonPrismLabel {

    public static String getName() {
        return Strings.translate("Graniastosłup prawidłowy sześciokątny");
    }
}
