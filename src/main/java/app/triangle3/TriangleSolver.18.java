package app.triangle3;

import app.calc.engine.EditorContext;
import app.calc.engine.ExpressionRenderer;
import app.calc.engine.Formula;
import app.calc.engine.TextStyle;
import app.calc.engine.attr.AttrSet;
import app.calc.engine.explain.AttrSetBuilder;
import app.calc.engine.symbol.SymbolFactory;
import app.calc.engine.symbol.SymbolKind;
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.FigureKind;
import app.calc.engine.formula.Fraction;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Step;
import app.calc.engine.formula.TrigFunction;
import app.calc.engine.formula.TrigSolver;
import app.calc.engine.formula.Variable;
import app.circle.LinearSystem;
import util.Strings;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Solves single triangle elements from known ones and records each derivation as a list of
 * explanation steps under the solved element's ordinal.
 */
public class TriangleSolver extends TriangleBase {
	/**
	 * Undetermined is the value to use when no special shape applies; solveIsoscelesTriangle acts
	 * only on Isosceles.
	 */
	public enum TriangleType {Undetermined, Equilateral, Isosceles, HalfEquilateral, HalfSquare}

	private Expression heightC;
	private FigureKind angleKind;
	protected TriangleType triangleType;
	private ConstructionMethod constructionMethod;
	private ConstructionMethod altMode;
	private TriangleElement2 lastSide;
	private Expression cosineGamma;
	private Expression medianA;
	Triangle triangle;
	private StepList calculator;
	private Variable explanation;
	private Expression sideB, sideC, sideA2, sideB2, sideC2, alpha, beta, alpha2, beta2, gamma;
	private ShapeType type;

