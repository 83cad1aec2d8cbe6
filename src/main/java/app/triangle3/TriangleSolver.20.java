package app.triangle3;

import app.calc.engine.Formula;
import app.circle.SolverBase;
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.FigureKind;
import app.calc.engine.formula.Fraction;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Section;
import app.calc.engine.formula.Separators;
import app.calc.engine.formula.Step;
import app.calc.engine.formula.TrigFunction;
import app.calc.engine.formula.TrigSolver;
import app.calc.engine.attr.AttrSet;
import app.calc.engine.symbols.FunctionBuilder;
import app.calc.engine.symbol.SymbolFactory;
import app.calc.engine.symbol.SymbolKind;
import util.Strings;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Builds step-by-step solutions for triangle elements. Each solver returns quietly, without
 * starting a solution, when an input it needs is unknown. Otherwise it opens the solution with
 * beginSolution, adds formula, substitution and result steps in that order, and closes it with
 * endSolution.
 */
public class TriangleSolver extends ElementSolver {
	
	/**
	 * Special shapes that unlock the shortcut solvers. Each shortcut solver also checks that the
	 * triangle object is the matching subclass before casting it.
	 */
	public enum TriangleType {
		Undetermined, Equilateral, Isosceles, HalfEquilateral, HalfSquare
	}
	
	protected TriangleType triangleType;
	private Expression sineA, sineB, altitude, extraMeasure, extraResult;
	private Expression sideA, sideB, sideC;
	private Expression sideAResult, sideBResult, sideCResult;
	private Expression sideCSegmentToSideA, sideCSegmentToSideB;
	
	private ShapeType type;
	
	Triangle triangle;
	
	private Expression angleA, angleB, angleG;
	
	private Expression angleSum;
	
	private ConstructionMethod constructionMethod;
	
	private Expression area, circumradius;
	
	private FigureKind angleKind;
	
	/**
	 * Only CosineAlpha, CosineBeta and CosineGamma are accepted. Any other value leaves eA null,
	 * and eA.ordinal() then throws NullPointerException.
	 */
	public void solveByCosineRule(TriangleElement2 elementType) {
		// cosine of the angle from the three sides
		TriangleElement2 eA = null, eB = null, eC = null;
		if (elementType == TriangleElement2.CosineAlpha) {
			eA = TriangleElement2.SideB;
			eB = TriangleElement2.SideC;
			// The side opposite the wanted angle is always placed last (eC).
			eC = TriangleElement2.SideA;
		} else if (elementType == TriangleElement2.CosineBeta) {
			eA = TriangleElement2.SideA;
			eB = TriangleElement2.SideC;
			eC = TriangleElement2.SideB;
		} else if (elementType == TriangleElement2.CosineGamma) {
			eA = TriangleElement2.SideA;
			eB = TriangleElement2.SideB;
			eC = TriangleElement2.SideC;
		}
		Expression a = getElement(eA.ordinal());
		Expression b = getElement(eB.ordinal());
		Expression c = getElement(eC.ordinal());
		
		if (null == c || null == a || null == b) {
			return;
		}
		
		int i = elementType.ordinal();
		beginSolution(i);
		getSolution(i).addStep(new Step(triangle.cosineRuleFormula(elementType.ordinal())));
		setDependencies(i, new int[] { eA.ordinal(), eB.ordinal(), eC.ordinal() });
		getSolution(i).addStep(new Step(triangle.cosineRuleSubstitution(elementType.ordinal(), a, b, c)));
		// The theorem reference goes on the first step only when no construction method is set and
		// the shape is not already a cosine-theorem shape.
		if (null == constructionMethod && ShapeType.CosineTheorem != type) {
			getSolution(i).getStep(0).addReference(SymbolFactory.theoremReference(SymbolKind.CosineTheorem));
		}
		
		Expression cosX = TrigSolver.cosine(a, b, c);
		getSolution(i).addStep(new Step(triangle.resultLines(i, cosX)));
		setKnownValue(i, cosX);
		endSolution(i);
	}
	
