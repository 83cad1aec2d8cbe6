/*
 * Builds the circle-equation menu: a one-column ButtonsLayout added to rootLayout, filled with
 * three tiles for the standard, general and tangent forms. Each tile's click starts TaskActivity
 * from the host with IsTask true and TaskType set to the form's ordinal. The list is returned
 * after all tiles are added.
 */
package app.ui.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import app.cell.ButtonsLayout;
import app.cell.DashboardTileView;
import app.calc.engine.PaintFactory;
import app.circle.CircleProblem;
import app.feature.FeatureGate;
import core.features.FeatureKey;
import app.feature.FeatureSwitch;
import app.task.TaskActivity;
import ui.base.ActivityHost;
import app.host.MenuFactory;
import util.Strings;

public class TaskMenuBuilder implements MenuFactory {

    @Override
    public ViewGroup createMenu(final ViewGroup rootLayout, Context context, final ActivityHost host, String keyword, ViewGroup contentLayout) {
        final ButtonsLayout taskList = new ButtonsLayout(context);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = host.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);

        // Paddings go through applyScaleInt, so they grow with the display scale.
        taskList.setColumnCount(1);
        taskList.setVerticalPadding(PaintFactory.applyScaleInt(10));
        taskList.setPadding(
                PaintFactory.applyScaleInt(7),
                PaintFactory.applyScaleInt(5),
                PaintFactory.applyScaleInt(3),
                PaintFactory.applyScaleInt(5)
        );
        // The list joins the root before any tiles exist; tiles added later still appear in it.
        rootLayout.addView(taskList);

        DashboardTileView standardTile = new DashboardTileView(context, true);
        standardTile.setTextAndColor(
                CircleProblem.getFormTitle(CircleProblem.CircleForm.Standard),
                Color.rgb(39, 52, 139)
        );
        // The minimum height is 84 raw pixels, not scaled like the paddings.
        standardTile.setMinimumHeight(84);
        standardTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TaskType carries the enum ordinal, so reordering CircleForm changes which task
                // each tile opens.
                Intent taskDetail = new Intent(host, TaskActivity.class);
                taskDetail.putExtra("IsTask", true);
                taskDetail.putExtra("TaskType", CircleProblem.CircleForm.Standard.ordinal());
                host.startActivity(taskDetail);
            }
        });
        taskList.addView(standardTile);

        DashboardTileView generalTile = new DashboardTileView(context, true);
        generalTile.setTextAndColor(
                CircleProblem.getFormTitle(CircleProblem.CircleForm.General),
                Color.rgb(0, 111, 87)
        );
        generalTile.setMinimumHeight(84);
        FeatureSwitch gate = FeatureGate.getInstance();
        FeatureKey circleKey = FeatureKey.CircleEquation;
        gate.isEnabled(circleKey).booleanValue();
        generalTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent taskDetail = new Intent(host, TaskActivity.class);
                taskDetail.putExtra("IsTask", true);
                taskDetail.putExtra("TaskType", CircleProblem.CircleForm.General.ordinal());
                host.startActivity(taskDetail);
            }
        });
        taskList.addView(generalTile);

        DashboardTileView tangentTile = new DashboardTileView(context, true);
        // Unlike the other two tiles, this title is a translated literal rather than getFormTitle,
        // and it reuses the general tile's colour.
        tangentTile.setTextAndColor(
                Strings.translate("Styczna do okręgu"),
                Color.rgb(0, 111, 87)
        );
        tangentTile.setMinimumHeight(84);
        FeatureGate.getInstance().isEnabled(circleKey).booleanValue();
        tangentTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent taskDetail = new Intent(host, TaskActivity.class);
                taskDetail.putExtra("IsTask", true);
                taskDetail.putExtra("TaskType", CircleProblem.CircleForm.Tangent.ordinal());
                host.startActivity(taskDetail);
            }
        });
        taskList.addView(tangentTile);

        // The caller gets the list that has already been attached to rootLayout.
        return taskList;
    }
}
