package unit.ui;

import android.content.Context;

import app.core.view.ConstructionPanel;
import unit.model.UnitType;

/**
 * The panel of a task of the unit converter section. The section has no solver, so there is no panel:
 * null, as for a section ParameterSolverFactory does not know.
 */
public class UnitPresenterFactory {

    public ConstructionPanel create(UnitType type, Context context) {
        return null;
    }
}
