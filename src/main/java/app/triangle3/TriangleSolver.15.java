package app.triangle3;

import app.calc.engine.Formula;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.FigureKind;
import app.calc.engine.formula.Fraction;
import app.calc.engine.formula.NumberTerm;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Step;
import app.calc.engine.formula.TriangleMath;
import app.calc.engine.formula.Variable;
import app.calc.engine.symbol.Symbol;
import app.calc.engine.symbol.SymbolFactory;
import app.calc.engine.symbol.SymbolKind;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Solves triangle scenarios. Works on the known quantities and on formulas
 * and theorems associated to the shape.
 */
public class TriangleSolver extends TriangleBase {

  // Expression fields
  private Expression heightA;
  private Expression heightB;
  private Expression heightC;
  private Expression inradius;
  private Expression circumradius;
  private Expression circumradius2;
  private FigureKind angleKind;
  protected TriangleSolver.TriangleType triangleType;
  /** Last triangle element selected */
  private TriangleElement2 lastSide;
  private Expression sineAlpha;
  private Expression sineBeta;
  private Expression sineGamma;
  private Expression sineAlpha2;
  private Expression sineBeta2;
  private Expression sineGamma2;
  private Expression cosineAlpha;
  private Expression cosineBeta;
  private Expression cosineGamma;
  private Expression area;
  private Expression medianA;
  private Expression medianB;
  private Expression medianC;
  private Expression altitudeValue;
  private Expression angleBeta;

  // The triangle implementation
  Triangle triangle;

  /** Secondary triangle solver */
  private TriangleSolver altSolver;
  private TriangleElement2 currentVertex;
  private PointOfView pointOfView;
  private Expression angleSum;
  private Expression sideA;
  private Expression sideB;
  private Expression sideC;
  private Expression sideA2;
  private Expression sideB2;
  private Expression sideC2;
  private Expression alpha;
  private Expression beta;
  private Expression angleGamma;
  private Expression alpha2;
  private Expression beta2;
  private Expression gamma;
  private ShapeType shapeType;

  /**
   * Special shapes with fixed angle ratios that the compute methods check before applying their
   * shortcut formulas.
   */
  public enum TriangleType {
    Undetermined,
    Equilateral,
    Isosceles,
    HalfEquilateral,
    HalfSquare
  }

  public void setGamma(Expression gamma) {
    Expression oldValue = this.angleGamma;
    this.angleGamma = gamma;
    // Only this setter marks its value as given. A null gamma is stored without marking.
    if (gamma != null) {
      gamma.setGiven(true);
    }
    // The old value is captured before assignment so listeners receive both the old and the new
    // value.
    onValueChanged(TriangleElement2.Gamma.ordinal(), this.angleGamma, oldValue);
  }

  /** Area of an equilateral triangle from its height: h^2 * sqrt(3) / 3 */
  public void computeEquilateralArea() {
    // Both the type flag and the concrete triangle class must agree before any steps are started.
    if (triangleType == TriangleSolver.TriangleType.Equilateral) {
      if (triangle instanceof EquilateralTriangle) {
        EquilateralTriangle equilateral = (EquilateralTriangle) triangle;
        if (heightA != null) {
          int target = TriangleElement2.Area.ordinal();
          beginSteps(target);
          steps(target).add(new Step(equilateral.areaFromHeightFormula()));
          setInputs(target, new int[]{TriangleElement2.HeightA.ordinal()});
          steps(target).add(new Step(equilateral.areaFromHeightSubstitution(heightA)));
          // Example: h = 3 gives 9 * sqrt(3) / 3 = 3 * sqrt(3). The product is kept in areaResult;
          // no setResult call is made here.
          areaResult = Operation.multiply(Operation.power(heightA, new Fraction(2L)),
              Operation.multiply(new NumberTerm(new Fraction(3L), new Fraction(1L, 2L)), new NumberTerm(1L, 3L)));
          steps(target).add(new Step(this.triangle.formatEquation(target, areaResult)));
          endSteps(target);
        }
      }
    }
  }

