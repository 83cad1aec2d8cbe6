package app.triangle3;

import util.Strings;

/**
 * Title of the cuboid, as its catalogue tile shows it.
 */
public class CuboidLabel {

    public static String getName() {
        return Strings.translate("Prostopadłościan");
    }
}
