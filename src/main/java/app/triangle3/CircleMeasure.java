package app.triangle3;

/**
 * Slots of the sphere, its great circle, segment, cap and sector. Declaration order is the
 * figure's parameter order: its diagram highlights values()[mode].
 */
public enum CircleMeasure {
    Area,
    Volume,
    PerimeterGreatCircle,
    AreaGreatCircle,
    Radius,
    Diameter,
    SegmentArea,
    SegmentVolume,
    SegmentRadius,
    SegmentHeight,
    CapArea,
    SectorArea,
    SectorVolume
}
