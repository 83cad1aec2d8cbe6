package app.preview;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.calc.engine.TextTransform;
import app.cell.CellStyle;
import app.grid.GridRowList;
import app.grid.GridView;

/**
 * One titled block of rows (e.g. a formula section): a header in the section's colour over a grid.
 */
public class PreviewCell extends LinearLayout {
    private final TextView header;
    private final GridView grid;

    public PreviewCell(Context context, String title, CellStyle style, EditionMode mode, TextTransform color) {
        super(context);
        setOrientation(VERTICAL);
        header = new TextView(context);
        header.setText(title);
        header.setTypeface(Typeface.DEFAULT_BOLD);
        if (color != null)
            header.setTextColor(color.getColor());
        addView(header);
        grid = new GridView(context, mode, 0);
        addView(grid);
    }

    public String getTitle() {
        return header.getText().toString();
    }

    /**
     * The grid that shows the rows; its display options (icon, lines) are set here.
     */
    public GridView getSettings() {
        return grid;
    }

    public void setRows(GridRowList rows) {
        grid.setSource(rows);
        grid.rebuildViews();
    }
}
