package app.calc.engine.formula;

/**
 * A numeric range with the value it was made for: the value entered for a parameter and the
 * bounds it must respect. Validators narrow the bounds where the value breaks a rule, then report
 * them (CalcBase.checkRange). A bound of -Double.MAX_VALUE or Double.MAX_VALUE means unbounded,
 * which is how a new range starts. Each end is exclusive (the value must differ from the bound,
 * "must be greater than") or not ("cannot be less than").
 */
public class Cosine {

    private final double value;
    private double lower = -Double.MAX_VALUE;
    private double upper = Double.MAX_VALUE;
    private boolean lowerExclusive;
    private boolean upperExclusive;

    public Cosine(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    public double getNumber() {
        return getValue();
    }

    public double value() {
        return getValue();
    }

    public double getReferenceValue() {
        return getValue();
    }

    public double getLower() {
        return lower;
    }

    public double getLowerBound() {
        return getLower();
    }

    public double getMin() {
        return getLower();
    }

    public double getMinimum() {
        return getLower();
    }

    public void setLower(double lower) {
        this.lower = lower;
    }

    public void setLowerBound(double lower) {
        setLower(lower);
    }

    public void setMin(double lower) {
        setLower(lower);
    }

    public void setMinimum(double lower) {
        setLower(lower);
    }

    public double getUpper() {
        return upper;
    }

    public double getUpperBound() {
        return getUpper();
    }

    public double getMax() {
        return getUpper();
    }

    public void setUpper(double upper) {
        this.upper = upper;
    }

    public void setUpperBound(double upper) {
        setUpper(upper);
    }

    public void setMax(double upper) {
        setUpper(upper);
    }

    public void setMaximum(double upper) {
        setUpper(upper);
    }

    /**
     * Whether the lower bound itself is ruled out (the value must be greater than it).
     */
    public boolean isMinExclusive() {
        return lowerExclusive;
    }

    /**
     * Rules the lower bound itself out (true) or lets the value equal it (false): RectangleFigure
     * sets min 0 with setMinExclusive(true) for a side that must be greater than 0, and passes
     * isMinExclusive() on as checkRange's minValueEx.
     */
    public void setMinExclusive(boolean exclusive) {
        this.lowerExclusive = exclusive;
    }

    public void setLowerExclusive(boolean exclusive) {
        setMinExclusive(exclusive);
    }

    /**
     * Whether the upper bound itself is ruled out (the value must be less than it).
     */
    public boolean isMaxExclusive() {
        return upperExclusive;
    }

    /**
     * Rules the upper bound itself out (true) or lets the value equal it (false), as for the lower
     * bound (RectangleFigure: a side of at least the diagonal gets max = diagonal with
     * setMaxExclusive(true), "must be less than").
     */
    public void setMaxExclusive(boolean exclusive) {
        this.upperExclusive = exclusive;
    }

    public void setUpperExclusive(boolean exclusive) {
        setMaxExclusive(exclusive);
    }
}