  /** Computes a side from its height and the two other sides, splitting the
   * triangle by the altitude into two right triangles.
   * @param side side to compute
   * @param height given height to provided side
   * @param angleVertex first side adjacent to the height
   * @param opposite second side adjacent to the height
   */
  public void computeTriangleByHeight(TriangleElement2 side, TriangleElement2 height,
      TriangleElement2 angleVertex, TriangleElement2 opposite) {
    Expression heightValue = getElement(height.ordinal());
    Expression firstSide = getElement(angleVertex.ordinal());
    Expression secondSide = getElement(opposite.ordinal());
    if (heightValue != null && firstSide != null && secondSide != null) {
      int target = side.ordinal();
      beginSteps(target);
      int firstVariant;
      boolean negated;
      // The side is the difference of the two segments (negated) when the last selected element is
      // an angle that is not opposite the side being computed. With no selection, or with the
      // opposite angle selected, it is their sum.
      if (lastSide != null
          && !(lastSide == TriangleElement2.Alpha && side == TriangleElement2.SideA)
          && !(lastSide == TriangleElement2.Beta && side == TriangleElement2.SideB)
          && !(lastSide == TriangleElement2.Gamma && side == TriangleElement2.SideC)) {
        // Variant 2 applies when the last selected angle is the one opposite angleVertex, for
        // example side A with side B and Beta. Any other angle gives variant 0.
        if (side == TriangleElement2.SideA && angleVertex == TriangleElement2.SideB && lastSide == TriangleElement2.Beta
            || side == TriangleElement2.SideA && angleVertex == TriangleElement2.SideC && lastSide == TriangleElement2.Gamma
            || side == TriangleElement2.SideB && angleVertex == TriangleElement2.SideA && lastSide == TriangleElement2.Alpha
            || side == TriangleElement2.SideB && angleVertex == TriangleElement2.SideC && lastSide == TriangleElement2.Gamma
            || side == TriangleElement2.SideC && angleVertex == TriangleElement2.SideB && lastSide == TriangleElement2.Beta
            || side == TriangleElement2.SideC && angleVertex == TriangleElement2.SideA && lastSide == TriangleElement2.Alpha) {
          firstVariant = 2;
        } else {
          firstVariant = 0;
        }
        negated = true;
      } else {
        // The cyclic pairs (A with B, B with C, C with A) take variant 1. The reverse pairs take
        // variant 0.
        if (side == TriangleElement2.SideB && angleVertex == TriangleElement2.SideC
            || side == TriangleElement2.SideA && angleVertex == TriangleElement2.SideB
            || side == TriangleElement2.SideC && angleVertex == TriangleElement2.SideA) {
          firstVariant = 1;
        } else {
          firstVariant = 0;
        }
        negated = false;
      }
      ConstructionMethod mA;
      ConstructionMethod mB;
      // mA names the construction through angleVertex and mB the one through opposite, so swapping
      // the two sides swaps the pair.
      if (height == TriangleElement2.HeightA) {
        if (angleVertex == TriangleElement2.SideC) {
          mA = ConstructionMethod.TriangleByHeightASideCAndBeta;
          mB = ConstructionMethod.TriangleByHeightASideBAndGamma;
        }
        else {
          mA = ConstructionMethod.TriangleByHeightASideBAndGamma;
          mB = ConstructionMethod.TriangleByHeightASideCAndBeta;
        }
      }
      else if (height == TriangleElement2.HeightB) {
        if (angleVertex == TriangleElement2.SideC) {
          mA = ConstructionMethod.TriangleByHeightBSideCAndAlpha;
          mB = ConstructionMethod.TriangleByHeightBSideAAndGamma;
        }
        else {
          mA = ConstructionMethod.TriangleByHeightBSideAAndGamma;
          mB = ConstructionMethod.TriangleByHeightBSideCAndAlpha;
        }
      }
      else if (height == TriangleElement2.HeightC) {
        if (angleVertex == TriangleElement2.SideB) {
          mA = ConstructionMethod.TriangleByHeightCSideBAndAlpha;
          mB = ConstructionMethod.TriangleByHeightCSideAAndBeta;
        }
        else {
          mA = ConstructionMethod.TriangleByHeightCSideAAndBeta;
          mB = ConstructionMethod.TriangleByHeightCSideBAndAlpha;
        }
      }
      else {
        mA = null;
        mB = null;
      }

      // first right triangle cut off by the altitude
      RightTriangle first = buildHeightTriangle(height, angleVertex, firstVariant);
      Integer firstMethod = applyForcedA(mA).ordinal();
      // Exactly one of the two right triangles ends up with variant 0. Its segment becomes "x" and
      // the other becomes "ax". When firstVariant is 0, secondVariant is 2 if negated and 1 if
      // not. When firstVariant is above 0, secondVariant is 0.
      List<Integer> firstInputs = Arrays.asList(new Integer[]{resolveAngleValue(height.ordinal()),
          resolveAngleValue(angleVertex.ordinal())});
      ArrayList<Integer> firstInputList = new ArrayList<>(firstInputs);
      List<Integer> firstOutputs = Arrays.asList(new Integer[]{resolveAngleValue(side.ordinal())});
      ArrayList<Integer> firstOutputList = new ArrayList<>(firstOutputs);
      SymbolKind[] kinds = new SymbolKind[1];
      SymbolKind kind = kinds[0] = SymbolKind.PythagoreanTheorem;
      Symbol firstSymbol = SymbolFactory.create(firstMethod, firstInputList, firstOutputList, kinds);
      // The first triangle's symbol goes to the front of the step list. The second symbol is
      // appended at the end.
      steps(target).insert(0, new Step(firstSymbol));
      setInputs(target, new int[]{height.ordinal(), angleVertex.ordinal(), opposite.ordinal()});
      TriangleElement2 baseSide = TriangleElement2.SideA;
      Formula firstFormula = first.sideFormula(baseSide.ordinal());
      applyLabels(firstFormula, first.labels());
      steps(target).add(new Step(firstFormula));
      // Marks the step just added, the general side formula, as a key step.
      keySteps(target).add(steps(target).get(steps(target).size() - 1));
      Formula firstSubstitution = first.sideSubstitution(baseSide.ordinal(), heightValue, firstSide);
      steps(target).add(new Step(firstSubstitution));
      Expression firstSegment = TriangleMath.leg(firstSide, heightValue);
      steps(target).add(new Step(first.formatEquation(baseSide.ordinal(), firstSegment)));
      Expression xVariable;
      Variable axVariable;
      Expression xValue;
      // If the first triangle is "ax", its segment is held back until the second triangle is done.
      // If it is "x", its value moves into xValue and firstSegment is emptied.
      if (firstVariant > 0) {
        axVariable = new Variable("ax", first.elementSymbol(baseSide.ordinal()).names());
        xValue = null;
        xVariable = null;
      } else {
        xVariable = new Variable("x", first.elementSymbol(baseSide.ordinal()).names());
        xValue = firstSegment;
        firstSegment = null;
        axVariable = null;
      }
      int secondVariant;
      if (firstVariant == 0) {
        if (negated) {
          secondVariant = 2;
        } else {
          secondVariant = 1;
        }
      } else {
        secondVariant = 0;
      }

      // second right triangle cut off by the altitude
      Integer secondMethod = applyForcedB(mB).ordinal();
      List<Integer> secondInputs = Arrays.asList(new Integer[]{resolveAngleValue(height.ordinal()),
          resolveAngleValue(opposite.ordinal())});
      ArrayList<Integer> secondInputList = new ArrayList<>(secondInputs);
      List<Integer> secondOutputs = Arrays.asList(new Integer[]{resolveAngleValue(side.ordinal())});
      // Both symbols use the same PythagoreanTheorem kind array built for the first one.
      Symbol secondSymbol = SymbolFactory.create(secondMethod, secondInputList, new ArrayList<>(secondOutputs), kind);
      steps(target).insert(steps(target).size(), new Step(secondSymbol));
      RightTriangle second = buildHeightTriangle(height, opposite, secondVariant);
      Formula secondFormula = second.sideFormula(baseSide.ordinal());
      applyLabels(secondFormula, second.labels());
      steps(target).add(new Step(secondFormula));
      keySteps(target).add(steps(target).get(steps(target).size() - 1));
      Formula secondSubstitution = second.sideSubstitution(baseSide.ordinal(), heightValue, secondSide);
      steps(target).add(new Step(secondSubstitution));
      Expression secondSegment = TriangleMath.leg(secondSide, heightValue);
      steps(target).add(new Step(second.formatEquation(baseSide.ordinal(), secondSegment)));
      if (secondVariant > 0) {
        axVariable = new Variable("ax", second.elementSymbol(baseSide.ordinal()).names());
      } else {
        xVariable = new Variable("x", second.elementSymbol(baseSide.ordinal()).names());
        xValue = secondSegment;
        secondSegment = firstSegment;
      }

      // add both segments: ax + x (or ax - x)
      Operation.Type addition = Operation.Type.Addition;
      // Example: height 12 with sides 13 and 15 gives segments 5 and 9. The side is 9 + 5 = 14
      // when added, or 9 - 5 = 4 when negated.
      Operation sum = new Operation(axVariable, addition);
      sum.addOperand(negated ? Operation.negate(xVariable) : xVariable);
      steps(target).add(new Step(triangle.formatEquation(side.ordinal(), sum)));
      keySteps(target).add(steps(target).get(steps(target).size() - 1));

      // use actual values
      sum.substitute("ax", secondSegment);
      sum.substitute("x", xValue);
      steps(target).add(new Step(triangle.formatEquation(side.ordinal(), sum)));
      Expression result;
      if (negated) {
        result = Operation.add(secondSegment, Operation.negate(xValue));
      } else {
        result = Operation.add(secondSegment, xValue);
      }
      steps(target).add(new Step(triangle.formatEquation(target, result)));
      setResult(target, result);
      endSteps(target);
    }
  }

