/*
 * Measures like Box, adding 5 scaled units of height and 30 of width, and always draws with the
 * primary text paint; the label is only stored and read back.
 */
package NaN.ExpressionPresentation.layout;

import app.calc.engine.PaintFactory;
import app.calc.engine.TextStyle;

import NaN.ExpressionPresentation.NodeType;

public class HLineBox extends Box
{
    // Constructor
    public HLineBox(NodeType type, Box parent, String text, boolean bold, TextStyle style, int textShrink)
    {
        super(type, parent, text, bold, style, textShrink);

        // Replaces the paint Box chose, so the bold flag does not change this box's paint.
        paint = PaintFactory.createPrimaryTextPaint(style);
    }


    protected String label = null;          // Подпись


    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }


    @Override
    protected float computeHeight() {
        return super.computeHeight() + 5*PaintFactory.scale;
    }

    @Override
    protected float computeWidth()
    {

        return super.computeWidth() + 30 * PaintFactory.scale;
    }
}
