package app.triangle3;

/**
 * TriangleBase under the name the rhombus model extends.
 */
public abstract class Figure extends TriangleBase {

    /**
     * CalcBase.notifyChanged under the name the rhombus uses.
     */
    protected void onPropertyChanged(int origin, Object newValue, Object oldValue) {
        notifyChanged(origin, newValue, oldValue);
    }
}
