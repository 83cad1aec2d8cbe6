/*
 * Parses the changelog asset line by line into a flat list, with each version header followed by
 * its entries. Each entry is tagged with its version and its position under it. read opens the
 * asset and turns any IOException into an empty list, while parse works on any Reader.
 */
package app.screens.whatsnew;

import android.content.Context;
import android.util.Log;

import c.b.changelog.ChangeType;
import c.b.changelog.ChangelogEntryData;
import c.b.changelog.ChangelogItem;
import c.b.changelog.VersionHeaderItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the changelog shipped in assets/changelog.txt into rows of the c.b.changelog model: a
 * {@link VersionHeaderItem} for each "[version]" line, then a {@link ChangelogEntryData} for each
 * "Type[*]&lt;tab&gt;text" line under it. Lines starting with # and blank lines are skipped.
 */
public class ChangelogReader {
    public static final String FILE = "changelog.txt";

    public static List<ChangelogItem> read(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(FILE), StandardCharsets.UTF_8)) {
            return parse(reader);
        } catch (IOException e) {
            Log.e("ChangelogReader", "Could not read " + FILE, e);
            return new ArrayList<>();
        }
    }

    /**
     * The source is not closed here; read's try-with-resources closes it.
     */
    public static List<ChangelogItem> parse(Reader source) throws IOException {
        List<ChangelogItem> items = new ArrayList<>();
        BufferedReader reader = new BufferedReader(source);
        String version = null;
        int order = 0;
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            // Only the end is checked after trimming, so "[2.1]  " gives version "2.1", while a
            // line with spaces before "[" is read as an entry.
            if (line.startsWith("[") && line.trim().endsWith("]")) {
                version = line.trim().substring(1, line.trim().length() - 1);
                // order restarts at 0 for each version; entries before any header get a null
                // version.
                order = 0;
                items.add(new VersionHeaderItem(version));
                continue;
            }
            int tab = line.indexOf('\t');
            // A missing tab aborts the whole parse, so read returns an empty list, not a partial
            // one.
            if (tab < 0) throw new IOException("No tab in changelog line: " + line);
            String type = line.substring(0, tab).trim();
            // Example: "BugFix*\tFixed zoom" gives type BugFix, flagged true and text "Fixed
            // zoom"; valueOf needs the exact constant name.
            boolean flagged = type.endsWith("*");
            if (flagged) type = type.substring(0, type.length() - 1);
            items.add(new ChangelogEntryData(version, ChangeType.valueOf(type), flagged, order++, line.substring(tab + 1).trim()));
        }
        return items;
    }
}
