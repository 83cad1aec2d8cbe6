package app.triangle3;

/**
 * Slots of the regular triangular pyramid. Declaration order is the figure's parameter order: its
 * diagram highlights values()[mode].
 */
public enum FigurePart {
    Area,
    Volume,
    AreaCrossSection,
    BaseArea,
    BasePerimeter,
    FaceArea,
    Height,
    LateralHeight,
    BaseHeight,
    SideLength,
    LateralEdge,
    BaseHeightOneThird,
    BaseHeightTwoThirds,
    AngleLateralEdgeAndBase,
    AngleLateralHeightAndBase,
    AngleBaseAndLateralEdges,
    AngleLateralEdges
}
