package app.triangle3;

import util.Strings;

/**
 * Title of the regular triangular pyramid, as its catalogue tile shows it.
 */
public class TriangularPyramidLabel {

    public static String getName() {
        return Strings.translate("Ostrosłup prawidłowy trójkątny");
    }
}
