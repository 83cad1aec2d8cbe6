/*
 * Opens FormulaActivity for the rectangle, passing its ShapeType ordinal in the TaskType extra. It
 * checks that the PreviewCell rows in the content layout carry the titles of the model's
 * additional sections, in the same order. Other children of the layout are skipped.
 */
package app.geometry.screens;

import android.content.Intent;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.calc.engine.formula.Section;
import app.preview.PreviewCell;
import app.triangle3.ShapeType;
import app.triangle3.TriangleFactory;
import main.common.mathlab.pro.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class FormulaActivityTest {

    @Test
    public void listsTheFiguresFormulaSections() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FormulaActivity.class);
        intent.putExtra("TaskType", ShapeType.Rectangle.ordinal());
        FormulaActivity activity = Robolectric.buildActivity(FormulaActivity.class, intent).setup().get();

        List<String> expected = new ArrayList<>();
        for (Section section : TriangleFactory.create(ShapeType.Rectangle).getAdditionalBlocks())
            expected.add(section.getTitle());
        List<String> shown = new ArrayList<>();
        LinearLayout content = activity.findViewById(R.id.contentElement);
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i) instanceof PreviewCell)
                shown.add(((PreviewCell) content.getChildAt(i)).getTitle());
        // Without this, a model with no sections and a screen with no cells would make the
        // equality check pass.
        assertFalse(shown.isEmpty());
        assertEquals(expected, shown);
    }
}
