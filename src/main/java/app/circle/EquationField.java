package app.circle;

/**
 * The parameters of a linear function task (LineTask, LinearFormulas). Ordinals are the ids of
 * the values and stay below 1000, because LineTask.Form values share the same key space.
 */
public enum EquationField
{
    CoefficientA,
    CoefficientB,
    Root0,
    PointX,
    PointY,
    PointAX,
    PointAY,
    PointBX,
    PointBY,
    MidpointX,
    MidpointY,
    CoefficientGeneralA,
    CoefficientGeneralB,
    CoefficientGeneralC,
    PointYValue,
    DistanceFromPointToLine,
    DistanceBetweenTwoPoints,
    Midpoint,
    FreeForm
}
