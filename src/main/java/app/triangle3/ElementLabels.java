package app.triangle3;

import app.calc.engine.EditorContext;
import app.calc.engine.Parameter;

/**
 * The names of the triangle's elements by TriangleElement2 ordinal, as the triangle's own
 * context (Triangle.createContext) gives them: the plain name, the name as shown in a formula
 * (in its group's colour) and the context entry itself. ElementNames and ElementSymbols are the
 * same lookup under the names other solver parts use.
 */
public class ElementLabels {

    /**
     * Built on each call, so the names follow the current language.
     */
    private static EditorContext context() {
        return Triangle.createContext(true);
    }

    /**
     * The context entry of the element, e.g. to put it in a formatter's context.
     */
    public static Parameter symbol(int id) {
        return context().getParameter(id);
    }

    public static String[] nameOf(int id) {
        return context().getNames(id);
    }

    public static String[] symbolOf(int id) {
        return context().getSymbol(id);
    }

    public static String[] variableName(int id) {
        return symbolOf(id);
    }
}