	/**
	 * knownElementType must be Alpha, Beta or Gamma, or fA stays null and fA.ordinal() throws. fA
	 * is always the side opposite the known angle.
	 */
	public void solveBySineRule(TriangleElement2 element, TriangleElement2 knownElementType) {
		// the known angle and two of the sides give an equation for the wanted element
		TriangleElement2 fA = null, fB = null, fC = null;
		if (knownElementType == TriangleElement2.Alpha) {
			fA = TriangleElement2.SideA;
			fB = TriangleElement2.SideB;
			fC = TriangleElement2.SideC;
		} else if (knownElementType == TriangleElement2.Beta) {
			fA = TriangleElement2.SideB;
			fB = TriangleElement2.SideA;
			fC = TriangleElement2.SideC;
		} else if (knownElementType == TriangleElement2.Gamma) {
			fA = TriangleElement2.SideC;
			fB = TriangleElement2.SideA;
			fC = TriangleElement2.SideB;
		}
		
		Expression a = getElement(fA.ordinal());
		Expression b = getElement(fB.ordinal());
		Expression c = getElement(fC.ordinal());
		Expression angleExpr = getElement(knownElementType.ordinal());
		
		// Proceeds only when the angle and at least two of the three sides are known. With exactly
		// two sides known, the third may still be null.
		if (angleExpr == null || (a == null || b == null) && (a == null || c == null) && (b == null || c == null)) {
			// the angle or two of the sides are missing
			return;
		}
		
		int i = element.ordinal();
		beginSolution(i);
		getSolution(i).addStep(new Step(triangle.sineRuleFormula(knownElementType.ordinal())));
		setDependencies(i, new int[] { fA.ordinal(), fB.ordinal(), fC.ordinal(), knownElementType.ordinal() });
		getSolution(i).addStep(new Step(triangle.sineRuleSubstitution(knownElementType.ordinal(), a, b, c, angleExpr, false)));
		
		if (null == constructionMethod && ShapeType.CosineTheorem != type) {
			getSolution(i).getStep(0).addReference(
					SymbolFactory.labeledTheoremReference(Strings.translate("otrzymujemy r\u00f3wnanie"),
							SymbolKind.CosineTheorem));
		}
		
		SolverBase solverBase = SolverBase.create(
				triangle.sineRuleSubstitution(knownElementType.ordinal(), a, b, c, angleExpr, true).getEquation(), triangle);
		solverBase.setUnknownName(ElementLabels.nameOf(element.ordinal()));
		
		// These bounds follow the triangle inequality: the wanted side lies between the difference
		// and the sum of the other two. For example, with other sides 3 and 5, the range is 2 to
		// 8.
		Expression sum, difference;
		if (element == fA) {
			sum = Operation.add(b, c);
		} else if (element == fB) {
			sum = Operation.add(a, c);
		} else {
			sum = Operation.add(a, b);
		}
		
		if (element == fA) {
			difference = Operation.subtract(b, c);
		} else if (element == fB) {
			difference = Operation.subtract(a, c);
		} else {
			difference = Operation.subtract(a, b);
		}
		
		// The difference is made non-negative so the lower bound is a length. For example, 3 − 5 =
		// −2 becomes 2.
		if (MathUtils.lessThan(difference.getValue(), 0d)) {
			difference = Operation.negate(difference);
		}
		
		if (angleSum == null) {
			solverBase.setConstraint(Separators.combine(difference, sum));
		} else {
			solverBase.setConstraint(Separators.combine(Operation.multiply(difference, angleSum), Operation.multiply(sum, angleSum)));
		}
		
		final ArrayList<Section> sections = solverBase.getSections();
		// Only the second section of the equation solver is copied into the solution, so at least
		// two sections are expected.
		getSolution(i).addSection(sections.get(1));
		
		Expression knownValue;
		// A linear root is used directly, and a quadratic contributes its first root only when its
		// roots are integers. In any other case a blank Angle() is stored, and only this branch
		// adds a result-lines step.
		if (solverBase.isLinear()) {
			knownValue = solverBase.getLinearRoot();
		} else if (solverBase.isQuadratic() && solverBase.getQuadratic().hasIntegerRoots()) {
			knownValue = (Expression) solverBase.getQuadratic().getRoots().get(0);
		} else {
			knownValue = new Angle();
			getSolution(i).addStep(new Step(triangle.resultLines(i, knownValue)));
		}
		
		setKnownValue(i, knownValue);
		endSolution(i);
	}
	
	/**
	 * type is an ordinal of TriangleElement2; values outside the enum throw. Elements with no
	 * stored measure here return null.
	 */
	public Expression getMeasure(int type) {
		TriangleElement2 type2 = TriangleElement2.values()[type];
		switch (type2) {
		case SideA:
			return sideAResult;
		case SideB:
			return sideBResult;
		case SideC:
			return sideCResult;
		case Circumradius:
			return circumradius;
		case Area:
			return area;
		}
		return null;
	}
	