	// Bok liczony z wysokości: dwa trójkąty prostokątne odcięte wysokością i twierdzenie Pitagorasa w każdym z nich
	public void solveSideByHeight(TriangleElement2 target, TriangleElement2 height,
			TriangleElement2 segmentSide, TriangleElement2 side) {
		// All three inputs must already be known; if any is null, no calculation is started.
		Expression heightValue = getElement(height.ordinal());
		Expression segmentValue = getElement(segmentSide.ordinal());
		Expression sideValue = getElement(side.ordinal());
		if (heightValue == null || segmentValue == null || sideValue == null) {
			return;
		}
		int ordinal = target.ordinal();
		beginCalc(ordinal);
		// Null means no angle has been given and selects the variants without angle; otherwise the
		// target, side and angle triple decides between variants 2 and 0.
		TriangleElement2 knownAngle = lastSide;
		int variant;
		boolean angleKnown;
		if (knownAngle == null) {
			if (target == TriangleElement2.SideB && height == TriangleElement2.HeightC
					|| target == TriangleElement2.SideC && height == TriangleElement2.HeightA
					|| target == TriangleElement2.SideA && height == TriangleElement2.HeightB) {
				variant = 1;
			} else {
				variant = 0;
			}
			angleKnown = false;
		} else {
			if (target == TriangleElement2.SideA && side == TriangleElement2.SideB && knownAngle == TriangleElement2.Beta
					|| target == TriangleElement2.SideA && side == TriangleElement2.SideC && knownAngle == TriangleElement2.Gamma
					|| target == TriangleElement2.SideB && side == TriangleElement2.SideA && knownAngle == TriangleElement2.Alpha
					|| target == TriangleElement2.SideB && side == TriangleElement2.SideC && knownAngle == TriangleElement2.Gamma
					|| target == TriangleElement2.SideC && side == TriangleElement2.SideB && knownAngle == TriangleElement2.Beta
					|| target == TriangleElement2.SideC && side == TriangleElement2.SideA && knownAngle == TriangleElement2.Alpha) {
				variant = 2;
			} else {
				variant = 0;
			}
			angleKnown = true;
		}

		// For a height other than HeightA, HeightB or HeightC, both methods stay null.
		ConstructionMethod firstMethod = null;
		ConstructionMethod secondMethod;
		if (height == TriangleElement2.HeightA) {
			if (target == TriangleElement2.SideB) {
				firstMethod = ConstructionMethod.TriangleByHeightASideCAndBeta;
				secondMethod = ConstructionMethod.TriangleByHeightASideBAndGamma;
			} else {
				firstMethod = ConstructionMethod.TriangleByHeightASideBAndGamma;
				secondMethod = ConstructionMethod.TriangleByHeightASideCAndBeta;
			}
		} else if (height == TriangleElement2.HeightB) {
			if (target == TriangleElement2.SideA) {
				firstMethod = ConstructionMethod.TriangleByHeightBSideCAndAlpha;
				secondMethod = ConstructionMethod.TriangleByHeightBSideAAndGamma;
			} else {
				firstMethod = ConstructionMethod.TriangleByHeightBSideAAndGamma;
				secondMethod = ConstructionMethod.TriangleByHeightBSideCAndAlpha;
			}
		} else if (height == TriangleElement2.HeightC) {
			if (target == TriangleElement2.SideA) {
				firstMethod = ConstructionMethod.TriangleByHeightCSideBAndAlpha;
				secondMethod = ConstructionMethod.TriangleByHeightCSideAAndBeta;
			} else {
				firstMethod = ConstructionMethod.TriangleByHeightCSideAAndBeta;
				secondMethod = ConstructionMethod.TriangleByHeightCSideBAndAlpha;
			}
		} else {
			secondMethod = null;
		}

		// First right triangle: the height and the known side as hypotenuse give the cut segment
		// as a leg. With side 5 and height 3, the segment is sqrt(25 - 9) = 4.
		RightTriangle firstTriangle = buildHeightTriangle(height, side, variant);
		AttrSet firstAttrs = AttrSetBuilder.build(applyForcedA(firstMethod).ordinal(),
				new ArrayList<>(Arrays.asList(resolveAngleValue(height.ordinal()), resolveAngleValue(side.ordinal()))),
				new ArrayList<>(Arrays.asList(resolveAngleValue(segmentSide.ordinal()))), SymbolKind.PythagoreanTheorem);
		// The method note goes in at index 0 so it heads the list before prepareCalc adds its own
		// steps.
		getCalculations(ordinal).insert(0, new Step(firstAttrs));
		prepareCalc(ordinal, new int[]{height.ordinal(), segmentSide.ordinal(), side.ordinal()});
		Formula legFormula = firstTriangle.legPythagorasFormula(TriangleElement2.SideA.ordinal());
		attachDiagram(legFormula, firstTriangle.getDiagram());
		getCalculations(ordinal).add(new Step(legFormula));
		// Only the general formula step goes into the summary, not the substituted lines.
		getSummary(ordinal).add(getCalculations(ordinal).get(getCalculations(ordinal).size() - 1));
		Formula legSubstitution = firstTriangle.legPythagorasSubstitution(TriangleElement2.SideA.ordinal(), heightValue, sideValue);
		getCalculations(ordinal).add(new Step(legSubstitution));
		Expression segment = TrigSolver.legFromHypotenuse(sideValue, heightValue);
		getCalculations(ordinal).add(new Step(firstTriangle.resultLines(TriangleElement2.SideA.ordinal(), segment)));

		// With no known angle, the computed segment is subtracted from the given one. With an
		// angle and variant 0 the two are added, and with variant 2 the given one is subtracted
		// from the computed one. With segment 9, computed 4 and no angle, the remainder is 5.
		Expression remainder;
		if (angleKnown) {
			if (variant == 0) {
				remainder = Operation.sum(segmentValue, segment);
			} else {
				remainder = Operation.difference(segment, segmentValue);
			}
		} else {
			remainder = Operation.difference(segmentValue, segment);
		}
		// Variant 0 maps to 2 with a known angle and to 1 without one; variants 1 and 2 map to 0.
		int secondVariant = variant == 0 ? angleKnown ? 2 : 1 : 0;

		AttrSet secondAttrs = AttrSetBuilder.build(applyForcedB(secondMethod).ordinal(),
				new ArrayList<>(Arrays.asList(resolveAngleValue(height.ordinal()), resolveAngleValue(segmentSide.ordinal()))),
				new ArrayList<>(Arrays.asList(resolveAngleValue(target.ordinal()))), SymbolKind.PythagoreanTheorem);
		// Inserting at the current size appends, so the second note follows the first triangle's
		// steps.
		getCalculations(ordinal).insert(getCalculations(ordinal).size(), new Step(secondAttrs));
		RightTriangle secondTriangle = buildHeightTriangle(height, target, secondVariant);
		Formula hypotenuseFormula = secondTriangle.hypotenusePythagorasFormula();
		attachDiagram(hypotenuseFormula, secondTriangle.getDiagram());
		getCalculations(ordinal).add(new Step(hypotenuseFormula));
		getSummary(ordinal).add(getCalculations(ordinal).get(getCalculations(ordinal).size() - 1));
		getCalculations(ordinal).add(new Step(secondTriangle.resultLines(TriangleElement2.SideA.ordinal(), remainder)));
		getCalculations(ordinal).add(new Step(secondTriangle.hypotenusePythagorasSubstitution(remainder, heightValue)));
		// Second right triangle: the remainder and the height are the legs and the target is the
		// hypotenuse. With remainder 5 and height 3, the result is sqrt(25 + 9) = sqrt(34).
		Expression result = TrigSolver.hypotenuse(remainder, heightValue);
		getCalculations(ordinal).add(new Step(triangle.resultLines(ordinal, result)));
		setKnownValue(ordinal, result);
		endCalc(ordinal);
	}

