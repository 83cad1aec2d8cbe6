/*
 * Menu entry that carries, beside the key code and header given to MenuItem, a ConstructionPanel
 * and a SearchEntry fixed at construction and read back through getters.
 */
package app.parameters.list;

import app.core.view.ConstructionPanel;
import app.search.SearchEntry;
import nan.ApplicationBase.MenuItem;

public class ParameterMenuItem extends MenuItem implements PresentationArgs
{
    private ConstructionPanel solver;
    private SearchEntry type;

    public ParameterMenuItem(int keyCode, String header, ConstructionPanel solver, SearchEntry type)
    {
        super(keyCode, header);
        this.solver = solver;
        this.type = type;
    }

    public SearchEntry getType()
    {
        return type;
    }

    public ConstructionPanel getSolver()
    {
        return solver;
    }
}
