package app.triangle3;

import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.FigureKind;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Step;
import app.calc.engine.formula.Symbols;
import app.calc.engine.formula.TrigFunction;
import app.calc.engine.formula.Variable;
import app.calc.engine.attr.AttrSet;
import app.calc.engine.symbol.AttrSets;
import app.calc.engine.symbol.SymbolKind;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Solves one triangle element at a time from the others. Each solve method records its steps
 * between beginSolution and endSolution under the target element's ordinal. It returns without
 * recording anything when an element it needs is null.
 */
public class TriangleSolver extends TriangleBase {

  private FigureKind angleKind; // 角的类型

  // 三角形类型
  public enum TriangleType {
    Undetermined, // 未确定
    Equilateral, // 等边三角形
    Isosceles,   // 等腰三角形
    HalfEquilateral, // 1/2等边三角形
    HalfSquare,      // 1/2正方形组成的等腰三角形
  }

  protected TriangleType triangleType;


  Triangle triangle;       // 三角形
  private StepList calculator;    // 计算器
  private Variable explanation;     // 说明
  private String label;             // 标签
  private ShapeType helper;
  private ConstructionMethod constructionMethod; // 构造方法

  private Expression sideA; // 边a
  private Expression sideB;
  private Expression sideC;
  private Expression alpha;  // 角a
  private Expression beta;   // 角b
  private Expression gamma;
  private Expression heightA; // 边a上的高
  private Expression heightC;
  private Expression medianA;
  private Expression inradius;
  private Expression exradius;
  private Expression circumradius; // 外接圆半径

  public Expression getAlpha() {
    return alpha;
  }

    public void setAlpha(Expression v) {
    // The angle flag is set before listeners receive the new and previous values; a null value is
    // passed on unchanged.
    Expression prev = alpha;
    alpha = v;
    if(alpha != null) {
      alpha.setAngle(true);
    }
    onValueChanged(TriangleElement2.Alpha.ordinal(), alpha, prev);
  }
  public Expression getBeta() {
    return beta;
  }

  public Expression getCircumradius() {
    return circumradius;
  }

  /**
   * No angle flag is set here, unlike in the angle setters.
   */
  public void setCircumradius(Expression value) {
    Expression prev = circumradius;
    circumradius = value;
    onValueChanged(TriangleElement2.Circumradius.ordinal(), circumradius, prev);
  }

  public void solveIsoscelesPerimeter() {
    // Runs only when both the type flag and the concrete triangle class say isosceles; otherwise
    // nothing is recorded.
    if(triangleType != TriangleType.Isosceles) {
      return;
    }
    if(!(triangle instanceof IsoscelesTriangle)) {
      return;
    }
    IsoscelesTriangle t = (IsoscelesTriangle) this.triangle;

    Expression base = getElement(t.getBaseSide().ordinal());
    Expression leg = getElement(t.getLegSide().ordinal());

    if (base != null && leg != null) {
      int index = TriangleElement2.Perimeter.ordinal();
      beginSolution(index);

      getSteps(index).add(new Step(t.perimeterFormula()));

      // 已知
      setKnowns(index, new int[]{t.getBaseSide().ordinal(), t.getLegSide().ordinal()});

      getSteps(index).add(new Step(t.perimeterSubstitution(base, leg)));

      // 周长 = 底边 + 2 * 腰
      perimeter = Operation.add(base, Operation.multiply(leg, new Angle(2L)));

      getSteps(index).add(new Step(this.triangle.formatValue(index, perimeter)));

      endSolution(index);
    }
  }

  public void solveEquilateralBySide(TriangleElement2 type) {
    if(triangleType != TriangleType.Equilateral) {
      return;
    }
    if(!(triangle instanceof EquilateralTriangle)) {
      return;
    }
    EquilateralTriangle t = (EquilateralTriangle) this.triangle;

    if (sideA != null) {
      int index = type.ordinal();
      beginSolution(index);

      getSteps(index).add(new Step(t.sideFormula(type.ordinal())));

      // 已知
      setKnowns(index, new int[]{TriangleElement2.SideA.ordinal()});

      getSteps(index).add(new Step(t.sideSubstitution(type.ordinal(), sideA)));

      Expression m;

      if (type == TriangleElement2.Inradius) {
        // For an equilateral triangle, inradius = a·√3/6 and circumradius = a·√3/3, with
        // radical(3, 1) as the root term. Any type other than Inradius gets the 1/3 factor.
        m = Operation.multiply(sideA, Operation.multiply(MathUtils.radical(3L, 1L), new Angle(1L, 6L)));
      } else {
        m = Operation.multiply(sideA, Operation.multiply(MathUtils.radical(3L, 1L), new Angle(1L, 3L)));
      }

      getSteps(index).add(new Step(this.triangle.formatValue(index, m)));

      setKnownValue(index, m);
      endSolution(index);
    }
  }