	public void setKnownElement(TriangleElement2 z) {
		// Read by solveSideByHeight as the known angle; pass null to clear it.
		this.lastSide = z;
	}

	public void solveIsoscelesTriangle() {
		// Runs only for the Isosceles type backed by an IsoscelesTriangle instance, and needs both
		// secondMedian and sideB to be known.
		if (triangleType != TriangleType.Isosceles || !(triangle instanceof IsoscelesTriangle iso)) return;
		Expression leg = getElement(iso.secondMedian().ordinal());
		Expression base = getElement(iso.sideB().ordinal());
		if (leg == null || base == null) return;
		int ordinal = iso.firstMedian().ordinal();
		beginCalc(ordinal);

		EditorContext ed = new EditorContext();
		ed.put(0, ElementLabels.symbolOf(ordinal));
		ExpressionRenderer convert = new ExpressionRenderer(ed);
		String[] elementL = convert.renderPower(null, new Angle(2L));
		EditorContext ed1 = new EditorContext();
		ed1.put(0, ElementLabels.symbolOf(iso.sideB().ordinal()));
		ExpressionRenderer convert1 = new ExpressionRenderer(ed1);
		String[] firstElementPrecomputed = convert1.renderPower(null, new Angle(2L));

		EditorContext ed3 = new EditorContext();
		ed3.put(0, ElementLabels.symbolOf(iso.sideA().ordinal()));
		ExpressionRenderer convert2 = new ExpressionRenderer(ed3);
		String[] secondPrecomputed = convert2.renderPower(null, new Angle(2L));

		EditorContext ed4 = new EditorContext();
		ed4.put(0, ElementLabels.symbolOf(iso.secondMedian().ordinal()));
		ExpressionRenderer convert3 = new ExpressionRenderer(ed4);
		String[] secondElementPrecomputed = convert3.renderPower(null, new Angle(2L));

		LinearSystem formula03 = new LinearSystem(false);
		Variable p2 = new Variable("m1", ElementLabels.nameOf(ordinal));
		Operation arg12 = new Operation(new Angle(1L, 3L), Operation.Type.Multiplication, new Fraction(2L));
		// The clone is taken before p2 gets exponent 2, so arg12 wraps the plain m1 while p2
		// itself stands for m1 squared.
		arg12.append(p2.clone());
		p2.setExponent(new Fraction(2L));

		Operation arg22 = new Operation(new Angle(2L, 3L), Operation.Type.Multiplication, new Fraction(2L));
		arg22.append(new Variable("m2", ElementLabels.nameOf(iso.secondMedian().ordinal())));

		Operation arg32 = new Operation(new Angle(1L, 2L), Operation.Type.Multiplication, new Fraction(2L));
		arg32.append(new Variable("a", ElementLabels.nameOf(iso.sideA().ordinal())));

		Variable perimeter2 = new Variable("b", ElementLabels.nameOf(iso.sideB().ordinal()), new Fraction(2L));

		Operation leftMedian2 = new Operation(p2, Operation.Type.Addition);
		// The clone keeps the two equations from sharing the same arg32 node.
		leftMedian2.append(arg32.clone());

		Operation rightMedian2 = new Operation(arg12, Operation.Type.Addition);
		rightMedian2.append(arg32);

		// Układ dwóch równań ze środkowych
		Step step3 = new Step(formula03.template().combine(triangle.equation(leftMedian2.render(), perimeter2.render()), triangle.equation(rightMedian2.render(), arg22.render())));
		getCalculations(ordinal).add(step3);

		prepareCalc(ordinal, new int[]{iso.secondMedian().ordinal(), iso.sideB().ordinal()});
		getCalculations(ordinal).select(0);

		Step stepInfo1 = new Step(triangle.equation(leftMedian2.render(), perimeter2.render()));
		AttrSet attrs11 = AttrSetBuilder.buildWithNote(
				ConstructionMethod.IsoscelesByHalfTriangle.ordinal(), new ArrayList<>(Arrays.asList(iso.sideB().ordinal())), new ArrayList<>(Arrays.asList(ordinal, iso.sideA().ordinal())), Strings.translate("otrzymujemy równanie"), SymbolKind.PythagoreanTheorem);
		// The four inserts at 0 to 3 put each note directly before its equation, ahead of the
		// combined system.
		getCalculations(ordinal).insert(0, new Step(attrs11));
		getCalculations(ordinal).insert(1, stepInfo1);

		Step stepInfo2 = new Step(triangle.equation(rightMedian2.render(), arg22.render()));
		AttrSet attrs2 = AttrSetBuilder.buildWithNote(
				ConstructionMethod.IsoscelesByMediaAndHeight.ordinal(), new ArrayList<>(Arrays.asList(iso.secondMedian().ordinal())), new ArrayList<>(Arrays.asList(ordinal, iso.sideA().ordinal())), Strings.translate("otrzymujemy równanie"), SymbolKind.PythagoreanTheorem, SymbolKind.MediansInTriangleDivisionProperty);
		getCalculations(ordinal).insert(2, new Step(attrs2));
		getCalculations(ordinal).insert(3, stepInfo2);

		Step step4 = new Step(formula03.template().combine(triangle.equation(leftMedian2.render(), perimeter2.render()), triangle.equation(rightMedian2.render(), arg22.render())));
		step4.setDescription(Strings.translate("Rozwiązujemy układ równań"));
		getCalculations(ordinal).add(step4);

		formula03.setLabels(elementL, secondPrecomputed, null);
		formula03.setReduced(true);
		formula03.setEditing(false);
		// Linear in x = m1^2 and y = a^2: x + y/4 = b^2 and x/9 + y/4 = 4m2^2/9.
		formula03.setCoefX1(new Angle(1L));
		formula03.setCoefY1(new Angle(1L, 4L));
		formula03.setConstant1(new Variable("c1", firstElementPrecomputed));

		formula03.setCoefX2(new Angle(1L, 9L));
		formula03.setCoefY2(new Angle(1L, 4L));

		formula03.setEditing(true);
		formula03.setConstant2(Operation.times(new Angle(4L, 9L), new Variable("c2", secondElementPrecomputed)));

		LinearSystem.Method method = LinearSystem.Method.ByOpposite;
		formula03.getSteps(method.getCode()).select(0);
		getCalculations(ordinal).addAll(formula03.getSteps(method.getCode()));

		Variable perimeter22 = new Variable("b", ElementLabels.nameOf(iso.sideB().ordinal()), new Fraction(2L));
		Variable mm2 = new Variable("m2", ElementLabels.nameOf(iso.secondMedian().ordinal()), new Fraction(2L));

		// Subtracting the equations gives 8x/9 = b^2 - 4m2^2/9, so x = 9b^2/8 - m2^2/2. With b = 4
		// and m2 = 3, x = 18 - 4.5 = 13.5.
		Expression arg1 = Operation.times(new Angle(9L, 8L), perimeter22);
		Expression arg2 = Operation.times(new Angle(1L, 2L), mm2);
		Operation firstResult1 = new Operation(arg1, Operation.Type.Addition);
		firstResult1.append(Operation.negate(arg2));

		firstResult1.substitute("b", base);
		firstResult1.substitute("m2", leg);

		// The substitution line is rendered before evaluate so it still shows the inserted values.
		getCalculations(ordinal).add(new Step(triangle.substitutionLines(elementL, firstResult1, null, false)));
		firstResult1.evaluate();
		getCalculations(ordinal).add(new Step(triangle.evaluatedLines(elementL, firstResult1)));

		// m1 is the square root of x.
		Expression sqrtExpression = Operation.power(firstResult1, new Fraction(1L, 2L));
		getCalculations(ordinal).add(new Step(triangle.resultLines(ordinal, sqrtExpression)));
		setKnownValue(ordinal, sqrtExpression);
		endCalc(ordinal);
	}

