/*
 * Tests the solution-set type behind inequality and quadratic answers. A set holds intervals
 * (BoundSet) and single points. contains checks a value against them, intersect combines two sets,
 * and format writes the set as tokens. Open and closed ends are tracked separately for each bound.
 */
package app.calc.engine.formula;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Solution sets as the inequality and quadratic solvers build them: ranges, points, intersections. */
public class SeparatorsTest {

    /**
     * Builds (−∞; bound⟩, or (−∞; bound) when strict, as a set with one interval that has only an
     * upper end.
     */
    private static Separators upTo(long bound, boolean strict) {
        BoundSet interval = new BoundSet();
        interval.setUpper(new Angle(bound));
        interval.setUpperStrict(strict);
        Separators set = new Separators();
        set.getBoundSets().add(interval);
        return set;
    }

    @Test
    public void rangeRejectsOutsideValueAndAcceptsClosedBound() {
        Separators atMostThree = upTo(3, false);
        assertTrue(atMostThree.contains(new Angle(3)));
        // 7/2 is 3.5, just past the closed end.
        assertFalse(atMostThree.contains(new Angle(7, 2)));
        assertFalse(upTo(3, true).contains(new Angle(3)));
        // QuadraticFunction closes the ends of f(x) >= 0 with setLowerExclusive(false).
        BoundSet fromTwo = new BoundSet();
        fromTwo.setLower(new Angle(2));
        fromTwo.setLowerExclusive(false);
        Separators closed = new Separators();
        closed.getBounds().add(fromTwo);
        assertTrue(closed.contains(new Angle(2)));
        // combine(2, 8) leaves its upper end open, so 8 itself is outside.
        assertFalse(Separators.combine(new Angle(2), new Angle(8)).contains(new Angle(8)));
    }

    @Test
    public void intersectionKeepsTighterEndsAndCommonPoints() {
        Separators atMostThree = upTo(3, false);
        Separators clipped = atMostThree.intersect(Separators.combine(new Angle(1), new Angle(5)));
        // (−∞; 3⟩ ∩ (1; 5) keeps the tighter end on each side: 1 open from the range, and 3 closed
        // from the bound.
        assertArrayEquals(new String[] {"x", " \u2208 ", "(", "1", "; ", "3", "\u27e9"},
                clipped.format(new String[] {"x"}));
        assertFalse(clipped.equals(atMostThree));
        // Intersecting with all reals leaves the set unchanged.
        assertTrue(atMostThree.intersect(Separators.allReals()).equals(atMostThree));

        Separators roots = new Separators();
        roots.getItems().add(new Angle(2));
        roots.getItems().add(new Angle(7));
        Separators common = roots.intersect(clipped);
        // Of the points 2 and 7, only 2 lies in (1; 3⟩.
        assertEquals(1, common.getExpressions().size());
        assertEquals(2.0, common.getExpressions().get(0).getValue(), 0);
        // 3 is excluded on both sides, so the overlap is empty.
        assertTrue(upTo(3, true).intersect(Separators.combine(new Angle(3), new Angle(5))).isEmpty());
    }
}
