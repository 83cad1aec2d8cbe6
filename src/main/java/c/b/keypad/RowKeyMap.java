/*
 * Map from row number to an ordered key list, filled through addKey.
 */
package c.b.keypad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RowKeyMap implements KeyLayout {
    Map<Integer, List<Key>> keysByRow;

    public RowKeyMap() {
        keysByRow = new HashMap<>();
    }

    @Override
    public List<Key> getKeys(Integer row) {
        // Rows never added yield null; otherwise the stored list itself is returned, so changes
        // made by a caller affect the layout.
        if (keysByRow.containsKey(row)) {
            return keysByRow.get(row);
        } else {
            return null;
        }
    }

    public void addKey(Integer row, Key aKey) {
        // Creates a row's list on first use; keys keep their insertion order.
        if (keysByRow.get(row) == null) {
            keysByRow.put(row, new ArrayList<>());
        }

        keysByRow.get(row).add(aKey);
    }
}
