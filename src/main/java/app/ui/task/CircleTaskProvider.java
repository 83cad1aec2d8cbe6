/*
 * Registers the three circle-equation entries in search: standard form, general form and tangent.
 * Each entry carries the form ordinal as its id, a translated title and subtitle, a colour and a
 * Polish description. Only the standard entry is created with false in its eighth argument; the
 * other two get the inverse of the circle feature's state.
 */
package app.ui.task;

import android.graphics.Color;

import app.task.TaskActivity;
import app.circle.CircleProblem;
import app.feature.FeatureGate;
import core.features.FeatureKey;
import app.feature.FeatureSwitch;
import app.feature.FunctionNames;
import app.search.BaseGroup;
import app.search.SearchEntry;
import util.Strings;

public class CircleTaskProvider extends BaseGroup {

    @Override
    public boolean isReady() {
        // Readiness depends on the LinearFunction key, not on CircleEquation, which getId uses.
        return FeatureGate.getInstance().isEnabled(FeatureKey.LinearFunction);
    }

    @Override
    public int getId() {
        // The group id is the enum position of CircleEquation, so reordering FeatureKey changes
        // it.
        return FeatureKey.CircleEquation.ordinal();
    }

    @Override
    protected void init() {
        FeatureSwitch gate = FeatureGate.getInstance();
        FeatureKey circleFeature = FeatureKey.CircleEquation;
        // Read once per init, so a later change of the feature state is reflected only when init
        // runs again.
        boolean unlocked = gate.isEnabled(circleFeature);
        String groupName = FunctionNames.nameOf(circleFeature);
        CircleProblem.CircleForm formType = CircleProblem.CircleForm.Standard;
        int colorValue = Color.rgb(39, 52, 139);
        String description = "Równanie okręgu - Postać kanoniczna";

        // The id is the form's ordinal, and -1 and the circle feature ordinal are passed to the
        // fifth and seventh parameters.
        SearchEntry standard = new SearchEntry(
                formType.ordinal(),
                CircleProblem.getFormTitle(formType),
                Strings.translate("Środek okręgu") + ", " + Strings.translate("Promień") + ", " + Strings.translate("Średnica"),
                TaskActivity.class,
                -1,
                colorValue,
                circleFeature.ordinal(),
                false,
                description
        );
        standard.setDisplayName(Strings.translate("Równanie okręgu"));
        standard.setTitle(groupName);
        // Entries are added in the order standard, general, tangent.
        items.add(standard);

        // The same locals are reused for each entry, so every value must be reassigned before the
        // next constructor call.
        formType = CircleProblem.CircleForm.General;
        colorValue = Color.rgb(0, 111, 87);
        description = "Równanie okręgu - Postać ogólna";

        SearchEntry general = new SearchEntry(
                formType.ordinal(),
                CircleProblem.getFormTitle(formType),
                Strings.translate("Współczynnik") + " I, " + Strings.translate("Współczynnik") + " II, " + Strings.translate("Współczynnik") + " III",
                TaskActivity.class,
                -1,
                colorValue,
                circleFeature.ordinal(),
                !unlocked,
                description
        );
        general.setDisplayName(Strings.translate("Równanie okręgu"));
        general.setTitle(groupName);
        items.add(general);

        formType = CircleProblem.CircleForm.Tangent;
        colorValue = Color.rgb(55, 214, 179);
        description = "Styczna do okręgu";

        // The tangent entry uses a single translated subtitle instead of three joined parts.
        SearchEntry tangent = new SearchEntry(
                formType.ordinal(),
                CircleProblem.getFormTitle(formType),
                Strings.translate("Równanie stycznej przechodzącej przez punkt"),
                TaskActivity.class,
                -1,
                colorValue,
                circleFeature.ordinal(),
                !unlocked,
                description
        );
        tangent.setDisplayName(Strings.translate("Równanie okręgu"));
        tangent.setTitle(groupName);
        items.add(tangent);
    }
}
