package app.circle;

/**
 * The names of the linear function's parameters (EquationField ids), read from the symbol table
 * LinearFormulas defines.
 */
public class Labels
{
    /**
     * The name tokens of the parameter id.
     */
    public static String[] nameFor(int id)
    {
        return LinearFormulas.createDefinitions().getTitle(id);
    }

    /**
     * The displayed symbol of the parameter id (letter with its subscript, in its colour).
     */
    public static String[] subscriptsFor(int id)
    {
        return LinearFormulas.createDefinitions().valueOf(id);
    }
}
