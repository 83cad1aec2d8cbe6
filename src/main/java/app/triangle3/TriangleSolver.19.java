package app.triangle3;

import app.calc.engine.TextStyle;
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.FigureKind;
import app.calc.engine.formula.Fraction;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Step;
import app.calc.engine.formula.TrigSolver;
import app.calc.engine.formula.Variable;
import app.calc.engine.symbol.SymbolFactory;
import app.calc.engine.symbol.SymbolKind;

// Builds the step-by-step derivations of triangle elements using the sine, cosine and Pythagorean rules.
public class TriangleSolver extends TriangleBase {


	private Expression heightC;
	private Expression inradius;
	private Expression circumradius;
	private Expression circumradius2;

	private FigureKind angleKind;
	protected TriangleType triangleType;

	private ConstructionMethod constructionMethod;
	private ConstructionMethod altMode;

	private Expression sineAlpha2, sineBeta2, sineGamma2;

	private Expression area;

	private Expression medianA, medianB, medianC;
	Triangle triangle;

	private StepList calculator;
	private Variable explanation;
	private Expression sideA, sideB;
	private Expression sideA2, sideB2, sideC2;
	private Expression alpha2, beta2, gamma2;

	private ShapeType type;

	/**
	 * Sine rule for a side from a known side and the opposite angles of both sides. Every side
	 * maps to its own angle, and anything that is not SideA or SideB falls to Gamma. Nothing is
	 * written unless the known side and both angles are present.
	 */
	public void addTangentSteps(TriangleElement2 side, TriangleElement2 knownSide) {
		TriangleElement2 angle;
		if (side == TriangleElement2.SideA) {
			angle = TriangleElement2.Alpha;
		} else if (side == TriangleElement2.SideB) {
			angle = TriangleElement2.Beta;
		} else {
			angle = TriangleElement2.Gamma;
		}

		TriangleElement2 knownAngle;
		if (knownSide == TriangleElement2.SideA) {
			knownAngle = TriangleElement2.Alpha;
		} else if (knownSide == TriangleElement2.SideB) {
			knownAngle = TriangleElement2.Beta;
		} else {
			knownAngle = TriangleElement2.Gamma;
		}

		Expression angleValue = this.getElement(angle.ordinal());
		Expression knownAngleValue = this.getElement(knownAngle.ordinal());
		Expression knownSideValue = this.getElement(knownSide.ordinal());
		if (knownSideValue != null && angleValue != null && knownAngleValue != null) {
			int ordinal = side.ordinal();
			// Old steps are cleared first, so repeated calls replace the derivation instead of
			// appending to it.
			this.clearStepsAt(ordinal);
			this.stepsAt(ordinal).add(new Step(this.triangle.sineRuleHeader(side.ordinal(), knownSide.ordinal())));
			this.stepsAt(ordinal).add(new Step(this.triangle.sineRuleFormula(side.ordinal(), knownSide.ordinal())));
			// Records the elements this side was derived from.
			this.setDependencies(ordinal, new int[]{knownSide.ordinal(), knownAngle.ordinal(), angle.ordinal()});
			Expression otherAngle = this.getAngleByOrdinal(angle.ordinal());
			Expression otherKnownAngle = this.getAngleByOrdinal(knownAngle.ordinal());
			// An alternative angle that is not supplementary to the known one gives a second solution
			boolean hasSecondSolution = otherAngle != null && !MathUtils.areEqual(angleValue.getValue() + otherAngle.getValue(), 180.0)
					|| otherKnownAngle != null && !MathUtils.areEqual(knownAngleValue.getValue() + otherKnownAngle.getValue(), 180.0);
			if (hasSecondSolution) {
				this.stepsAt(ordinal).add(new Step(this.explanation.addText()));
			}

			this.stepsAt(ordinal).add(new Step(this.triangle.sineRuleSubstitution(side.ordinal(), knownSide.ordinal(), knownSideValue, angleValue, knownAngleValue)));
			this.stepsAt(ordinal).add(new Step(this.triangle.sineRuleEvaluation(side.ordinal(), knownSide.ordinal(), knownSideValue, angleValue, knownAngleValue, true)));
			Expression result = TrigSolver.solveTripleRatio(knownSideValue, angleValue, knownAngleValue);
			this.stepsAt(ordinal).add(new Step(this.triangle.formulaFor(ordinal, result), 0, 0, TextStyle.NormalBold));
			this.setKnownValue(ordinal, result);
			// The second pass swaps in only the alternative angles that exist and keeps the
			// primary value for the others.
			if (hasSecondSolution) {
				if (otherAngle != null) {
					angleValue = otherAngle;
				}

				if (otherKnownAngle != null) {
					knownAngleValue = otherKnownAngle;
				}

				this.stepsAt(ordinal).add(new Step(this.triangle.sineRuleSubstitution(side.ordinal(), knownSide.ordinal(), knownSideValue, angleValue, knownAngleValue)));
				this.stepsAt(ordinal).add(new Step(this.triangle.sineRuleEvaluation(side.ordinal(), knownSide.ordinal(), knownSideValue, angleValue, knownAngleValue, true)));
				Expression secondResult = TrigSolver.solveTripleRatio(knownSideValue, angleValue, knownAngleValue);
				this.stepsAt(ordinal).add(new Step(this.triangle.formulaFor(ordinal, secondResult), 0, 0, TextStyle.NormalBold));
				// The second solution is stored in the alternative field for this side, not as the
				// known value.
				this.setSideByOrdinal(ordinal, secondResult);
			}

			this.finishStep(ordinal);
		}
	}