  public void setBeta(Expression beta) {
    Expression prev = this.beta;
    this.beta = beta;
    if(this.beta != null) {
      this.beta.setAngle(true);
    }
    onValueChanged(TriangleElement2.Beta.ordinal(), this.beta, prev);
  }

  public void solveEquilateralByHeight(TriangleElement2 type) {
    if(triangleType != TriangleType.Equilateral) {
      return;
    }
    if(!(triangle instanceof EquilateralTriangle)) {
      return;
    }
    EquilateralTriangle t = (EquilateralTriangle) this.triangle;

    if (heightA != null) {
      int index = type.ordinal();
      beginSolution(index);

      getSteps(index).add(new Step(t.heightFormula(type.ordinal())));

      // 已知
      setKnowns(index, new int[]{TriangleElement2.HeightA.ordinal()});

      getSteps(index).add(new Step(t.heightSubstitution(type.ordinal(), heightA)));

      Expression m;

      if (type == TriangleElement2.Inradius) {
        // The inradius is one third of the height and the circumradius two thirds: h = 9 gives 3
        // and 6. Any type other than Inradius gets 2/3.
        m = Operation.multiply(heightA, new Angle(1L, 3L));
      } else {
        m = Operation.multiply(heightA, new Angle(2L, 3L));
      }

      getSteps(index).add(new Step(this.triangle.formatValue(index, m)));

      setKnownValue(index, m);
      endSolution(index);
    }
  }

