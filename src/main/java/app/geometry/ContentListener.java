package app.geometry;

/**
 * Listener a screen attaches to the shape diagram shown in its ChartContainer.
 */
public interface ContentListener {
}
