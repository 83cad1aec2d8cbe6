/*
 * Quantities of a circle exercise; each constant's ordinal keys labels, symbols and substituted
 * values, so reordering changes every key.
 */
package app.circle;

public enum CircleParameter
{
	CoefficientA,
	CoefficientB,
	Radius,
	Diameter,
	Area,
	Perimeter,
	Root0,
	Root1,
	Root2,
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
	Midpoint
}
