package app.calc.engine.formula;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One interval of a solution set, with symbolic ends: (lower; upper). A missing end is unbounded
 * (−∞ or +∞), so a new BoundSet is the whole real line. Ends are open until closed; x ≤ 3 is
 * upper 3 with a closed end.
 */
public class BoundSet {

    private Expression lower;
    private Expression upper;
    private boolean lowerOpen = true;
    private boolean upperOpen = true;

    public BoundSet() {
    }

    public void setLower(Expression lower) {
        this.lower = lower;
    }

    public void setUpper(Expression upper) {
        this.upper = upper;
    }

    /**
     * Opens (true) or closes (false) the lower end: x &gt; a or x ≥ a. Callers call it
     * setLowerStrict and setLowerExclusive too, always with this meaning: InequalitySolver passes
     * true for &gt;, LineTask setLowerOpen(false) and QuadraticFunction setLowerExclusive(false) for
     * the closed end of f(x) ≥ 0.
     */
    public void setLowerOpen(boolean open) {
        this.lowerOpen = open;
    }

    public void setLowerStrict(boolean open) {
        setLowerOpen(open);
    }

    public void setLowerExclusive(boolean open) {
        setLowerOpen(open);
    }

    /**
     * Opens (true) or closes (false) the upper end, under the same three names as the lower end.
     */
    public void setUpperOpen(boolean open) {
        this.upperOpen = open;
    }

    public void setUpperStrict(boolean open) {
        setUpperOpen(open);
    }

    public void setUpperExclusive(boolean open) {
        setUpperOpen(open);
    }

    /**
     * Whether value lies in the interval; ends are compared with MathUtils' tolerance.
     */
    boolean contains(double value) {
        if (Double.isNaN(value)) {
            return false;
        }
        if (lower != null && (lowerOpen ? MathUtils.lessOrEqual(value, lower.getValue())
                : MathUtils.less(value, lower.getValue()))) {
            return false;
        }
        return upper == null || (upperOpen ? MathUtils.less(value, upper.getValue())
                : MathUtils.lessOrEqual(value, upper.getValue()));
    }

    boolean isUnbounded() {
        return lower == null && upper == null;
    }

    /**
     * No number lies in it: the lower end above the upper one, or both at one value with an open
     * end, like (2; 2).
     */
    boolean isEmpty() {
        if (lower == null || upper == null) {
            return false;
        }
        double from = lower.getValue();
        double to = upper.getValue();
        if (MathUtils.isEqual(from, to)) {
            return lowerOpen || upperOpen;
        }
        return from > to;
    }

    /**
     * The common part of this interval and other, keeping the tighter end on each side (at equal
     * ends, the end is closed only when both are).
     */
    BoundSet intersect(BoundSet other) {
        BoundSet result = new BoundSet();
        if (lower == null || other.lower != null && (MathUtils.isEqual(lower.getValue(), other.lower.getValue())
                ? other.lowerOpen : other.lower.getValue() > lower.getValue())) {
            result.lower = other.lower;
            result.lowerOpen = other.lowerOpen;
        } else {
            result.lower = lower;
            result.lowerOpen = lowerOpen;
        }
        if (upper == null || other.upper != null && (MathUtils.isEqual(upper.getValue(), other.upper.getValue())
                ? other.upperOpen : other.upper.getValue() < upper.getValue())) {
            result.upper = other.upper;
            result.upperOpen = other.upperOpen;
        } else {
            result.upper = upper;
            result.upperOpen = upperOpen;
        }
        return result;
    }

    /**
     * Tokens of the interval in school notation: (−∞; 3⟩, ⟨1; 2), or {2} for ⟨2; 2⟩.
     */
    String[] toStrings() {
        ArrayList<String> tokens = new ArrayList<>();
        if (lower != null && upper != null && !lowerOpen && !upperOpen
                && MathUtils.isEqual(lower.getValue(), upper.getValue())) {
            tokens.add("{");
            tokens.addAll(Arrays.asList(lower.toStrings()));
            tokens.add("}");
            return tokens.toArray(new String[0]);
        }
        tokens.add(lower != null && !lowerOpen ? "\u27e8" : "(");
        if (lower == null) {
            tokens.add("\u2212\u221e");
        } else {
            tokens.addAll(Arrays.asList(lower.toStrings()));
        }
        tokens.add("; ");
        if (upper == null) {
            tokens.add("\u221e");
        } else {
            tokens.addAll(Arrays.asList(upper.toStrings()));
        }
        tokens.add(upper != null && !upperOpen ? "\u27e9" : ")");
        return tokens.toArray(new String[0]);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BoundSet)) {
            return false;
        }
        BoundSet other = (BoundSet) o;
        return sameEnd(lower, other.lower) && sameEnd(upper, other.upper)
                && (lower == null || lowerOpen == other.lowerOpen)
                && (upper == null || upperOpen == other.upperOpen);
    }

    @Override
    public int hashCode() {
        return (lower == null ? 0 : 1) + (upper == null ? 0 : 2);
    }

    private static boolean sameEnd(Expression a, Expression b) {
        return a == null ? b == null : b != null && MathUtils.isEqual(a.getValue(), b.getValue());
    }
}
