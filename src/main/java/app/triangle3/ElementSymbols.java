package app.triangle3;

/**
 * ElementLabels under the name some solver parts use for an element's shown symbol.
 */
public class ElementSymbols {

    public static String[] symbolOf(int id) {
        return ElementLabels.symbolOf(id);
    }
}