	public Expression getMedianB() {
		return this.medianB;
	}

	public void setHintSource(ConstructionMethod method) {
		this.altMode = method;
	}

	/**
	 * The previous area is read before the superclass replaces it, so listeners receive both the
	 * new and the old value.
	 */
	@Override
	public void setArea(Expression value) {
		Expression oldArea = this.area2;
		super.setArea(value);
		this.notifyChange(TriangleElement2.Area.ordinal(), this.area2, oldArea);
	}

	/**
	 * Right triangles only: the circumradius is half the hypotenuse. For example, a hypotenuse of
	 * 10 gives R = 10 · 1/2 = 5.
	 */
	public void addCircumradiusFromSide() {
		if (this.angleKind == FigureKind.Right) {
			Triangle triangle = this.triangle;
			if (triangle instanceof RightTriangle) {
				RightTriangle rightTriangle = (RightTriangle) triangle;
				Expression hypotenuse = this.getElement(rightTriangle.hypotenuseSide().ordinal());
				if (hypotenuse != null) {
					int ordinal = TriangleElement2.Circumradius.ordinal();
					this.clearStepsAt(ordinal);
					this.stepsAt(ordinal).add(new Step(rightTriangle.circumradiusExpression()));
					int[] dependencies = new int[]{rightTriangle.hypotenuseSide().ordinal()};
					this.setDependencies(ordinal, dependencies);
					this.stepsAt(ordinal).add(new Step(rightTriangle.circumradiusFromSide(hypotenuse)));
					this.circumradius = Operation.product(hypotenuse, new Angle(1L, 2L));
					this.stepsAt(ordinal).add(new Step(this.triangle.formulaFor(ordinal, this.circumradius)));
					this.finishStep(ordinal);
				}
			}
		}
	}

