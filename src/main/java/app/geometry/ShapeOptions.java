package app.geometry;

import app.triangle3.FaceType;
import app.triangle3.ShapeType;

/** Callbacks through which a shape diagram receives its settings. */
public interface ShapeOptions {

    /** Select the highlighted mode by its index. */
    void setMode(int index);

    /**
     * Takes the shape type itself rather than a unit value.
     */
    void setUnits(ShapeType shapeType);

    void setFaceType(FaceType faceType);

    void setShowLabels(boolean showLabels);

    void setListener(ContentListener listener);
}
