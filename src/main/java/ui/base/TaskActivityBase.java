package ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import main.common.mathlab.pro.R;

import java.util.List;

/**
 * Task activity that shows the views of its screen items one under another in a scrolling page.
 */
public abstract class TaskActivityBase extends ActivityHost {

    protected abstract List<ScreenItem> createItems();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_triangle_detail);
        LinearLayout contentElement = findViewById(R.id.contentElement);
        for (ScreenItem item : createItems())
            contentElement.addView(item.getView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        View v = findViewById(R.id.topElement);
        recycleView(v);
    }
}
