package app.triangle3;

import util.Strings;

/**
 * Title of the regular hexagonal pyramid, as its catalogue tile shows it.
 */
public class HexagonPyramidLabel {

    public static String getName() {
        return Strings.translate("Ostrosłup prawidłowy sześciokątny");
    }
}
