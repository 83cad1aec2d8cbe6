package app.triangle3;

import app.calc.engine.ValidationResult;
import app.calc.engine.formula.Constant;
import app.calc.engine.formula.Cosine;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.FigureKind;
import app.calc.engine.formula.FigureKindClassifier;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Step;

/**
 * Picks a specialised figure from whichever angles, cosines, sides and segments are known, then
 * adds perimeter results that suit that figure.
 */
public class TriangleSolver extends TriangleBase {

	private Expression segmentA, segmentB, segmentC;
	private Expression inradius, circumradius;
	private FigureKind angleKind;

	public static enum TriangleType {
		Undetermined,
		Equilateral,
		Isosceles,
		HalfEquilateral,
		HalfSquare
	}

	/**
	 * Null after a general-triangle pass that found no special type; Undetermined only when a
	 * half-equilateral or half-square right triangle is reverted to a plain one.
	 */
	protected TriangleType triangleType;

	// cosines of the angles alpha, beta and gamma
	private Expression cosAlpha, cosBeta, cosGamma;
	private Expression auxiliaryValue;
	Triangle figure;
	Triangle previousFigure;
	private TriangleElement2 baseElement;
	private Expression sideA, sideB, sideC;
	private Expression alpha, beta, gamma;
	private ShapeType type;

