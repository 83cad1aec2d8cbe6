package app.geometry.screens;

/**
 * Holds the tile properties of a geometry task icon
 */
public class SizeHolder {
    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * width has no setter, so it is always 0. height holds a colour int set by TaskScreenFactory.
     */
    private int width;
    private int height;
}
