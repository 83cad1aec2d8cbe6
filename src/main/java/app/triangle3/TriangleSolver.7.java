package app.triangle3;

import java.util.ArrayList;
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Cosine;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.FigureKind;
import app.calc.engine.formula.Fraction;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Step;
import app.calc.engine.formula.TrigFunction;
import app.calc.engine.formula.Variable;

/**
 * Solves triangle elements step by step and narrows the admissible range of unknown sides and
 * sines from the elements already known.
 */
public class TriangleSolver extends TriangleBase {

	private Expression sideA;
	private Expression sideB;
	private Expression sideC;
	private Expression sideA2;
	private Expression sideB2;
	private Expression sideC2;
	private Expression angleGamma;
	private Expression alpha;
	private Expression beta;
	private Expression alpha2;
	private Expression beta2;
	private Expression gamma;
	private Variable explanation;

	public enum TriangleType {
		Undetermined, Equilateral, Isosceles, HalfEquilateral, HalfSquare;
	}

	private Expression heightA;
	private Expression heightB;
	private Expression heightC;
	private Expression inradius;
	private Expression circumradius;
	private Expression circumradius2;
	private FigureKind angleKind;
	protected TriangleType triangleType;
	private Expression sineAlpha;
	private Expression sineBeta;
	private Expression sineGamma;
	private Expression sineAlpha2;
	private Expression sineBeta2;

	private Expression sineGamma2;
	private Expression area;
	private Expression medianA;
	private Expression medianB;
	private Expression medianC;
	private Expression altitudeValue;
	private Expression angleBeta;

	Triangle triangle;

