/*
 * Enters given values into TriangleSolver, directly or through TriangleFactory, and checks the
 * derived elements and the step texts written for them. Values go in by TriangleElement2 ordinal
 * through computeResult, which returns null when it accepts a value; getItem and getCalculations
 * then read each element's value and steps. The cases cover general, right, isosceles, equilateral
 * and half-equilateral triangles and the law-of-sines and law-of-cosines figures, including
 * two-solution, obtuse-angle and rejected inputs. Helper methods build solvers from (element,
 * value) entries given in order.
 */
package app.triangle3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.calc.engine.ValidationResult;
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.Fraction;
import app.calc.engine.formula.Section;
import app.calc.engine.formula.Step;

import org.junit.Test;

/** Solving triangles: the values the solver derives and the solution steps it writes for them. */
public class TriangleSolverTest {

    /**
     * getItem gives null for an element that was not derived, as the rejected-side test shows, and
     * getValue then throws; use this only on elements known to be set.
     */
    private static double value(TriangleSolver solver, TriangleElement2 element) {
        return solver.getItem(element.ordinal()).getValue();
    }

    /**
     * Unlike RectangleFigureTest.text, this keeps the markup, so root and fraction tags can be
     * matched.
     */
    private static String steps(TriangleSolver solver, TriangleElement2 element) {
        StringBuilder text = new StringBuilder();
        for (Step step : solver.getCalculations(element.ordinal()).getSteps()) {
            text.append(String.join("", step.getText())).append('\n');
        }
        return text.toString();
    }

    @Test
    public void sides345GiveAreaRadiiAndAnglesWithSteps() {
        TriangleSolver solver = new TriangleSolver(ShapeType.Triangle);
        solver.computeResult(TriangleElement2.SideA.ordinal(), new Angle(3));
        solver.computeResult(TriangleElement2.SideB.ordinal(), new Angle(4));
        solver.computeResult(TriangleElement2.SideC.ordinal(), new Angle(5));
        // The 3-4-5 triangle is right-angled because 9 + 16 = 25. So the area is 3·4/2 = 6, r = (3
        // + 4 - 5)/2 = 1, R = 5/2, γ = 90° and α = atan(3/4) ≈ 36.87°.
        assertEquals(6.0, value(solver, TriangleElement2.Area), 1e-9);
        assertEquals(1.0, value(solver, TriangleElement2.Inradius), 1e-9);
        assertEquals(2.5, value(solver, TriangleElement2.Circumradius), 1e-9);
        assertEquals(90.0, value(solver, TriangleElement2.Gamma), 1e-9);
        assertEquals(Math.toDegrees(Math.atan2(3, 4)), value(solver, TriangleElement2.Alpha), 1e-6);
        for (TriangleElement2 element : TriangleElement2.values()) {
            Expression derived = solver.getItem(element.ordinal());
            Section section = solver.getCalculations(element.ordinal());
            // The three sides are the first constants of TriangleElement2, so every element after
            // SideC was derived rather than entered and must carry steps.
            if (derived != null && element.ordinal() > TriangleElement2.SideC.ordinal()) {
                assertFalse(element + " has no steps", section == null || section.getSteps().isEmpty());
            }
        }
        // The inradius steps work from a + b - c with the entered sides substituted.
        assertTrue(steps(solver, TriangleElement2.Inradius), steps(solver, TriangleElement2.Inradius).contains("3 + 4 - 5"));
    }

    @Test
    public void twoSidesWorkedOutTogetherShareOneHeading() {
        TriangleBase triangle = TriangleFactory.create(ShapeType.Triangle);
        triangle.computeResult(TriangleElement2.SideA.ordinal(), new Angle(3));
        triangle.computeResult(TriangleElement2.Area.ordinal(), new Angle(6));
        // Angle(12, 5) is 12/5. With P = 6 this fixes c = 2·6/(12/5) = 5.
        triangle.computeResult(TriangleElement2.HeightC.ordinal(), new Angle(12, 5));
        StringBuilder headings = new StringBuilder();
        for (Step step : triangle.getCalculations(TriangleElement2.Inradius.ordinal()).getSteps()) {
            // A heading is a step that has no text lines but does have an explanation.
            if (step.getText().length == 0 && step.getExplanation() != null) headings.append(step.getExplanation()).append('\n');
        }
        // b's steps already hold c's, so b and c share the heading b gets; b keeps no second one
        assertTrue(headings.toString(), headings.toString().startsWith("Obliczamy b i c\n"));
        assertFalse(headings.toString(), headings.toString().contains("Obliczamy b\n"));
    }

