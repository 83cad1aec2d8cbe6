/*
 * Lays out expression tokens through an ExpressionLayout and paints the resulting box tree onto a
 * canvas, drawing shapes such as root signs, fraction bars, matrix sides, braces and the cursor by
 * node type. setTokens must run before draw: it records cursor visibility, lays the tokens out,
 * re-lays them while they are wider than the given width, and then adjusts the host view's bottom
 * padding, minimum height and redraw. The host view passed in is shared state, because this class
 * changes its padding and size directly.
 */
package NaN.ExpressionPresentation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import NaN.ExpressionPresentation.layout.Box;
import NaN.ExpressionPresentation.layout.ColumnBox;
import NaN.ExpressionPresentation.layout.HLineBox;

import app.calc.engine.DarkModeChecker;
import app.calc.engine.PaintFactory;
import app.calc.engine.TextStyle;
import app.calc.engine.ThemeColors;
import app.calc.engine.formula.Symbols;

import java.util.List;

public class ExpressionRenderer {
    private Paint textPaint;
    private Paint linePaint;
    private ExpressionLayout layout;
    private Paint cursorFillPaint;
    private final Paint cursorStrokePaint;
    int height;
    private Boolean cursorVisible;
    /**
     * Horizontal gap, in scaled pixels, between a column box and the divider line drawn to its
     * left.
     */
    private int colOffsetX = PaintFactory.applyScaleInt(5);
    /**
     * Extra scaled length added to the bottom of each column divider.
     */
    private int colOffsetY = PaintFactory.applyScaleInt(2);
    private String[] tokens;
    private View view;
    /**
     * Bottom padding this class last added to the view, kept so the next setTokens can remove it
     * before adding the new amount.
     */
    private int extraPaddingBottom;

    public ExpressionRenderer(Context context, View parent) {
        view = parent;

        linePaint = PaintFactory.createThinStrokePaint();

        cursorFillPaint = PaintFactory.createWhitePaint();
        if (DarkModeChecker.isDarkMode())
            cursorFillPaint.setColor(ThemeColors.getDarkThemeColor());
        cursorStrokePaint = PaintFactory.createGreyDashedPaint();

        layout = new ExpressionLayout(context, textPaint);
    }

