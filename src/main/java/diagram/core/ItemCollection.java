/*
 * Holds labeled items in a list that is created on the first addItem, so clearItems before any add
 * does nothing.
 */
package diagram.core;

import java.util.ArrayList;
import java.util.List;

public class ItemCollection {

    private List<LabeledItem> items;

    public ItemCollection() {

    }

    public void addItem(LabeledItem item) {
        if (items == null) items = new ArrayList<>();

        items.add(item);
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
        }
    }
}