  public void solveRightByRadius(TriangleElement2 type) {
    // Both the angle kind and the triangle class must be right; otherwise nothing is recorded.
    if (angleKind != FigureKind.Right) {
      return;
    }
    if(!(triangle instanceof RightTriangle)) {
      return;
    }
    // The radius not being solved is the one read as known. Any type other than Circumradius is
    // solved with the inradius formula.
    TriangleElement2 known = type == TriangleElement2.Circumradius ? TriangleElement2.Inradius : TriangleElement2.Circumradius;
    Expression b = getElement(known.ordinal());
    RightTriangle t = (RightTriangle) this.triangle;
    if (perimeter != null && b != null) {
      int index = type.ordinal();
      beginSolution(index);

      getSteps(index).add(new Step(t.radiusFormula(index)));

      // 已知
      setKnowns(index, new int[]{known.ordinal(), TriangleElement2.Perimeter.ordinal()});

      getSteps(index).add(new Step(t.radiusSubstitution(index, b, perimeter)));

      Expression m;

      if (type == TriangleElement2.Circumradius) {
        // A right triangle has c = 2R and a + b = c + 2r, so the perimeter P = 4R + 2r. Hence R =
        // (P − 2r)/4 and r = (P − 4R)/2. For sides 3, 4, 5: P = 12, r = 1, R = (12 − 2)/4 = 2.5.
        m = Operation.multiply(Operation.add(perimeter, Operation.multiply(b, new Angle(-2L))), new Angle(1L, 4L));
      } else {
        m = Operation.multiply(Operation.add(perimeter, Operation.multiply(b, new Angle(-4L))), new Angle(1L, 2L));
      }

      getSteps(index).add(new Step(this.triangle.formatValue(index, m)));

      setKnownValue(index, m);
      endSolution(index);
    }
  }
  public void solveSineLaw(TriangleElement2 knownSin, TriangleElement2 knownAngle) {

    // 求未知角的sin
    TriangleElement2 target = knownSin == TriangleElement2.SineAlpha ? TriangleElement2.Alpha :
      (knownSin == TriangleElement2.SineBeta ? TriangleElement2.Beta : TriangleElement2.Gamma);

    // 未加的角
    TriangleElement2 other = TriangleElement2.Gamma;

    // other is the angle that is neither the known angle nor the target.
    if(knownAngle == TriangleElement2.Alpha && target == TriangleElement2.Beta ||
      knownAngle == TriangleElement2.Beta && target == TriangleElement2.Alpha
    ) {
      other = TriangleElement2.Gamma;
    }else if(knownAngle == TriangleElement2.Alpha && target == TriangleElement2.Gamma ||
      knownAngle == TriangleElement2.Gamma && target == TriangleElement2.Alpha
    ) {
      other = TriangleElement2.Beta;
    } else {
      other = TriangleElement2.Alpha;
    }

    Expression known = getElement(knownSin.ordinal());
    Expression angle= getElement(knownAngle.ordinal());
    if(known == null || angle == null) {
      return;
    }

    int index = target.ordinal();
    beginSolution(index);

    // 已知
    setKnowns(index, new int[]{knownSin.ordinal() , knownAngle.ordinal()});

    updateSineTable(target);

    // Degrees are set before the sine, so the acute and obtuse values and the 90 and 180
    // comparisons below are all in degrees.
    calculator.setAngleUnit(AngleUnit.AngleInDegrees);

    // 求锐角
    calculator.setSine(known.clone());

    Expression value1 = calculator.getAcuteAngle();

    // 钝角
    Expression value2 = calculator.getObtuseAngle();

    // 第三个角
    Expression value3 =
      Operation.add(new Angle(180L), Operation.negate(Operation.add(value1,angle)));

    // 取钝角时的第三个角
    Expression value4 = null;

    // 角b=90°时，无钝角
    // 钝角+角b=180°时，无钝角
    // 钝角=第三个角时，无钝角
    if (value2 != null && !MathUtils.isEqual(angle.getValue(), 90.0) &&
      !MathUtils.isEqual(value2.getValue() + angle.getValue(), 180.0) &&
      !MathUtils.isClose(value2.getValue() , value3.getValue())) {
      // With sine 0.5 and a known angle of 20: value1 = 30 and value3 = 130, while value2 = 150
      // gives value4 = 10.
      value4 = Operation.add(new Angle(180L), Operation.negate(Operation.add(value2, angle)));
    } else {
      // Clearing value2 here makes every later check print only the first solution.
      value2 = null;
    }

    // value4 is only set together with value2, so this holds exactly when a second solution
    // exists. The explanation step then comes before both solutions.
    if (value2 != null || value4 != null) {
      getSteps(index).add(new Step(explanation.describe()));
    }

    // The first solution is stored with setKnownValue. The alternative stored by the later
    // setAngleValue calls is listed after it.
    setKnownValue(target.ordinal(), value1);

    // 未知角的第一个值
    getSteps(index).add(new Step(triangle.formatValue(target.ordinal(), value1)));

    // 第三个角
    setKnownValue(other.ordinal(), value3);

    getSteps(index).add(new Step(triangle.formatValue(other.ordinal(), value3)));

    if (value2 != null || value4 != null) {

      if (value2 != null) {
        setAngleValue(target.ordinal(), value2);
        getSteps(index).add(new Step(triangle.formatValue(target.ordinal(), value2)));
      } else {
        getSteps(index).add(new Step(triangle.formatValue(target.ordinal(), value1)));
      }

      if (value4 != null) {
        setAngleValue(other.ordinal(), value4);
        getSteps(index).add(new Step(triangle.formatValue(other.ordinal(), value4)));
      } else {
        getSteps(index).add(new Step(triangle.formatValue(other.ordinal(), value3)));
      }
    }

    endSolution(index);

    // The third angle gets its own entry, marked as derived from the target. Its value was already
    // stored while the target's solution was open.
    beginSolution(other.ordinal());
    // 由已求的角推出第三个角
    setDerivation(other.ordinal(), new int[]{target.ordinal()}, true);

    endSolution(other.ordinal());
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void solveCosineLaw(TriangleElement2 type) {

    TriangleElement2 t = type == TriangleElement2.Alpha ? TriangleElement2.CosineAlpha :
      (type == TriangleElement2.Beta ? TriangleElement2.CosineBeta : TriangleElement2.CosineGamma);

    Expression value = getElement(t.ordinal());

    if(value != null) {
      int index = type.ordinal();
      beginSolution(index);
      updateSineTable(type);

      calculator.setAngleUnit(AngleUnit.AngleInDegrees);
      calculator.setCosine(value.clone());

      // A cosine fixes a single angle between 0 and 180. Whatever getAcuteAngle returns is stored,
      // and nothing is stored when it returns null.
      if(calculator.getAcuteAngle() != null) {
        setKnownValue(index, calculator.getAcuteAngle());
        getSteps(index).add(new Step(triangle.formatValue(index, calculator.getAcuteAngle())));
      }

      endSolution(index);
    }
  }
  public void setConstructionMethod(ConstructionMethod method) {
    this.constructionMethod = method;
  }

  public void setShapeType(ShapeType shapeType) {
    this.helper = shapeType;
  }

  public void solveSineTriple(TriangleElement2 knownSin1, TriangleElement2 knownSin2) {
    // 第一个未知角
    TriangleElement2 target1 =  knownSin1 == TriangleElement2.SineAlpha ? TriangleElement2.Alpha :
      (knownSin1 == TriangleElement2.SineBeta ? TriangleElement2.Beta : TriangleElement2.Gamma);

    // 第二个未知角
    TriangleElement2 target2 =  (knownSin2 == TriangleElement2.SineAlpha ? TriangleElement2.Alpha :
      (knownSin2 == TriangleElement2.SineBeta ? TriangleElement2.Beta : TriangleElement2.Gamma));


    TriangleElement2 other;

    // other is the angle whose sine is not given.
    if((knownSin1 == TriangleElement2.SineAlpha && knownSin2 == TriangleElement2.SineBeta) ||
      (knownSin1 == TriangleElement2.SineBeta && knownSin2 == TriangleElement2.SineAlpha)
    ) {
      other = TriangleElement2.Gamma;
    }else if((knownSin1 == TriangleElement2.SineAlpha && knownSin2 == TriangleElement2.SineGamma) ||
      (knownSin1 == TriangleElement2.SineGamma && knownSin2 == TriangleElement2.SineAlpha)
    ) {
      other = TriangleElement2.Beta;
    } else {
      other = TriangleElement2.Alpha;
    }

    Expression known1 = getElement(knownSin1.ordinal());
    Expression known2 = getElement(knownSin2.ordinal());
    if(known1 == null || known2 == null) {
      return;
    }

    int index = target1.ordinal();
    beginSolution(index);

    // 已知
    setKnowns(index, new int[]{knownSin1.ordinal() , knownSin2.ordinal()});

    updateSineTable(target1);

    calculator.setAngleUnit(AngleUnit.AngleInDegrees);

    // 求锐角
    calculator.setSine(known1.clone());

    Expression angle1_v1 = calculator.getAcuteAngle();

    // 钝角
    Expression angle1_v2 = calculator.getObtuseAngle();

    // The calculator is reused for the second sine, so the results for the first were read out
    // beforehand.
    updateSineTable(target2);
    calculator.setAngleUnit(AngleUnit.AngleInDegrees);
    // 求锐角
    calculator.setSine(known2.clone());

    Expression angle2_v1 = calculator.getAcuteAngle();

    // 钝角
    Expression angle2_v2 = calculator.getObtuseAngle();

    // 第三个角
    Expression angle3_v1 = Operation.add(new Angle(180L), Operation.negate(Operation.add(angle1_v1,
      angle2_v1)));

    // 取钝角时的第三个角
    Expression angle3_v2;

    // If the two acute values are close, making either one obtuse brings their sum to 180 and the
    // third angle to zero, so no second solution is kept. Only one angle may be obtuse: angle2's
    // obtuse value is tried first, and only if it keeps the sum under 180; otherwise angle1's is
    // used.
    if(angle1_v2 != null && angle2_v2 != null && !MathUtils.isClose(angle1_v1.getValue(), angle2_v1.getValue())) {
      // 角a + 角b的钝角
      Expression sum1 = Operation.add(angle1_v1, angle2_v2);

      if(MathUtils.isLess(sum1.getValue(), 180.0)) {
        if(!MathUtils.isClose(angle2_v2.getValue(), angle3_v1.getValue())) {
          // Sines of 30 and 40 give acute values 30 and 40 with a third angle of 110. Since 30 +
          // 140 = 170, the alternative is 30, 140, 10.
          angle3_v2 = Operation.add(new Angle(180L), Operation.negate(sum1));
          angle1_v2 = null;
        } else {
          angle1_v2 = null;
          angle2_v2 = null;
          angle3_v2 = null;
        }
      } else {
        // 角a的钝角 + 角b
        Expression sum2 = Operation.add(angle1_v2, angle2_v1);
        if(!MathUtils.isClose(angle1_v2.getValue(), angle3_v1.getValue())) {
          angle3_v2 = Operation.add(new Angle(180L), Operation.negate(sum2));
          angle2_v2 = null;
        } else {
          angle1_v2 = null;
          angle2_v2 = null;
          angle3_v2 = null;
        }
      }
    } else {
      angle1_v2 = null;
      angle2_v2 = null;
      angle3_v2 = null;
    }

    if (angle1_v2 != null || angle2_v2 != null || angle3_v2 != null) {
      getSteps(index).add(new Step(explanation.describe()));
    }

    // 角a
    setKnownValue(target1.ordinal(), angle1_v1);
    getSteps(index).add(new Step(triangle.formatValue(target1.ordinal(), angle1_v1)));

    // 角b
    setKnownValue(target2.ordinal(), angle2_v1);
    getSteps(index).add(new Step(triangle.formatValue(target2.ordinal(), angle2_v1)));

    // 第三个角
    setKnownValue(other.ordinal(), angle3_v1);
    getSteps(index).add(new Step(triangle.formatValue(other.ordinal(), angle3_v1)));

    if (angle1_v2 != null || angle2_v2 != null || angle3_v2 != null) {

      // 更新角a
      if (angle1_v2 != null) {
        setAngleValue(target1.ordinal(), angle1_v2);
        getSteps(index).add(new Step(triangle.formatValue(target1.ordinal(), angle1_v2)));
      } else {
        getSteps(index).add(new Step(triangle.formatValue(target1.ordinal(), angle1_v1)));
      }

      // 更新角b
      if (angle2_v2 != null) {
        setAngleValue(target2.ordinal(), angle2_v2);
        getSteps(index).add(new Step(triangle.formatValue(target2.ordinal(), angle2_v2)));
      } else {
        getSteps(index).add(new Step(triangle.formatValue(target2.ordinal(), angle2_v1)));
      }

      // 更新角c
      if (angle3_v2 != null) {
        setAngleValue(other.ordinal(), angle3_v2);
        getSteps(index).add(new Step(triangle.formatValue(other.ordinal(), angle3_v2)));
      } else {
        getSteps(index).add(new Step(triangle.formatValue(other.ordinal(), angle3_v1)));
      }
    }

    endSolution(index);

    // Both remaining angles are recorded as derived from target1, whose solution holds every
    // computed value.
    beginSolution(target2.ordinal());
    // 由已求的角推出另一个角
    setDerivation(target2.ordinal(), new int[]{target1.ordinal()}, true);
    endSolution(target2.ordinal());

    beginSolution(other.ordinal());
    // 由已求的角推出第三个角
    setDerivation(other.ordinal(), new int[]{target1.ordinal()}, true);

    endSolution(other.ordinal());
  }


  public void solveRightByTrig(TriangleElement2 target, TriangleElement2 known) {
    if(angleKind != FigureKind.Right) {
      return;
    }
    if(!(triangle instanceof RightTriangle)) {
      return;
    }
    RightTriangle t = (RightTriangle) triangle;

    TriangleElement2 marked = t.getHypotenuse();

    Expression m = getElement(known.ordinal());
  Expression v = getElement(marked.ordinal());



    if(m != null && v != null) {
      int index = target.ordinal();
      beginSolution(index);

      // The angle adjacent to the known side uses cos = side / hypotenuse; the opposite angle uses
      // sin. With a known side of 3 and a hypotenuse of 5, k = 0.6.
      TrigFunction.Kind f = target == t.getAdjacentAngle(known) ? TrigFunction.Kind.Cos : TrigFunction.Kind.Sin;

      String symbol = f == TrigFunction.Kind.Cos ? Symbols.COS : Symbols.SIN;

      getSteps(index).add(new Step(t.trigFormula(index, f)));

      // 已知
      setKnowns(index, new int[]{known.ordinal(), marked.ordinal()});

      getSteps(index).add(new Step(t.trigSubstitution(index, f, m, v)));

      // The inputs are cloned so the new division tree shares no nodes with the stored elements.
      Operation k = new Operation(m.clone(), Operation.OperationType.Division);
      k.append(v.clone());

      k.evaluate();

      getSteps(index).add(new Step(t.formatRatio(index, k, symbol)));

      // setAngle(true) marks the result as an angle, as the alpha and beta setters do.
      Expression R = Angle.fromValue(MathUtils.inverseTrig(f, k.getValue()));
      R.setAngle(true);

      getSteps(index).add(new Step(triangle.formatValue(index, R)));

      setKnownValue(index, R);

      endSolution(index);
    }
  }



  public void solveRightByHeight(TriangleElement2 type, TriangleElement2 h, TriangleElement2
    marked, TriangleElement2 known) {
    if(angleKind != FigureKind.Right) {
    return;
  }
    if(!(triangle instanceof RightTriangle)) {
    return;
  }


    ConstructionMethod m = h == TriangleElement2.SideCSegmentToSideA ? ConstructionMethod.RightTriangleByHeightAndBeta : ConstructionMethod.RightTriangleByHeightAndAlpha;
    Expression x1 = getElement(marked.ordinal());
  Expression y1 = getElement(known.ordinal());

    if(x1 != null && y1 != null) {
    // This helper solver works on the smaller right triangle cut off by the height h. Every
    // element is mapped into its naming before use.
    TriangleSolver e = this.createRightTriangleByHeight(h);
    if(e != null) {
      int index = type.ordinal();

      TriangleElement2 vertex = mapRightSide(h, type);
      TriangleElement2 markedSide = mapRightSide(h, marked);
      TriangleElement2 knownSide = mapRightSide(h, known);


      e.setCurrentVertex(vertex);
      // Auto-solve stays off for the first input so the helper does not try to solve from a single
      // value. Turning it back on before the second input triggers the solve.
      e.setAutoSolve(false);
      e.inputValue(markedSide.ordinal(), x1);
      e.setAutoSolve(true);
      e.inputValue(knownSide.ordinal(), y1);

      // Nothing is recorded when the helper could not produce the vertex element.
      if(e.getElement(vertex.ordinal()) != null) {
        beginSolution(index);

        e.buildSteps(vertex.ordinal());
        setFormula(index, e.getFormula(vertex.ordinal()));

        // 已知
        setKnowns(index, new int[]{marked.ordinal(), known.ordinal()});

        // The Pythagorean theorem is used unless the target or either given element is an angle.
        SymbolKind kind = SymbolKind.PythagoreanTheorem;

        if(type == TriangleElement2.Alpha  || type == TriangleElement2.Beta || type == TriangleElement2.Gamma) {
          kind = SymbolKind.TrigonometricFunction;
        } else if(
            marked == TriangleElement2.Alpha  || marked == TriangleElement2.Beta || marked == TriangleElement2.Gamma ||
            known == TriangleElement2.Alpha  || known == TriangleElement2.Beta || known == TriangleElement2.Gamma
        ){
          kind = SymbolKind.TrigonometricFunction;
        }

        if(m != null) {
          AttrSet attrSet = AttrSets.create(m.ordinal(), new ArrayList<>(Arrays.asList(new Integer[]{marked.ordinal(), known.ordinal()})) , new ArrayList<>(Arrays.asList(new Integer[]{index})), kind);
          // The attribute step, naming the construction method, the two givens and the target,
          // goes at the front of the step list.
          getSteps(index).insert(0, new Step(attrSet));
        }

        Expression R = e.getElement(vertex.ordinal());

        // The helper's steps are also inserted at position 0, ahead of the final formatted value
        // added below.
        insertSteps(index, e.getSteps(vertex.ordinal()), 0);

        setKnownValue(index, R);

        // 形成一个步骤
        getSteps(index).add(new Step(triangle.formatValue(index, getElement(index))));

        endSolution(index);
      }
    }
  }
  }
}
