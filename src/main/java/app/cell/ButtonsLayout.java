package app.cell;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Grid of menu tiles: children fill equal-width columns row by row; a row is as high as its
 * highest tile, rows are separated by the vertical padding.
 */
public class ButtonsLayout extends ViewGroup {
    private int columnCount = 1;
    private int verticalPadding;

    public ButtonsLayout(Context context) {
        super(context);
    }

    public void setColumnCount(int columns) {
        columnCount = Math.max(1, columns);
        requestLayout();
    }

    public void setVerticalPadding(int padding) {
        verticalPadding = padding;
        requestLayout();
    }

    private int columnWidth(int width) {
        return (width - getPaddingLeft() - getPaddingRight()) / columnCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellSpec = MeasureSpec.makeMeasureSpec(Math.max(0, columnWidth(width)), MeasureSpec.EXACTLY);
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        int column = 0;
        int rows = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            child.measure(cellSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (++column == columnCount) {
                height += rowHeight;
                rows++;
                rowHeight = 0;
                column = 0;
            }
        }
        if (column > 0) {
            height += rowHeight;
            rows++;
        }
        if (rows > 1)
            height += (rows - 1) * verticalPadding;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = columnWidth(r - l);
        int top = getPaddingTop();
        int rowHeight = 0;
        int column = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            int left = getPaddingLeft() + column * cell;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (++column == columnCount) {
                top += rowHeight + verticalPadding;
                rowHeight = 0;
                column = 0;
            }
        }
    }
}
