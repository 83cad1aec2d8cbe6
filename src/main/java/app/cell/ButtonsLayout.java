package app.cell;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Grid of menu tiles: children fill equal-width columns row by row; every tile is as high as the
 * highest tile, rows are separated by the vertical padding.
 */
public class ButtonsLayout extends ViewGroup {
    private int columnCount = 1;
    private int verticalPadding;
    private int tileHeight;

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
        // A tile measures itself only by its image (DashboardTileView.onMeasure), so every tile
        // takes the cell's width and the height of the highest tile or minimum height.
        tileHeight = 0;
        int tiles = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            child.measure(cellSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            tileHeight = Math.max(tileHeight, Math.max(child.getMeasuredHeight(), child.getMinimumHeight()));
            tiles++;
        }
        int rows = (tiles + columnCount - 1) / columnCount;
        int height = getPaddingTop() + getPaddingBottom() + rows * tileHeight;
        if (rows > 1)
            height += (rows - 1) * verticalPadding;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = columnWidth(r - l);
        int top = getPaddingTop();
        int column = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            int left = getPaddingLeft() + column * cell;
            child.layout(left, top, left + cell, top + tileHeight);
            if (++column == columnCount) {
                top += tileHeight + verticalPadding;
                column = 0;
            }
        }
    }
}