	public void solveRightTriangle(
			TriangleElement2 type2, TriangleElement2 centerElement, TriangleElement2 upperContour) {
		// Only a right triangle backed by a RightTriangle instance is handled.
		if (angleKind != FigureKind.Right || !(triangle instanceof RightTriangle right)) {
			return;
		}

		TrigFunction.Type trigFunction;
		TriangleElement2 hypotenuse = right.getHypotenuse();
		Expression centralValue = getElement(upperContour.ordinal());
		Expression upperValue = getElement(centerElement.ordinal());

		TriangleElement2 largest = findLargestAngle();
		// Nothing is computed when the given angle is the one findLargestAngle reports.
		if (largest == upperContour) {
			return;
		}
		if (type2 == hypotenuse) {
			// A side and an angle with the same letter are opposite each other. When the target is
			// the hypotenuse, an opposite known leg selects sin and an adjacent one selects cos.
			if (centerElement == TriangleElement2.SideA && upperContour == TriangleElement2.Alpha ||
					centerElement == TriangleElement2.SideB && upperContour == TriangleElement2.Beta ||
					centerElement == TriangleElement2.SideC && upperContour == TriangleElement2.Gamma) {
				trigFunction = TrigFunction.Type.Sin;
			} else {
				trigFunction = TrigFunction.Type.Cos;
			}
		} else if (centerElement == hypotenuse) {
			if (type2 == TriangleElement2.SideA && upperContour == TriangleElement2.Alpha ||
					type2 == TriangleElement2.SideB && upperContour == TriangleElement2.Beta ||
					type2 == TriangleElement2.SideC && upperContour == TriangleElement2.Gamma) {
				trigFunction = TrigFunction.Type.Sin;
			} else {
				trigFunction = TrigFunction.Type.Cos;
			}
		} else if (centerElement == TriangleElement2.SideA && upperContour == TriangleElement2.Alpha ||
				centerElement == TriangleElement2.SideB && upperContour == TriangleElement2.Beta ||
				centerElement == TriangleElement2.SideC && upperContour == TriangleElement2.Gamma) {
			trigFunction = TrigFunction.Type.Ctg;
		} else {
			trigFunction = TrigFunction.Type.Tg;
		}

		// The function is chosen first, but nothing is added to the calculations unless both
		// values are known.
		if (upperValue == null || centralValue == null) {
			return;
		}

		int ordinal = type2.ordinal();
		beginCalc(ordinal);
		Expression result;

		if (type2 == hypotenuse) {
			getCalculations(ordinal).add(new Step(right.hypotenuseTrigFormula(centerElement.ordinal(), upperContour.ordinal())));
			prepareCalc(ordinal, new int[]{centerElement.ordinal(),
					upperContour.ordinal()});

			Step stepInfo = new Step(right.hypotenuseTrigSubstitution(centerElement.ordinal(), upperContour.ordinal(), upperValue, centralValue));
			getCalculations(ordinal).add(stepInfo);

			stepInfo = new Step(right.hypotenuseTrigResult(centerElement.ordinal(), upperContour.ordinal(), upperValue, centralValue, true));
			getCalculations(ordinal).add(stepInfo);

			result = TrigSolver.hypotenuseByTrig(upperValue, centralValue, trigFunction);
		} else {
			Step stepInfo = new Step(right.legTrigFormula(type2.ordinal(), trigFunction));
			getCalculations(ordinal).add(stepInfo);

			prepareCalc(ordinal, new int[]{centerElement.ordinal(),
					upperContour.ordinal()});

			stepInfo = new Step(right.legTrigSubstitution(type2.ordinal(), trigFunction, upperValue, centralValue));
			getCalculations(ordinal).add(stepInfo);

			stepInfo = new Step(right.legTrigResult(type2.ordinal(), trigFunction, upperValue, centralValue, true));
			getCalculations(ordinal).add(stepInfo);

			if (centerElement == hypotenuse) {
				result = TrigSolver.legFromHypotenuseByTrig(upperValue, centralValue, trigFunction);
			} else {
				result = TrigSolver.legFromLegByTrig(upperValue, centralValue, trigFunction);
			}
		}

		// The trig description goes on the first step only when no construction method is set.
		if (constructionMethod == null) {
			getCalculations(ordinal).get(0).setDescription(SymbolFactory.describe(SymbolKind.TrigonometricFunction));
		}
		Step stepInfo = new Step(triangle.resultLines(ordinal, result));
		getCalculations(ordinal).add(stepInfo);
		setKnownValue(ordinal, result);
		endCalc(ordinal);
	}

