package app.triangle3;

import java.util.ArrayList;
import app.circle.SolverBase;
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Cosine;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.FigureKind;
import app.calc.engine.formula.Fraction;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Section;
import app.calc.engine.formula.Step;
import app.calc.engine.formula.Variable;
import util.Strings;

public class TriangleSolver extends ShapeSolver {

  protected TriangleType triangleType;
  private ConstructionMethod constructionMethod;
  private ConstructionMethod altMode;
  private ShapeType type;
  
 private ShapeType helper;
  
  private StepList calculator;
  private TriangleSolver altSolver;

  Triangle triangle;

  /**
   * Possible triangle types.
   */
  public enum TriangleType {

    Undetermined,
    Equilateral, Isosceles, HalfEquilateral, HalfSquare
  }
  private FigureKind angleKind;
 private Expression sideA;
 private Expression sideB;
 private Expression sideC;


 private Expression heightA;
 private Expression heightC;
 private Expression sineAlpha2;
 private Expression medianA;
 private Expression alpha;
 private Expression beta;
 private Expression angleGamma;
  


  /**
   * Picks the vertex with the largest angle. With all three sides known it is the vertex opposite
   * the longest side, and ties resolve to Alpha, then Beta, then Gamma. Sides 3, 4, 5 give Gamma.
   * Without all three sides, only an angle known to exceed 90 degrees decides it. Otherwise the
   * result is null.
   */
  private TriangleElement2 findLargestAngle() {
    TriangleElement2 result;
    if (sideA != null && sideB != null && sideC != null) {
      double a = sideA.getValue();
      double b = sideB.getValue();
      double c = sideC.getValue();
      double max = Math.max(Math.max(a, b), c);
      // Exact equality is reliable here because max is always one of a, b or c unchanged.
      if (a == max) {
        result = TriangleElement2.Alpha;
      } else if (b == max) {
        result = TriangleElement2.Beta;
      } else {
        result = TriangleElement2.Gamma;
      }
    } else if (alpha != null && alpha.getValue() > 90) {
      result = TriangleElement2.Alpha;
    } else if (beta != null && beta.getValue() > 90) {
      result = TriangleElement2.Beta;
    } else if (angleGamma != null && angleGamma.getValue() > 90) {
      result = TriangleElement2.Gamma;
    } else {
      result = null;
    }
    return result;
  }

  /**
   * An explicitly set altMode always wins. For a helper shape other than a plain triangle, the
   * default is never used and NotSupported is returned instead.
   */
  private ConstructionMethod applyForcedB(ConstructionMethod defaultValue) {
    if (helper != null && helper != ShapeType.Triangle) {
      // Shapes other than a plain triangle need an explicitly set method
      if (altMode != null) {
        return altMode;
      } else {
        return ConstructionMethod.NotSupported;
      }
    }
    if (altMode != null) {
      return altMode;
    } else {
      return defaultValue;
    }
  }

  /**
   * Same rule as applyForcedB, but keyed on constructionMethod.
   */
  private ConstructionMethod applyForcedA(ConstructionMethod defaultValue) {
    if (helper != null && helper != ShapeType.Triangle) {
      // Shapes other than a plain triangle need an explicitly set method
      if (constructionMethod != null) {
        return constructionMethod;
      } else {
        return ConstructionMethod.NotSupported;
      }
    }
    if (constructionMethod != null) {
      return constructionMethod;
    } else {
      return defaultValue;
    }
  }

  /**
   * Argument order matters: the side comes first, then the angle. Only the six listed side/angle
   * pairs map to a method. A side with its opposite angle, or any other pair, yields null.
   */
  private ConstructionMethod findTriangleByHeight(TriangleElement2 side, TriangleElement2 angle) {
    ConstructionMethod result;
    if (side == TriangleElement2.SideB && angle == TriangleElement2.Gamma) {
      result = ConstructionMethod.TriangleByHeightASideBAndGamma;
    } else if (side == TriangleElement2.SideC && angle == TriangleElement2.Beta) {
      result = ConstructionMethod.TriangleByHeightASideCAndBeta;
    } else if (side == TriangleElement2.SideA && angle == TriangleElement2.Beta) {
      result = ConstructionMethod.TriangleByHeightCSideAAndBeta;
    } else if (side == TriangleElement2.SideB && angle == TriangleElement2.Alpha) {
      result = ConstructionMethod.TriangleByHeightCSideBAndAlpha;
    } else if (side == TriangleElement2.SideA && angle == TriangleElement2.Gamma) {
      result = ConstructionMethod.TriangleByHeightBSideAAndGamma;
    } else if (side == TriangleElement2.SideC && angle == TriangleElement2.Alpha) {
      result = ConstructionMethod.TriangleByHeightBSideCAndAlpha;
    } else {
      result = null;
    }
    return result;
  }