    /**
     * Walks the boxes depth first, so each box paints its own shape before its children. The same
     * left offset is passed down, which keeps the coordinates of the whole tree in one space.
     */
    private void drawNodes(Canvas canvas, int left, List<Box> boxes) {
        for (Box box : boxes) {
            NodeType type = box.getType();

            switch (type) {
                case Sqrt:
                    canvas.drawLine(left + box.getOrigin().x + PaintFactory.scale * 15, box.getOrigin().y + PaintFactory.scale * 2, left + box.getEnd().x - PaintFactory.scale * 3, box.getOrigin().y + PaintFactory.scale * 2, linePaint);      // The bar

                    canvas.drawLine(left + box.getEnd().x - PaintFactory.scale * 3, box.getOrigin().y + PaintFactory.scale * 2, left + box.getEnd().x - PaintFactory.scale * 3, box.getOrigin().y + PaintFactory.scale * 7, linePaint);      // The last upright of the sqrt sign, next to the power

                    canvas.drawLine(left + box.getOrigin().x + PaintFactory.scale * 15, box.getOrigin().y + PaintFactory.scale * 2, left + box.getOrigin().x + PaintFactory.scale * 8, box.getOrigin().y + box.getHeight() - 5, linePaint);// The first vertical line on the sqrt sign

                    canvas.drawLine(left + box.getOrigin().x + PaintFactory.scale * 5, box.getOrigin().y + box.getHeight() / 2f, left + box.getOrigin().x + PaintFactory.scale * 8, box.getOrigin().y + box.getHeight() - 5, linePaint); // The second vertical line on the sqrt sign

                    // A single-digit index from 3 to 9 is tucked into the hook of the root sign,
                    // for example "3" at origin.x + 5·scale. An index of "2" is not drawn at all,
                    // and any other string, such as "10", is drawn one scaled pixel left of the
                    // origin.
                    if (box.getMathVariant().length() == 1 && "3456789".contains(box.getMathVariant())) {
                        canvas.drawText(box.getMathVariant(), left + box.getOrigin().x + PaintFactory.scale * 5, box.getOrigin().y + box.getHeight() / 2f - 3, box.getPaint());
                    } else {
                        if (!box.getMathVariant().equals("2")) {
                            canvas.drawText(box.getMathVariant(), left + box.getOrigin().x - PaintFactory.scale * 1, box.getOrigin().y + box.getHeight() / 2f - 3, box.getPaint());
                        }
                    }


                    break;
                case Matrix:
                    canvas.drawLine(left + box.getOrigin().x, box.getOrigin().y, left + box.getOrigin().x, box.getOrigin().y + box.getHeight(), linePaint);
                    canvas.drawLine(left + box.getEnd().x, box.getOrigin().y, left + box.getEnd().x, box.getOrigin().y + box.getHeight(), linePaint);
                    break;
                case Fraction:
                    // The bar sits two thirds of the text size below the box's y, so a text size
                    // of 30 puts it 20 pixels down.
                    canvas.drawLine(left + box.getOrigin().x, box.getOrigin().y + (box.getPaint().getTextSize() / 3f) * 2, left + box.getEnd().x, box.getEnd().y + (box.getPaint().getTextSize() / 3f) * 2, linePaint);
                    break;
                case HLine:
                    canvas.drawLine(left + box.getOrigin().x, box.getOrigin().y, left + box.getEnd().x, box.getEnd().y, linePaint);
                    HLineBox hLineBox = (HLineBox) box;
                    if (hLineBox.getLabel() != null) {
                        canvas.drawText(hLineBox.getLabel(), left + box.getOrigin().x, box.getOrigin().y - 5 * PaintFactory.scale, box.getPaint());
                    }
                    break;
                case Col:
                    ColumnBox colBox = (ColumnBox) box;
                    // Only the last-row column box draws the divider, so one line covers the
                    // column instead of one per row.
                    if (colBox.isLastRow()) {
                        canvas.drawLine(left + box.getOrigin().x - colOffsetX, box.getOrigin().y, left + box.getOrigin().x - colOffsetX, colOffsetY + box.getOrigin().y + box.getHeight(), linePaint);
                    }
                    break;
                case CurrentPos:
                    if (cursorVisible) {
                        // The rectangle runs from 3 scaled pixels below the box's top (origin.y −
                        // height) to 4 below its baseline. The fill is drawn first and the dashed
                        // stroke after it so the outline stays on top, and the text comes last so
                        // it is not covered.
                        RectF rf = new RectF(left + box.getOrigin().x + PaintFactory.applyScaleInt(1), box.getOrigin().y - box.getHeight() + PaintFactory.applyScaleInt(3), left + box.getEnd().x, box.getOrigin().y + PaintFactory.applyScaleInt(4));

                        canvas.drawRect(rf, cursorFillPaint);

                        canvas.drawRect(rf, cursorStrokePaint);

                        canvas.drawText(box.getText(), left + box.getOrigin().x + PaintFactory.applyScaleInt(1), box.getOrigin().y - PaintFactory.applyScaleInt(1), box.getPaint());
                    }
                    break;
                case Default:
                    // Operator text is nudged one scaled pixel right. Because left itself is
                    // changed, the shift also applies to the boxes drawn after it in this loop and
                    // to its children.
                    if (("+-*"+ Symbols.operators).contains(box.getText())) {
                        left += PaintFactory.applyScaleInt(1);
                    }
                    canvas.drawText(box.getText(), left + box.getOrigin().x, box.getOrigin().y, box.getPaint());
                    break;
                case Equations:
                    // The two vertical strokes leave a 4·scale gap around the middle, and the two
                    // diagonals close that gap with a point 2·scale to the left, which makes a
                    // left brace.
                    canvas.drawLine(left + box.getOrigin().x, box.getOrigin().y, left + box.getOrigin().x, box.getOrigin().y + box.getHeight() / 2f - 2*PaintFactory.scale, linePaint);
                    canvas.drawLine(left + box.getOrigin().x, box.getOrigin().y + box.getHeight() / 2f + 2*PaintFactory.scale, left + box.getOrigin().x, box.getOrigin().y + box.getHeight(), linePaint);

                    canvas.drawLine(left + box.getOrigin().x, box.getOrigin().y + box.getHeight() / 2f - 2*PaintFactory.scale, left + box.getOrigin().x - 2*PaintFactory.scale, box.getOrigin().y + box.getHeight() / 2f, linePaint);
                    canvas.drawLine(left + box.getOrigin().x - 2*PaintFactory.scale, box.getOrigin().y + box.getHeight() / 2f, left + box.getOrigin().x, box.getOrigin().y + box.getHeight() / 2f + 2*PaintFactory.scale, linePaint);

                    break;
                default:
                    break;
            }

            drawNodes(canvas, left, box.getChildren());
        }
    }

