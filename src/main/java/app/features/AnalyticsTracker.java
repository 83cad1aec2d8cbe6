package app.features;

import app.main.analytics.Analytics;

/**
 * Counts the task screens the tile menus start, one event per tap.
 */
public final class AnalyticsTracker {
    private AnalyticsTracker() {
    }

    public static void track() {
        Analytics.logEvent("task_open", null);
    }
}
