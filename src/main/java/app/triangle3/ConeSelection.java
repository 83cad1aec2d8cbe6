package app.triangle3;

/**
 * Slots of the spherical segment. Declaration order is the figure's parameter order: its diagram
 * highlights values()[mode].
 */
public enum ConeSelection {
    Radius,
    Area,
    Volume,
    RadiusLarge,
    RadiusSmall,
    Height,
    AreaOfZone
}