    public void draw(Canvas canvas) {

        drawNodes(canvas, 0, layout.getNodes());
    }


    public float getContentHeight() {
        return layout != null ? layout.getHeight() : 0;
    }

    public float getContentWidth() {
        return layout != null ? layout.getWidth() : 0;
    }

    public ExpressionLayout getLayout() {
        return layout;
    }

    /**
     * Height computed by the last setTokens call, or 0 before the first one.
     */
    public int getHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        // Passes the given width and height to the layout's selectAt.
        layout.selectAt(width, height);
    }

    public void setTokens(String[] token, int layoutWidth, TextStyle style, Boolean cursorVisible) {
        this.setTokens(token, layoutWidth, style, cursorVisible, null);
    }

    public void setTokens(String[] token, int layoutWidth, TextStyle style, Boolean cursorVisible, ExpressionSource expressionInput) {
        this.cursorVisible = cursorVisible;
        tokens = token;

        // The cursor flag is set on the layout before laying out, so the first pass already
        // includes or leaves out the cursor.
        layout.setCursorEnabled(cursorVisible);
        if (expressionInput != null) {
            layout.layout(expressionInput, style);
        } else {
            layout.layoutStrings(tokens, style);
        }

        // Re-layout in steps while the content is wider than the available width
        int maxIterations = style == TextStyle.Big ? 12 : 8;
        // Each pass re-lays the content from the next start value. It stops as soon as the width
        // fits, or after 12 passes for Big text and 8 for other styles, so content that still
        // doesn't fit is left at its last layout. Content that fits first time skips the loop.
        int start = 0;
        while (start < maxIterations && layout.getWidth() > layoutWidth) {
            if (expressionInput != null) {
                layout.layoutExpression(expressionInput, style, start);
            } else {
                layout.layoutStringsAt(tokens, style, start);
            }
            start++;
        }
        int extra = layout.isMultiLine() ? PaintFactory.applyScaleInt(5) : 0;
        // Removes the previously added padding before adding the new amount, so repeated calls
        // don't pile up. For example, going from multi-line to single-line takes away the old 5
        // scaled pixels and adds 0.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()-extraPaddingBottom+extra);
        extraPaddingBottom = extra;
        // The minimum height is the content height plus the bottom padding plus 5 pixels of
        // margin.
        int totalHeight = (int) layout.getHeight() + view.getPaddingBottom() + 5;
        height = totalHeight;
        view.setMinimumHeight(totalHeight);

        if (layout.isCursorShown()) {
            // Restores the cursor paint to full opacity whenever the layout shows a cursor after
            // this pass.
            layout.getCursorPaint().setAlpha(255);
        }
        view.invalidate();
        // invalidate repaints with the new layout, and forceLayout makes the next layout pass pick
        // up the changed padding and minimum height.
        view.forceLayout();
    }

}