  public Triangle getTriangle() {
    return triangle;
  }

  public void setHeightA(Expression heightA) {
    Expression oldValue = this.heightA;
    this.heightA = heightA;
    // Unlike setGamma, the value is not marked as given.
    onValueChanged(TriangleElement2.HeightA.ordinal(), this.heightA, oldValue);
  }

  /** Area of a right triangle from its radii: r * (2R + r) */
  public void computeRightAreaByRadii() {
    // Requires a right angle kind and a RightTriangle instance; otherwise no steps are started.
    if (angleKind == FigureKind.Right) {
      if (triangle instanceof RightTriangle) {
        RightTriangle right = (RightTriangle) triangle;
        if (inradius != null && circumradius != null) {
          int target = TriangleElement2.Area.ordinal();
          beginSteps(target);
          steps(target).add(new Step(right.areaByRadiiFormula()));
          setInputs(target, new int[]{TriangleElement2.Inradius.ordinal(), TriangleElement2.Circumradius.ordinal()});
          steps(target).add(new Step(right.areaByRadiiSubstitution(inradius, circumradius)));
          // Example: the 3-4-5 right triangle has r = 1 and R = 2.5, so 1 * (2 * 2.5 + 1) = 6,
          // which equals 3 * 4 / 2.
          Expression result = Operation.multiply(inradius,
              Operation.add(Operation.multiply(circumradius, new NumberTerm(2L)), inradius));
          steps(target).add(new Step(this.triangle.formatEquation(target, result)));
          setResult(target, result);
          endSteps(target);
        }
      }
    }
  }