  /**
   * The deduction runs before the lookup because of short-circuit evaluation. A successful
   * deduction that leaves no stored value still counts as unsolvable.
   */
  private boolean isSolvable(TriangleElement2 element, ArrayList<Integer> known) {
    return tryDeduce(element, known) && getElement(element.ordinal()) != null;
  }

  /**
   * Callers must ensure triangle is a RightTriangle, because this cast throws ClassCastException
   * otherwise. Only the area is handled, and the branches are tried in order, so the first
   * matching rule wins.
   */
  private boolean tryCommonRules(TriangleElement2 element, ArrayList<Integer> known) {
    RightTriangle shape = (RightTriangle)triangle;
    if (element == shape.getArea()) {
      if (known.contains(shape.getProjection(shape.getFirstLeg()).ordinal()) && known.contains(shape.getProjection(shape.getSecondLeg()).ordinal())) {
        computeRightSide(element);
        return true;
      }
      if (known.contains(shape.getProjection(shape.getFirstLeg()).ordinal()) && known.contains(shape.getFirstLeg().ordinal()) && element == shape.getArea()) {
        solveRightByHeight(element, shape.getProjection(shape.getFirstLeg()), shape.getFirstLeg(), shape.getProjection(shape.getFirstLeg()));
        return true;
      } else if (known.contains(shape.getProjection(shape.getSecondLeg()).ordinal()) && known.contains(shape.getSecondLeg().ordinal()) && element == shape.getArea()) {
        solveRightByHeight(element, shape.getProjection(shape.getSecondLeg()), shape.getSecondLeg(), shape.getProjection(shape.getSecondLeg()));
        return true;
      } else if (known.contains(shape.getFirstLeg().ordinal()) && known.contains(shape.getFirstAngle().ordinal()) && !givenElements.contains(shape.getSecondLeg().ordinal())) {
        solveByHeightAndSide(element, shape.getFirstLeg());
        return true;
      } else if (known.contains(shape.getSecondAngle().ordinal()) && known.contains(shape.getSecondLeg().ordinal()) && !givenElements.contains(shape.getFirstLeg().ordinal())) {
        solveByHeightAndSide(element, shape.getSecondLeg());
        return true;
      } else if (element == shape.getArea() && known.contains(shape.getProjection(shape.getFirstLeg()).ordinal()) && known.contains(shape.getComplement(shape.getProjection(shape.getFirstLeg())).ordinal())) {
        solveRightByHeight(element, shape.getProjection(shape.getFirstLeg()), shape.getProjection(shape.getFirstLeg()), shape.getComplement(shape.getProjection(shape.getFirstLeg())));
        return true;
      } else if (element == shape.getArea() && known.contains(shape.getProjection(shape.getSecondLeg()).ordinal()) && known.contains(shape.getComplement(shape.getProjection(shape.getSecondLeg())).ordinal())) {
        solveRightByHeight(element, shape.getProjection(shape.getSecondLeg()), shape.getProjection(shape.getSecondLeg()), shape.getComplement(shape.getProjection(shape.getSecondLeg())));
        return true;
      }
    }
    return false;
  }