    @Test
    public void theLastLineOfASolutionShowsTheWorkedOutValue() {
        TriangleBase general = TriangleFactory.create(ShapeType.Triangle);
        general.computeResult(TriangleElement2.SideA.ordinal(), new Angle(3));
        general.computeResult(TriangleElement2.SideB.ordinal(), new Angle(4));
        general.computeResult(TriangleElement2.SideC.ordinal(), new Angle(5));
        String area = RectangleFigureTest.text(general.getCalculations(TriangleElement2.Area.ordinal()));
        assertTrue(area, area.endsWith("P = 3 · 42\nP = 6\n")); // P = 3 · 4/2, then 6
        TriangleBase half = TriangleFactory.create(ShapeType.HalfEquilateralTriangle);
        half.computeResult(TriangleElement2.SideA.ordinal(), new Angle(2));
        // A short leg of 2 gives the hypotenuse as twice that leg.
        assertTrue(RectangleFigureTest.text(half.getCalculations(TriangleElement2.SideC.ordinal())).endsWith("c = 2 · 2\nc = 4\n"));
    }

    /** Whether the figure offers rows for p, sin α and cos α. */
    private static String offered(ShapeType type) {
        StringBuilder rows = new StringBuilder();
        for (TriangleElement2 element : new TriangleElement2[] {TriangleElement2.HalfPerimeter, TriangleElement2.SineAlpha, TriangleElement2.CosineAlpha}) {
            // A fresh model is created for each element. '+' marks a shown row and '-' a hidden
            // one, in the order p, sin α, cos α.
            rows.append(TriangleFactory.create(type).getModel().getParameter(element.ordinal()).isHidden() ? '-' : '+');
        }
        return rows.toString();
    }

    @Test
    public void sinesAndCosinesAreRowsOnlyOfTheirLawAndPIsNone() {
        // the solver fills p for no figure, sines only by the law of sines, cosines by the law of cosines
        assertEquals("---", offered(ShapeType.Triangle));
        assertEquals("-+-", offered(ShapeType.SineTheorem));
        assertEquals("--+", offered(ShapeType.CosineTheorem));
    }

    @Test
    public void equilateralSide2HasAreaRoot3() {
        TriangleSolver solver = new TriangleSolver(ShapeType.EquilateralTriangle);
        solver.computeResult(TriangleElement2.SideA.ordinal(), new Angle(2));
        // The area is √3/4 · 2² = √3, and the steps keep it exact as a root.
        assertEquals(Math.sqrt(3), value(solver, TriangleElement2.Area), 1e-9);
        assertTrue(steps(solver, TriangleElement2.Area).contains("<sqrt>3<\\sqrt>"));
    }

    @Test
    public void halfEquilateralShortLeg2GivesLongLeg2Root3AndHypotenuse4() {
        TriangleSolver solver = new TriangleSolver(ShapeType.HalfEquilateralTriangle);
        solver.computeResult(TriangleElement2.SideA.ordinal(), new Angle(2));
        // The long leg is a√3 = 2√3 and the hypotenuse is 2a = 4.
        assertEquals(2 * Math.sqrt(3), value(solver, TriangleElement2.SideB), 1e-9);
        assertEquals(4.0, value(solver, TriangleElement2.SideC), 1e-9);
        assertTrue(steps(solver, TriangleElement2.SideB).contains("2<sqrt>3<\\sqrt>"));
    }

    @Test
    public void theIsoscelesApexAngleIsTwiceItsHalfAsOneAngle() {
        TriangleBase isosceles = TriangleFactory.create(ShapeType.IsoscelesTriangle);
        isosceles.computeResult(TriangleElement2.SideA.ordinal(), new Angle(6));
        isosceles.computeResult(TriangleElement2.SideB.ordinal(), new Angle(5));
        // sin(α/2) = 3/5: α/2 = 36.87°, α = 73.74°, put into h_b = b · sin α as one angle
        String hb = RectangleFigureTest.text(isosceles.getCalculations(TriangleElement2.HeightB.ordinal()));
        assertTrue(hb, hb.contains("α = 73.74°\nhb = 5 · sin 73.74°\n"));
    }

