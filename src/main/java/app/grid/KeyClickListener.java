package app.grid;

/**
 * Told which key an ActionButton stands for when it is tapped.
 */
public interface KeyClickListener {
    void onKeyClick(String key);
}
