package app.triangle3;

import app.calc.engine.EditorContext;
import app.calc.engine.ExpressionFormatter;
import app.calc.engine.attr.AttrSet;
import app.calc.engine.attr.AttrSetFactory;
import app.calc.engine.symbol.SymbolKind;
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.Fraction;
import app.calc.engine.formula.FigureKind;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Operation.OperationType;
import app.calc.engine.formula.Step;
import app.calc.engine.formula.Variable;
import app.circle.LinearSystem;
import util.Strings;

import java.util.ArrayList;
import java.util.Arrays;

public class TriangleSolver extends TriangleBase {

  public enum TriangleType {
    Undetermined,
    Equilateral,
    Isosceles,
    HalfEquilateral,
    HalfSquare
  };

  Triangle triangle;


  public void proveMedianRight(TriangleElement2 side, TriangleElement2 median) {
    if (this.angleKind == FigureKind.Right && this.triangle instanceof RightTriangle) {
      RightTriangle t = (RightTriangle)this.triangle;
      TriangleElement2 partnerOf = t.partnerOf(side);
      TriangleElement2 otherSide = side == t.leg1() ? t.leg2() : t.leg1();
      TriangleElement2 otherElement = t.partnerOf(otherSide);
      ConstructionMethod construction = null;
      if (median == TriangleElement2.MedianA)
        construction = ConstructionMethod.RightTriangleByMedianA;
      else if (median == TriangleElement2.MedianB)
        construction = ConstructionMethod.RightTriangleByMedianB;
      Expression medianSize = getItem(median.ordinal());
      Expression otherSize = getItem(t.getHypotenuse().ordinal());
      if (medianSize != null && otherSize != null) {
        int t2 = side.ordinal();
        beginCalc(t2);
        EditorContext ctx1 = new EditorContext();
        ctx1.set(0, ElementLabels.symbol(side.ordinal()));
        String[] t2_labelX = new ExpressionFormatter(ctx1).format(null, new Angle(2));
        EditorContext ctx2 = new EditorContext();
        ctx2.set(0, ElementLabels.symbol(otherSide.ordinal()));
        String[] t2_labelY = new ExpressionFormatter(ctx2).format(null, new Angle(2));
        EditorContext ctx4 = new EditorContext();
        ctx4.set(0, ElementLabels.symbol(t.getHypotenuse().ordinal()));
        String[] t2_labelC1 = new ExpressionFormatter(ctx4).format(null, new Angle(2));
        EditorContext ctx5 = new EditorContext();
        ctx5.set(0, ElementLabels.symbol(median.ordinal()));
        String[] t2_labelC2 = new ExpressionFormatter(ctx5).format(null, new Angle(2));
        // system in the squares of both legs: Pythagorean theorem and the median equation
        LinearSystem sys = new LinearSystem(false);
        sys.setLabels(t2_labelX, t2_labelY, null);
        // Refresh stays off while the equations are built with symbolic constants c1 and c2, so
        // the equation text shows symbols rather than numbers.
        sys.setAutoRefresh(false);
        sys.setCoefX1(new Angle(1));
        sys.setCoefY1(new Angle(1));
        sys.setConstant1(new Variable("c1", t2_labelC1));
        // When the median is drawn to side, it satisfies m^2 = (side/2)^2 + other^2, so x gets
        // 1/4. Otherwise the quarter falls on y. With legs 3 and 4 and the median to 3: x + y = 25
        // and x/4 + y = 18.25 give x = 9, y = 16.
        if (partnerOf == median) {
          sys.setCoefX2(new Angle(1, 4));
          sys.setCoefY2(new Angle(1));
        }
        else {
          sys.setCoefX2(new Angle(1));
          sys.setCoefY2(new Angle(1, 4));
        }
        sys.setConstant2(new Variable("c2", t2_labelC2));
        Operation rhs = null;
        if (partnerOf == median) {
          Operation ope1 = new Operation(new Angle(1, 2), OperationType.Multiplication, new Fraction(2));
          ope1.add(new Variable("a", ElementLabels.variableName(side.ordinal())));
          Variable v2 = new Variable("b", ElementLabels.variableName(otherSide.ordinal()), new Fraction(2));
          rhs = new Operation(ope1, OperationType.Addition);
          rhs.add(v2);
        }
        else {
          Operation ope1 = new Operation(new Angle(1, 2), OperationType.Multiplication, new Fraction(2));
          ope1.add(new Variable("b", ElementLabels.variableName(otherSide.ordinal())));
          Variable v2 = new Variable("a", ElementLabels.variableName(side.ordinal()), new Fraction(2));
          rhs = new Operation(v2, OperationType.Addition);
          rhs.add(ope1);
        }
        // stepAB is built while the constants are still symbolic. It is reused as the first step
        // of the other leg's calculation.
        Step stepAB = new Step(sys.getNotation().equation(sys.getEquationText(1), triangle.formatExpression(rhs.build(), t2_labelC2)));
        calculator(t2).add(stepAB);
        prepareCalc(t2, new int[] { median.ordinal(), t.getHypotenuse().ordinal() });
        calculator(t2).setLevel(0);
        Step step2 = new Step(sys.getEquationText(1));
        step2.setText(Strings.translate("Korzystając z ") + Strings.translate("Twierdzenie Pitagorasa") + Strings.translate(" otrzymujemy równanie"));
        // Inserted at 0 so the Pythagorean introduction comes before the steps prepareCalc added
        // for the source values. index then keeps the later inserts in order after it.
        calculator(t2).insert(0, step2);
        Step step40 = new Step(triangle.formatExpression(rhs.build(), t2_labelC2));
        int index = 1;
        // Only medians A and B have a construction. For any other median no attribute step is
        // added and step40 lands at index 1.
        if (construction != null) {
          AttrSet attr = AttrSetFactory.create(construction.ordinal(),
              new ArrayList<>(Arrays.asList(median.ordinal())),
              new ArrayList<>(Arrays.asList(side.ordinal(), otherSide.ordinal())),
              Strings.translate("otrzymujemy równanie"),
              SymbolKind.PythagoreanTheorem);
          calculator(t2).insert(index++, new Step(attr));
        }
        calculator(t2).insert(index, step40);
        Step step3 = new Step(sys.getNotation().equation(sys.getEquationText(1), triangle.formatExpression(rhs.build(), t2_labelC2)));
        step3.setText(Strings.translate("Rozwiązujemy układ równań"));
        calculator(t2).add(step3);
        // The unknowns x and y are the squares of the legs, so both constants are squared too: the
        // hypotenuse here and the median below. Divide with a Fraction is the same form the
        // perimeter formula uses for its powers.
        sys.setConstant1(Operation.divide(otherSize, new Fraction(2)));
        // Refresh is turned back on only now, so setting the last constant is what recomputes the
        // results, with both numeric constants in place.
        sys.setAutoRefresh(true);
        sys.setConstant2(Operation.divide(medianSize, new Fraction(2)));
        if (sys.hasAllResults()) {
          // Results are squares, so each is taken back to the power 1/2. The legs are recorded
          // only when both results exist.
          setKnownValue(side.ordinal(), Operation.divide(sys.getResultX(), new Fraction(1, 2)));
          setKnownValue(otherSide.ordinal(), Operation.divide(sys.getResultY(), new Fraction(1, 2)));
        }
        calculator(t2).addAll(sys.solve(LinearSystem.Method.BySubstitution.getCode()));
        calculator(t2).add(new Step(triangle.describeValue(side.ordinal(), getItem(side.ordinal()))));
        calculator(t2).add(new Step(triangle.describeValue(otherSide.ordinal(), getItem(otherSide.ordinal()))));
        endCalc(t2);
        // The other leg is solved by the same system, so its calculation only repeats the system
        // and then draws on the calculation for side.
        int t3 = otherSide.ordinal();
        beginCalc(t3);
        calculator(t3).add(stepAB);
        prepareCalc(t3, new int[] { median.ordinal(), t.getHypotenuse().ordinal() });
        calculator(t3).setLevel(0);
        appendSourceLimit(t3, side.ordinal(), 0);
        endCalc(t3);
      }
    }
  }