    @Test
    public void twoSidesAndTheAngleOppositeTheShorterReportBothThirdSides() {
        TriangleSolver solver = new TriangleSolver(ShapeType.SineTheorem);
        solver.computeResult(TriangleElement2.SideA.ordinal(), new Angle(6));
        solver.computeResult(TriangleElement2.SideB.ordinal(), new Angle(8));
        Expression alpha = new Angle(30);
        // setAngle(true) marks the value as an angle. Entered this way, 30 is read as 30°, as the
        // expected roots show.
        alpha.setAngle(true);
        solver.computeResult(TriangleElement2.Alpha.ordinal(), alpha);
        // c² - 8√3·c + 28 = 0: c = 4√3 - 2√5 ≈ 2.46 or c = 4√3 + 2√5 ≈ 11.4
        String c = steps(solver, TriangleElement2.SideC);
        assertTrue(c, c.contains("2.46") && c.contains("11.4"));
        // two triangles: c keeps the first root (not 0) and shows that there are two solutions
        assertEquals(4 * Math.sqrt(3) - 2 * Math.sqrt(5), value(solver, TriangleElement2.SideC), 1e-9);
        // R = a / (2 sin α) = 6 / (2 · 1/2) = 6, so abc/4R = 48c/24 = 2c for the root that is
        // kept.
        assertEquals(2 * (4 * Math.sqrt(3) - 2 * Math.sqrt(5)), value(solver, TriangleElement2.Area), 1e-9); // abc / 4R
        // The first value list of c is the translated two-solution marker, not a number.
        assertEquals(util.Strings.translate("Dwa rozwiązania"),
                String.join("", solver.getValueLists(TriangleElement2.SideC.ordinal()).get(0)));
    }

    @Test
    public void twoSidesAndTheAngleOppositeTheLongerGiveOneThirdSide() {
        TriangleSolver solver = new TriangleSolver(ShapeType.Triangle);
        solver.computeResult(TriangleElement2.SideA.ordinal(), new Angle(3));
        solver.computeResult(TriangleElement2.SideB.ordinal(), new Angle(4));
        Expression beta = new Angle(5);
        beta.setAngle(true);
        solver.computeResult(TriangleElement2.Beta.ordinal(), beta);
        // 4² = 3² + c² - 2·3·c·cos 5°: one positive root
        double cos = Math.cos(Math.toRadians(5));
        // β is opposite the longer side, so the quadratic c² - 6c·cos 5° - 7 = 0 has roots whose
        // product is -7. Exactly one of them is positive.
        assertEquals(3 * cos + Math.sqrt(9 * cos * cos + 7), value(solver, TriangleElement2.SideC), 1e-9);
    }

    @Test
    public void sidesThatBreakTheTriangleInequalityAreRejected() {
        TriangleSolver solver = new TriangleSolver(ShapeType.Triangle);
        solver.computeResult(TriangleElement2.SideA.ordinal(), new Angle(1));
        solver.computeResult(TriangleElement2.SideB.ordinal(), new Angle(2));
        ValidationResult result = solver.computeResult(TriangleElement2.SideC.ordinal(), new Angle(5));
        // Since 1 + 2 < 5, the third side is rejected: computeResult returns an invalid result
        // instead of null, and c stays unset.
        assertFalse(result.isValid());
        assertNull(solver.getItem(TriangleElement2.SideC.ordinal()));
    }

    @Test
    public void rightTriangleMediansToTheLegsComeFromTheHalfLegTriangle() {
        // The factory's model for RightTriangle is a TriangleSolver, so the cast holds.
        TriangleSolver solver = (TriangleSolver) TriangleFactory.create(ShapeType.RightTriangle);
        solver.computeResult(TriangleElement2.SideA.ordinal(), new Angle(3));
        solver.computeResult(TriangleElement2.SideB.ordinal(), new Angle(4));
        // the median to a leg comes from the half-leg right triangle: m_a = √(1.5² + 4²)
        assertEquals(Math.sqrt(18.25), value(solver, TriangleElement2.MedianA), 1e-9);
        // its formula line names the helper triangle's legs as they are in the figure: m_b = √((b/2)² + a²)
        String mb = steps(solver, TriangleElement2.MedianB).replaceAll("<colorN>[^<]*<\\\\colorN>|<\\\\color>", "");
        assertTrue(mb, mb.contains(" = <sqrt><frac><counter>b<\\counter><denominator>2<\\denominator><\\frac><pow>2<\\pow> + a<pow>2"));
    }

