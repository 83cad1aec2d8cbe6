/*
 * Drives GeometryProblem models for coordinate constructions directly and checks the values and
 * formula strings they derive. One test takes the model from a panel that ConstructionFactory
 * builds for reflection about a point. The other builds a two-point model through ModelFactory and
 * reads its line, bisector and length steps in their tagged markup form.
 */
package app.geometry.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import app.calc.engine.formula.NumberTerm;
import app.core.view.ConstructionPanel;
import app.geometry4.ConstructionFactory;
import app.geometry4.ModelFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoordinateConstructionTest {

    @Test
    public void reflectAboutPointTaskGivesTheMirroredPoint() {
        ConstructionPanel panel = new ConstructionFactory().create(ConstructionType.ReflectAboutPoint,
                RuntimeEnvironment.getApplication());
        GeometryProblem problem = (GeometryProblem) panel.getModel();

        // createChange is expected to return null for each accepted change; once A and the centre
        // S are both set, B is derived from them.
        assertNull(problem.createChange(GeometryElement.PointA.ordinal(), new NumberTerm(1), new NumberTerm(2)));
        assertNull(problem.createChange(GeometryElement.Midpoint.ordinal(), new NumberTerm(3), new NumberTerm(5)));

        // B = 2S - A = (5; 8)
        assertEquals(5.0, problem.getPointBX().getValue(), 1e-9);
        assertEquals(8.0, problem.getPointBY().getValue(), 1e-9);
    }

    @Test
    public void bisectorOfSegmentHasTheNegativeReciprocalSlope() {
        GeometryProblem problem = (GeometryProblem) ModelFactory.createModel(ConstructionType.TwoPoints);

        problem.createChange(GeometryElement.PointA.ordinal(), new NumberTerm(0), new NumberTerm(0));
        problem.createChange(GeometryElement.PointB.ordinal(), new NumberTerm(2), new NumberTerm(4));

        // AB: y = 2x; its bisector through S(1; 2) is y = -x/2 + 5/2
        assertEquals("2x", String.join("", problem.getLine().toStrings()).replace(" ", ""));
        assertEquals("-" + frac("x", "2") + "+" + frac("5", "2"), String.join("", problem.getBisector().toStrings()));
        // the length's last solution line shows it simplified: sqrt(2^2 + 4^2) = 2 sqrt(5)
        java.util.List<app.calc.engine.formula.Step> steps = problem.getCalculations(GeometryElement.LengthAB.ordinal()).getSteps();
        // Only the last step is checked; its text parts are joined and must end in the simplified
        // root, √20 = 2√5.
        String length = String.join("", steps.get(steps.size() - 1).getText());
        assertTrue(length, length.endsWith("= 2<sqrt>5<\\sqrt>"));
        // B typed again, half: the line derived from the old B is dropped
        problem.createChange(GeometryElement.PointB.ordinal(), new NumberTerm(5), null);
        assertNull(problem.getLine());
    }

    /**
     * Builds the fraction markup the formula strings use, with the numerator in counter tags and
     * the denominator in denominator tags.
     */
    private static String frac(String numerator, String denominator) {
        return "<frac><counter>" + numerator + "<\\counter><denominator>" + denominator + "<\\denominator><\\frac>";
    }
}