  /** Side of an equilateral triangle from its height: h * sqrt(3) * 2 / 3 */
  public void computeEquilateralSide() {
    if (triangleType == TriangleSolver.TriangleType.Equilateral) {
      if (triangle instanceof EquilateralTriangle) {
        EquilateralTriangle equilateral = (EquilateralTriangle) triangle;
        if (heightA != null) {
          int target = TriangleElement2.SideA.ordinal();
          beginSteps(target);
          steps(target).add(new Step(equilateral.sideFromHeightFormula()));
          setInputs(target, new int[]{TriangleElement2.HeightA.ordinal()});
          steps(target).add(new Step(equilateral.sideFromHeightSubstitution(heightA)));
          // Example: h = 3 gives 3 * sqrt(3) * 2 / 3 = 2 * sqrt(3). The value is written to the
          // sideA field.
          sideA = Operation.multiply(heightA,
              Operation.multiply(new NumberTerm(new Fraction(3L), new Fraction(1L, 2L)), new NumberTerm(2L, 3L)));
          steps(target).add(new Step(this.triangle.formatEquation(target, sideA)));
          endSteps(target);
        }
      }
    }
  }

  public Expression getGamma() {
    return angleGamma;
  }

  public void setHeightB(Expression heightB) {
    Expression oldValue = this.heightB;
    this.heightB = heightB;
    onValueChanged(TriangleElement2.HeightB.ordinal(), this.heightB, oldValue);
  }

