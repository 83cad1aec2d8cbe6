package app.triangle3;

/**
 * Slots of the regular hexagonal pyramid. Declaration order is the figure's parameter order: its
 * diagram highlights values()[mode].
 */
public enum DiagramMode2 {
    Area,
    Volume,
    BaseArea,
    FaceArea,
    AngleApex,
    AngleCrossSection,
    AngleBaseAndLateralEdges,
    AngleLateralEdges,
    AngleLateralEdgeAndBase,
    AngleOppositeLateralEdges,
    AreaCrossSection,
    AreaCrossSectionByEdges,
    BaseDiagonal,
    SideLength,
    Height,
    LateralHeight,
    BaseSpan,
    LateralEdge
}
