/*
 * Unit tests of KeyFactory and RowKeyMap that need no Android runtime. One test checks which
 * created keys report enabled and how a special image key is typed and grouped. The other checks
 * that a row keeps its keys in the order they were added and that a row never filled gives null.
 */
package c.b.keypad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The keypad's key rules: which keys work in solution mode, and how a layout keeps its rows. */
public class KeyFactoryTest {

    @Test
    public void plainButtonsAreDisabledInSolutionModeUnlessFlagged() {
        KeyFactory factory = new KeyFactory();
        Key plain = factory.createButton(KeyGroup.Number, "7", "7");
        // Passing true here is what keeps this key enabled, while createButton takes no flag and
        // its key is expected to report disabled.
        Key flagged = factory.createButtonWithFlag(KeyGroup.Standard, "C", "deleteAll", true);
        Key special = factory.createSpecialImage(1, "backspace");

        assertFalse(plain.isEnabled());
        assertTrue(flagged.isEnabled());
        assertEquals(KeyType.ImageSpecial, special.getType());
        assertEquals(KeyGroup.Standard, special.getGroup());
    }

    @Test
    public void layoutKeepsInsertionOrderAndGivesNullForEmptyRow() {
        KeyFactory factory = new KeyFactory();
        RowKeyMap layout = new RowKeyMap();
        layout.addKey(0, factory.createButton(KeyGroup.Number, "1", "1"));
        layout.addKey(0, factory.createButton(KeyGroup.Number, "2", "2"));

        assertEquals("1", layout.getKeys(0).get(0).getLabel());
        assertEquals("2", layout.getKeys(0).get(1).getLabel());
        // Row 1 never got a key, so the map holds no entry for it and getKeys returns null rather
        // than an empty list.
        assertNull(layout.getKeys(1));
    }
}
