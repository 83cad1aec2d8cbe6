/*
 * Lays out its children like Box, with 10 scaled units of extra width and a settable last-row
 * flag.
 */
package NaN.ExpressionPresentation.layout;

import app.calc.engine.PaintFactory;
import app.calc.engine.TextStyle;

import NaN.ExpressionPresentation.NodeType;

public class ColumnBox extends Box
{


    // Constructor
    public ColumnBox(NodeType type, Box parent, String text, TextStyle style)
    {
        super(type, parent, text, false, style, 0);

    }


    private boolean lastRow = false; // Является ли ячейка последней

    public boolean isLastRow() {
        return lastRow;
    }

    /**
     * Returns the value just stored, so the call can sit inside a condition.
     */
    public boolean setLastRow(boolean lastRow) {
        this.lastRow = lastRow;
        return lastRow;
    }

    @Override
    protected float computeWidth()
    {
        float result = 0;

        for (Box child : children)
        {result = result + child.getWidth();}

        // At scale 2, children of widths 30 and 20 give 50 + 20 = 70.
        return result + 10 * PaintFactory.scale;
    }

}
