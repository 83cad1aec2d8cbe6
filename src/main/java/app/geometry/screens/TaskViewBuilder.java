/*
 * Builds and caches the formula page for one shape: a chart view from ShapeViewFactory and one
 * preview cell per additional block of the shape's model. Both results are registered with a
 * shared PreviewController, which also receives the scroll view. Each section gets the next color
 * from a fixed cycle and lists its steps as numbered rows.
 */
package app.geometry.screens;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import app.calc.engine.TextTransform;
import app.calc.engine.formula.Section;
import app.calc.engine.formula.Step;
import app.cell.CellStyle;
import app.geometry.ChartContainer;
import app.geometry.ShapeViewFactory;
import app.grid.GridRow;
import app.grid.GridRowList;
import app.grid.RowState;
import app.preview.EditionMode;
import app.preview.PreviewCell;
import app.triangle3.ShapeType;
import app.triangle3.TriangleBase;
import app.triangle3.TriangleFactory;
import state.PreviewController;

import java.util.ArrayList;

/**
 * Builder to create different type of views for geometry tasks based on triangle types
 */
public class TaskViewBuilder {

    private TriangleBase model;
    private View cachedView;
    private ArrayList<PreviewCell> cachedPreviews;
    private Context context;
    /**
     * Eleven section colors; createPreviews cycles through them in this order.
     */
    private ArrayList<TextTransform> colors;
    private PreviewController controller;

    public TaskViewBuilder(Context ctx, ShapeType type) {
        context = ctx;
        // Created once per builder; it supplies the title, the shape type and the sections.
        model = TriangleFactory.create(type);
        controller = new PreviewController();
        colors = new ArrayList<>();
        colors.add(TextTransform.Red2);
        colors.add(TextTransform.Orange);
        colors.add(TextTransform.Blue);
        colors.add(TextTransform.LightBlue);
        colors.add(TextTransform.LightGreen);
        colors.add(TextTransform.Green);
        colors.add(TextTransform.Violet);
        colors.add(TextTransform.Yellow);
        colors.add(TextTransform.LightGreen2);
        colors.add(TextTransform.Gray);
        colors.add(TextTransform.Red);
    }

    public void setScrollView(ScrollView scrollView) {
        controller.setScrollView(scrollView);
    }

    public String getTitle() {
        return model.getDescription();
    }

    /**
     * Built and bound to the controller on the first call only; a null result is not cached, so
     * later calls retry the factory.
     */
    public View createView() {
        if (cachedView == null) {
            cachedView = ShapeViewFactory.createShapeView(model.getShapeType(), context, model, false);
            if (cachedView != null) {
                controller.bindView((ChartContainer) cachedView);
            }
        }
        return cachedView;
    }

    public ArrayList<PreviewCell> createPreviews() {
        if (cachedPreviews == null) {
            // Null sections leave cachedPreviews null; the controller then receives null and the
            // next call tries again.
            ArrayList<Section> sections = model.getAdditionalBlocks();
            if (sections != null) {
                cachedPreviews = new ArrayList<>();
                // Display sections
                int index = 0;
                for (Section section : sections) {
                    // The section index picks the color, e.g. the twelfth section wraps to index 0
                    // and gets Red2 again.
                    PreviewCell previewCell = new PreviewCell(context, section.getTitle(), CellStyle.Normal, EditionMode.Preview, colors.get(index));
                    previewCell.getSettings().setShowIcon(false);
                    cachedPreviews.add(previewCell);

                    GridRowList previewList = new GridRowList();

                    // Display steps
                    int stepIndex = 0;
                    for (Step step : section.getSteps()) {
                        // Step numbers start at 0 within each section.
                        String number = Integer.toString(stepIndex);
                        // The row's flag is true only for steps with a positive count.
                        GridRow row = new GridRow(new String[]{number}, step.getText(), stepIndex, false, RowState.None, step.getCount() > 0, null);
                        previewList.add(row);
                        stepIndex++;
                    }
                    previewCell.setRows(previewList);
                    index++;
                    // cycle through the colors
                    if (index >= colors.size())
                        index = 0;
                }
            }
            // Runs even when the sections were null.
            controller.setPreviews(cachedPreviews);
        }
        return cachedPreviews;
    }
}
