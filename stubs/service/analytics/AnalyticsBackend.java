package service.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN for the analytics backend. It sends nothing anywhere; it only records each call.
 */
public final class AnalyticsBackend {
    private static final List<String> events = new ArrayList<>();

    private AnalyticsBackend() {
    }

    public static synchronized void logEvent(String event, String value) {
        events.add(value == null ? event : event + ": " + value);
    }

    public static synchronized List<String> getEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }
}