	// Narrows the admissible range of a side using the other known elements.
	protected void constrainSides(TriangleElement2 e1, Expression e,
			Cosine interval) {
		Expression ae = null;
		Expression be = null;
		TriangleElement2 ae1 = null;
		TriangleElement2 be1 = null;
		Expression ah = null;
		Expression bh = null, ch = null;
		Expression am = null, bm = null;
		Expression cm = null;

		// ae and be are the two other sides, and ah, bh, am, bm the heights and medians paired
		// with them; ch and cm are the ones paired with e1. If e1 is not a side, all stay null and
		// only the checks that do not use them apply.
		if (e1 == TriangleElement2.SideA) {
			ae = sideB;
			be = sideC;
			ae1 = TriangleElement2.SideB;
			be1 = TriangleElement2.SideC;
			ah = heightB;
			bh = heightC;
			ch = heightA;
			am = medianB;
			bm = medianC;
			cm = medianA;
		} else if (e1 == TriangleElement2.SideB) {
			ae = sideA;
			be = sideC;
			ae1 = TriangleElement2.SideA;
			be1 = TriangleElement2.SideC;
			ah = heightA;
			bh = heightC;
			ch = heightB;
			am = medianA;
			bm = medianC;
			cm = medianB;
		} else if (e1 == TriangleElement2.SideC) {
			ae = sideA;
			be = sideB;
			ae1 = TriangleElement2.SideA;
			be1 = TriangleElement2.SideB;
			ah = heightA;
			bh = heightB;
			ch = heightC;
			am = medianA;
			bm = medianB;
			cm = medianC;
		}

		Expression h = altitudeValue;
		Expression b = angleBeta;

		// Each bound in this method moves only when the interval's current value lies outside it.
		// A lower bound is raised to d only if the value is at or below d, and an upper bound is
		// lowered only if the value is at or above d, so an interval holding a value inside the
		// bound keeps its limits.
		if (angleKind == FigureKind.Right && triangle instanceof RightTriangle) {
			RightTriangle right = (RightTriangle) triangle;
			if ((ae != null || be != null)) {
				double d = (ae != null) ? ae.getValue() : be.getValue();
				TriangleElement2 e2 = (ae != null) ? ae1 : be1;
				if (right.getHypotenuse() == e1) {
					if (MathUtils.lessOrEqual(interval.getValue(), d)
							&& MathUtils.lessOrEqual(interval.getLower(), d)) {
						interval.setLower(d);
						interval.setLowerInclusive(true);
					}
				} else if (right.getHypotenuse() == e2) {
					if (MathUtils.greaterOrEqual(interval.getValue(), d)
							&& MathUtils.greaterOrEqual(interval.getUpper(), d)) {
						interval.setUpper(d);
						interval.setUpperInclusive(true);
					}
				}
			}
			if (right.getHypotenuse() == e1) {
				if (ch != null) {
					// The height onto the hypotenuse is at most half of it, so the hypotenuse must
					// exceed twice that height.
					double d = 2 * ch.getValue();

					if (interval.getValue() < d && interval.getLower() < d) {
						interval.setLower(d);
						interval.setLowerInclusive(false);
					}
				}
				if (area2 != null) {
					// A right triangle's area is at most a quarter of the squared hypotenuse. Area
					// 9 gives a hypotenuse above 6.
					double d = 2 * MathUtils.pow(
							area2.getValue(), .5);

					if (interval.getValue() < d && interval.getLower() < d) {
						interval.setLower(d);
						interval.setLowerInclusive(false);
					}
				}

				if ((am != null || bm != null)) {
					// Given a median m to a leg, the hypotenuse lies in [m, 2m], so m = 5 gives
					// [5, 10]. Only one median is used, am when both are known.
					double d = (am != null) ? am.getValue() : bm.getValue();
					if (MathUtils.lessOrEqual(interval.getValue(), d)
							&& MathUtils.lessOrEqual(interval.getLower(), d)) {
						interval.setLower(d);
						interval.setLowerInclusive(true);
					}

					d = 2 * ((am != null) ? am.getValue() : bm.getValue());
					if (MathUtils.greaterOrEqual(interval.getValue(), d)
							&& MathUtils.greaterOrEqual(interval.getUpper(), d)) {
						interval.setUpper(d);
						interval.setUpperInclusive(true);
					}
				}

				if (h != null || b != null) {
					// An absent one of h and b counts as 0, so a single known one gives the bound
					// alone.
					double d = ((h != null) ? h.getValue() : 0)
							+ ((b != null) ? b.getValue() : 0);

					if (MathUtils.lessOrEqual(interval.getValue(), d)
							&& MathUtils.lessOrEqual(interval.getLower(), d)) {
						interval.setLower(d);
						interval.setLowerInclusive(true);
					}
				}
			} else {
				if (cm != null) {
					double d = 2 * cm.getValue();

					if (MathUtils.greaterOrEqual(interval.getValue(), d)
							&& MathUtils.greaterOrEqual(interval.getUpper(), d)) {
						interval.setUpper(d);
						interval.setUpperInclusive(true);
					}
				}

				Expression ca2mb2 = getElement(right.getHypotenuseMedian().ordinal());
				if (ca2mb2 != null) {
					// The median to the hypotenuse is half of it, so twice that median caps any
					// leg.
					double d = 2 * ca2mb2.getValue();

					if (MathUtils.greaterOrEqual(interval.getValue(), d)
							&& MathUtils.greaterOrEqual(interval.getUpper(), d)) {
						interval.setUpper(d);
						interval.setUpperInclusive(true);
					}
				}

				Expression bc = getElement(right.getMedianTo(right.getOtherLeg(e1))
						.ordinal());
				if (bc != null) {
					double d = bc.getValue();

					if (MathUtils.greaterOrEqual(interval.getValue(), d)
							&& MathUtils.greaterOrEqual(interval.getUpper(), d)) {
						interval.setUpper(d);
						interval.setUpperInclusive(true);
					}
				}

				if (right.getFirstLeg() == e1) {
					if (h != null) {
						double d = h.getValue();

						if (MathUtils.lessOrEqual(interval.getValue(), d)
								&& MathUtils.lessOrEqual(interval.getLower(), d)) {
							interval.setLower(d);
							interval.setLowerInclusive(true);
						}
					}
				} else if (right.getSecondLeg() == e1) {
					if (b != null) {
						double d = b.getValue();

						if (MathUtils.lessOrEqual(interval.getValue(), d)
								&& MathUtils.lessOrEqual(interval.getLower(), d)) {
							interval.setLower(d);
							interval.setLowerInclusive(true);
						}
					}
				}
			}

			if (inradius != null) {
				if (right.getHypotenuse() == e1) {
					// With inradius r the hypotenuse must exceed 2r / (sqrt(2) - 1), about 4.83r,
					// and a leg must be at least 2r.
					double d = 2 * inradius.getValue()
							/ (MathUtils.pow(2, .5) - 1);
					if (interval.getValue() < d && interval.getLower() < d) {
						interval.setLower(d);
						interval.setLowerInclusive(false);
					}
				} else {
					double d = 2 * inradius.getValue();
					if (interval.getValue() <= d && interval.getLower() <= d) {
						interval.setLower(d);
						interval.setLowerInclusive(true);
					}
				}
			}
		}

		boolean isoscelesTriangle = triangleType == TriangleType.Isosceles
				&& triangle instanceof IsoscelesTriangle;

		if (isoscelesTriangle) {
			IsoscelesTriangle isosceles = (IsoscelesTriangle) triangle;
			// For a leg of the isosceles triangle, the leg is at least half the base and above
			// sqrt(2 * area). It is also at least the base height and between 2/3 and 2 times the
			// leg median. Area 8 gives a leg above 4.
			if (e1 != isosceles.getBase()) {
				if (getElement(isosceles.getBase().ordinal()) != null) {
					double d = getElement(isosceles.getBase().ordinal())
							.getValue() / 2;

					if (MathUtils.lessOrEqual(interval.getValue(), d)
							&& MathUtils.lessOrEqual(interval.getLower(), d)) {
						interval.setLower(d);
						interval.setLowerInclusive(true);
					}
				}

				if (area2 != null) {
					double d = MathUtils
							.pow(2 * area2.getValue(), .5);

					if (interval.getValue() < d && interval.getLower() < d) {
						interval.setLower(d);
						interval.setLowerInclusive(false);
					}
				}

				Expression baseHeight = getElement(isosceles.getBaseHeight().ordinal());
				if (baseHeight != null) {
					double d = baseHeight.getValue();

					if (MathUtils.lessOrEqual(interval.getValue(), d)
							&& MathUtils.lessOrEqual(interval.getLower(), d)) {
						interval.setLower(d);
						interval.setLowerInclusive(true);
					}
				}

				Expression legMedian = getElement(isosceles.getLegMedian().ordinal());
				if (legMedian != null) {
					double d = 2. / 3. * legMedian.getValue();

					if (MathUtils.lessOrEqual(interval.getValue(), d)
							&& MathUtils.lessOrEqual(interval.getLower(), d)) {
						interval.setLower(d);
						interval.setLowerInclusive(true);
					}

					d = 2 * legMedian.getValue();
					if (MathUtils.greaterOrEqual(interval.getValue(), d)
							&& MathUtils.greaterOrEqual(interval.getUpper(), d)) {
						interval.setUpper(d);
						interval.setUpperInclusive(true);
					}
				}
			} else {
				Expression legMedian = getElement(isosceles.getLegMedian().ordinal());
				if (legMedian != null) {
					// The base is at most 4/3 of the leg median.
					double d = 4. / 3. * legMedian.getValue();
					if (MathUtils.greaterOrEqual(interval.getValue(), d)
							&& MathUtils.greaterOrEqual(interval.getUpper(), d)) {
						interval.setUpper(d);
						interval.setUpperInclusive(true);
					}
				}
			}
		}

		// By the triangle inequality, e1 lies in [|ae - be|, ae + be], so sides 3 and 5 give [2,
		// 8].
		if (ae != null && be != null) {
			double d = ae.getValue()
					+ be.getValue();
			if (MathUtils.greaterOrEqual(interval.getValue(), d)
					&& MathUtils.greaterOrEqual(interval.getUpper(), d)) {
				interval.setUpper(d);
				interval.setUpperInclusive(true);
			}

			d = Math.abs(ae.getValue()
					- be.getValue());
			if (MathUtils.lessOrEqual(interval.getValue(), d)
					&& MathUtils.lessOrEqual(interval.getLower(), d)) {
				interval.setLower(d);
				interval.setLowerInclusive(true);
			}
		}

		if (perimeter != null) {
			// No side exceeds half the perimeter.
			double d = perimeter.getValue() / 2;
			if (MathUtils.greaterOrEqual(interval.getValue(), d)
					&& MathUtils.greaterOrEqual(interval.getUpper(), d)) {
				interval.setUpper(d);
				interval.setUpperInclusive(true);
			}
		}

		if (perimeter != null && (ae != null || be != null)) {
			// With one other side known, e1 is at least half the perimeter minus that side. ae is
			// used when both are known.
			double d = ((ae != null) ? perimeter.getValue() / 2 - ae
					.getValue() : perimeter.getValue() / 2 - be.getValue());
			if (MathUtils.lessOrEqual(interval.getValue(), d)
					&& MathUtils.lessOrEqual(interval.getLower(), d)) {
				interval.setLower(d);
				interval.setLowerInclusive(true);
			}
		}

		if (ah != null) {
			double d = ah.getValue();

			// A side is at least the height onto another side. This bound is inclusive only in the
			// isosceles case and strict otherwise.
			if (isoscelesTriangle) {
				if (MathUtils.lessOrEqual(interval.getValue(), d)
						&& MathUtils.lessOrEqual(interval.getLower(), d)) {
					interval.setLower(d);
					interval.setLowerInclusive(true);
				}
			} else if (interval.getValue() < d && interval.getLower() < d) {
				interval.setLower(d);
				interval.setLowerInclusive(false);
			}
		}

		if (bh != null) {
			double d = bh.getValue();

			if (isoscelesTriangle) {
				if (MathUtils.lessOrEqual(interval.getValue(), d)
						&& MathUtils.lessOrEqual(interval.getLower(), d)) {
					interval.setLower(d);
					interval.setLowerInclusive(true);
				}
			} else if (interval.getValue() < d && interval.getLower() < d) {
				interval.setLower(d);
				interval.setLowerInclusive(false);
			}
		}

		if (circumradius != null) {
			// No side exceeds the circumscribed circle's diameter, and the bound here is strict.
			double d = 2 * circumradius.getValue();

			if (MathUtils.greater(interval.getValue(), d)
					&& MathUtils.greater(interval.getUpper(), d)) {
				interval.setUpper(d);
				interval.setUpperInclusive(false);
			}
		}

	}

