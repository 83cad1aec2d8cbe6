/*
 * Builds the task menu for linear functions: createMenu attaches a one-column ButtonsLayout to the
 * dashboard and fills it with three tiles, for the slope-intercept, general and two-points forms.
 * Each tile's click listener starts TaskActivity with IsTask set to true and TaskType set to the
 * form's ordinal. The general and two-points tiles also put Pro as 1. The tile labels and colours
 * match the first three entries of LinearFunctionCatalog.
 */
package app.menu.linear;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import app.calc.engine.PaintFactory;
import app.cell.ButtonsLayout;
import app.cell.DashboardTileView;
import app.circle.LineTask;
import app.feature.FeatureGate;
import core.features.FeatureKey;
import app.feature.FeatureSwitch;
import ui.base.ActivityHost;
import app.host.MenuFactory;
import app.task.TaskActivity;
import util.Strings;

public class TaskMenuFactory implements MenuFactory {
    @Override
    public ViewGroup createMenu(ViewGroup dashboard, Context context, final ActivityHost activity, String title, ViewGroup menu) {

        // The padding values go through PaintFactory.applyScaleInt so they follow the screen
        // scale, while each tile's minimum height of 84 is passed without scaling.
        ButtonsLayout buttonsLayout = new ButtonsLayout(context);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        buttonsLayout.setColumnCount(1);
        buttonsLayout.setVerticalPadding(PaintFactory.applyScaleInt(10));
        buttonsLayout.setPadding(PaintFactory.applyScaleInt(7), PaintFactory.applyScaleInt(5), PaintFactory.applyScaleInt(3), PaintFactory.applyScaleInt(5));

        // The layout is attached to the dashboard here and also returned. Android allows a view
        // only one parent, so a caller must not add the returned view elsewhere without first
        // removing it.
        dashboard.addView(buttonsLayout);
        DashboardTileView button = new DashboardTileView(context, true);
        button.setTextAndColor(Strings.localize("Postać kierunkowa"), Color.rgb(39,52,139));
        button.setMinimumHeight(84);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form travels as its ordinal, so reordering the LineTask.Form constants
                // changes which form a tile requests.
                Intent intent = new Intent(activity, TaskActivity.class);
                intent.putExtra("IsTask", true);
                intent.putExtra("TaskType", LineTask.Form.SlopeIntercept.ordinal());
                activity.startActivity(intent);
            }
        });
        buttonsLayout.addView(button);

        DashboardTileView freeForm = new DashboardTileView(context, true);
        freeForm.setTextAndColor(Strings.localize("Postać ogólna"), Color.rgb(0, 111, 87));
        freeForm.setMinimumHeight(84);
        FeatureSwitch proFeature = FeatureGate.getInstance();
        // feature state is queried but not used here
        proFeature.isEnabled(FeatureKey.LinearFunction).booleanValue();
        freeForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, TaskActivity.class);
                intent.putExtra("IsTask", true);
                intent.putExtra("TaskType", LineTask.Form.General.ordinal());
                // Unlike the slope-intercept tile, this intent and the two-points one add Pro = 1.
                intent.putExtra("Pro", 1);
                activity.startActivity(intent);
            }
        });
        buttonsLayout.addView(freeForm);

        DashboardTileView freeFormX = new DashboardTileView(context, true);
        freeFormX.setTextAndColor(Strings.localize("Dwa punkty"), Color.rgb(55, 214, 179));
        freeFormX.setMinimumHeight(84);
        FeatureGate.getInstance().isEnabled(FeatureKey.LinearFunction).booleanValue();
        freeFormX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, TaskActivity.class);
                intent.putExtra("IsTask", true);
                intent.putExtra("TaskType", LineTask.Form.TwoPoints.ordinal());
                intent.putExtra("Pro", 1);
                activity.startActivity(intent);
            }
        });
        buttonsLayout.addView(freeFormX);

        return buttonsLayout;
    }
}