	public Expression getResult() {
		return this.medianA;
	}

	public void setAngleValue(int aOrdinal, Expression value) {
		// An ordinal outside the enum throws ArrayIndexOutOfBoundsException; elements other than
		// the three angles are ignored.
		TriangleElement2 triangleElement2 = TriangleElement2.values()[aOrdinal];
		switch (triangleElement2) {
		case Alpha:
			this.alpha2 = value;
			break;
		case Beta:
			this.beta2 = value;
			break;
		case Gamma:
			this.gamma = value;
			break;
		default:
			break;
		}
	}

	@Override
	public ShapeType getFigure() {
		return this.type;
	}

	public void solveCircumradius(TriangleElement2 type2) {
		TriangleElement2 contoure;
		// Each side is paired with its opposite angle; any element other than SideA or SideB falls
		// back to Gamma.
		if (type2 == TriangleElement2.SideA) {
			contoure = TriangleElement2.Alpha;
		} else if (type2 == TriangleElement2.SideB) {
			contoure = TriangleElement2.Beta;
		} else {
			contoure = TriangleElement2.Gamma;
		}

		Expression angle = getElement(contoure.ordinal());
		Expression sideValue = getElement(type2.ordinal());

		if (angle == null || sideValue == null) {
			return;
		}

		int ordinal = TriangleElement2.Circumradius.ordinal();
		beginCalc(ordinal);
		Step stepInfo = new Step(triangle.circumradiusData(type2.ordinal()));
		getCalculations(ordinal).add(stepInfo);

		stepInfo = new Step(triangle.circumradiusFormula(type2.ordinal()));
		getCalculations(ordinal).add(stepInfo);

		prepareCalc(ordinal, new int[]{contoure.ordinal(),
				type2.ordinal()});
		Expression angleDopelnienie = getAngleByOrdinal(contoure.ordinal());
		// When the two angles sum to 180 degrees their sines are equal, so a second radius would
		// repeat the first. The extra pass runs only when the other angle exists and the sum
		// differs.
		boolean supplementarySituation = angleDopelnienie != null && !MathUtils.approxEquals(angle.getValue() + angleDopelnienie.getValue(), 180.0);
		if (supplementarySituation) {
			getCalculations(ordinal).add(new Step(explanation.render()));
		}
		stepInfo = new Step(triangle.circumradiusSubstitution(type2.ordinal(), sideValue, angle));
		getCalculations(ordinal).add(stepInfo);

		stepInfo = new Step(triangle.circumradiusResult(type2.ordinal(), sideValue, angle, true));
		getCalculations(ordinal).add(stepInfo);

		// R = a / (2 sin alpha). With a = 6 and alpha = 30 degrees, R = 6.
		Expression result = TrigSolver.circumradius(sideValue, angle);

		stepInfo = new Step(triangle.resultLines(ordinal, result), 0, 0, TextStyle.NormalBold);
		getCalculations(ordinal).add(stepInfo);
		setKnownValue(ordinal, result);

		if (supplementarySituation) {
			stepInfo = new Step(triangle.circumradiusSubstitution(type2.ordinal(), sideValue, angleDopelnienie));
			getCalculations(ordinal).add(stepInfo);
			stepInfo = new Step(triangle.circumradiusResult(type2.ordinal(), sideValue, angleDopelnienie, true));
			getCalculations(ordinal).add(stepInfo);
			result = TrigSolver.circumradius(sideValue, angleDopelnienie);
			stepInfo = new Step(triangle.resultLines(ordinal, result), 0, 0, TextStyle.NormalBold);
			getCalculations(ordinal).add(stepInfo);
			// The first result is stored through setKnownValue; this second one is stored through
			// setSideByOrdinal.
			setSideByOrdinal(ordinal, result);
		}
		endCalc(ordinal);
	}

}
