/*
 * Shows the formula page for one shape task, chosen by the TaskType extra and tinted with the
 * TaskColor extra. onCreate builds a TaskViewBuilder for that shape, titles the page, then appends
 * the shape view and each preview cell to the content layout in that order. onDestroy recycles the
 * layout and requests garbage collection.
 */
package app.geometry.screens;

import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.preview.PreviewCell;
import app.triangle3.ShapeType;
import main.common.mathlab.pro.R;
import ui.base.ActivityHost;

import java.util.ArrayList;

/**
 * Build activity for Formulas form, based on given task type.
 */
public class FormulaActivity extends ActivityHost {
    /**
     * Indexed by the TaskType extra, which callers fill with a ShapeType ordinal.
     */
    static ShapeType[] taskTypes = ShapeType.values();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_info);

        // Both values come from getExtras(), so the intent must carry extras; a missing TaskColor
        // reads as 0, and a TaskType outside the enum range throws.
        int i = (getIntent().getExtras().getInt("TaskType"));
        int color = (getIntent().getExtras().getInt("TaskColor"));
        TaskViewBuilder builder = new TaskViewBuilder(getApplication().getApplicationContext(), taskTypes[i]);

        LinearLayout baseElement = findViewById(R.id.topElement);
        LinearLayout contentElement = findViewById(R.id.contentElement);
        contentElement.setBackgroundDrawable(null);

        setupView(builder.getTitle(), baseElement, contentElement, color);
        // Handed to the builder before createView and createPreviews, so its controller already
        // holds the scroll view when the view and previews are attached.
        builder.setScrollView(findViewById(R.id.scrollView));

        View view = builder.createView();
        if (view != null) {
            int width;
            // In ROTATION_0 the display height is used, otherwise its width; the shape view gets a
            // quarter of it as minimum height, e.g. 1920 gives 480.
            int orientation = getWindowManager().getDefaultDisplay().getOrientation();
            if (orientation == Surface.ROTATION_0) {
                width = getWindowManager().getDefaultDisplay().getHeight();
            } else {
                width = getWindowManager().getDefaultDisplay().getWidth();
            }
            int column = width / 4;
            view.setMinimumHeight(column);
            contentElement.addView(view);
        }

        // Null when the shape model has no additional blocks, in which case only the shape view is
        // shown.
        ArrayList<PreviewCell> previews = builder.createPreviews();
        if (previews != null) {
            for (PreviewCell preview: previews)
                contentElement.addView(preview);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        View v = findViewById(R.id.topElement);
        recycleView(v);
        System.gc();
    }
}