  /**
   * Each rule group requires the type, the figure kind and the runtime class to agree. A mismatch
   * in any of them falls through to false.
   */
  private boolean tryRightOrIsoscelesRules(TriangleElement2 element, ArrayList<Integer> known) {
    if (type == ShapeType.RightTriangle && angleKind == FigureKind.Right && triangle instanceof RightTriangle) {
      // With both legs known, every element except the circumradius goes through the median-side
      // proof.
      if (element != ((RightTriangle)triangle).getCircumradius() && known.contains(((RightTriangle)triangle).getFirstLeg().ordinal()) && known.contains(((RightTriangle)triangle).getSecondLeg().ordinal())) {
        proveRightByMedianSide(element);
        return true;
      }
      // The circumradius needs only the hypotenuse.
      if (element == ((RightTriangle)triangle).getCircumradius() && known.contains(((RightTriangle)triangle).getHypotenuse().ordinal())) {
        computeRightRadius();
        return true;
      }
    }
    // Base and arm rules are checked in this order. The half-base rule takes precedence over the
    // height and apex-angle rules.
    if (type == ShapeType.IsoscelesTriangle && triangleType == TriangleType.Isosceles && triangle instanceof IsoscelesTriangle) {
      if (element == ((IsoscelesTriangle)triangle).getBase() && known.contains(((IsoscelesTriangle)triangle).getHalfBase().ordinal())) {
        proveIsosceles(element);
        return true;
      }
      if (element == ((IsoscelesTriangle)triangle).getBase() && known.contains(((IsoscelesTriangle)triangle).getHeight().ordinal()) && known.contains(((IsoscelesTriangle)triangle).getArm().ordinal())) {
        solveIsoscelesByMedian(element);
        return true;
      }
      if (element == ((IsoscelesTriangle)triangle).getArm() && known.contains(((IsoscelesTriangle)triangle).getHeight().ordinal()) && known.contains(((IsoscelesTriangle)triangle).getBase().ordinal())) {
        solveIsoscelesByMedian(element);
        return true;
      }
      if (element == ((IsoscelesTriangle)triangle).getBase() && known.contains(((IsoscelesTriangle)triangle).getApexAngle().ordinal()) && known.contains(((IsoscelesTriangle)triangle).getArm().ordinal())) {
        solveIsoscelesTriangle();
        return true;
      }
    }
    return false;
  }

