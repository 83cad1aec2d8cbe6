/*
 * Parses a small changelog text with ChangelogReader.parse and checks the flat list it returns.
 * Each bracketed version becomes a header item followed by that version's entries. Each entry line
 * gives a change type, then a tab, then the text, and a trailing asterisk on the type sets the
 * flag.
 */
package app.screens.whatsnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import c.b.changelog.ChangeType;
import c.b.changelog.ChangelogItem;
import c.b.changelog.ItemType;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.junit.Test;

/** The shipped changelog format: version headers, change types, flags and order. */
public class WhatsNewFragmentTest {

    @Test
    public void readsTypesFlagsAndOrderUnderEachVersion() throws IOException {
        List<ChangelogItem> items = ChangelogReader.parse(new StringReader(
                "# comment\n[2.1]\nBugFix\tPoprawka A\n\n[2.0]\nApplicationFeature*\tNowe B\nApplicationLook\tWygląd C\n"));

        // The comment line and the blank line produce no items, which leaves 2 headers and 3
        // entries, so 5 items.
        assertEquals(5, items.size());
        assertEquals(ItemType.VersionHeader, items.get(0).getType());
        assertEquals("2.1", items.get(0).getTitle());
        assertEquals(ChangeType.BugFix, items.get(1).asEntry().getChangeType());
        assertEquals(false, items.get(1).asEntry().getFlag());
        assertEquals("2.0", items.get(2).getTitle());
        // "ApplicationFeature*" gives an entry with the flag set.
        assertTrue(items.get(3).asEntry().getFlag());
        // The order counts from zero within each version: "Wygląd C" is the second entry under
        // 2.0, so its order is 1.
        assertEquals(1, items.get(4).asEntry().getOrder());
        assertEquals("Wygląd C", items.get(4).asEntry().getText());
    }
}