	/**
	 * Returns true once the figure is fixed. The right-triangle, Pythagorean, half-equilateral,
	 * half-square and isosceles shape types always return true. Any type not handled here returns
	 * false. In each chain of checks the first match wins.
	 */
	public boolean determineType() {

		// The right angle is at gamma, so alpha and beta sum to 90 degrees. Alpha 60 and beta 30
		// describe the same triangle. The second constructor argument is always the vertex whose
		// angle is 60 degrees.
		if (type == ShapeType.RightTriangle) {
			if (alpha != null && MathUtils.approximatelyEqual(alpha.getValue(), 60.0)) {
				figure = new HalfEquilateralTriangle(TriangleElement2.Gamma, TriangleElement2.Alpha, HalfEquilateralTriangle.initialValues(TriangleElement2.Gamma, true, settings));
				triangleType = TriangleType.HalfEquilateral;
			}

			else
			if (beta != null && MathUtils.approximatelyEqual(beta.getValue(), 30.0)) {
				figure = new HalfEquilateralTriangle(TriangleElement2.Gamma, TriangleElement2.Alpha, HalfEquilateralTriangle.initialValues(TriangleElement2.Gamma, true, settings));
				triangleType = TriangleType.HalfEquilateral;
			}

			else
			if (alpha != null && MathUtils.approximatelyEqual(alpha.getValue(), 30.0)) {
				figure = new HalfEquilateralTriangle(TriangleElement2.Gamma, TriangleElement2.Beta, HalfEquilateralTriangle.initialValues(TriangleElement2.Gamma, true, settings));
				triangleType = TriangleType.HalfEquilateral;
			}

			else
			if (beta != null && MathUtils.approximatelyEqual(beta.getValue(), 60.0)) {
				figure = new HalfEquilateralTriangle(TriangleElement2.Gamma, TriangleElement2.Beta, HalfEquilateralTriangle.initialValues(TriangleElement2.Gamma, true, settings));
				triangleType = TriangleType.HalfEquilateral;
			}

			else
			if (alpha != null && MathUtils.approximatelyEqual(alpha.getValue(), 45.0)) {
				figure = new HalfSquareTriangle(TriangleElement2.Gamma, HalfSquareTriangle.initialValues(TriangleElement2.Gamma, true, settings));
				triangleType = TriangleType.HalfSquare;
			}

			else
			if (beta != null && MathUtils.approximatelyEqual(beta.getValue(), 45.0)) {
				figure = new HalfSquareTriangle(TriangleElement2.Gamma, HalfSquareTriangle.initialValues(TriangleElement2.Gamma, true, settings));
				triangleType = TriangleType.HalfSquare;
			}

			else
			if (figure instanceof HalfEquilateralTriangle) {
				figure = new RightTriangle(TriangleElement2.Gamma, settings);
				triangleType = TriangleType.Undetermined;
			}

			else
			if (figure instanceof HalfSquareTriangle) {
				figure = new RightTriangle(TriangleElement2.Gamma, settings);
				triangleType = TriangleType.Undetermined;
			}
			return true;
		}

		if (type == ShapeType.PythagoreanTheorem)
			return true;

		if (type == ShapeType.HalfEquilateralTriangle)
			return true;

		if (type == ShapeType.HalfSquareTriangle)
			return true;

		if (type == ShapeType.IsoscelesTriangle)
			return true;

		if (type == ShapeType.Triangle ||
			type == ShapeType.SineTheorem ||
			type == ShapeType.CosineTheorem) {

			// Clear the results of an earlier call so a stale right or equilateral classification
			// cannot survive new inputs.
			angleKind = null;
			triangleType = null;

			if (hasAnyAngleValue())
				return false;

			// Alpha, beta and gamma are tested in that order for 90 degrees, and the first one
			// found becomes the right-angle vertex.
			if (alpha != null && MathUtils.approximatelyEqual(alpha.getValue(), 90.0)) {
				angleKind = FigureKind.Right;

				if (beta != null && MathUtils.approximatelyEqual(beta.getValue(), 60.0)) {
					figure = new HalfEquilateralTriangle(TriangleElement2.Alpha, TriangleElement2.Beta, HalfEquilateralTriangle.initialValues(TriangleElement2.Alpha, true, settings));
					triangleType = TriangleType.HalfEquilateral;
				}

				else
				if (gamma != null && MathUtils.approximatelyEqual(gamma.getValue(), 30.0)) {
					figure = new HalfEquilateralTriangle(TriangleElement2.Alpha, TriangleElement2.Beta, HalfEquilateralTriangle.initialValues(TriangleElement2.Alpha, true, settings));
					triangleType = TriangleType.HalfEquilateral;
				}

				else
				if (beta != null && MathUtils.approximatelyEqual(beta.getValue(), 30.0)) {
					figure = new HalfEquilateralTriangle(TriangleElement2.Alpha, TriangleElement2.Gamma, HalfEquilateralTriangle.initialValues(TriangleElement2.Alpha, true, settings));
					triangleType = TriangleType.HalfEquilateral;
				}

				else
				if (gamma != null && MathUtils.approximatelyEqual(gamma.getValue(), 60.0)) {
					figure = new HalfEquilateralTriangle(TriangleElement2.Alpha, TriangleElement2.Gamma, HalfEquilateralTriangle.initialValues(TriangleElement2.Alpha, true, settings));
					triangleType = TriangleType.HalfEquilateral;
				}

				else
				if (beta != null && MathUtils.approximatelyEqual(beta.getValue(), 45.0)) {
					figure = new HalfSquareTriangle(TriangleElement2.Alpha, HalfSquareTriangle.initialValues(TriangleElement2.Alpha, true, settings));
					triangleType = TriangleType.HalfSquare;
				}

				else
				if (gamma != null && MathUtils.approximatelyEqual(gamma.getValue(), 45.0)) {
					figure = new HalfSquareTriangle(TriangleElement2.Alpha, HalfSquareTriangle.initialValues(TriangleElement2.Alpha, true, settings));
					triangleType = TriangleType.HalfSquare;
				}

				else {
					figure = new RightTriangle(TriangleElement2.Alpha, RightTriangle.initialValues(TriangleElement2.Alpha, true, settings));
				}

				return true;
			}

			if (beta != null && MathUtils.approximatelyEqual(beta.getValue(), 90.0)) {
				angleKind = FigureKind.Right;

				if (alpha != null && MathUtils.approximatelyEqual(alpha.getValue(), 60.0)) {
					figure = new HalfEquilateralTriangle(TriangleElement2.Beta, TriangleElement2.Alpha, HalfEquilateralTriangle.initialValues(TriangleElement2.Beta, true, settings));
					triangleType = TriangleType.HalfEquilateral;
				}

				else
				if (gamma != null && MathUtils.approximatelyEqual(gamma.getValue(), 30.0)) {
					figure = new HalfEquilateralTriangle(TriangleElement2.Beta, TriangleElement2.Alpha, HalfEquilateralTriangle.initialValues(TriangleElement2.Beta, true, settings));
					triangleType = TriangleType.HalfEquilateral;
				}

				else
				if (alpha != null && MathUtils.approximatelyEqual(alpha.getValue(), 30.0)) {
					figure = new HalfEquilateralTriangle(TriangleElement2.Beta, TriangleElement2.Gamma, HalfEquilateralTriangle.initialValues(TriangleElement2.Beta, true, settings));
					triangleType = TriangleType.HalfEquilateral;
				}

				else
				if (gamma != null && MathUtils.approximatelyEqual(gamma.getValue(), 60.0)) {
					figure = new HalfEquilateralTriangle(TriangleElement2.Beta, TriangleElement2.Gamma, HalfEquilateralTriangle.initialValues(TriangleElement2.Beta, true, settings));
					triangleType = TriangleType.HalfEquilateral;
				}

				else
				if (alpha != null && MathUtils.approximatelyEqual(alpha.getValue(), 45.0)) {
					figure = new HalfSquareTriangle(TriangleElement2.Beta, HalfSquareTriangle.initialValues(TriangleElement2.Beta, true, settings));
					triangleType = TriangleType.HalfSquare;
				}

				else
				if (gamma != null && MathUtils.approximatelyEqual(gamma.getValue(), 45.0)) {
					figure = new HalfSquareTriangle(TriangleElement2.Beta, HalfSquareTriangle.initialValues(TriangleElement2.Beta, true, settings));
					triangleType = TriangleType.HalfSquare;
				}

				else {
					figure = new RightTriangle(TriangleElement2.Beta, RightTriangle.initialValues(TriangleElement2.Beta, true, settings));
				}

				return true;
			}

			if (gamma != null && MathUtils.approximatelyEqual(gamma.getValue(), 90.0)) {
				angleKind = FigureKind.Right;

				if (alpha != null && MathUtils.approximatelyEqual(alpha.getValue(), 60.0)) {
					figure = new HalfEquilateralTriangle(TriangleElement2.Gamma, TriangleElement2.Alpha, HalfEquilateralTriangle.initialValues(TriangleElement2.Gamma, true, settings));
					triangleType = TriangleType.HalfEquilateral;
				}

				else
				if (beta != null && MathUtils.approximatelyEqual(beta.getValue(), 30.0)) {
					figure = new HalfEquilateralTriangle(TriangleElement2.Gamma, TriangleElement2.Alpha, HalfEquilateralTriangle.initialValues(TriangleElement2.Gamma, true, settings));
					triangleType = TriangleType.HalfEquilateral;
				}

				else
				if (alpha != null && MathUtils.approximatelyEqual(alpha.getValue(), 30.0)) {
					figure = new HalfEquilateralTriangle(TriangleElement2.Gamma, TriangleElement2.Beta, HalfEquilateralTriangle.initialValues(TriangleElement2.Gamma, true, settings));
					triangleType = TriangleType.HalfEquilateral;
				}

				else
				if (beta != null && MathUtils.approximatelyEqual(beta.getValue(), 60.0)) {
					figure = new HalfEquilateralTriangle(TriangleElement2.Gamma, TriangleElement2.Beta, HalfEquilateralTriangle.initialValues(TriangleElement2.Gamma, true, settings));
					triangleType = TriangleType.HalfEquilateral;
				}

				else
				if (alpha != null && MathUtils.approximatelyEqual(alpha.getValue(), 45.0)) {
					figure = new HalfSquareTriangle(TriangleElement2.Gamma, HalfSquareTriangle.initialValues(TriangleElement2.Gamma, true, settings));
					triangleType = TriangleType.HalfSquare;
				}

				else
				if (beta != null && MathUtils.approximatelyEqual(beta.getValue(), 45.0)) {
					figure = new HalfSquareTriangle(TriangleElement2.Gamma, HalfSquareTriangle.initialValues(TriangleElement2.Gamma, true, settings));
					triangleType = TriangleType.HalfSquare;
				}

				else {
					figure = new RightTriangle(TriangleElement2.Gamma, RightTriangle.initialValues(TriangleElement2.Gamma, true, settings));
				}

				return true;
			}

			// Two 60-degree angles force the third to 180 - 60 - 60 = 60, so any pair is enough.
			if (alpha != null && MathUtils.approximatelyEqual(alpha.getValue(), 60.0) &&
				beta != null && MathUtils.approximatelyEqual(beta.getValue(), 60.0) ||
				
				gamma != null && MathUtils.approximatelyEqual(gamma.getValue(), 60.0) &&
				beta != null && MathUtils.approximatelyEqual(beta.getValue(), 60.0) ||
				
				alpha != null && MathUtils.approximatelyEqual(alpha.getValue(), 60.0) &&
				gamma != null && MathUtils.approximatelyEqual(gamma.getValue(), 60.0)
				) {
			
				triangleType = TriangleType.Equilateral;

				// An existing equilateral figure is reused rather than rebuilt.
				if (!(figure instanceof EquilateralTriangle))
					figure = new EquilateralTriangle();

				return true;
			}
			
			// a cosine of 0.5 means an angle of 60 degrees
			if (cosAlpha != null && MathUtils.approximatelyEqual(cosAlpha.getValue(), 0.5) &&
				cosBeta != null && MathUtils.approximatelyEqual(cosBeta.getValue(), 0.5) ||

				cosGamma != null && MathUtils.approximatelyEqual(cosGamma.getValue(), 0.5) &&
				cosBeta != null && MathUtils.approximatelyEqual(cosBeta.getValue(), 0.5) ||

				cosAlpha != null && MathUtils.approximatelyEqual(cosAlpha.getValue(), 0.5) &&
				cosGamma != null && MathUtils.approximatelyEqual(cosGamma.getValue(), 0.5)
				) {

				triangleType = TriangleType.Equilateral;

				if (!(figure instanceof EquilateralTriangle))
					figure = new EquilateralTriangle();

				return true;
			}
			
			// With all three sides known, the side lengths alone decide the type, and angles are
			// ignored from here.
			if (sideA != null && sideB != null && sideC != null) {

				angleKind = FigureKindClassifier.classify(sideA.getValue(), sideB.getValue(), sideC.getValue());

				// Right is tested before the equal-side checks. A right isosceles triangle, such
				// as 1, 1, 1.414, becomes a right triangle here and not an isosceles one.
				if (angleKind == FigureKind.Right) {
					TriangleElement2 vertex = findLargestAngle();

					// If no largest angle is found, control drops to the figure restore at the
					// end, and the call returns false.
					if (vertex != null) {
						figure = new RightTriangle(vertex, RightTriangle.initialValues(vertex, true, settings));
						return true;
					}
				}

				else
				if (MathUtils.approximatelyEqual(sideA.getValue(), sideB.getValue()) && MathUtils.approximatelyEqual(sideA.getValue(), sideC.getValue())) {
					triangleType = TriangleType.Equilateral;

					if (!(figure instanceof EquilateralTriangle))
						figure = new EquilateralTriangle();

					return true;
				}

				else
				if (MathUtils.approximatelyEqual(sideA.getValue(), sideB.getValue()) ||
					MathUtils.approximatelyEqual(sideA.getValue(), sideC.getValue()) ||
					MathUtils.approximatelyEqual(sideB.getValue(), sideC.getValue())
					) {
					triangleType = TriangleType.Isosceles;
					TriangleElement2 mode;

					// The apex is the vertex between the two equal sides, which is opposite the
					// odd side: a = b gives Gamma, and a = c gives Beta. Otherwise b = c, which
					// gives Alpha.
					if (MathUtils.approximatelyEqual(sideA.getValue(), sideB.getValue()))
						mode = TriangleElement2.Gamma;

					else
					if (MathUtils.approximatelyEqual(sideA.getValue(), sideC.getValue()))
						mode = TriangleElement2.Beta;

					else
						mode = TriangleElement2.Alpha;

					figure = new IsoscelesTriangle(mode, IsoscelesTriangle.initialValuesForBase(mode, true, settings, baseElement));
					return true;
				}
			}
			
			else
			if (segmentA == null || segmentB == null || segmentC == null) {

				// with one angle of 60 degrees, two equal sides make the triangle equilateral
				if (gamma != null && MathUtils.approximatelyEqual(gamma.getValue(), 60.0) ||
					beta != null && MathUtils.approximatelyEqual(beta.getValue(), 60.0) ||
					alpha != null && MathUtils.approximatelyEqual(alpha.getValue(), 60.0) ||
					cosAlpha != null && MathUtils.approximatelyEqual(cosAlpha.getValue(), 0.5) ||
					cosBeta != null && MathUtils.approximatelyEqual(cosBeta.getValue(), 0.5) ||
					cosGamma != null && MathUtils.approximatelyEqual(cosGamma.getValue(), 0.5)
					) {

					if (sideA != null && sideB != null && MathUtils.approximatelyEqual(sideA.getValue(), sideB.getValue()) ||
						sideA != null && sideC != null && MathUtils.approximatelyEqual(sideA.getValue(), sideC.getValue()) ||
						sideC != null && sideB != null && MathUtils.approximatelyEqual(sideC.getValue(), sideB.getValue())
						) {
						triangleType = TriangleType.Equilateral;

						if (!(figure instanceof EquilateralTriangle))
							figure = new EquilateralTriangle();

						return true;
					}
				}

				// Beta and gamma are the angles at the ends of side a, so their equality puts the
				// apex at Alpha. Side a is opposite alpha, so b = c does the same.
				if ((beta != null && gamma != null && MathUtils.approximatelyEqual(beta.getValue(), gamma.getValue())) ||
					(sideB != null && sideC != null && MathUtils.approximatelyEqual(sideB.getValue(), sideC.getValue())) ||
					(segmentB != null && segmentC != null && MathUtils.approximatelyEqual(segmentB.getValue(), segmentC.getValue()))
					) {
					triangleType = TriangleType.Isosceles;
					TriangleElement2 apex = TriangleElement2.Alpha;
					figure = new IsoscelesTriangle(apex, IsoscelesTriangle.initialValues(apex, true, settings));
					return true;
				}

				else
				if ((alpha != null && gamma != null && MathUtils.approximatelyEqual(alpha.getValue(), gamma.getValue())) ||
					(sideA != null && sideC != null && MathUtils.approximatelyEqual(sideA.getValue(), sideC.getValue())) ||
					(segmentA != null && segmentC != null && MathUtils.approximatelyEqual(segmentA.getValue(), segmentC.getValue()))
					) {
					triangleType = TriangleType.Isosceles;
					TriangleElement2 apex = TriangleElement2.Beta;
					figure = new IsoscelesTriangle(apex, IsoscelesTriangle.initialValues(apex, true, settings));
					return true;
				}

				else
				if ((alpha != null && beta != null && MathUtils.approximatelyEqual(alpha.getValue(), beta.getValue())) ||
					(sideA != null && sideB != null && MathUtils.approximatelyEqual(sideA.getValue(), sideB.getValue())) ||
					(segmentA != null && segmentB != null && MathUtils.approximatelyEqual(segmentA.getValue(), segmentB.getValue()))
					) {
					triangleType = TriangleType.Isosceles;
					TriangleElement2 apex = TriangleElement2.Gamma;
					figure = new IsoscelesTriangle(apex, IsoscelesTriangle.initialValues(apex, true, settings));
					return true;
				}

				else
				if (alpha != null && alpha.getValue() > 90.0) {
					angleKind = FigureKind.Obtuse;
				}

				else
				if (beta != null && beta.getValue() > 90.0) {
					angleKind = FigureKind.Obtuse;
				}

				else
				if (gamma != null && gamma.getValue() > 90.0) {
					angleKind = FigureKind.Obtuse;
				}
			}
			
			else
			if (MathUtils.approximatelyEqual(segmentA.getValue(), segmentB.getValue()) && MathUtils.approximatelyEqual(segmentA.getValue(), segmentC.getValue())) {
				triangleType = TriangleType.Equilateral;

				if (!(figure instanceof EquilateralTriangle))
					figure = new EquilateralTriangle();

				return true;
			}

			// Nothing matched. A figure set to right, equilateral or isosceles by an earlier call
			// is replaced by previousFigure. Either way the call returns false.
			if (figure instanceof RightTriangle ||
				figure instanceof EquilateralTriangle ||
				figure instanceof IsoscelesTriangle)
				figure = previousFigure;

			else
				return false;
		}
		
		return false;
	}
	
