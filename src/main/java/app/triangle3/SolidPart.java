package app.triangle3;

/**
 * Slots of the truncated cone. Declaration order is the figure's parameter order: its diagram
 * highlights values()[mode].
 */
public enum SolidPart {
    LateralHeight,
    Height,
    AngleCrossSection,
    DiameterLarge,
    DiameterSmall,
    AreaCrossSection,
    PerimeterBaseLarge,
    PerimeterBaseSmall,
    AreaBaseLarge,
    AreaBaseSmall,
    Area,
    Volume,
    AreaLateral,
    RadiusSmall,
    RadiusLarge
}
