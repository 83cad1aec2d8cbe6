package ui.base;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of the legacy section and task activities: a title bar in the top element, header views
 * under it, and release of the view tree when the activity ends.
 */
public class ActivityHost extends Activity {
    /**
     * False when the screen shows information only (no tool view).
     */
    protected boolean fullMode = true;
    private LinearLayout headerElement;

    /**
     * Shows title at the top of baseElement; header views go under it.
     */
    public void setupTitle(String title, LinearLayout baseElement, LinearLayout contentElement) {
        setTitle(title);
        headerElement = baseElement;
        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding);
        baseElement.addView(titleView, 0);
    }

    /**
     * As setupTitle, with the top element in color (0 leaves it as it is).
     */
    public void setupView(String title, LinearLayout baseElement, LinearLayout contentElement, int color) {
        setupTitle(title, baseElement, contentElement);
        if (color != 0)
            baseElement.setBackgroundColor(color);
    }

    /**
     * Adds view under the title.
     */
    public void addHeaderView(View view) {
        headerElement.addView(view);
    }

    /**
     * Drops the backgrounds and children of the tree under view, so its bitmaps can be freed.
     */
    public void recycleView(View view) {
        if (view == null)
            return;
        if (view.getBackground() != null)
            view.getBackground().setCallback(null);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                recycleView(group.getChildAt(i));
            if (!(view instanceof AdapterView))
                group.removeAllViews();
        }
    }
}
