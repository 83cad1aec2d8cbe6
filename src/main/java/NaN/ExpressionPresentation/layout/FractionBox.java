/*
 * Stacks its first child over its second: width is the wider of them, and the narrower one gets an
 * offset that centers it, while height sums the children plus a small gap.
 */
package NaN.ExpressionPresentation.layout;

import app.calc.engine.PaintFactory;
import app.calc.engine.TextStyle;

import NaN.ExpressionPresentation.NodeType;

public class FractionBox extends Box
{
    // Constructor
    public FractionBox(NodeType type, Box parent, String text, boolean bold, TextStyle style, int textShrink)
    {
        super(type, parent, text, bold, style, textShrink);
    }


    @Override
    protected float computeHeight()
    {
        float height = 0f;

        for (Box child : children)
        {
            // The first child, met while height is still 0, sets ascent, and later ones set
            // descent, each padded by 2 scaled units; taking applyScaleInt(2) as 2, heights 20 and
            // 16 give ascent 22, descent 18, then ascent 24 and a returned height of 38.
            if(height == 0f)
                ascent = Math.max(ascent, child.getHeight() + PaintFactory.applyScaleInt(2));
            else
                descent = Math.max(descent, child.getHeight() + PaintFactory.applyScaleInt(2));

            height += child.getHeight();
        }

        if(ascent == 0f)
            ascent = descent = height/2;

        ascent = ascent + PaintFactory.applyScaleInt(2);

        return height + PaintFactory.applyScaleInt(2);
    }

    @Override
    protected float computeWidth()
    {
        float max = 0;
        float parent = 0;


        for (Box child : children)
        {
            max = Math.max(max, child.getWidth());

            // The first child's width is the reference: a wider later child shifts the first by
            // half the difference, a narrower one is shifted itself, e.g. widths 30 then 50 give
            // the first an offset of 10.
            if(parent != 0)
            {
                if(parent < child.getWidth())
                {
                    child.getParent().getChildren().get(0).setOffset((child.getWidth() - parent)/2);
                }
                else
                {
                    child.setOffset((parent - child.getWidth())/2);
                }
            }
            else
            {
                parent = child.getWidth();
            }

        }


        return max;
    }

}