  /**
   * The element is treated as a leg here, since the other leg, its height and its complement are
   * all derived from it.
   */
  private boolean tryRightTriangleRules(TriangleElement2 element, ArrayList<Integer> known) {
    if (type == ShapeType.RightTriangle && angleKind == FigureKind.Right && triangle instanceof RightTriangle) {
      RightTriangle shape = (RightTriangle)triangle;
      if (known.contains(shape.getHypotenuse().ordinal()) && known.contains(shape.getOtherLeg(element).ordinal())) {
        solveRightByBeta(element);
        return true;
      } else if (known.contains(shape.getArea().ordinal()) && known.contains(shape.getOtherLeg(element).ordinal())) {
        solveRightByAlpha(element);
        return true;
      } else if (known.contains(shape.getArea().ordinal()) && known.contains(shape.getHeightTo(element).ordinal())) {
        solveRightByHeight(element, element, shape.getHeightTo(element), shape.getArea());
        return true;
      } else if (known.contains(shape.getArea().ordinal()) && known.contains(shape.getComplement(element).ordinal())) {
        solveRightByHeight(element, element, shape.getComplement(element), shape.getArea());
        return true;
      } else if (known.contains(shape.getHeightTo(element).ordinal()) && givenElements.contains(shape.getComplement(element).ordinal())) {
        solveRightByHeight(element, element, shape.getComplement(element), shape.getHeightTo(element));
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the name of the shape type being solved.
   *
   * @return the name of the shape type
   */
  @Override
  public String getName() {
    return getTypeName(type);
  }
  
  /**
   * Computes a leg of the right triangle from the area and the other leg.
   */
  
  public void solveRightByAlpha(TriangleElement2 element) {
    // Does nothing unless the triangle is right-angled and both the area and the other leg have
    // values. No solution is started in that case.
    if (angleKind == FigureKind.Right && triangle instanceof RightTriangle) {
      RightTriangle shape = (RightTriangle)triangle;
      TriangleElement2 e = shape.getOtherLeg(element);
      TriangleElement2 f = shape.getArea();
      Expression expression = getElement(e.ordinal());
      Expression heightExpression = getElement(f.ordinal());
      if (heightExpression == null || expression == null) {
        return;
      }
      int target = element.ordinal();
      startSolution(target);
      getSolution(target).add(new Step(shape.legFromAreaFormula(target)));
      setDependencies(target, new int[]{f.ordinal(), e.ordinal()});
      getSolution(target).add(new Step(shape.legFromAreaSubstitution(target, heightExpression, expression)));
      // leg = 2 * area / other leg. For example, area 6 and other leg 3 give 4.
      Expression result = Operation.quotient(Operation.product(heightExpression, new Fraction(2L)), expression.clone());
      result.simplify();
      setKnownValue(target, result);
      getSolution(target).add(new Step(triangle.resultLine(target, result)));
      finishSolution(target);
    }
  }

  /**
   * Computes a side from the area and the height dropped onto that side.
   */
  
  public void computeHeight(TriangleElement2 side) {
    // Any side other than A or B is paired with HeightC.
    TriangleElement2 heightElement;
    if (side == TriangleElement2.SideA) {
      heightElement = TriangleElement2.HeightA;
    } else if (side == TriangleElement2.SideB) {
      heightElement = TriangleElement2.HeightB;
    } else {
      heightElement = TriangleElement2.HeightC;
    }
    Expression height = getElement(heightElement.ordinal());
    // The check comes before startSolution, so missing inputs leave no partial solution behind.
    if (area == null || height == null) {
      return;
    }
    int target = side.ordinal();
    startSolution(target);
    getSolution(target).add(new Step(triangle.sideFromAreaFormula(target)));
    setDependencies(target, new int[]{TriangleElement2.Area.ordinal(), heightElement.ordinal()});
    getSolution(target).add(new Step(triangle.sideFromAreaSubstitution(target, area, height)));
    Expression expression = height.clone();
    // side = 2 * area / height. For example, area 10 and height 4 give 5.
    Operation operation = new Operation(Operation.multiply(area, new Angle(2L)), Operation.OperationType.Division);
    operation.addOperand(expression);
    operation.simplify();
    getSolution(target).add(new Step(triangle.resultLine(target, operation)));
    setKnownValue(target, operation);
    finishSolution(target);
  }

  /**
   * This method computes a cosine of a corner from two other corners.
   */
  protected void computeCosine(TriangleElement2 element, Expression rightExpression, Cosine cosine) {
    // For elements other than the three cosines, e and f stay null and only the range reset below
    // applies.
    Expression e = null;
    Expression f = null;
    if (element == TriangleElement2.CosineAlpha) {
      e = beta;
      f = angleGamma;
    } else if (element == TriangleElement2.CosineBeta) {
      e = alpha;
      f = angleGamma;
    } else if (element == TriangleElement2.CosineGamma) {
      e = alpha;
      f = beta;
    }
    // Reset the bounds to the range of a cosine

    if (MathUtils.isLess(cosine.getMinimum(), -1.0) || MathUtils.isGreater(cosine.getMinimum(), 1.0)) {
      cosine.setMinimum(-1.0);
      cosine.setMinimumIncluded(true);
      cosine.setMaximum(1.0);
      cosine.setMaximumIncluded(true);
    }
    // The two other angles bound this angle from above. A missing one counts as 0, which only
    // loosens the bound. Cosine falls on 0 to 180 degrees, so that bound gives an included
    // minimum. For example, beta 50 and gamma 60 leave at most 70 degrees, so the minimum is cos
    // 70 ≈ 0.342.
    if (e != null || f != null) {
      double result = 180 - (e != null ? e.getValue() : 0) - (f != null ? f.getValue() : 0);
      cosine.setMinimum(Math.cos(Math.toRadians(result)));
      cosine.setMinimumIncluded(true);
    }
  }

  /**
   * Computes a leg of the right triangle from the hypotenuse and the other leg.
   */
  
  public void solveRightByBeta(TriangleElement2 element) {
    // Does nothing unless the triangle is right-angled and both the hypotenuse and the other leg
    // have values. For example, hypotenuse 5 and leg 3 give 4.
    if (angleKind == FigureKind.Right && triangle instanceof RightTriangle) {
      RightTriangle shape = (RightTriangle)triangle;
      TriangleElement2 e = shape.getOtherLeg(element);
      TriangleElement2 midLine = shape.getHypotenuse();
      Expression expression = getElement(e.ordinal());
      Expression midLineExpression = getElement(midLine.ordinal());
      if (midLineExpression == null || expression == null) {
        return;
      }
      int target = element.ordinal();
      startSolution(target);
      getSolution(target).add(new Step(shape.legFromHypotenuseFormula(target)));
      setDependencies(target, new int[]{midLine.ordinal(), e.ordinal()});
      getSolution(target).add(new Step(shape.legFromHypotenuseSubstitution(target, midLineExpression, expression)));
      Expression result = Operation.legFromHypotenuse(midLineExpression, expression);
      setKnownValue(target, result);
      getSolution(target).add(new Step(triangle.resultLine(target, result)));
      finishSolution(target);
    }
  }

  /**
   * This method solves a triangle using Heron's Rule and the perimeter.
   *
   * @param element1 the side to compute
   * @param element2 the known side
   */
  
  public void solveByHeron(TriangleElement2 element1, TriangleElement2 element2) {
    // element1 must be SideA, SideB or SideC. For each, any element2 other than the first
    // alternative tested is treated as the remaining side. other becomes the third side, which is
    // solved alongside element1.
    Expression expressionB;
    Expression expressionA;
    Expression expressionC;
    Expression side1 = getElement(element2.ordinal());
    TriangleElement2 other = null;
    if (element1 == TriangleElement2.SideA) {
      expressionA = new Variable(dictionary.getNames(element1.ordinal())[0], dictionary.getVariableType(element1.ordinal()));
      if (element2 == TriangleElement2.SideB) {
        other = TriangleElement2.SideC;
        expressionC = new Variable(dictionary.getNames(other.ordinal())[0], dictionary.getVariableType(other.ordinal()));
        expressionB = side1;
      } else { // Also when element2 points to C
        other = TriangleElement2.SideB;
        expressionB = new Variable(dictionary.getNames(other.ordinal())[0], dictionary.getVariableType(other.ordinal()));
        expressionC = side1;
      }
    } else if (element1 == TriangleElement2.SideB) {
      expressionB = new Variable(dictionary.getNames(element1.ordinal())[0], dictionary.getVariableType(element1.ordinal()));
      if (element2 == TriangleElement2.SideA) {
        other = TriangleElement2.SideC;
        expressionA = side1;
        expressionC = new Variable(dictionary.getNames(other.ordinal())[0], dictionary.getVariableType(other.ordinal()));
      } else { // Also when element2 points to C
        other = TriangleElement2.SideA;
        expressionA = new Variable(dictionary.getNames(other.ordinal())[0], dictionary.getVariableType(other.ordinal()));
        expressionC = side1;
      }
    } else if (element1 == TriangleElement2.SideC) {
      expressionC = new Variable(dictionary.getNames(element1.ordinal())[0], dictionary.getVariableType(element1.ordinal()));
      if (element2 == TriangleElement2.SideA) {
        other = TriangleElement2.SideB;
        expressionA = side1;
        expressionB = new Variable(dictionary.getNames(other.ordinal())[0], dictionary.getVariableType(other.ordinal()));
      } else { // Also when element2 points to B
        other = TriangleElement2.SideA;
        expressionB = side1;
        expressionA = new Variable(dictionary.getNames(other.ordinal())[0], dictionary.getVariableType(other.ordinal()));
      }
    } else {
      expressionA = null;
      expressionB = null;
      expressionC = null;
    }
    // The check comes after building the variables but before startSolution, so missing inputs
    // leave no partial solution.
    if (perimeter == null || area == null || side1 == null) {
      return;
    }
    int target = element1.ordinal();
    startSolution(target);
    setDependencies(target, new int[]{TriangleElement2.Area.ordinal(), TriangleElement2.Perimeter.ordinal(), element2.ordinal()});
    getFormulas(target).add(new Step(triangle.perimeterFormula()));
    getFormulas(target).add(new Step(triangle.heronFormula()));
    // Half perimeter s = perimeter / 2. For example, perimeter 12 gives s = 6.
    Expression result = Operation.multiply(perimeter, new Angle(1L, 2L));
    String tip = String.format(Strings.translate("Obliczamy %s"), dictionary.getNames(TriangleElement2.HalfPerimeter.ordinal())[0]);
    tip += String.format(" (%s)", describe(TriangleElement2.HalfPerimeter.ordinal()));
    getSolution(target).add(new Step(triangle.halfPerimeterFormula(), tip));
    getSolution(target).add(new Step(triangle.resultLine(TriangleElement2.HalfPerimeter.ordinal(), result)));
    String text = Strings.translate("Korzystając z ");
    text += Strings.translate("'Wzór na obwód trójkąta' ");
    text += String.format(Strings.translate("wyznaczamy %s"), dictionary.getNames(other.ordinal())[0]);
    getSolution(target).add(new Step(triangle.perimeterFormula(), text));
    // Solves the perimeter equation for the third side in terms of element1. Its answer strings
    // are kept for back-substitution once element1 is found.
    SolverBase solver = SolverBase.createFromStrings(triangle.perimeterEquation(expressionA, expressionB, expressionC, perimeter).getLines(), triangle);
    solver.setVariableInfo(dictionary.getVariableInfo(other.ordinal()));
    solver.setAlternateVariableInfo(dictionary.getVariableInfo(element1.ordinal()));
    ArrayList<Section> steps = solver.solve();
    // Only the second section returned by solve is appended, so solve must return at least two
    // sections.
    getSolution(target).append(steps.get(1));
    if (other == TriangleElement2.SideA) {
      expressionA = solver.getAnswer();
    } else if (other == TriangleElement2.SideB) {
      expressionB = solver.getAnswer();
    } else {
      expressionC = solver.getAnswer();
    }
    String[] strings = solver.getAnswerStrings();
    text = Strings.translate("Korzystając z ");
    text += Strings.translate("'Wzór Herona' ");
    text += String.format(Strings.translate("obliczamy %s"), dictionary.getNames(element1.ordinal())[0]);
    getSolution(target).add(new Step(triangle.heronFormula(), text));
    getSolution(target).add(new Step(triangle.heronSolvedFormula()));
    // The third side is already replaced by its expression in element1, leaving element1 as the
    // only unknown in Heron's equation.
    solver = SolverBase.createFromStrings(triangle.heronEquation(expressionA, expressionB, expressionC, result, area).getLines(), triangle);
    solver.setVariableInfo(dictionary.getVariableInfo(element1.ordinal()));
    steps = solver.solve();
    getSolution(target).append(steps.get(1));
    // Example: perimeter 12, area 6 and known side 5 give s = 6. Both 3 and 4 satisfy the
    // equation, because the two unknown sides are interchangeable.
    if (solver.hasSingleAnswer()) {
      setKnownValue(element1.ordinal(), solver.getAnswer());
      // Put the found side back into the perimeter equation to get the other side
      SolverBase sideSolver = SolverBase.createFromStrings(strings, triangle);
      sideSolver.getVariables().put(dictionary.getNames(element1.ordinal())[0], getElement(element1.ordinal()).clone());
      sideSolver.setVariableInfo(dictionary.getVariableInfo(other.ordinal()));
      ArrayList<Section> sideSteps = sideSolver.solve();
      String title = String.format(Strings.translate("Obliczamy %s"), dictionary.getNames(other.ordinal())[0]);
      // Relabels the last step already recorded before the back-substitution steps are appended.
      getSolution(target).get(getSolution(target).size() - 1).setDescription(title);
      getSolution(target).append(sideSteps.get(1));
      setKnownValue(other.ordinal(), sideSolver.getAnswer());
    } else if (solver.hasAnswerSet() && solver.getAnswerSet().hasElements()) {
      ArrayList<Expression> answers = solver.getAnswerSet().getElements();
      setKnownValue(element1.ordinal(), answers.get(0));
      // Put the found side back into the perimeter equation to get the other side
      SolverBase sideSolver = SolverBase.createFromStrings(strings, triangle);
      sideSolver.getVariables().put(dictionary.getNames(element1.ordinal())[0], getElement(element1.ordinal()).clone());
      sideSolver.setVariableInfo(dictionary.getVariableInfo(other.ordinal()));
      ArrayList<Section> sideSteps = sideSolver.solve();
      String title = String.format(Strings.translate("Obliczamy %s"), dictionary.getNames(other.ordinal())[0]);
      getSolution(target).get(getSolution(target).size() - 1).setDescription(title);
      getSolution(target).append(sideSteps.get(1));
      setKnownValue(other.ordinal(), sideSolver.getAnswer());
    } else {
      // With no usable answer, both sides receive an empty Angle so each still has a known value.
      setKnownValue(element1.ordinal(), new Angle());
      setKnownValue(other.ordinal(), new Angle());
    }

    getSolution(target).add(new Step(triangle.resultLine(element1.ordinal(), getElement(element1.ordinal()))));
    getSolution(target).add(new Step(triangle.resultLine(other.ordinal(), getElement(other.ordinal()))));
    finishSolution(target);
    // The third side gets the same dependencies, formulas and steps as element1, because both come
    // from one derivation.
    target = other.ordinal();
    startSolution(target);
    setDependencies(target, new int[]{TriangleElement2.Area.ordinal(), TriangleElement2.Perimeter.ordinal(), element2.ordinal()});
    getFormulas(target).append(getFormulas(element1.ordinal()));
    copySolution(target, element1.ordinal(), 0);
    finishSolution(target);
  }
}