	public void setSideCMeasure(Expression value) {
		// The old value is captured before assignment so listeners get both old and new values.
		// The other setters follow the same order.
		Expression oldValue = this.sideC;
		sideC = (value);
		onValueChanged(TriangleElement2.SideC.ordinal(), sideC, oldValue);
	}
	
	/**
	 * HeightA maps to SideA and HeightB to SideB; every other value falls through to SideC.
	 */
	public void computeHeight2(TriangleElement2 elementType) {
		TriangleElement2 tmp;
		if (elementType == TriangleElement2.HeightA) {
			tmp = TriangleElement2.SideA;
		} else if (elementType == TriangleElement2.HeightB) {
			tmp = TriangleElement2.SideB;
		} else {
			tmp = TriangleElement2.SideC;
		}
		
		Expression a = getElement(tmp.ordinal());
		
		if (null == area2 || a == null) {
			return;
		}
		
		int i = elementType.ordinal();
		beginSolution(i);
		getSolution(i).addStep(new Step(triangle.heightFormula(i)));
		setDependencies(i, new int[] { TriangleElement2.Area.ordinal(), tmp.ordinal() });
		getSolution(i).addStep(new Step(triangle.heightSubstitution(i, area2, a)));
		
		// height = 2·area / side. For example, area 12 on side 6 gives 4.
		Expression height = a.clone();
		Operation quotient = new Operation(Operation.multiply(area2, new Angle(2L)),
				Operation.Kind.Division);
		quotient.addOperand(height);
		quotient.normalize();
		getSolution(i).addStep(new Step(triangle.resultLines(i, quotient)));
		setKnownValue(i, quotient);
		endSolution(i);
	}
	
	/**
	 * elementType must be SideA, SideB or SideC, or a stays null and a.ordinal() throws.
	 */
	public void solveSideFromPerimeter(TriangleElement2 elementType) {
		TriangleElement2 a = null, b = null;
		if (elementType == TriangleElement2.SideA) {
			a = TriangleElement2.SideB;
			b = TriangleElement2.SideC;
		} else if (elementType == TriangleElement2.SideB) {
			a = TriangleElement2.SideA;
			b = TriangleElement2.SideC;
		} else if (elementType == TriangleElement2.SideC) {
			a = TriangleElement2.SideA;
			b = TriangleElement2.SideB;
		}
		
		Expression p = getElement(a.ordinal());
		Expression q = getElement(b.ordinal());
		
		if (perimeter == null || p == null || q == null) {
			return;
		}
		
		int i = elementType.ordinal();
		beginSolution(i);
		getSolution(i).addStep(new Step(triangle.perimeterSideFormula(i)));
		setDependencies(i, new int[] { TriangleElement2.Perimeter.ordinal(), a.ordinal(), b.ordinal() });
		getSolution(i).addStep(new Step(triangle.perimeterSideSubstitution(i, perimeter, p, q)));
		// side = perimeter − p − q. For example, 12 − 3 − 4 = 5.
		Operation quotient = new Operation(perimeter.clone(), Operation.Kind.Addition);
		quotient.addOperand(Operation.multiply(p, new Angle(-1L)));
		quotient.addOperand(Operation.multiply(q, new Angle(-1L)));
		quotient.normalize();
		getSolution(i).addStep(new Step(triangle.resultLines(i, quotient)));
		setKnownValue(i, quotient);
		endSolution(i);
	}
	
	public void setSideCSegmentToSideA(Expression segment) {
		Expression oldValue = this.sideCSegmentToSideA;
		this.sideCSegmentToSideA = segment;
		onValueChanged(TriangleElement2.SideCSegmentToSideA.ordinal(), this.sideCSegmentToSideA, oldValue);
	}
	