	/**
	 * Sine rule driven by sine values instead of angles: side = knownSide · sin / knownSin. For
	 * example, knownSide 6, sin 1/2 and knownSin 3/4 give 6 · 1/2 ÷ 3/4 = 4. Nothing is written
	 * unless all three inputs are present.
	 */
	public void addSineAreaSteps(TriangleElement2 side, TriangleElement2 knownSide) {
		TriangleElement2 sine;
		if (side == TriangleElement2.SideA) {
			sine = TriangleElement2.SineAlpha;
		} else if (side == TriangleElement2.SideB) {
			sine = TriangleElement2.SineBeta;
		} else {
			sine = TriangleElement2.SineGamma;
		}

		TriangleElement2 knownSine;
		if (knownSide == TriangleElement2.SideA) {
			knownSine = TriangleElement2.SineAlpha;
		} else if (knownSide == TriangleElement2.SideB) {
			knownSine = TriangleElement2.SineBeta;
		} else {
			knownSine = TriangleElement2.SineGamma;
		}

		Expression sineValue = this.getElement(sine.ordinal());
		Expression knownSineValue = this.getElement(knownSine.ordinal());
		Expression knownSideValue = this.getElement(knownSide.ordinal());
		if (knownSideValue != null && sineValue != null && knownSineValue != null) {
			int ordinal = side.ordinal();
			this.clearStepsAt(ordinal);
			this.stepsAt(ordinal).add(new Step(this.triangle.sineRuleHeader(side.ordinal(), knownSide.ordinal())));
			this.stepsAt(ordinal).add(new Step(this.triangle.sineRuleFormula(side.ordinal(), knownSide.ordinal())));
			int[] dependencies = new int[]{knownSide.ordinal(), knownSine.ordinal(), sine.ordinal()};
			this.setDependencies(ordinal, dependencies);
			Expression otherSine = this.getSineAngleByOrdinal(sine.ordinal());
			Expression otherKnownSine = this.getSineAngleByOrdinal(knownSine.ordinal());
			// Any stored alternative sine counts as a second case here. Unlike addTangentSteps,
			// this is not checked for being supplementary.
			boolean hasSecondSolution = otherSine != null || otherKnownSine != null;

			if (hasSecondSolution) {
				this.stepsAt(ordinal).add(new Step(this.explanation.addText()));
			}

			this.stepsAt(ordinal).add(new Step(this.triangle.sineRuleSubstitutionWithSines(side.ordinal(), knownSide.ordinal(), knownSideValue, sineValue, knownSineValue)));
			Expression result = Operation.divide(Operation.product(knownSideValue, sineValue), knownSineValue.clone());
			result.simplify();
			this.stepsAt(ordinal).add(new Step(this.triangle.formulaFor(ordinal, result), 0, 0, TextStyle.NormalBold));
			this.setKnownValue(ordinal, result);
			// The first result goes through setKnownValue. The second goes only into the
			// alternative slot via setSideByOrdinal, so the primary value is not overwritten.
			if (hasSecondSolution) {
				if (otherSine != null) {
					sineValue = otherSine;
				}

				if (otherKnownSine != null) {
					knownSineValue = otherKnownSine;
				}

				this.stepsAt(ordinal).add(new Step(this.triangle.sineRuleSubstitutionWithSines(side.ordinal(), knownSide.ordinal(), knownSideValue, sineValue, knownSineValue)));
				Expression secondResult = Operation.divide(Operation.product(knownSideValue, sineValue), knownSineValue.clone());
				secondResult.simplify();
				this.stepsAt(ordinal).add(new Step(this.triangle.formulaFor(ordinal, secondResult), 0, 0, TextStyle.NormalBold));
				this.setSideByOrdinal(ordinal, secondResult);
			}

			this.finishStep(ordinal);
		}
	}

	public Expression getMedianC() {
		return this.medianC;
	}

	public void setSineValue(int index, Expression value) {
		TriangleElement2 element = TriangleElement2.values()[index];
		switch (element) {
			case SineAlpha:
				this.sineAlpha2 = value;
				return;
			case SineBeta:
				this.sineBeta2 = value;
				return;
			case SineGamma:
				this.sineGamma2 = value;
			default:
				return;
		}
	}

