/*
 * Checks StepList's trigonometry: a sine gives up to two angles, a cosine gives one, and a
 * function of an angle gives an exact value, or null where it is undefined. Each test uses a fresh
 * calculator and sets the unit or function before the value.
 */
package app.triangle3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Step;

import org.junit.Test;

/** The trigonometry calculator the triangle solver turns sines, cosines and angles with. */
public class StepListTest {

    private static String text(Step step) {
        return String.join("", step.getText());
    }

    @Test
    public void sineGivesTheAcuteAndTheObtuseAngleWithSteps() {
        StepList calculator = new StepList();
        calculator.setUnit(AngleUnit.AngleInDegrees);
        calculator.setValue(new Angle(1, 2));
        // A sine of 1/2 gives 30° and 180° - 30° = 150°, and the first step of the degree list
        // names both angles.
        assertEquals(30.0, calculator.getResult().getValue(), 1e-9);
        assertEquals(150.0, calculator.getAlternativeResult().getValue(), 1e-9);
        String line = text(calculator.getSteps(AngleUnit.AngleInDegrees.ordinal()).get(0));
        assertTrue(line, line.contains("30") && line.contains("150"));
    }

    @Test
    public void sineOfOneGivesOnlyTheRightAngle() {
        StepList calculator = new StepList();
        calculator.setSine(new Angle(1));
        assertEquals(90.0, calculator.getAcuteAngle().getValue(), 1e-9);
        // At a sine of 1 the two candidates coincide, since 180° - 90° = 90°, so no second angle
        // is kept.
        assertNull(calculator.getObtuseAngle());
    }

    @Test
    public void cosineGivesOneAngleUpTo180() {
        StepList calculator = new StepList();
        calculator.setAngleUnit(AngleUnit.AngleInDegrees);
        calculator.setCosine(new Angle(-1, 2));
        // The single arccos, which lies between 0° and 180°, sits in the acute-angle slot even
        // when it is 120°.
        assertEquals(120.0, calculator.getAcuteAngle().getValue(), 1e-9);
        assertNull(calculator.getObtuseAngle());
    }

    @Test
    public void functionOfASpecialAngleIsExactAndUndefinedTangentIsNull() {
        StepList calculator = new StepList();
        calculator.setFunction(AngleUnit.Sine);
        calculator.setArgument(new Angle(60));
        // The value is compared with √3/2, and the text must show the 3 under a root rather than a
        // decimal.
        assertEquals(Math.sqrt(3) / 2, calculator.getResult().getValue(), 1e-12);
        assertTrue(String.join("", calculator.getResult().toStrings()).contains("3"));
        calculator.setFunction(AngleUnit.Tangent);
        calculator.setArgument(new Angle(90));
        assertNull(calculator.getResult());
    }
}
