package app.geometry.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import app.calc.engine.formula.NumberTerm;
import app.core.view.ConstructionPanel;
import app.geometry4.ConstructionFactory;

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

        assertNull(problem.createChange(GeometryElement.PointA.ordinal(), new NumberTerm(1), new NumberTerm(2)));
        assertNull(problem.createChange(GeometryElement.Midpoint.ordinal(), new NumberTerm(3), new NumberTerm(5)));

        // B = 2S - A = (5; 8)
        assertEquals(5.0, problem.getPointBX().getValue(), 1e-9);
        assertEquals(8.0, problem.getPointBY().getValue(), 1e-9);
    }
}
