package app.task;

import java.util.ArrayList;
import java.util.List;

import ui.base.ScreenItem;
import ui.base.TaskActivityBase;

/**
 * Task activity the section menus (linear, quadratic, circle, vector) start with "IsTask",
 * "TaskType" (the ordinal of the section's own form enum) and, for pro tasks, "Pro" = 1.
 */
public class TaskActivity extends TaskActivityBase {

    /**
     * The intent names no section, so the "TaskType" ordinal cannot be mapped to a section's
     * task screen here; the page stays empty.
     */
    @Override
    protected List<ScreenItem> createItems() {
        return new ArrayList<>();
    }
}
