/*
 * Builds the geometry menu as a grid of coloured tiles, each of which opens a screen for one
 * shape, solid or theorem. createView reads the display size and orientation to choose the column
 * count, pads the grid, and attaches it to the supplied parent before any tile exists. It then
 * creates, labels, wires and appends the tiles one by one, so the grid order is exactly the order
 * of the code below. Every tile except the first starts TaskDetailActivity with the ordinal of a
 * ShapeType in the "TaskType" extra and then calls AnalyticsTracker.track(); some tiles also add a
 * "Pro" extra.
 */
package app.geometry.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import app.calc.engine.PaintFactory;
import app.cell.ButtonsLayout;
import app.cell.DashboardTileView;
import app.triangle3.BarrelLabel;
import app.triangle3.CuboidLabel;
import app.triangle3.DodecagonLabel;
import app.triangle3.EllipseLabel;
import app.triangle3.HexagonPrismLabel;
import app.triangle3.HexagonPyramidLabel;
import app.triangle3.KiteLabel;
import app.triangle3.OctagonLabel;
import app.triangle3.PentagonLabel;
import app.triangle3.PentagonalPrismLabel;
import app.triangle3.ShapeType;
import app.triangle3.SquarePrismLabel;
import app.triangle3.SquarePyramidLabel;
import app.triangle3.StepList;
import app.triangle3.ThalesTheoremLabel;
import app.triangle3.TriangleSolver;
import app.triangle3.TriangularPrismLabel;
import app.triangle3.TriangularPyramidLabel;
import app.triangle3.TruncatedConeLabel;
import app.triangle3.UnregularTriangularPrismLabel;

import app.geometry.screens.EmptyTaskActivity;
import app.geometry.screens.TaskDetailActivity;

import app.features.AnalyticsTracker;
import app.feature.FeatureGate;
import core.features.FeatureKey;
import app.feature.FeatureSwitch;

import ui.base.ActivityHost;
import app.host.MenuFactory;

import util.Strings;

/**
 * Has no state of its own: all layout and tile wiring happens inside createView, so each call
 * builds a fresh, independent grid and fresh listeners.
 */
public class GeometryMenuBuilder implements MenuFactory {

    /**
     * No fields to set up; the host calls createView with everything the menu needs.
     */
    public GeometryMenuBuilder() {
    }

