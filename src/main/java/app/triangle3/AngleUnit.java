package app.triangle3;

/**
 * Slots of the trigonometry calculator: an angle in degrees or radians and its sine, cosine,
 * tangent and cotangent. An ordinal is the slot's index in the calculator's context and the mode
 * its diagram highlights.
 */
public enum AngleUnit {
    AngleInDegrees,
    AngleInRadians,
    Sine,
    Cosine,
    Tangent,
    Cotangent
}
