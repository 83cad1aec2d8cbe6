package app.triangle3;

/**
 * Face of a solid that a diagram can be told to mark (ShapeOptions.setFaceType). No diagram
 * marks one yet.
 */
public enum FaceType {
}
