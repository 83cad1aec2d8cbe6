package equations.solver.ui;

import android.content.Context;

import app.core.view.ConstructionPanel;
import equations.solver.EquationType;

/**
 * The panel of a task of the systems of equations section. The section has no solver, so there is no panel:
 * null, as for a section ParameterSolverFactory does not know.
 */
public class EquationsPresenterFactory {

    public ConstructionPanel create(EquationType type, Context context) {
        return null;
    }
}
