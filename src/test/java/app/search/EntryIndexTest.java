/*
 * Builds an index with one group, id 2, whose init fills five entries: a group title, three shapes
 * and a rhombus with an alias. It queries the index with accent-free text. The tests check
 * ranking, queries made of spaces, and the text an alias hit reports.
 */
package app.search;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search's ranking rules: accents ignored, exact words above partial ones, alias hits named. */
@RunWith(RobolectricTestRunner.class)
public class EntryIndexTest {

    private static EntryIndex index() {
        // EntryIndex is created through an anonymous subclass that overrides nothing.
        EntryIndex index = new EntryIndex() { };
        index.addGroup(new BaseGroup() {
            @Override
            protected void init() {
                items.add(new SearchEntry("Trójkąty", 0));
                items.add(new SearchEntry(1, "Trójkąt równoboczny", null, null, -1, 0, 2, false, "t1"));
                items.add(new SearchEntry(2, "Trójkąt prostokątny", null, null, -1, 0, 2, false, "t2"));
                items.add(new SearchEntry(3, "Prostokąt", null, null, -1, 0, 2, false, "r"));
                SearchEntry rhombus = new SearchEntry(4, "Romb", null, null, -1, 0, 2, false, "rh");
                // The rhombus gets a second searchable name besides "Romb".
                rhombus.addName("Równoległobok o równych bokach");
                items.add(rhombus);
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public int getId() {
                // Matches the group number 2 given to each entry.
                return 2;
            }
        });
        return index;
    }

    @Test
    public void anExactWordOutranksAPartOfAWord() {
        // "prostokat" has no accents yet matches both "Prostokąt" and "prostokątny". The entry
        // whose whole word matches comes first.
        List<SearchEntry> results = index().search("prostokat");

        assertEquals("Prostokąt", results.get(0).getName());
        assertEquals("Trójkąt prostokątny", results.get(1).getName());
    }

    @Test
    public void spacesAroundTheWordsMatchNothingByThemselves() {
        // A leading space still finds those two entries, while a query that is only a space finds
        // nothing.
        assertEquals(2, index().search(" prostokat").size());
        assertEquals(0, index().search(" ").size());
    }

    @Test
    public void anAliasHitFindsTheEntryAndNamesTheAlias() {
        List<SearchEntry> results = index().search("równoległobok");

        assertEquals("Romb", results.get(0).getName());
        // getMatchText names the alias that matched rather than the entry's name.
        assertEquals("Równoległobok o równych bokach", results.get(0).getMatchText());
    }
}
