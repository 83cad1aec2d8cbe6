package app.triangle3;

/**
 * Slots of the barrel: its volume by the ellipse and parabola formulas, radii, diameters and
 * height. Declaration order is the figure's parameter order: its diagram highlights
 * values()[mode].
 */
public enum CylinderDimension {
    VolumeFromEllipse,
    VolumeFromParabola,
    RadiusSmall,
    RadiusLarge,
    DiameterLarge,
    DiameterSmall,
    Height
}