  public void proveIsosceles(TriangleElement2 refSize) {
    if (this.triangleType == TriangleType.Isosceles && this.triangle instanceof IsoscelesTriangle) {
      IsoscelesTriangle t = (IsoscelesTriangle)this.triangle;
      // Whichever leg is asked for, its value is copied from the other leg. Nothing happens when
      // that leg is still unknown.
      TriangleElement2 otherSide = refSize == t.leg1() ? t.leg2() : t.leg1();
      Expression otherSize = getItem(otherSide.ordinal());
      if (otherSize != null) {
        int i = refSize.ordinal();
        this.beginCalc(i);
        Step step1 = new Step(t.describeSides(refSize.ordinal(), otherSide.ordinal()));
        calculator(i).add(step1);
        prepareCalc(i, new int[] { otherSide.ordinal() });
        // Stored as a clone so the two equal legs do not hold the same expression object.
        Expression size = otherSize.clone();
        setKnownValue(i, size);
        calculator(i).add(new Step(this.triangle.describeValue(i, size)));
        endCalc(i);
      }
    }
  }

  @Override
  public boolean isSpecialTriangle() {
    // A plain isosceles triangle is not counted as special here.
    return this.type == ShapeType.EquilateralTriangle || this.type == ShapeType.HalfEquilateralTriangle || this.type == ShapeType.HalfSquareTriangle;
  }

