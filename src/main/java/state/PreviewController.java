package state;

import android.view.View;
import android.widget.ScrollView;

import app.geometry.ChartContainer;
import app.preview.PreviewCell;

import java.util.List;

/**
 * Ties a formula screen's diagram and its section previews to the scroll view that holds them:
 * tapping a section scrolls it to the top, tapping the diagram scrolls back to it.
 */
public class PreviewController {
    private ScrollView scrollView;
    private ChartContainer diagram;

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void bindView(ChartContainer view) {
        diagram = view;
        view.setOnClickListener(scrollListener());
    }

    /**
     * previews may be null (a figure without formula sections).
     */
    public void setPreviews(List<PreviewCell> previews) {
        if (previews == null)
            return;
        for (PreviewCell preview : previews)
            preview.setOnClickListener(scrollListener());
    }

    private View.OnClickListener scrollListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scrollView != null)
                    scrollView.smoothScrollTo(0, v == diagram ? 0 : v.getTop());
            }
        };
    }
}
