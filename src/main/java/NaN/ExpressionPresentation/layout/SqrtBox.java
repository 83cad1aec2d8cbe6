/*
 * Measures like Box with extra room: 20 scaled units of width and 5 of height, and when the
 * children give an ascent, ascent and descent each grow by 2 scaled units; it always draws with
 * the accent paint.
 */
package NaN.ExpressionPresentation.layout;

import app.calc.engine.PaintFactory;
import app.calc.engine.TextStyle;

import NaN.ExpressionPresentation.NodeType;

public class SqrtBox extends Box {

    // Constructor
    public SqrtBox(NodeType type, Box parent, String text, TextStyle style, int textShrink)
    {
        super(type, parent, text, false, style, textShrink);

        setPaint(PaintFactory.createAccentPaint(style));

    }

    @Override
    protected float computeHeight()
    {
        float height = super.computeHeight();

        if(ascent!=0)
        {
            ascent += 2 * PaintFactory.scale;
            descent +=  2 * PaintFactory.scale;
        }

        return height + 5 * PaintFactory.scale;
    }

    @Override
    protected float computeWidth()
    {
        return super.computeWidth() + (20 * PaintFactory.scale);
    }

}
