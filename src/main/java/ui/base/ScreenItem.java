package ui.base;

import android.view.View;

/**
 * One view of a task activity's screen, in the order the activity shows them.
 */
public class ScreenItem {
    private final View view;

    public ScreenItem(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