	/**
	 * Right triangles only. Both inradius and area2 must be set before any step is written.
	 */
	public void addInradiusSteps() {
		if (this.angleKind == FigureKind.Right) {
			Triangle triangle = this.triangle;
			if (triangle instanceof RightTriangle) {
				RightTriangle rightTriangle = (RightTriangle) triangle;
				if (this.inradius != null && this.area2 != null) {
					int ordinal = TriangleElement2.Circumradius.ordinal();
					this.clearStepsAt(ordinal);
					this.stepsAt(ordinal).add(new Step(rightTriangle.inradiusExpression()));
					int[] dependencies = new int[]{TriangleElement2.Inradius.ordinal(), TriangleElement2.Area.ordinal()};
					this.setDependencies(ordinal, dependencies);
					this.stepsAt(ordinal).add(new Step(rightTriangle.inradiusFromAreaAndSide(this.inradius, this.area2)));
					Operation result = new Operation(Operation.quotient(this.area2, Operation.squareRoot(Operation.power(this.inradius, new Fraction(2L)))), Operation.Type.Division);
					result.setRightOperand(Operation.product(this.inradius, new Angle(2L)));
					result.simplify();
					this.stepsAt(ordinal).add(new Step(this.triangle.formulaFor(ordinal, result)));
					this.setKnownValue(ordinal, result);
					this.finishStep(ordinal);
				}
			}
		}
	}

	/**
	 * Pythagorean theorem for the given side of a right triangle. When the side is a leg,
	 * firstSide is the hypotenuse and secondSide is the other leg. When the side is the
	 * hypotenuse, both are legs.
	 */
	public void addPythagoreanSteps(TriangleElement2 side) {
		if (this.angleKind == FigureKind.Right) {
			Triangle triangle = this.triangle;
			if (triangle instanceof RightTriangle) {
				RightTriangle rightTriangle = (RightTriangle) triangle;
				TriangleElement2 hypotenuse = rightTriangle.hypotenuseSide();
				TriangleElement2 firstSide;
				TriangleElement2 secondSide;
				if (side == TriangleElement2.SideA) {
					if (hypotenuse == TriangleElement2.SideC) {
						firstSide = TriangleElement2.SideC;
					} else {
						firstSide = TriangleElement2.SideB;
					}

					if (hypotenuse == TriangleElement2.SideC) {
						secondSide = TriangleElement2.SideB;
					} else {
						secondSide = TriangleElement2.SideC;
					}
				} else if (side == TriangleElement2.SideB) {
					if (hypotenuse == TriangleElement2.SideC) {
						firstSide = TriangleElement2.SideC;
					} else {
						firstSide = TriangleElement2.SideA;
					}

					if (hypotenuse == TriangleElement2.SideC) {
						secondSide = TriangleElement2.SideA;
					} else {
						secondSide = TriangleElement2.SideC;
					}
				} else if (side == TriangleElement2.SideC) {
					if (hypotenuse == TriangleElement2.SideB) {
						firstSide = TriangleElement2.SideB;
					} else {
						firstSide = TriangleElement2.SideA;
					}

					if (hypotenuse == TriangleElement2.SideB) {
						secondSide = TriangleElement2.SideA;
					} else {
						secondSide = TriangleElement2.SideB;
					}
				} else {
					secondSide = null;
					firstSide = null;
				}

				Expression firstValue = this.getElement(firstSide.ordinal());
				Expression secondValue = this.getElement(secondSide.ordinal());
				if (firstValue != null && secondValue != null) {
					int ordinal = side.ordinal();
					this.clearStepsAt(ordinal);
					Expression result;
					if (hypotenuse != side) {
						this.stepsAt(ordinal).add(new Step(rightTriangle.pythagoreanLegStep(side.ordinal())));
						this.setDependencies(ordinal, new int[]{firstSide.ordinal(), secondSide.ordinal()});
						// The argument order is deliberate: the other leg comes first and the
						// hypotenuse second.
						this.stepsAt(ordinal).add(new Step(rightTriangle.pythagoreanLegValue(side.ordinal(), secondValue, firstValue)));
						result = TrigSolver.crossProduct(firstValue, secondValue);
					} else {
						this.stepsAt(ordinal).add(new Step(rightTriangle.pythagoreanHypotenuseStep()));
						this.setDependencies(ordinal, new int[]{firstSide.ordinal(), secondSide.ordinal()});
						this.stepsAt(ordinal).add(new Step(rightTriangle.pythagoreanHypotenuseValue(firstValue, secondValue)));
						result = TrigSolver.quotientOfSides(firstValue, secondValue);
					}

					// The theorem symbol is attached to the first step only when no construction
					// method is set.
					if (this.constructionMethod == null) {
						this.stepsAt(ordinal).part(0).part(SymbolFactory.create(SymbolKind.PythagoreanTheorem));
					}

					this.stepsAt(ordinal).add(new Step(this.triangle.formulaFor(ordinal, result)));
					this.setKnownValue(ordinal, result);
					this.finishStep(ordinal);
				}
			}
		}

	}