	@Override
	public ArrayList<String[]> rowValues(int i, boolean choice) {
		// With choice false, only the labels for row i are returned.
		if (!choice)
			return getLabels(i);

		// i indexes TriangleElement2.values(), so it must lie within that enum's range.
		TriangleElement2 te = TriangleElement2.values()[i];
		ArrayList<String[]> res1;
		switch (te) {
		case Alpha:
			// When the field checked for an element is set, the single explanation row replaces
			// the superclass rows.
			if (alpha2 == null) {
				res1 = super.rowValues(i, choice);
			} else {
				res1 = new ArrayList<String[]>();
				res1.add(explanation.getRow());
			}
			break;

		case Beta:
			if (beta2 == null) {
				res1 = super.rowValues(i, choice);
			} else {
				res1 = new ArrayList<String[]>();
				res1.add(explanation.getRow());
			}
			break;

		case Gamma:
			if (gamma == null) {
				res1 = super.rowValues(i, choice);
			} else {
				res1 = new ArrayList<String[]>();
				res1.add(explanation.getRow());
			}
			break;

		case SineAlpha:
			if (sineAlpha2 == null) {
				res1 = super.rowValues(i, choice);
			} else {
				res1 = new ArrayList<String[]>();
				res1.add(explanation.getRow());
			}
			break;

		case SineBeta:
			if (sineBeta2 == null) {
				res1 = super.rowValues(i, choice);
			} else {
				res1 = new ArrayList<String[]>();
				res1.add(explanation.getRow());
			}
			break;

		case SineGamma:
			if (sineGamma2 == null) {
				res1 = super.rowValues(i, choice);
			} else {
				res1 = new ArrayList<String[]>();
				res1.add(explanation.getRow());
			}
			break;

		case SideA:
			if (sideA2 == null) {
				res1 = super.rowValues(i, choice);
			} else {
				res1 = new ArrayList<String[]>();
				res1.add(explanation.getRow());
			}
			break;

		case SideB:
			if (sideB2 == null) {
				res1 = super.rowValues(i, choice);
			} else {
				res1 = new ArrayList<String[]>();
				res1.add(explanation.getRow());
			}
			break;

		case SideC:
			if (sideC2 == null) {
				res1 = super.rowValues(i, choice);
			} else {
				res1 = new ArrayList<String[]>();
				res1.add(explanation.getRow());
			}
			break;

		case Circumradius:
			if (circumradius2 == null) {
				res1 = super.rowValues(i, choice);
			} else {
				res1 = new ArrayList<String[]>();
				res1.add(explanation.getRow());
			}
			break;

		case Area:
			if (area == null) {
				res1 = super.rowValues(i, choice);
			} else {
				res1 = new ArrayList<String[]>();
				res1.add(explanation.getRow());
			}
			break;

		default:
			res1 = super.rowValues(i, choice);
		}

		return res1;
	}

