package algebra.ui;

import android.content.Context;

import app.core.view.ConstructionPanel;
import core.math.task.AlgebraTask;

/**
 * The panel of a task of the algebra section. The section has no solver, so there is no panel:
 * null, as for a section ParameterSolverFactory does not know.
 */
public class AlgebraPresenterFactory {

    public ConstructionPanel create(AlgebraTask.Type type, Context context) {
        return null;
    }
}
