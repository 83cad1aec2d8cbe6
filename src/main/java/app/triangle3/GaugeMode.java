package app.triangle3;

/**
 * Slots of the annulus and its segment. Declaration order is the figure's parameter order: its
 * diagram highlights values()[mode].
 */
public enum GaugeMode {
    Area,
    Perimeter,
    RadiusLarge,
    RadiusSmall,
    Width,
    SegmentArea,
    SegmentPerimeter,
    SegmentAlpha
}