	public void solveEquilateralHeight() {
		// Both the type flag and the object class are checked because the cast below needs the
		// subclass.
		if (triangleType != TriangleType.Equilateral) {
			return;
		}
		if (!(triangle instanceof EquilateralTriangle)) {
			return;
		}
		
		EquilateralTriangle triangle = (EquilateralTriangle) this.triangle;
		if (area2 == null) {
			return;
		}
		
		int i = TriangleElement2.HeightA.ordinal();
		beginSolution(i);
		getSolution(i).addStep(new Step(triangle.heightFromAreaFormula()));
		setDependencies(i, new int[] { TriangleElement2.Area.ordinal() });
		getSolution(i).addStep(new Step(triangle.heightFromAreaSubstitution(area2)));
		
		// altitude = (3 · area2)^(1/2). For example, area2 = 12 gives √36 = 6.
		altitude = Operation.multiply(area2, MathUtils.rational(3L, 1L));
		altitude = Operation.power(altitude, new Fraction(1L, 2L));
		getSolution(i).addStep(new Step(triangle.resultLines(i, altitude)));
		endSolution(i);
	}
	
	public void solveEquilateralSide() {
		if (triangleType != TriangleType.Equilateral) {
			return;
		}
		if (!(triangle instanceof EquilateralTriangle)) {
			return;
		}
		
		EquilateralTriangle triangle = (EquilateralTriangle) this.triangle;
		if (perimeter == null) {
			return;
		}
		
		int i = TriangleElement2.SideA.ordinal();
		beginSolution(i);
		getSolution(i).addStep(new Step(triangle.sideFromPerimeterFormula()));
		setDependencies(i, new int[] { TriangleElement2.Perimeter.ordinal() });
		getSolution(i).addStep(new Step(triangle.sideFromPerimeterSubstitution(this.perimeter)));
		// side = perimeter / 3, so 18 gives 6. The solution is recorded under SideA only.
		this.sideA = Operation.multiply(this.perimeter, new Angle(1L, 3L));
		getSolution(i).addStep(new Step(triangle.resultLines(i, this.sideA)));
		endSolution(i);
	}
	
	public void setSideCSegmentToSideB(Expression segment) {
		Expression oldValue = this.sideCSegmentToSideB;
		this.sideCSegmentToSideB = segment;
		onValueChanged(TriangleElement2.SideCSegmentToSideB.ordinal(), sideCSegmentToSideB, oldValue);
	}
	
	public void solveEquilateralByRadius(TriangleElement2 radiusElementType) {
		if (triangleType != TriangleType.Equilateral) {
			return;
		}
		if (!(triangle instanceof EquilateralTriangle)) {
			return;
		}
		
		EquilateralTriangle triangle = (EquilateralTriangle) this.triangle;
		Expression radius = getElement(radiusElementType.ordinal());
		if (radius == null) {
			return;
		}
		
		int i = TriangleElement2.HeightA.ordinal();
		beginSolution(i);
		getSolution(i).addStep(new Step(triangle.heightFromRadiusFormula(radiusElementType.ordinal())));
		setDependencies(i, new int[] { radiusElementType.ordinal() });
		getSolution(i).addStep(new Step(triangle.heightFromRadiusSubstitution(radiusElementType.ordinal(), radius)));
		
		// In an equilateral triangle, h = 3r for the inradius and h = 3R/2 otherwise. Any radius
		// element other than Inradius is treated with the 3/2 factor. For example, r = 2 gives 6,
		// and R = 4 gives 6.
		if (radiusElementType == TriangleElement2.Inradius) {
			this.altitude = Operation.multiply(radius, new Angle(3L));
		} else {
			this.altitude = Operation.multiply(radius, new Angle(3L, 2L));
		}
		getSolution(i).addStep(new Step(triangle.resultLines(i, this.altitude)));
		endSolution(i);
	}
	
	public void solveHalfEquilateral2() {
		if (triangleType != TriangleType.HalfEquilateral) {
			return;
		}
		if (!(triangle instanceof HalfEquilateralTriangle)) {
			return;
		}
		
		HalfEquilateralTriangle triangle = (HalfEquilateralTriangle) this.triangle;
		if (perimeter == null) {
			return;
		}
		
		// The result is stored under whichever element the triangle reports through
		// getPerimeterElement.
		int i = triangle.getPerimeterElement().ordinal();
		beginSolution(i);
		getSolution(i).addStep(new Step(triangle.angleFormula()));
		getSolution(i).addStep(new Step(triangle.sideRatioFormula()));
		setDependencies(i, new int[] { TriangleElement2.Perimeter.ordinal() });
		getSolution(i).addStep(new Step(triangle.perimeterSubstitution(perimeter)));
		
		// perimeter · (3 − the Angle term) · 1/6.
		Expression value = Operation.multiplyAll(perimeter, Operation.add(new Angle(3L), Operation
				.negate(new Angle(new Fraction(3L), new Fraction(1L, 2L)))), new Angle(1L,
				6L));
		
		getSolution(i).addStep(new Step(triangle.resultLines(i, value)));
		setKnownValue(i, value);
		endSolution(i);
	}
	