	// Leg of a right triangle from the area and an angle.
	public void computeRightTriangle(TriangleElement2 te) {
		if (angleKind == FigureKind.Right && triangle instanceof RightTriangle) {
			RightTriangle right = (RightTriangle) triangle;
			// This runs only for a right triangle with both the area and the angle opposite te
			// known; otherwise nothing is recorded.
			TriangleElement2 ce1 = right.getOppositeAngle(te);

			Expression h1 = getElement(ce1.ordinal());
			if (area2 != null && h1 != null) {
				int i1 = te.ordinal();
				startSolution(i1);
				getSteps(i1).add(new Step(right.areaFormulaStep(i1)));
				getSteps(i1).add(new Step(right.legFormulaStep(i1)));

				int[] a = { TriangleElement2.Area.ordinal(), ce1.ordinal() };
				// The area and that angle are recorded as the inputs of te.
				setDependencies(i1, a);
				getSteps(i1).add(new Step(right.legSubstitutionStep(i1, area2, h1)));
				getSteps(i1).add(new Step(right.legEvaluationStep(i1, area2, h1, true)));

				Operation dyad = TrigFunction.toAngleArgument(h1);
				TrigFunction tg = new TrigFunction(
						TrigFunction.FunctionType.Tg, dyad);

				Expression p = Operation.multiply(area2, new Angle(2L));
				Fraction frac = new Fraction(1L, 2L);
				Operation prod = new Operation(p
						, Operation.OperationType.Division, frac);
				prod.setOperand(tg);

				prod.simplify();

				setKnownValue(i1, prod);
				getSteps(i1).add(new Step(triangle.resultStep(i1, prod)));
				finishSolution(i1);
			}
		}
	}