	/**
	 * Only acts after determineType has marked a right angle and built a right-triangle figure.
	 * Both radii must be known, or nothing is added.
	 */
	public void addRightTriangleValues() {
		if (angleKind == FigureKind.Right && figure instanceof RightTriangle) {
			RightTriangle t = (RightTriangle) figure;

			if (inradius == null || circumradius == null)
				return;

			TriangleElement2 element;
			Expression perimeter;

			element = TriangleElement2.Perimeter;
			beginResult(element.ordinal());
			// Each result follows the same order: formula, dependencies, substitution, computed
			// value, then completion.
			resultSteps(element.ordinal()).add(new Step(t.radiiPerimeterFormula()));
			setDependencies(element.ordinal(), new int[] {TriangleElement2.Inradius.ordinal(), TriangleElement2.Circumradius.ordinal()});
			resultSteps(element.ordinal()).add(new Step(t.radiiPerimeterSubstitution(inradius, circumradius)));
			// P = 4R + 2r
			perimeter = Operation.add(Operation.multiply(circumradius, new Constant(4L)), Operation.multiply(inradius, new Constant(2L)));
			resultSteps(element.ordinal()).add(new Step(figure.resultStep(element.ordinal(), perimeter)));
			setResultValue(element.ordinal(), perimeter);
			completeResult(element.ordinal());
		}
	}