    @Test
    public void rightTriangleKeepsTheGivenInradiusWhenTheCircumradiusIsAdded() {
        TriangleSolver solver = new TriangleSolver(ShapeType.RightTriangle);
        solver.computeResult(TriangleElement2.Inradius.ordinal(), new Angle(1));
        solver.computeResult(TriangleElement2.Circumradius.ordinal(), new Angle(5, 2));
        // R = 5/2 gives c = 2R = 5. A right triangle has p = r + c = 6, so the area is r·p = 6,
        // and r must still read 1 after R is added.
        assertEquals(1.0, value(solver, TriangleElement2.Inradius), 1e-9);
        assertEquals(5.0, value(solver, TriangleElement2.SideC), 1e-9);
        assertEquals(6.0, value(solver, TriangleElement2.Area), 1e-9);
    }

    private static TriangleSolver right(TriangleElement2 first, Expression firstValue, TriangleElement2 second, Expression secondValue) {
        // Each call builds a new right-triangle solver and enters the two values in the given
        // order.
        TriangleSolver solver = new TriangleSolver(ShapeType.RightTriangle);
        solver.computeResult(first.ordinal(), firstValue);
        solver.computeResult(second.ordinal(), secondValue);
        return solver;
    }

    @Test
    public void rightTriangleFromTheHypotenuseOrPerimeterWithTheAreaOrAMedian() {
        // Obw = c + √(c² + 4P) = 5 + √(25 + 24) = 12
        assertEquals(12.0, value(right(TriangleElement2.SideC, new Angle(5), TriangleElement2.Area, new Angle(6)), TriangleElement2.Perimeter), 1e-9);
        // r = 2P / Obw = 1, R = (P - r²) / 2r = 5/2, c = 2R = 5
        assertEquals(5.0, value(right(TriangleElement2.Perimeter, new Angle(12), TriangleElement2.Area, new Angle(6)), TriangleElement2.SideC), 1e-9);
        // a² + b² = 25 and a² + (b/2)² = m_b² = 13 give a = 3, b = 4
        TriangleSolver byMedian = right(TriangleElement2.SideC, new Angle(5), TriangleElement2.MedianB, new Angle(new Fraction(13), new Fraction(1, 2)));
        assertEquals(3.0, value(byMedian, TriangleElement2.SideA), 1e-9);
        assertEquals(4.0, value(byMedian, TriangleElement2.SideB), 1e-9);
        // a leg and the median to the other leg: m_a² = (a/2)² + b² = 25 with b = 4 gives a = 6
        assertEquals(6.0, value(right(TriangleElement2.SideB, new Angle(4), TriangleElement2.MedianA, new Angle(5)), TriangleElement2.SideA), 1e-9);
    }

    @Test
    public void isoscelesFromTheHeightOrMedianOntoTheBase() {
        TriangleSolver solver = new TriangleSolver(ShapeType.IsoscelesTriangle);
        solver.computeResult(TriangleElement2.SideB.ordinal(), new Angle(5));
        solver.computeResult(TriangleElement2.MedianA.ordinal(), new Angle(4));
        // the height onto the base is the median onto it: a/2 = √(5² - 4²) = 3
        assertEquals(4.0, value(solver, TriangleElement2.HeightA), 1e-9);
        assertEquals(6.0, value(solver, TriangleElement2.SideA), 1e-9);
        // a height onto the base longer than the base: base 3, height 4, legs √(1.5² + 4²)
        TriangleSolver tall = new TriangleSolver(ShapeType.IsoscelesTriangle);
        tall.computeResult(TriangleElement2.SideA.ordinal(), new Angle(3));
        // The height is accepted even though it is longer than the base, and the legs come from
        // half the base and the height.
        assertNull(tall.computeResult(TriangleElement2.HeightA.ordinal(), new Angle(4)));
        assertEquals(Math.sqrt(18.25), value(tall, TriangleElement2.SideB), 1e-9);
    }

    private static Expression degrees(long value) {
        // The value is marked as an angle, so a whole number is taken in degrees, as the expected
        // angles in these tests show.
        Expression angle = new Angle(value);
        angle.setAngle(true);
        return angle;
    }

    /** The law-of-sines figure with the given (element, value) pairs entered in turn. */
    private static TriangleSolver sines(Object... given) {
        TriangleSolver solver = new TriangleSolver(ShapeType.SineTheorem);
        // Arguments alternate between element and value. An odd count, or an argument of the wrong
        // type, throws from the indexing or the casts.
        for (int i = 0; i < given.length; i += 2) {
            solver.computeResult(((TriangleElement2) given[i]).ordinal(), (Expression) given[i + 1]);
        }
        return solver;
    }