  public void proveRightBySides(TriangleElement2 side) {
    if (this.angleKind == FigureKind.Right && this.triangle instanceof RightTriangle) {
      RightTriangle t = (RightTriangle)this.triangle;
      TriangleElement2 partnerOf = t.partnerOf(side);
      TriangleElement2 otherSide = side == t.leg1() ? t.leg2() : t.leg1();
      TriangleElement2 otherElement = t.partnerOf(otherSide);
      Expression medianSize = getItem(partnerOf.ordinal());
      Expression otherSize = getItem(otherElement.ordinal());
      if (medianSize != null && otherSize != null) {
        int t2 = side.ordinal();
        beginCalc(t2);
        EditorContext ctx1 = new EditorContext();
        ctx1.set(0, ElementLabels.symbol(side.ordinal()));
        String[] t2_labelX = new ExpressionFormatter(ctx1).format(null, new Angle(2));
        EditorContext ctx2 = new EditorContext();
        ctx2.set(0, ElementLabels.symbol(otherSide.ordinal()));
        String[] t2_labelY = new ExpressionFormatter(ctx2).format(null, new Angle(2));
        EditorContext ctx4 = new EditorContext();
        ctx4.set(0, ElementLabels.symbol(partnerOf.ordinal()));
        String[] t2_labelC1 = new ExpressionFormatter(ctx4).format(null, new Angle(2));
        EditorContext ctx5 = new EditorContext();
        ctx5.set(0, ElementLabels.symbol(otherElement.ordinal()));
        String[] t2_labelC2 = new ExpressionFormatter(ctx5).format(null, new Angle(2));
        // system in the squares of both legs, one equation per median
        LinearSystem sys = new LinearSystem(false);
        sys.setLabels(t2_labelX, t2_labelY, null);
        sys.setAutoRefresh(false);
        // One equation per median, each median drawn to one leg: x/4 + y = m1^2 and x + y/4 =
        // m2^2. With legs 3 and 4, the medians give 18.25 and 13, and then x = 9, y = 16.
        sys.setCoefX1(new Angle(1, 4));
        sys.setCoefY1(new Angle(1));
        sys.setConstant1(new Variable("c1", t2_labelC1));
        sys.setCoefX2(new Angle(1));
        sys.setCoefY2(new Angle(1, 4));
        sys.setConstant2(new Variable("c2", t2_labelC2));
        Operation ope1 = new Operation(new Angle(1, 2), OperationType.Multiplication, new Fraction(2));
        ope1.add(new Variable("a", ElementLabels.variableName(side.ordinal())));
        Variable v2 = new Variable("b", ElementLabels.variableName(otherSide.ordinal()), new Fraction(2));
        Operation ope12 = new Operation(ope1, OperationType.Addition);
        ope12.add(v2);
        Operation ope2 = new Operation(new Angle(1, 2), OperationType.Multiplication, new Fraction(2));
        ope2.add(new Variable("b", ElementLabels.variableName(otherSide.ordinal())));
        Variable v3 = new Variable("a", ElementLabels.variableName(side.ordinal()), new Fraction(2));
        Operation ope23 = new Operation(v3, OperationType.Addition);
        ope23.add(ope2);
        Step stepAB = new Step(sys.getNotation().equation(
            this.triangle.formatExpression(ope12.build(), t2_labelC1),
            this.triangle.formatExpression(ope23.build(), t2_labelC2)));
        calculator(t2).add(stepAB);
        prepareCalc(t2, new int[] { partnerOf.ordinal(), otherElement.ordinal() });
        calculator(t2).setLevel(0);
        Step step40 = new Step(triangle.formatExpression(ope12.build(), t2_labelC1));
        int index = 1;
        AttrSet attr1 = AttrSetFactory.create(ConstructionMethod.RightTriangleByMedianA.ordinal(),
            new ArrayList<>(Arrays.asList(partnerOf.ordinal())),
            new ArrayList<>(Arrays.asList(side.ordinal(), otherSide.ordinal())),
            Strings.translate("otrzymujemy równanie"),
            SymbolKind.PythagoreanTheorem);
        // attr1 goes to 0 and index starts at 1, so the order before stepAB is attr1, step40,
        // attr2, step41.
        calculator(t2).insert(0, new Step(attr1));
        calculator(t2).insert(index++, step40);
        Step step41 = new Step(triangle.formatExpression(ope23.build(), t2_labelC2));
        AttrSet attr2 = AttrSetFactory.create(ConstructionMethod.RightTriangleByMedianB.ordinal(),
            new ArrayList<>(Arrays.asList(otherElement.ordinal())),
            new ArrayList<>(Arrays.asList(side.ordinal(), otherSide.ordinal())),
            Strings.translate("otrzymujemy równanie"),
            SymbolKind.PythagoreanTheorem);
        calculator(t2).insert(index++, new Step(attr2));
        calculator(t2).insert(index, step41);
        Step step3 = new Step(sys.getNotation().equation(
            this.triangle.formatExpression(ope12.build(), t2_labelC1),
            this.triangle.formatExpression(ope23.build(), t2_labelC2)));
        step3.setText(Strings.translate("Rozwiązujemy układ równań"));
        calculator(t2).add(step3);
        sys.setConstant1(Operation.divide(medianSize, new Fraction(2)));
        // As in proveMedianRight, the system recomputes only when the second numeric constant is
        // set.
        sys.setAutoRefresh(true);
        sys.setConstant2(Operation.divide(otherSize, new Fraction(2)));
        if (sys.hasAllResults()) {
          setKnownValue(side.ordinal(), Operation.divide(sys.getResultX(), new Fraction(1, 2)));
          setKnownValue(otherSide.ordinal(), Operation.divide(sys.getResultY(), new Fraction(1, 2)));
        }
        calculator(t2).addAll(sys.solve(LinearSystem.Method.BySubstitution.getCode()));
        calculator(t2).add(new Step(triangle.describeValue(side.ordinal(), getItem(side.ordinal()))));
        calculator(t2).add(new Step(triangle.describeValue(otherSide.ordinal(), getItem(otherSide.ordinal()))));
        endCalc(t2);
        int t3 = otherSide.ordinal();
        beginCalc(t3);
        calculator(t3).add(stepAB);
        prepareCalc(t3, new int[] { partnerOf.ordinal(), otherElement.ordinal() });
        calculator(t3).setLevel(0);
        appendSourceLimit(t3, side.ordinal(), 0);
        endCalc(t3);
      }
    }
  }

