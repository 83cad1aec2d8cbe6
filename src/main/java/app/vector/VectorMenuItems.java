/*
 * Registers the search entries for the vector tasks: four 2D and four 3D entries, each tied to one
 * TaskType and grouped under the AnalyticGeometry feature. init fills the inherited items list,
 * getId gives the group id, and isReady gates the whole group. Each entry gets a localized title
 * with a dimension suffix, a localized description, TaskActivity as its target and the feature's
 * display name as its title.
 */
package app.vector;

import android.graphics.Color;

import app.search.BaseGroup;
import app.search.SearchEntry;

import app.feature.FeatureGate;
import core.features.FeatureKey;
import app.feature.FunctionNames;

import app.task.TaskActivity;
import app.task.TaskType;

import util.Strings;

/**
 * Search entries for the vector tasks. The group reports itself ready only when the LinearFunction feature is enabled.
 */
public class VectorMenuItems extends BaseGroup {
    @Override
    public boolean isReady() {
        return FeatureGate.current().isEnabled(FeatureKey.LinearFunction);
    }

    @Override
    public int getId() {
        // The id is an enum ordinal and equals the group value passed to every entry below, so
        // reordering FeatureKey changes both together.
        return FeatureKey.AnalyticGeometry.ordinal();
    }

    @Override
    protected void init() {
        // Read once per init call, so the entries keep the gate state of that moment; scalar
        // product and general entries receive it negated as their flag argument.
        boolean enabled = FeatureGate.current().isEnabled(FeatureKey.AnalyticGeometry);
        // Display name of the feature, applied to every entry with setTitle.
        String feature = FunctionNames.nameOf(FeatureKey.AnalyticGeometry);

        //2D
        SearchEntry vector2DL = new SearchEntry(TaskType.VectorLengthTwoDimensional.ordinal(), Strings.localize("Długość wektora") + " 2D", Strings.localize("Współrzędna x wektora") + " u, " + Strings.localize("Współrzędna y wektora") + " u", TaskActivity.class, -1, Color.rgb(137, 42, 129), FeatureKey.AnalyticGeometry.ordinal(), false, "Długość wektora 2D");
        // Each constructor takes the TaskType ordinal as id, the localized title with suffix, a
        // localized description, TaskActivity, -1, the dimension color, the group ordinal, a flag
        // and the title text before localization.
        vector2DL.setTitle(feature);
        items.add(vector2DL);

        // The description joins two localized keys with a comma, and the same two keys are added
        // below as extra names.
        SearchEntry vector2DSD = new SearchEntry(TaskType.VectorSumAndDifferenceTwoDimensional.ordinal(), Strings.localize("Suma i różnica") + " 2D", Strings.localize("Suma wektorów") + ", " + Strings.localize("Różnica wektorów"), TaskActivity.class, -1, Color.rgb(137, 42, 129), FeatureKey.AnalyticGeometry.ordinal(), false, "Suma i różnica 2D");
        vector2DSD.addName(Strings.localize("Suma wektorów"));
        vector2DSD.addName(Strings.localize("Różnica wektorów"));
        vector2DSD.setTitle(feature);
        items.add(vector2DSD);

        // Scalar product and general entries pass !enabled where length and sum entries pass
        // false, so this flag is true exactly when AnalyticGeometry is disabled.
        SearchEntry vector2DSP = new SearchEntry(TaskType.VectorScalarProductTwoDimensional.ordinal(), Strings.localize("Iloczyn skalarny") + " 2D", Strings.localize("Długość wektora") + " u, " + Strings.localize("Kąt między wektorami"), TaskActivity.class, -1, Color.rgb(137, 42, 129), FeatureKey.AnalyticGeometry.ordinal(), !enabled, "Iloczyn skalarny 2D");
        vector2DSP.addName(Strings.localize("Długość wektora"));
        vector2DSP.addName(Strings.localize("Kąt między wektorami"));
        vector2DSP.setTitle(feature);
        items.add(vector2DSP);

        SearchEntry vector2DG = new SearchEntry(TaskType.VectorGeneralTwoDimensional.ordinal(), Strings.localize("Zaawansowane") + " 2D", Strings.localize("Suma wektorów") + ", " + Strings.localize("Różnica wektorów") + ", " + Strings.localize("Iloczyn skalarny") + ", " + Strings.localize("Iloczyn wektorowy"), TaskActivity.class, -1, Color.rgb(137, 42, 129), FeatureKey.AnalyticGeometry.ordinal(), !enabled, "Zaawansowane 2D");
        vector2DG.addName(Strings.localize("Suma wektorów"));
        vector2DG.addName(Strings.localize("Różnica wektorów"));
        vector2DG.addName(Strings.localize("Iloczyn wektorowy"));
        vector2DG.setTitle(feature);
        items.add(vector2DG);

        //3D
        SearchEntry vector3DL = new SearchEntry(TaskType.VectorLengthThreeDimensional.ordinal(), Strings.localize("Długość wektora") + " 3D", Strings.localize("Współrzędna x wektora") + " u, " + Strings.localize("Współrzędna y wektora") + " u, " + Strings.localize("Współrzędna z wektora") + " u", TaskActivity.class, -1, Color.rgb(255, 105, 109), FeatureKey.AnalyticGeometry.ordinal(), false, "Długość wektora 3D");
        // 3D entries mirror the 2D ones with the 3D TaskType ordinals, rgb(255, 105, 109) instead
        // of rgb(137, 42, 129) and a " 3D" suffix; the length description adds the z coordinate
        // key.
        vector3DL.setTitle(feature);
        items.add(vector3DL);

        SearchEntry vector3DSD = new SearchEntry(TaskType.VectorSumAndDifferenceThreeDimensional.ordinal(), Strings.localize("Suma i różnica") + " 3D", Strings.localize("Suma wektorów") + ", " + Strings.localize("Różnica wektorów"), TaskActivity.class, -1, Color.rgb(255, 105, 109), FeatureKey.AnalyticGeometry.ordinal(), false, "Suma i różnica 3D");
        vector3DSD.addName(Strings.localize("Suma wektorów"));
        vector3DSD.addName(Strings.localize("Różnica wektorów"));
        vector3DSD.setTitle(feature);
        items.add(vector3DSD);

        SearchEntry vector3DSP = new SearchEntry(TaskType.VectorScalarProductThreeDimensional.ordinal(), Strings.localize("Iloczyn skalarny") + " 3D", Strings.localize("Długość wektora") + " u, " + Strings.localize("Kąt między wektorami"), TaskActivity.class, -1, Color.rgb(255, 105, 109), FeatureKey.AnalyticGeometry.ordinal(), !enabled, "Iloczyn skalarny 3D");
        vector3DSP.addName(Strings.localize("Długość wektora"));
        vector3DSP.addName(Strings.localize("Kąt między wektorami"));
        vector3DSP.setTitle(feature);
        items.add(vector3DSP);

        SearchEntry vector3DG = new SearchEntry(TaskType.VectorGeneralThreeDimensional.ordinal(), Strings.localize("Zaawansowane") + " 3D", Strings.localize("Suma wektorów") + ", " + Strings.localize("Różnica wektorów") + ", " + Strings.localize("Iloczyn skalarny") + ", " + Strings.localize("Iloczyn wektorowy"), TaskActivity.class, -1, Color.rgb(255, 105, 109), FeatureKey.AnalyticGeometry.ordinal(), !enabled, "Zaawansowane 3D");
        vector3DG.addName(Strings.localize("Iloczyn skalarny"));
        vector3DG.addName(Strings.localize("Suma wektorów"));
        vector3DG.addName(Strings.localize("Różnica wektorów"));
        vector3DG.addName(Strings.localize("Iloczyn wektorowy"));
        vector3DG.setTitle(feature);
        // Entries are appended in a fixed order: 2D length, sum and difference, scalar product,
        // general, then the same four for 3D.
        items.add(vector3DG);
    }
}
