/*
 * Builds the vector task menu as a grid of eight tiles, four 2D and four 3D, each starting
 * TaskActivity for one TaskType. createView sizes the grid from the screen orientation and aspect
 * ratio, adds it to the container before filling it, and returns that same grid. Every tile's
 * click handler builds an Intent with IsTask set to true and the TaskType ordinal, starts the
 * activity and then calls AnalyticsTracker.track; scalar product and general tiles also add Pro
 * set to 1.
 */
package app.vector;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import app.calc.engine.PaintFactory;
import app.cell.ButtonsLayout;
import app.cell.DashboardTileView;

import app.features.AnalyticsTracker;
import app.feature.FeatureGate;
import core.features.FeatureKey;

import ui.base.ActivityHost;
import app.host.MenuFactory;

import app.task.TaskActivity;
import app.task.TaskType;

import util.Strings;

/**
 * Creates the vector menu with a tile for each task.
 */
public class VectorMenuView implements MenuFactory {
    @Override
    public ViewGroup createView(ViewGroup container, Context context, ActivityHost activity, String source, ViewGroup parentView) {
        ButtonsLayout rowsView = new ButtonsLayout(context);
        DisplayMetrics display = new DisplayMetrics();
        // Fills display with the current display size in pixels; only widthPixels and heightPixels
        // are read, and only in the landscape branch.
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        // Orientation comes from the activity's resource configuration, not from comparing width
        // and height in the metrics.
        if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Columns follow the aspect ratio times three, truncated: a 1920 by 1080 landscape
            // display gives 1920/1080 = 1.78, times 3 = 5.33, so 5 columns.
            int ratio = (int) (((float) display.widthPixels / display.heightPixels) * 3);
            rowsView.setColumnCount(ratio);
        }
        else
            rowsView.setColumnCount(3);
        // Paddings go through PaintFactory.applyScaleInt, while each tile's minimum height below
        // is the raw pixel value 84.
        rowsView.setVerticalPadding(PaintFactory.applyScaleInt(15));
        rowsView.setPadding(PaintFactory.applyScaleInt(7), PaintFactory.applyScaleInt(5), PaintFactory.applyScaleInt(3), PaintFactory.applyScaleInt(5));
        // The grid is attached to the container before any tile is added; the same grid is also
        // the return value.
        container.addView(rowsView);

        // One variable is reused for all eight tiles; each anonymous listener captures only
        // activity, not button, so reassigning it does not affect earlier listeners.
        DashboardTileView button;
        //2D
        button = new DashboardTileView(context, false);
        // 2D tiles use rgb(137, 42, 129), the same color as the 2D search entries in
        // VectorMenuItems; tile labels carry no dimension suffix.
        button.setTextAndColor(Strings.localize("Długość wektora"), Color.rgb(137, 42, 129));
        button.setMinimumHeight(84);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras are keyed by plain strings; TaskType travels as its ordinal, so the int
                // sent depends on the enum's declaration order.
                Intent intent = new Intent(activity, TaskActivity.class);
                intent.putExtra("IsTask", true);
                intent.putExtra("TaskType", TaskType.VectorLengthTwoDimensional.ordinal());
                activity.startActivity(intent);
                // Tracking runs after startActivity returns and takes no arguments, so it does not
                // record which tile was clicked.
                AnalyticsTracker.track();
            }
        });
        rowsView.addView(button);

        button = new DashboardTileView(context, false);
        button.setTextAndColor(Strings.localize("Suma i różnica"), Color.rgb(137, 42, 129));
        button.setMinimumHeight(84);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity.class);
                intent.putExtra("IsTask", true);
                intent.putExtra("TaskType", TaskType.VectorSumAndDifferenceTwoDimensional.ordinal());
                activity.startActivity(intent);
                AnalyticsTracker.track();
            }
        });
        rowsView.addView(button);

        button = new DashboardTileView(context, false);
        button.setTextAndColor(Strings.localize("Iloczyn skalarny"), Color.rgb(137, 42, 129));
        button.setMinimumHeight(84);
        // The result is not used: the tile opens the task for every user.
        FeatureGate.current().isEnabled(FeatureKey.AnalyticGeometry).booleanValue();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity.class);
                intent.putExtra("IsTask", true);
                // Scalar product and general tiles add Pro set to 1; length and sum tiles leave
                // that extra out.
                intent.putExtra("Pro", 1);
                intent.putExtra("TaskType", TaskType.VectorScalarProductTwoDimensional.ordinal());
                activity.startActivity(intent);
                AnalyticsTracker.track();
            }
        });
        rowsView.addView(button);

        button = new DashboardTileView(context, false);
        button.setTextAndColor(Strings.localize("Zaawansowane"), Color.rgb(137, 42, 129));
        button.setMinimumHeight(84);
        FeatureGate.current().isEnabled(FeatureKey.AnalyticGeometry).booleanValue();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity.class);
                intent.putExtra("IsTask", true);
                intent.putExtra("Pro", 1);
                intent.putExtra("TaskType", TaskType.VectorGeneralTwoDimensional.ordinal());
                activity.startActivity(intent);
                AnalyticsTracker.track();
            }
        });
        rowsView.addView(button);

        //3D
        button = new DashboardTileView(context, false);
        // 3D tiles repeat the 2D set with rgb(255, 105, 109) and the 3D TaskType ordinals; labels
        // match the 2D tiles, so only the color tells them apart.
        button.setTextAndColor(Strings.localize("Długość wektora"), Color.rgb(255, 105, 109));
        button.setMinimumHeight(84);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity.class);
                intent.putExtra("IsTask", true);
                intent.putExtra("TaskType", TaskType.VectorLengthThreeDimensional.ordinal());
                activity.startActivity(intent);
                AnalyticsTracker.track();
            }
        });
        rowsView.addView(button);

        button = new DashboardTileView(context, false);
        button.setTextAndColor(Strings.localize("Suma i różnica"), Color.rgb(255, 105, 109));
        button.setMinimumHeight(84);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity.class);
                intent.putExtra("IsTask", true);
                intent.putExtra("TaskType", TaskType.VectorSumAndDifferenceThreeDimensional.ordinal());
                activity.startActivity(intent);
                AnalyticsTracker.track();
            }
        });
        rowsView.addView(button);

        button = new DashboardTileView(context, false);
        button.setTextAndColor(Strings.localize("Iloczyn skalarny"), Color.rgb(255, 105, 109));
        button.setMinimumHeight(84);
        FeatureGate.current().isEnabled(FeatureKey.AnalyticGeometry).booleanValue();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity.class);
                intent.putExtra("IsTask", true);
                intent.putExtra("Pro", 1);
                intent.putExtra("TaskType", TaskType.VectorScalarProductThreeDimensional.ordinal());
                activity.startActivity(intent);
                AnalyticsTracker.track();
            }
        });
        rowsView.addView(button);

        button = new DashboardTileView(context, false);
        button.setTextAndColor(Strings.localize("Zaawansowane"), Color.rgb(255, 105, 109));
        button.setMinimumHeight(84);
        FeatureGate.current().isEnabled(FeatureKey.AnalyticGeometry).booleanValue();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity.class);
                intent.putExtra("IsTask", true);
                intent.putExtra("Pro", 1);
                intent.putExtra("TaskType", TaskType.VectorGeneralThreeDimensional.ordinal());
                activity.startActivity(intent);
                AnalyticsTracker.track();
            }
        });
        // Tiles appear in insertion order: the four 2D tiles first, then the four 3D ones.
        rowsView.addView(button);
        return rowsView;
    }
}