	public Expression getAngleByOrdinal(int index) {
		TriangleElement2 element = TriangleElement2.values()[index];
		switch (element) {
			case Alpha:
				return this.alpha2;
			case Beta:
				return this.beta2;
			case Gamma:
				return this.gamma2;
			default:
				return null;
		}
	}

	/**
	 * Only the listed elements have an alternative slot, and every other ordinal is ignored. The
	 * Circumradius case must stay, because addSineRuleSteps stores its second result through here.
	 */
	public void setSideByOrdinal(int index, Expression value) {
		TriangleElement2 element = TriangleElement2.values()[index];
		switch (element) {
			case SideA:
				this.sideA2 = value;
				return;
			case SideB:
				this.sideB2 = value;
				return;
			case SideC:
				this.sideC2 = value;
			default:
				return;
			case Circumradius:
				this.circumradius2 = value;
				break;
			case Area:
				this.area = value;
				return;
		}

	}

	/**
	 * Circumradius from a side and the sine of its opposite angle: R = side / (2 · sin). For
	 * example, side 10 and sin 1/2 give 10 / (2 · 1/2) = 10.
	 */
	public void addSineRuleSteps(TriangleElement2 side) {
		TriangleElement2 sine;
		if (side == TriangleElement2.SideA) {
			sine = TriangleElement2.SineAlpha;
		} else if (side == TriangleElement2.SideB) {
			sine = TriangleElement2.SineBeta;
		} else {
			sine = TriangleElement2.SineGamma;
		}

		Expression sineValue = this.getElement(sine.ordinal());
		Expression sideValue = this.getElement(side.ordinal());
		if (sineValue != null && sideValue != null) {
			int ordinal = TriangleElement2.Circumradius.ordinal();
			this.clearStepsAt(ordinal);
			this.stepsAt(ordinal).add(new Step(this.triangle.circumradiusHeader(side.ordinal())));
			this.stepsAt(ordinal).add(new Step(this.triangle.circumradiusFormula(side.ordinal())));
			int[] dependencies = new int[]{sine.ordinal(), side.ordinal()};
			this.setDependencies(ordinal, dependencies);
			Expression otherSine = this.getSineAngleByOrdinal(sine.ordinal());
			boolean hasSecondSolution = otherSine != null;

			if (hasSecondSolution) {
				this.stepsAt(ordinal).add(new Step(this.explanation.addText()));
			}

			this.stepsAt(ordinal).add(new Step(this.triangle.circumradiusSubstitution(side.ordinal(), sideValue, sineValue)));
			Expression result = Operation.divide(sideValue.clone(), Operation.product(new Angle(2L), sineValue));
			result.simplify();
			this.stepsAt(ordinal).add(new Step(this.triangle.formulaFor(ordinal, result), 0, 0, TextStyle.NormalBold));
			this.setKnownValue(ordinal, result);
			// The second result goes to circumradius2 through setSideByOrdinal.
			if (hasSecondSolution) {
				this.stepsAt(ordinal).add(new Step(this.triangle.circumradiusSubstitution(side.ordinal(), sideValue, otherSine)));
				Expression secondResult = Operation.divide(sideValue.clone(), Operation.product(new Angle(2L), otherSine));
				secondResult.simplify();
				this.stepsAt(ordinal).add(new Step(this.triangle.formulaFor(ordinal, secondResult), 0, 0, TextStyle.NormalBold));
				this.setSideByOrdinal(ordinal, secondResult);
			}

			this.finishStep(ordinal);
		}
	}

