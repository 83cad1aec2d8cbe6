package app.grid;

/**
 * Told the data id of the GridView row that is tapped.
 */
public interface GridClickListener {
    void onItemClick(int key);
}
