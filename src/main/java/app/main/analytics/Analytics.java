package app.main.analytics;

import service.analytics.AnalyticsBackend;

/**
 * The app's event log: names what happened (screen opened, option chosen) and hands it to the
 * analytics backend.
 */
public final class Analytics {
    private Analytics() {
    }

    public static void logEvent(String event, String value) {
        AnalyticsBackend.logEvent(event, value);
    }
}