  @Override
  public void clear() {
    this.sideA = null;
    this.sideB = null;
    this.sideC = null;
    this.areaResult = null;
    this.perimeter = null;

    // angles of the fixed shapes stay
    ShapeType shape = shapeType;
    if (shape != ShapeType.EquilateralTriangle
        && shape != ShapeType.HalfEquilateralTriangle
        && shape != ShapeType.HalfSquareTriangle
        ) this.alpha = null;
    if (shape != ShapeType.EquilateralTriangle
        && shape != ShapeType.HalfEquilateralTriangle
        && shape != ShapeType.HalfSquareTriangle
        ) this.beta = null;
    // Gamma is cleared only for these four shapes. For every other shape type it survives clear().
    if (shape == ShapeType.Triangle
        || shape == ShapeType.IsoscelesTriangle
        || shape == ShapeType.SineTheorem
        || shape == ShapeType.CosineTheorem
        ) this.angleGamma = null;

    this.heightA = null;
    this.heightB = null;
    this.heightC = null;
    this.inradius = null;
    this.circumradius = null;
    this.currentVertex = null;
    this.sineAlpha = null; this.sineBeta = null; this.sineGamma = null;
    this.cosineAlpha = null; this.cosineBeta = null; this.cosineGamma = null;
    this.alpha2 = null;
    this.beta2 = null;
    this.gamma = null;
    this.sineAlpha2 = null;
    this.sineBeta2 = null;
    this.sineGamma2 = null;
    this.sideA2 = null;
    this.sideB2 = null;
    this.sideC2 = null;
    this.circumradius2 = null;
    this.area = null;
    this.medianA = null;
    this.medianB = null;
    this.medianC = null;
    this.angleSum = null;
    this.altitudeValue = null;
    this.angleBeta = null;

    // The base class is cleared last, after this class's own fields are reset.
    super.clear();
  }

  /** Area of a right triangle from inradius and perimeter: r * P / 2 */
  public void computeRightAreaByInradius() {
    if (angleKind == FigureKind.Right) {
      if (triangle instanceof RightTriangle) {
        RightTriangle right = (RightTriangle) triangle;
        if (inradius != null && perimeter != null) {
          int target = TriangleElement2.Area.ordinal();
          beginSteps(target);
          steps(target).add(new Step(right.areaByInradiusFormula()));
          setInputs(target, new int[]{TriangleElement2.Inradius.ordinal(), TriangleElement2.Perimeter.ordinal()});
          steps(target).add(new Step(right.areaByInradiusSubstitution(inradius, perimeter)));
          // Example: the 3-4-5 right triangle has r = 1 and P = 12, so 1 * 12 / 2 = 6.
          Expression result = Operation.multiplyAll(inradius, perimeter, new NumberTerm(1L, 2L));
          steps(target).add(new Step(this.triangle.formatEquation(target, result)));
          setResult(target, result);
          endSteps(target);
        }
      }
    }
  }

  public void computeHalfEquilateral() {
    if (triangleType == TriangleSolver.TriangleType.HalfEquilateral) {
      if (triangle instanceof HalfEquilateralTriangle) {
        HalfEquilateralTriangle half = (HalfEquilateralTriangle) triangle;
        // Does nothing until the element this shape treats as given has a value.
        TriangleElement2 given = half.givenElement();
        Expression givenValue = getElement(given.ordinal());
        if (givenValue != null) {
          int target = half.targetElement().ordinal();
          beginSteps(target);
          steps(target).add(new Step(half.ratioStep()));
          steps(target).add(new Step(half.resultFormula()));
          setInputs(target, new int[]{given.ordinal()});
          steps(target).add(new Step(half.resultSubstitution(givenValue)));
          // The factor is the same sqrt(3) * 2 / 3 used for the equilateral side. A given value of
          // 3 yields 2 * sqrt(3).
          Expression result = Operation.multiplyAll(givenValue,
              new NumberTerm(new Fraction(3L), new Fraction(1L, 2L)), new NumberTerm(2L, 3L));
          steps(target).add(new Step(this.triangle.formatEquation(target, result)));
          setResult(target, result);
          endSteps(target);
        }
      }
    }
  }

