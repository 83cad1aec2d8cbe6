package presenters;

import android.content.Context;

import app.calc.engine.CalcBase;
import app.core.view.ConstructionPanel;
import app.core.view.ModelContract;
import app.sequence.GeometricSequence;
import presenter.FormPresenterBase;
import presenter.TaskPresenterBase;
import sequence.data.type.SequenceType;

/**
 * Builds the panel of a sequence exercise. The geometric sequence is solved by GeometricSequence;
 * the arithmetic sequence and the geometric series have no solver, so they give null.
 */
public class SequencePresenterFactory {

    public ConstructionPanel create(SequenceType type, Context context) {
        switch (type) {
            case GeometricSequence:
                return new SequencePanel(new SequencePresenter(new GeometricSequence()), context);
            default:
                return null;
        }
    }

    /** The rows of the sequence's values. */
    public static class SequencePresenter extends TaskPresenterBase {
        public SequencePresenter(CalcBase sequence) {
            task = sequence;
            initialize();
        }
    }

    /** The form of the sequence's values, with no header card. */
    public static class SequencePanel extends FormPresenterBase {
        public SequencePanel(ModelContract presenter, Context context) {
            super(null, presenter, context);
        }
    }
}
