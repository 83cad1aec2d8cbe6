package app.triangle3;

import util.Strings;

/**
 * Title of the triangular prism with any triangle as its base, as its catalogue tile shows it.
 */
public class UnregularTriangularPrismLabel {

    public static String getName() {
        return Strings.translate("Graniastosłup trójkątny");
    }
}
