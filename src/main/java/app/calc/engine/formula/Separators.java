package app.calc.engine.formula;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A solution set of an equation or inequality in one unknown: a union of intervals (BoundSet)
 * plus single points (Expression). A new Separators is the empty set; allReals() holds one
 * unbounded interval. The set is written in school notation, e.g. x ∈ (−∞; 2) ∪ {5}.
 */
public class Separators {

    /** Joins cases "a = 1 ∨ a = 2" (any of the values). */
    public static final String LABEL_EQUAL = " \u2228 ";
    /** Joins cases "a ≠ 1 ∧ a ≠ 2" (none of the values). */
    public static final String LABEL_NOT_EQUAL = " \u2227 ";
    /** "and" between two conditions; the text before it already ends in a space. */
    public static final String conjunction = "\u2227 ";
    /** "x ∈ set". */
    public static final String elementOf = " \u2208 ";

    private static final String EMPTY_SET = "\u2205";
    private static final String REALS = "\u211d";
    private static final String UNION = " \u222a ";

    private final ArrayList<BoundSet> bounds = new ArrayList<>();
    private final ArrayList<Expression> items = new ArrayList<>();

    public Separators() {
    }

    public static Separators allReals() {
        Separators set = new Separators();
        set.bounds.add(new BoundSet());
        return set;
    }

    public static Separators empty() {
        return new Separators();
    }

    /**
     * The open interval (lower; upper), e.g. the triangle inequality's range of a side.
     */
    public static Separators combine(Expression lower, Expression upper) {
        BoundSet interval = new BoundSet();
        interval.setLower(lower);
        interval.setUpper(upper);
        Separators set = new Separators();
        set.bounds.add(interval);
        return set;
    }

    /** The intervals of the set (the live list). */
    public List<BoundSet> getBounds() {
        return bounds;
    }

    public List<BoundSet> getBoundSets() {
        return getBounds();
    }

    /** The single points of the set (the live list). */
    public List<Expression> getExpressions() {
        return items;
    }

    public List<Expression> getItems() {
        return getExpressions();
    }

    /** The single points of the set, e.g. the roots of an equation (the live list). */
    public ArrayList<Expression> getElements() {
        return items;
    }

    /** Whether the set has single points. */
    public boolean hasElements() {
        return !items.isEmpty();
    }

    /**
     * Whether the value of e lies in one of the intervals or equals one of the points.
     */
    public boolean contains(Expression e) {
        return contains(e.getValue());
    }

    private boolean contains(double value) {
        for (BoundSet interval : bounds) {
            if (interval.contains(value)) {
                return true;
            }
        }
        for (Expression point : items) {
            if (MathUtils.isEqual(point.getValue(), value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The numbers in both sets, as a new set: the common parts of each pair of intervals, and the
     * points of either set that the other contains. For example (−∞; 3⟩ ∩ (1; 5) = (1; 3⟩.
     */
    public Separators intersect(Separators other) {
        Separators result = new Separators();
        for (BoundSet mine : bounds) {
            for (BoundSet theirs : other.bounds) {
                BoundSet common = mine.intersect(theirs);
                if (!common.isEmpty()) {
                    result.bounds.add(common);
                }
            }
        }
        for (Expression point : items) {
            if (other.contains(point.getValue())) {
                result.items.add(point);
            }
        }
        for (Expression point : other.items) {
            if (contains(point.getValue()) && !result.contains(point.getValue())) {
                result.items.add(point);
            }
        }
        return result;
    }

    /**
     * True when the set is given wholly by its listed points (no interval), so getExpressions()
     * enumerates it.
     */
    public boolean isAll() {
        return bounds.isEmpty();
    }

    /** Every real number belongs to the set. */
    public boolean isAllReals() {
        for (BoundSet interval : bounds) {
            if (interval.isUnbounded()) {
                return true;
            }
        }
        return false;
    }

    public boolean isAllNumbers() {
        return isAllReals();
    }

    /** No number belongs to the set. */
    public boolean isEmpty() {
        for (BoundSet interval : bounds) {
            if (!interval.isEmpty()) {
                return false;
            }
        }
        return items.isEmpty();
    }

    public boolean isEmptySet() {
        return isEmpty();
    }

    /**
     * The line "variable ∈ set", e.g. x ∈ ⟨2; ∞).
     */
    public String[] format(String[] variable) {
        ArrayList<String> tokens = new ArrayList<>(Arrays.asList(variable));
        tokens.add(elementOf);
        tokens.addAll(Arrays.asList(toText()));
        return tokens.toArray(new String[0]);
    }

    public String[] toStrings(String[] variable) {
        return format(variable);
    }

    /**
     * The set alone: ℝ, ∅, or its intervals and then its points joined with ∪.
     */
    public String[] toText() {
        if (isAllReals()) {
            return new String[] {REALS};
        }
        if (isEmpty()) {
            return new String[] {EMPTY_SET};
        }
        ArrayList<String> tokens = new ArrayList<>();
        for (BoundSet interval : bounds) {
            if (!interval.isEmpty()) {
                if (!tokens.isEmpty()) {
                    tokens.add(UNION);
                }
                tokens.addAll(Arrays.asList(interval.toStrings()));
            }
        }
        if (!items.isEmpty()) {
            if (!tokens.isEmpty()) {
                tokens.add(UNION);
            }
            tokens.add("{");
            for (int i = 0; i < items.size(); i++) {
                if (i > 0) {
                    tokens.add("; ");
                }
                tokens.addAll(Arrays.asList(items.get(i).toStrings()));
            }
            tokens.add("}");
        }
        return tokens.toArray(new String[0]);
    }

    /**
     * The same intervals (ends compared by value) and the same points, in the same order.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Separators)) {
            return false;
        }
        Separators other = (Separators) o;
        if (!bounds.equals(other.bounds) || items.size() != other.items.size()) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            if (!MathUtils.isEqual(items.get(i).getValue(), other.items.get(i).getValue())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return bounds.hashCode() * 31 + items.size();
    }
}
