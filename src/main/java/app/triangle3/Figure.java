/*
 * Adapts TriangleBase to the property vocabulary of the rhombus model: each base hook it overrides
 * (getItem, computeResult, setResult, computeValue, recalculate) forwards to an abstract property
 * method that the subclass implements, and the protected helpers forward the other way to base
 * calls. The pairs getName/getDescription, getFormulaSections/getAdditionalBlocks and
 * resetDerived/resetState read the base once and then route the override through the new name, so
 * a subclass overriding the new name changes what base callers get.
 */
package app.triangle3;

import app.calc.engine.ValidationResult;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.Section;

import java.util.ArrayList;

/**
 * TriangleBase under the name the rhombus model extends, with the names that model gives the
 * base's members: a property is a slot, a derivation is a calculation.
 */
public abstract class Figure extends TriangleBase {

    /**
     * The given slots (activeIds) and the derived ones (pendingIds): the same lists.
     */
    protected final ArrayList<Integer> givenProperties = activeIds;
    /**
     * Initialised from the inherited fields when the object is built, so they stay bound to the
     * list objects the base holds at that point; if the base later assigned a new list, these
     * fields would not follow.
     */
    protected final ArrayList<Integer> derivedProperties = pendingIds;

    public abstract Expression getProperty(int index);

    public abstract ValidationResult setPropertyValue(int index, Expression expression);

    public abstract void assignProperty(int index, Expression expression);

    protected abstract ValidationResult checkPropertyValue(int index, Expression expression);

    protected abstract void solve();

    @Override
    public Expression getItem(int pos) {
        return getProperty(pos);
    }

    @Override
    public ValidationResult computeResult(int pos, Expression item) {
        return setPropertyValue(pos, item);
    }

    @Override
    public void setResult(int pos, Expression item) {
        assignProperty(pos, item);
    }

    @Override
    protected ValidationResult computeValue(int pos, Expression item) {
        return checkPropertyValue(pos, item);
    }

    @Override
    protected void recalculate() {
        solve();
    }

    public String getName() {
        // Calls super directly, because going through this.getDescription would come back here.
        return super.getDescription();
    }

    @Override
    public String getDescription() {
        return getName();
    }

    public ArrayList<Section> getFormulaSections() {
        return super.getAdditionalBlocks();
    }

    @Override
    public ArrayList<Section> getAdditionalBlocks() {
        return getFormulaSections();
    }

    public void resetDerived() {
        // Uses super, not this, so the resetState override is not re-entered.
        super.resetState();
    }

    @Override
    public void resetState() {
        resetDerived();
    }

    protected void resetProperty(int pos) {
        resetDependents(pos);
    }

    protected void onPropertyChanged(int origin, Object newValue, Object oldValue) {
        notifyChanged(origin, newValue, oldValue);
    }

    protected void markDerived(int pos) {
        addPending(pos);
    }

    protected Section getSection(int pos) {
        return getCalculations(pos);
    }

    protected void beginDerivation(int pos) {
        beginCalc(pos);
    }

    protected void endDerivation(int pos) {
        endCalc(pos);
    }

    protected void setDependencies(int pos, int[] sources) {
        prepareCalc(pos, sources);
    }

    protected void setRange(ValidationResult result, double min, boolean minExclusive, double max, boolean maxExclusive) {
        checkRange(result, min, minExclusive, max, maxExclusive);
    }

    protected void beforeSolve() {
        calculateAll();
    }
}
