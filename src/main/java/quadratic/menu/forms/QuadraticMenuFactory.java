/*
 * Builds a one-column menu of tiles for the quadratic function forms and returns it after
 * attaching it to the new parent view. There are tiles for standard, vertex, factored and Vieta's
 * formulas, but none for free form. Each tile's click listener builds an Intent for TaskActivity
 * with IsTask set to true and TaskType set to the form's FormType ordinal. It records an analytics
 * event and then starts the activity. Every tile except the standard one also puts a Pro extra of
 * 1.
 */
package quadratic.menu.forms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import app.calc.engine.PaintFactory;
import app.circle.QuadraticFunction;
import app.cell.ButtonsLayout;
import app.cell.DashboardTileView;

import util.Strings;
import app.features.AnalyticsTracker;
import app.feature.FeatureGate;
import core.features.FeatureKey;

import ui.base.ActivityHost;
import app.host.MenuFactory;

import app.task.TaskActivity;

public class QuadraticMenuFactory implements MenuFactory {
    /**
     * Adds the new layout to newParentView first and fills it afterwards; the same layout is
     * returned to the caller.
     */
    @Override
    public ViewGroup createMenu(ViewGroup newParentView, Context context, final ActivityHost activity, String helpId, ViewGroup parentView)
    {
        ButtonsLayout buttonsLayout = new ButtonsLayout(context);

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // A single column stacks the tiles vertically in insertion order.
        buttonsLayout.setColumnCount(1);

        // Padding values pass through the scale helper so they grow with the display scale.
        buttonsLayout.setVerticalPadding(PaintFactory.applyScaleInt(10));
        buttonsLayout.setPadding(PaintFactory.applyScaleInt(7), PaintFactory.applyScaleInt(5), PaintFactory.applyScaleInt(3), PaintFactory.applyScaleInt(5));

        newParentView.addView(buttonsLayout);

        DashboardTileView tile_standard = new DashboardTileView(context, true);

        tile_standard.setTextAndColor(Strings.translate("Postać ogólna"), Color.rgb(181,30,30));
        // The minimum height of 84 is passed as is, not through the scale helper used for the
        // padding.
        tile_standard.setMinimumHeight(84);
        tile_standard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The TaskType extra is a FormType ordinal, so reordering that enum changes the
                // number sent for this tile.
                Intent intent = new Intent(activity, TaskActivity.class);
                intent.putExtra("IsTask", true);
                intent.putExtra("TaskType", QuadraticFunction.FormType.Standard.ordinal());

                // Tracking runs before startActivity, so the event is recorded even if starting
                // the activity throws.
                AnalyticsTracker.track();

                activity.startActivity(intent);
            }
        });
        buttonsLayout.addView(tile_standard);

        DashboardTileView tile_vertex = new DashboardTileView(context, true);
        tile_vertex.setTextAndColor(Strings.translate("Postać kanoniczna"), Color.rgb(232,78,15));
        tile_vertex.setMinimumHeight(84);
        boolean isPro = FeatureGate.getInstance().isEnabled(FeatureKey.QuadraticFunction);
        tile_vertex.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity.class);
                intent.putExtra("IsTask", true);
                intent.putExtra("TaskType", QuadraticFunction.FormType.Vertex.ordinal());
                // Unlike the standard tile, this intent carries Pro = 1, as do the factored and
                // Vieta tiles.
                intent.putExtra("Pro", 1);

                AnalyticsTracker.track();

                activity.startActivity(intent);
            }
        });

        buttonsLayout.addView(tile_vertex);

        DashboardTileView tile_factored = new DashboardTileView(context, true);
        tile_factored.setTextAndColor(Strings.translate("Postać iloczynowa"), Color.rgb(255,105,109));
        tile_factored.setMinimumHeight(84);
        isPro = FeatureGate.getInstance().isEnabled(FeatureKey.QuadraticFunction);
        tile_factored.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity.class);
                intent.putExtra("IsTask", true);
                // The same ordinal scheme as the other tiles, here selecting the factored form.
                intent.putExtra("TaskType", QuadraticFunction.FormType.Factored.ordinal());
                intent.putExtra("Pro", 1);

                AnalyticsTracker.track();

                activity.startActivity(intent);
            }
        });

        buttonsLayout.addView(tile_factored);

        DashboardTileView tile_viete = new DashboardTileView(context, true);
        tile_viete.setTextAndColor(Strings.translate("Wzory Viete'a"), Color.rgb(239,181,22));
        tile_viete.setMinimumHeight(84);
        isPro = FeatureGate.getInstance().isEnabled(FeatureKey.QuadraticFunction);
        tile_viete.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity.class);
                intent.putExtra("IsTask", true);
                // The Vieta tile sends the VietasFormulas ordinal, which matches the id of the
                // Vieta search entry.
                intent.putExtra("TaskType", QuadraticFunction.FormType.VietasFormulas.ordinal());
                intent.putExtra("Pro", 1);

                AnalyticsTracker.track();

                activity.startActivity(intent);
            }
        });

        buttonsLayout.addView(tile_viete);

        return buttonsLayout;
    }
}
