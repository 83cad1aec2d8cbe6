/*
 * Shows a grid with one tile per ShapeType, each tinted with the color from
 * TaskScreenFactory.createShapeIcon and opening FormulaActivity for that shape. onCreate titles
 * the page, sets the grid's column count by orientation and adds the tiles in enum order;
 * onConfigurationChanged recomputes the column count on rotation, using the grid built in
 * onCreate.
 */
package app.geometry.screens;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.calc.engine.PaintFactory;
import app.cell.ButtonsLayout;
import app.cell.DashboardTileView;
import util.Strings;
import app.triangle3.ShapeType;
import app.triangle3.TriangleFactory;
import main.common.mathlab.pro.R;
import ui.base.ActivityHost;

/**
 * Build grid for navigating the app geometry screen
 */
public class TaskGridActivity extends ActivityHost {

    /**
     * Created in onCreate and read by onConfigurationChanged, which expects it to exist already.
     */
    private ButtonsLayout grid;
    static ShapeType[] taskTypes = ShapeType.values();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape columns are three times the width-to-height ratio, truncated: 1920 by 1080
            // gives 5.33, so 5 columns; portrait always uses 3.
            int columns = (int)((float)displayMetrics.widthPixels / displayMetrics.heightPixels * 3.0f);
            grid.setColumnCount(columns);
        } else {
            grid.setColumnCount(3);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

        setContentView(R.layout.activity_grid);

        LinearLayout baseElement = findViewById(R.id.gridElement);
        // the strings reference is null here
        Strings str = null;
        String title = str.get("Wzory");
        setupTitle(title, baseElement, baseElement);

        grid = new ButtonsLayout(this.getApplicationContext());
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            int columns = (int)((float)displayMetrics.widthPixels / displayMetrics.heightPixels * 3.0f);
            grid.setColumnCount(columns);
        } else {
            grid.setColumnCount(3);
        }
        grid.setVerticalPadding(PaintFactory.applyScaleInt(15));
        // Padding and vertical spacing go through applyScaleInt, while the tile minimum height
        // below is a raw 84.
        grid.setPadding(PaintFactory.applyScaleInt(7), PaintFactory.applyScaleInt(5), PaintFactory.applyScaleInt(3), PaintFactory.applyScaleInt(5));

        baseElement.addView(grid);

        Context applicationContext = this.getApplicationContext();
        for (final ShapeType taskType : taskTypes) {
            // The holder's height slot carries the tile color, not a size.
            final SizeHolder size = TaskScreenFactory.createShapeIcon(taskType, applicationContext);
            DashboardTileView button = new DashboardTileView(applicationContext);
            button.setTextAndColor(TriangleFactory.title(taskType), size.getHeight());
            button.setMinimumHeight(84);
            button.setImageAndSelectedImage(size.getWidth());

            // Captured per tile; it indexes FormulaActivity's ShapeType.values() array.
            final int i = taskType.ordinal();
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TaskGridActivity.this, FormulaActivity.class);
                    intent.putExtra("TaskType", i);
                    // The tile color is passed along so the formula page uses the same tint.
                    intent.putExtra("TaskColor", size.getHeight());
                    startActivity(intent);
                }
            });

            grid.addView(button);

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        View v = findViewById(R.id.gridElement);
        recycleView(v);
        System.gc();
    }
}
