/*
 * Lays its cells side by side and records the widest cell, which MatrixBox reads as the shared
 * column width.
 */
package NaN.ExpressionPresentation.layout;

import app.calc.engine.PaintFactory;
import app.calc.engine.TextStyle;

import NaN.ExpressionPresentation.NodeType;

public class RowBox extends Box
{
    private float maxWidth = 0f;

    public float getMaxWidth()
    {
        return maxWidth;
    }

    // Constructor
    public RowBox(NodeType type, Box parent, String text, TextStyle style, int textShrink)
    {
        super(type,parent,text,false, style, textShrink);
    }

    protected float computeHeight()
    {
        float height = 0;

        for (Box child : children)
        {
            height = Math.max(height, child.getHeight());
        }

        height = height+0;

        // Ascent and descent split the tallest cell's height before the extra scaled unit, e.g.
        // tallest 20 at scale 1 gives 10 and 10 and returns 21.
        descent = ascent = height / 2;

        return height + PaintFactory.scale * 1;

    }

    @Override
    protected float computeWidth()
    {
        float result = 0;

        for (Box child : children)
        {
            // maxWidth only ever grows here, so it keeps the largest width seen in any earlier
            // call.
            maxWidth = Math.max(maxWidth,child.getWidth());

            result = result + child.getWidth();
        }

        return result;
    }
}
