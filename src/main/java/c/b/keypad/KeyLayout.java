/*
 * Keypad keys grouped by row number; RowKeyMap implements it.
 */
package c.b.keypad;

import java.util.List;

public interface KeyLayout {
    List<Key> getKeys(Integer row);
}
