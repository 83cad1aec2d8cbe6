package app.circle;

/**
 * Input and result ids of a LinearSystem: the coefficients and constant of each row, the three
 * results and the two sides of each equation entered whole. Ids are ordinals and stay below the
 * Method codes (1000 and up) that share the section key space.
 */
public enum Slot
{
	CoefficientX1,
	CoefficientY1,
	CoefficientZ1,
	Constant1,
	CoefficientX2,
	CoefficientY2,
	CoefficientZ2,
	Constant2,
	CoefficientX3,
	CoefficientY3,
	CoefficientZ3,
	Constant3,
	ResultX,
	ResultY,
	ResultZ,
	LeftSideEquation1,
	LeftSideEquation2,
	LeftSideEquation3,
	RightSideEquation1,
	RightSideEquation2,
	RightSideEquation3
}
