/*
 * Checks the rectangle solver and the rhombus model by entering values through computeResult, then
 * reading back both the numbers and the formula lines written for them. The text helper turns a
 * section's steps into plain lines, so whole formulas can be compared as strings;
 * TriangleSolverTest uses it too. Each test builds its own model, so no state carries from one
 * test to the next.
 */
package app.triangle3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Section;
import app.calc.engine.formula.Step;

import org.junit.Test;

/** The rectangle solver with its formula lines; the rhombus's half-diagonal triangle. */
public class RectangleFigureTest {

    /** A section's lines as plain text: markup tags and the colour numbers in them dropped. */
    static String text(Section section) {
        // Each step becomes one line ending in a newline. Colour sections are removed first,
        // number included, because the second pattern alone would drop their tags but leave the
        // number behind. Once all tags are gone, a fraction's parts run together: 4 over 2 reads
        // "42".
        StringBuilder text = new StringBuilder();
        for (Step step : section.getSteps()) {
            text.append(String.join("", step.getText()).replaceAll("<colorN>[^<]*<\\\\colorN>", "").replaceAll("<[^>]*>", "")).append('\n');
        }
        return text.toString();
    }

    @Test
    public void sidesThreeAndFourGiveDiagonalAreaAndPerimeterWithSteps() {
        RectangleFigure rectangle = new RectangleFigure();
        // computeResult returns null when it accepts a value.
        assertNull(rectangle.computeResult(FigureParameter.SideA.ordinal(), new Angle(3)));
        assertNull(rectangle.computeResult(FigureParameter.SideB.ordinal(), new Angle(4)));

        // Sides 3 and 4 give d = √(9 + 16) = 5, P = 3·4 = 12 and Obw = 2·3 + 2·4 = 14.
        assertEquals(5, rectangle.getDiagonal().getValue(), 1e-9);
        assertEquals(12, rectangle.getArea().getValue(), 1e-9);
        assertEquals(14, rectangle.getPerimeter().getValue(), 1e-9);
        assertEquals("P = a · b\nP = 3 · 4\nP = 12\n", text(rectangle.getCalculations(FigureParameter.Area.ordinal())));
        assertEquals("Obw = 2a + 2b\nObw = 2 · 3 + 2 · 4\nObw = 14\n", text(rectangle.getCalculations(FigureParameter.Perimeter.ordinal())));
        String diagonal = text(rectangle.getCalculations(FigureParameter.Diagonal.ordinal()));
        // Only the last line of the diagonal's steps is pinned.
        assertTrue(diagonal, diagonal.endsWith("d = 5\n"));
    }

    @Test
    public void areaAndPerimeterGiveBothSidesFromTheQuadraticEquation() {
        RectangleFigure rectangle = new RectangleFigure();
        rectangle.computeResult(FigureParameter.Area.ordinal(), new Angle(12));
        rectangle.computeResult(FigureParameter.Perimeter.ordinal(), new Angle(14));

        // The test does not fix which root goes to which side, so it checks only a + b = 7 and ab
        // = 12. The equation t² - 7t + 12 = 0 has roots 3 and 4, so d is again 5.
        double a = rectangle.getSideA().getValue();
        double b = rectangle.getSideB().getValue();
        assertEquals(12, a * b, 1e-9);
        assertEquals(7, a + b, 1e-9);
        assertEquals(5, rectangle.getDiagonal().getValue(), 1e-9);
    }

    @Test
    public void rhombusSideAndDiagonalGiveTheOtherDiagonalThroughItsHalf() {
        TriangleBase rhombus = TriangleFactory.create(ShapeType.Rhombus);
        rhombus.computeResult(RhombusProperty.Side.ordinal(), new Angle(5));
        rhombus.computeResult(RhombusProperty.Diagonal1.ordinal(), new Angle(8));

        StringBuilder lines = new StringBuilder();
        for (Step step : rhombus.getCalculations(RhombusProperty.Diagonal2.ordinal()).getSteps()) {
            // This drops colour numbers and closing colour tags but keeps the fraction and
            // subscript markup, so the half-diagonal line can be matched exactly.
            lines.append(String.join("", step.getText()).replaceAll("<colorN>[^<]*<\\\\colorN>|<\\\\color>", "")).append('\n');
        }
        // the legs of the side triangle are d₁/2 and d₂/2: d₂/2 = √(5² - 4²) = 3, so d₂ = 6
        String half = "<frac><counter>d<sub>2<\\sub><\\counter><denominator>2<\\denominator><\\frac>";
        assertTrue(lines.toString(), lines.toString().endsWith(half + " = 3\nd<sub>2<\\sub> = 6\n"));
        // α is twice the half angle of the side triangle, put into h = a · sin α as one angle
        String h = text(rhombus.getCalculations(RhombusProperty.Height.ordinal()));
        assertTrue(h, h.contains("h = 5 · sin 73.74°\n"));
    }
}
