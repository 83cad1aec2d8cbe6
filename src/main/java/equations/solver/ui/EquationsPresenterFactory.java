package equations.solver.ui;

import android.content.Context;

import app.circle.LinearSystem;
import app.core.view.ConstructionPanel;
import equations.solver.EquationType;
import presenters.SequencePresenterFactory.SequencePanel;
import presenters.SequencePresenterFactory.SequencePresenter;

/**
 * The panel of a system of linear equations: the rows of LinearSystem's coefficients and
 * constants, solved by each of its methods.
 */
public class EquationsPresenterFactory {

    public ConstructionPanel create(EquationType type, Context context) {
        return new SequencePanel(new SequencePresenter(new LinearSystem(type == EquationType.ThreeUnknowns)), context);
    }
}
