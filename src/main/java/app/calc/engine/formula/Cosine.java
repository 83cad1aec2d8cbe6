package app.calc.engine.formula;

/**
 * A numeric range with the value it was made for: the value entered for a parameter and the
 * bounds it must respect. Validators narrow the bounds where the value breaks a rule, then report
 * them (CalcBase.checkRange). A bound of -Double.MAX_VALUE or Double.MAX_VALUE means unbounded,
 * which is how a new range starts; each end is inclusive (the bound belongs to the range) or
 * exclusive.
 */
public class Cosine {

    private final double value;
    private double lower = -Double.MAX_VALUE;
    private double upper = Double.MAX_VALUE;
    private boolean lowerInclusive;
    private boolean upperInclusive;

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

    public boolean isLowerInclusive() {
        return lowerInclusive;
    }

    public boolean isMinInclusive() {
        return isLowerInclusive();
    }

    public boolean isMinExclusive() {
        return !isLowerInclusive();
    }

    public void setLowerInclusive(boolean inclusive) {
        this.lowerInclusive = inclusive;
    }

    public void setMinInclusive(boolean inclusive) {
        setLowerInclusive(inclusive);
    }

    public void setMinimumIncluded(boolean inclusive) {
        setLowerInclusive(inclusive);
    }

    public void setMinExclusive(boolean exclusive) {
        setLowerInclusive(!exclusive);
    }

    public boolean isUpperInclusive() {
        return upperInclusive;
    }

    public boolean isMaxInclusive() {
        return isUpperInclusive();
    }

    public boolean isMaxExclusive() {
        return !isUpperInclusive();
    }

    public void setUpperInclusive(boolean inclusive) {
        this.upperInclusive = inclusive;
    }

    public void setMaxInclusive(boolean inclusive) {
        setUpperInclusive(inclusive);
    }

    public void setMaximumIncluded(boolean inclusive) {
        setUpperInclusive(inclusive);
    }

    public void setMaxExclusive(boolean exclusive) {
        setUpperInclusive(!exclusive);
    }
}
