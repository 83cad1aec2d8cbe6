/*
 * Drives CalcBase through a minimal subclass that derives a square's perimeter from its side.
 * computeResult validates the entered side, stores it and calls notifyChanged. The perimeter is
 * assigned only in recalculate, so the value read back in the first test shows the change reaches
 * it. recalculate opens the perimeter's log with beginCalc, adds the formula, the formula with
 * numbers and the result as steps, names the side as source with prepareCalc and closes with
 * endCalc. The tests read that log back, check that a rejected side clears both values and the
 * active ids, and check copying one log's steps into another.
 */
package app.calc.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.FormatRule;
import app.calc.engine.formula.FormulaBuilder;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Section;
import app.calc.engine.formula.Step;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.junit.Test;

/** CalcBase's solution log, driven by a one-formula calculator: a square's perimeter P = 4·a. */
public class CalcBaseTest {

    /**
     * Parameter ids; they index the model's names, the calculation logs and activeIds.
     */
    private static final int SIDE = 0;
    private static final int PERIMETER = 1;

    /** Only here to drive CalcBase: given a side, it computes and logs the perimeter. */
    private static class SquarePerimeter extends CalcBase {
        private Expression side;
        private Expression perimeter;

        SquarePerimeter() {
            model = new EditorContext();
            // The names "a" and "P" given here are what every logged line prints.
            model.addParameter(SIDE, new String[]{"a"}, TextTransform.Tranparent);
            model.addParameter(PERIMETER, new String[]{"P"}, TextTransform.Tranparent);
        }

        @Override
        public Expression getItem(int pos) {
            // Any id other than SIDE reads the perimeter, so only the two ids above have meaning.
            return pos == SIDE ? side : perimeter;
        }

        @Override
        public void setResult(int pos, Expression item) {
            if (pos == SIDE) side = item; else perimeter = item;
        }

        @Override
        protected ValidationResult computeValue(int pos, Expression item) {
            ValidationResult result = new ValidationResult(pos, model.getNames(pos));
            // Only a non-positive side reaches checkRange with the bounds 0 and Double.MAX_VALUE,
            // which the second test expects to report an error for -2; a side of 3 or a null item
            // adds none.
            if (item != null && item.getValue() <= 0) checkRange(result, 0, true, Double.MAX_VALUE, false);
            return result;
        }

        @Override
        public ValidationResult computeResult(int pos, Expression item) {
            ValidationResult result = validate(pos, item);
            // Nothing is stored while errors are present; the second test still expects the side
            // to be null afterwards, so that clearing does not happen in this branch.
            if (!result.hasErrors()) {
                Expression old = getItem(pos);
                setResult(pos, item);
                notifyChanged(pos, item, old);
            }
            return result;
        }

        @Override
        protected void recalculate() {
            // The perimeter is cleared first, so a missing or inactive side leaves it null instead
            // of stale.
            perimeter = null;
            if (side == null || !activeIds.contains(SIDE)) return;
            beginCalc(PERIMETER);
            FormulaBuilder formula = new FormulaBuilder(model);
            formula.appendName(model.getNames(PERIMETER));
            formula.append(" = ");
            formula.append("4");
            // While no values are passed the side prints as its name, and once they are as its
            // value: build(null) gives "P = 4·a", and with side 3 the second build gives "P =
            // 4·3".
            formula.appendVariable("·", SIDE, FormatRule.ParenMode.IfNotSimpleOrRoot);
            getCalculations(PERIMETER).addStep(new Step(formula.build(null)));
            HashMap<Integer, Expression> values = new HashMap<>();
            values.put(SIDE, side);
            getCalculations(PERIMETER).addStep(new Step(formula.build(values)));
            // 4 times a side of 3 simplifies to 12, the value the first test reads back.
            perimeter = Operation.multiply(new Angle(4), side.clone());
            perimeter.simplify();
            getCalculations(PERIMETER).addStep(new Step(new BaseExercise().describe(model.getDefinition(PERIMETER), perimeter)));
            // SIDE becomes the source of the perimeter: the first test reads it back as sourceIds
            // [0] and finds "a = 3" listed ahead of the three logged steps.
            prepareCalc(PERIMETER, new int[]{SIDE});
            endCalc(PERIMETER);
        }
    }

    private static String line(Step step) {
        return String.join("", step.getText());
    }

    @Test
    public void computedValueIsLoggedWithItsGivenDataFormulaAndSteps() {
        SquarePerimeter calc = new SquarePerimeter();
        calc.computeResult(SIDE, new Angle(3));

        assertEquals(12, calc.getItem(PERIMETER).getValue(), 1e-9);
        LinkedHashMap<Integer, Section> sections = calc.getSections(PERIMETER);
        ArrayList<String> titles = new ArrayList<>();
        for (Section section : sections.values()) titles.add(section.getTitle());
        assertEquals("[Obliczenia:, Wzór:, Dane:]", titles.toString());

        ArrayList<String> lines = new ArrayList<>();
        for (Step step : calc.getSnapshot(PERIMETER, false).getSteps()) lines.add(line(step));
        // Four lines for three addStep calls: the given data comes first, then the formula, the
        // formula with numbers and the result.
        assertEquals("[a = 3, P = 4·a, P = 4·3, P = 12]", lines.toString());
        assertEquals(1, calc.getSnapshot(PERIMETER, false).getStep(0).getCount());
        assertEquals(SIDE, calc.getSnapshot(PERIMETER, false).getStep(0).getResultId());
        assertEquals(3, calc.getFormula(PERIMETER).getStepCount());
        assertEquals("[0]", calc.getCalculations(PERIMETER).getStep(0).getSourceIds().toString());
    }

    @Test
    public void invalidInputIsRejectedAndDropsTheValueComputedFromIt() {
        SquarePerimeter calc = new SquarePerimeter();
        calc.computeResult(SIDE, new Angle(3));
        ValidationResult result = calc.computeResult(SIDE, new Angle(-2));

        assertTrue(result.hasErrors());
        assertNull(calc.getItem(SIDE));
        assertNull(calc.getItem(PERIMETER));
        assertTrue(calc.getActiveIds().isEmpty());
    }

    @Test
    public void appendingAnotherValuesStepsSkipsStepsAlreadyThere() {
        SquarePerimeter calc = new SquarePerimeter();
        calc.computeResult(SIDE, new Angle(3));
        // A log is opened for the side and the perimeter's steps are copied into it after
        // appendSource; it must end with three steps, its third matching the perimeter's third.
        calc.beginCalc(SIDE);
        calc.appendSource(SIDE, PERIMETER);
        calc.appendBlockFiltered(SIDE, calc.getCalculations(PERIMETER), 0, false);

        assertEquals(3, calc.getCalculations(SIDE).getStepCount());
        assertArrayEquals(calc.getCalculations(PERIMETER).getStep(2).getText(), calc.getCalculations(SIDE).getStep(2).getText());
    }
}
