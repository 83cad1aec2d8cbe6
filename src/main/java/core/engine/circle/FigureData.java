package core.engine.circle;

import app.calc.engine.SourceType;

import java.util.ArrayList;

/**
 * The picture of a graphical solution row (FigureView), in the task's own coordinates: filled
 * shapes (polygons as x, y pairs), lines (x1, y1, x2, y2), points (x, y) and labels (expression
 * tokens at a point).
 */
public class FigureData implements SourceType {

    /**
     * Expression tokens drawn with their top left corner at (x, y).
     */
    public static class Label {
        private final float x;
        private final float y;
        private final String[] tokens;

        public Label(float x, float y, String[] tokens) {
            this.x = x;
            this.y = y;
            this.tokens = tokens;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public String[] getTokens() {
            return tokens;
        }
    }

    private final ArrayList<float[]> shapes = new ArrayList<>();
    private final ArrayList<float[]> lines = new ArrayList<>();
    private final ArrayList<float[]> points = new ArrayList<>();
    private final ArrayList<Label> labels = new ArrayList<>();

    public ArrayList<float[]> getShapes() {
        return shapes;
    }

    public ArrayList<float[]> getLines() {
        return lines;
    }

    public ArrayList<float[]> getPoints() {
        return points;
    }

    public ArrayList<Label> getLabels() {
        return labels;
    }
}
