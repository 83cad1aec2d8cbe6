/*
 * Names a quadratic's coefficients, discriminant, roots, point coordinates, vertex and a free
 * form.
 */
package app.circle;

public enum QuadraticParameter {
    CoefficientA,
    CoefficientB,
    CoefficientC,
    Discriminant,
    DiscriminantSquareRoot,
    Root1,
    Root2,
    Root0,
    CoefficientP,
    CoefficientQ,
    PointX,
    PointY,
    PointYValue,
    VertexPoint,
    FreeForm
}
