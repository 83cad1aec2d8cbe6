/*
 * Contract EntryIndex relies on: the id keys its map, and items get scanned.
 */
package app.search;

import java.util.List;

public interface Group {
    void reset();
    boolean isReady();
    int getId();
    List<SearchEntry> getItems();
}