  public void proveRightByMedianSide(TriangleElement2 median) {
    if (this.angleKind == FigureKind.Right && this.triangle instanceof RightTriangle) {
      RightTriangle t = (RightTriangle)this.triangle;
      // MedianA maps to SideA and MedianB to SideB. Any other median falls through to SideC, which
      // has no construction below.
      TriangleElement2 side1 = (median == TriangleElement2.MedianA ? TriangleElement2.SideA :
          (median == TriangleElement2.MedianB ? TriangleElement2.SideB : TriangleElement2.SideC));
      TriangleElement2 side2 = side1 == t.leg1() ? t.leg2() : t.leg1();
      ConstructionMethod construction = null;
      if (median == TriangleElement2.MedianA)
        construction = ConstructionMethod.RightTriangleByMedianA;
      else if (median == TriangleElement2.MedianB)
        construction = ConstructionMethod.RightTriangleByMedianB;
      Expression size1 = getItem(side1.ordinal());
      Expression size2 = getItem(side2.ordinal());
      if (size1 != null && size2 != null) {
        // The helper triangle has legs side1/2 and side2, and its hypotenuse is the median. With
        // legs 3 and 4 and the median to 3: (1.5^2 + 4^2)^(1/2) = 18.25^(1/2).
        TriangleSolver prover = createMedianTriangle(median);
        if (prover != null) {
          int t2 = median.ordinal();
          TriangleElement2 triangleSide = TriangleElement2.SideC;
          // helper triangle: half of one leg and the other leg, the median is its hypotenuse
          Expression refc = Operation.multiply(size1, new Angle(1, 2));
          prover.setCurrentVertex(triangleSide);
          // Refresh is off for the first value, so only setting SideB makes the helper solve, with
          // both legs present.
          prover.setAutoRefresh(false);
          prover.setValue(TriangleElement2.SideA.ordinal(), refc);
          prover.setAutoRefresh(true);
          prover.setValue(TriangleElement2.SideB.ordinal(), size2);
          // If the helper could not produce its hypotenuse, no calculation is opened and the
          // median stays unknown.
          if (prover.getItem(triangleSide.ordinal()) != null) {
            beginCalc(t2);
            prover.resolveIndices(triangleSide.ordinal());
            appendBlock(t2, prover.getFormula(triangleSide.ordinal()));
            prepareCalc(t2, new int[] { side1.ordinal(), side2.ordinal() });
            if (construction != null) {
              AttrSet attr = AttrSetFactory.createNoSymbol(construction.ordinal(),
                  new ArrayList<>(Arrays.asList(side1.ordinal(), side2.ordinal())),
                  new ArrayList<>(Arrays.asList(t2)),
                  SymbolKind.PythagoreanTheorem);
              // Placed at 0 so the construction note comes before the helper's formula block and
              // the source steps.
              calculator(t2).insert(0, new Step(attr));
            }
            Expression value = prover.getItem(triangleSide.ordinal());
            this.appendBlockLimit(t2, prover.calculator(triangleSide.ordinal()), 0);
            setKnownValue(t2, value);
            calculator(t2).add(new Step(this.triangle.describeValue(t2, getItem(t2))));
            endCalc(t2);
          }
        }
      }
    }
  }

