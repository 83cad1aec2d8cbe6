package app.triangle3;

/**
 * ElementLabels under the name some solver parts use for an element's plain name.
 */
public class ElementNames {

    public static String[] nameOf(int id) {
        return ElementLabels.nameOf(id);
    }
}
