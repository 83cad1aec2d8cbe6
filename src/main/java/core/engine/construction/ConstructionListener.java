package core.engine.construction;

import java.util.List;

/**
 * Told by a panel when its rows changed after an input: the positions of the changed rows, and
 * separately a change of the main rows.
 */
public interface ConstructionListener {
    void onItemsChanged(List<Integer> parents);
    void onMainItemsChanged();
}
