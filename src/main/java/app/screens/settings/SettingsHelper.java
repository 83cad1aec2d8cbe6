package app.screens.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.screens.tutorial.TutorialSettings;
import app.search.SearchEntry;

/**
 * Remembers, per menu group, the ids of the entries the user has already opened (an entry not
 * among them may carry a NEW badge), and counts solution views for the rating request. Kept in
 * the "SettingsPreferences" preferences: "seen_<group>" holds the ids as "3,7,12".
 */
public final class SettingsHelper {
    private static final String PREFERENCES = "SettingsPreferences";
    private static final String KEY_SEEN = "seen_";
    private static final String KEY_LAUNCHES = "launches";
    private static final String KEY_RATED = "rated";
    /** The rating request comes on every tenth solution view until the user has rated. */
    private static final int RATING_INTERVAL = 10;

    private static Map<Integer, List<Integer>> seenIds = new HashMap<>();
    private static int launches;
    private static boolean rated;

    private SettingsHelper() {
    }

    public static void init(Context context) {
        reload(context);
    }

    /** Reads everything again from the preferences, replacing what is held in memory. */
    public static void reload(Context context) {
        SharedPreferences prefs = preferences(context);
        Map<Integer, List<Integer>> loaded = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().startsWith(KEY_SEEN) && entry.getValue() instanceof String) {
                int group = Integer.parseInt(entry.getKey().substring(KEY_SEEN.length()));
                loaded.put(group, parseIds((String) entry.getValue()));
            }
        }
        seenIds = loaded;
        launches = prefs.getInt(KEY_LAUNCHES, 0);
        rated = prefs.getBoolean(KEY_RATED, false);
        TutorialSettings.load(context);
    }

    /** The ids already seen in a group (a new list, empty when none). */
    public static List<Integer> getIds(int groupId) {
        List<Integer> ids = seenIds.get(groupId);
        return ids == null ? new ArrayList<Integer>() : new ArrayList<>(ids);
    }

    /** Marks an entry as seen in its group, the section its weight names. */
    public static void applyEntry(SearchEntry entry, Context context) {
        int group = entry.getWeight();
        List<Integer> ids = seenIds.get(group);
        if (ids == null) {
            ids = new ArrayList<>();
            seenIds.put(group, ids);
        }
        if (ids.contains(entry.getId())) {
            return;
        }
        ids.add(entry.getId());
        preferences(context).edit().putString(KEY_SEEN + group, joinIds(ids)).apply();
    }

    public static void countLaunch(Context context) {
        launches++;
        preferences(context).edit().putInt(KEY_LAUNCHES, launches).apply();
    }

    public static boolean shouldAskForRating() {
        return !rated && launches > 0 && launches % RATING_INTERVAL == 0;
    }

    public static void setRated(Context context) {
        rated = true;
        preferences(context).edit().putBoolean(KEY_RATED, true).apply();
    }

    private static List<Integer> parseIds(String text) {
        List<Integer> ids = new ArrayList<>();
        for (String id : text.split(",")) {
            if (!id.isEmpty()) {
                ids.add(Integer.parseInt(id));
            }
        }
        return ids;
    }

    private static String joinIds(List<Integer> ids) {
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            if (text.length() > 0) {
                text.append(',');
            }
            text.append(id);
        }
        return text.toString();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
