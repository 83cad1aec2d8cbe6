/*
 * Base for search groups. It owns the entry list and runs the subclass's init from both
 * constructors. reset clears selection only once the group reports ready.
 */
package app.search;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGroup implements Group {
    protected ArrayList<SearchEntry> items = new ArrayList<>();
    protected List<Integer> ids;

    /**
     * ids is set before init so init can read it. init runs before any subclass field
     * initializers.
     */
    public BaseGroup(List<Integer> ids) {
        this.ids = ids;
        init();
    }

    public BaseGroup() {
        init();
    }

    @Override
    public void reset() {
        // A group that is not ready is left untouched.
        if (!isReady()) {
            return;
        }
        for (SearchEntry item : items) {
            if (item.isSelected()) {
                item.setSelected(false);
            }
        }
    }

    @Override
    public List<SearchEntry> getItems() {
        return items;
    }

    protected abstract void init();
}