	public Expression getSideAMeasure() {
		return sideA;
	}
	
	public void setSineAlpha(Expression measure) {
		Expression oldValue = sineA;
		sineA = measure;
		onValueChanged(TriangleElement2.SineAlpha.ordinal(), sineA, oldValue);
	}
	
	public void solveByHeightAndSide(TriangleElement2 altitudeType, TriangleElement2 baseType) {
		TriangleElement2 elementType;
		Expression angleValue;
		
		// The altitude onto one side equals the other given side times the sine of the angle
		// between them. For example, h_b = a · sin γ, so a = 10 and γ = 30° give h_b = 5.
		if (baseType == TriangleElement2.SideA && altitudeType == TriangleElement2.HeightB
				|| baseType == TriangleElement2.SideB && altitudeType == TriangleElement2.HeightA) {
			elementType = TriangleElement2.Gamma;
			angleValue = this.angleG;
		} else if (baseType == TriangleElement2.SideA && altitudeType == TriangleElement2.HeightC
				|| baseType == TriangleElement2.SideC && altitudeType == TriangleElement2.HeightA) {
			elementType = TriangleElement2.Beta;
			angleValue = this.angleB;
		} else if (baseType == TriangleElement2.SideB && altitudeType == TriangleElement2.HeightC
				|| baseType == TriangleElement2.SideC && altitudeType == TriangleElement2.HeightB) {
			elementType = TriangleElement2.Alpha;
			angleValue = this.angleA;
		} else {
			angleValue = null;
			elementType = null;
		}
		
		// Isosceles: the mirrored side is swapped for its equal side. A side-height pair not
		// matched above picks alpha when the base is the equal side, and beta otherwise. A matched
		// mirrored angle is renamed to beta.
		if (triangle instanceof IsoscelesTriangle) {
			IsoscelesTriangle triangle = (IsoscelesTriangle) this.triangle;
			if (baseType == triangle.getMirroredSide()) {
				baseType = triangle.getEqualSide();
			}
			if (elementType == null) {
				if (altitudeType == triangle.getSideHeight()) {
					if (baseType == triangle.getEqualSide()) {
						elementType = triangle.getAlphaAngle();
						angleValue = getElement(elementType.ordinal());
					} else {
						elementType = triangle.getBetaAngle();
						angleValue = getElement(elementType.ordinal());
					}
				}
			} else {
				if (elementType == triangle.getMirroredAngle()) {
					elementType = triangle.getBetaAngle();
				}
			}
		} else if (triangle instanceof RightTriangle) {
			// Right triangle: the hypotenuse height on the first leg uses beta, and on the other
			// leg uses alpha.
			RightTriangle triangle = (RightTriangle) this.triangle;
			if (elementType == null) {
				if (altitudeType == triangle.getHypotenuseHeight()) {
					if (baseType == triangle.getFirstLeg()) {
						elementType = triangle.getBeta();
						angleValue = getElement(elementType.ordinal());
					} else {
						elementType = triangle.getAlpha();
						angleValue = getElement(elementType.ordinal());
					}
				}
			}
		}
		
		ConstructionMethod method = null;
		if (type == ShapeType.IsoscelesTriangle
				&& triangle instanceof IsoscelesTriangle) {
			if (altitudeType == ((IsoscelesTriangle) triangle).getBaseHeight()) {
				method = ConstructionMethod.IsoscelesByHalfTriangle;
			} else if (elementType == ((IsoscelesTriangle) triangle).getAlphaAngle()) {
				method = ConstructionMethod.IsoscelesTriangleByHeightBAndAlpha;
			} else {
				method = ConstructionMethod.IsoscelesTriangleByHeightBAndBeta;
			}
		} else if (type == ShapeType.RightTriangle
				&& triangle instanceof RightTriangle) {
			if (altitudeType == ((RightTriangle) triangle).getHypotenuseHeight()) {
				if (elementType == ((RightTriangle) triangle).getAlpha()) {
					method = ConstructionMethod.RightTriangleByHeightAndAlpha;
				} else if (elementType == ((RightTriangle) triangle).getBeta()) {
					method = ConstructionMethod.RightTriangleByHeightAndBeta;
				}
			}
		} else {
			// For other shape types the construction method comes from findTriangleByHeight.
			method = findTriangleByHeight(baseType, elementType);
		}
		
		TrigFunction.Kind sine = TrigFunction.Kind.Sin;
		Expression a;
		
		if (baseType == TriangleElement2.SideA) {
			a = sideA;
		} else if (baseType == TriangleElement2.SideB) {
			a = sideB;
		} else {
			a = sideC;
		}
		
		// elementType is null only when angleValue is null, so unmatched side/height pairs stop
		// here, before any solution is begun.
		if (a == null || angleValue == null) {
			return;
		}
		
		int i = altitudeType.ordinal();
		beginSolution(i);
		
		// the altitude splits off a right triangle holding the base side and the angle
		RightTriangle subtriangle = buildAltitudeTriangle(baseType, altitudeType);
		Section section = getSolution(i);
		Formula formula = subtriangle.trigRatioFormula(mapSideToAngle(altitudeType), sine);
		applyLabels(formula, subtriangle.getLabels());
		section.addStep(new Step(formula));
		setDependencies(i, new int[] { baseType.ordinal(), elementType.ordinal() });
		
		if (method != null) {
			AttrSet set = FunctionBuilder.build(resolveConstructionMethod(method).ordinal(), new ArrayList<>(Arrays.asList(resolveAngleValue(baseType.ordinal()), resolveAngleValue(elementType.ordinal()))), new ArrayList<>(Arrays.asList(resolveAngleValue(i))), SymbolKind.TrigonometricFunction);
			// The construction step is inserted at index 0, ahead of the formula step.
			getSolution(i).insertStep(0, new Step(set));
		}
		
		// In an obtuse triangle, the largest angle lies outside the right subtriangle, so its
		// supplement is used. For example, 120° becomes 60°, and the sine is unchanged. This runs
		// after the dependencies are set and before the substitution steps, so those steps show
		// the supplement.
		if (angleKind == FigureKind.Obtuse) {
			if (elementType == findLargestAngle()) {
				Expression operation = Operation.multiply(angleValue, new Angle(-1L));
				angleValue = Operation.add(new Angle(180L), operation);
			}
		}
		
		getSolution(i).addStep(new Step(subtriangle.trigRatioSubstitution(mapSideToAngle(altitudeType), sine, a, angleValue)));
		getSolution(i).addStep(new Step(subtriangle.trigRatioSolution(mapSideToAngle(altitudeType), sine, a, angleValue, true)));
		
		Operation sin = TrigFunction.argument(angleValue.clone());
		// The argument is bracketed so the sine's argument renders as one group.
		sin.setBracketed(true);
		
		a = Operation.multiply(a, new TrigFunction(sine, sin));
		getSolution(i).addStep(new Step(triangle.resultLines(i, a)));
		setKnownValue(i, a);
		endSolution(i);
	}
	
