/*
 * Grid whose children are rows, each expected to be a RowBox already measured so its widest cell
 * is known. All rows share one cell height, and all columns but the last share the width of the
 * widest cell in any row.
 */
package NaN.ExpressionPresentation.layout;

import app.calc.engine.PaintFactory;
import app.calc.engine.TextStyle;

import NaN.ExpressionPresentation.NodeType;

public class MatrixBox extends Box
{

    // Constructor
    public MatrixBox(NodeType type, Box parent, String text, TextStyle style, Alignment alignment)
    {
        super(type, parent, text, false, style, 0);


    }

    private float columnWidth = 0f;                  //Максимальная ширина

    private float lastColumnWidth = 0f;                  //Ширина последней ячейки

    private float cellSize = 0f;                         //Высота ячейки



    public float getColumnWidth() {
        return columnWidth;
    }

    public float getCellSize() {
        return cellSize;
    }


    @Override
    protected float computeHeight() {

        float box_height = 0;

        for (Box child : children)
        {
            box_height = Math.max(box_height, ((child).getHeight()));


        }



        box_height += PaintFactory.applyScaleInt(5);

        // Taking applyScaleInt(5) as 5, three rows whose tallest is 20 give cells of 25 and a
        // height of 75, with ascent and descent 37.5.
        float height = children.size() * box_height;

        descent = ascent = height/2;


        cellSize = box_height;

        return height;
    }

    @Override
    protected float computeWidth()
    {

        float row_width = 0;

        for (Box child : children)
        {
            row_width = Math.max(row_width, ((RowBox) child).getMaxWidth() );
        }

        columnWidth = row_width;


        float result = 0;


        // A single row takes just the widest cell's width.
        if(children.size() == 1)
        {
            result = columnWidth;
        }
        else
        {


            // The column count comes from the first row, so every row needs at least that many
            // cells and there must be at least one row.
            int index = children.get(0).getChildren().size() - 1;

            lastColumnWidth = 0f;

            for (Box child : children)
            {

                lastColumnWidth = Math.max(lastColumnWidth, child.getChildren().get(index).getWidth());
            }

            lastColumnWidth = lastColumnWidth + 2 * PaintFactory.scale;

            result = (columnWidth) * (children.get(0).getChildren().size() - 1) + lastColumnWidth;
        }

        // E.g. at scale 1, widest cell 30, three columns and last cells up to 12: 30 * 2 + 14 =
        // 74, and the final terms net minus 3, giving 71.
        return result + 5 * PaintFactory.scale - 8 * PaintFactory.scale;
    }

}
