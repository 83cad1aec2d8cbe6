package app.circle;

/**
 * Properties of vectors U and V and of their combinations; order fixes ordinals.
 */
public enum VectorProperty {
    UxCoordinate,
    UyCoordinate,
    UzCoordinate,
    ULength,
    VxCoordinate,
    VyCoordinate,
    VzCoordinate,
    VLength,
    UVSum,
    UVDifference,
    AngleBetweenUAndV,
    UVScalarProduct,
    UVCrossProduct
}
