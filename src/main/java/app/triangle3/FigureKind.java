package app.triangle3;

/**
 * Slots of the irregular triangular prism. Not the engine's triangle-angle kind
 * (app.calc.engine.formula.FigureKind). Declaration order is the figure's parameter order: its
 * diagram highlights values()[mode].
 */
public enum FigureKind {
    Area,
    Volume,
    FaceArea,
    BaseArea,
    BaseAlpha,
    BaseBeta,
    BaseGamma,
    SideLengthA,
    SideLengthB,
    SideLengthC,
    Height,
    BaseHeightA,
    BaseHeightB,
    BaseHeightC
}
