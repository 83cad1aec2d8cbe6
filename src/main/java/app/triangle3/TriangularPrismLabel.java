package app.triangle3;

import util.Strings;

/**
 * Title of the regular triangular prism, as its catalogue tile shows it.
 */
public class TriangularPrismLabel {

    public static String getName() {
        return Strings.translate("Graniastosłup prawidłowy trójkątny");
    }
}
