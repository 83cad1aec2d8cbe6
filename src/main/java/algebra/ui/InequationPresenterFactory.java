package algebra.ui;

import android.content.Context;

import app.core.view.ConstructionPanel;
import core.math.task.InequationTask;

/**
 * The panel of a task of the equations and inequations section. The section has no solver, so there is no panel:
 * null, as for a section ParameterSolverFactory does not know.
 */
public class InequationPresenterFactory {

    public ConstructionPanel create(InequationTask type, Context context) {
        return null;
    }
}