	/**
	 * Law of cosines for a side from the other two sides and the included angle. The pairs are A
	 * from (B, C), B from (A, C) and C from (A, B). firstSide defaults to SideA, so only SideA
	 * needs to override it.
	 */
	public void addCosineLawSteps(TriangleElement2 side) {
		TriangleElement2 angle;
		if (side == TriangleElement2.SideA) {
			angle = TriangleElement2.Alpha;
		} else if (side == TriangleElement2.SideB) {
			angle = TriangleElement2.Beta;
		} else {
			angle = TriangleElement2.Gamma;
		}

		TriangleElement2 firstSide = TriangleElement2.SideA;
		TriangleElement2 secondSide = null;
		if (side == TriangleElement2.SideA) {
			firstSide = TriangleElement2.SideB;
			secondSide = TriangleElement2.SideC;
		} else if (side == TriangleElement2.SideB) {
			secondSide = TriangleElement2.SideC;
		} else if (side == TriangleElement2.SideC) {
			secondSide = TriangleElement2.SideB;
		} else {
			firstSide = null;
		}

		Expression firstValue = this.getElement(firstSide.ordinal());
		Expression secondValue = this.getElement(secondSide.ordinal());
		Expression angleValue = this.getElement(angle.ordinal());
		if (angleValue != null && firstValue != null && secondValue != null) {
			int ordinal = side.ordinal();
			this.clearStepsAt(ordinal);
			this.stepsAt(ordinal).add(new Step(this.triangle.cosineLawHeader(side.ordinal())));
			this.setDependencies(ordinal, new int[]{firstSide.ordinal(), secondSide.ordinal(), angle.ordinal()});
			this.stepsAt(ordinal).add(new Step(this.triangle.cosineLawSubstitution(side.ordinal(), firstValue, secondValue, angleValue)));
			this.stepsAt(ordinal).add(new Step(this.triangle.cosineLawEvaluation(side.ordinal(), firstValue, secondValue, angleValue, true)));
			// The cosine-theorem symbol is added only without a construction method and when the
			// shape type is not already CosineTheorem.
			if (this.constructionMethod == null && this.type != ShapeType.CosineTheorem) {
				this.stepsAt(ordinal).part(0).part(SymbolFactory.create(SymbolKind.CosineTheorem));
			}

			Expression result = TrigSolver.cosineFromSides(firstValue, secondValue, angleValue);
			this.stepsAt(ordinal).add(new Step(this.triangle.formulaFor(ordinal, result)));
			this.setKnownValue(ordinal, result);
			this.finishStep(ordinal);
		}
	}

	/**
	 * Listeners get the new value and the value it replaced.
	 */
	public void setUserSideA(Expression value) {
		Expression oldValue = this.sideA;
		this.sideA = value;
		this.notifyChange(TriangleElement2.SideA.ordinal(), this.sideA, oldValue);
	}

