/*
 * Task activity whose createItems returns an empty list, so the base activity has no screen items
 * to show.
 */
package app.geometry.screens;

import ui.base.ScreenItem;
import ui.base.TaskActivityBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Task activity without any screen items
 */
public class EmptyTaskActivity extends TaskActivityBase {

    @Override
    protected List<ScreenItem> createItems() {
        return new ArrayList<>();
    }
}
