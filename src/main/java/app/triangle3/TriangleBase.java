package app.triangle3;

import app.calc.engine.CalcBase;
import app.calc.engine.formula.Expression;

/**
 * Model of a geometry figure: CalcBase's slots and solution sections, plus the area and perimeter
 * every figure has and the figure's ShapeType. Its diagram is built with it (DiagramConfig).
 * TriangleSolver, RectangleFigure and Rhombus (through Figure) extend it.
 */
public abstract class TriangleBase extends CalcBase implements DiagramConfig {

    protected Expression area;
    protected Expression perimeter;

    public abstract ShapeType getShapeType();

    public Expression getArea() {
        return area;
    }

    public Expression getPerimeter() {
        return perimeter;
    }

    /**
     * Only stores the value. Figures override it to tell listeners, under their own slot index.
     */
    public void setArea(Expression area) {
        this.area = area;
    }

    /**
     * Only stores the value. Figures override it to tell listeners, under their own slot index.
     */
    public void setPerimeter(Expression perimeter) {
        this.perimeter = perimeter;
    }

    /**
     * Called before a new value for pos is checked. The derived values were worked out from the
     * old inputs, so they are dropped (resetState clears the pending ids' values) and the new
     * value is checked against the given values only; recalculating derives them again.
     */
    protected void resetDependents(int pos) {
        resetState();
    }

    /**
     * True when the figure is solved by the rules of a special triangle; no figure here is.
     */
    public boolean isSpecialTriangle() {
        return false;
    }

    /**
     * The figure's title, as the catalogue shows it.
     */
    @Override
    public String getDescription() {
        return TriangleFactory.title(getShapeType());
    }
}
