package app.triangle3;

import util.Strings;

/**
 * Title of the ellipse, as its catalogue tile shows it.
 */
public class EllipseLabel {

    public static String getName() {
        return Strings.translate("Elipsa");
    }
}