	@Override
	protected ValidationResult createValue(int index, Expression value) {
		// A null value yields null and creates nothing. Otherwise the value's numeric part also
		// feeds the Cosine that is passed along.
		return (value != null) ? createTriangle(index, value, new Cosine(value.getValue())) : null;
	}

	/**
	 * Needs an equilateral classification from determineType. Side a alone is enough, because all
	 * sides are equal.
	 */
	public void addEquilateralValues() {
		if (triangleType == TriangleType.Equilateral && figure instanceof EquilateralTriangle) {
			TriangleElement2 element;
			EquilateralTriangle t = (EquilateralTriangle) figure;

			if (sideA == null)
				return;

			element = TriangleElement2.Perimeter;
			beginResult(element.ordinal());
			resultSteps(element.ordinal()).add(new Step(t.sidePerimeterFormula()));
			setDependencies(element.ordinal(), new int[]{ TriangleElement2.SideA.ordinal() });
			resultSteps(element.ordinal()).add(new Step(t.sidePerimeterSubstitution(sideA)));
			// Perimeter is 3a; for example a = 2 gives 6.
			currentValue = Operation.multiply(sideA, new Constant(3L));
			resultSteps(element.ordinal()).add(new Step(figure.resultStep(element.ordinal(), currentValue)));
			completeResult(element.ordinal());
		}
	}

	/**
	 * Needs all three sides, and figure must already be set, since its formula and substitution
	 * steps are used.
	 */
	public void addGeneralValues() {
		if (sideA != null && sideB != null && sideC != null) {

			TriangleElement2 element;

			element = TriangleElement2.Perimeter;
			beginResult(element.ordinal());
			resultSteps(element.ordinal()).add(new Step(figure.perimeterFormula()));
			setDependencies(element.ordinal(), new int[] {TriangleElement2.SideA.ordinal(), TriangleElement2.SideB.ordinal(), TriangleElement2.SideC.ordinal() });
			resultSteps(element.ordinal()).add(new Step(figure.perimeterSubstitution(sideA, sideB, sideC)));
			// Perimeter is a + b + c; for example 3, 4 and 5 give 12.
			currentValue = Operation.add(Operation.add(sideA, sideB), sideC);
			resultSteps(element.ordinal()).add(new Step(figure.resultStep(element.ordinal(), currentValue)));
			completeResult(element.ordinal());
		}
	}
}