  public void describePerimeter() {
    if (this.angleKind == FigureKind.Right && this.triangle instanceof RightTriangle) {
      RightTriangle t = (RightTriangle)this.triangle;
      TriangleElement2 side1 = t.getHypotenuse();
      Expression size1 = getItem(side1.ordinal());
      if (size1 != null && this.area2 != null) {
        int t2 = TriangleElement2.Perimeter.ordinal();
        beginCalc(t2);
        calculator(t2).add(new Step(t.getPerimeterStep()));
        prepareCalc(t2, new int[] { TriangleElement2.Area.ordinal(), side1.ordinal() });
        this.addRightTriangleSteps(calculator(t2));
        calculator(t2).add(new Step(t.getAreaFormula(size1, this.area2)));
        // c + (c^2 + 4 * area)^(1/2)
        Expression value = Operation.add(size1, Operation.divide(Operation.add(
            Operation.divide(size1, new Fraction(2)),
            Operation.multiply(new Angle(4), this.area2)),
            new Fraction(1, 2))
        );
        setKnownValue(t2, value);
        calculator(t2).add(new Step(this.triangle.describeValue(t2, value)));
        endCalc(t2);
      }
    }
  }

  public void describePerimeterByInradius() {
    if (this.angleKind == FigureKind.Right && this.triangle instanceof RightTriangle) {
      RightTriangle t = (RightTriangle)this.triangle;
      if (this.area2 != null && this.inradius != null) {
        int t2 = TriangleElement2.Perimeter.ordinal();
        beginCalc(t2);
        calculator(t2).add(new Step(t.getInradiusFormula()));
        prepareCalc(t2, new int[] { TriangleElement2.Area.ordinal(), TriangleElement2.Inradius.ordinal() });
        calculator(t2).add(new Step(t.getAreaByInradius(this.inradius, this.area2)));
        // 2 * area / inradius
        Operation frac = new Operation(Operation.multiply(this.area2, new Angle(2)), OperationType.Division);
        frac.add(this.inradius.clone());
        // Normalized before it is both described and stored, so the step shows the same form that
        // is recorded.
        frac.normalize();
        calculator(t2).add(new Step(this.triangle.describeValue(t2, frac)));
        setKnownValue(t2, frac);
        endCalc(t2);
      }
    }
  }


  private Expression heightC;

  private StepList stepList;
  private FigureKind angleKind;
  private Expression inradius;

  protected TriangleType triangleType;
  private ShapeType type;

  private Expression sideB;

  private Expression sideB2;

  private Expression sineAlpha2;

  private Expression sineGamma2;

  private Expression cosineAlpha;

  private Expression medianA;
}
