/*
 * Its width is its children's sum, and its height is the tallest child's plus half again plus 5
 * scaled units, split evenly into ascent and descent.
 */
package NaN.ExpressionPresentation.layout;

import app.calc.engine.PaintFactory;
import app.calc.engine.TextStyle;

import NaN.ExpressionPresentation.NodeType;

public class PowBox extends Box
{

    public PowBox(NodeType type, Box parent, String text, TextStyle style, int textShrink)
    {
        super(type, parent, text, false, style, textShrink);


    }


    @Override
    protected float computeHeight() {

        float box_height = 0;

        for (Box child : children)
        {
            box_height = Math.max(box_height, ((child).getHeight()));


        }



        // At scale 1 a tallest child of 20 gives 20 + 10 + 5 = 35.
        box_height = box_height + (box_height/2 + 5 * PaintFactory.scale);

        descent = ascent = box_height/2;

        return box_height;

    }
}