    @Test
    public void lawOfSinesKeepsAGivenObtuseAngle() {
        Expression one = new Angle(1);
        Expression half = new Angle(1, 2);
        // γ = 120°, α = β = 30°: a = b = 1, R = 1, h_c = 1/2; the sine of 120° is not taken back as 60°
        assertEquals(120.0, value(sines(TriangleElement2.SideA, one, TriangleElement2.Gamma, degrees(120), TriangleElement2.Circumradius, one), TriangleElement2.Gamma), 1e-9);
        assertEquals(120.0, value(sines(TriangleElement2.SideA, one, TriangleElement2.HeightC, half, TriangleElement2.Gamma, degrees(120)), TriangleElement2.Gamma), 1e-9);
        assertEquals(120.0, value(sines(TriangleElement2.SideB, one, TriangleElement2.HeightC, half, TriangleElement2.Gamma, degrees(120)), TriangleElement2.Gamma), 1e-9);
        // α from sin β and γ (was from sin γ and γ: α = 0)
        assertEquals(30.0, value(sines(TriangleElement2.SideB, one, TriangleElement2.Gamma, degrees(120), TriangleElement2.Circumradius, one), TriangleElement2.Alpha), 1e-9);
        // β = 120°, α = γ = 30°: a = c = 1, R = 1, h_b = 1/2
        assertEquals(120.0, value(sines(TriangleElement2.SideA, one, TriangleElement2.Beta, degrees(120), TriangleElement2.Circumradius, one), TriangleElement2.Beta), 1e-9);
        assertEquals(120.0, value(sines(TriangleElement2.SideC, one, TriangleElement2.Beta, degrees(120), TriangleElement2.Circumradius, one), TriangleElement2.Beta), 1e-9);
        assertEquals(120.0, value(sines(TriangleElement2.SideA, one, TriangleElement2.HeightB, half, TriangleElement2.Beta, degrees(120)), TriangleElement2.Beta), 1e-9);
    }

    @Test
    public void anObtuseAngleFromItsSineThatLeavesNoRoomIsNoSecondTriangle() {
        // sin α = 1/2 beside β = 60°: α = 30° (150° + 60° is over 180°), γ = 90°
        TriangleSolver solver = sines(TriangleElement2.SideA, new Angle(1), TriangleElement2.Beta, degrees(60), TriangleElement2.SineAlpha, new Angle(1, 2));
        assertEquals(90.0, value(solver, TriangleElement2.Gamma), 1e-9);
        // α's steps must not show the two-solution marker.
        assertFalse(steps(solver, TriangleElement2.Alpha), steps(solver, TriangleElement2.Alpha).contains(util.Strings.translate("Dwa rozwiązania")));
    }

    @Test
    public void aSineOrCosineInTheRoomTheOtherAnglesLeaveIsTaken() {
        TriangleSolver sine = new TriangleSolver(ShapeType.SineTheorem);
        sine.computeResult(TriangleElement2.Gamma.ordinal(), degrees(120));
        assertNull(sine.computeResult(TriangleElement2.SineAlpha.ordinal(), new Angle(1, 2))); // α = 30° < 60°
        TriangleSolver cosine = new TriangleSolver(ShapeType.CosineTheorem);
        cosine.computeResult(TriangleElement2.Alpha.ordinal(), degrees(60));
        assertNull(cosine.computeResult(TriangleElement2.CosineGamma.ordinal(), new Angle(1, 2))); // γ = 60° < 120°
        // its line names the angle: cos γ = cos 120° = -1/2
        TriangleSolver obtuse = new TriangleSolver(ShapeType.CosineTheorem);
        obtuse.computeResult(TriangleElement2.Gamma.ordinal(), degrees(120));
        // Only γ is entered. cos γ is derived from it, and its first line shows the angle itself.
        String cos = RectangleFigureTest.text(obtuse.getCalculations(TriangleElement2.CosineGamma.ordinal()));
        assertTrue(cos, cos.startsWith("cos γ = cos 120°"));
    }

    @Test
    public void lawOfCosinesTakesAGivenCosine() {
        TriangleSolver solver = new TriangleSolver(ShapeType.CosineTheorem);
        // cos γ on its own is accepted before any side is known.
        assertNull(solver.computeResult(TriangleElement2.CosineGamma.ordinal(), new Angle(1, 2)));
        solver.computeResult(TriangleElement2.SideA.ordinal(), new Angle(3));
        solver.computeResult(TriangleElement2.SideB.ordinal(), new Angle(4));
        // c² = 9 + 16 - 2·3·4·0.5 = 13
        assertEquals(Math.sqrt(13), value(solver, TriangleElement2.SideC), 1e-9);
    }
}
