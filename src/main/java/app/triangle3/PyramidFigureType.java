package app.triangle3;

/**
 * Slots of the regular square pyramid. Declaration order is the figure's parameter order: its
 * diagram highlights values()[mode].
 */
public enum PyramidFigureType {
    Volume,
    Area,
    FaceArea,
    AreaCrossSectionByEdges,
    AreaCrossSection,
    BaseArea,
    BasePerimeter,
    SideLength,
    Height,
    BaseDiagonal,
    LateralEdge,
    LateralHeight,
    AngleCrossSection,
    AngleApex,
    AngleBaseAndLateralEdges,
    AngleLateralEdges,
    AngleLateralEdgeAndBase,
    AngleOppositeLateralEdges
}
