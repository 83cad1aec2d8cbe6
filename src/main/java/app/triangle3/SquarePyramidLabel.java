package app.triangle3;

import util.Strings;

/**
 * Title of the regular square pyramid, as its catalogue tile shows it.
 */
public class SquarePyramidLabel {

    public static String getName() {
        return Strings.translate("Ostrosłup prawidłowy czworokątny");
    }
}