	// Law of sines: sin(te1) = side(te1) * sin(te2) / side(te2).
	public void computeSineLaw(TriangleElement2 te1, TriangleElement2 te2) {
		// te1 and te2 are expected to be sine elements, since any other value maps to SideC.
		TriangleElement2 ae1;
		if (te1 == TriangleElement2.SineAlpha) {
			ae1 = TriangleElement2.SideA;
		} else if (te1 == TriangleElement2.SineBeta) {
			ae1 = TriangleElement2.SideB;
		} else {
			ae1 = TriangleElement2.SideC;
		}

		TriangleElement2 be1;
		if (te2 == TriangleElement2.SineAlpha) {
			be1 = TriangleElement2.SideA;
		} else if (te2 == TriangleElement2.SineBeta) {
			be1 = TriangleElement2.SideB;
		} else {
			be1 = TriangleElement2.SideC;
		}

		Expression e = getElement(te2.ordinal());
		Expression ae = getElement(ae1.ordinal());
		Expression be = getElement(be1.ordinal());

		// The known sine and both sides are required, or no solution is started.
		if (e != null && ae != null && be != null) {
			int i1 = te1.ordinal();
			startSolution(i1);
			getSteps(i1).add(new Step(triangle.sineLawStep(ae1.ordinal(), be1.ordinal())));
			getSteps(i1).add(new Step(triangle.sineLawSolvedStep(te1.ordinal(), te2.ordinal())));
			setDependencies(i1, new int[] { te2.ordinal(), ae1.ordinal(), be1.ordinal() });
			getSteps(i1).add(
					new Step(triangle.sineLawSubstitutionStep(te1.ordinal(), te2.ordinal(), ae, be,
							e)));
			// sin(te1) = side(te1) * sin(te2) / side(te2). Sides 3 and 5 with a sine of 0.5 give
			// 0.3.
			Expression val = Operation.divide(
					Operation.multiply(ae, e), be.clone());
			val.simplify();

			getSteps(i1).add(new Step(triangle.resultStep(i1, val)));

			setKnownValue(i1, val);
			finishSolution(i1);
		}
	}