    /**
     * Returns the same ButtonsLayout it has already added to viewLayer, so the caller must not add
     * the returned view to another parent, because Android throws IllegalStateException when a
     * view that already has a parent is added again. host is final so the anonymous click
     * listeners can capture it and start activities from it later. Tiles are built with base,
     * while the grid itself is built with the application context of host.
     */
    @Override
    public ViewGroup createView(ViewGroup viewLayer, Context base, final ActivityHost host, String title, ViewGroup re) {
        // The grid container; tiles are appended to it in code order and it lays them out in the
        // column count chosen below.
        ButtonsLayout buttonsLayout = new ButtonsLayout(host.getApplicationContext());
        // The metrics object is filled in place by getMetrics on the next line; it starts empty
        // and is only meaningful after that call.
        DisplayMetrics metrics = new DisplayMetrics();
        host.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Configuration orientation value 2 is the Android landscape constant; any other value,
        // including portrait or undefined, falls to the fixed three-column branch.
        if (host.getResources().getConfiguration().orientation == 2) {
            // Scales the three-column portrait grid by the aspect ratio and truncates it to an
            // int. For a 1920 by 1080 landscape display: 1920 / 1080 = 1.777..., times 3 = 5.33,
            // cast to 5 columns. The float division avoids integer division, which would give 1
            // here and then only 3 columns.
            buttonsLayout.setColumnCount((int) (((float) metrics.widthPixels / (float) metrics.heightPixels) * 3.0f));
        } else {
            // Portrait keeps a fixed three columns whatever the screen width.
            buttonsLayout.setColumnCount(3);
        }

        // Vertical padding and the padding below go through PaintFactory.applyScaleInt, so they
        // follow the same scaling as the rest of the drawing code instead of being raw pixels.
        buttonsLayout.setVerticalPadding(PaintFactory.applyScaleInt(15));
        // The four values are left 7, top 5, right 3 and bottom 5 before scaling, so the grid sits
        // slightly further from the left edge than from the right.
        buttonsLayout.setPadding(PaintFactory.applyScaleInt(7), PaintFactory.applyScaleInt(5), PaintFactory.applyScaleInt(3),
                PaintFactory.applyScaleInt(5));
        // The feature switch is prepared here, before the first gate check on the guide tile and
        // before the later switch reads, so those checks run against a prepared switch.
        FeatureGate.getSwitch().prepare();
        title.length();
        // Attaches the grid now, while it is still empty; tiles added later still appear because
        // they go into this same attached instance.
        viewLayer.addView(buttonsLayout);

        // The guide tile is the only tile that opens EmptyTaskActivity, sends no extras and does
        // not call the tracker.
        DashboardTileView view0 = new DashboardTileView(base);
        view0.setTextAndColor(Strings.translate("Przewodnik"), Color.rgb(0, 160, 219));
        // The minimum height of 84 is passed straight to setMinimumHeight, not through
        // applyScaleInt, so unlike the padding it is a raw pixel value.
        view0.setMinimumHeight(84);
        view0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Uses host, not base, as the launching context, so the new screen starts from the
                // hosting activity's task.
                Intent trigonometry = new Intent(host, EmptyTaskActivity.class);
                host.startActivity(trigonometry);
            }
        });
        // The guide tile is the only conditional tile; the gate is read once while the menu is
        // built, so the tile appears or stays hidden until createView runs again.
        if (FeatureGate.isAvailable(base)) {
            buttonsLayout.addView(view0);
        }
        // First of the task tiles; the orange colour marks the quadrilateral group that runs
        // through the parallelogram tile.
        DashboardTileView view1 = new DashboardTileView(base);
        view1.setTextAndColor(Strings.translate("Kwadrat"), Color.rgb(232, 78, 15));
        view1.setMinimumHeight(84);
        view1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent triangle = new Intent(host, TaskDetailActivity.class);
                // The extra carries the ShapeType ordinal, not the name, so reordering or
                // inserting ShapeType constants changes the number each tile sends; the receiving
                // screen has to map it back through the same enum.
                triangle.putExtra("TaskType", ShapeType.Square.ordinal());
                host.startActivity(triangle);
                // Tracking runs after startActivity inside the same click, so a tap is recorded
                // even though the new screen only opens later.
                AnalyticsTracker.track();
            }
        });

        // Added unconditionally, so this and every later tile is shown no matter what the feature
        // gate reports.
        buttonsLayout.addView(view1);

        // Same pattern as the square tile, differing only in label and ShapeType.
        DashboardTileView view2 = new DashboardTileView(base);
        view2.setTextAndColor(Strings.translate("Prostokąt"), Color.rgb(232, 78, 15));
        view2.setMinimumHeight(84);
        view2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent triangle = new Intent(host, TaskDetailActivity.class);
                triangle.putExtra("TaskType", ShapeType.Rectangle.ordinal());
                host.startActivity(triangle);
                AnalyticsTracker.track();
            }
        });

        buttonsLayout.addView(view2);

        // Same colour and pattern as the other quadrilaterals; this tile has no setMinimumHeight
        // call, so its height comes from DashboardTileView and the grid alone.
        DashboardTileView view3 = new DashboardTileView(base);
        view3.setTextAndColor(Strings.translate("Romb"), Color.rgb(232, 78, 15));
        view3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent triangle = new Intent(host, TaskDetailActivity.class);
                triangle.putExtra("TaskType", ShapeType.Rhombus.ordinal());
                host.startActivity(triangle);
                AnalyticsTracker.track();
            }
        });

        buttonsLayout.addView(view3);

        // Last tile of the orange quadrilateral group.
        DashboardTileView view4 = new DashboardTileView(base);
        view4.setTextAndColor(Strings.translate("Równoległobok"), Color.rgb(232, 78, 15));
        view4.setMinimumHeight(84);
        view4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent triangle = new Intent(host, TaskDetailActivity.class);
                triangle.putExtra("TaskType", ShapeType.Parallelogram.ordinal());
                host.startActivity(triangle);
                AnalyticsTracker.track();
            }
        });

        buttonsLayout.addView(view4);

        // The dark red colour marks the triangle group, from the general triangle through the
        // 30-60-90 tile.
        DashboardTileView view5 = new DashboardTileView(base);
        view5.setTextAndColor(Strings.translate("Trójkąt"), Color.rgb(181, 30, 30));
        view5.setMinimumHeight(84);
        view5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent triangle = new Intent(host, TaskDetailActivity.class);
                triangle.putExtra("TaskType", ShapeType.Triangle.ordinal());
                host.startActivity(triangle);
                AnalyticsTracker.track();
            }
        });

        buttonsLayout.addView(view5);

        // Each triangle tile differs only in label text and the ShapeType it sends.
        DashboardTileView view6 = new DashboardTileView(base);
        view6.setTextAndColor(Strings.translate("Trójkąt równoboczny"), Color.rgb(181, 30, 30));
        view6.setMinimumHeight(84);
        view6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent triangle = new Intent(host, TaskDetailActivity.class);
                triangle.putExtra("TaskType", ShapeType.EquilateralTriangle.ordinal());
                host.startActivity(triangle);
                AnalyticsTracker.track();
            }
        });

        buttonsLayout.addView(view6);

        DashboardTileView view7 = new DashboardTileView(base);
        view7.setTextAndColor(Strings.translate("Trójkąt równoramienny"), Color.rgb(181, 30, 30));
        view7.setMinimumHeight(84);
        view7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent triangle = new Intent(host, TaskDetailActivity.class);
                triangle.putExtra("TaskType", ShapeType.IsoscelesTriangle.ordinal());
                host.startActivity(triangle);
                AnalyticsTracker.track();
            }
        });

        buttonsLayout.addView(view7);

        DashboardTileView view8 = new DashboardTileView(base);
        view8.setTextAndColor(Strings.translate("Trójkąt prostokątny"), Color.rgb(181, 30, 30));
        view8.setMinimumHeight(84);
        view8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent triangle = new Intent(host, TaskDetailActivity.class);
                triangle.putExtra("TaskType", ShapeType.RightTriangle.ordinal());
                host.startActivity(triangle);
                AnalyticsTracker.track();
            }
        });

        buttonsLayout.addView(view8);

        DashboardTileView view9 = new DashboardTileView(base);
        // Only the base word goes through Strings.translate; the " 30-60-90" suffix is appended
        // afterwards, so it stays the same in every language.
        view9.setTextAndColor(Strings.translate("Trójkąt") + " 30-60-90", Color.rgb(181, 30, 30));
        view9.setMinimumHeight(84);
        view9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent triangle = new Intent(host, TaskDetailActivity.class);
                // The 30-60-90 label opens the HalfEquilateralTriangle task type.
                triangle.putExtra("TaskType", ShapeType.HalfEquilateralTriangle.ordinal());
                host.startActivity(triangle);
                AnalyticsTracker.track();
            }
        });

        buttonsLayout.addView(view9);

        // The dark blue colour marks the trapezoid group; like the rhombus tile, this one sets no
        // minimum height.
        DashboardTileView view10 = new DashboardTileView(base);
        view10.setTextAndColor(Strings.translate("Trapez"), Color.rgb(39, 52, 139));
        view10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent triangle = new Intent(host, TaskDetailActivity.class);
                triangle.putExtra("TaskType", ShapeType.Trapezoid.ordinal());
                host.startActivity(triangle);
                AnalyticsTracker.track();
            }
        });

        buttonsLayout.addView(view10);

        // Sends RightTrapezoid; the three trapezoid tiles differ only in label and task type.
        DashboardTileView view11 = new DashboardTileView(base);
        view11.setTextAndColor(Strings.translate("Trapez prostokątny"), Color.rgb(39, 52, 139));
        view11.setMinimumHeight(84);
        view11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent triangle = new Intent(host, TaskDetailActivity.class);
                triangle.putExtra("TaskType", ShapeType.RightTrapezoid.ordinal());
                host.startActivity(triangle);
                AnalyticsTracker.track();
            }
        });

        buttonsLayout.addView(view11);

        // Last tile of the trapezoid group.
        DashboardTileView view12 = new DashboardTileView(base);
        view12.setTextAndColor(Strings.translate("Trapez równoramienny"), Color.rgb(39, 52, 139));
        view12.setMinimumHeight(84);
        view12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent triangle = new Intent(host, TaskDetailActivity.class);
                triangle.putExtra("TaskType", ShapeType.IsoscelesTrapezoid.ordinal());
                host.startActivity(triangle);
                AnalyticsTracker.track();
            }
        });
        buttonsLayout.addView(view12);

        // The purple colour marks the round-shape group: circle, annulus and ellipse.
        DashboardTileView view13 = new DashboardTileView(base);
        view13.setTextAndColor(Strings.translate("Okrąg"), Color.rgb(137, 42, 129));
        view13.setMinimumHeight(84);
        view13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent circle = new Intent(host, TaskDetailActivity.class);
                circle.putExtra("TaskType", ShapeType.Circle.ordinal());
                host.startActivity(circle);
                AnalyticsTracker.track();
            }
        });

        buttonsLayout.addView(view13);

        DashboardTileView view14 = new DashboardTileView(base);
        // Sends Annulus, so it opens a different task from the plain circle tile even though both
        // share the purple colour.
        view14.setTextAndColor(Strings.translate("Pierścień kołowy"), Color.rgb(137, 42, 129));
        view14.setMinimumHeight(84);
        view14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent circle = new Intent(host, TaskDetailActivity.class);
                circle.putExtra("TaskType", ShapeType.Annulus.ordinal());
                host.startActivity(circle);
                AnalyticsTracker.track();
            }
        });

        buttonsLayout.addView(view14);

        DashboardTileView view15 = new DashboardTileView(base);
        // From here on several labels come from getName on a per-shape class instead of
        // Strings.translate with a literal, so any change to those texts has to be made in those
        // classes.
        view15.setTextAndColor(EllipseLabel.getName(), Color.rgb(137, 42, 129));
        view15.setMinimumHeight(84);
        view15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent circle = new Intent(host, TaskDetailActivity.class);
                circle.putExtra("TaskType", ShapeType.Ellipse.ordinal());
                host.startActivity(circle);
                AnalyticsTracker.track();
            }
        });

        buttonsLayout.addView(view15);

        // The teal colour marks the polygon group: pentagon, hexagon, octagon, dodecagon and kite.
        DashboardTileView view16 = new DashboardTileView(base);
        view16.setTextAndColor(PentagonLabel.getName(), Color.rgb(55, 214, 179));
        view16.setMinimumHeight(84);
        view16.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent circle = new Intent(host, TaskDetailActivity.class);
                circle.putExtra("TaskType", ShapeType.Pentagon.ordinal());
                host.startActivity(circle);
                AnalyticsTracker.track();
            }
        });

        buttonsLayout.addView(view16);

        DashboardTileView view17 = new DashboardTileView(base);
        // Sends Hexagon; its label still comes from a translated literal, unlike the other teal
        // tiles.
        view17.setTextAndColor(Strings.translate("Sześciokąt foremny"), Color.rgb(55, 214, 179));
        view17.setMinimumHeight(84);
        view17.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent circle = new Intent(host, TaskDetailActivity.class);
                circle.putExtra("TaskType", ShapeType.Hexagon.ordinal());
                host.startActivity(circle);
                AnalyticsTracker.track();
            }
        });

        buttonsLayout.addView(view17);

        // The octagon tile is the first that adds the "Pro" extra.
        DashboardTileView view18 = new DashboardTileView(base);
        view18.setTextAndColor(OctagonLabel.getName(), Color.rgb(55, 214, 179));
        view18.setMinimumHeight(84);
        // Refreshes the gate with base before the switch is fetched on the next line, so the reads
        // that follow use refreshed state.
        FeatureGate.refresh(base);
        FeatureSwitch featureGate = FeatureGate.getSwitch();
        featureGate.isEnabled(FeatureKey.GeometrySolver).booleanValue();
        view18.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent circle = new Intent(host, TaskDetailActivity.class);
                circle.putExtra("TaskType", ShapeType.Octagon.ordinal());
                // Adds "Pro" with value 1 on top of "TaskType"; only the tiles that put this extra
                // send it, and the rest send "TaskType" alone.
                circle.putExtra("Pro", 1);
                host.startActivity(circle);
                AnalyticsTracker.track();
            }
        });

        buttonsLayout.addView(view18);

        // Same as the octagon tile, including the "Pro" extra, but sends Dodecagon.
        DashboardTileView view201 = new DashboardTileView(base);
        view201.setTextAndColor(DodecagonLabel.getName(), Color.rgb(55, 214, 179));
        view201.setMinimumHeight(84);
        FeatureGate.getSwitch().isEnabled(FeatureKey.GeometrySolver).booleanValue();
        view201.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent circle = new Intent(host, TaskDetailActivity.class);
                circle.putExtra("TaskType", ShapeType.Dodecagon.ordinal());
                circle.putExtra("Pro", 1);
                host.startActivity(circle);
                AnalyticsTracker.track();
            }
        });

        buttonsLayout.addView(view201);

        // The kite tile shares the teal colour but sends no "Pro" extra.
        DashboardTileView view19 = new DashboardTileView(base);
        view19.setTextAndColor(KiteLabel.getName(), Color.rgb(55, 214, 179));
        view19.setMinimumHeight(84);
        view19.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent circle = new Intent(host, TaskDetailActivity.class);
                circle.putExtra("TaskType", ShapeType.Kite.ordinal());
                host.startActivity(circle);
                AnalyticsTracker.track();
            }
        });

        buttonsLayout.addView(view19);

        // The light blue colour, also used by the guide tile, marks the round solids: sphere,
        // cylinder, cone, truncated cone and barrel.
        DashboardTileView view20 = new DashboardTileView(base);
        view20.setTextAndColor(Strings.translate("Kula"), Color.rgb(0, 160, 219));
        view20.setMinimumHeight(84);
        view20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent circle = new Intent(host, TaskDetailActivity.class);
                circle.putExtra("TaskType", ShapeType.Sphere.ordinal());
                host.startActivity(circle);
                AnalyticsTracker.track();
            }
        });

        buttonsLayout.addView(view20);

        DashboardTileView view22 = new DashboardTileView(base);
        // Sends Cylinder with "TaskType" only.
        view22.setTextAndColor(Strings.translate("Walec"), Color.rgb(0, 160, 219));
        view22.setMinimumHeight(84);
        view22.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent circle = new Intent(host, TaskDetailActivity.class);
                circle.putExtra("TaskType", ShapeType.Cylinder.ordinal());
                host.startActivity(circle);
                AnalyticsTracker.track();
            }
        });
        buttonsLayout.addView(view22);

        DashboardTileView view23 = new DashboardTileView(base);
        // Sends Cone with "TaskType" only; the truncated cone that follows is a separate task
        // type.
        view23.setTextAndColor(Strings.translate("Stożek"), Color.rgb(0, 160, 219));
        view23.setMinimumHeight(84);
        view23.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent circle = new Intent(host, TaskDetailActivity.class);
                circle.putExtra("TaskType", ShapeType.Cone.ordinal());
                host.startActivity(circle);
                AnalyticsTracker.track();
            }
        });
        buttonsLayout.addView(view23);

        // Label comes from TruncatedConeLabel and the tile adds the "Pro" extra.
        DashboardTileView view24 = new DashboardTileView(base);
        view24.setTextAndColor(TruncatedConeLabel.getName(), Color.rgb(0, 160, 219));
        view24.setMinimumHeight(84);
        FeatureGate.getSwitch().isEnabled(FeatureKey.GeometrySolver).booleanValue();
        view24.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent circle = new Intent(host, TaskDetailActivity.class);
                circle.putExtra("TaskType", ShapeType.TruncatedCone.ordinal());
                circle.putExtra("Pro", 1);
                host.startActivity(circle);
                AnalyticsTracker.track();
            }
        });
        buttonsLayout.addView(view24);

        // Last light blue solid; adds the "Pro" extra and sends Barrel.
        DashboardTileView view26 = new DashboardTileView(base);
        view26.setTextAndColor(BarrelLabel.getName(), Color.rgb(0, 160, 219));
        view26.setMinimumHeight(84);
        FeatureGate.getSwitch().isEnabled(FeatureKey.GeometrySolver).booleanValue();
        view26.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent circle = new Intent(host, TaskDetailActivity.class);
                circle.putExtra("TaskType", ShapeType.Barrel.ordinal());
                circle.putExtra("Pro", 1);
                host.startActivity(circle);
                AnalyticsTracker.track();
            }
        });
        buttonsLayout.addView(view26);

        // The dark green colour marks the cube and prism group, which runs through the hexagonal
        // prism.
        DashboardTileView view25 = new DashboardTileView(base);
        view25.setTextAndColor(Strings.translate("Sześcian"), Color.rgb(0, 111, 87));
        view25.setMinimumHeight(84);
        view25.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent circle = new Intent(host, TaskDetailActivity.class);
                circle.putExtra("TaskType", ShapeType.Cube.ordinal());
                host.startActivity(circle);
                AnalyticsTracker.track();
            }
        });
        buttonsLayout.addView(view25);

        DashboardTileView view260 = new DashboardTileView(base);
        // Square prism and cuboid send "TaskType" only; the prisms after them add "Pro".
        view260.setTextAndColor(SquarePrismLabel.getName(), Color.rgb(0, 111, 87));
        view260.setMinimumHeight(84);
        view260.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent circle = new Intent(host, TaskDetailActivity.class);
                circle.putExtra("TaskType", ShapeType.SquarePrism.ordinal());
                host.startActivity(circle);
                AnalyticsTracker.track();
            }
        });
        buttonsLayout.addView(view260);

        DashboardTileView view261 = new DashboardTileView(base);
        view261.setTextAndColor(CuboidLabel.getName(), Color.rgb(0, 111, 87));
        view261.setMinimumHeight(84);
        view261.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent circle = new Intent(host, TaskDetailActivity.class);
                circle.putExtra("TaskType", ShapeType.Cuboid.ordinal());
                host.startActivity(circle);
                AnalyticsTracker.track();
            }
        });
        buttonsLayout.addView(view261);

        DashboardTileView view262 = new DashboardTileView(base);
        // From this tile to the hexagonal prism each green tile adds the "Pro" extra.
        view262.setTextAndColor(TriangularPrismLabel.getName(), Color.rgb(0, 111, 87));
        view262.setMinimumHeight(84);
        FeatureGate.getSwitch().isEnabled(FeatureKey.GeometrySolver).booleanValue();
        view262.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent circle = new Intent(host, TaskDetailActivity.class);
                circle.putExtra("TaskType", ShapeType.TriangularPrism.ordinal());
                circle.putExtra("Pro", 1);
                host.startActivity(circle);
                AnalyticsTracker.track();
            }
        });
        buttonsLayout.addView(view262);

        DashboardTileView view2620 = new DashboardTileView(base);
        // Sends UnregularTriangularPrism, a separate task type from the triangular prism just
        // before it.
        view2620.setTextAndColor(UnregularTriangularPrismLabel.getName(), Color.rgb(0, 111, 87));
        view2620.setMinimumHeight(84);
        FeatureGate.getSwitch().isEnabled(FeatureKey.GeometrySolver).booleanValue();
        view2620.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent circle = new Intent(host, TaskDetailActivity.class);
                circle.putExtra("TaskType", ShapeType.UnregularTriangularPrism.ordinal());
                circle.putExtra("Pro", 1);
                host.startActivity(circle);
                AnalyticsTracker.track();
            }
        });
        buttonsLayout.addView(view2620);

        DashboardTileView view263 = new DashboardTileView(base);
        // Sends PentagonalPrism with the "Pro" extra.
        view263.setTextAndColor(PentagonalPrismLabel.getName(), Color.rgb(0, 111, 87));
        view263.setMinimumHeight(84);
        FeatureGate.getSwitch().isEnabled(FeatureKey.GeometrySolver).booleanValue();
        view263.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent circle = new Intent(host, TaskDetailActivity.class);
                circle.putExtra("TaskType", ShapeType.PentagonalPrism.ordinal());
                circle.putExtra("Pro", 1);
                host.startActivity(circle);
                AnalyticsTracker.track();
            }
        });
        buttonsLayout.addView(view263);

        DashboardTileView view264 = new DashboardTileView(base);
        // Last green tile; sends HexagonPrism with the "Pro" extra.
        view264.setTextAndColor(HexagonPrismLabel.getName(), Color.rgb(0, 111, 87));
        view264.setMinimumHeight(84);
        FeatureGate.getSwitch().isEnabled(FeatureKey.GeometrySolver).booleanValue();
        view264.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent circle = new Intent(host, TaskDetailActivity.class);
                circle.putExtra("TaskType", ShapeType.HexagonPrism.ordinal());
                circle.putExtra("Pro", 1);
                host.startActivity(circle);
                AnalyticsTracker.track();
            }
        });
        buttonsLayout.addView(view264);

        // The pink colour marks the pyramid group; the tetrahedron tile sends "TaskType" only.
        DashboardTileView view27 = new DashboardTileView(base);
        view27.setTextAndColor(Strings.translate("Czworościan foremny"), Color.rgb(255, 105, 109));
        view27.setMinimumHeight(84);
        view27.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent circle = new Intent(host, TaskDetailActivity.class);
                circle.putExtra("TaskType", ShapeType.Tetrahedron.ordinal());
                host.startActivity(circle);
                AnalyticsTracker.track();
            }
        });
        buttonsLayout.addView(view27);

        DashboardTileView view270 = new DashboardTileView(base);
        // This and the remaining pink pyramid tiles add the "Pro" extra.
        view270.setTextAndColor(SquarePyramidLabel.getName(), Color.rgb(255, 105, 109));
        view270.setMinimumHeight(84);
        FeatureGate.getSwitch().isEnabled(FeatureKey.GeometrySolver).booleanValue();
        view270.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent circle = new Intent(host, TaskDetailActivity.class);
                circle.putExtra("TaskType", ShapeType.SquarePyramid.ordinal());
                circle.putExtra("Pro", 1);
                host.startActivity(circle);
                AnalyticsTracker.track();
            }
        });
        buttonsLayout.addView(view270);

        DashboardTileView view271 = new DashboardTileView(base);
        // Sends TriangularPyramid with the "Pro" extra; it is a separate task type from the
        // tetrahedron tile.
        view271.setTextAndColor(TriangularPyramidLabel.getName(), Color.rgb(255, 105, 109));
        view271.setMinimumHeight(84);
        FeatureGate.getSwitch().isEnabled(FeatureKey.GeometrySolver).booleanValue();
        view271.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent circle = new Intent(host, TaskDetailActivity.class);
                circle.putExtra("TaskType", ShapeType.TriangularPyramid.ordinal());
                circle.putExtra("Pro", 1);
                host.startActivity(circle);
                AnalyticsTracker.track();
            }
        });
        buttonsLayout.addView(view271);

        DashboardTileView view272 = new DashboardTileView(base);
        // Last pink tile; sends HexagonPyramid with the "Pro" extra.
        view272.setTextAndColor(HexagonPyramidLabel.getName(), Color.rgb(255, 105, 109));
        view272.setMinimumHeight(84);
        FeatureGate.getSwitch().isEnabled(FeatureKey.GeometrySolver).booleanValue();
        view272.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent circle = new Intent(host, TaskDetailActivity.class);
                circle.putExtra("TaskType", ShapeType.HexagonPyramid.ordinal());
                circle.putExtra("Pro", 1);
                host.startActivity(circle);
                AnalyticsTracker.track();
            }
        });
        buttonsLayout.addView(view272);

        // The yellow colour marks the group of theorems and trigonometry that closes the grid.
        DashboardTileView view28 = new DashboardTileView(base);
        view28.setTextAndColor(Strings.translate("Twierdzenie Pitagorasa"), Color.rgb(239, 181, 22));
        view28.setMinimumHeight(84);
        view28.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent circle = new Intent(host, TaskDetailActivity.class);
                circle.putExtra("TaskType", ShapeType.PythagoreanTheorem.ordinal());
                host.startActivity(circle);
                AnalyticsTracker.track();
            }
        });
        buttonsLayout.addView(view28);

        DashboardTileView view29 = new DashboardTileView(base);
        // The label comes from TriangleSolver.getTypeName for the same ShapeType the tile sends,
        // so label and task type are looked up from one enum value.
        view29.setTextAndColor(TriangleSolver.getTypeName(ShapeType.CosineTheorem), Color.rgb(239, 181, 22));
        view29.setMinimumHeight(84);
        view29.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent cosineTheorem = new Intent(host, TaskDetailActivity.class);
                cosineTheorem.putExtra("TaskType", ShapeType.CosineTheorem.ordinal());
                host.startActivity(cosineTheorem);
                AnalyticsTracker.track();
            }
        });
        buttonsLayout.addView(view29);

        DashboardTileView view30 = new DashboardTileView(base);
        // Same as the cosine tile but for SineTheorem, both for the label lookup and the extra.
        view30.setTextAndColor(TriangleSolver.getTypeName(ShapeType.SineTheorem), Color.rgb(239, 181, 22));
        view30.setMinimumHeight(84);
        view30.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent cosineTheorem = new Intent(host, TaskDetailActivity.class);
                cosineTheorem.putExtra("TaskType", ShapeType.SineTheorem.ordinal());
                host.startActivity(cosineTheorem);
                AnalyticsTracker.track();
            }
        });
        buttonsLayout.addView(view30);

        DashboardTileView view31 = new DashboardTileView(base);
        // The Thales tile is the only yellow tile that adds the "Pro" extra.
        view31.setTextAndColor(ThalesTheoremLabel.getName(), Color.rgb(239, 181, 22));
        view31.setMinimumHeight(84);
        FeatureGate.getSwitch().isEnabled(FeatureKey.GeometrySolver).booleanValue();
        view31.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent cosineTheorem = new Intent(host, TaskDetailActivity.class);
                cosineTheorem.putExtra("TaskType", ShapeType.ThalesTheorem.ordinal());
                cosineTheorem.putExtra("Pro", 1);
                host.startActivity(cosineTheorem);
                AnalyticsTracker.track();
            }
        });
        buttonsLayout.addView(view31);

        DashboardTileView view32 = new DashboardTileView(base);
        // The label comes from StepList.getName while the extra sends ShapeType.Trigonometry, so
        // the label text and the task type are set in different places.
        view32.setTextAndColor(StepList.getName(), Color.rgb(239, 181, 22));
        view32.setMinimumHeight(84);
        view32.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent cosineTheorem = new Intent(host, TaskDetailActivity.class);
                cosineTheorem.putExtra("TaskType", ShapeType.Trigonometry.ordinal());
                host.startActivity(cosineTheorem);
                AnalyticsTracker.track();
            }
        });
        buttonsLayout.addView(view32);
        // Returns the already attached grid, now holding every tile in the order added above.
        return buttonsLayout;
    }
}