	/**
	 * Derives a cosine value from its angle. Anything other than CosineAlpha or CosineBeta is
	 * treated as Gamma.
	 */
	public void addCosineValueSteps(TriangleElement2 cosine) {
		TriangleElement2 angle;
		if (cosine == TriangleElement2.CosineAlpha) {
			angle = TriangleElement2.Alpha;
		} else if (cosine == TriangleElement2.CosineBeta) {
			angle = TriangleElement2.Beta;
		} else {
			angle = TriangleElement2.Gamma;
		}

		Expression angleValue = this.getElement(angle.ordinal());
		if (angleValue != null) {
			int ordinal = cosine.ordinal();
			this.clearStepsAt(ordinal);
			int[] dependencies = new int[]{angle.ordinal()};
			this.setDependencies(ordinal, dependencies);
			// The sine table is refreshed before the calculator is reconfigured.
			this.updateSineTable(angle);
			StepList calculator = this.calculator;
			AngleUnit function = AngleUnit.Cosine;
			calculator.setAngleUnit(function);
			// The calculator receives a clone, not the stored angle element.
			this.calculator.setBaseExpression(angleValue.clone());
			// The known value and step are stored only when the calculator produced a result.
			// finishStep still runs either way.
			if (this.calculator.getResult() != null) {
				this.setKnownValue(ordinal, this.calculator.getResult());
				this.setStepValue(ordinal, this.calculator.getStepAt(function.ordinal()));
			}

			this.finishStep(ordinal);
		}
	}

	/**
	 * Same side pairing as addCosineLawSteps, but it uses the stored cosine value instead of the
	 * angle.
	 */
	public void addCosineLawAltSteps(TriangleElement2 side) {
		TriangleElement2 cosine;
		if (side == TriangleElement2.SideA) {
			cosine = TriangleElement2.CosineAlpha;
		} else if (side == TriangleElement2.SideB) {
			cosine = TriangleElement2.CosineBeta;
		} else {
			cosine = TriangleElement2.CosineGamma;
		}

		TriangleElement2 firstSide = TriangleElement2.SideA;
		TriangleElement2 secondSide = null;
		if (side == TriangleElement2.SideA) {
			firstSide = TriangleElement2.SideB;
			secondSide = TriangleElement2.SideC;
		} else if (side == TriangleElement2.SideB) {
			secondSide = TriangleElement2.SideC;
		} else if (side == TriangleElement2.SideC) {
			secondSide = TriangleElement2.SideB;
		} else {
			firstSide = null;
		}

		Expression firstValue = this.getElement(firstSide.ordinal());
		Expression secondValue = this.getElement(secondSide.ordinal());
		Expression cosineValue = this.getElement(cosine.ordinal());
		if (cosineValue != null && firstValue != null && secondValue != null) {
			int ordinal = side.ordinal();
			this.clearStepsAt(ordinal);
			this.stepsAt(ordinal).add(new Step(this.triangle.cosineValueLawHeader(side.ordinal())));
			this.setDependencies(ordinal, new int[]{firstSide.ordinal(), secondSide.ordinal(), cosine.ordinal()});
			this.stepsAt(ordinal).add(new Step(this.triangle.cosineValueLawSubstitution(side.ordinal(), firstValue, secondValue, cosineValue)));
			if (this.constructionMethod == null && this.type != ShapeType.CosineTheorem) {
				this.stepsAt(ordinal).part(0).part(SymbolFactory.create(SymbolKind.CosineTheorem));
			}

			Expression result = TrigSolver.cosineFromSidesAlt(firstValue, secondValue, cosineValue);
			this.stepsAt(ordinal).add(new Step(this.triangle.formulaFor(ordinal, result)));
			this.setKnownValue(ordinal, result);
			this.finishStep(ordinal);
		}
	}

	public Expression getSineAngleByOrdinal(int index) {
		TriangleElement2 element = TriangleElement2.values()[index];
		switch (element) {
			case SineAlpha:
				return this.sineAlpha2;
			case SineBeta:
				return this.sineBeta2;
			case SineGamma:
				return this.sineGamma2;
			default:
				return null;
		}
	}

	public void setUserSideB(Expression value) {
		Expression oldValue = this.sideB;
		this.sideB = value;
		this.notifyChange(TriangleElement2.SideB.ordinal(), this.sideB, oldValue);
	}
}