	// Narrows the admissible range of a sine using the other angles and sines.
	protected void constrainAngles(TriangleElement2 e1, Expression e,
			Cosine interval) {
		Expression t2 = null;
		Expression t3 = null;
		Expression e2 = null;
		Expression e3 = null;
		if (e1 == TriangleElement2.SineAlpha) {
			t2 = beta;
			t3 = angleGamma;
			e2 = sineBeta;
			e3 = sineGamma;
		} else if (e1 == TriangleElement2.SineBeta) {
			t2 = alpha;
			t3 = angleGamma;
			e2 = sineAlpha;
			e3 = sineGamma;
		} else if (e1 == TriangleElement2.SineGamma) {
			t2 = alpha;
			t3 = beta;
			e2 = sineAlpha;
			e3 = sineBeta;
		}

		// A current value outside (0, 1] resets the interval to [0, 1), with the upper end left
		// exclusive.
		if (MathUtils.lessOrEqual(interval.getValue(), 0)
				|| MathUtils.greater(interval.getValue(), 1)) {
			interval.setLower(0);
			interval.setLowerInclusive(true);
			interval.setUpper(1);
			interval.setUpperInclusive(false);
		}

		if (t2 != null || t3 != null) {
			// The angles are in degrees, and an absent one counts as 0. If less than 90 remains of
			// 180, the angle of e1 is at most that remainder, where sine is increasing. Known
			// angles 100 and 30 leave 50, capping the sine at about 0.766. This cap is set even
			// when the current value already lies under it.
			double d = 180.
					- ((t2 != null) ? t2.getValue() : 0)
					- ((t3 != null) ? t3.getValue() : 0);
			if (MathUtils.less(d, 90.)) {
				// angles are in degrees
				interval.setUpper(Math.sin(Math.toRadians(d)));
				interval.setUpperInclusive(true);
			}
		}

		// the sum of the three sines is at most 3 * sqrt(3) / 2
		if (e2 != null || e3 != null) {
			// Known sines are subtracted from about 2.598, and an absent one counts as 0.
			double d = MathUtils.pow(3, .5) * 3. / 2.
					- ((e2 != null) ? e2.getValue() : 0)
					- ((e3 != null) ? e3.getValue() : 0);

			if (MathUtils.greater(interval.getValue(), d)
					&& MathUtils.greater(interval.getUpper(), d)) {
				interval.setUpper(d);
				interval.setUpperInclusive(false);
			}
		}
	}

}