  public RightTriangle getAltTriangle() {
    // The secondary solver is set up on demand. The cast assumes that solver holds a
    // RightTriangle, and null is returned when there is no solver.
    ensureAltSolver();
    TriangleSolver solver = this.altSolver;
    if (solver != null) {
      return (RightTriangle) solver.getTriangle();
    }
    return null;
  }

  public void setHeightC(Expression heightC) {
    Expression oldValue = this.heightC;
    this.heightC = heightC;
    onValueChanged(TriangleElement2.HeightC.ordinal(), this.heightC, oldValue);
  }

  /** Area from a side and its height: a * h / 2 */
  public void computeAreaBySideAndHeight(TriangleElement2 sideElement) {
    TriangleElement2 sideA = TriangleElement2.SideA;
    TriangleElement2 baseSide;
    // Any element other than SideA or SideB is treated as SideC together with HeightC.
    if (sideElement == sideA) {
      baseSide = sideA;
    } else {
      baseSide = TriangleElement2.SideB;
      if (sideElement != baseSide) {
        baseSide = TriangleElement2.SideC;
      }
    }
    TriangleElement2 height;
    if (sideElement == sideA) {
      height = TriangleElement2.HeightA;
    } else if (sideElement == TriangleElement2.SideB) {
      height = TriangleElement2.HeightB;
    } else {
      height = TriangleElement2.HeightC;
    }
    Expression sideValue = getElement(baseSide.ordinal());
    Expression heightValue = getElement(height.ordinal());
    if (sideValue != null && heightValue != null) {
      int target = TriangleElement2.Area.ordinal();
      beginSteps(target);
      steps(target).add(new Step(this.triangle.areaFormula(sideElement.ordinal())));
      // in a right triangle the heights to the legs are the other legs
      if (angleKind == FigureKind.Right) {
        // The remap changes only the inputs recorded for the step. The substitution and the
        // product still use heightValue, which was read for the original height.
        if (triangle instanceof RightTriangle && height != ((RightTriangle) triangle).hypotenuseHeight()) {
          height = ((RightTriangle) this.triangle).legForHeight(height);
        }
      }
      setInputs(target, new int[]{baseSide.ordinal(), height.ordinal()});
      steps(target).add(new Step(this.triangle.areaSubstitution(sideElement.ordinal(), sideValue, heightValue)));
      // Example: side 10 and height 4 give 10 * 4 / 2 = 20. The product is kept in areaResult and
      // not passed to setResult.
      areaResult = Operation.multiply(Operation.multiply(sideValue, heightValue), new NumberTerm(new Fraction(1L, 2L)));
      steps(target).add(new Step(this.triangle.formatEquation(target, areaResult)));
      endSteps(target);
    }
  }

  public void computeHalfSquare() {
    if (triangleType == TriangleSolver.TriangleType.HalfSquare) {
      if (triangle instanceof HalfSquareTriangle) {
        HalfSquareTriangle half = (HalfSquareTriangle) triangle;
        TriangleElement2 given = half.givenElement();
        Expression givenValue = getElement(given.ordinal());
        if (givenValue != null) {
          int target = half.targetElement().ordinal();
          beginSteps(target);
          steps(target).add(new Step(half.ratioStep()));
          steps(target).add(new Step(half.resultFormula()));
          setInputs(target, new int[]{given.ordinal()});
          steps(target).add(new Step(half.resultSubstitution(givenValue)));
          // Multiplies the given element by the term built from 2 and 1/2. Which element is given
          // and which is the target comes from the half-square triangle.
          Expression result = Operation.multiply(givenValue, new NumberTerm(new Fraction(2L), new Fraction(1L, 2L)));
          steps(target).add(new Step(this.triangle.formatEquation(target, result)));
          setResult(target, result);
          endSteps(target);
        }
      }
    }
  }

  public Expression getHeightA() {
    return heightA;
  }

  public void setInradius(Expression inradius) {
    Expression oldValue = this.inradius;
    this.inradius = inradius;
    onValueChanged(TriangleElement2.Inradius.ordinal(), this.inradius, oldValue);
  }

}
