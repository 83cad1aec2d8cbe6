package sequences.steps.menu;

import android.graphics.Color;

import app.feature.FeatureGate;
import app.feature.FunctionNames;
import app.search.BaseGroup;
import app.search.SearchEntry;
import app.sequence.GeometricSequence;
import app.task.TaskActivity;
import core.features.FeatureKey;
import sequence.data.type.SequenceType;
import util.Strings;

/**
 * The search group of the sequences section: its one solved kind, the geometric sequence (the id is
 * its SequenceType ordinal, the weight the section's FeatureKey ordinal, as ParameterSolverFactory
 * reads them).
 */
public class SequenceGroup extends BaseGroup {

    @Override
    public boolean isReady() {
        return FeatureGate.getInstance().isEnabled(FeatureKey.Sequences);
    }

    @Override
    public int getId() {
        return FeatureKey.Sequences.ordinal();
    }

    @Override
    protected void init() {
        SearchEntry geometric = new SearchEntry(SequenceType.GeometricSequence.ordinal(), GeometricSequence.getTitle(), Strings.translate("Pierwszy wyraz") + ", " + Strings.translate("Iloraz") + ", " + Strings.translate("Wyraz n-ty") + ", " + Strings.translate("Suma n wyrazów"), TaskActivity.class, -1, Color.parseColor("#B39DDB"), FeatureKey.Sequences.ordinal(), false, "Ciąg geometryczny");
        geometric.setDisplayName(GeometricSequence.getTitle());
        geometric.setTitle(FunctionNames.nameOf(FeatureKey.Sequences));
        items.add(geometric);
    }
}