	public void solveHalfSquare2() {
		if (triangleType != TriangleType.HalfSquare) {
			return;
		}
		if (!(triangle instanceof HalfSquareTriangle)) {
			return;
		}
		
		HalfSquareTriangle triangle = (HalfSquareTriangle) this.triangle;
		if (perimeter == null) {
			return;
		}
		
		int i = triangle.getPerimeterElement().ordinal();
		beginSolution(i);
		getSolution(i).addStep(new Step(triangle.angleFormula()));
		getSolution(i).addStep(new Step(triangle.sideRatioFormula()));
		setDependencies(i, new int[] { TriangleElement2.Perimeter.ordinal() });
		getSolution(i).addStep(new Step(triangle.perimeterSubstitution(perimeter)));
		// perimeter · (2 − the Angle term) · 1/2.
		Expression sa = Operation.multiplyAll(perimeter, Operation.add(new Angle(2L), Operation
				.negate(new Angle(new Fraction(2L), new Fraction(1L, 2L)))), new Angle(1L,
				2L));
		getSolution(i).addStep(new Step(triangle.resultLines(i, sa)));
		setKnownValue(i, sa);
		endSolution(i);
	}
	
	public Expression getSideBMeasure() {
		return sideB;
	}
	
	public void setSineBeta(Expression measure) {
		Expression oldValue = sineB;
		sineB = measure;
		onValueChanged(TriangleElement2.SineBeta.ordinal(), sineB, oldValue);
	}
	
}
