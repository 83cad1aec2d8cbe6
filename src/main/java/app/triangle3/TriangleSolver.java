package app.triangle3;

import app.calc.engine.EditorContext;
import app.calc.engine.Message;
import app.calc.engine.StepFormatter;
import app.calc.engine.ValidationResult;
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Cosine;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.FigureKind;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Variable;
import util.Strings;
import java.util.ArrayList;
import app.calc.engine.formula.Fraction;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Section;
import app.calc.engine.formula.Step;
import java.util.LinkedHashMap;
import app.circle.SolverBase;
import java.util.Collections;
import app.calc.engine.formula.TrigFunction;
import app.engine.symbol.AttrFactory;
import app.calc.engine.attr.AttrSet;
import app.calc.engine.symbol.SymbolFactory;
import app.calc.engine.symbol.SymbolKind;
import java.util.Arrays;
import app.calc.engine.formula.ExpressionCheck;
import app.calc.engine.ExpressionFormatter;
import app.calc.engine.attr.AttrSetFactory;
import app.calc.engine.formula.Operation.OperationType;
import app.circle.LinearSystem;
import app.calc.engine.formula.Constant;
import app.calc.engine.formula.FigureKindClassifier;
import app.calc.engine.formula.Symbols;
import app.calc.engine.symbol.AttrSets;
import app.calc.engine.Formula;
import app.calc.engine.TextStyle;
import app.calc.engine.formula.AngleType;
import app.calc.engine.formula.Rational;
import app.calc.engine.formula.SineRule;
import app.calc.engine.formula.SolutionNotes;
import app.triangle3.StepList;
import app.calc.engine.formula.Trigonometry;
import app.calc.engine.symbol.Reference;
import app.calc.engine.symbol.References;
import app.calc.engine.symbol.Theorem;
import app.calc.engine.symbol.TheoremLinks;
import java.util.List;
import app.calc.engine.formula.TrigSolver;
import app.calc.symbols.SymbolBuilder;
import app.calc.engine.formula.NumberTerm;
import app.calc.engine.formula.TriangleMath;
import app.calc.engine.symbol.Symbol;
import app.math.Polynomial;
import app.text.Translator;
import app.calc.engine.ExpressionRenderer;
import app.calc.engine.explain.AttrSetBuilder;
import app.calc.engine.formula.Separators;
import app.calc.engine.symbols.FunctionBuilder;
import java.util.Iterator;
import app.calc.engine.formula.Radical;

public class TriangleSolver extends TriangleBase {

    public enum TriangleType {
        Undetermined,
        Equilateral,
        Isosceles,
        HalfEquilateral,
        HalfSquare
    }

    private Expression heightA;
    private Expression heightB;
    private Expression heightC;
    private Expression inradius;
    private Expression circumradius;
    private Expression circumradius2;
    private FigureKind angleKind;
    protected TriangleType triangleType;
    private ShapeType helper;
    private ConstructionMethod constructionMethod;
    private ConstructionMethod altMode;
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
    private Expression area2;
    private Expression medianA;
    private Expression medianB;
    private Expression medianC;
    private Expression segmentA;
    private Expression segmentB;

    Triangle triangle;
    Triangle baseSolver;
    private TriangleSolver altSolver;
    private TriangleElement2 currentVertex;
    private StepList calculator;
    private Variable explanation;
    private Expression angleSum;
    private String label;
    private Expression sideA;
    private Expression sideB;
    private Expression sideC;
    private Expression sideA2;
    private Expression sideB2;
    private Expression sideC2;
    private Expression alpha;
    private Expression beta;
    private Expression gamma;
    private Expression alpha2;

    private Expression beta2;
    private Expression gamma2;
    private ShapeType type;
    private Expression expression;
    private Expression perimeter2;

    private Expression cachedValue;
    private Expression savedValue;
    private Expression pendingValue;
    private Expression lastValue;
    private Expression tempValue;
    private Expression workValue;
    private Expression heldValue;
    private Expression spareValue;
    private Expression extraValue;
    private Expression baseValue;
    private Expression segmentC;
	private Expression auxiliaryValue;
	private TriangleElement2 baseElement;
  private Expression exradius;
    private Expression reserveValue;
    private SolutionNotes notes = new SolutionNotes();
    private Expression extra;
    private TriangleElement2 A_ele;
    private Expression Ca;
    private TriangleElement2 selectedElement;
    private Formula vertexFormula;
    private Expression extraMeasure;
    private Expression extraResult;
    private Expression tangentAlpha;
    private Expression tangentBeta;
    private Expression tangentGamma;
    private Expression bisectorA;
    private Expression bisectorB;
    private Expression bisectorC;
    private Expression halfPerimeter;

    /**
     * Picks the editor context for the shape type; an unlisted type leaves it null, and
     * setupSolver then builds no triangle.
     */
    public TriangleSolver(ShapeType type) {
        EditorContext editorContext;
        this.type = type;
        switch (type) {
            case Triangle:
                editorContext = Triangle.createContext(true);
                break;
            case RightTriangle:
                editorContext = RightTriangle.createContext(TriangleElement2.Gamma, true);
                break;
            case PythagoreanTheorem:
                editorContext = RightTriangle.createPythagoreanContext();
                break;
            case EquilateralTriangle:
                editorContext = EquilateralTriangle.createContext(true);
                break;
            case IsoscelesTriangle:
                editorContext = IsoscelesTriangle.createContext(TriangleElement2.Alpha, true);
                break;
            case HalfEquilateralTriangle:
                editorContext = HalfEquilateralTriangle.createContext(TriangleElement2.Gamma, true);
                break;
            case HalfSquareTriangle:
                editorContext = HalfSquareTriangle.createContext(TriangleElement2.Gamma, true);
                break;
            case SineTheorem:
                editorContext = Triangle.createSineTheoremContext(true);
                break;
            case CosineTheorem:
                editorContext = Triangle.createCosineTheoremContext(true);
                break;
            default:
                editorContext = null;
                break;
        }
        setupSolver(editorContext);
        titles = getTheoremFormulas(type);
        // the figure shows the rows of the elements its titles name; the other names stay for the steps
        for (TriangleElement2 element : TriangleElement2.values()) {
            if (!titles.containsKey(element.ordinal())) setHidden(element.ordinal(), true);
        }
    }

    /**
     * Builds the right triangle cut off by a height: the height becomes leg SideA, the unknown
     * segment "x" becomes leg SideB, the given side becomes hypotenuse SideC and the angle at the
     * shared vertex becomes Alpha, with the right angle at Gamma.
     */
    private RightTriangle buildAltitudeTriangle(TriangleElement2 side, TriangleElement2 height) {
        TriangleElement2 vertex = null;
        String[] angleSteps;

        // the vertex shared by the side and the foot of the height
        if ((side == TriangleElement2.SideA && height == TriangleElement2.HeightB)
                || (side == TriangleElement2.SideB && height == TriangleElement2.HeightA)) {
            vertex = TriangleElement2.Gamma;
        } else if ((side == TriangleElement2.SideA && height == TriangleElement2.HeightC)
                || (side == TriangleElement2.SideC && height == TriangleElement2.HeightA)) {
            vertex = TriangleElement2.Beta;
        } else if ((side == TriangleElement2.SideC && height == TriangleElement2.HeightB)
                || (side == TriangleElement2.SideB && height == TriangleElement2.HeightC)) {
            vertex = TriangleElement2.Alpha;
        }

        Triangle triangle = this.triangle;
        // Legs and base angles come in mirrored pairs, so the other leg and other base angle are
        // folded onto their partners and only one of each pair is used.
        if (triangle instanceof IsoscelesTriangle) {
            IsoscelesTriangle iso = (IsoscelesTriangle) triangle;
            if (side == iso.getOtherLeg()) {
                side = iso.getLeg();
            }
            if (vertex == null) {
                if (height == iso.getLegHeight()) {
                    if (side == iso.getLeg()) {
                        vertex = iso.getHalfApexAngle();
                    } else {
                        vertex = iso.getBaseAngle();
                    }
                }
            } else if (vertex == iso.getOtherBaseAngle()) {
                vertex = iso.getBaseAngle();
            }
        }

        // an obtuse vertex is replaced by its supplementary angle
        if (angleKind == FigureKind.Obtuse && vertex == findLargestAngle()) {
            EditorContext editorContext = new EditorContext();
            editorContext.put(0, this.triangle.getExpression(vertex.ordinal()));
            StepFormatter stepFormatter = new StepFormatter(editorContext);
            angleSteps = stepFormatter.subtractFrom(new Angle(180L));
        } else {
            // Otherwise the angle's own steps are reused unchanged, so Alpha in the sub-triangle
            // stays linked to the vertex through setDerived.
            angleSteps = model.getSteps(vertex.ordinal());
        }

        EditorContext editorContext2 = new EditorContext();
        editorContext2.set(TriangleElement2.SideA.ordinal(), model.get(height.ordinal()));
        editorContext2.setSteps(TriangleElement2.SideB.ordinal(), new String[] { "x" });
        editorContext2.set(TriangleElement2.SideC.ordinal(), model.get(side.ordinal()));
        editorContext2.setDerived(TriangleElement2.Alpha.ordinal(), angleSteps, vertex.ordinal());
        return new RightTriangle(TriangleElement2.Gamma, editorContext2);
    }

    /**
     * Builds a right triangle with the height as leg SideB and the given side as hypotenuse SideC;
     * SideA is the segment on the base line, given by the label ("x" when the label is null or
     * empty).
     */
    private RightTriangle buildHeightTriangle(TriangleElement2 height, TriangleElement2 side, int variant) {
        TriangleElement2 sideEnum;
        String[] sideSteps;
        if (height == TriangleElement2.HeightA) {
            sideEnum = TriangleElement2.SideA;
        } else if (height == TriangleElement2.HeightB) {
            sideEnum = TriangleElement2.SideB;
        } else {
            sideEnum = TriangleElement2.SideC;
        }
        String heightValue = (label == null || label.isEmpty()) ? "x" : label;
        // Variant 1 combines the label with the matching side as a difference and variant 2 as a
        // sum; any other value uses the label alone.
        if (variant == 1) {
            EditorContext segmentInput = new EditorContext();
            segmentInput.setSteps(0, new String[] { heightValue });
            segmentInput.put(1, this.triangle.getExpression(sideEnum.ordinal()));
            StepFormatter segmentFormatter = new StepFormatter(segmentInput);
            sideSteps = segmentFormatter.difference();
        } else if (variant == 2) {
            EditorContext segmentInput = new EditorContext();
            segmentInput.put(0, this.triangle.getExpression(sideEnum.ordinal()));
            segmentInput.setSteps(1, new String[] { heightValue });
            StepFormatter segmentFormatter = new StepFormatter(segmentInput);
            sideSteps = segmentFormatter.sum();
        } else {
            sideSteps = new String[] { heightValue };
        }
        EditorContext rightTriangleContext = new EditorContext();
        // Only a positive variant links SideA back to the side it was built from; otherwise SideA
        // is a bare unknown marked as not known.
        if (variant > 0) {
            rightTriangleContext.setDerived(TriangleElement2.SideA.ordinal(), sideSteps, sideEnum.ordinal());
        } else {
            int sideIndex = TriangleElement2.SideA.ordinal();
            rightTriangleContext.setSteps(sideIndex, sideSteps);
            rightTriangleContext.get(sideIndex).setKnown(false);
        }
        rightTriangleContext.set(TriangleElement2.SideB.ordinal(), model.get(height.ordinal()));
        rightTriangleContext.set(TriangleElement2.SideC.ordinal(), model.get(side.ordinal()));
        return new RightTriangle(TriangleElement2.Gamma, rightTriangleContext);
    }

    /**
     * Returns the first dependency index when the angle entry is derived from another element,
     * else the index itself; a null entry, null list or empty list all give angleIndex.
     */
    private int resolveAngleValue(int angleIndex) {
        return (model.get(angleIndex) == null
                || model.get(angleIndex).getDependencies() == null
                || model.get(angleIndex).getDependencies().size() <= 0) ? angleIndex
                        : model.get(angleIndex).getDependencies().get(0);
    }

    private boolean hasAngleValue(TriangleElement2 element) {
        boolean found = false;
        switch (element) {
            case Alpha:
                if (alpha2 != null) {
                    found = true;
                }
                return found;
            case Beta:
                if (beta2 != null) {
                    found = true;
                }
                return found;
            case Gamma:
                if (gamma2 != null) {
                    found = true;
                }
                return found;
            default:
                return false;
        }
    }

    private boolean hasAnyAngleValue() {
        return hasAngleValue(TriangleElement2.Alpha)
                || hasAngleValue(TriangleElement2.Beta)
                || hasAngleValue(TriangleElement2.Gamma);
    }

    /**
     * Special shapes preset their fixed angles here; plain, sine-theorem and cosine-theorem
     * triangles leave angleKind null, so every helper below that requires FigureKind.Right returns
     * null for them.
     */
    private void setupSolver(EditorContext editorContext) {
        model = editorContext;
        explanation = new Variable("2s", new String[] { Strings.translate("Dwa rozwiązania") });
        switch (type) {
            case Triangle:
                triangle = new Triangle(model);
                break;
            case RightTriangle:
                triangle = new RightTriangle(TriangleElement2.Gamma, model);
                gamma = new Angle(90L);
                angleKind = FigureKind.Right;
                break;
            case PythagoreanTheorem:
                triangle = new RightTriangle(TriangleElement2.Gamma, model);
                gamma = new Angle(90L);
                angleKind = FigureKind.Right;
                break;
            case EquilateralTriangle:
                triangle = new EquilateralTriangle(model);
                // One Angle instance is shared by all three angle fields.
                Angle angle60 = new Angle(60L);
                alpha = angle60;
                beta = angle60;
                gamma = angle60;
                triangleType = TriangleType.Equilateral;
                break;
            case IsoscelesTriangle:
                triangle = new IsoscelesTriangle(TriangleElement2.Alpha, model);
                triangleType = TriangleType.Isosceles;
                break;
            case HalfEquilateralTriangle:
                triangle = new HalfEquilateralTriangle(TriangleElement2.Gamma, model);
                gamma = new Angle(90L);
                alpha = new Angle(30L);
                beta = new Angle(60L);
                angleKind = FigureKind.Right;
                triangleType = TriangleType.HalfEquilateral;
                break;
            case HalfSquareTriangle:
                triangle = new HalfSquareTriangle(TriangleElement2.Gamma, model);
                gamma = new Angle(90L);
                alpha = new Angle(45L);
                beta = new Angle(45L);
                angleKind = FigureKind.Right;
                triangleType = TriangleType.HalfSquare;
                break;
            case SineTheorem:
                triangle = new Triangle(model);
                break;
            case CosineTheorem:
                triangle = new Triangle(model);
                break;
        }
        // baseSolver keeps the triangle built here, so it still refers to it if triangle is
        // replaced later.
        baseSolver = triangle;
    }

    /**
     * Splits an isosceles triangle along its height into a right triangle: half base as SideA,
     * height as SideB, leg as hypotenuse SideC, half apex angle as Alpha and base angle as Beta.
     */
    private void splitIsosceles() {
        if (triangleType != TriangleType.Isosceles) {
            // altSolver is cleared whenever no split applies, so a split from an earlier state is
            // not reused.
            altSolver = null;
            return;
        }
        Triangle triangle = this.triangle;
        if (!(triangle instanceof IsoscelesTriangle)) {
            altSolver = null;
            return;
        }
        IsoscelesTriangle isoscelesTriangle = (IsoscelesTriangle) triangle;

        EditorContext editorContext = RightTriangle.createContext(TriangleElement2.Gamma, true);
        editorContext.setDerived(TriangleElement2.SideA.ordinal(), isoscelesTriangle.getHalfBaseSteps(), isoscelesTriangle.getHalfBase().ordinal());
        // With the right angle at Gamma, the height onto SideB is SideA and the height onto SideA
        // is SideB, so each height mirrors the matching leg.
        editorContext.setDerived(TriangleElement2.HeightB.ordinal(), isoscelesTriangle.getHalfBaseSteps(), isoscelesTriangle.getHalfBase().ordinal());
        editorContext.set(TriangleElement2.SideB.ordinal(), isoscelesTriangle.getExpression(isoscelesTriangle.getHeight().ordinal()));
        editorContext.set(TriangleElement2.HeightA.ordinal(), isoscelesTriangle.getExpression(isoscelesTriangle.getHeight().ordinal()));
        editorContext.set(TriangleElement2.SideC.ordinal(), isoscelesTriangle.getExpression(isoscelesTriangle.getLeg().ordinal()));
        editorContext.setDerived(TriangleElement2.Alpha.ordinal(), isoscelesTriangle.getHalfApexAngleSteps(), isoscelesTriangle.getHalfApexAngle().ordinal());
        editorContext.set(TriangleElement2.Beta.ordinal(), isoscelesTriangle.getExpression(isoscelesTriangle.getBaseAngle().ordinal()));
        altSolver = new TriangleSolver(ShapeType.RightTriangle, editorContext);
        altSolver.setShapeType(ShapeType.Triangle);
    }

    /**
     * Gives the element of the right half-triangle from splitIsosceles that matches an isosceles
     * element; both legs map to SideC and both base angles to Beta. Returns null when the triangle
     * is not isosceles or nothing matches.
     */
    private TriangleElement2 mapIsoscelesSide(TriangleElement2 side) {
        TriangleElement2 mapped;
        if (triangleType != TriangleType.Isosceles) {
            return null;
        }
        Triangle triangle = this.triangle;
        if (!(triangle instanceof IsoscelesTriangle)) {
            return null;
        }
        IsoscelesTriangle isoscelesTriangle = (IsoscelesTriangle) triangle;
        if (isoscelesTriangle.getHalfBase() == side) {
            mapped = TriangleElement2.SideA;
        } else if (isoscelesTriangle.getHeight() == side) {
            mapped = TriangleElement2.SideB;
        } else if (isoscelesTriangle.getLeg() == side || isoscelesTriangle.getOtherLeg() == side) {
            mapped = TriangleElement2.SideC;
        } else if (isoscelesTriangle.getHalfApexAngle() == side) {
            mapped = TriangleElement2.Alpha;
        } else if (isoscelesTriangle.getBaseAngle() == side || isoscelesTriangle.getOtherBaseAngle() == side) {
            mapped = TriangleElement2.Beta;
        } else {
            mapped = null;
        }
        return mapped;
    }

    /**
     * The incenter lies on each angle bisector, so the inradius, a tangent segment and half the
     * vertex angle form a right triangle; the tangent segment is built from the inradius and the
     * given leg.
     */
    private TriangleSolver createInradiusTriangle(TriangleElement2 element) {
        if (angleKind != FigureKind.Right || !(triangle instanceof RightTriangle)) {
            return null;
        }
        RightTriangle rightTriangle = (RightTriangle) triangle;

        EditorContext inradiusEditor = new EditorContext();
        inradiusEditor.put(0, model.get(TriangleElement2.Inradius.ordinal()));
        inradiusEditor.put(1, model.get(element.ordinal()));
        StepFormatter inradiusFormatter = new StepFormatter(inradiusEditor);
        String[] inradiusSteps = inradiusFormatter.difference();

        EditorContext angleEditor = new EditorContext();
        // Any element other than the first leg takes the second angle.
        int angleIndex = (element == rightTriangle.getFirstLeg()
                ? rightTriangle.getFirstAngle()
                : rightTriangle.getSecondAngle()).ordinal();
        angleEditor.put(0, model.get(angleIndex));
        StepFormatter angleFormatter = new StepFormatter(angleEditor);
        String[] angleSteps = angleFormatter.half();

        EditorContext rightAngleEditor = RightTriangle.createContext(TriangleElement2.Gamma, true);
        rightAngleEditor.set(TriangleElement2.SideA.ordinal(), model.get(TriangleElement2.Inradius.ordinal()));
        rightAngleEditor.setDerived(TriangleElement2.SideB.ordinal(), inradiusSteps,
                TriangleElement2.Inradius.ordinal(), element.ordinal());
        rightAngleEditor.setDerived(TriangleElement2.Alpha.ordinal(), angleSteps, angleIndex);

        TriangleSolver solver = new TriangleSolver(ShapeType.RightTriangle, rightAngleEditor);
        solver.setShapeType(ShapeType.Triangle);
        return solver;
    }

    /**
     * Maps an element of the right triangle onto the sub-triangle from
     * createRightTriangleByHeight: base to SideA, height to SideB, adjacent side to SideC,
     * adjacent angle to Alpha; anything else gives null.
     */
    private TriangleElement2 mapRightSide(TriangleElement2 base, TriangleElement2 side) {
        if (angleKind != FigureKind.Right || !(triangle instanceof RightTriangle)) {
            return null;
        }
        RightTriangle rightTriangle = (RightTriangle) triangle;
        if (side == rightTriangle.getAdjacentSide(base)) {
            return TriangleElement2.SideC;
        } else if (side == rightTriangle.getHeightElement()) {
            return TriangleElement2.SideB;
        } else if (side == base) {
            return TriangleElement2.SideA;
        } else {
            return side == rightTriangle.getAdjacentAngle(base)
                    ? TriangleElement2.Alpha
                    : null;
        }
    }

    private TriangleSolver createRightTriangleByHeight(TriangleElement2 element) {
        if (angleKind != FigureKind.Right || !(triangle instanceof RightTriangle)) {
            return null;
        }
        RightTriangle rightTriangle = (RightTriangle) triangle;
        TriangleElement2 altSide = rightTriangle.getAdjacentSide(element);
        TriangleElement2 baseSide = rightTriangle.getHeightElement();
        TriangleElement2 altAngle = rightTriangle.getAdjacentAngle(element);

        EditorContext editorContext = RightTriangle.createContext(TriangleElement2.Gamma, true);
        editorContext.set(TriangleElement2.SideA.ordinal(), model.get(element.ordinal()));
        editorContext.set(TriangleElement2.SideB.ordinal(), model.get(baseSide.ordinal()));
        editorContext.set(TriangleElement2.SideC.ordinal(), model.get(altSide.ordinal()));
        editorContext.set(TriangleElement2.Alpha.ordinal(), model.get(altAngle.ordinal()));

        TriangleSolver solver = new TriangleSolver(ShapeType.RightTriangle, editorContext);
        solver.setShapeType(ShapeType.Triangle);
        // Only SideCSegmentToSideA is built from Beta; every other element uses Alpha.
        if (element == TriangleElement2.SideCSegmentToSideA) {
            solver.setConstructionMethod(ConstructionMethod.RightTriangleByHeightAndBeta);
        } else {
            solver.setConstructionMethod(ConstructionMethod.RightTriangleByHeightAndAlpha);
        }
        return solver;
    }

    // maps element ordinals to groups: 0-2 -> SideC, 5-7 -> SideA, 8-10 -> Alpha
    private int mapSideToAngle(TriangleElement2 element) {
        int elementIndex = element.ordinal();
        int mapped;
        switch (elementIndex) {
            case 0:
            case 1:
            case 2:
                mapped = TriangleElement2.SideC.ordinal();
                break;
            case 5:
            case 6:
            case 7:
                mapped = TriangleElement2.SideA.ordinal();
                break;
            case 8:
            case 9:
            case 10:
                mapped = TriangleElement2.Alpha.ordinal();
                break;
            // Any other ordinal (3, 4 or above 10) gives -1, which callers must check before using
            // it as an index.
            default:
                mapped = -1;
                break;
        }
        return mapped;
    }

    private TriangleSolver createIsoscelesByParts() {
        if (triangleType != TriangleType.Isosceles || !(triangle instanceof IsoscelesTriangle)) {
            return null;
        }
        IsoscelesTriangle isoscelesTriangle = (IsoscelesTriangle) triangle;

        EditorContext editorContext = RightTriangle.createContext(TriangleElement2.Gamma, true);
        editorContext.setDerivedSteps(TriangleElement2.SideA.ordinal(), isoscelesTriangle.getHalfBaseSteps(), false, isoscelesTriangle.getHalfBase().ordinal());
        editorContext.setDerivedSteps(TriangleElement2.SideB.ordinal(), isoscelesTriangle.getSteps(isoscelesTriangle.getFirstPart()), false, isoscelesTriangle.getFirstPart().ordinal());
        editorContext.setDerivedSteps(TriangleElement2.SideC.ordinal(), isoscelesTriangle.getPartSteps(isoscelesTriangle.getSecondPart()), false, isoscelesTriangle.getSecondPart().ordinal());

        TriangleSolver solver = new TriangleSolver(ShapeType.RightTriangle, editorContext);
        solver.setShapeType(ShapeType.Triangle);
        return solver;
    }

    /**
     * A median to a leg forms a right triangle with half that leg and the other leg, the median
     * being the hypotenuse; legs 6 and 8 give a median to the 6-leg of sqrt(3² + 8²) = sqrt(73).
     */
    private TriangleSolver createMedianTriangle(TriangleElement2 median) {
        if (angleKind != FigureKind.Right || !(triangle instanceof RightTriangle)) {
            return null;
        }
        RightTriangle rightTriangle = (RightTriangle) triangle;

        TriangleElement2 side;
        if (median == TriangleElement2.MedianA) {
            side = TriangleElement2.SideA;
        } else if (median == TriangleElement2.MedianB) {
            side = TriangleElement2.SideB;
        } else {
            side = TriangleElement2.SideC;
        }

        TriangleElement2 otherSide = (side == rightTriangle.getFirstLeg()
                ? rightTriangle.getSecondLeg()
                : rightTriangle.getFirstLeg());

        EditorContext editorContext = RightTriangle.createContext(TriangleElement2.Gamma, true);
        editorContext.setDerivedSteps(TriangleElement2.SideA.ordinal(), rightTriangle.getHalfSideSteps(side), false, side.ordinal());
        editorContext.set(TriangleElement2.SideB.ordinal(), model.get(otherSide.ordinal()));
        editorContext.set(TriangleElement2.SideC.ordinal(), model.get(median.ordinal()));

        TriangleSolver solver = new TriangleSolver(ShapeType.RightTriangle, editorContext);
        solver.setShapeType(ShapeType.Triangle);
        return solver;
    }

    /**
     * The candidate value is stored only long enough for determineType to classify the triangle,
     * then cleared, so it never stays in the context; triangleType keeps the classification made
     * with it.
     */
    private void checkAngleValidity(int elementIndex, Expression expression, Cosine cosine, ValidationResult result) {
        setKnownValue(elementIndex, expression);
        determineType();
        setKnownValue(elementIndex, null);
        boolean triangleFits = (triangleType == TriangleType.Isosceles
                && (triangle instanceof IsoscelesTriangle));

        // An error is added only when the base angle equals 90, or when the base angle is absent
        // and the other base angle equals 90; any other case returns without a message.
        if (triangleFits) {
            IsoscelesTriangle isoscelesTriangle = (IsoscelesTriangle) triangle;
            // a base angle of an isosceles triangle cannot be right
            if (getItem(isoscelesTriangle.getBaseAngle().ordinal()) != null) {
                if (!MathUtils.areEqual(getItem(isoscelesTriangle.getBaseAngle().ordinal()).getValue(), 90.0d)) {
                    return;
                }
            } else if (getItem(isoscelesTriangle.getOtherBaseAngle().ordinal()) == null
                    || !MathUtils.areEqual(getItem(isoscelesTriangle.getOtherBaseAngle().ordinal()).getValue(), 90.0d)) {
                return;
            }
            result.add(new Message(Message.Severity.Error, Strings.translate("Niepoprawna wartość")));
        }
    }

    /**
     * The step list is created once as read-only and cleared on later calls, so only the pair for
     * the latest angle is shown.
     */
    private void updateSineTable(TriangleElement2 alpha) {
        if (calculator == null) {
            calculator = new StepList();
            calculator.setEditable(false);
        } else {
            calculator.clear();
        }

        TriangleElement2 sineElement;
        if (alpha == TriangleElement2.Alpha) {
            sineElement = TriangleElement2.SineAlpha;
        } else if (alpha == TriangleElement2.Beta) {
            sineElement = TriangleElement2.SineBeta;
        } else {
            sineElement = TriangleElement2.SineGamma;
        }

        EditorContext calcContext = calculator.getContext();
        // Entries are indexed by AngleUnit ordinals: the angle in degrees and its sine.
        calcContext.set(AngleUnit.AngleInDegrees.ordinal(), model.get(alpha.ordinal()));
        calcContext.set(AngleUnit.Sine.ordinal(), model.get(sineElement.ordinal()));
    }


    /**
     * Tries to derive {@code element} from the elements whose ordinals are in {@code relations};
     * returns true when a rule applied.
     */
    private boolean tryDeduce(TriangleElement2 element, ArrayList<Integer> relations) {
        // An element that is already in relations is known, so there is nothing to derive, and
        // false keeps it from counting as progress. Each branch below returns as soon as its
        // condition matches. At most one rule therefore fires per call, and when several would
        // match, the order of the branches decides which one wins. Reordering branches changes
        // which steps are produced, even though every rule is still reachable for some input.
        if (relations.contains(element.ordinal()))
            return false;
        // In sine- or cosine-theorem mode, that theorem is tried first. When it does not apply,
        // the code falls through to the shape-specific and generic rules rather than returning.
        // The mode only changes which rule gets priority.
        if (type == ShapeType.SineTheorem) {
            if (trySineTheorem(element, relations))
                return true;
        } else if (type == ShapeType.CosineTheorem) {
            if (tryCosineTheorem(element, relations))
                return true;
        }

        // The switch is on the ordinal, so each case is tied to the declaration order of
        // TriangleElement2. Inserting or reordering constants there moves elements into other
        // cases without any compile error. The fallback rules at the end of cases 0, 1 and 2
        // target SideA, SideB and SideC. Ordinals that have no case, such as 11 and 14 to 19, go
        // straight to the final return false.
        switch (element.ordinal()) {
            case 0:
                if (triangleType == TriangleType.Equilateral) {
                    if (relations.contains(TriangleElement2.Perimeter.ordinal())) {
                        solveEquilateralSide();
                        return true;
                    } else if (relations.contains(TriangleElement2.Inradius.ordinal())) {
                        computeEquilateralSide(TriangleElement2.Inradius);
                        return true;
                    } else if (relations.contains(TriangleElement2.Circumradius.ordinal())) {
                        computeEquilateralSide(TriangleElement2.Circumradius);
                        return true;
                    } else if (relations.contains(TriangleElement2.HeightA.ordinal())) {
                        computeEquilateralSide();
                        return true;
                    } else if (relations.contains(TriangleElement2.Area.ordinal())) {
                        computeEquilateralSideByArea();
                        return true;
                    }
                } else if (triangleType == TriangleType.HalfEquilateral) {
                    if (relations.contains(TriangleElement2.SideC.ordinal())) {
                        computeHalfEquilateral(element, TriangleElement2.SideC);
                        return true;
                    } else if (relations.contains(TriangleElement2.SideB.ordinal())) {
                        computeHalfEquilateral(element, TriangleElement2.SideB);
                        return true;
                    } else if (triangle instanceof HalfEquilateralTriangle) {
                        // The assignment compiles only because HalfEquilateralTriangle is a
                        // RightTriangle, so firstLeg and hypotenuseHeight come from that type.
                        RightTriangle halfTriangle = (HalfEquilateralTriangle) triangle;
                        if (element == halfTriangle.firstLeg()
                                && relations.contains(halfTriangle.hypotenuseHeight().ordinal())) {
                            computeHalfEquilateral();
                            return true;
                        } else if (element == halfTriangle.firstLeg()
                                && relations.contains(TriangleElement2.Perimeter.ordinal())) {
                            solveHalfEquilateral2();
                            return true;
                        } else if (element == halfTriangle.firstLeg()
                                && relations.contains(TriangleElement2.Area.ordinal())) {
                            computeHalfEquilateralLegByArea();
                            return true;
                        } else if (element == halfTriangle.firstLeg()
                                && relations.contains(TriangleElement2.Inradius.ordinal())) {
                            solveHalfEquilateral();
                            return true;
                        }
                    }
                } else if (triangleType == TriangleType.HalfSquare && triangle instanceof HalfSquareTriangle) {
                    if (relations.contains(TriangleElement2.SideC.ordinal())) {
                        computeHalfSquare(element, TriangleElement2.SideC);
                        return true;
                    } else if (relations.contains(TriangleElement2.SideB.ordinal())) {
                        computeHalfSquare(element, TriangleElement2.SideB);
                        return true;
                    } else if (triangle instanceof HalfSquareTriangle) {
                        RightTriangle halfTriangle = (HalfSquareTriangle) triangle;
                        if (element == halfTriangle.firstLeg()
                                && relations.contains(halfTriangle.hypotenuseHeight().ordinal())) {
                            computeHalfSquare();
                            return true;
                        } else if (element == halfTriangle.firstLeg()
                                && relations.contains(TriangleElement2.Perimeter.ordinal())) {
                            solveHalfSquare2();
                            return true;
                        } else if (element == halfTriangle.firstLeg()
                                && relations.contains(TriangleElement2.Area.ordinal())) {
                            applyHalfSquare();
                            return true;
                        } else if (element == halfTriangle.firstLeg()
                                && relations.contains(TriangleElement2.Inradius.ordinal())) {
                            solveHalfSquare();
                            return true;
                        }
                    }
                } else if (triangleType == TriangleType.Isosceles) {
                    // Isosceles: perimeter together with either other side is enough for this
                    // side. This rule outranks every rule below that uses the triangle's base and
                    // leg roles.
                    if (relations.contains(TriangleElement2.Perimeter.ordinal())
                            && (relations.contains(TriangleElement2.SideB.ordinal())
                            || relations.contains(TriangleElement2.SideC.ordinal()))) {
                        computeIsoscelesSide(element);
                        return true;
                    } else if (triangle instanceof IsoscelesTriangle) {
                        IsoscelesTriangle ie = (IsoscelesTriangle) triangle;
                        // Both apexAngle and Area must be in givenElements, not merely in
                        // relations. A value that was only derived earlier does not trigger this
                        // rule. The leg only has to be in relations, so it may itself have been
                        // derived.
                        if (element == ie.base() && relations.contains(ie.leg().ordinal())
                                && activeIds.contains(ie.apexAngle().ordinal())
                                && activeIds.contains(TriangleElement2.Area.ordinal())) {
                            solveIsoscelesByHalf(element, ie.leg(), ie.apexAngle());
                            return true;
                        } else if (element == ie.base() && relations.contains(ie.leg().ordinal())
                                && activeIds.contains(ie.baseAngle().ordinal())
                                && activeIds.contains(TriangleElement2.Area.ordinal())) {
                            solveIsoscelesByHalf(element, ie.leg(), ie.baseAngle());
                            return true;
                        } else if (relations.contains(ie.baseHeight().ordinal())
                                && (relations.contains(ie.base().ordinal())
                                || relations.contains(ie.leg().ordinal()))) {
                            // A base height with either the base or the leg is enough. Because
                            // this rule is checked before the angle-based rule, the height route
                            // is taken even when an angle is also known.
                            computeIsoscelesSideByHalfTriangle(element);
                            return true;
                        } else if ((relations.contains(ie.apexAngle().ordinal())
                                || relations.contains(ie.baseAngle().ordinal())
                                || relations.contains(ie.otherBaseAngle().ordinal()))
                                && (relations.contains(ie.baseHeight().ordinal())
                                || relations.contains(ie.base().ordinal())
                                || relations.contains(ie.leg().ordinal())
                                || relations.contains(ie.otherLeg().ordinal()))
                                && !activeIds.contains(ie.legHeight().ordinal())) {
                            // This rule needs one known angle and one known length. It is skipped
                            // when the leg height was given, so that the leg-height rules below
                            // are reached for that input. The length is picked in the order
                            // baseHeight, base, leg, otherLeg, and the angle in the order
                            // apexAngle, baseAngle, otherBaseAngle. For example, with baseHeight,
                            // leg and baseAngle all in relations, the call receives baseHeight and
                            // baseAngle.
                            solveIsoscelesByHalf(element,
                                    relations.contains(ie.baseHeight().ordinal())
                                            ? ie.baseHeight()
                                            : relations.contains(ie.base().ordinal())
                                            ? ie.base()
                                            : relations.contains(ie.leg().ordinal())
                                            ? ie.leg()
                                            : ie.otherLeg(),
                                    relations.contains(ie.apexAngle().ordinal())
                                            ? ie.apexAngle()
                                            : relations.contains(ie.baseAngle().ordinal())
                                            ? ie.baseAngle()
                                            : ie.otherBaseAngle());
                            return true;
                        } else if (element == ie.base() && relations.contains(ie.legHeight().ordinal())
                                && (relations.contains(ie.baseAngle().ordinal())
                                || relations.contains(ie.otherBaseAngle().ordinal()))) {
                            // Base from the leg height and one base angle. Only the height is
                            // passed on; the angle is not an argument.
                            applyHeightConstraint(element, ie.legHeight());
                            return true;
                        } else if (element == ie.leg() && relations.contains(ie.apexAngle().ordinal())
                                && (relations.contains(ie.legHeight().ordinal())
                                || relations.contains(ie.otherLegHeight().ordinal()))) {
                            // Leg from the apex angle and a leg height. legHeight is preferred
                            // over otherLegHeight when both are known.
                            applyHeightConstraint(element,
                                    relations.contains(ie.legHeight().ordinal())
                                            ? ie.legHeight()
                                            : ie.otherLegHeight());
                            return true;
                        } else if (element == ie.leg() && relations.contains(ie.apexAngle().ordinal())
                                && relations.contains(TriangleElement2.Area.ordinal())) {
                            // Leg from the apex angle and the area. This is tried after the height
                            // rules, so a known leg height takes priority.
                            computeIsoscelesArea(element);
                            return true;
                        } else if (element == ie.base() && relations.contains(ie.baseMedian().ordinal())
                                && relations.contains(ie.legMedian().ordinal())) {
                            // Base from the base median and the leg median together.
                            solveIsoscelesByMedian(element);
                            return true;
                        }
                    }
                } else if (angleKind == FigureKind.Right) {
                    // Right angle: with both other sides known, the Pythagorean steps are added
                    // before any rule that uses the right triangle's roles. Example: 3 and 4 give
                    // sqrt(9 + 16) = 5.
                    if (relations.contains(TriangleElement2.SideB.ordinal())
                            && relations.contains(TriangleElement2.SideC.ordinal())) {
                        addPythagoreanSteps(TriangleElement2.SideA);
                        return true;
                    } else if (triangle instanceof RightTriangle) {
                        // The cast is guarded by the enclosing instanceof check. The rules below
                        // ask RightTriangle for hypotenuse, legs, projections and segments, so
                        // they follow whichever letter holds the right angle.
                        RightTriangle pythagoreanInfo = (RightTriangle) triangle;
                        if (relations.contains(TriangleElement2.Circumradius.ordinal())
                                && element == pythagoreanInfo.hypotenuse()) {
                            // The circumradius yields only the hypotenuse, since the hypotenuse is
                            // a diameter. Example: radius 5 gives hypotenuse 10. For a leg, this
                            // branch is skipped.
                            computeRightCircumradius();
                            return true;
                        } else if (relations.contains(pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()).ordinal())
                                && relations.contains(pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()).ordinal())
                                && element == pythagoreanInfo.hypotenuse()) {
                            // Hypotenuse from the projections of both legs onto it, which add up
                            // to the hypotenuse.
                            computeRightMedian(element);
                            return true;
                        } else if (relations.contains(pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()).ordinal())
                                && relations.contains(pythagoreanInfo.hypotenuseHeight().ordinal())
                                && element == pythagoreanInfo.firstLeg()) {
                            solveRightByHeight(element,
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()),
                                    pythagoreanInfo.hypotenuseHeight(),
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()));
                            return true;
                        } else if (relations.contains(pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()).ordinal())
                                && relations.contains(pythagoreanInfo.hypotenuseHeight().ordinal())
                                && element == pythagoreanInfo.secondLeg()) {
                            solveRightByHeight(element,
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()),
                                    pythagoreanInfo.hypotenuseHeight(),
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()));
                            return true;
                        } else if ((relations.contains(TriangleElement2.SideB.ordinal())
                                || relations.contains(TriangleElement2.SideC.ordinal()))
                                && (relations.contains(pythagoreanInfo.firstSegment().ordinal())
                                || relations.contains(pythagoreanInfo.secondSegment().ordinal()))
                                && !activeIds.contains(pythagoreanInfo.hypotenuseHeight().ordinal())) {
                            // SideB is preferred when both SideB and SideC are known, and
                            // firstSegment is preferred over secondSegment. The target is always
                            // SideA here. The rule is skipped when hypotenuseHeight was given, so
                            // that input reaches the height-and-segment rules below.
                            TriangleElement2 sideKnown = relations.contains(TriangleElement2.SideB.ordinal())
                                    ? TriangleElement2.SideB : TriangleElement2.SideC;
                            TriangleElement2 segmentKnown = relations.contains(pythagoreanInfo.firstSegment().ordinal())
                                    ? pythagoreanInfo.firstSegment() : pythagoreanInfo.secondSegment();
                            solveRightTriangle(TriangleElement2.SideA, sideKnown, segmentKnown);
                            return true;
                        } else if (element == pythagoreanInfo.firstLeg()
                                && relations.contains(pythagoreanInfo.hypotenuseHeight().ordinal())
                                && relations.contains(pythagoreanInfo.secondSegment().ordinal())) {
                            // First leg from the hypotenuse height and the second segment. Only
                            // the height is passed on to the step builder.
                            applyHeightConstraint(element, pythagoreanInfo.hypotenuseHeight());
                            return true;
                        } else if (element == pythagoreanInfo.secondLeg()
                                && relations.contains(pythagoreanInfo.hypotenuseHeight().ordinal())
                                && relations.contains(pythagoreanInfo.firstSegment().ordinal())) {
                            applyHeightConstraint(element, pythagoreanInfo.hypotenuseHeight());
                            return true;
                        } else if (element == pythagoreanInfo.firstLeg()
                                && relations.contains(pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()).ordinal())
                                && relations.contains(pythagoreanInfo.complementOf(pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg())).ordinal())) {
                            solveRightByHeight(element,
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()),
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()),
                                    pythagoreanInfo.complementOf(pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg())));
                            return true;
                        } else if (element == pythagoreanInfo.secondLeg()
                                && relations.contains(pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()).ordinal())
                                && relations.contains(pythagoreanInfo.complementOf(pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg())).ordinal())) {
                            solveRightByHeight(element,
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()),
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()),
                                    pythagoreanInfo.complementOf(pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg())));
                            return true;
                        } else if (relations.contains(TriangleElement2.Inradius.ordinal())
                                && relations.contains(TriangleElement2.SideB.ordinal())) {
                            // Inradius with SideB is checked first, then inradius with SideC.
                            // These rules do not test which element is asked for, so they also
                            // fire for the hypotenuse.
                            solveRight(element, TriangleElement2.SideB);
                            return true;
                        } else if (relations.contains(TriangleElement2.Inradius.ordinal())
                                && relations.contains(TriangleElement2.SideC.ordinal())) {
                            solveRight(element, TriangleElement2.SideC);
                            return true;
                        } else if (relations.contains(TriangleElement2.Area.ordinal())
                                && element != pythagoreanInfo.hypotenuse()
                                && relations.contains(pythagoreanInfo.otherLeg(element).ordinal())) {
                            // In this and the following median rules, element != hypotenuse is
                            // tested before otherLeg or medianTo is called. Because &&
                            // short-circuits, those lookups are only ever asked about a leg.
                            solveRightByAlpha(element);
                            return true;
                        } else if (relations.contains(TriangleElement2.Inradius.ordinal())
                                && element != pythagoreanInfo.hypotenuse()
                                && relations.contains(pythagoreanInfo.otherLeg(element).ordinal())) {
                            solveRight(element, pythagoreanInfo.otherLeg(element));
                            return true;
                        } else if (relations.contains(TriangleElement2.MedianA.ordinal())
                                && element != pythagoreanInfo.hypotenuse()
                                && relations.contains(pythagoreanInfo.medianTo(element).ordinal())) {
                            // MedianA is tested by name here. The next rule uses medianTo(element)
                            // with its partner, and the first match wins.
                            solveRightByMedian(element, TriangleElement2.MedianA);
                            return true;
                        } else if (element != pythagoreanInfo.hypotenuse()
                                && relations.contains(pythagoreanInfo.medianTo(element).ordinal())
                                && relations.contains(pythagoreanInfo.partnerOf(pythagoreanInfo.medianTo(element)).ordinal())) {
                            solveRightByMedian(element, pythagoreanInfo.partnerOf(pythagoreanInfo.medianTo(element)));
                            return true;
                        } else if (relations.contains(TriangleElement2.MedianA.ordinal())
                                && triangle instanceof RightTriangle && element == pythagoreanInfo.hypotenuse()) {
                            computeRightAltitude();
                            return true;
                        } else if (element != pythagoreanInfo.hypotenuse()
                                && relations.contains(TriangleElement2.MedianA.ordinal())
                                && relations.contains(pythagoreanInfo.partnerOf(pythagoreanInfo.medianTo(element)).ordinal())) {
                            proveRightBySides(element);
                            return true;
                        } else if (element != pythagoreanInfo.hypotenuse()
                                && relations.contains(TriangleElement2.MedianA.ordinal())
                                && relations.contains(pythagoreanInfo.hypotenuse().ordinal())) {
                            proveMedianRight(element, TriangleElement2.MedianA);
                            return true;
                        } else if (element != pythagoreanInfo.hypotenuse()
                                && relations.contains(pythagoreanInfo.partnerOf(pythagoreanInfo.medianTo(element)).ordinal())
                                && relations.contains(pythagoreanInfo.hypotenuse().ordinal())) {
                            proveMedianRight(element, pythagoreanInfo.partnerOf(pythagoreanInfo.medianTo(element)));
                            return true;
                        }
                    }
                }
                // Generic rules are reached when no type-specific rule matched. They run in this
                // order: perimeter, area with height, height with angle, cosine law, law with a
                // given angle, Heron, and finally the height-based rules. The two other sides and
                // the perimeter fix this side: a perimeter of 12 with sides 4 and 5 leaves 3.
                if (relations.contains(TriangleElement2.SideB.ordinal())
                        && relations.contains(TriangleElement2.SideC.ordinal())
                        && relations.contains(TriangleElement2.Perimeter.ordinal())) {
                    solveSideFromPerimeter(TriangleElement2.SideA);
                    return true;
                }

                // This rule is not used for half-square or half-equilateral triangles, even when
                // their own rules did not match.
                if (triangleType != TriangleType.HalfSquare
                        && triangleType != TriangleType.HalfEquilateral
                        && relations.contains(TriangleElement2.HeightA.ordinal())
                        && relations.contains(TriangleElement2.Area.ordinal())) {
                    computeHeight(TriangleElement2.SideA);
                    return true;
                }

                // The height-with-angle rules are skipped for isosceles and right triangles. In
                // the usual labelling, h_b = a·sin γ, so h_b = 3 with γ = 30° gives a = 6.
                if (triangleType != TriangleType.Isosceles && angleKind != FigureKind.Right
                        && relations.contains(TriangleElement2.HeightB.ordinal())
                        && relations.contains(TriangleElement2.Gamma.ordinal())) {
                    applyHeightConstraint(TriangleElement2.SideA, TriangleElement2.HeightB);
                    return true;
                }

                if (triangleType != TriangleType.Isosceles && angleKind != FigureKind.Right
                        && relations.contains(TriangleElement2.HeightC.ordinal())
                        && relations.contains(TriangleElement2.Beta.ordinal())) {
                    applyHeightConstraint(TriangleElement2.SideA, TriangleElement2.HeightC);
                    return true;
                }

                if (relations.contains(TriangleElement2.SideB.ordinal())
                        && relations.contains(TriangleElement2.SideC.ordinal())
                        && relations.contains(TriangleElement2.Alpha.ordinal())) {
                    // Two sides with the included angle give the third side by the cosine law: a²
                    // = b² + c² − 2bc·cos α. Example: b = 3, c = 4, α = 90° gives a = 5.
                    addCosineLawSteps(element);
                    return true;
                }

                if (relations.contains(TriangleElement2.SideC.ordinal())
                        && relations.contains(TriangleElement2.SideB.ordinal())
                        && activeIds.contains(TriangleElement2.Gamma.ordinal())) {
                    // Gamma must be given, not only derived, and it is tried before Beta.
                    solveBySineRule(element, TriangleElement2.Gamma);
                    return true;
                }

                if (relations.contains(TriangleElement2.SideC.ordinal())
                        && relations.contains(TriangleElement2.SideB.ordinal())
                        && activeIds.contains(TriangleElement2.Beta.ordinal())) {
                    solveBySineRule(element, TriangleElement2.Beta);
                    return true;
                }

                if (relations.contains(TriangleElement2.Perimeter.ordinal())
                        && relations.contains(TriangleElement2.Area.ordinal())
                        && (relations.contains(TriangleElement2.SideB.ordinal())
                        || relations.contains(TriangleElement2.SideC.ordinal()))) {
                    // Perimeter, area and one other side lead to Heron's formula. SideB is used
                    // when known, otherwise SideC.
                    solveByHeron(element, relations.contains(TriangleElement2.SideB.ordinal())
                            ? TriangleElement2.SideB : TriangleElement2.SideC);
                    // After Heron, the other side is recorded in relations. That is the caller's
                    // list, so the caller and any later call see the side as known. The ternary
                    // runs after the computation: SideC is added when SideB is present, and SideB
                    // is added otherwise.
                    relations.add(relations.contains(TriangleElement2.SideB.ordinal())
                            ? TriangleElement2.SideC.ordinal() : TriangleElement2.SideB.ordinal());
                    return true;
                }

                if (relations.contains(TriangleElement2.SideC.ordinal())
                        && relations.contains(TriangleElement2.SideB.ordinal())
                        && activeIds.contains(TriangleElement2.HeightB.ordinal())) {
                    // The height is passed first, then the side it stands on, then the remaining
                    // side.
                    solveSideByHeight(element, TriangleElement2.HeightB, TriangleElement2.SideB, TriangleElement2.SideC);
                    return true;
                }

                if (relations.contains(TriangleElement2.SideC.ordinal())
                        && relations.contains(TriangleElement2.SideB.ordinal())
                        && activeIds.contains(TriangleElement2.HeightC.ordinal())) {
                    solveSideByHeight(element, TriangleElement2.HeightC, TriangleElement2.SideC, TriangleElement2.SideB);
                    return true;
                }

                if (relations.contains(TriangleElement2.SideC.ordinal())
                        && relations.contains(TriangleElement2.SideB.ordinal())
                        && activeIds.contains(TriangleElement2.HeightA.ordinal())) {
                    // With HeightA given, the sides are passed in the order SideC, SideB.
                    computeTriangleByHeight(element, TriangleElement2.HeightA, TriangleElement2.SideC, TriangleElement2.SideB);
                    return true;
                }
                break;

            case 1:
                // For an equilateral triangle, this side is not derived from perimeter, height or
                // area here. Returning false also keeps the generic rules below from running for
                // it. With none of those three known, control falls through to the generic rules.
                if (triangleType == TriangleType.Equilateral) {
                    if (relations.contains(TriangleElement2.Perimeter.ordinal())) {
                        return false;
                    } else if (relations.contains(TriangleElement2.HeightA.ordinal())) {
                        return false;
                    } else if (relations.contains(TriangleElement2.Area.ordinal())) {
                        return false;
                    }
                } else if (triangleType == TriangleType.HalfEquilateral) {
                    // Same structure as in case 0 with the letters rotated: SideA is checked
                    // before SideC. The half-square branch here does not test the class in its
                    // condition. If triangle is not a HalfSquareTriangle and no side is known, the
                    // branch ends without a match and the generic rules run.
                    if (relations.contains(TriangleElement2.SideA.ordinal())) {
                        computeHalfEquilateral(element, TriangleElement2.SideA);
                        return true;
                    } else if (relations.contains(TriangleElement2.SideC.ordinal())) {
                        computeHalfEquilateral(element, TriangleElement2.SideC);
                        return true;
                    } else if (triangle instanceof HalfEquilateralTriangle) {
                        RightTriangle halfTriangle = (HalfEquilateralTriangle) triangle;
                        if (element == halfTriangle.firstLeg()
                                && relations.contains(halfTriangle.hypotenuseHeight().ordinal())) {
                            computeHalfEquilateral();
                            return true;
                        } else if (element == halfTriangle.firstLeg()
                                && relations.contains(TriangleElement2.Perimeter.ordinal())) {
                            solveHalfEquilateral2();
                            return true;
                        } else if (element == halfTriangle.firstLeg()
                                && relations.contains(TriangleElement2.Area.ordinal())) {
                            computeHalfEquilateralLegByArea();
                            return true;
                        } else if (element == halfTriangle.firstLeg()
                                && relations.contains(TriangleElement2.Inradius.ordinal())) {
                            solveHalfEquilateral();
                            return true;
                        }
                    }
                } else if (triangleType == TriangleType.HalfSquare) {
                    if (relations.contains(TriangleElement2.SideA.ordinal())) {
                        computeHalfSquare(element, TriangleElement2.SideA);
                        return true;
                    } else if (relations.contains(TriangleElement2.SideC.ordinal())) {
                        computeHalfSquare(element, TriangleElement2.SideC);
                        return true;
                    } else if (triangle instanceof HalfSquareTriangle) {
                        RightTriangle halfTriangle = (HalfSquareTriangle) triangle;
                        if (element == halfTriangle.firstLeg()
                                && relations.contains(halfTriangle.hypotenuseHeight().ordinal())) {
                            computeHalfSquare();
                            return true;
                        } else if (element == halfTriangle.firstLeg()
                                && relations.contains(TriangleElement2.Perimeter.ordinal())) {
                            solveHalfSquare2();
                            return true;
                        } else if (element == halfTriangle.firstLeg()
                                && relations.contains(TriangleElement2.Area.ordinal())) {
                            applyHalfSquare();
                            return true;
                        } else if (element == halfTriangle.firstLeg()
                                && relations.contains(TriangleElement2.Inradius.ordinal())) {
                            solveHalfSquare();
                            return true;
                        }
                    }
                } else if (triangleType == TriangleType.Isosceles) {
                    if (relations.contains(TriangleElement2.Perimeter.ordinal())
                            && (relations.contains(TriangleElement2.SideA.ordinal())
                            || relations.contains(TriangleElement2.SideC.ordinal()))) {
                        computeIsoscelesSide(element);
                        return true;
                    } else if (triangle instanceof IsoscelesTriangle) {
                        IsoscelesTriangle ie = (IsoscelesTriangle) triangle;
                        if (element == ie.base() && relations.contains(ie.leg().ordinal())
                                && activeIds.contains(ie.apexAngle().ordinal())
                                && activeIds.contains(TriangleElement2.Area.ordinal())) {
                            solveIsoscelesByHalf(element, ie.leg(), ie.apexAngle());
                            return true;
                        } else if (element == ie.base() && relations.contains(ie.leg().ordinal())
                                && activeIds.contains(ie.baseAngle().ordinal())
                                && activeIds.contains(TriangleElement2.Area.ordinal())) {
                            solveIsoscelesByHalf(element, ie.leg(), ie.baseAngle());
                            return true;
                        } else if (relations.contains(ie.baseHeight().ordinal())
                                && (relations.contains(ie.base().ordinal())
                                || relations.contains(ie.leg().ordinal()))) {
                            computeIsoscelesSideByHalfTriangle(element);
                            return true;
                        } else if ((relations.contains(ie.apexAngle().ordinal())
                                || relations.contains(ie.baseAngle().ordinal())
                                || relations.contains(ie.otherBaseAngle().ordinal()))
                                && (relations.contains(ie.baseHeight().ordinal())
                                || relations.contains(ie.base().ordinal())
                                || relations.contains(ie.leg().ordinal())
                                || relations.contains(ie.otherLeg().ordinal()))
                                && !activeIds.contains(ie.legHeight().ordinal())) {
                            solveIsoscelesByHalf(element,
                                    relations.contains(ie.baseHeight().ordinal())
                                            ? ie.baseHeight()
                                            : relations.contains(ie.base().ordinal())
                                            ? ie.base()
                                            : relations.contains(ie.leg().ordinal())
                                            ? ie.leg()
                                            : ie.otherLeg(),
                                    relations.contains(ie.apexAngle().ordinal())
                                            ? ie.apexAngle()
                                            : relations.contains(ie.baseAngle().ordinal())
                                            ? ie.baseAngle()
                                            : ie.otherBaseAngle());
                            return true;
                        } else if (element == ie.base() && relations.contains(ie.legHeight().ordinal())
                                && (relations.contains(ie.baseAngle().ordinal())
                                || relations.contains(ie.otherBaseAngle().ordinal()))) {
                            applyHeightConstraint(element, ie.legHeight());
                            return true;
                        } else if (element == ie.leg() && relations.contains(ie.apexAngle().ordinal())
                                && (relations.contains(ie.legHeight().ordinal())
                                || relations.contains(ie.otherLegHeight().ordinal()))) {
                            applyHeightConstraint(element,
                                    relations.contains(ie.legHeight().ordinal())
                                            ? ie.legHeight()
                                            : ie.otherLegHeight());
                            return true;
                        } else if (element == ie.leg() && relations.contains(ie.apexAngle().ordinal())
                                && relations.contains(TriangleElement2.Area.ordinal())) {
                            computeIsoscelesArea(element);
                            return true;
                        } else if (element == ie.base() && relations.contains(ie.baseMedian().ordinal())
                                && relations.contains(ie.legMedian().ordinal())) {
                            solveIsoscelesByMedian(element);
                            return true;
                        }
                    }
                } else if (angleKind == FigureKind.Right) {
                    if (relations.contains(TriangleElement2.SideA.ordinal())
                            && relations.contains(TriangleElement2.SideC.ordinal())) {
                        // Pythagoras for this side needs SideA and SideC.
                        addPythagoreanSteps(TriangleElement2.SideB);
                        return true;
                    } else if (triangle instanceof RightTriangle) {
                        RightTriangle pythagoreanInfo = (RightTriangle) triangle;
                        if (relations.contains(TriangleElement2.Circumradius.ordinal())
                                && element == pythagoreanInfo.hypotenuse()) {
                            computeRightCircumradius();
                            return true;
                        } else if (relations.contains(pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()).ordinal())
                                && relations.contains(pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()).ordinal())
                                && element == pythagoreanInfo.hypotenuse()) {
                            computeRightMedian(element);
                            return true;
                        } else if (relations.contains(pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()).ordinal())
                                && relations.contains(pythagoreanInfo.hypotenuseHeight().ordinal())
                                && element == pythagoreanInfo.firstLeg()) {
                            solveRightByHeight(element,
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()),
                                    pythagoreanInfo.hypotenuseHeight(),
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()));
                            return true;
                        } else if (relations.contains(pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()).ordinal())
                                && relations.contains(pythagoreanInfo.hypotenuseHeight().ordinal())
                                && element == pythagoreanInfo.secondLeg()) {
                            solveRightByHeight(element,
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()),
                                    pythagoreanInfo.hypotenuseHeight(),
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()));
                            return true;
                        } else if ((relations.contains(TriangleElement2.SideA.ordinal())
                                || relations.contains(TriangleElement2.SideC.ordinal()))
                                && (relations.contains(pythagoreanInfo.firstSegment().ordinal())
                                || relations.contains(pythagoreanInfo.secondSegment().ordinal()))
                                && !activeIds.contains(pythagoreanInfo.hypotenuseHeight().ordinal())) {
                            // SideA is preferred over SideC, and the target is always SideB.
                            TriangleElement2 sideKnown = relations.contains(TriangleElement2.SideA.ordinal())
                                    ? TriangleElement2.SideA : TriangleElement2.SideC;
                            TriangleElement2 segmentKnown = relations.contains(pythagoreanInfo.firstSegment().ordinal())
                                    ? pythagoreanInfo.firstSegment() : pythagoreanInfo.secondSegment();
                            solveRightTriangle(TriangleElement2.SideB, sideKnown, segmentKnown);
                            return true;
                        } else if (element == pythagoreanInfo.firstLeg()
                                && relations.contains(pythagoreanInfo.hypotenuseHeight().ordinal())
                                && relations.contains(pythagoreanInfo.secondSegment().ordinal())) {
                            applyHeightConstraint(element, pythagoreanInfo.hypotenuseHeight());
                            return true;
                        } else if (element == pythagoreanInfo.secondLeg()
                                && relations.contains(pythagoreanInfo.hypotenuseHeight().ordinal())
                                && relations.contains(pythagoreanInfo.firstSegment().ordinal())) {
                            applyHeightConstraint(element, pythagoreanInfo.hypotenuseHeight());
                            return true;
                        } else if (element == pythagoreanInfo.firstLeg()
                                && relations.contains(pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()).ordinal())
                                && relations.contains(pythagoreanInfo.complementOf(pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg())).ordinal())) {
                            solveRightByHeight(element,
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()),
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()),
                                    pythagoreanInfo.complementOf(pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg())));
                            return true;
                        } else if (element == pythagoreanInfo.secondLeg()
                                && relations.contains(pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()).ordinal())
                                && relations.contains(pythagoreanInfo.complementOf(pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg())).ordinal())) {
                            solveRightByHeight(element,
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()),
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()),
                                    pythagoreanInfo.complementOf(pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg())));
                            return true;
                        } else if (relations.contains(TriangleElement2.Inradius.ordinal())
                                && relations.contains(TriangleElement2.SideA.ordinal())) {
                            solveRight(element, TriangleElement2.SideA);
                            return true;
                        } else if (relations.contains(TriangleElement2.Inradius.ordinal())
                                && relations.contains(TriangleElement2.SideC.ordinal())) {
                            solveRight(element, TriangleElement2.SideC);
                            return true;
                        } else if (relations.contains(TriangleElement2.Area.ordinal())
                                && triangle instanceof RightTriangle
                                && element != pythagoreanInfo.hypotenuse()
                                && relations.contains(pythagoreanInfo.otherLeg(element).ordinal())) {
                            solveRightByAlpha(element);
                            return true;
                        } else if (relations.contains(TriangleElement2.Inradius.ordinal())
                                && triangle instanceof RightTriangle
                                && element != pythagoreanInfo.hypotenuse()
                                && relations.contains(pythagoreanInfo.otherLeg(element).ordinal())) {
                            solveRight(element, pythagoreanInfo.otherLeg(element));
                            return true;
                        } else if (relations.contains(TriangleElement2.MedianB.ordinal())
                                && triangle instanceof RightTriangle
                                && element != pythagoreanInfo.hypotenuse()
                                && relations.contains(pythagoreanInfo.medianTo(element).ordinal())) {
                            solveRightByMedian(element, TriangleElement2.MedianB);
                            return true;
                        } else if (element != pythagoreanInfo.hypotenuse()
                                && relations.contains(pythagoreanInfo.medianTo(element).ordinal())
                                && relations.contains(pythagoreanInfo.partnerOf(pythagoreanInfo.medianTo(element)).ordinal())) {
                            solveRightByMedian(element, pythagoreanInfo.partnerOf(pythagoreanInfo.medianTo(element)));
                            return true;
                        } else if (relations.contains(TriangleElement2.MedianB.ordinal())
                                && element == pythagoreanInfo.hypotenuse()) {
                            computeRightAltitude();
                            return true;
                        } else if (element != pythagoreanInfo.hypotenuse()
                                && relations.contains(TriangleElement2.MedianB.ordinal())
                                && relations.contains(pythagoreanInfo.partnerOf(pythagoreanInfo.medianTo(element)).ordinal())) {
                            if (pythagoreanInfo.hypotenuse() == TriangleElement2.SideA) {
                                proveRightBySides(element);
                            }
                            return true;
                        } else if (element != pythagoreanInfo.hypotenuse()
                                && relations.contains(TriangleElement2.MedianB.ordinal())
                                && relations.contains(pythagoreanInfo.hypotenuse().ordinal())) {
                            if (pythagoreanInfo.hypotenuse() == TriangleElement2.SideA) {
                                proveMedianRight(element, TriangleElement2.MedianB);
                            }
                            return true;
                        } else if (element != pythagoreanInfo.hypotenuse()
                                && relations.contains(pythagoreanInfo.partnerOf(pythagoreanInfo.medianTo(element)).ordinal())
                                && relations.contains(pythagoreanInfo.hypotenuse().ordinal())) {
                            if (pythagoreanInfo.hypotenuse() == TriangleElement2.SideA) {
                                proveMedianRight(element, pythagoreanInfo.partnerOf(pythagoreanInfo.medianTo(element)));
                            }
                            return true;
                        }
                    }
                }
                // Generic rules for SideB, in the same order as in case 0 with the letters
                // rotated.
                if (relations.contains(TriangleElement2.SideA.ordinal())
                        && relations.contains(TriangleElement2.SideC.ordinal())
                        && relations.contains(TriangleElement2.Perimeter.ordinal())) {
                    solveSideFromPerimeter(TriangleElement2.SideB);
                    return true;
                }

                if (triangleType != TriangleType.HalfSquare
                        && triangleType != TriangleType.HalfEquilateral
                        && relations.contains(TriangleElement2.HeightB.ordinal())
                        && relations.contains(TriangleElement2.Area.ordinal())) {
                    computeHeight(TriangleElement2.SideB);
                    return true;
                }

                if (triangleType != TriangleType.Isosceles && angleKind != FigureKind.Right
                        && relations.contains(TriangleElement2.HeightA.ordinal())
                        && relations.contains(TriangleElement2.Gamma.ordinal())) {
                    applyHeightConstraint(TriangleElement2.SideB, TriangleElement2.HeightA);
                    return true;
                }

                if (triangleType != TriangleType.Isosceles && angleKind != FigureKind.Right
                        && relations.contains(TriangleElement2.HeightC.ordinal())
                        && relations.contains(TriangleElement2.Alpha.ordinal())) {
                    applyHeightConstraint(TriangleElement2.SideB, TriangleElement2.HeightC);
                    return true;
                }

                if (relations.contains(TriangleElement2.SideA.ordinal())
                        && relations.contains(TriangleElement2.SideC.ordinal())
                        && relations.contains(TriangleElement2.Beta.ordinal())) {
                    addCosineLawSteps(element);
                    return true;
                }

                if (relations.contains(TriangleElement2.SideC.ordinal())
                        && relations.contains(TriangleElement2.SideA.ordinal())
                        && activeIds.contains(TriangleElement2.Gamma.ordinal())) {
                    solveBySineRule(element, TriangleElement2.Gamma);
                    return true;
                }

                if (relations.contains(TriangleElement2.SideC.ordinal())
                        && relations.contains(TriangleElement2.SideA.ordinal())
                        && activeIds.contains(TriangleElement2.Alpha.ordinal())) {
                    solveBySineRule(element, TriangleElement2.Alpha);
                    return true;
                }

                if (relations.contains(TriangleElement2.Perimeter.ordinal())
                        && relations.contains(TriangleElement2.Area.ordinal())
                        && (relations.contains(TriangleElement2.SideC.ordinal())
                        || relations.contains(TriangleElement2.SideA.ordinal()))) {
                    if (relations.contains(TriangleElement2.SideA.ordinal())) {
                        solveByHeron(element, TriangleElement2.SideA);
                        relations.add(TriangleElement2.SideC.ordinal());
                    }
                    return true;
                }

                if (relations.contains(TriangleElement2.SideC.ordinal())
                        && relations.contains(TriangleElement2.SideA.ordinal())
                        && activeIds.contains(TriangleElement2.HeightA.ordinal())) {
                    // The height is passed first, then the side it stands on, then the remaining
                    // side.
                    solveSideByHeight(element, TriangleElement2.HeightA, TriangleElement2.SideA, TriangleElement2.SideC);
                    return true;
                }

                if (relations.contains(TriangleElement2.SideC.ordinal())
                        && relations.contains(TriangleElement2.SideA.ordinal())
                        && activeIds.contains(TriangleElement2.HeightC.ordinal())) {
                    solveSideByHeight(element, TriangleElement2.HeightC, TriangleElement2.SideC, TriangleElement2.SideA);
                    return true;
                }

                if (relations.contains(TriangleElement2.SideC.ordinal())
                        && relations.contains(TriangleElement2.SideA.ordinal())
                        && activeIds.contains(TriangleElement2.HeightB.ordinal())) {
                    computeTriangleByHeight(element, TriangleElement2.HeightB, TriangleElement2.SideA, TriangleElement2.SideC);
                    return true;
                }
                break;

            case 2:
                if (triangleType == TriangleType.Equilateral) {
                    if (relations.contains(TriangleElement2.Perimeter.ordinal())) {
                        return false;
                    } else if (relations.contains(TriangleElement2.HeightA.ordinal())) {
                        return false;
                    } else if (relations.contains(TriangleElement2.Area.ordinal())) {
                        return false;
                    }
                } else if (triangleType == TriangleType.HalfEquilateral) {
                    if (relations.contains(TriangleElement2.SideA.ordinal())) {
                        computeHalfEquilateral(element, TriangleElement2.SideA);
                        return true;
                    } else if (relations.contains(TriangleElement2.SideB.ordinal())) {
                        computeHalfEquilateral(element, TriangleElement2.SideB);
                        return true;
                    } else if (triangle instanceof HalfEquilateralTriangle) {
                        RightTriangle halfTriangle = (HalfEquilateralTriangle) triangle;
                        if (element == halfTriangle.firstLeg()
                                && relations.contains(halfTriangle.hypotenuseHeight().ordinal())) {
                            computeHalfEquilateral();
                            return true;
                        } else if (element == halfTriangle.firstLeg()
                                && relations.contains(TriangleElement2.Perimeter.ordinal())) {
                            solveHalfEquilateral2();
                            return true;
                        } else if (element == halfTriangle.firstLeg()
                                && relations.contains(TriangleElement2.Area.ordinal())) {
                            computeHalfEquilateralLegByArea();
                            return true;
                        } else if (element == halfTriangle.firstLeg()
                                && relations.contains(TriangleElement2.Inradius.ordinal())) {
                            solveHalfEquilateral();
                            return true;
                        }
                    }
                } else if (triangleType == TriangleType.HalfSquare) {
                    if (relations.contains(TriangleElement2.SideA.ordinal())) {
                        computeHalfSquare(element, TriangleElement2.SideA);
                        return true;
                    } else if (relations.contains(TriangleElement2.SideB.ordinal())) {
                        computeHalfSquare(element, TriangleElement2.SideB);
                        return true;
                    } else if (triangle instanceof HalfSquareTriangle) {
                        RightTriangle halfTriangle = (HalfSquareTriangle) triangle;
                        if (element == halfTriangle.firstLeg()
                                && relations.contains(halfTriangle.hypotenuseHeight().ordinal())) {
                            computeHalfSquare();
                            return true;
                        } else if (element == halfTriangle.firstLeg()
                                && relations.contains(TriangleElement2.Perimeter.ordinal())) {
                            solveHalfSquare2();
                            return true;
                        } else if (element == halfTriangle.firstLeg()
                                && relations.contains(TriangleElement2.Area.ordinal())) {
                            applyHalfSquare();
                            return true;
                        } else if (element == halfTriangle.firstLeg()
                                && relations.contains(TriangleElement2.Inradius.ordinal())) {
                            solveHalfSquare();
                            return true;
                        }
                    }
                } else if (triangleType == TriangleType.Isosceles) {
                    if (relations.contains(TriangleElement2.Perimeter.ordinal())
                            && (relations.contains(TriangleElement2.SideA.ordinal())
                            || relations.contains(TriangleElement2.SideB.ordinal()))) {
                        computeIsoscelesSide(element);
                        return true;
                    } else if (triangle instanceof IsoscelesTriangle) {
                        IsoscelesTriangle ie = (IsoscelesTriangle) triangle;
                        if (element == ie.base() && relations.contains(ie.leg().ordinal())
                                && activeIds.contains(ie.apexAngle().ordinal())
                                && activeIds.contains(TriangleElement2.Area.ordinal())) {
                            solveIsoscelesByHalf(element, ie.leg(), ie.apexAngle());
                            return true;
                        } else if (element == ie.base() && relations.contains(ie.leg().ordinal())
                                && activeIds.contains(ie.baseAngle().ordinal())
                                && activeIds.contains(TriangleElement2.Area.ordinal())) {
                            solveIsoscelesByHalf(element, ie.leg(), ie.baseAngle());
                            return true;
                        } else if (relations.contains(ie.baseHeight().ordinal())
                                && (relations.contains(ie.base().ordinal())
                                || relations.contains(ie.leg().ordinal()))) {
                            computeIsoscelesSideByHalfTriangle(element);
                            return true;
                        } else if ((relations.contains(ie.apexAngle().ordinal())
                                || relations.contains(ie.baseAngle().ordinal())
                                || relations.contains(ie.otherBaseAngle().ordinal()))
                                && (relations.contains(ie.baseHeight().ordinal())
                                || relations.contains(ie.base().ordinal())
                                || relations.contains(ie.leg().ordinal())
                                || relations.contains(ie.otherLeg().ordinal()))
                                && !activeIds.contains(ie.legHeight().ordinal())) {
                            solveIsoscelesByHalf(element,
                                    relations.contains(ie.baseHeight().ordinal())
                                            ? ie.baseHeight()
                                            : relations.contains(ie.base().ordinal())
                                            ? ie.base()
                                            : relations.contains(ie.leg().ordinal())
                                            ? ie.leg()
                                            : ie.otherLeg(),
                                    relations.contains(ie.apexAngle().ordinal())
                                            ? ie.apexAngle()
                                            : relations.contains(ie.baseAngle().ordinal())
                                            ? ie.baseAngle()
                                            : ie.otherBaseAngle());
                            return true;
                        } else if (element == ie.base() && relations.contains(ie.legHeight().ordinal())
                                && (relations.contains(ie.baseAngle().ordinal())
                                || relations.contains(ie.otherBaseAngle().ordinal()))) {
                            applyHeightConstraint(element, ie.legHeight());
                            return true;
                        } else if (element == ie.leg() && relations.contains(ie.apexAngle().ordinal())
                                && (relations.contains(ie.legHeight().ordinal())
                                || relations.contains(ie.otherLegHeight().ordinal()))) {
                            applyHeightConstraint(element,
                                    relations.contains(ie.legHeight().ordinal())
                                            ? ie.legHeight()
                                            : ie.otherLegHeight());
                            return true;
                        } else if (element == ie.leg() && relations.contains(ie.apexAngle().ordinal())
                                && relations.contains(TriangleElement2.Area.ordinal())) {
                            computeIsoscelesArea(element);
                            return true;
                        } else if (element == ie.base() && relations.contains(ie.baseMedian().ordinal())
                                && relations.contains(ie.legMedian().ordinal())) {
                            solveIsoscelesByMedian(element);
                            return true;
                        }
                    }
                } else if (angleKind == FigureKind.Right) {
                    if (relations.contains(TriangleElement2.SideA.ordinal())
                            && relations.contains(TriangleElement2.SideB.ordinal())) {
                        // Pythagoras for this side needs SideA and SideB.
                        addPythagoreanSteps(TriangleElement2.SideC);
                        return true;
                    } else if (triangle instanceof RightTriangle) {
                        RightTriangle pythagoreanInfo = (RightTriangle) triangle;
                        if (relations.contains(TriangleElement2.Circumradius.ordinal())
                                && element == pythagoreanInfo.hypotenuse()) {
                            computeRightCircumradius();
                            return true;
                        } else if (relations.contains(pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()).ordinal())
                                && relations.contains(pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()).ordinal())
                                && element == pythagoreanInfo.hypotenuse()) {
                            computeRightMedian(element);
                            return true;
                        } else if (relations.contains(pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()).ordinal())
                                && relations.contains(pythagoreanInfo.hypotenuseHeight().ordinal())
                                && element == pythagoreanInfo.firstLeg()) {
                            solveRightByHeight(element,
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()),
                                    pythagoreanInfo.hypotenuseHeight(),
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()));
                            return true;
                        } else if (relations.contains(pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()).ordinal())
                                && relations.contains(pythagoreanInfo.hypotenuseHeight().ordinal())
                                && element == pythagoreanInfo.secondLeg()) {
                            solveRightByHeight(element,
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()),
                                    pythagoreanInfo.hypotenuseHeight(),
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()));
                            return true;
                        } else if ((relations.contains(TriangleElement2.SideA.ordinal())
                                || relations.contains(TriangleElement2.SideB.ordinal()))
                                && (relations.contains(pythagoreanInfo.firstSegment().ordinal())
                                || relations.contains(pythagoreanInfo.secondSegment().ordinal()))
                                && !activeIds.contains(pythagoreanInfo.hypotenuseHeight().ordinal())) {
                            // SideA is preferred over SideB, and the target is always SideC.
                            TriangleElement2 sideKnown = relations.contains(TriangleElement2.SideA.ordinal())
                                    ? TriangleElement2.SideA : TriangleElement2.SideB;
                            TriangleElement2 segmentKnown = relations.contains(pythagoreanInfo.firstSegment().ordinal())
                                    ? pythagoreanInfo.firstSegment() : pythagoreanInfo.secondSegment();
                            solveRightTriangle(TriangleElement2.SideC, sideKnown, segmentKnown);
                            return true;
                        } else if (element == pythagoreanInfo.firstLeg()
                                && relations.contains(pythagoreanInfo.hypotenuseHeight().ordinal())
                                && relations.contains(pythagoreanInfo.secondSegment().ordinal())) {
                            applyHeightConstraint(element, pythagoreanInfo.hypotenuseHeight());
                            return true;
                        } else if (element == pythagoreanInfo.secondLeg()
                                && relations.contains(pythagoreanInfo.hypotenuseHeight().ordinal())
                                && relations.contains(pythagoreanInfo.firstSegment().ordinal())) {
                            applyHeightConstraint(element, pythagoreanInfo.hypotenuseHeight());
                            return true;
                        } else if (element == pythagoreanInfo.firstLeg()
                                && relations.contains(pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()).ordinal())
                                && relations.contains(pythagoreanInfo.complementOf(pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg())).ordinal())) {
                            solveRightByHeight(element,
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()),
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()),
                                    pythagoreanInfo.complementOf(pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg())));
                            return true;
                        } else if (element == pythagoreanInfo.secondLeg()
                                && relations.contains(pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()).ordinal())
                                && relations.contains(pythagoreanInfo.complementOf(pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg())).ordinal())) {
                            solveRightByHeight(element,
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()),
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()),
                                    pythagoreanInfo.complementOf(pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg())));
                            return true;
                        } else if (relations.contains(TriangleElement2.Inradius.ordinal())
                                && relations.contains(TriangleElement2.SideA.ordinal())) {
                            solveRight(element, TriangleElement2.SideA);
                            return true;
                        } else if (relations.contains(TriangleElement2.Inradius.ordinal())
                                && relations.contains(TriangleElement2.SideB.ordinal())) {
                            solveRight(element, TriangleElement2.SideB);
                            return true;
                        } else if (relations.contains(TriangleElement2.Area.ordinal())
                                && element != pythagoreanInfo.hypotenuse()
                                && relations.contains(pythagoreanInfo.otherLeg(element).ordinal())) {
                            solveRightByAlpha(element);
                            return true;
                        } else if (relations.contains(TriangleElement2.Inradius.ordinal())
                                && element != pythagoreanInfo.hypotenuse()
                                && relations.contains(pythagoreanInfo.otherLeg(element).ordinal())) {
                            solveRight(element, pythagoreanInfo.otherLeg(element));
                            return true;
                        } else if (relations.contains(TriangleElement2.MedianC.ordinal())
                                && element != pythagoreanInfo.hypotenuse()
                                && relations.contains(pythagoreanInfo.medianTo(element).ordinal())) {
                            solveRightByMedian(element, TriangleElement2.MedianC);
                            return true;
                        } else if (element != pythagoreanInfo.hypotenuse()
                                && relations.contains(pythagoreanInfo.medianTo(element).ordinal())
                                && relations.contains(pythagoreanInfo.partnerOf(pythagoreanInfo.medianTo(element)).ordinal())) {
                            solveRightByMedian(element, pythagoreanInfo.partnerOf(pythagoreanInfo.medianTo(element)));
                            return true;
                        } else if (relations.contains(TriangleElement2.MedianC.ordinal())
                                && element == pythagoreanInfo.hypotenuse()) {
                            computeRightAltitude();
                            return true;
                        } else if (element != pythagoreanInfo.hypotenuse()
                                && relations.contains(TriangleElement2.MedianC.ordinal())
                                && relations.contains(pythagoreanInfo.partnerOf(pythagoreanInfo.medianTo(element)).ordinal())) {
                            return true;
                        } else if (element != pythagoreanInfo.hypotenuse()
                                && relations.contains(TriangleElement2.MedianB.ordinal())
                                && relations.contains(pythagoreanInfo.hypotenuse().ordinal())) {
                            return true;
                        } else if (element != pythagoreanInfo.hypotenuse()
                                && relations.contains(pythagoreanInfo.partnerOf(pythagoreanInfo.medianTo(element)).ordinal())
                                && relations.contains(pythagoreanInfo.hypotenuse().ordinal())) {
                            return true;
                        }
                    }
                }
                // Generic rules for SideC, in the same order as in case 0 with the letters
                // rotated.
                if (relations.contains(TriangleElement2.SideA.ordinal())
                        && relations.contains(TriangleElement2.SideB.ordinal())
                        && relations.contains(TriangleElement2.Perimeter.ordinal())) {
                    solveSideFromPerimeter(TriangleElement2.SideC);
                    return true;
                }

                if (triangleType != TriangleType.HalfSquare
                        && triangleType != TriangleType.HalfEquilateral
                        && relations.contains(TriangleElement2.HeightC.ordinal())
                        && relations.contains(TriangleElement2.Area.ordinal())) {
                    computeHeight(TriangleElement2.SideC);
                    return true;
                }

                if (triangleType != TriangleType.Isosceles && angleKind != FigureKind.Right
                        && relations.contains(TriangleElement2.HeightA.ordinal())
                        && relations.contains(TriangleElement2.Beta.ordinal())) {
                    applyHeightConstraint(TriangleElement2.SideC, TriangleElement2.HeightA);
                    return true;
                }

                if (triangleType != TriangleType.Isosceles && angleKind != FigureKind.Right
                        && relations.contains(TriangleElement2.HeightB.ordinal())
                        && relations.contains(TriangleElement2.Alpha.ordinal())) {
                    applyHeightConstraint(TriangleElement2.SideC, TriangleElement2.HeightB);
                    return true;
                }

                if (relations.contains(TriangleElement2.SideB.ordinal())
                        && relations.contains(TriangleElement2.SideA.ordinal())
                        && relations.contains(TriangleElement2.Gamma.ordinal())) {
                    addCosineLawSteps(element);
                    return true;
                }

                if (relations.contains(TriangleElement2.SideB.ordinal())
                        && relations.contains(TriangleElement2.SideA.ordinal())
                        && activeIds.contains(TriangleElement2.Beta.ordinal())) {
                    solveBySineRule(element, TriangleElement2.Beta);
                    return true;
                }

                if (relations.contains(TriangleElement2.SideB.ordinal())
                        && relations.contains(TriangleElement2.SideA.ordinal())
                        && activeIds.contains(TriangleElement2.Alpha.ordinal())) {
                    solveBySineRule(element, TriangleElement2.Alpha);
                    return true;
                }

                if (relations.contains(TriangleElement2.Perimeter.ordinal())
                        && relations.contains(TriangleElement2.Area.ordinal())
                        && (relations.contains(TriangleElement2.SideB.ordinal())
                        || relations.contains(TriangleElement2.SideA.ordinal()))) {
                    return true;
                }

                if (relations.contains(TriangleElement2.SideB.ordinal())
                        && relations.contains(TriangleElement2.SideA.ordinal())
                        && activeIds.contains(TriangleElement2.HeightA.ordinal())) {
                    solveSideByHeight(element, TriangleElement2.HeightA, TriangleElement2.SideA, TriangleElement2.SideB);
                    return true;
                }

                if (relations.contains(TriangleElement2.SideB.ordinal())
                        && relations.contains(TriangleElement2.SideA.ordinal())
                        && activeIds.contains(TriangleElement2.HeightB.ordinal())) {
                    solveSideByHeight(element, TriangleElement2.HeightB, TriangleElement2.SideB, TriangleElement2.SideA);
                    return true;
                }

                if (relations.contains(TriangleElement2.SideB.ordinal())
                        && relations.contains(TriangleElement2.SideA.ordinal())
                        && activeIds.contains(TriangleElement2.HeightC.ordinal())) {
                    computeTriangleByHeight(element, TriangleElement2.HeightC, TriangleElement2.SideB, TriangleElement2.SideA);
                    return true;
                }
                break;

            case 3:
                // An equilateral triangle needs only SideA. Every other type needs all three
                // sides: isosceles goes to computePerimeter and the rest to addGeneralValues.
                // Example: sides 3, 4 and 5 give a perimeter of 12.
                if (triangleType == TriangleType.Equilateral
                        && relations.contains(TriangleElement2.SideA.ordinal())) {
                    addEquilateralValues();
                    return true;
                } else if (triangleType == TriangleType.Isosceles
                        && relations.contains(TriangleElement2.SideA.ordinal())
                        && relations.contains(TriangleElement2.SideB.ordinal())
                        && relations.contains(TriangleElement2.SideC.ordinal())) {
                    solveIsoscelesPerimeter();
                    return true;
                } else if (relations.contains(TriangleElement2.SideA.ordinal())
                        && relations.contains(TriangleElement2.SideB.ordinal())
                        && relations.contains(TriangleElement2.SideC.ordinal())) {
                    addGeneralValues();
                    return true;
                } else if (angleKind == FigureKind.Right) {
                    if (relations.contains(TriangleElement2.Area.ordinal())
                            && relations.contains(TriangleElement2.Inradius.ordinal())) {
                        describePerimeterByInradius();
                        return true;
                    } else if (relations.contains(TriangleElement2.Circumradius.ordinal())
                            && relations.contains(TriangleElement2.Inradius.ordinal())) {
                        addRightTriangleValues();
                        return true;
                    } else if (relations.contains(TriangleElement2.Area.ordinal())) {
                        if (triangle instanceof RightTriangle) {
                            RightTriangle pythagoreanInfo = (RightTriangle) triangle;
                            if (relations.contains(pythagoreanInfo.hypotenuse().ordinal())) {
                                describePerimeter();
                                return true;
                            }
                        }
                    }
                }
                break;
            case 4:
                // Equilateral: SideA is used before HeightA.
                if (triangleType == TriangleType.Equilateral) {
                    if (relations.contains(TriangleElement2.SideA.ordinal())) {
                        solveEquilateral();
                        return true;
                    } else if (relations.contains(TriangleElement2.HeightA.ordinal())) {
                        computeEquilateralArea();
                        return true;
                    }
                } else {
                    // A side with its own height comes first, checked in the order A, B, C. Area =
                    // ½·a·h_a, so a = 6 and h_a = 4 give 12.
                    if (relations.contains(TriangleElement2.SideA.ordinal())
                            && relations.contains(TriangleElement2.HeightA.ordinal())) {
                        computeAreaBySideAndHeight(TriangleElement2.SideA);
                        return true;
                    } else if (relations.contains(TriangleElement2.SideB.ordinal())
                            && relations.contains(TriangleElement2.HeightB.ordinal())) {
                        computeAreaBySideAndHeight(TriangleElement2.SideB);
                        return true;
                    } else if (relations.contains(TriangleElement2.SideC.ordinal())
                            && relations.contains(TriangleElement2.HeightC.ordinal())) {
                        computeAreaBySideAndHeight(TriangleElement2.SideC);
                        return true;
                    } else if (relations.contains(TriangleElement2.SideA.ordinal())
                            && relations.contains(TriangleElement2.SideB.ordinal())
                            && relations.contains(TriangleElement2.Gamma.ordinal())) {
                        // Two sides with the angle between them: area = ½·a·b·sin γ. Example: a =
                        // 4, b = 5, γ = 30° gives 5.
                        solveAreaFromAngle(TriangleElement2.Gamma);
                        return true;
                    } else if (relations.contains(TriangleElement2.SideC.ordinal())
                            && relations.contains(TriangleElement2.SideB.ordinal())
                            && relations.contains(TriangleElement2.Alpha.ordinal())) {
                        solveAreaFromAngle(TriangleElement2.Alpha);
                        return true;
                    } else if (relations.contains(TriangleElement2.SideA.ordinal())
                            && relations.contains(TriangleElement2.SideC.ordinal())
                            && relations.contains(TriangleElement2.Beta.ordinal())) {
                        solveAreaFromAngle(TriangleElement2.Beta);
                        return true;
                    } else if (angleKind == FigureKind.Right
                            && relations.contains(TriangleElement2.Perimeter.ordinal())
                            && relations.contains(TriangleElement2.Inradius.ordinal())) {
                        // These radius rules apply only to right triangles, with perimeter plus
                        // inradius taking priority over circumradius plus inradius.
                        computeRightAreaByInradius();
                        return true;
                    } else if (angleKind == FigureKind.Right
                            && relations.contains(TriangleElement2.Circumradius.ordinal())
                            && relations.contains(TriangleElement2.Inradius.ordinal())) {
                        computeRightAreaByRadii();
                        return true;
                    } else if (triangleType != TriangleType.Isosceles
                            && relations.contains(TriangleElement2.SideA.ordinal())
                            && relations.contains(TriangleElement2.SideB.ordinal())
                            && relations.contains(TriangleElement2.SideC.ordinal())) {
                        // Three sides alone give the area here for any type except isosceles.
                        solveScalene();
                        return true;
                    }
                }
                break;
            case 5:
                // Equilateral rules are checked in this order: SideA, Inradius, Circumradius,
                // Area.
                if (triangleType == TriangleType.Equilateral) {
                    if (relations.contains(TriangleElement2.SideA.ordinal())) {
                        computeEquilateralHeight();
                        return true;
                    } else if (relations.contains(TriangleElement2.Inradius.ordinal())) {
                        solveEquilateralByRadius(TriangleElement2.Inradius);
                        return true;
                    } else if (relations.contains(TriangleElement2.Circumradius.ordinal())) {
                        solveEquilateralByRadius(TriangleElement2.Circumradius);
                        return true;
                    } else if (relations.contains(TriangleElement2.Area.ordinal())) {
                        solveEquilateralHeight();
                        return true;
                    }
                } else {
                    // In a right triangle, this case derives only the height onto the hypotenuse.
                    // For any other element, false is returned before the isosceles,
                    // right-triangle and generic rules run. The instanceof test precedes the cast,
                    // and && keeps the cast from running when it fails.
                    if (angleKind == FigureKind.Right && triangle instanceof RightTriangle
                            && element != ((RightTriangle) triangle).hypotenuseHeight())
                        return false;
                    // Isosceles rules depend on the element's role: base height or leg height.
                    if (triangleType == TriangleType.Isosceles && triangle instanceof IsoscelesTriangle) {
                        IsoscelesTriangle ie = (IsoscelesTriangle) triangle;
                        // Base height from the base and a leg. Half the base and the leg form a
                        // right triangle: base 6 and leg 5 give sqrt(25 − 9) = 4.
                        if (element == ie.baseHeight() && relations.contains(ie.base().ordinal())
                                && relations.contains(ie.leg().ordinal())) {
                            computeIsoscelesSideByHalfTriangle(element);
                            return true;
                        } else if (element == ie.baseHeight() && (relations.contains(ie.apexAngle().ordinal())
                                || relations.contains(ie.baseAngle().ordinal())
                                || relations.contains(ie.otherBaseAngle().ordinal()))
                                && (relations.contains(ie.base().ordinal())
                                || relations.contains(ie.leg().ordinal())
                                || relations.contains(ie.otherLeg().ordinal()))) {
                            // The length is picked in the order base, leg, otherLeg, and the angle
                            // in the order apexAngle, baseAngle, otherBaseAngle.
                            solveIsoscelesByHalf(element,
                                    relations.contains(ie.base().ordinal())
                                            ? ie.base()
                                            : relations.contains(ie.leg().ordinal())
                                            ? ie.leg()
                                            : ie.otherLeg(),
                                    relations.contains(ie.apexAngle().ordinal())
                                            ? ie.apexAngle()
                                            : relations.contains(ie.baseAngle().ordinal())
                                            ? ie.baseAngle()
                                            : ie.otherBaseAngle());
                            return true;
                        } else if (element == ie.legHeight() && relations.contains(ie.base().ordinal())
                                && (relations.contains(ie.baseAngle().ordinal())
                                || relations.contains(ie.otherBaseAngle().ordinal()))
                                && !activeIds.contains(ie.leg().ordinal())) {
                            solveByHeightAndSide(element, ie.base());
                            return true;
                        } else if (element == ie.legHeight() && relations.contains(ie.apexAngle().ordinal())
                                && (relations.contains(ie.leg().ordinal())
                                || relations.contains(ie.otherLeg().ordinal()))) {
                            solveByHeightAndSide(element,
                                    relations.contains(ie.leg().ordinal())
                                            ? ie.leg()
                                            : ie.otherLeg());
                            return true;
                        } else if (element == ie.baseHeight() && relations.contains(ie.baseMedian().ordinal())) {
                            proveIsosceles(element);
                            return true;
                        }
                    } else if (angleKind == FigureKind.Right && triangle instanceof RightTriangle) {
                        // Right triangles first try solveRightTriangleRules. When that returns
                        // false, the generic height rules below still run.
                        if (tryRightTriangleRules(element, relations))
                            return true;
                    }
                }
                // The side with the area is tried first for every type: h_a = 2·Area / a, so area
                // 12 and a = 6 give 4. The side-and-angle rules after it are skipped for isosceles
                // and right triangles.
                if (relations.contains(TriangleElement2.SideA.ordinal())
                        && relations.contains(TriangleElement2.Area.ordinal())) {
                    computeHeight2(TriangleElement2.HeightA);
                    return true;
                } else if (triangleType != TriangleType.Isosceles && angleKind != FigureKind.Right
                        && relations.contains(TriangleElement2.SideB.ordinal())
                        && relations.contains(TriangleElement2.Gamma.ordinal())) {
                    solveByHeightAndSide(element, TriangleElement2.SideB);
                    return true;
                } else if (triangleType != TriangleType.Isosceles && angleKind != FigureKind.Right
                        && relations.contains(TriangleElement2.SideC.ordinal())
                        && relations.contains(TriangleElement2.Beta.ordinal())) {
                    solveByHeightAndSide(element, TriangleElement2.SideC);
                    return true;
                }
                break;
            case 6:
                // Equilateral: this height is not derived from SideA or Area here, and returning
                // false also skips the generic rules. With neither of them known, control falls
                // through to the generic rules.
                if (triangleType == TriangleType.Equilateral) {
                    if (relations.contains(TriangleElement2.SideA.ordinal()))
                        return false;
                    else if (relations.contains(TriangleElement2.Area.ordinal())) {
                        return false;
                    }
                } else {
                    if (angleKind == FigureKind.Right && triangle instanceof RightTriangle
                            && element != ((RightTriangle) triangle).hypotenuseHeight())
                        return false;
                    if (triangleType == TriangleType.Isosceles && triangle instanceof IsoscelesTriangle) {
                        IsoscelesTriangle ie = (IsoscelesTriangle) triangle;
                        if (element == ie.baseHeight() && relations.contains(ie.base().ordinal())
                                && relations.contains(ie.leg().ordinal())) {
                            computeIsoscelesSideByHalfTriangle(element);
                            return true;
                        } else if (element == ie.baseHeight() && (relations.contains(ie.apexAngle().ordinal())
                                || relations.contains(ie.baseAngle().ordinal())
                                || relations.contains(ie.otherBaseAngle().ordinal()))
                                && (relations.contains(ie.base().ordinal())
                                || relations.contains(ie.leg().ordinal())
                                || relations.contains(ie.otherLeg().ordinal()))) {
                            solveIsoscelesByHalf(element,
                                    relations.contains(ie.base().ordinal())
                                            ? ie.base()
                                            : relations.contains(ie.leg().ordinal())
                                            ? ie.leg()
                                            : ie.otherLeg(),
                                    relations.contains(ie.apexAngle().ordinal())
                                            ? ie.apexAngle()
                                            : relations.contains(ie.baseAngle().ordinal())
                                            ? ie.baseAngle()
                                            : ie.otherBaseAngle());
                            return true;
                        } else if (element == ie.legHeight() && relations.contains(ie.base().ordinal())
                                && (relations.contains(ie.baseAngle().ordinal())
                                || relations.contains(ie.otherBaseAngle().ordinal()))
                                && !activeIds.contains(ie.leg().ordinal())) {
                            solveByHeightAndSide(element, ie.base());
                            return true;
                        } else if (element == ie.legHeight() && relations.contains(ie.apexAngle().ordinal())
                                && (relations.contains(ie.leg().ordinal())
                                || relations.contains(ie.otherLeg().ordinal()))) {
                            solveByHeightAndSide(element,
                                    relations.contains(ie.leg().ordinal())
                                            ? ie.leg()
                                            : ie.otherLeg());
                            return true;
                        } else if (element == ie.baseHeight() && relations.contains(ie.baseMedian().ordinal())) {
                            proveIsosceles(element);
                            return true;
                        }
                    } else if (angleKind == FigureKind.Right && triangle instanceof RightTriangle) {
                        if (tryRightTriangleRules(element, relations))
                            return true;
                    }
                }
                // Generic rules for HeightB, in the same order as for HeightA with the letters
                // rotated.
                if (relations.contains(TriangleElement2.SideB.ordinal())
                        && relations.contains(TriangleElement2.Area.ordinal())) {
                    computeHeight2(TriangleElement2.HeightB);
                    return true;
                } else if (triangleType != TriangleType.Isosceles && angleKind != FigureKind.Right
                        && relations.contains(TriangleElement2.SideA.ordinal())
                        && relations.contains(TriangleElement2.Gamma.ordinal())) {
                    solveByHeightAndSide(element, TriangleElement2.SideA);
                    return true;
                } else if (triangleType != TriangleType.Isosceles && angleKind != FigureKind.Right
                        && relations.contains(TriangleElement2.SideC.ordinal())
                        && relations.contains(TriangleElement2.Alpha.ordinal())) {
                    solveByHeightAndSide(element, TriangleElement2.SideC);
                    return true;
                }
                break;
            case 7:
                // Equilateral: same as the previous height, where SideA or Area returns false and
                // skips the generic rules.
                if (triangleType == TriangleType.Equilateral) {
                    if (relations.contains(TriangleElement2.SideA.ordinal()))
                        return false;
                    else if (relations.contains(TriangleElement2.Area.ordinal()))
                        return false;
                } else {
                    if (angleKind == FigureKind.Right && triangle instanceof RightTriangle
                            && element != ((RightTriangle) triangle).hypotenuseHeight())
                        return false;
                    if (triangleType == TriangleType.Isosceles && triangle instanceof IsoscelesTriangle) {
                        IsoscelesTriangle ie = (IsoscelesTriangle) triangle;
                        if (element == ie.baseHeight() && relations.contains(ie.base().ordinal())
                                && relations.contains(ie.leg().ordinal())) {
                            computeIsoscelesSideByHalfTriangle(element);
                            return true;
                        } else if (element == ie.baseHeight() && (relations.contains(ie.apexAngle().ordinal())
                                || relations.contains(ie.baseAngle().ordinal())
                                || relations.contains(ie.otherBaseAngle().ordinal()))
                                && (relations.contains(ie.base().ordinal())
                                || relations.contains(ie.leg().ordinal())
                                || relations.contains(ie.otherLeg().ordinal()))) {
                            solveIsoscelesByHalf(element,
                                    relations.contains(ie.base().ordinal())
                                            ? ie.base()
                                            : relations.contains(ie.leg().ordinal())
                                            ? ie.leg()
                                            : ie.otherLeg(),
                                    relations.contains(ie.apexAngle().ordinal())
                                            ? ie.apexAngle()
                                            : relations.contains(ie.baseAngle().ordinal())
                                            ? ie.baseAngle()
                                            : ie.otherBaseAngle());
                            return true;
                        } else if (element == ie.legHeight() && relations.contains(ie.base().ordinal())
                                && (relations.contains(ie.baseAngle().ordinal())
                                || relations.contains(ie.otherBaseAngle().ordinal()))
                                && !activeIds.contains(ie.leg().ordinal())) {
                            solveByHeightAndSide(element, ie.base());
                            return true;
                        } else if (element == ie.legHeight() && relations.contains(ie.apexAngle().ordinal())
                                && (relations.contains(ie.leg().ordinal())
                                || relations.contains(ie.otherLeg().ordinal()))) {
                            solveByHeightAndSide(element,
                                    relations.contains(ie.leg().ordinal())
                                            ? ie.leg()
                                            : ie.otherLeg());
                            return true;
                        } else if (element == ie.baseHeight() && relations.contains(ie.baseMedian().ordinal())) {
                            proveIsosceles(element);
                            return true;
                        }
                    } else if (angleKind == FigureKind.Right && triangle instanceof RightTriangle) {
                        if (tryRightTriangleRules(element, relations))
                            return true;
                    }
                }
                // Generic rules for HeightC, in the same order as for HeightA with the letters
                // rotated.
                if (relations.contains(TriangleElement2.SideC.ordinal())
                        && relations.contains(TriangleElement2.Area.ordinal())) {
                    computeHeight2(TriangleElement2.HeightC);
                    return true;
                } else if (triangleType != TriangleType.Isosceles && angleKind != FigureKind.Right
                        && relations.contains(TriangleElement2.SideB.ordinal())
                        && relations.contains(TriangleElement2.Alpha.ordinal())) {
                    solveByHeightAndSide(element, TriangleElement2.SideB);
                    return true;
                } else if (triangleType != TriangleType.Isosceles && angleKind != FigureKind.Right
                        && relations.contains(TriangleElement2.SideA.ordinal())
                        && relations.contains(TriangleElement2.Beta.ordinal())) {
                    solveByHeightAndSide(element, TriangleElement2.SideA);
                    return true;
                }
                break;
            case 8:
                // Isosceles: one of the other two angles is enough, and this rule is tried before
                // the angle sum.
                if (triangleType == TriangleType.Isosceles
                        && (relations.contains(TriangleElement2.Beta.ordinal())
                        || relations.contains(TriangleElement2.Gamma.ordinal()))) {
                    computeIsoscelesAngle(TriangleElement2.Alpha);
                    return true;
                } else if (relations.contains(TriangleElement2.Beta.ordinal())
                        && !hasAngleValue(TriangleElement2.Beta)
                        && relations.contains(TriangleElement2.Gamma.ordinal())
                        && !hasAngleValue(TriangleElement2.Gamma)) {
                    computeAngleBySum(TriangleElement2.Alpha);
                    return true;
                } else if (angleKind == FigureKind.Right && triangle instanceof RightTriangle
                        && element != ((RightTriangle) triangle).rightAngle()
                        && relations.contains(((RightTriangle) triangle).firstLeg().ordinal())
                        && relations.contains(((RightTriangle) triangle).secondLeg().ordinal())) {
                    computeRightAngleByTangent(element);
                    return true;
                } else if (angleKind == FigureKind.Right && triangle instanceof RightTriangle
                        && element != ((RightTriangle) triangle).rightAngle()
                        && (relations.contains(((RightTriangle) triangle).firstLeg().ordinal())
                        || relations.contains(((RightTriangle) triangle).secondLeg().ordinal()))
                        && relations.contains(((RightTriangle) triangle).hypotenuse().ordinal())) {
                    solveRightByTrig(element,
                            relations.contains(((RightTriangle) triangle).firstLeg().ordinal())
                                    ? ((RightTriangle) triangle).firstLeg()
                                    : ((RightTriangle) triangle).secondLeg());
                    return true;
                } else if (triangleType == TriangleType.Isosceles
                        && relations.contains(((IsoscelesTriangle) triangle).base().ordinal())
                        && (relations.contains(((IsoscelesTriangle) triangle).leg().ordinal())
                        || relations.contains(((IsoscelesTriangle) triangle).otherLeg().ordinal()))) {
                    IsoscelesTriangle ie = (IsoscelesTriangle) triangle;
                    // The leg is preferred over otherLeg when both are known.
                    solveIsoscelesByHalf(TriangleElement2.Alpha, ie.base(),
                            relations.contains(ie.leg().ordinal()) ? ie.leg() : ie.otherLeg());
                    return true;
                } else if (triangleType == TriangleType.Isosceles
                        && relations.contains(((IsoscelesTriangle) triangle).baseHeight().ordinal())
                        && (relations.contains(((IsoscelesTriangle) triangle).leg().ordinal())
                        || relations.contains(((IsoscelesTriangle) triangle).otherLeg().ordinal()))) {
                    IsoscelesTriangle ie = (IsoscelesTriangle) triangle;
                    solveIsoscelesByHalf(TriangleElement2.Alpha, ie.baseHeight(),
                            relations.contains(ie.leg().ordinal()) ? ie.leg() : ie.otherLeg());
                    return true;
                } else if (triangleType == TriangleType.Isosceles
                        && relations.contains(((IsoscelesTriangle) triangle).baseHeight().ordinal())
                        && relations.contains(((IsoscelesTriangle) triangle).base().ordinal())) {
                    IsoscelesTriangle ie = (IsoscelesTriangle) triangle;
                    solveIsoscelesByHalf(TriangleElement2.Alpha, ie.baseHeight(), ie.base());
                    return true;
                } else if (relations.contains(TriangleElement2.SideB.ordinal())
                        && relations.contains(TriangleElement2.HeightC.ordinal())) {
                    // A side together with the height from the third vertex: h_c = b·sin α, so b =
                    // 10 and h_c = 5 give sin α = 0.5.
                    computeAngleByHeight(TriangleElement2.Alpha, TriangleElement2.SideB);
                    return true;
                } else if (relations.contains(TriangleElement2.SideC.ordinal())
                        && relations.contains(TriangleElement2.HeightB.ordinal())) {
                    computeAngleByHeight(TriangleElement2.Alpha, TriangleElement2.SideC);
                    return true;
                } else if (triangleType != TriangleType.Isosceles
                        && relations.contains(TriangleElement2.SideA.ordinal())
                        && relations.contains(TriangleElement2.SideB.ordinal())
                        && relations.contains(TriangleElement2.SideC.ordinal())) {
                    // Three sides give the angle by the cosine law, except in isosceles triangles.
                    // For sides 3, 4 and 5, cos α = (16 + 25 − 9) / 40 = 0.8.
                    applyCosineRule(TriangleElement2.Alpha);
                    return true;
                }
                break;
            case 9:
                // Same rule order as for Alpha, with the letters rotated.
                if (triangleType == TriangleType.Isosceles
                        && (relations.contains(TriangleElement2.Alpha.ordinal())
                        || relations.contains(TriangleElement2.Gamma.ordinal()))) {
                    computeIsoscelesAngle(TriangleElement2.Beta);
                    return true;
                } else if (relations.contains(TriangleElement2.Alpha.ordinal())
                        && !hasAngleValue(TriangleElement2.Alpha)
                        && relations.contains(TriangleElement2.Gamma.ordinal())
                        && !hasAngleValue(TriangleElement2.Gamma)) {
                    computeAngleBySum(TriangleElement2.Beta);
                    return true;
                } else if (angleKind == FigureKind.Right && triangle instanceof RightTriangle
                        && element != ((RightTriangle) triangle).rightAngle()
                        && relations.contains(((RightTriangle) triangle).firstLeg().ordinal())
                        && relations.contains(((RightTriangle) triangle).secondLeg().ordinal())) {
                    computeRightAngleByTangent(element);
                    return true;
                } else if (angleKind == FigureKind.Right && triangle instanceof RightTriangle
                        && element != ((RightTriangle) triangle).rightAngle()
                        && (relations.contains(((RightTriangle) triangle).firstLeg().ordinal())
                        || relations.contains(((RightTriangle) triangle).secondLeg().ordinal()))
                        && relations.contains(((RightTriangle) triangle).hypotenuse().ordinal())) {
                    solveRightByTrig(element,
                            relations.contains(((RightTriangle) triangle).firstLeg().ordinal())
                                    ? ((RightTriangle) triangle).firstLeg()
                                    : ((RightTriangle) triangle).secondLeg());
                    return true;
                } else if (triangleType == TriangleType.Isosceles
                        && relations.contains(((IsoscelesTriangle) triangle).base().ordinal())
                        && (relations.contains(((IsoscelesTriangle) triangle).leg().ordinal())
                        || relations.contains(((IsoscelesTriangle) triangle).otherLeg().ordinal()))) {
                    IsoscelesTriangle ie = (IsoscelesTriangle) triangle;
                    solveIsoscelesByHalf(TriangleElement2.Beta, ie.base(),
                            relations.contains(ie.leg().ordinal()) ? ie.leg() : ie.otherLeg());
                    return true;
                } else if (triangleType == TriangleType.Isosceles
                        && relations.contains(((IsoscelesTriangle) triangle).baseHeight().ordinal())
                        && (relations.contains(((IsoscelesTriangle) triangle).leg().ordinal())
                        || relations.contains(((IsoscelesTriangle) triangle).otherLeg().ordinal()))) {
                    IsoscelesTriangle ie = (IsoscelesTriangle) triangle;
                    solveIsoscelesByHalf(TriangleElement2.Beta, ie.baseHeight(),
                            relations.contains(ie.leg().ordinal()) ? ie.leg() : ie.otherLeg());
                    return true;
                } else if (triangleType == TriangleType.Isosceles
                        && relations.contains(((IsoscelesTriangle) triangle).baseHeight().ordinal())
                        && relations.contains(((IsoscelesTriangle) triangle).base().ordinal())) {
                    IsoscelesTriangle ie = (IsoscelesTriangle) triangle;
                    solveIsoscelesByHalf(TriangleElement2.Beta, ie.baseHeight(), ie.base());
                    return true;
                } else if (relations.contains(TriangleElement2.SideA.ordinal())
                        && relations.contains(TriangleElement2.HeightC.ordinal())) {
                    computeAngleByHeight(TriangleElement2.Beta, TriangleElement2.SideA);
                    return true;
                } else if (relations.contains(TriangleElement2.SideC.ordinal())
                        && relations.contains(TriangleElement2.HeightA.ordinal())) {
                    computeAngleByHeight(TriangleElement2.Beta, TriangleElement2.SideC);
                    return true;
                } else if (triangleType != TriangleType.Isosceles
                        && relations.contains(TriangleElement2.SideA.ordinal())
                        && relations.contains(TriangleElement2.SideB.ordinal())
                        && relations.contains(TriangleElement2.SideC.ordinal())) {
                    applyCosineRule(TriangleElement2.Beta);
                    return true;
                }
                break;
            case 10:
                // Same rule order as for Alpha, with the letters rotated.
                if (triangleType == TriangleType.Isosceles
                        && (relations.contains(TriangleElement2.Beta.ordinal())
                        || relations.contains(TriangleElement2.Alpha.ordinal()))) {
                    computeIsoscelesAngle(TriangleElement2.Gamma);
                    return true;
                } else if (relations.contains(TriangleElement2.Beta.ordinal())
                        && !hasAngleValue(TriangleElement2.Beta)
                        && relations.contains(TriangleElement2.Alpha.ordinal())
                        && !hasAngleValue(TriangleElement2.Alpha)) {
                    computeAngleBySum(TriangleElement2.Gamma);
                    return true;
                } else if (angleKind == FigureKind.Right && triangle instanceof RightTriangle
                        && element != ((RightTriangle) triangle).rightAngle()
                        && relations.contains(((RightTriangle) triangle).firstLeg().ordinal())
                        && relations.contains(((RightTriangle) triangle).secondLeg().ordinal())) {
                    computeRightAngleByTangent(element);
                    return true;
                } else if (angleKind == FigureKind.Right && triangle instanceof RightTriangle
                        && element != ((RightTriangle) triangle).rightAngle()
                        && (relations.contains(((RightTriangle) triangle).firstLeg().ordinal())
                        || relations.contains(((RightTriangle) triangle).secondLeg().ordinal()))
                        && relations.contains(((RightTriangle) triangle).hypotenuse().ordinal())) {
                    solveRightByTrig(element,
                            relations.contains(((RightTriangle) triangle).firstLeg().ordinal())
                                    ? ((RightTriangle) triangle).firstLeg()
                                    : ((RightTriangle) triangle).secondLeg());
                    return true;
                } else if (triangleType == TriangleType.Isosceles
                        && relations.contains(((IsoscelesTriangle) triangle).base().ordinal())
                        && (relations.contains(((IsoscelesTriangle) triangle).leg().ordinal())
                        || relations.contains(((IsoscelesTriangle) triangle).otherLeg().ordinal()))) {
                    IsoscelesTriangle ie = (IsoscelesTriangle) triangle;
                    solveIsoscelesByHalf(TriangleElement2.Gamma, ie.base(),
                            relations.contains(ie.leg().ordinal()) ? ie.leg() : ie.otherLeg());
                    return true;
                } else if (triangleType == TriangleType.Isosceles
                        && relations.contains(((IsoscelesTriangle) triangle).baseHeight().ordinal())
                        && (relations.contains(((IsoscelesTriangle) triangle).leg().ordinal())
                        || relations.contains(((IsoscelesTriangle) triangle).otherLeg().ordinal()))) {
                    IsoscelesTriangle ie = (IsoscelesTriangle) triangle;
                    solveIsoscelesByHalf(TriangleElement2.Gamma, ie.baseHeight(),
                            relations.contains(ie.leg().ordinal()) ? ie.leg() : ie.otherLeg());
                    return true;
                } else if (triangleType == TriangleType.Isosceles
                        && relations.contains(((IsoscelesTriangle) triangle).baseHeight().ordinal())
                        && relations.contains(((IsoscelesTriangle) triangle).base().ordinal())) {
                    IsoscelesTriangle ie = (IsoscelesTriangle) triangle;
                    solveIsoscelesByHalf(TriangleElement2.Gamma, ie.baseHeight(), ie.base());
                    return true;
                } else if (relations.contains(TriangleElement2.SideA.ordinal())
                        && relations.contains(TriangleElement2.HeightB.ordinal())) {
                    computeAngleByHeight(TriangleElement2.Gamma, TriangleElement2.SideA);
                    return true;
                } else if (relations.contains(TriangleElement2.SideB.ordinal())
                        && relations.contains(TriangleElement2.HeightA.ordinal())) {
                    computeAngleByHeight(TriangleElement2.Gamma, TriangleElement2.SideB);
                    return true;
                } else if (triangleType != TriangleType.Isosceles
                        && relations.contains(TriangleElement2.SideA.ordinal())
                        && relations.contains(TriangleElement2.SideB.ordinal())
                        && relations.contains(TriangleElement2.SideC.ordinal())) {
                    applyCosineRule(TriangleElement2.Gamma);
                    return true;
                }
                break;
            case 12:
                // Equilateral: SideA is used before HeightA. For right triangles the order is
                // three sides, then area with perimeter, then perimeter with circumradius. Other
                // types have no rule here. r = 2·Area / Perimeter, so a 3-4-5 triangle with area 6
                // and perimeter 12 gives r = 1.
                if (triangleType == TriangleType.Equilateral) {
                    if (relations.contains(TriangleElement2.SideA.ordinal())) {
                        solveEquilateralBySide(TriangleElement2.Inradius);
                        return true;
                    } else if (relations.contains(TriangleElement2.HeightA.ordinal())) {
                        solveEquilateralByHeight(TriangleElement2.Inradius);
                        return true;
                    }
                } else if (angleKind == FigureKind.Right) {
                    if (relations.contains(TriangleElement2.SideA.ordinal())
                            && relations.contains(TriangleElement2.SideB.ordinal())
                            && relations.contains(TriangleElement2.SideC.ordinal())) {
                        computeInradiusFromSides();
                        return true;
                    } else if (relations.contains(TriangleElement2.Area.ordinal())
                            && relations.contains(TriangleElement2.Perimeter.ordinal())) {
                        computeInradius();
                        return true;
                    } else if (relations.contains(TriangleElement2.Perimeter.ordinal())
                            && relations.contains(TriangleElement2.Circumradius.ordinal())) {
                        // The same helper serves both radius cases, with element passed through to
                        // it.
                        solveRightByRadius(element);
                        return true;
                    }
                }
                break;
            case 13:
                if (triangleType == TriangleType.Equilateral) {
                    if (relations.contains(TriangleElement2.SideA.ordinal())) {
                        solveEquilateralBySide(TriangleElement2.Circumradius);
                        return true;
                    } else if (relations.contains(TriangleElement2.HeightA.ordinal())) {
                        solveEquilateralByHeight(TriangleElement2.Circumradius);
                        return true;
                    }
                } else if (angleKind == FigureKind.Right) {
                    // Right triangle: the hypotenuse alone suffices and is checked first. The
                    // circumcentre is the midpoint of the hypotenuse, so hypotenuse 10 gives
                    // radius 5.
                    if (triangle instanceof RightTriangle
                            && relations.contains(((RightTriangle) triangle).hypotenuse().ordinal())) {
                        addCircumradiusFromSide();
                        return true;
                    } else if (relations.contains(TriangleElement2.Area.ordinal())
                            && relations.contains(TriangleElement2.Inradius.ordinal())) {
                        addInradiusSteps();
                        return true;
                    } else if (relations.contains(TriangleElement2.Perimeter.ordinal())
                            && relations.contains(TriangleElement2.Inradius.ordinal())) {
                        solveRightByRadius(element);
                        return true;
                    }
                }
                break;
            // Ordinals 20 to 24 are handed off as a whole, and the helper's answer is returned
            // unchanged. The generic rules in this method never run for these elements.
            case 20:
            case 21:
            case 22:
                return tryRightOrIsoscelesRules(element, relations);
            case 23:
            case 24:
                return tryRightTriangleRules(element, relations);
        }
        // Reached when a case breaks out without a match, and for every ordinal that has no case.
        return false;
    }



    /**
     * Compares in degrees through MathUtils.isEqual, so any value within its tolerance of 90, 60,
     * 30, 75, 15, 45, 120 or 150 matches. The sine and cosine of each of these have exact closed
     * forms. Every test runs, and the result is true if any one matched, so the order of the
     * checks does not matter.
     */
    private boolean isSpecialAngle(double value)
    {
        boolean match = false;
        if (MathUtils.isEqual(value, 90)) match = true;   //90
        if (MathUtils.isEqual(value, 60)) match = true;   //60
        if (MathUtils.isEqual(value, 30)) match = true;   //30
        if (MathUtils.isEqual(value, 75)) match = true;   //75
        if (MathUtils.isEqual(value, 15)) match = true;   //15
        if (MathUtils.isEqual(value, 45)) match = true;   //45
        if (MathUtils.isEqual(value, 120)) match = true;  //120
        if (MathUtils.isEqual(value, 150)) match = true;  //150
        return match;
    }


    // Returns true when the element could be deduced from the known elements.
    private boolean tryCosineTheorem(TriangleElement2 element, ArrayList<Integer> knownElements) {
        boolean found = false;
        // An element already in the list is never derived again, so found stays false and no
        // second set of steps is written for it.
        if (knownElements.contains(element.ordinal()))
            return false;

        // switches on the element's ordinal
        switch (element.ordinal()) {
            case 8:
                if (knownElements.contains(TriangleElement2.CosineAlpha.ordinal())) {
                    solveCosineLaw(element);
                    found = true;
                }
                else
                if ((triangleType != TriangleType.Isosceles) &&
                        (knownElements.contains(TriangleElement2.SideA.ordinal())) && (knownElements.contains(TriangleElement2.SideB.ordinal())) && (knownElements.contains(TriangleElement2.SideC.ordinal()))) {
                    applyCosineRule(element);
                    found = true;
                }
                break;
            case 9:
                if (knownElements.contains(TriangleElement2.CosineBeta.ordinal())) {
                    solveCosineLaw(element);
                    found = true;
                }
                else
                if ((triangleType != TriangleType.Isosceles) &&
                        (knownElements.contains(TriangleElement2.SideA.ordinal())) && (knownElements.contains(TriangleElement2.SideB.ordinal())) && (knownElements.contains(TriangleElement2.SideC.ordinal()))) {
                    applyCosineRule(element);
                    found = true;
                }
                break;
            case 10:
                if (knownElements.contains(TriangleElement2.CosineGamma.ordinal())) {
                    solveCosineLaw(element);
                    found = true;
                }
                else if ((triangleType != TriangleType.Isosceles) &&
                        (knownElements.contains(TriangleElement2.SideA.ordinal())) && (knownElements.contains(TriangleElement2.SideB.ordinal())) && (knownElements.contains(TriangleElement2.SideC.ordinal()))) {
                    applyCosineRule(element);
                    found = true;
                }
                break;
            // Two sides with the angle come before two sides with that angle's cosine. The
            // sine-rule branches run only when neither of these matched.
            case 0:
                if ((knownElements.contains(TriangleElement2.SideB.ordinal())) && (knownElements.contains(TriangleElement2.SideC.ordinal())) && (knownElements.contains(TriangleElement2.Alpha.ordinal()))) {
                    addCosineLawSteps(element);
                    found = true;
                } else if ((knownElements.contains(TriangleElement2.SideB.ordinal())) && (knownElements.contains(TriangleElement2.SideC.ordinal())) && (knownElements.contains(TriangleElement2.CosineAlpha.ordinal()))) {
                    addCosineLawAltSteps(element);
                    found = true;
                } else if ((knownElements.contains(TriangleElement2.SideC.ordinal())) && (knownElements.contains(TriangleElement2.SideB.ordinal())) && (activeIds.contains(TriangleElement2.Gamma.ordinal()))) {
                    solveBySineRule(element, TriangleElement2.Gamma);
                    found = true;
                } else if ((knownElements.contains(TriangleElement2.SideC.ordinal())) && (knownElements.contains(TriangleElement2.SideB.ordinal())) && (activeIds.contains(TriangleElement2.Beta.ordinal()))) {
                    solveBySineRule(element, TriangleElement2.Beta);
                    found = true;
                }
                break;
            case 1:
                if ((knownElements.contains(TriangleElement2.SideA.ordinal())) && (knownElements.contains(TriangleElement2.SideC.ordinal())) && (knownElements.contains(TriangleElement2.Beta.ordinal()))) {
                    addCosineLawSteps(element);
                    found = true;
                } else if ((knownElements.contains(TriangleElement2.SideA.ordinal())) && (knownElements.contains(TriangleElement2.SideC.ordinal())) && (knownElements.contains(TriangleElement2.CosineBeta.ordinal()))) {
                    addCosineLawAltSteps(element);
                    found = true;
                } else if ((knownElements.contains(TriangleElement2.SideA.ordinal())) && (knownElements.contains(TriangleElement2.SideC.ordinal())) && (activeIds.contains(TriangleElement2.Gamma.ordinal()))) {
                    solveBySineRule(element, TriangleElement2.Gamma);
                    found = true;
                } else if ((knownElements.contains(TriangleElement2.SideA.ordinal())) && (knownElements.contains(TriangleElement2.SideC.ordinal())) && (activeIds.contains(TriangleElement2.Alpha.ordinal()))) {
                    solveBySineRule(element, TriangleElement2.Alpha);
                    found = true;
                }
                break;
            case 2:
                if ((knownElements.contains(TriangleElement2.SideA.ordinal())) && (knownElements.contains(TriangleElement2.SideB.ordinal())) && (knownElements.contains(TriangleElement2.Gamma.ordinal()))) {
                    addCosineLawSteps(element);
                    found = true;
                } else if ((knownElements.contains(TriangleElement2.SideA.ordinal())) && (knownElements.contains(TriangleElement2.SideB.ordinal())) && (knownElements.contains(TriangleElement2.CosineGamma.ordinal()))) {
                    addCosineLawAltSteps(element);
                    found = true;
                } else if ((knownElements.contains(TriangleElement2.SideA.ordinal())) && (knownElements.contains(TriangleElement2.SideB.ordinal())) && (activeIds.contains(TriangleElement2.Beta.ordinal()))) {
                    solveBySineRule(element, TriangleElement2.Beta);
                    found = true;
                } else if ((knownElements.contains(TriangleElement2.SideA.ordinal())) && (knownElements.contains(TriangleElement2.SideB.ordinal())) && (activeIds.contains(TriangleElement2.Alpha.ordinal()))) {
                    solveBySineRule(element, TriangleElement2.Alpha);
                    found = true;
                }
                break;
            // A cosine comes from its angle when that angle is known, and otherwise only from all
            // three sides.
            case 17:
                if (knownElements.contains(TriangleElement2.Alpha.ordinal())) {
                    addCosineValueSteps(element);
                    found = true;
                } else if ((knownElements.contains(TriangleElement2.SideA.ordinal())) && (knownElements.contains(TriangleElement2.SideB.ordinal())) && (knownElements.contains(TriangleElement2.SideC.ordinal()))) {
                    solveByCosineRule(element);
                    found = true;
                }
                break;
            case 18:
                if (knownElements.contains(TriangleElement2.Beta.ordinal())) {
                    addCosineValueSteps(element);
                    found = true;
                } else if ((knownElements.contains(TriangleElement2.SideA.ordinal())) && (knownElements.contains(TriangleElement2.SideB.ordinal())) && (knownElements.contains(TriangleElement2.SideC.ordinal()))) {
                    solveByCosineRule(element);
                    found = true;
                }
                break;
            case 19:
                if (knownElements.contains(TriangleElement2.Gamma.ordinal())) {
                    addCosineValueSteps(element);
                    found = true;
                } else if ((knownElements.contains(TriangleElement2.SideA.ordinal())) && (knownElements.contains(TriangleElement2.SideB.ordinal())) && (knownElements.contains(TriangleElement2.SideC.ordinal()))) {
                    solveByCosineRule(element);
                    found = true;
                }
                break;
            default:
                break;
        }
        // found is set only where a helper was called, so true means one derivation ran for this
        // element.
        return found;
    }

    /**
     * Returns true for the six sine and cosine elements only. Angles, sides, the circumradius and
     * the area all give false.
     */
    private boolean isTrigonometric(TriangleElement2 element)
    {
        return (element == TriangleElement2.SineAlpha) || (element == TriangleElement2.SineBeta) || (element == TriangleElement2.SineGamma) || (element == TriangleElement2.CosineAlpha) || (element == TriangleElement2.CosineBeta) || (element == TriangleElement2.CosineGamma);
    }

    /**
     * The list itself is not searched, so the same ordinal can be appended twice while isKnown
     * still reports it as unknown.
     */
    private void addIfNotKnown(ArrayList<Integer> elements, int element)
    {
        if (!(activeIds.contains(element) || pendingIds.contains(element)))
            elements.add(element);
    }


    // Returns true when the element could be deduced from sines, the circumradius or the area relations.
    private boolean trySineTheorem(TriangleElement2 element, ArrayList<Integer> knownElements) {

        boolean found = false;

        // Same guard as in tryCosineTheorem: an element that is already known returns false before any
        // helper runs.
        if (knownElements.contains(element.ordinal()))
            return false;

        // This switch uses the enum constants themselves, so unlike tryCosineTheorem it does not depend
        // on declaration order.
        switch (element)
        {
            case Alpha:
            {
                if (knownElements.contains(TriangleElement2.SineAlpha.ordinal()) && knownElements.contains(TriangleElement2.SineBeta.ordinal()) && !activeIds.contains(TriangleElement2.Beta.ordinal()))
                {
                    solveSineTriple(TriangleElement2.SineAlpha, TriangleElement2.SineBeta);
                    // Beta and Gamma are both passed to markSolved once solveSineTriple has run.
                    // The same pair is marked in every branch that starts from two sines,
                    // whichever two sines were known.
                    addPending(TriangleElement2.Beta.ordinal());
                    addPending(TriangleElement2.Gamma.ordinal());
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.SineAlpha.ordinal()) && knownElements.contains(TriangleElement2.SineGamma.ordinal()) && !activeIds.contains(TriangleElement2.Gamma.ordinal()))
                {
                    solveSineTriple(TriangleElement2.SineAlpha, TriangleElement2.SineGamma);
                    addPending(TriangleElement2.Beta.ordinal());
                    addPending(TriangleElement2.Gamma.ordinal());
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.SineBeta.ordinal()) && knownElements.contains(TriangleElement2.SineGamma.ordinal()) && !activeIds.contains(TriangleElement2.Beta.ordinal()) && !activeIds.contains(TriangleElement2.Gamma.ordinal()))
                {
                    solveSineTriple(TriangleElement2.SineBeta, TriangleElement2.SineGamma);
                    addPending(TriangleElement2.Beta.ordinal());
                    addPending(TriangleElement2.Gamma.ordinal());
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.SineAlpha.ordinal()) && knownElements.contains(TriangleElement2.Beta.ordinal()))
                {
                    // With one sine and one angle known, only the remaining angle is passed to
                    // markSolved.
                    solveSineLaw(TriangleElement2.SineAlpha, TriangleElement2.Beta);
                    addPending(TriangleElement2.Gamma.ordinal());
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.SineGamma.ordinal()) && knownElements.contains(TriangleElement2.Beta.ordinal()) && !activeIds.contains(TriangleElement2.Gamma.ordinal()))
                {
                    solveSineLaw(TriangleElement2.SineGamma, TriangleElement2.Beta);
                    addPending(TriangleElement2.Gamma.ordinal());
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.SineAlpha.ordinal()) && knownElements.contains(TriangleElement2.Gamma.ordinal()))
                {
                    solveSineLaw(TriangleElement2.SineAlpha, TriangleElement2.Gamma);
                    addPending(TriangleElement2.Beta.ordinal());
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.SineBeta.ordinal()) && knownElements.contains(TriangleElement2.Gamma.ordinal()) && !activeIds.contains(TriangleElement2.Beta.ordinal()))
                {
                    solveSineLaw(TriangleElement2.SineBeta, TriangleElement2.Gamma);
                    addPending(TriangleElement2.Beta.ordinal());
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.SineAlpha.ordinal()))
                {
                    applySineRule(element);
                    found = true;
                }
                break;
            }
            case Beta:
            {
                // SineBeta alone is enough for this branch, so it runs whenever SineBeta is known.
                if (knownElements.contains(TriangleElement2.SineBeta.ordinal()))
                {
                    applySineRule(element);
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.SineBeta.ordinal()) && knownElements.contains(TriangleElement2.Alpha.ordinal()))
                {
                    solveSineLaw(TriangleElement2.SineBeta, TriangleElement2.Alpha);
                    addPending(TriangleElement2.Gamma.ordinal());
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.SineGamma.ordinal()) && knownElements.contains(TriangleElement2.Alpha.ordinal()) && !activeIds.contains(TriangleElement2.Gamma.ordinal()))
                {
                    solveSineLaw(TriangleElement2.SineGamma, TriangleElement2.Alpha);
                    addPending(TriangleElement2.Gamma.ordinal());
                    found = true;
                }
                break;
            }
            case Gamma:
            {
                if (knownElements.contains(TriangleElement2.SineGamma.ordinal()))
                {
                    applySineRule(element);
                    found = true;
                }
                break;
            }
            // For a sine the angle itself is preferred. Next comes two sides with the other
            // angle's sine, and last the side with the circumradius.
            case SineAlpha:
                if (knownElements.contains(TriangleElement2.Alpha.ordinal()))
                {
                    computeSineFromAngle(element);
                    found = true;
                }
                else if ((knownElements.contains(TriangleElement2.SideA.ordinal()) &&
                        (knownElements.contains(TriangleElement2.SideB.ordinal())) &&
                        (knownElements.contains(TriangleElement2.SineBeta.ordinal()))))
                {
                    computeSineLaw(element, TriangleElement2.SineBeta);
                    found = true;
                }
                else if ((knownElements.contains(TriangleElement2.SideA.ordinal()) &&
                        (knownElements.contains(TriangleElement2.SideC.ordinal())) &&
                        (knownElements.contains(TriangleElement2.SineGamma.ordinal()))))
                {
                    computeSineLaw(element, TriangleElement2.SineGamma);
                    found = true;
                }
                else if ((knownElements.contains(TriangleElement2.SideA.ordinal()) &&
                        (knownElements.contains(TriangleElement2.Circumradius.ordinal()))))
                {
                    computeSineSide(element);
                    found = true;
                }
                break;
            case SineBeta:
                if (knownElements.contains(TriangleElement2.Beta.ordinal()))
                {
                    computeSineFromAngle(element);
                    found = true;
                }
                else if ((knownElements.contains(TriangleElement2.SideB.ordinal()) &&
                        (knownElements.contains(TriangleElement2.SideA.ordinal()))
                        && (knownElements.contains(TriangleElement2.SineAlpha.ordinal()))))
                {
                    computeSineLaw(element, TriangleElement2.SineAlpha);
                    found = true;
                }
                else if ((knownElements.contains(TriangleElement2.SideB.ordinal()) &&
                        (knownElements.contains(TriangleElement2.SideC.ordinal())) &&
                        (knownElements.contains(TriangleElement2.SineGamma.ordinal()))))
                {
                    computeSineLaw(element, TriangleElement2.SineGamma);
                    found = true;
                }
                else if ((knownElements.contains(TriangleElement2.SideB.ordinal()) &&
                        (knownElements.contains(TriangleElement2.Circumradius.ordinal()))))
                {
                    computeSineSide(element);
                    found = true;
                }
                break;
            case SineGamma:
                if (knownElements.contains(TriangleElement2.Gamma.ordinal()))
                {
                    computeSineFromAngle(element);
                    found = true;
                }
                else if ((knownElements.contains(TriangleElement2.SideC.ordinal()) &&
                        (knownElements.contains(TriangleElement2.SideA.ordinal())) && (knownElements.contains(TriangleElement2.SineAlpha.ordinal()))))
                {
                    computeSineLaw(element, TriangleElement2.SineAlpha);
                    found = true;
                }
                else if ((knownElements.contains(TriangleElement2.SideC.ordinal()) &&
                        (knownElements.contains(TriangleElement2.SideB.ordinal())) && (knownElements.contains(TriangleElement2.SineBeta.ordinal()))))
                {
                    computeSineLaw(element, TriangleElement2.SineBeta);
                    found = true;
                }
                else if ((knownElements.contains(TriangleElement2.SideC.ordinal()) &&
                        (knownElements.contains(TriangleElement2.Circumradius.ordinal()))))
                {
                    computeSineSide(element);
                    found = true;
                }
                break;
            case SideA:
            {
                // A side is tried in this order: its angle's sine with the circumradius, then the
                // angle with the circumradius, then the side-and-sine pairs, then the angle pairs.
                // Each of the later fallbacks needs three known elements.
                if (knownElements.contains(TriangleElement2.SineAlpha.ordinal()) && knownElements.contains(TriangleElement2.Circumradius.ordinal()))
                {
                    computeSineValue(element);
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.Alpha.ordinal()) && knownElements.contains(TriangleElement2.Circumradius.ordinal()))
                {
                    computeSideByCircumradius(element);
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.SineAlpha.ordinal()) && knownElements.contains(TriangleElement2.SideB.ordinal()) && knownElements.contains(TriangleElement2.SineBeta.ordinal()))
                {
                    addSineAreaSteps(element, TriangleElement2.SideB);
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.SineAlpha.ordinal()) && knownElements.contains(TriangleElement2.SideC.ordinal()) && knownElements.contains(TriangleElement2.SineGamma.ordinal()))
                {
                    addSineAreaSteps(element, TriangleElement2.SideC);
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.Alpha.ordinal()) && knownElements.contains(TriangleElement2.SideB.ordinal()) && knownElements.contains(TriangleElement2.Beta.ordinal()))
                {
                    addTangentSteps(element, TriangleElement2.SideB);
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.Alpha.ordinal()) && knownElements.contains(TriangleElement2.SideC.ordinal()) && knownElements.contains(TriangleElement2.Gamma.ordinal()))
                {
                    addTangentSteps(element, TriangleElement2.SideC);
                    found = true;
                }
                break;
            }
            case SideB:
            {
                if (knownElements.contains(TriangleElement2.SineBeta.ordinal()) && knownElements.contains(TriangleElement2.Circumradius.ordinal()))
                {
                    computeSineValue(element);
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.Beta.ordinal()) && knownElements.contains(TriangleElement2.Circumradius.ordinal()))
                {
                    computeSideByCircumradius(element);
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.SineBeta.ordinal()) && knownElements.contains(TriangleElement2.SideA.ordinal()) && knownElements.contains(TriangleElement2.SineAlpha.ordinal()))
                {
                    addSineAreaSteps(element, TriangleElement2.SideA);
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.SineBeta.ordinal()) && knownElements.contains(TriangleElement2.SideC.ordinal()) && knownElements.contains(TriangleElement2.SineGamma.ordinal()))
                {
                    addSineAreaSteps(element, TriangleElement2.SideC);
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.Beta.ordinal()) && knownElements.contains(TriangleElement2.SideA.ordinal()) && knownElements.contains(TriangleElement2.Alpha.ordinal()))
                {
                    addTangentSteps(element, TriangleElement2.SideA);
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.Beta.ordinal()) && knownElements.contains(TriangleElement2.SideC.ordinal()) && knownElements.contains(TriangleElement2.Gamma.ordinal()))
                {
                    addTangentSteps(element, TriangleElement2.SideC);
                    found = true;
                }
                break;
            }
            case SideC:
            {
                if (knownElements.contains(TriangleElement2.SineGamma.ordinal()) && knownElements.contains(TriangleElement2.Circumradius.ordinal()))
                {
                    computeSineValue(element);
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.Gamma.ordinal()) && knownElements.contains(TriangleElement2.Circumradius.ordinal()))
                {
                    computeSideByCircumradius(element);
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.SineGamma.ordinal()) && knownElements.contains(TriangleElement2.SideA.ordinal()) && knownElements.contains(TriangleElement2.SineAlpha.ordinal()))
                {
                    addSineAreaSteps(element, TriangleElement2.SideA);
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.SineGamma.ordinal()) && knownElements.contains(TriangleElement2.SideB.ordinal()) && knownElements.contains(TriangleElement2.SineBeta.ordinal()))
                {
                    addSineAreaSteps(element, TriangleElement2.SideB);
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.Gamma.ordinal()) && knownElements.contains(TriangleElement2.SideA.ordinal()) && knownElements.contains(TriangleElement2.Alpha.ordinal()))
                {
                    addTangentSteps(element, TriangleElement2.SideA);
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.Gamma.ordinal()) && knownElements.contains(TriangleElement2.SideB.ordinal()) && knownElements.contains(TriangleElement2.Beta.ordinal()))
                {
                    addTangentSteps(element, TriangleElement2.SideB);
                    found = true;
                }
                break;
            }
            case Circumradius:
                // Each side is tried with its sine before its angle, and the sides are tried in
                // order A, B, C. The first pair found decides which side the circumradius is
                // written from.
                if ((knownElements.contains(TriangleElement2.SineAlpha.ordinal())) && (knownElements.contains(TriangleElement2.SideA.ordinal()))) {
                    addSineRuleSteps(TriangleElement2.SideA);
                    found = true;
                } else if ((knownElements.contains(TriangleElement2.Alpha.ordinal())) && (knownElements.contains(TriangleElement2.SideA.ordinal()))) {
                    solveCircumradius(TriangleElement2.SideA);
                    found = true;
                } else if ((knownElements.contains(TriangleElement2.SineBeta.ordinal())) && (knownElements.contains(TriangleElement2.SideB.ordinal()))) {
                    addSineRuleSteps(TriangleElement2.SideB);
                    found = true;
                } else if ((knownElements.contains(TriangleElement2.Beta.ordinal())) && (knownElements.contains(TriangleElement2.SideB.ordinal()))) {
                    solveCircumradius(TriangleElement2.SideB);
                    found = true;
                }
                else if ((knownElements.contains(TriangleElement2.SineGamma.ordinal())) && (knownElements.contains(TriangleElement2.SideC.ordinal()))) {
                    addSineRuleSteps(TriangleElement2.SideC);
                    found = true;
                } else if ((knownElements.contains(TriangleElement2.Gamma.ordinal())) && (knownElements.contains(TriangleElement2.SideC.ordinal()))) {
                    solveCircumradius(TriangleElement2.SideC);
                    found = true;
                }
                break;
            case Area: {
                    // Three sides together with the circumradius take precedence over any
                    // side-angle pair. If nothing here matches, found stays false.
                    if (knownElements.contains(TriangleElement2.SideA.ordinal()) && knownElements.contains(TriangleElement2.SideB.ordinal()) && knownElements.contains(TriangleElement2.SideC.ordinal()) && knownElements.contains(TriangleElement2.Circumradius.ordinal())) {
                        solveFromCircumradius();
                        found = true;
                    }
                    else if ((knownElements.contains(TriangleElement2.SideA.ordinal())) && (knownElements.contains(TriangleElement2.SideB.ordinal())) && (knownElements.contains(TriangleElement2.Gamma.ordinal()))) {
                        solveAreaFromAngle(TriangleElement2.Gamma);
                        found = true;
                    } else if ((knownElements.contains(TriangleElement2.SideC.ordinal())) && (knownElements.contains(TriangleElement2.SideB.ordinal())) && (knownElements.contains(TriangleElement2.Alpha.ordinal()))) {
                        solveAreaFromAngle(TriangleElement2.Alpha);
                        found = true;
                    } else if ((knownElements.contains(TriangleElement2.SideA.ordinal())) && (knownElements.contains(TriangleElement2.SideC.ordinal())) && (knownElements.contains(TriangleElement2.Beta.ordinal()))) {
                        solveAreaFromAngle(TriangleElement2.Beta);
                        found = true;
                    }
                }
                break;
            default:
                break;
        }
        return found;
    }
    /**
     * Writes the perimeter of a right triangle as a chain of equal forms. Nothing is added unless
     * angleKind is Right and triangle is a RightTriangle, so any other triangle gets no steps.
     */
    private void addRightTriangleSteps(Section addTo)
    {
        if ((angleKind == FigureKind.Right) && (triangle instanceof RightTriangle)) {

            RightTriangle right = (RightTriangle) triangle;

            // The ordinal, not the enum constant, is what triangle.equation takes as the left side
            // of each step.
            int perimeter = TriangleElement2.Perimeter.ordinal();
            // a and b are bound to the names of the two legs and c to the hypotenuse. The rewrites
            // below change only the a + b part, so c stays the hypotenuse in every step.
            Variable a = new Variable("a");
            a.bind(ElementNames.nameOf(right.getLegA().ordinal()));
            Variable b = new Variable("b");
            b.bind(ElementNames.nameOf(right.getLegB().ordinal()));
            Variable c = new Variable("c");
            c.bind(ElementNames.nameOf(right.getHypotenuse().ordinal()));

            // p1 is built as a + b + c with a + b kept as its first operand, so later steps can
            // swap that operand and leave c in place.
            Expression abSum = Operation.sumOf(a, b);
            Operation p1 = new Operation(abSum, Operation.OperationType.Addition);
            p1.append(c);
            Step s1 = new Step(triangle.equation(perimeter, p1));
            addTo.add(s1);

            // abSum is changed in place and p1 is reused, so the same p1 feeds every step written
            // here. Each step is built before the next change.
            abSum.setPower(new Fraction(2));
            p1.getOperands().set(0, new Operation(abSum, new Fraction(1,2)));
            Step s2 = new Step(triangle.equation(perimeter, p1));
            addTo.add(s2);

            // This is the expanded square of the legs' sum, a² + b² + 2ba. For a = 3 and b = 4 it
            // gives 9 + 16 + 24 = 49, the same as (3 + 4)².
            abSum = Operation.sumOfThree(Operation.power(a, new Fraction(2)), Operation.power(b, new Fraction(2)), Operation.product(new Angle(2), b, a));
            p1.getOperands().set(0, new Operation(abSum, new Fraction(1, 2)));
            s2 = new Step(triangle.equation(perimeter, p1));
            addTo.add(s2);

            // The last step is built from the right triangle's own result, after the three
            // perimeter forms.
            Step s3 = new Step(right.getResult(),null, true);
            addTo.add(s3);
        }
    }


    private void applyGivenSides() {
        // Copies are taken so that merging the computed indices does not add to givenIndices
        // itself. Only the first solvable side in the order A, B, C is marked per call, so the
        // remaining sides wait for a later call.
        ArrayList<Integer> knownList = (ArrayList<Integer>) activeIds.clone();
        knownList.addAll((ArrayList<Integer>) pendingIds.clone());

        TriangleElement2 element;

        element = TriangleElement2.SideA;
        if (isSolvable(element, knownList)) {
            addPending(element.ordinal());
        } else {
            element = TriangleElement2.SideB;
            if (isSolvable(element, knownList)) {
                addPending(element.ordinal());
            } else {
                element = TriangleElement2.SideC;
                if (isSolvable(element, knownList)) {
                    addPending(element.ordinal());
                }
            }
        }
    }

    // Fills in elements that follow from the triangle's kind alone and records a step for each.
    private ArrayList<Integer> deriveMissingElements(ArrayList<Integer> knownValues) {
        // knownValues is modified in place, so the caller's list grows with every derived index.
        // The returned list holds only the indices derived in this call, in the order they were
        // derived. It is empty when nothing follows from the triangle's kind.
        ArrayList<Integer> derivedElements = new ArrayList<>();

        // In a right triangle each leg is the height to the other leg.
        if (angleKind == FigureKind.Right && triangle instanceof RightTriangle) {
            TriangleElement2 element1;
            TriangleElement2 element2;
            TriangleElement2 height1;
            TriangleElement2 height2;

            // The cast is guarded by the instanceof check. angleKind must also be Right for this
            // branch to run.
            RightTriangle rightTriangle = (RightTriangle) triangle;
            element1 = rightTriangle.firstLeg();
            element2 = rightTriangle.secondLeg();

            // If either leg is missing, the leg and height transfers are skipped, but the right
            // angle below is still handled.
            if (element1 != null && element2 != null) {
                // Each leg is mapped by letter to the height drawn to it: SideA to HeightA, SideB
                // to HeightB, and anything else to HeightC. With legs a and b, the height to b
                // equals a and the height to a equals b.
                if (element1 == TriangleElement2.SideA) {
                    height1 = TriangleElement2.HeightA;
                } else if (element1 == TriangleElement2.SideB) {
                    height1 = TriangleElement2.HeightB;
                } else {
                    height1 = TriangleElement2.HeightC;
                }
                if (element2 == TriangleElement2.SideA) {
                    height2 = TriangleElement2.HeightA;
                } else if (element2 == TriangleElement2.SideB) {
                    height2 = TriangleElement2.HeightB;
                } else {
                    height2 = TriangleElement2.HeightC;
                }

                int index;
                // Four one-way transfers follow, each guarded by what is known at that moment.
                // knownValues is updated after each one, so a later check in the same call sees
                // the earlier result and an element is never derived twice. The first and third
                // checks exclude each other on element1, and the second and fourth on element2.
                if (knownValues.contains(element1.ordinal()) && !knownValues.contains(height2.ordinal())) {
                    index = height2.ordinal();
                    setKnownValue(index, getItem(element1.ordinal()));
                    knownValues.add(height2.ordinal());
                    derivedElements.add(height2.ordinal());
                    addPending(height2.ordinal());

                    // Steps for a derived element are recorded between beginSteps and endSteps:
                    // first the symbolic equality with its source, then the resulting value.
                    beginCalc(index);
                    getCalculations(index).add(new Step(triangle.symbolEquation(ElementSymbols.symbolOf(index), ElementSymbols.symbolOf(element1.ordinal())), 0, 1));
                    getCalculations(index).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(index), getItem(index)), 0, 1));
                    endCalc(index);
                }
                if (knownValues.contains(element2.ordinal()) && !knownValues.contains(height1.ordinal())) {
                    index = height1.ordinal();
                    setKnownValue(height1.ordinal(), getItem(element2.ordinal()));
                    knownValues.add(height1.ordinal());
                    derivedElements.add(height1.ordinal());
                    addPending(height1.ordinal());

                    beginCalc(index);
                    getCalculations(index).add(new Step(triangle.symbolEquation(ElementSymbols.symbolOf(index), ElementSymbols.symbolOf(element2.ordinal())), 0, 1));
                    getCalculations(index).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(index), getItem(index)), 0, 1));
                    endCalc(index);
                }
                if (!knownValues.contains(element1.ordinal()) && knownValues.contains(height2.ordinal())) {
                    index = element1.ordinal();
                    setKnownValue(element1.ordinal(), getItem(height2.ordinal()));
                    knownValues.add(element1.ordinal());
                    derivedElements.add(element1.ordinal());
                    addPending(element1.ordinal());

                    beginCalc(index);
                    getCalculations(index).add(new Step(triangle.symbolEquation(ElementSymbols.symbolOf(index), ElementSymbols.symbolOf(height2.ordinal())), 0, 1));
                    getCalculations(index).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(index), getItem(index)), 0, 1));
                    endCalc(index);
                }
                if (!knownValues.contains(element2.ordinal()) && knownValues.contains(height1.ordinal())) {
                    index = element2.ordinal();
                    setKnownValue(element2.ordinal(), getItem(height1.ordinal()));
                    knownValues.add(element2.ordinal());
                    derivedElements.add(element2.ordinal());
                    addPending(element2.ordinal());

                    beginCalc(index);
                    getCalculations(index).add(new Step(triangle.symbolEquation(ElementSymbols.symbolOf(index), ElementSymbols.symbolOf(height1.ordinal())), 0, 1));
                    getCalculations(index).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(index), getItem(index)), 0, 1));
                    endCalc(index);
                }
            }

            // The right angle is added to knownValues and to the returned list for every shape
            // type. For RightTriangle, HalfEquilateralTriangle, HalfSquareTriangle and
            // PythagoreanTheorem, though, it is not marked solved, not given a value and gets no
            // steps here.
            if (rightTriangle.rightAngle() != null && !knownValues.contains(rightTriangle.rightAngle().ordinal())) {
                int angleIndex = rightTriangle.rightAngle().ordinal();
                knownValues.add(angleIndex);
                derivedElements.add(angleIndex);
                if (type != ShapeType.RightTriangle && type != ShapeType.HalfEquilateralTriangle && type != ShapeType.HalfSquareTriangle
                        && type != ShapeType.PythagoreanTheorem) {
                    addPending(angleIndex);
                    // A value already stored for the angle is kept. 90° is written only when the
                    // slot is empty.
                    if (getItem(angleIndex) == null) {
                        setKnownValue(angleIndex, new Angle(90L));
                    }

                    // The angle gets a single value step and no symbolic equality.
                    beginCalc(angleIndex);
                    getCalculations(angleIndex).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(angleIndex), getItem(angleIndex)), 0, 1));
                    endCalc(angleIndex);
                }
            }
        }

        // In an isosceles triangle the elements of each pair are equal.
        if (triangleType == TriangleType.Isosceles && triangle instanceof IsoscelesTriangle) {

            int elementIndex;
            int equalElement;
            IsoscelesTriangle isoscelesTriangle = (IsoscelesTriangle) triangle;

            // For each pair, a value is copied only when exactly one member is known. If both are
            // known or neither is, the pair is left untouched. The else-if keeps a pair from being
            // written in both directions.
            if (knownValues.contains(isoscelesTriangle.pairOneSecond().ordinal()) && !knownValues.contains(isoscelesTriangle.pairOneFirst().ordinal())) {
                elementIndex = isoscelesTriangle.pairOneFirst().ordinal();
                equalElement = isoscelesTriangle.pairOneSecond().ordinal();
                setKnownValue(elementIndex, getItem(equalElement));
                knownValues.add(elementIndex);
                derivedElements.add(elementIndex);
                addPending(elementIndex);

                beginCalc(elementIndex);
                getCalculations(elementIndex).add(new Step(triangle.symbolEquation(ElementSymbols.symbolOf(elementIndex), ElementSymbols.symbolOf(equalElement)), 0, 1));
                getCalculations(elementIndex).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(elementIndex), getItem(elementIndex)), 0, 1));
                endCalc(elementIndex);
            } else if (knownValues.contains(isoscelesTriangle.pairOneFirst().ordinal()) && !knownValues.contains(isoscelesTriangle.pairOneSecond().ordinal())) {
                elementIndex = isoscelesTriangle.pairOneSecond().ordinal();
                equalElement = isoscelesTriangle.pairOneFirst().ordinal();
                setKnownValue(elementIndex, getItem(equalElement));
                knownValues.add(elementIndex);
                derivedElements.add(elementIndex);
                addPending(elementIndex);

                beginCalc(elementIndex);
                getCalculations(elementIndex).add(new Step(triangle.symbolEquation(ElementSymbols.symbolOf(elementIndex), ElementSymbols.symbolOf(equalElement)), 0, 1));
                getCalculations(elementIndex).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(elementIndex), getItem(elementIndex)), 0, 1));
                endCalc(elementIndex);
            }

            // The pairs are processed in order, and each one sees what the earlier pairs added to
            // knownValues.
            if (knownValues.contains(isoscelesTriangle.pairTwoSecond().ordinal()) && !knownValues.contains(isoscelesTriangle.pairTwoFirst().ordinal())) {
                elementIndex = isoscelesTriangle.pairTwoFirst().ordinal();
                equalElement = isoscelesTriangle.pairTwoSecond().ordinal();
                setKnownValue(elementIndex, getItem(equalElement));
                knownValues.add(elementIndex);
                derivedElements.add(elementIndex);
                addPending(elementIndex);

                beginCalc(elementIndex);
                getCalculations(elementIndex).add(new Step(triangle.symbolEquation(ElementSymbols.symbolOf(elementIndex), ElementSymbols.symbolOf(equalElement)), 0, 1));
                getCalculations(elementIndex).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(elementIndex), getItem(elementIndex)), 0, 1));
                endCalc(elementIndex);
            } else if (knownValues.contains(isoscelesTriangle.pairTwoFirst().ordinal()) && !knownValues.contains(isoscelesTriangle.pairTwoSecond().ordinal())) {
                elementIndex = isoscelesTriangle.pairTwoSecond().ordinal();
                equalElement = isoscelesTriangle.pairTwoFirst().ordinal();
                setKnownValue(elementIndex, getItem(equalElement));
                knownValues.add(elementIndex);
                derivedElements.add(elementIndex);
                addPending(elementIndex);

                beginCalc(elementIndex);
                getCalculations(elementIndex).add(new Step(triangle.symbolEquation(ElementSymbols.symbolOf(elementIndex), ElementSymbols.symbolOf(equalElement)), 0, 1));
                getCalculations(elementIndex).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(elementIndex), getItem(elementIndex)), 0, 1));
                endCalc(elementIndex);
            }

            if (knownValues.contains(isoscelesTriangle.pairThreeSecond().ordinal()) && !knownValues.contains(isoscelesTriangle.pairThreeFirst().ordinal())) {
                elementIndex = isoscelesTriangle.pairThreeFirst().ordinal();
                equalElement = isoscelesTriangle.pairThreeSecond().ordinal();
                setKnownValue(elementIndex, getItem(equalElement));
                knownValues.add(elementIndex);
                derivedElements.add(elementIndex);
                addPending(elementIndex);

                beginCalc(elementIndex);
                getCalculations(elementIndex).add(new Step(triangle.symbolEquation(ElementSymbols.symbolOf(elementIndex), ElementSymbols.symbolOf(equalElement)), 0, 1));
                getCalculations(elementIndex).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(elementIndex), getItem(elementIndex)), 0, 1));
                endCalc(elementIndex);
            } else if (knownValues.contains(isoscelesTriangle.pairThreeFirst().ordinal()) && !knownValues.contains(isoscelesTriangle.pairThreeSecond().ordinal())) {
                elementIndex = isoscelesTriangle.pairThreeSecond().ordinal();
                equalElement = isoscelesTriangle.pairThreeFirst().ordinal();
                setKnownValue(elementIndex, getItem(equalElement));
                knownValues.add(elementIndex);
                derivedElements.add(elementIndex);
                addPending(elementIndex);

                beginCalc(elementIndex);
                getCalculations(elementIndex).add(new Step(triangle.symbolEquation(ElementSymbols.symbolOf(elementIndex), ElementSymbols.symbolOf(equalElement)), 0, 1));
                getCalculations(elementIndex).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(elementIndex), getItem(elementIndex)), 0, 1));
                endCalc(elementIndex);
            }
        }

        // In an equilateral triangle all sides, all heights and all angles are equal.
        if ((type == ShapeType.Triangle || type == ShapeType.SineTheorem || type == ShapeType.CosineTheorem)
                && triangleType == TriangleType.Equilateral) {
            // Only the general, sine-rule and cosine-rule types take this path. The dedicated
            // equilateral type and the other special types do not.
            int index;
            TriangleElement2 newElement = null;

            TriangleElement2 sideA = TriangleElement2.SideA;
            TriangleElement2 sideB = TriangleElement2.SideB;
            TriangleElement2 sideC = TriangleElement2.SideC;
            if (knownValues.contains(sideA.ordinal()) || knownValues.contains(sideB.ordinal()) || knownValues.contains(sideC.ordinal())) {
                // The source side is the first known one in the order A, B, C.
                if (knownValues.contains(sideA.ordinal())) {
                    newElement = sideA;
                } else if (knownValues.contains(sideB.ordinal())) {
                    newElement = sideB;
                } else {
                    newElement = sideC;
                }

                // A side that is already known is never overwritten, even if its value differs
                // from the source.
                if (!knownValues.contains(sideA.ordinal())) {
                    index = sideA.ordinal();
                    setKnownValue(index, getItem(newElement.ordinal()));
                    knownValues.add(index);
                    derivedElements.add(index);
                    addPending(index);

                    beginCalc(index);
                    getCalculations(index).add(new Step(triangle.symbolEquation(ElementSymbols.symbolOf(index), ElementSymbols.symbolOf(newElement.ordinal())), 0, 1));
                    getCalculations(index).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(index), getItem(index)), 0, 1));
                    endCalc(index);
                }

                if (!knownValues.contains(sideB.ordinal())) {
                    index = sideB.ordinal();
                    setKnownValue(index, getItem(newElement.ordinal()));
                    knownValues.add(index);
                    derivedElements.add(index);
                    addPending(index);

                    beginCalc(index);
                    getCalculations(index).add(new Step(triangle.symbolEquation(ElementSymbols.symbolOf(index), ElementSymbols.symbolOf(newElement.ordinal())), 0, 1));
                    getCalculations(index).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(index), getItem(index)), 0, 1));
                    endCalc(index);
                }

                if (!knownValues.contains(sideC.ordinal())) {
                    index = sideC.ordinal();
                    setKnownValue(index, getItem(newElement.ordinal()));
                    knownValues.add(index);
                    derivedElements.add(index);
                    addPending(index);

                    beginCalc(index);
                    getCalculations(index).add(new Step(triangle.symbolEquation(ElementSymbols.symbolOf(index), ElementSymbols.symbolOf(newElement.ordinal())), 0, 1));
                    getCalculations(index).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(index), getItem(index)), 0, 1));
                    endCalc(index);
                }
            }

            TriangleElement2 heightA = TriangleElement2.HeightA;
            TriangleElement2 heightB = TriangleElement2.HeightB;
            TriangleElement2 heightC = TriangleElement2.HeightC;
            // Heights are filled only from another known height. A known side does not produce a
            // height here.
            if (knownValues.contains(heightA.ordinal()) || knownValues.contains(heightB.ordinal()) || knownValues.contains(heightC.ordinal())) {
                TriangleElement2 newHeight = null;
                if (knownValues.contains(heightA.ordinal())) {
                    newHeight = heightA;
                } else if (knownValues.contains(heightB.ordinal())) {
                    newHeight = heightB;
                } else {
                    newHeight = heightC;
                }

                if (!knownValues.contains(heightA.ordinal())) {
                    index = heightA.ordinal();
                    setKnownValue(index, getItem(newHeight.ordinal()));
                    knownValues.add(index);
                    derivedElements.add(index);
                    addPending(index);

                    beginCalc(index);
                    getCalculations(index).add(new Step(triangle.symbolEquation(ElementSymbols.symbolOf(index), ElementSymbols.symbolOf(newHeight.ordinal())), 0, 1));
                    getCalculations(index).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(index), getItem(index)), 0, 1));
                    endCalc(index);
                }

                if (!knownValues.contains(heightB.ordinal())) {
                    index = heightB.ordinal();
                    setKnownValue(index, getItem(newHeight.ordinal()));
                    knownValues.add(index);
                    derivedElements.add(index);
                    addPending(index);

                    beginCalc(index);
                    getCalculations(index).add(new Step(triangle.symbolEquation(ElementSymbols.symbolOf(index), ElementSymbols.symbolOf(newHeight.ordinal())), 0, 1));
                    getCalculations(index).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(index), getItem(index)), 0, 1));
                    endCalc(index);
                }

                if (!knownValues.contains(heightC.ordinal())) {
                    index = heightC.ordinal();
                    setKnownValue(index, getItem(newHeight.ordinal()));
                    knownValues.add(index);
                    derivedElements.add(index);
                    addPending(index);

                    beginCalc(index);
                    getCalculations(index).add(new Step(triangle.symbolEquation(ElementSymbols.symbolOf(index), ElementSymbols.symbolOf(newHeight.ordinal())), 0, 1));
                    getCalculations(index).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(index), getItem(index)), 0, 1));
                    endCalc(index);
                }
            }

            // Missing angles become 60° whether or not any side or height is known.
            TriangleElement2 alpha = TriangleElement2.Alpha;
            if (!knownValues.contains(alpha.ordinal())) {
                setKnownValue(alpha.ordinal(), new Angle(60L));
                knownValues.add(alpha.ordinal());
                derivedElements.add(alpha.ordinal());
                addPending(alpha.ordinal());

                index = alpha.ordinal();
                beginCalc(index);
                getCalculations(index).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(index), getItem(index)), 0, 1));
                endCalc(index);
            }

            TriangleElement2 beta = TriangleElement2.Beta;
            if (!knownValues.contains(beta.ordinal())) {
                setKnownValue(beta.ordinal(), new Angle(60L));
                knownValues.add(beta.ordinal());
                derivedElements.add(beta.ordinal());
                addPending(beta.ordinal());

                index = beta.ordinal();
                beginCalc(index);
                getCalculations(index).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(index), getItem(index)), 0, 1));
                endCalc(index);
            }

            TriangleElement2 gamma = TriangleElement2.Gamma;
            if (!knownValues.contains(gamma.ordinal())) {
                setKnownValue(gamma.ordinal(), new Angle(60L));
                knownValues.add(gamma.ordinal());
                derivedElements.add(gamma.ordinal());
                addPending(gamma.ordinal());

                index = gamma.ordinal();
                beginCalc(index);
                getCalculations(index).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(index), getItem(index)), 0, 1));
                endCalc(index);
            }

            // Each missing cosine is set to 1/2, the cosine of 60°. This happens whether the
            // matching angle was given or derived.
            if (!knownValues.contains(TriangleElement2.CosineAlpha.ordinal())) {
                int element = TriangleElement2.CosineAlpha.ordinal();
                setKnownValue(element, new Angle(1L, 2L));
                knownValues.add(element);
                derivedElements.add(element);
                addPending(element);

                beginCalc(element);
                getCalculations(element).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(element), getItem(element)), 0, 1));
                endCalc(element);
            }

            if (!knownValues.contains(TriangleElement2.CosineBeta.ordinal())) {
                int element = TriangleElement2.CosineBeta.ordinal();
                setKnownValue(element, new Angle(1L, 2L));
                knownValues.add(element);
                derivedElements.add(element);
                addPending(element);

                beginCalc(element);
                getCalculations(element).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(element), getItem(element)), 0, 1));
                endCalc(element);
            }

            if (!knownValues.contains(TriangleElement2.CosineGamma.ordinal())) {
                int element = TriangleElement2.CosineGamma.ordinal();
                setKnownValue(element, new Angle(1L, 2L));
                knownValues.add(element);
                derivedElements.add(element);
                addPending(element);

                beginCalc(element);
                getCalculations(element).add(new Step(triangle.valueEquation(ElementSymbols.symbolOf(element), getItem(element)), 0, 1));
                endCalc(element);
            }
        }

        return derivedElements;
    }

    /**
     * Types not listed, including ShapeType.Triangle, fall back to the generic triangle label. For
     * the two special right triangles only the word is localized, and the angle suffix is appended
     * as-is, giving the label followed by " 30-60-90" or " 45-45-90".
     */
    public static String getTypeName(ShapeType type) {
        if (type == ShapeType.RightTriangle) {
            return Strings.localize("Trójkąt prostokątny");
        }
        if (type == ShapeType.PythagoreanTheorem) {
            return Strings.localize("Twierdzenie Pitagorasa");
        }
        if (type == ShapeType.EquilateralTriangle) {
            return Strings.localize("Trójkąt równoboczny");
        }
        if (type == ShapeType.IsoscelesTriangle) {
            return Strings.localize("Trójkąt równoramienny");
        }
        if (type == ShapeType.HalfEquilateralTriangle) {
            return Strings.localize("Trójkąt") + " 30-60-90";
        }
        if (type == ShapeType.HalfSquareTriangle) {
            return Strings.localize("Trójkąt") + " 45-45-90";
        }
        if (type == ShapeType.SineTheorem) {
            return Strings.localize("Twierdzenie sinusów");
        }
        if (type == ShapeType.CosineTheorem) {
            return Strings.localize("Twierdzenie cosinusów");
        }
        return Strings.localize("Trójkąt");
    }

    /**
     * The section holds only the general sine rule, with no per-element forms.
     */
    private Section buildSineSection() {
        Section section = new Section();
        section.setTitle(Strings.localize("Twierdzenie sinusów"));
        section.addStep(new Step(baseSolver.sineRule()));
        return section;
    }

    /**
     * The general rule comes first, then one form per side and one per angle, in the order A, B, C
     * and then Alpha, Beta, Gamma.
     */
    private Section buildCosineSection() {
        Section section = new Section();
        section.setTitle(Strings.localize("Twierdzenie cosinusów"));
        section.addStep(new Step(baseSolver.cosineRule(), 1));
        section.addStep(new Step(baseSolver.cosineRuleForSide(TriangleElement2.SideA.ordinal())));
        section.addStep(new Step(baseSolver.cosineRuleForSide(TriangleElement2.SideB.ordinal())));
        section.addStep(new Step(baseSolver.cosineRuleForSide(TriangleElement2.SideC.ordinal()), 1));
        section.addStep(new Step(baseSolver.cosineRuleForAngle(TriangleElement2.Alpha.ordinal())));
        section.addStep(new Step(baseSolver.cosineRuleForAngle(TriangleElement2.Beta.ordinal())));
        section.addStep(new Step(baseSolver.cosineRuleForAngle(TriangleElement2.Gamma.ordinal())));
        return section;
    }

    /**
     * Returns null for any type without a case, so callers get no map for unlisted types. Because
     * the map is a LinkedHashMap, iterating it returns the formulas in the order they were put in.
     */
    private static LinkedHashMap<Integer, String> getTheoremFormulas(ShapeType type) {
        LinkedHashMap<Integer, String> map = null;
        switch (type) {
            case Triangle:
                map = Triangle.formulas();
                break;
            // The right-triangle variants are built with Gamma as the fixed element, and the
            // isosceles one with Alpha.
            case RightTriangle:
                map = RightTriangle.formulas(TriangleElement2.Gamma);
                break;
            case PythagoreanTheorem:
                map = RightTriangle.pythagoreanFormulas();
                break;
            case EquilateralTriangle:
                map = EquilateralTriangle.formulas();
                break;
            case IsoscelesTriangle:
                map = IsoscelesTriangle.formulas(TriangleElement2.Alpha);
                break;
            case HalfEquilateralTriangle:
                map = HalfEquilateralTriangle.formulas(TriangleElement2.Gamma);
                break;
            case HalfSquareTriangle:
                map = HalfSquareTriangle.formulas(TriangleElement2.Gamma);
                break;
            case SineTheorem:
                map = Triangle.sineFormulas();
                break;
            case CosineTheorem:
                map = Triangle.cosineFormulas();
                break;
            default:
                break;
        }
        return map;
    }

  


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
    } else if (gamma != null && gamma.getValue() > 90) {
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
    return tryDeduce(element, known) && getItem(element.ordinal()) != null;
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
      } else if (known.contains(shape.getFirstLeg().ordinal()) && known.contains(shape.getFirstAngle().ordinal()) && !activeIds.contains(shape.getSecondLeg().ordinal())) {
        solveByHeightAndSide(element, shape.getFirstLeg());
        return true;
      } else if (known.contains(shape.getSecondAngle().ordinal()) && known.contains(shape.getSecondLeg().ordinal()) && !activeIds.contains(shape.getFirstLeg().ordinal())) {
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
      } else if (known.contains(shape.getHeightTo(element).ordinal()) && activeIds.contains(shape.getComplement(element).ordinal())) {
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
  public String getDescription() {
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
      Expression expression = getItem(e.ordinal());
      Expression heightExpression = getItem(f.ordinal());
      if (heightExpression == null || expression == null) {
        return;
      }
      int target = element.ordinal();
      beginCalc(target);
      getCalculations(target).add(new Step(shape.legFromAreaFormula(target)));
      prepareCalc(target, new int[]{f.ordinal(), e.ordinal()});
      getCalculations(target).add(new Step(shape.legFromAreaSubstitution(target, heightExpression, expression)));
      // leg = 2 * area / other leg. For example, area 6 and other leg 3 give 4.
      Expression result = Operation.quotient(Operation.product(heightExpression, new Fraction(2L)), expression.clone());
      result.simplify();
      setKnownValue(target, result);
      getCalculations(target).add(new Step(triangle.resultLine(target, result)));
      endCalc(target);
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
    Expression height = getItem(heightElement.ordinal());
    // The check comes before startSolution, so missing inputs leave no partial solution behind.
    if (area == null || height == null) {
      return;
    }
    int target = side.ordinal();
    beginCalc(target);
    getCalculations(target).add(new Step(triangle.sideFromAreaFormula(target)));
    prepareCalc(target, new int[]{TriangleElement2.Area.ordinal(), heightElement.ordinal()});
    getCalculations(target).add(new Step(triangle.sideFromAreaSubstitution(target, area, height)));
    Expression expression = height.clone();
    // side = 2 * area / height. For example, area 10 and height 4 give 5.
    Operation operation = new Operation(Operation.multiply(area, new Angle(2L)), Operation.OperationType.Division);
    operation.addOperand(expression);
    operation.simplify();
    getCalculations(target).add(new Step(triangle.resultLine(target, operation)));
    setKnownValue(target, operation);
    endCalc(target);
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
      f = gamma;
    } else if (element == TriangleElement2.CosineBeta) {
      e = alpha;
      f = gamma;
    } else if (element == TriangleElement2.CosineGamma) {
      e = alpha;
      f = beta;
    }
    // Reset the bounds to the range of a cosine

    if (MathUtils.isLess(cosine.getValue(), -1.0) || MathUtils.isGreater(cosine.getValue(), 1.0)) {
      cosine.setMinimum(-1.0);
      cosine.setMinExclusive(true);
      cosine.setMaximum(1.0);
      cosine.setMaxExclusive(true);
    }
    // The two other angles bound this angle from above. A missing one counts as 0, which only
    // loosens the bound. Cosine falls on 0 to 180 degrees, so that bound gives an included
    // minimum. For example, beta 50 and gamma 60 leave at most 70 degrees, so the minimum is cos
    // 70 ≈ 0.342. It is set only when the value reaches it (checkRange reports every bound set).
    if (e != null || f != null) {
      double result = 180 - (e != null ? e.getValue() : 0) - (f != null ? f.getValue() : 0);
      if (MathUtils.isLessOrEqual(cosine.getValue(), Math.cos(Math.toRadians(result)))) cosine.setMinimum(Math.cos(Math.toRadians(result)));
      cosine.setMinExclusive(true);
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
      Expression expression = getItem(e.ordinal());
      Expression midLineExpression = getItem(midLine.ordinal());
      if (midLineExpression == null || expression == null) {
        return;
      }
      int target = element.ordinal();
      beginCalc(target);
      getCalculations(target).add(new Step(shape.legFromHypotenuseFormula(target)));
      prepareCalc(target, new int[]{midLine.ordinal(), e.ordinal()});
      getCalculations(target).add(new Step(shape.legFromHypotenuseSubstitution(target, midLineExpression, expression)));
      Expression result = Operation.legFromHypotenuse(midLineExpression, expression);
      setKnownValue(target, result);
      getCalculations(target).add(new Step(triangle.resultLine(target, result)));
      endCalc(target);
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
    Expression side1 = getItem(element2.ordinal());
    TriangleElement2 other = null;
    if (element1 == TriangleElement2.SideA) {
      expressionA = new Variable(model.getNames(element1.ordinal())[0], model.getVariableType(element1.ordinal()));
      if (element2 == TriangleElement2.SideB) {
        other = TriangleElement2.SideC;
        expressionC = new Variable(model.getNames(other.ordinal())[0], model.getVariableType(other.ordinal()));
        expressionB = side1;
      } else { // Also when element2 points to C
        other = TriangleElement2.SideB;
        expressionB = new Variable(model.getNames(other.ordinal())[0], model.getVariableType(other.ordinal()));
        expressionC = side1;
      }
    } else if (element1 == TriangleElement2.SideB) {
      expressionB = new Variable(model.getNames(element1.ordinal())[0], model.getVariableType(element1.ordinal()));
      if (element2 == TriangleElement2.SideA) {
        other = TriangleElement2.SideC;
        expressionA = side1;
        expressionC = new Variable(model.getNames(other.ordinal())[0], model.getVariableType(other.ordinal()));
      } else { // Also when element2 points to C
        other = TriangleElement2.SideA;
        expressionA = new Variable(model.getNames(other.ordinal())[0], model.getVariableType(other.ordinal()));
        expressionC = side1;
      }
    } else if (element1 == TriangleElement2.SideC) {
      expressionC = new Variable(model.getNames(element1.ordinal())[0], model.getVariableType(element1.ordinal()));
      if (element2 == TriangleElement2.SideA) {
        other = TriangleElement2.SideB;
        expressionA = side1;
        expressionB = new Variable(model.getNames(other.ordinal())[0], model.getVariableType(other.ordinal()));
      } else { // Also when element2 points to B
        other = TriangleElement2.SideA;
        expressionB = side1;
        expressionA = new Variable(model.getNames(other.ordinal())[0], model.getVariableType(other.ordinal()));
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
    beginCalc(target);
    prepareCalc(target, new int[]{TriangleElement2.Area.ordinal(), TriangleElement2.Perimeter.ordinal(), element2.ordinal()});
    getFormula(target).add(new Step(triangle.perimeterFormula()));
    getFormula(target).add(new Step(triangle.heronFormula()));
    // Half perimeter s = perimeter / 2. For example, perimeter 12 gives s = 6.
    Expression result = Operation.multiply(perimeter, new Angle(1L, 2L));
    String tip = String.format(Strings.translate("Obliczamy %s"), model.getNames(TriangleElement2.HalfPerimeter.ordinal())[0]);
    tip += String.format(" (%s)", getTitle(TriangleElement2.HalfPerimeter.ordinal()));
    getCalculations(target).add(new Step(triangle.halfPerimeterFormula(), tip));
    getCalculations(target).add(new Step(triangle.resultLine(TriangleElement2.HalfPerimeter.ordinal(), result)));
    String text = Strings.translate("Korzystając z ");
    text += Strings.translate("'Wzór na obwód trójkąta' ");
    text += String.format(Strings.translate("wyznaczamy %s"), model.getNames(other.ordinal())[0]);
    getCalculations(target).add(new Step(triangle.perimeterFormula(), text));
    // Solves the perimeter equation for the third side in terms of element1. Its answer strings
    // are kept for back-substitution once element1 is found.
    SolverBase solver = SolverBase.createFromStrings(triangle.perimeterEquation(expressionA, expressionB, expressionC, perimeter).getLines(), triangle);
    solver.setVariableInfo(model.getVariableInfo(other.ordinal()));
    solver.setAlternateVariableInfo(model.getVariableInfo(element1.ordinal()));
    ArrayList<Section> steps = solver.solve();
    // Only the second section returned by solve is appended, so solve must return at least two
    // sections.
    getCalculations(target).append(steps.get(1));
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
    text += String.format(Strings.translate("obliczamy %s"), model.getNames(element1.ordinal())[0]);
    getCalculations(target).add(new Step(triangle.heronFormula(), text));
    getCalculations(target).add(new Step(triangle.heronSolvedFormula()));
    // The third side is already replaced by its expression in element1, leaving element1 as the
    // only unknown in Heron's equation.
    solver = SolverBase.createFromStrings(triangle.heronEquation(expressionA, expressionB, expressionC, result, area).getLines(), triangle);
    solver.setVariableInfo(model.getVariableInfo(element1.ordinal()));
    steps = solver.solve();
    getCalculations(target).append(steps.get(1));
    // Example: perimeter 12, area 6 and known side 5 give s = 6. Both 3 and 4 satisfy the
    // equation, because the two unknown sides are interchangeable.
    if (solver.hasSingleAnswer()) {
      setKnownValue(element1.ordinal(), solver.getAnswer());
      // Put the found side back into the perimeter equation to get the other side
      SolverBase sideSolver = SolverBase.createFromStrings(strings, triangle);
      sideSolver.getVariables().put(model.getNames(element1.ordinal())[0], getItem(element1.ordinal()).clone());
      sideSolver.setVariableInfo(model.getVariableInfo(other.ordinal()));
      ArrayList<Section> sideSteps = sideSolver.solve();
      String title = String.format(Strings.translate("Obliczamy %s"), model.getNames(other.ordinal())[0]);
      // Relabels the last step already recorded before the back-substitution steps are appended.
      getCalculations(target).get(getCalculations(target).size() - 1).setDescription(title);
      getCalculations(target).append(sideSteps.get(1));
      setKnownValue(other.ordinal(), sideSolver.getAnswer());
    } else if (solver.hasAnswerSet() && solver.getAnswerSet().hasElements()) {
      ArrayList<Expression> answers = solver.getAnswerSet().getElements();
      setKnownValue(element1.ordinal(), answers.get(0));
      // Put the found side back into the perimeter equation to get the other side
      SolverBase sideSolver = SolverBase.createFromStrings(strings, triangle);
      sideSolver.getVariables().put(model.getNames(element1.ordinal())[0], getItem(element1.ordinal()).clone());
      sideSolver.setVariableInfo(model.getVariableInfo(other.ordinal()));
      ArrayList<Section> sideSteps = sideSolver.solve();
      String title = String.format(Strings.translate("Obliczamy %s"), model.getNames(other.ordinal())[0]);
      getCalculations(target).get(getCalculations(target).size() - 1).setDescription(title);
      getCalculations(target).append(sideSteps.get(1));
      setKnownValue(other.ordinal(), sideSolver.getAnswer());
    } else {
      // With no usable answer, both sides receive an empty Angle so each still has a known value.
      setKnownValue(element1.ordinal(), new Angle());
      setKnownValue(other.ordinal(), new Angle());
    }

    getCalculations(target).add(new Step(triangle.resultLine(element1.ordinal(), getItem(element1.ordinal()))));
    getCalculations(target).add(new Step(triangle.resultLine(other.ordinal(), getItem(other.ordinal()))));
    endCalc(target);
    // The third side gets the same dependencies, formulas and steps as element1, because both come
    // from one derivation.
    target = other.ordinal();
    beginCalc(target);
    prepareCalc(target, new int[]{TriangleElement2.Area.ordinal(), TriangleElement2.Perimeter.ordinal(), element2.ordinal()});
    getFormula(target).append(getFormula(element1.ordinal()));
    appendSourceLimit(target, element1.ordinal(), 0);
    endCalc(target);
  }





    /**
     * Narrows the bounds of a height using the sides and other elements that are already known. A
     * missing element (null) adds no constraint.
     */
    protected void narrowBounds(TriangleElement2 element, Expression value, Cosine bounds) {

        Expression valueA = null;
        Expression valueB = null;
        Expression valueC = null;

        // a height is not longer than the two sides next to it
        TriangleElement2 elementA = null;
        if (element == TriangleElement2.HeightA) {
            valueA = sideB; valueB = sideC; valueC = sideA;
            elementA = TriangleElement2.SideA;
        }
        else if (element==TriangleElement2.HeightB) {
            valueA = sideA; valueB = sideC; valueC = sideB;
            elementA = TriangleElement2.SideB;
        }
        else if (element==TriangleElement2.HeightC) {
            valueA = sideA; valueB = sideB; valueC = sideC;
            elementA = TriangleElement2.SideC;
        }


        if (valueA != null) {
            double m = valueA.getValue();
            // A cap is applied only when the reference value and the current upper bound both lie
            // above it. A tighter existing upper bound is therefore never raised.
            if (bounds.getReferenceValue()>m && bounds.getUpperBound()>m) {
                bounds.setUpperBound(m);
                bounds.setUpperExclusive(false);
            }
        }
        if (valueB != null){
            double m = valueB.getValue();
            if (bounds.getReferenceValue()>m && bounds.getUpperBound()>m) {
                bounds.setUpperBound(m);
                bounds.setUpperExclusive(false);
            }
        }

        // height drawn to the hypotenuse of a right triangle
        boolean triangleIsRightForA = angleKind == FigureKind.Right && this.triangle instanceof RightTriangle && ((RightTriangle) this.triangle).getHypotenuse() == elementA;
        if (triangleIsRightForA) {
            RightTriangle rightTriangle = (RightTriangle) this.triangle;
            if (valueC != null) {
                // Half the hypotenuse is an inclusive cap. A hypotenuse of 5 gives a height of at
                // most 2.5.
                double m = valueC.getValue() / 2.0;
                if (bounds.getReferenceValue()>m && bounds.getUpperBound()>m) {
                    bounds.setUpperBound(m);
                    bounds.setUpperExclusive(false);
                }
            }
            if (area != null) {
                // Area = c*h/2 with c >= 2h gives area >= h*h, so sqrt(area) caps the height. For
                // legs 3 and 4: area 6, cap about 2.449, actual height 2.4.
                double m = MathUtils.power(area.getValue(), 1 / 2.);
                if (bounds.getReferenceValue()>m && bounds.getUpperBound()>m) {
                    bounds.setUpperBound(m);
                    bounds.setUpperExclusive(false);
                }
            }
            if (inradius != null) {
                // Twice the inradius is an exclusive floor. For legs 3 and 4: r = 1, floor 2,
                // actual height 2.4.
                double m = inradius.getValue() * 2.0;
                if (bounds.getReferenceValue()<=m && bounds.getLowerBound()<=m) {
                    bounds.setLowerBound(m);
                    bounds.setLowerExclusive(true);
                }
            }
            if ((valueC = getItem(rightTriangle.getHypotenuseMedian().ordinal())) != null) {
                double m = valueC.getValue();
                if (MathUtils.greaterThan(bounds.getReferenceValue(), m) && MathUtils.greaterThan(bounds.getLowerBound(), m)) {
                    bounds.setUpperBound(m);
                    bounds.setUpperExclusive(false);
                }
            }
        }

        // This branch runs only when element is the height to the base. Any other height of an
        // isosceles triangle takes the else branch below.
        boolean triangleIsIsoscelesForAC = triangleType == TriangleType.Isosceles && this.triangle instanceof IsoscelesTriangle && ((IsoscelesTriangle) this.triangle).getBaseHeight() == element;
        if (triangleIsIsoscelesForAC) {
            IsoscelesTriangle isoscelesTriangle = (IsoscelesTriangle) this.triangle;
            if ((valueC = getItem(isoscelesTriangle.getLeg().ordinal())) != null) {
                double m = valueC.getValue();
                // The height to the base is capped at the leg (the hypotenuse of the half
                // triangle; the base may be shorter: base 3, height 4) and at twice the leg.
                if (MathUtils.greaterOrEqual(bounds.getReferenceValue(), m) && MathUtils.greaterOrEqual(bounds.getUpperBound(), m)) {
                    bounds.setUpperBound(m);
                    bounds.setUpperExclusive(true);
                }
            }
            if ((valueC = getItem(isoscelesTriangle.getLeg().ordinal())) != null) {
                double m = valueC.getValue() * 2;
                if (MathUtils.greaterOrEqual(bounds.getReferenceValue(), m) && MathUtils.greaterOrEqual(bounds.getUpperBound(), m)) {
                    bounds.setUpperBound(m);
                    bounds.setUpperExclusive(true);
                }
            }
        } else if (triangleType == TriangleType.Isosceles && triangle instanceof IsoscelesTriangle){
            IsoscelesTriangle isoscelesTriangle = (IsoscelesTriangle) triangle;
            if ((valueC = getItem(isoscelesTriangle.getLeg().ordinal())) != null) {
                double m = valueC.getValue();
                if (MathUtils.greaterThan(bounds.getReferenceValue(), m) && MathUtils.greaterThan(bounds.getUpperBound(), m)) {
                    bounds.setUpperBound(m);
                    bounds.setUpperExclusive(false);
                }
            }
        }
    }



    /**
     * Narrows the bounds of a side or median using known elements of a right or isosceles
     * triangle. Both blocks can apply to the same bounds object, and each only tightens it.
     */
    protected void narrowSideBounds(TriangleElement2 element, Expression value, Cosine bounds) {

        // bounds that follow from the shape of right and isosceles triangles
        boolean isRight = angleKind == FigureKind.Right && this.triangle instanceof RightTriangle;
        if (isRight) {

            RightTriangle rightTriangle = (RightTriangle) this.triangle;

            // The median to the hypotenuse equals half the hypotenuse.
            if (rightTriangle.getHypotenuseMedian() == element){

                Expression m = null, n = null;
                m = getItem(rightTriangle.getFirstCathetus().ordinal());
                n = getItem(rightTriangle.getSecondCathetus().ordinal());
                if (m != null || n != null){
                    // When both catheti are known, only the first is used. Half of it is an
                    // exclusive floor: a cathetus of 3 gives a median of more than 1.5.
                    double k = ((m != null) ? m.getValue() : n.getValue()) * 0.5;
                    if (MathUtils.lessOrEqual(bounds.getReferenceValue(), k) && MathUtils.lessOrEqual(bounds.getLowerBound(), k)) {
                        bounds.setLowerBound(k);
                        bounds.setLowerExclusive(true);
                    }
                }
                m = getItem(rightTriangle.getMedianToSide(rightTriangle.getFirstCathetus()).ordinal());
                n = getItem(rightTriangle.getMedianToSide(rightTriangle.getSecondCathetus()).ordinal());
                if (m != null || n != null){
                    // A median to a cathetus gives an exclusive floor of half its value and an
                    // exclusive cap of its full value. A value of 6 gives (3, 6).
                    double k = ((m != null) ? m.getValue() : n.getValue()) * 0.5;
                    if (MathUtils.lessOrEqual(bounds.getReferenceValue(), k) && MathUtils.lessOrEqual(bounds.getLowerBound(), k)) {
                        bounds.setLowerBound(k);
                        bounds.setLowerExclusive(true);
                    }
                    k = (m != null) ? m.getValue() : n.getValue();
                    if (MathUtils.greaterOrEqual(bounds.getReferenceValue(), k) && MathUtils.greaterOrEqual(bounds.getUpperBound(), k)) {
                        bounds.setUpperBound(k);
                        bounds.setUpperExclusive(true);
                    }
                }

                m = getItem(rightTriangle.getHypotenuseHeight().ordinal());
                if (m != null){
                    double k = m.getValue();
                    // The height to the hypotenuse is an inclusive floor.
                    if (MathUtils.lessThan(bounds.getReferenceValue(), k) && MathUtils.lessThan(bounds.getLowerBound(), k)) {
                        bounds.setLowerBound(k);
                        bounds.setLowerExclusive(false);
                    }
                }

            }

            else {

                Expression m = null, n = null;
                m = getItem(rightTriangle.getHypotenuse().ordinal());
                n = getItem(rightTriangle.getHypotenuseMedian().ordinal());
                if (m != null || n != null){
                    // The * 2 binds only to n. A known hypotenuse of 5 is used as is. With only a
                    // hypotenuse median of 2.5, it is doubled to 5. Either way the cap is 5 and
                    // the floor is 2.5.
                    double k = (m != null) ? m.getValue() : n.getValue() * 2.;
                    if (MathUtils.greaterOrEqual(bounds.getReferenceValue(), k) && MathUtils.greaterOrEqual(bounds.getUpperBound(), k)) {
                        bounds.setUpperBound(k);
                        bounds.setUpperExclusive(true);
                    }
                    k = (m != null) ? m.getValue() * 0.5 : n.getValue();
                    if (MathUtils.lessOrEqual(bounds.getReferenceValue(), k) && MathUtils.lessOrEqual(bounds.getLowerBound(), k)) {
                        bounds.setLowerBound(k);
                        bounds.setLowerExclusive(true);
                    }
                }

                // Half the side this median is drawn to is an exclusive floor.
                m = getItem(rightTriangle.getSideOfMedian(element).ordinal());
                if (m != null){
                    double k = m.getValue() * 0.5;
                    if (MathUtils.lessOrEqual(bounds.getReferenceValue(), k) && MathUtils.lessOrEqual(bounds.getLowerBound(), k)) {
                        bounds.setLowerBound(k);
                        bounds.setLowerExclusive(true);
                    }
                }

                // The cathetus other than the median's side is an exclusive floor.
                m = getItem(rightTriangle.getOtherCathetus(rightTriangle.getSideOfMedian(element)).ordinal());
                if (m != null){
                    double k = m.getValue();
                    if (MathUtils.lessOrEqual(bounds.getReferenceValue(), k) && MathUtils.lessOrEqual(bounds.getLowerBound(), k)) {
                        bounds.setLowerBound(k);
                        bounds.setLowerExclusive(true);
                    }
                }
            }
        }

        if (triangleType == TriangleType.Isosceles && triangle instanceof IsoscelesTriangle){
            IsoscelesTriangle isoscelesTriangle = (IsoscelesTriangle) triangle;
            // This branch runs only when element is the leg. Every other element takes the else
            // branch, which caps it by the base and by twice the leg.
            if (isoscelesTriangle.getLeg() == element){

                Expression m = null;
                m = getItem(isoscelesTriangle.getLegHeight().ordinal());
                if (m != null){
                    double k = m.getValue();
                    // The leg is strictly longer than the height drawn to it.
                    if (MathUtils.lessThan(bounds.getReferenceValue(), k) && MathUtils.lessThan(bounds.getLowerBound(), k)) {
                        bounds.setLowerBound(k);
                        bounds.setLowerExclusive(false);
                    }
                }

                m = getItem(isoscelesTriangle.getBaseHeight().ordinal());
                // In an isosceles triangle the height to the base and the median to the base
                // coincide, so the median is used only when the height is unknown.
                if (m == null) {
                    m = getItem(isoscelesTriangle.getBaseMedian().ordinal());
                }
                if (m != null){
                    double k = m.getValue() * 0.5;
                    if (MathUtils.lessOrEqual(bounds.getReferenceValue(), k) && MathUtils.lessOrEqual(bounds.getLowerBound(), k)) {
                        bounds.setLowerBound(k);
                        bounds.setLowerExclusive(true);
                    }
                }
                m = getItem(isoscelesTriangle.getBase().ordinal());
                if (m != null){
                    double k = m.getValue();
                    // The leg is capped at 1.5 times the base and floored at half the base, both
                    // exclusive. A base of 4 gives (2, 6).
                    k = k * 1.5;
                    if (MathUtils.greaterOrEqual(bounds.getReferenceValue(), k) && MathUtils.greaterOrEqual(bounds.getUpperBound(), k)) {
                        bounds.setUpperBound(k);
                        bounds.setUpperExclusive(true);
                    }
                    k = m.getValue() * 0.5;
                    if (MathUtils.lessOrEqual(bounds.getReferenceValue(), k) && MathUtils.lessOrEqual(bounds.getLowerBound(), k)) {
                        bounds.setLowerBound(k);
                        bounds.setLowerExclusive(true);
                    }
                }

                m = getItem(isoscelesTriangle.getLegMedian().ordinal());
                if (m != null){
                    double k = m.getValue();
                    // Three quarters of the leg median is an exclusive floor. A median of 8 gives
                    // 6.
                    k = k * 0.75;
                    if (MathUtils.lessOrEqual(bounds.getReferenceValue(), k) && MathUtils.lessOrEqual(bounds.getLowerBound(), k)) {
                        bounds.setLowerBound(k);
                        bounds.setLowerExclusive(true);
                    }
                }

            } else {

                Expression m = null;
                m = getItem(isoscelesTriangle.getBase().ordinal());
                if (m != null){
                    double k = m.getValue();
                    // Caps at the base length and at twice the leg, both exclusive.
                    if (MathUtils.greaterOrEqual(bounds.getReferenceValue(), k) && MathUtils.greaterOrEqual(bounds.getUpperBound(), k)) {
                        bounds.setUpperBound(k);
                        bounds.setUpperExclusive(true);
                    }
                }
                m = getItem(isoscelesTriangle.getLeg().ordinal());
                if (m != null){
                    double k = m.getValue();
                    k = k * 2.0;
                    if (MathUtils.greaterOrEqual(bounds.getReferenceValue(), k) && MathUtils.greaterOrEqual(bounds.getUpperBound(), k)) {
                        bounds.setUpperBound(k);
                        bounds.setUpperExclusive(true);
                    }
                }

            }
        }
    }






    @Override
    public Expression getItem(int ordinal) {
        // An ordinal outside TriangleElement2 throws ArrayIndexOutOfBoundsException. An element
        // not listed below returns null, which callers treat as unknown.
        TriangleElement2 element = TriangleElement2.values()[ordinal];
        switch (element) {
            case SideA:         return getSideAMeasure();
            case SideB:         return getSideBMeasure();
            case SideC:         return getSideCMeasure();
            case HeightA:       return this.getHeightA();
            case HeightB:       return this.getHeightB();
            case HeightC:       return this.getHeightC();
            case MedianA:       return this.getMedianA();
            case MedianB:       return this.getMedianB();
            case MedianC:       return this.getMedianC();
            case Inradius:      return this.getInradius();
            case Circumradius:  return getCircumradius();
            case SideCSegmentToSideA: return this.getSideCSegmentToSideA();
            case SideCSegmentToSideB: return this.getSideCSegmentToSideB();
            case Alpha:         return getAlpha();
            case Beta:          return getBeta();
            case Gamma:         return this.getGamma();
            case CosineAlpha:   return this.getCosineAlpha();
            case CosineBeta:    return this.getCosineBeta();
            case CosineGamma:   return this.getCosineGamma();
            case SineAlpha:     return this.getSineAlpha();
            case SineBeta:      return this.getSineBeta();
            case SineGamma:     return getSineGamma();
            case Area:          return getArea();
            case Perimeter:     return getPerimeter();
            default: return null;
        }
    }




    /**
     * Handles right triangles only. Needs both area and perimeter, otherwise it returns without
     * touching the inradius steps.
     */
    public void computeInradius() {

        boolean triangleIsRightForR1 = angleKind == FigureKind.Right && this.triangle instanceof RightTriangle;
        if (!triangleIsRightForR1) return;
        RightTriangle rightTriangle = (RightTriangle) this.triangle;

        if (this.area == null || this.perimeter == null) return;
        int ord = TriangleElement2.Inradius.ordinal();
        // Old steps are cleared before new ones are added, and finishSteps closes the list last.
        // Keep this order in every compute method.
        this.beginCalc(ord);
        this.getCalculations(ord).add(new Step(rightTriangle.inradiusFromAreaFormula()));

        this.prepareCalc(ord, new int[]{TriangleElement2.Area.ordinal(), TriangleElement2.Perimeter.ordinal()});
        this.getCalculations(ord).add(new Step(rightTriangle.inradiusFromAreaFormulaWithValues(this.area, this.perimeter)));

        // r = 2 * area / perimeter
        Operation result = new Operation(Operation.multiply(this.area, new Angle(2L)), Operation.Kind.Division);
        result.addOperand(this.perimeter.clone());
        result.simplify();

        this.getCalculations(ord).add(new Step(this.triangle.resultStep(ord, result)));
        this.setKnownValue(ord, result);
        this.endCalc(ord);
    }



    /**
     * Any destination other than SineAlpha or SineBeta is read from Gamma.
     */
    public void computeSineFromAngle(TriangleElement2 destination) {
        TriangleElement2 fromId = destination == TriangleElement2.SineAlpha ?
                TriangleElement2.Alpha : destination == TriangleElement2.SineBeta ? TriangleElement2.Beta : TriangleElement2.Gamma;

        Expression value = getItem(fromId.ordinal());
        if (value == null) return;

        int ord = destination.ordinal();
        this.beginCalc(ord);
        boolean twoSolutions = true;
        this.buildSections(ord, new int[]{fromId.ordinal()}, false);

        // the second value of the angle counts only while both angles fit into one triangle
        Expression secondValue = getSecondValue(fromId.ordinal());
        if (secondValue == null || MathUtils.isAtLeast(value.getValue() + secondValue.getValue(), 180.0)) {
            twoSolutions = false;
        }
        if (twoSolutions) {
            // The explanation step comes before the steps of both computations, so the list reads
            // in that order.
            this.getCalculations(ord).add(new Step(explanation.getText()));
        }

        updateSineTable(fromId);
        AngleUnit function = AngleUnit.Sine;
        calculator.setFunction(function);
        calculator.setArgument(value.clone());
        if (calculator.getResult() != null) {
            this.setKnownValue(ord, calculator.getResult());
            this.appendBlock(ord, calculator.getCalculationSteps(function.ordinal()));
        }

        // The second sine goes to setSecondValue. Its steps are added after the first ones in the
        // same list.
        if (twoSolutions) {
            updateSineTable(fromId);
            calculator.setFunction(function);
            calculator.setArgument(secondValue.clone());
            if (calculator.getResult() != null) {
                this.setSecondValue(ord, calculator.getResult());
                this.appendBlock(ord, calculator.getCalculationSteps(function.ordinal()));
            }
        }
        this.endCalc(ord);
    }



    /**
     * Handles right triangles only. Returns unless the hypotenuse and both catheti are known.
     */
    public void computeInradiusFromSides() {

        boolean triangleIsRightForR1 = angleKind == FigureKind.Right && this.triangle instanceof RightTriangle;
        if (!triangleIsRightForR1) return;
        RightTriangle rightTriangle = (RightTriangle) this.triangle;

        Expression value1 = getItem(rightTriangle.getHypotenuse().ordinal());
        Expression value2 = getItem(rightTriangle.getFirstCathetus().ordinal());
        Expression value3 = getItem(rightTriangle.getSecondCathetus().ordinal());
        if (!(value1 != null && value2 != null && value3 != null)) return;

        int ord = TriangleElement2.Inradius.ordinal();
        this.beginCalc(ord);
        this.getCalculations(ord).add(new Step(rightTriangle.inradiusFromSidesFormula()));

        // Dependencies are all three sides, whichever one is the hypotenuse.
        this.prepareCalc(ord, new int[]{TriangleElement2.SideA.ordinal(), TriangleElement2.SideB.ordinal(), TriangleElement2.SideC.ordinal()});
        this.getCalculations(ord).add(new Step(rightTriangle.inradiusFromSidesFormulaWithValues(value1, value2, value3)));

        // r = (a + b - c) / 2, c being the hypotenuse
        Expression result = Operation.multiply(Operation.add(value2, value3, Operation.negate(value1)), new Angle(1L, 2L));
        this.getCalculations(ord).add(new Step(this.triangle.resultStep(ord, result)));
        this.setKnownValue(ord, result);
        this.endCalc(ord);
    }



    public TriangleType getTriangleKind() { return this.triangleType; }



    public void computeSineSide(TriangleElement2 destination) {
        // Any destination other than SineAlpha or SineBeta is read from SideC.
        TriangleElement2 fromId = destination ==  TriangleElement2.SineAlpha?
                TriangleElement2.SideA : destination == TriangleElement2.SineBeta? TriangleElement2.SideB : TriangleElement2.SideC;

        Expression value = getItem(fromId.ordinal());
        // The circumradius is read from the field here, not through getElement. Both it and the
        // side must be known.
        if (!(circumradius != null && value != null)) return;

        int ord = destination.ordinal();
        this.beginCalc(ord);
        this.getCalculations(ord).add(new Step(this.triangle.describeElement(fromId.ordinal())));
        this.getCalculations(ord).add(new Step(this.triangle.sineFormula(ord)));

        this.prepareCalc(ord, new int[]{fromId.ordinal(), TriangleElement2.Circumradius.ordinal()});
        this.getCalculations(ord).add(new Step(this.triangle.sineFormulaWithValues(ord, value, circumradius)));

        // sin = side / (2 R)
        Expression result = Operation.divide(value.clone(), Operation.multiply(new Angle(2L), circumradius));
        result.simplify();

        this.getCalculations(ord).add(new Step(this.triangle.resultStep(ord, result)));
        this.setKnownValue(ord, result);
        this.endCalc(ord);
    }




    @Override
    public ArrayList<String[]> getValueLists(int ord) {
        // Only the elements listed here can show the explanation text. All others always use the
        // labels from the base class.
        TriangleElement2 trigElement = TriangleElement2.values()[ord];
        ArrayList<String[]> text;
        switch (trigElement) {
            case Alpha:         text = (alpha2==null ? super.getValueLists(ord) : new ArrayList<String[]>(Collections.singletonList(explanation.getText()))); break;
            case Beta:          text = (beta2==null ? super.getValueLists(ord) : new ArrayList<String[]>(Collections.singletonList(explanation.getText()))); break;
            case Gamma:         text = (gamma2==null ? super.getValueLists(ord) : new ArrayList<String[]>(Collections.singletonList(explanation.getText()))); break;
            case SineAlpha:     text = (sineAlpha2==null ? super.getValueLists(ord) : new ArrayList<String[]>(Collections.singletonList(explanation.getText()))); break;
            case SineBeta:      text = (sineBeta2==null ? super.getValueLists(ord) : new ArrayList<String[]>(Collections.singletonList(explanation.getText()))); break;
            case SineGamma:     text = (sineGamma2==null ? super.getValueLists(ord) : new ArrayList<String[]>(Collections.singletonList(explanation.getText()))); break;
            case SideA:         text = (sideA2==null ? super.getValueLists(ord) : new ArrayList<String[]>(Collections.singletonList(explanation.getText()))); break;
            case SideB:         text = (sideB2==null ? super.getValueLists(ord) : new ArrayList<String[]>(Collections.singletonList(explanation.getText()))); break;
            case SideC:         text = (sideC2==null ? super.getValueLists(ord) : new ArrayList<String[]>(Collections.singletonList(explanation.getText()))); break;
            case Circumradius:  text = (circumradius2==null ? super.getValueLists(ord) : new ArrayList<String[]>(Collections.singletonList(explanation.getText()))); break;
            case Area:          text = (area2==null ? super.getValueLists(ord) : new ArrayList<String[]>(Collections.singletonList(explanation.getText()))); break;
            default:            text = super.getValueLists(ord);
        }
        return text;
    }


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

		Expression h = segmentA;
		Expression b = segmentB;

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
						interval.setLowerExclusive(true);
					}
				} else if (right.getHypotenuse() == e2) {
					if (MathUtils.greaterOrEqual(interval.getValue(), d)
							&& MathUtils.greaterOrEqual(interval.getUpper(), d)) {
						interval.setUpper(d);
						interval.setUpperExclusive(true);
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
						interval.setLowerExclusive(false);
					}
				}
				if (area != null) {
					// A right triangle's area is at most a quarter of the squared hypotenuse. Area
					// 9 gives a hypotenuse above 6.
					double d = 2 * MathUtils.pow(
							area.getValue(), .5);

					if (interval.getValue() < d && interval.getLower() < d) {
						interval.setLower(d);
						interval.setLowerExclusive(false);
					}
				}

				if ((am != null || bm != null)) {
					// Given a median m to a leg, the hypotenuse lies in [m, 2m], so m = 5 gives
					// [5, 10]. Only one median is used, am when both are known.
					double d = (am != null) ? am.getValue() : bm.getValue();
					if (MathUtils.lessOrEqual(interval.getValue(), d)
							&& MathUtils.lessOrEqual(interval.getLower(), d)) {
						interval.setLower(d);
						interval.setLowerExclusive(true);
					}

					d = 2 * ((am != null) ? am.getValue() : bm.getValue());
					if (MathUtils.greaterOrEqual(interval.getValue(), d)
							&& MathUtils.greaterOrEqual(interval.getUpper(), d)) {
						interval.setUpper(d);
						interval.setUpperExclusive(true);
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
						interval.setLowerExclusive(true);
					}
				}
			} else {
				if (cm != null) {
					double d = 2 * cm.getValue();

					if (MathUtils.greaterOrEqual(interval.getValue(), d)
							&& MathUtils.greaterOrEqual(interval.getUpper(), d)) {
						interval.setUpper(d);
						interval.setUpperExclusive(true);
					}
				}

				Expression ca2mb2 = getItem(right.getHypotenuseMedian().ordinal());
				if (ca2mb2 != null) {
					// The median to the hypotenuse is half of it, so twice that median caps any
					// leg.
					double d = 2 * ca2mb2.getValue();

					if (MathUtils.greaterOrEqual(interval.getValue(), d)
							&& MathUtils.greaterOrEqual(interval.getUpper(), d)) {
						interval.setUpper(d);
						interval.setUpperExclusive(true);
					}
				}

				Expression bc = getItem(right.getMedianTo(right.getOtherLeg(e1))
						.ordinal());
				if (bc != null) {
					double d = bc.getValue();

					if (MathUtils.greaterOrEqual(interval.getValue(), d)
							&& MathUtils.greaterOrEqual(interval.getUpper(), d)) {
						interval.setUpper(d);
						interval.setUpperExclusive(true);
					}
				}

				if (right.getFirstLeg() == e1) {
					if (h != null) {
						double d = h.getValue();

						if (MathUtils.lessOrEqual(interval.getValue(), d)
								&& MathUtils.lessOrEqual(interval.getLower(), d)) {
							interval.setLower(d);
							interval.setLowerExclusive(true);
						}
					}
				} else if (right.getSecondLeg() == e1) {
					if (b != null) {
						double d = b.getValue();

						if (MathUtils.lessOrEqual(interval.getValue(), d)
								&& MathUtils.lessOrEqual(interval.getLower(), d)) {
							interval.setLower(d);
							interval.setLowerExclusive(true);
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
						interval.setLowerExclusive(false);
					}
				} else {
					double d = 2 * inradius.getValue();
					if (interval.getValue() <= d && interval.getLower() <= d) {
						interval.setLower(d);
						interval.setLowerExclusive(true);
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
				if (getItem(isosceles.getBase().ordinal()) != null) {
					double d = getItem(isosceles.getBase().ordinal())
							.getValue() / 2;

					if (MathUtils.lessOrEqual(interval.getValue(), d)
							&& MathUtils.lessOrEqual(interval.getLower(), d)) {
						interval.setLower(d);
						interval.setLowerExclusive(true);
					}
				}

				if (area != null) {
					double d = MathUtils
							.pow(2 * area.getValue(), .5);

					if (interval.getValue() < d && interval.getLower() < d) {
						interval.setLower(d);
						interval.setLowerExclusive(false);
					}
				}

				Expression baseHeight = getItem(isosceles.getBaseHeight().ordinal());
				if (baseHeight != null) {
					double d = baseHeight.getValue();

					if (MathUtils.lessOrEqual(interval.getValue(), d)
							&& MathUtils.lessOrEqual(interval.getLower(), d)) {
						interval.setLower(d);
						interval.setLowerExclusive(true);
					}
				}

				Expression legMedian = getItem(isosceles.getLegMedian().ordinal());
				if (legMedian != null) {
					double d = 2. / 3. * legMedian.getValue();

					if (MathUtils.lessOrEqual(interval.getValue(), d)
							&& MathUtils.lessOrEqual(interval.getLower(), d)) {
						interval.setLower(d);
						interval.setLowerExclusive(true);
					}

					d = 2 * legMedian.getValue();
					if (MathUtils.greaterOrEqual(interval.getValue(), d)
							&& MathUtils.greaterOrEqual(interval.getUpper(), d)) {
						interval.setUpper(d);
						interval.setUpperExclusive(true);
					}
				}
			} else {
				Expression legMedian = getItem(isosceles.getLegMedian().ordinal());
				if (legMedian != null) {
					// The base is at most 4/3 of the leg median.
					double d = 4. / 3. * legMedian.getValue();
					if (MathUtils.greaterOrEqual(interval.getValue(), d)
							&& MathUtils.greaterOrEqual(interval.getUpper(), d)) {
						interval.setUpper(d);
						interval.setUpperExclusive(true);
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
				interval.setUpperExclusive(true);
			}

			d = Math.abs(ae.getValue()
					- be.getValue());
			if (MathUtils.lessOrEqual(interval.getValue(), d)
					&& MathUtils.lessOrEqual(interval.getLower(), d)) {
				interval.setLower(d);
				interval.setLowerExclusive(true);
			}
		}

		if (perimeter != null) {
			// No side exceeds half the perimeter.
			double d = perimeter.getValue() / 2;
			if (MathUtils.greaterOrEqual(interval.getValue(), d)
					&& MathUtils.greaterOrEqual(interval.getUpper(), d)) {
				interval.setUpper(d);
				interval.setUpperExclusive(true);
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
				interval.setLowerExclusive(true);
			}
		}

		if (ah != null) {
			double d = ah.getValue();

			// A side is at least the height onto another side. This bound is strict only in the
			// isosceles case and inclusive otherwise.
			if (isoscelesTriangle) {
				if (MathUtils.lessOrEqual(interval.getValue(), d)
						&& MathUtils.lessOrEqual(interval.getLower(), d)) {
					interval.setLower(d);
					interval.setLowerExclusive(true);
				}
			} else if (interval.getValue() < d && interval.getLower() < d) {
				interval.setLower(d);
				interval.setLowerExclusive(false);
			}
		}

		if (bh != null) {
			double d = bh.getValue();

			if (isoscelesTriangle) {
				if (MathUtils.lessOrEqual(interval.getValue(), d)
						&& MathUtils.lessOrEqual(interval.getLower(), d)) {
					interval.setLower(d);
					interval.setLowerExclusive(true);
				}
			} else if (interval.getValue() < d && interval.getLower() < d) {
				interval.setLower(d);
				interval.setLowerExclusive(false);
			}
		}

		if (circumradius != null) {
			// No side exceeds the circumscribed circle's diameter, and the bound here is strict.
			double d = 2 * circumradius.getValue();

			if (MathUtils.greater(interval.getValue(), d)
					&& MathUtils.greater(interval.getUpper(), d)) {
				interval.setUpper(d);
				interval.setUpperExclusive(false);
			}
		}

	}

	@Override
	public ArrayList<String[]> getValueListsFormatted(int i, boolean choice) {
		// With choice false, only the labels for row i are returned.
		if (!choice)
			return getValueLists(i);

		// i indexes TriangleElement2.values(), so it must lie within that enum's range.
		TriangleElement2 te = TriangleElement2.values()[i];
		ArrayList<String[]> res1;
		switch (te) {
		case Alpha:
			// When the field checked for an element is set, the single explanation row replaces
			// the superclass rows.
			if (alpha2 == null) {
				res1 = super.getValueListsFormatted(i, choice);
			} else {
				res1 = new ArrayList<String[]>();
				res1.add(explanation.getRow());
			}
			break;

		case Beta:
			if (beta2 == null) {
				res1 = super.getValueListsFormatted(i, choice);
			} else {
				res1 = new ArrayList<String[]>();
				res1.add(explanation.getRow());
			}
			break;

		case Gamma:
			if (gamma2 == null) {
				res1 = super.getValueListsFormatted(i, choice);
			} else {
				res1 = new ArrayList<String[]>();
				res1.add(explanation.getRow());
			}
			break;

		case SineAlpha:
			if (sineAlpha2 == null) {
				res1 = super.getValueListsFormatted(i, choice);
			} else {
				res1 = new ArrayList<String[]>();
				res1.add(explanation.getRow());
			}
			break;

		case SineBeta:
			if (sineBeta2 == null) {
				res1 = super.getValueListsFormatted(i, choice);
			} else {
				res1 = new ArrayList<String[]>();
				res1.add(explanation.getRow());
			}
			break;

		case SineGamma:
			if (sineGamma2 == null) {
				res1 = super.getValueListsFormatted(i, choice);
			} else {
				res1 = new ArrayList<String[]>();
				res1.add(explanation.getRow());
			}
			break;

		case SideA:
			if (sideA2 == null) {
				res1 = super.getValueListsFormatted(i, choice);
			} else {
				res1 = new ArrayList<String[]>();
				res1.add(explanation.getRow());
			}
			break;

		case SideB:
			if (sideB2 == null) {
				res1 = super.getValueListsFormatted(i, choice);
			} else {
				res1 = new ArrayList<String[]>();
				res1.add(explanation.getRow());
			}
			break;

		case SideC:
			if (sideC2 == null) {
				res1 = super.getValueListsFormatted(i, choice);
			} else {
				res1 = new ArrayList<String[]>();
				res1.add(explanation.getRow());
			}
			break;

		case Circumradius:
			if (circumradius2 == null) {
				res1 = super.getValueListsFormatted(i, choice);
			} else {
				res1 = new ArrayList<String[]>();
				res1.add(explanation.getRow());
			}
			break;

		case Area:
			if (area2 == null) {
				res1 = super.getValueListsFormatted(i, choice);
			} else {
				res1 = new ArrayList<String[]>();
				res1.add(explanation.getRow());
			}
			break;

		default:
			res1 = super.getValueListsFormatted(i, choice);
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

			Expression h1 = getItem(ce1.ordinal());
			if (area != null && h1 != null) {
				int i1 = te.ordinal();
				beginCalc(i1);
				getCalculations(i1).add(new Step(right.areaFormulaStep(i1)));
				getCalculations(i1).add(new Step(right.legFormulaStep(i1)));

				int[] a = { TriangleElement2.Area.ordinal(), ce1.ordinal() };
				// The area and that angle are recorded as the inputs of te.
				prepareCalc(i1, a);
				getCalculations(i1).add(new Step(right.legSubstitutionStep(i1, area, h1)));
				getCalculations(i1).add(new Step(right.legEvaluationStep(i1, area, h1, true)));

				Operation dyad = TrigFunction.toAngleArgument(h1);
				TrigFunction tg = new TrigFunction(
						TrigFunction.FunctionType.Tg, dyad);

				Expression p = Operation.multiply(area, new Angle(2L));
				Fraction frac = new Fraction(1L, 2L);
				Operation prod = new Operation(p
						, Operation.OperationType.Division, frac);
				prod.setOperand(tg);

				prod.simplify();

				setKnownValue(i1, prod);
				getCalculations(i1).add(new Step(triangle.resultStep(i1, prod)));
				endCalc(i1);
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

		Expression e = getItem(te2.ordinal());
		Expression ae = getItem(ae1.ordinal());
		Expression be = getItem(be1.ordinal());

		// The known sine and both sides are required, or no solution is started.
		if (e != null && ae != null && be != null) {
			int i1 = te1.ordinal();
			beginCalc(i1);
			getCalculations(i1).add(new Step(triangle.sineLawStep(ae1.ordinal(), be1.ordinal())));
			getCalculations(i1).add(new Step(triangle.sineLawSolvedStep(te1.ordinal(), te2.ordinal())));
			prepareCalc(i1, new int[] { te2.ordinal(), ae1.ordinal(), be1.ordinal() });
			getCalculations(i1).add(
					new Step(triangle.sineLawSubstitutionStep(te1.ordinal(), te2.ordinal(), ae, be,
							e)));
			// sin(te1) = side(te1) * sin(te2) / side(te2). Sides 3 and 5 with a sine of 0.5 give
			// 0.3.
			Expression val = Operation.divide(
					Operation.multiply(ae, e), be.clone());
			val.simplify();

			getCalculations(i1).add(new Step(triangle.resultStep(i1, val)));

			setKnownValue(i1, val);
			endCalc(i1);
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
			t3 = gamma;
			e2 = sineBeta;
			e3 = sineGamma;
		} else if (e1 == TriangleElement2.SineBeta) {
			t2 = alpha;
			t3 = gamma;
			e2 = sineAlpha;
			e3 = sineGamma;
		} else if (e1 == TriangleElement2.SineGamma) {
			t2 = alpha;
			t3 = beta;
			e2 = sineAlpha;
			e3 = sineBeta;
		}

		// A current value outside (0, 1] resets the interval to (0, 1], with the lower end left
		// exclusive.
		if (MathUtils.lessOrEqual(interval.getValue(), 0)
				|| MathUtils.greater(interval.getValue(), 1)) {
			interval.setLower(0);
			interval.setLowerExclusive(true);
			interval.setUpper(1);
			interval.setUpperExclusive(false);
		}

		if (t2 != null || t3 != null) {
			// The angles are in degrees, and an absent one counts as 0. If less than 90 remains of
			// 180, the angle of e1 is at most that remainder, where sine is increasing. Known
			// angles 100 and 30 leave 50, capping the sine at about 0.766. The cap is set only
			// when the value reaches it (checkRange reports every bound that is set).
			double d = 180.
					- ((t2 != null) ? t2.getValue() : 0)
					- ((t3 != null) ? t3.getValue() : 0);
			if (MathUtils.less(d, 90.) && MathUtils.greaterOrEqual(interval.getValue(), Math.sin(Math.toRadians(d)))) {
				// angles are in degrees
				interval.setUpper(Math.sin(Math.toRadians(d)));
				interval.setUpperExclusive(true);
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
				interval.setUpperExclusive(false);
			}
		}
	}


    /**
     * Solves a right-triangle vertex from the inradius and the other acute angle, using a
     * sub-solver built by createInradiusTriangle. It returns without changes unless the figure is
     * a RightTriangle with angleKind Right. The beta vertex pairs with gamma, and any other target
     * pairs with alpha.
     */
    public void solveRightByInradius(TriangleElement2 targetVertex) {
        if (angleKind != FigureKind.Right || !(triangle instanceof RightTriangle)) return;
        RightTriangle rigth              = (RightTriangle) triangle;
        TriangleElement2 altVertex                   = (targetVertex == rigth.getBetaVertex())
                ? rigth.getGammaVertex()
                : rigth.getAlphaVertex();
        ConstructionMethod method   = (targetVertex == rigth.getBetaVertex())
                ? ConstructionMethod.RightTriangleByInradiusAndBeta
                : ConstructionMethod.RightTriangleByInradiusAndAlpha;
        // Both the inradius field and the paired angle must be known, or nothing is computed.
        Expression tanAlpha = getItem(altVertex.ordinal());
        if (inradius == null || tanAlpha == null){
            return;
        }

        TriangleSolver solver = createInradiusTriangle(targetVertex);
        solver.setConstructionMethod(method);
        if (solver == null) {
            return;
        }

        int tgtIdx = targetVertex.ordinal();
        TriangleElement2 sideC = TriangleElement2.SideB;
        solver.setCurrentVertex(sideC);

        // The first input goes in with auto update off and the second with it on. This way the
        // sub-solver only starts solving once both inputs are in place.
        solver.setAutoRefresh(false);
        solver.computeResult(TriangleElement2.SideA.ordinal(), inradius);
        solver.setAutoRefresh(true);

        int betaIdx = TriangleElement2.Alpha.ordinal();


        // The sub-solver's Alpha receives half of the paired angle.
        solver.computeResult(betaIdx, Operation.scale(tanAlpha, new Angle(1, 2)));
        Expression result = solver.getItem(sideC.ordinal());
        if (result == null){
            return;
        }
        // ننسخها في عنصرنا الحالي

        beginCalc(targetVertex.ordinal());

        // The target adopts the sub-solver's source index. Its dependencies are fixed to the
        // inradius and the paired angle, whatever the sub-solver used internally.
        solver.resolveIndices(sideC.ordinal());
        appendBlock(tgtIdx, solver.getFormula(sideC.ordinal()));
        prepareCalc(tgtIdx, new int[]{TriangleElement2.Inradius.ordinal(), altVertex.ordinal()});

        // The construction step goes in at index 0, so it comes before the steps copied from the
        // sub-solver and before the summary step appended at the end.
        AttrSet attr = AttrFactory.create(applyForcedA(method).ordinal(), new ArrayList<>(Arrays.asList(TriangleElement2.Inradius.ordinal(),altVertex.ordinal())), new ArrayList<>(Arrays.asList(tgtIdx)), SymbolKind.TrigonometricFunction);
        getCalculations(tgtIdx).add(0, new Step(attr));

        // The stored value is the sub-solver's SideB divided by the inradius, not SideB itself.
        Expression csideValue = Operation.divide(solver.getItem(sideC.ordinal()), inradius);
        appendBlockLimit(tgtIdx, solver.getCalculations(sideC.ordinal()), 0);
        setKnownValue(tgtIdx, csideValue);
        getCalculations(tgtIdx).add(new Step(triangle.buildAttrs(tgtIdx, getItem(tgtIdx))));

        endCalc(tgtIdx);
    }

    /**
     * Solves a vertex of an isosceles triangle from the other two, using the medians sub-solver.
     * Each branch picks which two known elements feed which sub-solver sides, the fraction each is
     * scaled by, and the factor applied to the result. A target that matches none of the three
     * vertices leaves product null, so the method returns.
     */
    public void solveIsoscelesByMedian(TriangleElement2 targetVertex) {
        if (triangleType != TriangleType.Isosceles || !(triangle instanceof IsoscelesTriangle)) return;
        IsoscelesTriangle iso                    = (IsoscelesTriangle) triangle;
        TriangleElement2 iApex                        = iso.getApexVertex();
        Expression product = null;
        Expression satType = null;
        TriangleElement2 i_tPoint1 = null, i_tMedian1 = null, i_tPoint2 = null, i_tMedian2 = null;
        Angle ratio = null;
        TriangleElement2 tgtPoint=null;
        /* ────────────────────────────────────────────────────────────────
         * عند رأس القمة:
         * ────────────────────────────────────────────────────────────────
         */
        if (targetVertex == iApex) {

            i_tPoint1 = iso.getLeftVertex();

            // For the apex target, the left value is scaled by 2/3 into SideC and the right value
            // by 1/3 into SideB. The sub-solver's SideA is then doubled. For example, left 9 and
            // right 6 give inputs 6 and 2.
            product = Operation.scale(getItem(i_tPoint1.ordinal()),new Angle(2, 3));
            i_tMedian1 = TriangleElement2.SideC;

            i_tPoint2 = iso.getRightVertex();
            satType = Operation.scale(getItem(i_tPoint2.ordinal()),new Angle(1, 3));
            i_tMedian2 = TriangleElement2.SideB;

            ratio = new Angle(2);
            tgtPoint=TriangleElement2.SideA;
        }


        else if (targetVertex == iso.getRightVertex()) {

            i_tPoint1 = iso.getLeftVertex();
            product = Operation.scale(getItem(i_tPoint1.ordinal()),new Angle(2, 3));
            i_tMedian1 = TriangleElement2.SideC;

            i_tPoint2 =iso.getApexVertex();
            satType = Operation.scale(getItem(i_tPoint2.ordinal()),new Angle(1, 2));
            i_tMedian2 = TriangleElement2.SideA;

            ratio = new Angle(3);
            tgtPoint=TriangleElement2.SideB;

        }


        else if (targetVertex == iso.getLeftVertex()) {


            i_tPoint1 = iso.getRightVertex();
            product = Operation.scale(getItem(i_tPoint1.ordinal()),new Angle(1, 3));
            i_tMedian1 = TriangleElement2.SideB;

            i_tPoint2 =iso.getApexVertex();
            satType = Operation.scale(getItem(i_tPoint2.ordinal()),new Angle(1, 2));
            i_tMedian2 = TriangleElement2.SideA;

            ratio = new Angle(3, 2);
            tgtPoint=TriangleElement2.SideC;

        }



        // This check also covers an unknown input element, since scaling is applied to whatever
        // getElement returned.
        if (product == null || satType == null){
            return;
        }

        TriangleSolver solver = createIsoscelesByParts();
        if (solver == null){
            return;
        }

        int tgtIdx = targetVertex.ordinal();

                 // The current vertex is set before any value, so the sub-solver's setValue skips
                 // the validation shortcut taken when currentVertex is null.
                 solver.setCurrentVertex(tgtPoint);
                solver.setAutoRefresh(false);
                solver.computeResult(i_tMedian1.ordinal(), product);
                solver.setAutoRefresh(true);
                solver.computeResult(i_tMedian2.ordinal(), satType );


                Expression result = solver.getItem(tgtPoint.ordinal());
                if (result == null){
                    return;
                }
                /* نكتب النتيجة في عنصر الهدف */

                beginCalc(targetVertex.ordinal());

                solver.resolveIndices(tgtPoint.ordinal());
                appendBlock(tgtIdx, solver.getFormula(tgtPoint.ordinal()));
        prepareCalc(tgtIdx, new int[]{i_tPoint1.ordinal(), i_tPoint2.ordinal()});

        AttrSet attr = AttrFactory.create(ConstructionMethod.IsoscelesByMediaAndHeight.ordinal(), new ArrayList<>(Arrays.asList(i_tPoint1.ordinal(),i_tPoint2.ordinal())), new ArrayList<>(Arrays.asList(targetVertex.ordinal())),
                SymbolKind.PythagoreanTheorem,SymbolKind.MediansInTriangleDivisionProperty);
                getCalculations(tgtIdx).add(0, new Step(attr));

                // The ratio chosen in the branch above (2, 3 or 3/2) turns the sub-solver's side
                // back into the value for this triangle.
                result = Operation.scale(solver.getItem(tgtPoint.ordinal()),ratio);
                appendBlockLimit(tgtIdx, solver.getCalculations(tgtPoint.ordinal()), 0);
                setKnownValue(tgtIdx, result );

                getCalculations(tgtIdx).add(new Step(triangle.buildAttrs(tgtIdx, getItem(tgtIdx))));

                endCalc(tgtIdx);
        }

    /**
     * Returns a result labelled with the element name for index, filled in by applyBounds.
     */
    protected ValidationResult checkBounds(int index, Expression value, Cosine cosine) {
        ValidationResult result = new ValidationResult(index, ElementNames.nameOf(index));
        applyBounds(index, value, cosine, result);
        return result;
    }

    /**
     * Dispatches a value to the setter for its element. Every dispatched element returns null. A
     * non-null result comes only from the validation block, when no current vertex is set and
     * validation reports an error; in that case the value is not dispatched.
     */
    @Override
    public ValidationResult computeResult(int index, Expression value) {
        TriangleElement2 element = TriangleElement2.values()[index];
        if (currentVertex == null && hasUsableInput(value)) {
            resetDependents(index);
            ValidationResult result = validate(index, value);
            if (!result.isValid()) {
                return result;
            }
        }
        switch (element) {
            case Gamma:
                // An angle within MathUtils.isClose of 90 triggers clear2 before it is stored. A
                // null value skips that and is passed straight to the setter.
                if (value != null && MathUtils.isClose(value.getValue(), 90)) {
                    resetState();
                }
                setGamma(value);
                return null;
            case Beta:
                if (value != null && MathUtils.isClose(value.getValue(), 90)) {
                    resetState();
                }
                setBeta(value);
                return null;
            case Alpha:
                if (value != null && MathUtils.isClose(value.getValue(), 90)) {
                    resetState();
                }
                setAlpha(value);
                return null;
            case MedianA:
                setMedianA(value);
                return null;
            case HeightA:
                setHeightA(value);
                return null;
            case SideA:
                setUserSideA(value);
                return null;
            case Area:
                setArea(value);
                return null;
            case Perimeter:
                setPerimeter(value);
                return null;
            case SineAlpha:
                setSineAlpha(value);
                return null;
            case SineBeta:
                setSineBeta(value);
                return null;
            case SineGamma:
                setSineGamma(value);
                return null;
            case CosineAlpha:
                setCosineAlpha(value);
                return null;
            case MedianB:
                setMedianB(value);
                return null;
            case HeightB:
                setHeightB(value);
                return null;
            case SideB:
                setUserSideB(value);
                return null;
            case CosineBeta:
                setCosineBeta(value);
                return null;
            case MedianC:
                setMedianC(value);
                return null;
            case HeightC:
                setHeightC(value);
                return null;
            case CosineGamma:
                setCosineGamma(value);
                return null;
            case SideCSegmentToSideA:
                setSideCSegmentToSideA(value);
                return null;
            case SideCSegmentToSideB:
                setSideCSegmentToSideB(value);
                return null;
            case SideC:
                setSideCMeasure(value);
                return null;
            case Inradius:
                setInradius(value);
                return null;
            case Circumradius:
                setCircumradius(value);
                return null;
        }
        return null;
    }

    /**
     * Solves the right-angle-related element repRightAngle from a median and one side, using
     * createMedianTriangle. The median always goes into the sub-solver's SideC. Which sub-solver
     * side is read back and which one receives the side value depends on whether the median's own
     * side is repRightAngle.
     */
    public void solveRightByMedian(TriangleElement2 repRightAngle, TriangleElement2 altMedian) {
        if (angleKind != FigureKind.Right || !(triangle instanceof RightTriangle)) return;
        RightTriangle rigth              = (RightTriangle) triangle;

        // MedianA maps to SideA and MedianB to SideB. Any other median, including MedianC, maps to
        // SideC.
        TriangleElement2 i_tDef      = (altMedian == TriangleElement2.MedianA) ? TriangleElement2.SideA : (altMedian == TriangleElement2.MedianB) ? TriangleElement2.SideB : TriangleElement2.SideC;


        TriangleElement2 sideactive     = (i_tDef == rigth.getBetaVertex()) ? rigth.getOtherVertex() : rigth.getBetaVertex();

        sideactive = (i_tDef != repRightAngle) ? i_tDef   : sideactive;

        TriangleElement2 access     = (i_tDef == repRightAngle)    ? TriangleElement2.SideA  : TriangleElement2.SideB;


        TriangleElement2  srtaight= (i_tDef == repRightAngle)  ? TriangleElement2.SideB  : TriangleElement2.SideA;

        // MedianC leaves method null. No construction step is then prepended, but the value is
        // still computed.
        ConstructionMethod method   = null;

        if(altMedian == TriangleElement2.MedianA){
            method =   ConstructionMethod.RightTriangleByMedianA;
        }else if(altMedian == TriangleElement2.MedianB){
            method =ConstructionMethod.RightTriangleByMedianB;
        }

        Expression source = getItem(altMedian.ordinal());

        Expression sideActive = getItem(sideactive.ordinal());

        if (sideActive == null || source == null){
            return;
        }

        TriangleSolver solver = createMedianTriangle(altMedian);
        if (solver == null){
            return;
        }

        int tgtIdx = repRightAngle.ordinal();

          // When the known side is the median's own side, half of it is passed in. The result is
          // not doubled back in that case, because doubling happens only when the median's side is
          // repRightAngle.
          if(sideactive == i_tDef){
              solver.setCurrentVertex(access);
              solver.setAutoRefresh(false);
              solver.computeResult(TriangleElement2.SideC.ordinal(), source );

              solver.setAutoRefresh(true);
              solver.computeResult(srtaight.ordinal(), Operation.scale(sideActive,new Angle(1, 2)));
          }else{
              solver.setCurrentVertex(access);
              solver.setAutoRefresh(false);
              solver.computeResult(TriangleElement2.SideC.ordinal(), source );

              solver.setAutoRefresh(true);
              solver.computeResult(srtaight.ordinal(), sideActive );
          }




        Expression result = solver.getItem(access.ordinal() );
        if (result == null){
            return;
        }

        beginCalc(repRightAngle.ordinal());
        solver.resolveIndices(access.ordinal() );
        appendBlock(tgtIdx, solver.getFormula(access.ordinal() ));
        prepareCalc(tgtIdx, new int[]{sideactive.ordinal(), altMedian.ordinal()});

        if(method != null) {
            AttrSet attr = AttrFactory.create(method.ordinal(), new ArrayList<>(Arrays.asList(sideactive.ordinal(), altMedian.ordinal())), new ArrayList<>(Arrays.asList(tgtIdx)),
                    SymbolKind.PythagoreanTheorem);

            getCalculations(tgtIdx).add(0, new Step(attr));
        }
        result = solver.getItem(access.ordinal() );

      // When the median's side is the target, the sub-solver side read back is doubled. For
      // example, 5 becomes 10.
      result = (i_tDef == repRightAngle)?Operation.scale(result, new Angle(2)):result;

        appendBlockLimit(tgtIdx, solver.getCalculations(access.ordinal() ), 0);
        setKnownValue(tgtIdx, result );

        getCalculations(tgtIdx).add(new Step(triangle.buildAttrs(tgtIdx, getItem(tgtIdx))));

        endCalc(tgtIdx);
    }
    /**
     * Solves an isosceles element by splitting the triangle through splitIsosceles and solving the
     * half in altSolver. Inputs and the target are mapped onto the half with mapIsoscelesSide.
     */
    public void solveIsoscelesByHalf(TriangleElement2 finalRequested, TriangleElement2 knownRightAngle, TriangleElement2 halfParent) {
        if (triangleType != TriangleType.Isosceles) {
            return;
        }

        /* ─── مرحلة 0: تحديد المثلث الأصلي ─── */
        if (!(triangle instanceof IsoscelesTriangle)) {
            return;
        }
        IsoscelesTriangle iso               = (IsoscelesTriangle) triangle;


        /* ─── مرحلة 1: استخلاص القيم المطلوبة من المثلث الأصلي ─── */
        Expression ratio1   = getItem(knownRightAngle.ordinal());
        Expression ratio2  = getItem(halfParent.ordinal());

        if (ratio1 == null||ratio2 == null) {
            return;
        }

        /* ─── مرحلة 2: إنشاء أو استخدام altSolver ─── */
        splitIsosceles();
        if (altSolver == null) {
            return;
        }

        /* ─── مرحلة 3: حساب الحل في altSolver ─── */
        int tgtIS                = finalRequested.ordinal();
        TriangleElement2 ratioPoint = mapIsoscelesSide(knownRightAngle);
        TriangleElement2 pointMid         = mapIsoscelesSide(halfParent);
        TriangleElement2 miniTgtSide      = mapIsoscelesSide(finalRequested);
        // An apex input is halved before it goes to the half triangle. Only one input is halved
        // here; knownRightAngle wins if both are apex.
        if (knownRightAngle == iso.getApexVertex()) {

            ratio1 = Operation.scale(ratio1, new Angle(1, 2));
        } else if (halfParent == iso.getApexVertex()) {
            ratio2 = Operation.scale(ratio2, new Angle(1, 2));
        }

        // A base input is also halved, and additionally locked. The base result below is locked
        // the same way, so the two stay consistent.
        if (knownRightAngle == iso.getBaseVertex()) {
            ratio1 = Operation.scale(ratio1, new Angle(1, 2));
            ratio1.setLocked(true);
        } else if (halfParent == iso.getBaseVertex()) {
            ratio2 = Operation.scale(ratio2, new Angle(1, 2));
            ratio2.setLocked(true);
        }

        // The current vertex is set first, so altSolver's setValue does not take the validation
        // shortcut.
        altSolver.setCurrentVertex(miniTgtSide);

        altSolver.setAutoRefresh(false);
        altSolver.computeResult(ratioPoint.ordinal(), ratio1);
        altSolver.setAutoRefresh(true);
        altSolver.computeResult(pointMid.ordinal(), ratio2);

        if (altSolver.getItem(miniTgtSide.ordinal()) == null) {
            return;
        }
        beginCalc(finalRequested.ordinal());


        altSolver.resolveIndices(miniTgtSide.ordinal());
        appendBlock(tgtIS, altSolver.getFormula(miniTgtSide.ordinal()));

        prepareCalc(tgtIS, new int[]{knownRightAngle.ordinal(), halfParent.ordinal()});

        SymbolKind halfType =altSolver.getTriangleKind() == TriangleType.HalfEquilateral
                ? SymbolKind.HalfEquilateralTriangle
                : altSolver.getTriangleKind() == TriangleType.HalfSquare
                ? SymbolKind.HalfSquareTriangle
                : SymbolKind.TrigonometricFunction;

        // When the base vertex is Alpha, the symbol on the existing first step is cleared. A
        // construction step naming the half-triangle kind is then put in front of it. Otherwise,
        // and only with no construction method and a type other than IsoscelesTriangle, the first
        // step's symbol is replaced instead.
        if (iso.getBaseVertex() == TriangleElement2.Alpha) {
            getCalculations(tgtIS).get(0).setSymbol(null);
            AttrSet attr1 = AttrFactory.create(applyForcedA(ConstructionMethod.IsoscelesByHalfTriangle).ordinal(), new ArrayList<>(Arrays.asList(knownRightAngle.ordinal(), halfParent.ordinal())), new ArrayList<>(Arrays.asList(tgtIS)),
                    halfType);
            getCalculations(tgtIS).add(0, new Step(attr1));
        }
        else if ( getConstructionMethod()==null  && type != ShapeType.IsoscelesTriangle){
            getCalculations(tgtIS).get(0).setSymbol(SymbolFactory.of(SymbolKind.IsoscelesTriangle, SymbolKind.TrigonometricFunction));
        }
        // Apex and base results are doubled back from the half triangle, and only the base result
        // is locked. For example, a half value of 4 is stored as 8. Any other target is copied
        // unchanged.
        if (finalRequested == iso.getApexVertex()) {
            setKnownValue(tgtIS, Operation.scale(altSolver.getItem(miniTgtSide.ordinal()), new Angle(2)));
        } else if (finalRequested == iso.getBaseVertex()) {
            Expression answer = Operation.scale(altSolver.getItem(miniTgtSide.ordinal()), new Angle(2));
            answer.normalize();
            answer.setAngle(true);
            answer.setLocked(true);
            setKnownValue(tgtIS, answer);
        } else {
            setKnownValue(tgtIS, altSolver.getItem(miniTgtSide.ordinal()));
        }
// steps
        appendBlockLimit(tgtIS, altSolver.getCalculations(miniTgtSide.ordinal()), 0);
        getCalculations(tgtIS).add(new Step(triangle.buildAttrs(tgtIS, getItem(tgtIS))));


        endCalc(tgtIS);
    }


    /**
     * Narrows bounds in place and passes the result to applyRange, adding messages to vr and
     * returning the same vr. elementIndex must be a valid TriangleElement2 ordinal, otherwise
     * values()[elementIndex] throws. A null exp leaves vr untouched.
     */
    protected ValidationResult applyBounds(int elementIndex, Expression exp, Cosine bounds, ValidationResult vr) {
        TriangleElement2 element = TriangleElement2.values()[elementIndex];
        if (exp != null) {
            // An operation only gets the validity check. Returning here skips every bound and
            // applyRange.
            if (Operation.isOperation(exp)) {
                if (!ExpressionCheck.isValid(exp)) {
                    vr.add(new Message(Message.Severity.Error, Strings.localize("Niepoprawna wartość")));
                }
                return vr;
            }
            // An invalid numeric value is reported and no limits are derived from it.
            if (MathUtils.isInvalid(bounds.getValue())) {
                vr.add(new Message(Message.Severity.Error, Strings.localize("Niepoprawna wartość")));
                return vr;
            }
            else if (bounds.getValue() <= 0 && !isTrigonometric(element)) {
                bounds.setMin(0);
                bounds.setMinExclusive(true);
            }
            // This check runs for every element, before the type test, so it also applies to
            // equilateral triangles.
            checkAngleValidity(elementIndex, exp, bounds, vr);
            // Equilateral triangles skip every element-specific limit below.
            if (triangleType != TriangleType.Equilateral) {
                switch (element) {
                case Alpha:
                    // Each limit is written into bounds only when the entered value already
                    // reaches it and the current bound is no tighter. A value that fits leaves
                    // bounds unchanged. One that does not fit gets a range that applyRange will
                    // report.
                    if (bounds.getValue() >= 180 && bounds.getMax() >= 180) {
                        bounds.setMax(180); //  <  180
                        bounds.setMaxExclusive(true);
                    }
                    if (beta != null || gamma != null) {
                        // The angle sum: an unknown angle counts as 0. With beta = 50 and gamma
                        // unknown, alpha must be under 130.
                        double max = 180 - (beta != null ? beta.getValue() : 0) - (gamma != null ? gamma.getValue() : 0);
                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), max) && MathUtils.isGreaterOrEqual(bounds.getMax(), max)) {
                            bounds.setMax(max);
                            bounds.setMaxExclusive(true);
                        }
                    }
                    // Base angles of an isosceles triangle are equal, so any angle other than the
                    // apex must be under 90.
                    if (triangleType == TriangleType.Isosceles && triangle instanceof IsoscelesTriangle) {
                        if (((IsoscelesTriangle) triangle).getApexAngle() != element) {
                            if (bounds.getValue() >= 90 && bounds.getMax() >= 90) {
                                bounds.setMax(90);
                                bounds.setMaxExclusive(true);
                            }
                        }
                    }
                    break;
                case Beta:
                    if (bounds.getValue() >= 180 && bounds.getMax() >= 180) {
                        bounds.setMax(180); //  <  180
                        bounds.setMaxExclusive(true);
                    }
                    if (alpha != null || gamma != null) {
                        double max = 180 - (alpha != null ? alpha.getValue() : 0) - (gamma != null ? gamma.getValue() : 0);
                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), max) && MathUtils.isGreaterOrEqual(bounds.getMax(), max)) {
                            bounds.setMax(max);
                            bounds.setMaxExclusive(true);
                        }
                    }
                    if (triangleType == TriangleType.Isosceles && triangle instanceof IsoscelesTriangle) {
                        if (((IsoscelesTriangle) triangle).getApexAngle() != element) {
                            if (bounds.getValue() >= 90 && bounds.getMax() >= 90) {
                                bounds.setMax(90);
                                bounds.setMaxExclusive(true);
                            }
                        }
                    }
                    break;
                case Gamma:
                    if (bounds.getValue() >= 180 && bounds.getMax() >= 180) {
                        bounds.setMax(180); //  <  180
                        bounds.setMaxExclusive(true);
                    }
                    if (alpha != null || beta != null) {
                        double max = 180 - (alpha != null ? alpha.getValue() : 0) - (beta != null ? beta.getValue() : 0);
                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), max) && MathUtils.isGreaterOrEqual(bounds.getMax(), max)) {
                            bounds.setMax(max);
                            bounds.setMaxExclusive(true);
                        }
                    }
                    if (triangleType == TriangleType.Isosceles && triangle instanceof IsoscelesTriangle) {
                        if (((IsoscelesTriangle) triangle).getApexAngle() != element) {
                            if (bounds.getValue() >= 90 && bounds.getMax() >= 90) {
                                bounds.setMax(90);
                                bounds.setMaxExclusive(true);
                            }
                        }
                    }
                    break;
                case SineAlpha:
                case SineBeta:
                case SineGamma:
                    constrainAngles(element, exp, bounds);
                    break;
                case CosineAlpha:
                case CosineBeta:
                case CosineGamma:
                    computeCosine(element, exp, bounds);
                    break;
                case SideA:
                    constrainSides(element, exp, bounds);
                    break;
                case SideB:
                    constrainSides(element, exp, bounds);
                    break;
                case SideC:
                    constrainSides(element, exp, bounds);
                    break;
                case Perimeter:
                    // Exactly one side is known: the other two together exceed it, so p > 2x. A
                    // side of 5 gives p > 10.
                    if ((sideA != null && sideB == null && sideC == null) || (sideA == null && sideB != null && sideC == null) || (sideA == null && sideB == null && sideC != null)) {
                        double a;
                        if (sideA != null) {
                            a = sideA.getValue();
                        }
                        else if (sideB != null) {
                            a = sideB.getValue();
                        }
                        else {
                            a = sideC != null ? sideC.getValue() : 0;
                        }
                        double max = 2 * a; // p > 2 * x
                        if (MathUtils.isLessOrEqual(bounds.getValue(), max) && MathUtils.isLessOrEqual(bounds.getMin(), max)) {
                            bounds.setMin(max);
                            bounds.setMinExclusive(true);
                        }
                    }
                    // Two sides are known, and only the first pair in the order AB, AC, BC is
                    // used. The third side lies strictly between |x - y| and x + y. For 3 and 5
                    // that gives 10 < p < 16.
                    if ((sideA != null && sideB != null) || (sideA != null && sideC != null) || (sideB != null && sideC != null)) {
                        double a, min;
                        if (sideA != null && sideB != null) {
                            a = sideA.getValue() + sideB.getValue();
                            min = a + Math.abs(sideA.getValue() - sideB.getValue()); //  p > x + y + | x - y |
                        }
                        else if (sideA != null && sideC != null) {
                            a = sideA.getValue() + sideC.getValue();
                            min = a + Math.abs(sideA.getValue() - sideC.getValue()); //  p > x + y + | x - y |
                        }
                        else if (sideB != null && sideC != null) {
                            a = sideB.getValue() + sideC.getValue();
                            min = a + Math.abs(sideB.getValue() - sideC.getValue()); //  p > x + y + | x - y |
                        }
                        else {
                            a = 0;
                            min = 0;
                        }
                        if (MathUtils.isLessOrEqual(bounds.getValue(), min) && MathUtils.isLessOrEqual(bounds.getMin(), min)) {
                            bounds.setMin(min);
                            bounds.setMinExclusive(true);
                        }
                        double max = 2 * a; // p < 2 * (x + y)
                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), max) && MathUtils.isGreaterOrEqual(bounds.getMax(), max)) {
                            bounds.setMax(max);
                            bounds.setMaxExclusive(true);
                        }
                    }
                    if (area != null) {
                        // For a fixed area the perimeter is smallest when the triangle is
                        // equilateral. With area sqrt(3) this gives p >= 6. This bound is
                        // inclusive and uses the MathUtils comparisons.
                        double max = MathUtils.pow(area.getValue() * 36.0 / MathUtils.pow(3, 0.5), 0.5); // p ^ 2 >= 36x / sqrt(3)
                        if (MathUtils.isLess(bounds.getValue(), max) && MathUtils.isLess(bounds.getMin(), max)) {
                            bounds.setMin(max);
                            bounds.setMinExclusive(false);
                        }
                    }
                    // These perimeter limits apply only to a right triangle. A known inradius
                    // takes precedence over a known area. r = 1 gives p > 6.
                    if (angleKind == FigureKind.Right && this.triangle instanceof RightTriangle) {
                        if (inradius != null) {
                            double max = 6 * inradius.getValue(); // p > 6r
                            if (bounds.getValue() <= max && bounds.getMin() <= max) {
                                bounds.setMin(max);
                                bounds.setMinExclusive(true);
                            }
                        }
                        else if (area != null) {
                            double max = MathUtils.pow(12 * area.getValue(), 0.5); // p >= sqrt(12x)
                            if (bounds.getValue() <= max && bounds.getMin() <= max) {
                                bounds.setMin(max);
                                bounds.setMinExclusive(true);
                            }
                        }
                    }
                    break;
                case Area:
                    if (angleKind == FigureKind.Right && this.triangle instanceof RightTriangle) {
                        RightTriangle rightTriangle = (RightTriangle) triangle;
                        // Value at the hypotenuse element, held in leg. Area is at most its square
                        // over 4, so c = 4 gives x <= 4, and the limit is inclusive.
                        final Expression leg = getItem(rightTriangle.getHypotenuse().ordinal());
                        if (leg != null) {
                            double max = MathUtils.pow(leg.getValue(), 2) / 4.0; // x <= c^2 / 4
                            if (bounds.getValue() > max && bounds.getMax() > max) {
                                bounds.setMax(max);
                                bounds.setMaxExclusive(false);
                            }
                        }
                        // Value at the hypotenuse-height element, held in cosine. Area must be at
                        // least its square, and the limit is inclusive.
                        final Expression cosine = getItem(rightTriangle.getHypotenuseHeight().ordinal());
                        if (cosine != null) {
                            double max = MathUtils.pow(cosine.getValue(), 2); // x >= h^2
                            if (bounds.getValue() < max && bounds.getMin() < max) {
                                bounds.setMin(max);
                                bounds.setMinExclusive(false);
                            }
                        }
                        if (inradius != null) {
                            // Inradius wins over perimeter; the perimeter limit is used only when
                            // no inradius is known. r = 1 gives x > 2, and p = 12 gives x < 12.
                            double max = 2 * MathUtils.pow(inradius.getValue(), 2); // x > 2 * r^2
                            if (bounds.getValue() <= max && bounds.getMin() <= max) {
                                bounds.setMin(max);
                                bounds.setMinExclusive(true);
                            }
                        }
                        else if (perimeter != null) {
                            double max = MathUtils.pow(perimeter.getValue(), 2) / 12.0; // x < p^2 / 12
                            if (bounds.getValue() >= max && bounds.getMax() >= max) {
                                bounds.setMax(max);
                                bounds.setMaxExclusive(true);
                            }
                        }
                    }
                    if (triangleType == TriangleType.Isosceles && triangle instanceof IsoscelesTriangle) {
                        // Value at the element returned by getLeg, held in base. The area is at
                        // most half its square, so 4 gives x <= 8.
                        final Expression base = getItem(((IsoscelesTriangle) triangle).getLeg().ordinal());
                        if (base != null) {
                            double max = 0.5 * MathUtils.pow(base.getValue(), 2); // x <= b^2 / 2
                            if (bounds.getValue() > max && bounds.getMax() > max) {
                                bounds.setMax(max);
                                bounds.setMaxExclusive(false);
                            }
                        }
                    }
                    // Half the product of two sides is the area when the angle between them is
                    // right, and an upper bound otherwise. Only the first known pair is used.
                    // Sides 3 and 5 give x <= 7.5.
                    if ((sideA != null && sideB != null) || (sideA != null && sideC != null) || (sideB != null && sideC != null)) {
                        double max = 0;
                        if (sideA != null && sideB != null) {
                            max = 0.5 * sideA.getValue() * sideB.getValue(); // x <= a * b / 2
                        }
                        else if (sideA != null && sideC != null) {
                            max = 0.5 * sideA.getValue() * sideC.getValue(); // x <= a * b / 2
                        }
                        else if (sideB != null && sideC != null) {
                            max = 0.5 * sideB.getValue() * sideC.getValue(); // x <= a * b / 2
                        }
                        if (bounds.getValue() > max && bounds.getMax() > max) {
                            bounds.setMax(max);
                            bounds.setMaxExclusive(false);
                        }
                    }
                    if (perimeter != null) {
                        // Largest area for a given perimeter, reached by the equilateral triangle.
                        // p = 6 gives x <= sqrt(3), about 1.732.
                        double max = MathUtils.pow(perimeter.getValue(), 2) * MathUtils.pow(3, 0.5) / 36.0; // x <= sqrt(3) / 36 * p^2
                        if (MathUtils.isGreater(bounds.getValue(), max) && MathUtils.isGreater(bounds.getMax(), max)) {
                            bounds.setMax(max);
                            bounds.setMaxExclusive(false);
                        }
                    }
                    break;
                case HeightA:
                    narrowBounds(element, exp, bounds);
                    break;
                case HeightB:
                    narrowBounds(element, exp, bounds);
                    break;
                case HeightC:
                    narrowBounds(element, exp, bounds);
                    break;
                case MedianA:
                    narrowSideBounds(element, exp, bounds);
                    break;
                case MedianB:
                    narrowSideBounds(element, exp, bounds);
                    break;
                case MedianC:
                    narrowSideBounds(element, exp, bounds);
                    break;
                case Inradius:
                    // Only the first known side in the order A, B, C is used, then perimeter, then
                    // area. A leg gives a strict limit of half its length. The hypotenuse gives an
                    // inclusive limit, through enforce = false. c = 10 gives r <= about 2.07.
                    if (angleKind == FigureKind.Right && this.triangle instanceof RightTriangle) {
                        RightTriangle rightTriangle = (RightTriangle) triangle;
                        double max;
                        boolean enforce = true;
                        if (sideA != null) {
                            if (rightTriangle.getHypotenuse() != TriangleElement2.SideA) {
                                max = 0.5 * sideA.getValue(); // r < a / 2
                            }
                            else {
                                max = 0.5 * sideA.getValue() * (MathUtils.pow(2, 0.5) - 1); // r <= c * (sqrt(2) - 1) / 2
                                enforce = false;
                            }
                        }
                        else if (sideB != null) {
                            if (rightTriangle.getHypotenuse() != TriangleElement2.SideB) {
                                max = 0.5 * sideB.getValue(); // r < a / 2
                            }
                            else {
                                max = 0.5 * sideB.getValue() * (MathUtils.pow(2, 0.5) - 1); // r <= c * (sqrt(2) - 1) / 2
                                enforce = false;
                            }
                        }
                        else if (sideC != null) {
                            if (rightTriangle.getHypotenuse() != TriangleElement2.SideC) {
                                max = 0.5 * sideC.getValue(); // r < a / 2
                            }
                            else {
                                max = 0.5 * sideC.getValue() * (MathUtils.pow(2, 0.5) - 1); // r <= c * (sqrt(2) - 1) / 2
                                enforce = false;
                            }
                        }
                        else if (perimeter != null) {
                            max = perimeter.getValue() / 6.0; // p > 6r
                        }
                        else if (area != null) {
                            // From x > 2r^2, r < sqrt(x / 2). Area 8 gives r < 2, and the limit is
                            // strict because enforce stays true.
                            max = MathUtils.pow(area.getValue() / 2.0, 0.5); // x > 2r^2
                        }
                        else {
                            // Double.MAX_VALUE marks that nothing is known to limit the inradius,
                            // so the next block writes nothing.
                            max = Double.MAX_VALUE;
                        }
                        if (max < Double.MAX_VALUE) {
                            if (enforce) {
                                if (bounds.getValue() >= max && bounds.getMax() >= max) {
                                    bounds.setMax(max);
                                    bounds.setMaxExclusive(true);
                                }
                            }
                            else {
                                if (bounds.getValue() > max && bounds.getMax() > max) {
                                    bounds.setMax(max);
                                    bounds.setMaxExclusive(false);
                                }
                            }
                        }
                        // This applies on top of the limit above, so the tighter of the two ends
                        // up in bounds. A height of 6 gives r < 3.
                        if (getItem(((RightTriangle) triangle).getHypotenuseHeight().ordinal()) != null) {
                            double limit = getItem(((RightTriangle) triangle).getHypotenuseHeight().ordinal()).getValue() / 2.0; // r < h / 2
                            if (bounds.getValue() >= limit && bounds.getMax() >= limit) {
                                bounds.setMax(limit);
                                bounds.setMaxExclusive(true);
                            }
                        }
                    }
                    break;
                case Circumradius:
                    if (angleKind == FigureKind.Right && this.triangle instanceof RightTriangle) {
                        if (inradius != null) {
                            // r / (sqrt(2) - 1) equals r * (sqrt(2) + 1). r = 1 gives R >= about
                            // 2.414, and the limit is inclusive.
                            double max = inradius.getValue() / (MathUtils.pow(2, 0.5) - 1);// R >= r / (sqrt(2) - 1)
                            if (bounds.getValue() < max && bounds.getMin() < max) {
                                bounds.setMin(max);
                                bounds.setMinExclusive(false);
                            }
                        }
                    }
                    // Missing sides count as Double.MAX_VALUE, so Math.min picks the shortest
                    // known side. Known sides 4 and 6 give R >= 2.
                    if (sideA != null || sideB != null || sideC != null) {
                        double a, b, c;
                        if (sideA != null) {
                            a = sideA.getValue();
                        }
                        else {
                            a = Double.MAX_VALUE;
                        }
                        if (sideB != null) {
                            b = sideB.getValue();
                        }
                        else {
                            b = Double.MAX_VALUE;
                        }
                        if (sideC != null) {
                            c = sideC.getValue();
                        }
                        else {
                            c = Double.MAX_VALUE;
                        }
                        double max = Math.min(a, Math.min(b, c));
                        max /= 2.0; // R >= min(a, b, c) / 2
                        if (MathUtils.isLess(bounds.getValue(), max) && MathUtils.isLess(bounds.getMin(), max)) {
                            bounds.setMin(max);
                            bounds.setMinExclusive(false);
                        }
                    }
                    break;
                default:
                    break;
                }
            }
            // Runs for every value that got past the operation and validity checks, including
            // equilateral triangles, with whatever range the steps above left.
            checkRange(vr, bounds.getMin(), bounds.isMinExclusive(), bounds.getMax(), bounds.isMaxExclusive());
        }
        return vr;
    }

    /**
     * Stores exp in the field for the element at index; passing null marks that element unknown
     * again. index must be a valid TriangleElement2 ordinal. Elements not listed are ignored.
     * SideCSegmentToSideA is stored in segmentA and SideCSegmentToSideB in segmentB.
     */
    @Override
    public void setResult(int index, Expression exp) {
        TriangleElement2 element = TriangleElement2.values()[index];
        switch (element) {
        case Alpha:
            this.alpha = exp;
            break;
        case Beta:
            this.beta = exp;
            break;
        case Gamma:
            this.gamma = exp;
            break;
        case SideA:
            this.sideA = exp;
            break;
        case SideB:
            this.sideB = exp;
            break;
        case SideC:
            this.sideC = exp;
            break;
        case Perimeter:
            this.perimeter = exp;
            break;
        case Area:
            this.area = exp;
            break;
        case Inradius:
            this.inradius = exp;
            break;
        case Circumradius:
            this.circumradius = exp;
            break;
        case SineAlpha:
            this.sineAlpha = exp;
            break;
        case SineBeta:
            this.sineBeta = exp;
            break;
        case SineGamma:
            this.sineGamma = exp;
            break;
        case CosineAlpha:
            this.cosineAlpha = exp;
            break;
        case CosineBeta:
            this.cosineBeta = exp;
            break;
        case CosineGamma:
            this.cosineGamma = exp;
            break;
        case HeightA:
            this.heightA = exp;
            break;
        case HeightB:
            this.heightB = exp;
            break;
        case HeightC:
            this.heightC = exp;
            break;
        case MedianA:
            this.medianA = exp;
            break;
        case MedianB:
            this.medianB = exp;
            break;
        case MedianC:
            this.medianC = exp;
            break;
        case SideCSegmentToSideA:
            this.segmentA = exp;
            break;
        case SideCSegmentToSideB:
            this.segmentB = exp;
            break;
        default:
            break;
        }
    }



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
        getCalculations(t2).add(stepAB);
        prepareCalc(t2, new int[] { median.ordinal(), t.getHypotenuse().ordinal() });
        getCalculations(t2).setLevel(0);
        Step step2 = new Step(sys.getEquationText(1));
        step2.setText(Strings.translate("Korzystając z ") + Strings.translate("Twierdzenie Pitagorasa") + Strings.translate(" otrzymujemy równanie"));
        // Inserted at 0 so the Pythagorean introduction comes before the steps prepareCalc added
        // for the source values. index then keeps the later inserts in order after it.
        getCalculations(t2).insert(0, step2);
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
          getCalculations(t2).insert(index++, new Step(attr));
        }
        getCalculations(t2).insert(index, step40);
        Step step3 = new Step(sys.getNotation().equation(sys.getEquationText(1), triangle.formatExpression(rhs.build(), t2_labelC2)));
        step3.setText(Strings.translate("Rozwiązujemy układ równań"));
        getCalculations(t2).add(step3);
        // The unknowns x and y are the squares of the legs, so both constants are squared too: the
        // hypotenuse here and the median below.
        sys.setConstant1(Operation.power(otherSize, new Fraction(2)));
        // Refresh is turned back on only now, so setting the last constant is what recomputes the
        // results, with both numeric constants in place.
        sys.setAutoRefresh(true);
        sys.setConstant2(Operation.power(medianSize, new Fraction(2)));
        if (sys.hasAllResults()) {
          // Results are squares, so each is taken back to the power 1/2. The legs are recorded
          // only when both results exist.
          setKnownValue(side.ordinal(), Operation.power(sys.getResultX(), new Fraction(1, 2)));
          setKnownValue(otherSide.ordinal(), Operation.power(sys.getResultY(), new Fraction(1, 2)));
        }
        getCalculations(t2).addAll(sys.getCalculations(LinearSystem.Method.BySubstitution.getCode()));
        getCalculations(t2).add(new Step(triangle.describeValue(side.ordinal(), getItem(side.ordinal()))));
        getCalculations(t2).add(new Step(triangle.describeValue(otherSide.ordinal(), getItem(otherSide.ordinal()))));
        endCalc(t2);
        // The other leg is solved by the same system, so its calculation only repeats the system
        // and then draws on the calculation for side.
        int t3 = otherSide.ordinal();
        beginCalc(t3);
        getCalculations(t3).add(stepAB);
        prepareCalc(t3, new int[] { median.ordinal(), t.getHypotenuse().ordinal() });
        getCalculations(t3).setLevel(0);
        appendSourceLimit(t3, side.ordinal(), 0);
        endCalc(t3);
      }
    }
  }

  public void proveIsosceles(TriangleElement2 refSize) {
    if (this.triangleType == TriangleType.Isosceles && this.triangle instanceof IsoscelesTriangle) {
      IsoscelesTriangle t = (IsoscelesTriangle)this.triangle;
      // Whichever leg is asked for, its value is copied from the other leg, and the height onto
      // the base from the median onto it. Nothing happens when that element is still unknown.
      TriangleElement2 otherSide = refSize == t.baseHeight() ? t.baseMedian() : refSize == t.leg1() ? t.leg2() : t.leg1();
      Expression otherSize = getItem(otherSide.ordinal());
      if (otherSize != null) {
        int i = refSize.ordinal();
        this.beginCalc(i);
        Step step1 = new Step(t.describeSides(refSize.ordinal(), otherSide.ordinal()));
        getCalculations(i).add(step1);
        prepareCalc(i, new int[] { otherSide.ordinal() });
        // Stored as a clone so the two equal legs do not hold the same expression object.
        Expression size = otherSize.clone();
        setKnownValue(i, size);
        getCalculations(i).add(new Step(this.triangle.describeValue(i, size)));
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
        getCalculations(t2).add(stepAB);
        prepareCalc(t2, new int[] { partnerOf.ordinal(), otherElement.ordinal() });
        getCalculations(t2).setLevel(0);
        Step step40 = new Step(triangle.formatExpression(ope12.build(), t2_labelC1));
        int index = 1;
        AttrSet attr1 = AttrSetFactory.create(ConstructionMethod.RightTriangleByMedianA.ordinal(),
            new ArrayList<>(Arrays.asList(partnerOf.ordinal())),
            new ArrayList<>(Arrays.asList(side.ordinal(), otherSide.ordinal())),
            Strings.translate("otrzymujemy równanie"),
            SymbolKind.PythagoreanTheorem);
        // attr1 goes to 0 and index starts at 1, so the order before stepAB is attr1, step40,
        // attr2, step41.
        getCalculations(t2).insert(0, new Step(attr1));
        getCalculations(t2).insert(index++, step40);
        Step step41 = new Step(triangle.formatExpression(ope23.build(), t2_labelC2));
        AttrSet attr2 = AttrSetFactory.create(ConstructionMethod.RightTriangleByMedianB.ordinal(),
            new ArrayList<>(Arrays.asList(otherElement.ordinal())),
            new ArrayList<>(Arrays.asList(side.ordinal(), otherSide.ordinal())),
            Strings.translate("otrzymujemy równanie"),
            SymbolKind.PythagoreanTheorem);
        getCalculations(t2).insert(index++, new Step(attr2));
        getCalculations(t2).insert(index, step41);
        Step step3 = new Step(sys.getNotation().equation(
            this.triangle.formatExpression(ope12.build(), t2_labelC1),
            this.triangle.formatExpression(ope23.build(), t2_labelC2)));
        step3.setText(Strings.translate("Rozwiązujemy układ równań"));
        getCalculations(t2).add(step3);
        sys.setConstant1(Operation.power(medianSize, new Fraction(2)));
        // As in proveMedianRight, the system recomputes only when the second numeric constant is
        // set.
        sys.setAutoRefresh(true);
        sys.setConstant2(Operation.power(otherSize, new Fraction(2)));
        if (sys.hasAllResults()) {
          setKnownValue(side.ordinal(), Operation.power(sys.getResultX(), new Fraction(1, 2)));
          setKnownValue(otherSide.ordinal(), Operation.power(sys.getResultY(), new Fraction(1, 2)));
        }
        getCalculations(t2).addAll(sys.getCalculations(LinearSystem.Method.BySubstitution.getCode()));
        getCalculations(t2).add(new Step(triangle.describeValue(side.ordinal(), getItem(side.ordinal()))));
        getCalculations(t2).add(new Step(triangle.describeValue(otherSide.ordinal(), getItem(otherSide.ordinal()))));
        endCalc(t2);
        int t3 = otherSide.ordinal();
        beginCalc(t3);
        getCalculations(t3).add(stepAB);
        prepareCalc(t3, new int[] { partnerOf.ordinal(), otherElement.ordinal() });
        getCalculations(t3).setLevel(0);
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
          prover.computeResult(TriangleElement2.SideA.ordinal(), refc);
          prover.setAutoRefresh(true);
          prover.computeResult(TriangleElement2.SideB.ordinal(), size2);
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
              getCalculations(t2).insert(0, new Step(attr));
            }
            Expression value = prover.getItem(triangleSide.ordinal());
            this.appendBlockLimit(t2, prover.getCalculations(triangleSide.ordinal()), 0);
            setKnownValue(t2, value);
            getCalculations(t2).add(new Step(this.triangle.describeValue(t2, getItem(t2))));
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
      if (size1 != null && this.area != null) {
        int t2 = TriangleElement2.Perimeter.ordinal();
        beginCalc(t2);
        getCalculations(t2).add(new Step(t.getPerimeterStep()));
        prepareCalc(t2, new int[] { TriangleElement2.Area.ordinal(), side1.ordinal() });
        this.addRightTriangleSteps(getCalculations(t2));
        getCalculations(t2).add(new Step(t.getAreaFormula(size1, this.area)));
        // c + (c^2 + 4 * area)^(1/2)
        Expression value = Operation.add(size1, Operation.power(Operation.add(
            Operation.power(size1, new Fraction(2)),
            Operation.multiply(new Angle(4), this.area)),
            new Fraction(1, 2))
        );
        setKnownValue(t2, value);
        getCalculations(t2).add(new Step(this.triangle.describeValue(t2, value)));
        endCalc(t2);
      }
    }
  }

  public void describePerimeterByInradius() {
    if (this.angleKind == FigureKind.Right && this.triangle instanceof RightTriangle) {
      RightTriangle t = (RightTriangle)this.triangle;
      if (this.area != null && this.inradius != null) {
        int t2 = TriangleElement2.Perimeter.ordinal();
        beginCalc(t2);
        getCalculations(t2).add(new Step(t.getInradiusFormula()));
        prepareCalc(t2, new int[] { TriangleElement2.Area.ordinal(), TriangleElement2.Inradius.ordinal() });
        getCalculations(t2).add(new Step(t.getAreaByInradius(this.inradius, this.area)));
        // 2 * area / inradius
        Operation frac = new Operation(Operation.multiply(this.area, new Angle(2)), OperationType.Division);
        frac.add(this.inradius.clone());
        // Normalized before it is both described and stored, so the step shows the same form that
        // is recorded.
        frac.normalize();
        getCalculations(t2).add(new Step(this.triangle.describeValue(t2, frac)));
        setKnownValue(t2, frac);
        endCalc(t2);
      }
    }
  }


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
				triangle = new HalfEquilateralTriangle(TriangleElement2.Gamma, TriangleElement2.Alpha, HalfEquilateralTriangle.initialValues(TriangleElement2.Gamma, true, model));
				triangleType = TriangleType.HalfEquilateral;
			}

			else
			if (beta != null && MathUtils.approximatelyEqual(beta.getValue(), 30.0)) {
				triangle = new HalfEquilateralTriangle(TriangleElement2.Gamma, TriangleElement2.Alpha, HalfEquilateralTriangle.initialValues(TriangleElement2.Gamma, true, model));
				triangleType = TriangleType.HalfEquilateral;
			}

			else
			if (alpha != null && MathUtils.approximatelyEqual(alpha.getValue(), 30.0)) {
				triangle = new HalfEquilateralTriangle(TriangleElement2.Gamma, TriangleElement2.Beta, HalfEquilateralTriangle.initialValues(TriangleElement2.Gamma, true, model));
				triangleType = TriangleType.HalfEquilateral;
			}

			else
			if (beta != null && MathUtils.approximatelyEqual(beta.getValue(), 60.0)) {
				triangle = new HalfEquilateralTriangle(TriangleElement2.Gamma, TriangleElement2.Beta, HalfEquilateralTriangle.initialValues(TriangleElement2.Gamma, true, model));
				triangleType = TriangleType.HalfEquilateral;
			}

			else
			if (alpha != null && MathUtils.approximatelyEqual(alpha.getValue(), 45.0)) {
				triangle = new HalfSquareTriangle(TriangleElement2.Gamma, HalfSquareTriangle.initialValues(TriangleElement2.Gamma, true, model));
				triangleType = TriangleType.HalfSquare;
			}

			else
			if (beta != null && MathUtils.approximatelyEqual(beta.getValue(), 45.0)) {
				triangle = new HalfSquareTriangle(TriangleElement2.Gamma, HalfSquareTriangle.initialValues(TriangleElement2.Gamma, true, model));
				triangleType = TriangleType.HalfSquare;
			}

			else
			if (triangle instanceof HalfEquilateralTriangle) {
				triangle = new RightTriangle(TriangleElement2.Gamma, model);
				triangleType = TriangleType.Undetermined;
			}

			else
			if (triangle instanceof HalfSquareTriangle) {
				triangle = new RightTriangle(TriangleElement2.Gamma, model);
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
					triangle = new HalfEquilateralTriangle(TriangleElement2.Alpha, TriangleElement2.Beta, HalfEquilateralTriangle.initialValues(TriangleElement2.Alpha, true, model));
					triangleType = TriangleType.HalfEquilateral;
				}

				else
				if (gamma != null && MathUtils.approximatelyEqual(gamma.getValue(), 30.0)) {
					triangle = new HalfEquilateralTriangle(TriangleElement2.Alpha, TriangleElement2.Beta, HalfEquilateralTriangle.initialValues(TriangleElement2.Alpha, true, model));
					triangleType = TriangleType.HalfEquilateral;
				}

				else
				if (beta != null && MathUtils.approximatelyEqual(beta.getValue(), 30.0)) {
					triangle = new HalfEquilateralTriangle(TriangleElement2.Alpha, TriangleElement2.Gamma, HalfEquilateralTriangle.initialValues(TriangleElement2.Alpha, true, model));
					triangleType = TriangleType.HalfEquilateral;
				}

				else
				if (gamma != null && MathUtils.approximatelyEqual(gamma.getValue(), 60.0)) {
					triangle = new HalfEquilateralTriangle(TriangleElement2.Alpha, TriangleElement2.Gamma, HalfEquilateralTriangle.initialValues(TriangleElement2.Alpha, true, model));
					triangleType = TriangleType.HalfEquilateral;
				}

				else
				if (beta != null && MathUtils.approximatelyEqual(beta.getValue(), 45.0)) {
					triangle = new HalfSquareTriangle(TriangleElement2.Alpha, HalfSquareTriangle.initialValues(TriangleElement2.Alpha, true, model));
					triangleType = TriangleType.HalfSquare;
				}

				else
				if (gamma != null && MathUtils.approximatelyEqual(gamma.getValue(), 45.0)) {
					triangle = new HalfSquareTriangle(TriangleElement2.Alpha, HalfSquareTriangle.initialValues(TriangleElement2.Alpha, true, model));
					triangleType = TriangleType.HalfSquare;
				}

				else {
					triangle = new RightTriangle(TriangleElement2.Alpha, RightTriangle.initialValues(TriangleElement2.Alpha, true, model));
				}

				return true;
			}

			if (beta != null && MathUtils.approximatelyEqual(beta.getValue(), 90.0)) {
				angleKind = FigureKind.Right;

				if (alpha != null && MathUtils.approximatelyEqual(alpha.getValue(), 60.0)) {
					triangle = new HalfEquilateralTriangle(TriangleElement2.Beta, TriangleElement2.Alpha, HalfEquilateralTriangle.initialValues(TriangleElement2.Beta, true, model));
					triangleType = TriangleType.HalfEquilateral;
				}

				else
				if (gamma != null && MathUtils.approximatelyEqual(gamma.getValue(), 30.0)) {
					triangle = new HalfEquilateralTriangle(TriangleElement2.Beta, TriangleElement2.Alpha, HalfEquilateralTriangle.initialValues(TriangleElement2.Beta, true, model));
					triangleType = TriangleType.HalfEquilateral;
				}

				else
				if (alpha != null && MathUtils.approximatelyEqual(alpha.getValue(), 30.0)) {
					triangle = new HalfEquilateralTriangle(TriangleElement2.Beta, TriangleElement2.Gamma, HalfEquilateralTriangle.initialValues(TriangleElement2.Beta, true, model));
					triangleType = TriangleType.HalfEquilateral;
				}

				else
				if (gamma != null && MathUtils.approximatelyEqual(gamma.getValue(), 60.0)) {
					triangle = new HalfEquilateralTriangle(TriangleElement2.Beta, TriangleElement2.Gamma, HalfEquilateralTriangle.initialValues(TriangleElement2.Beta, true, model));
					triangleType = TriangleType.HalfEquilateral;
				}

				else
				if (alpha != null && MathUtils.approximatelyEqual(alpha.getValue(), 45.0)) {
					triangle = new HalfSquareTriangle(TriangleElement2.Beta, HalfSquareTriangle.initialValues(TriangleElement2.Beta, true, model));
					triangleType = TriangleType.HalfSquare;
				}

				else
				if (gamma != null && MathUtils.approximatelyEqual(gamma.getValue(), 45.0)) {
					triangle = new HalfSquareTriangle(TriangleElement2.Beta, HalfSquareTriangle.initialValues(TriangleElement2.Beta, true, model));
					triangleType = TriangleType.HalfSquare;
				}

				else {
					triangle = new RightTriangle(TriangleElement2.Beta, RightTriangle.initialValues(TriangleElement2.Beta, true, model));
				}

				return true;
			}

			if (gamma != null && MathUtils.approximatelyEqual(gamma.getValue(), 90.0)) {
				angleKind = FigureKind.Right;

				if (alpha != null && MathUtils.approximatelyEqual(alpha.getValue(), 60.0)) {
					triangle = new HalfEquilateralTriangle(TriangleElement2.Gamma, TriangleElement2.Alpha, HalfEquilateralTriangle.initialValues(TriangleElement2.Gamma, true, model));
					triangleType = TriangleType.HalfEquilateral;
				}

				else
				if (beta != null && MathUtils.approximatelyEqual(beta.getValue(), 30.0)) {
					triangle = new HalfEquilateralTriangle(TriangleElement2.Gamma, TriangleElement2.Alpha, HalfEquilateralTriangle.initialValues(TriangleElement2.Gamma, true, model));
					triangleType = TriangleType.HalfEquilateral;
				}

				else
				if (alpha != null && MathUtils.approximatelyEqual(alpha.getValue(), 30.0)) {
					triangle = new HalfEquilateralTriangle(TriangleElement2.Gamma, TriangleElement2.Beta, HalfEquilateralTriangle.initialValues(TriangleElement2.Gamma, true, model));
					triangleType = TriangleType.HalfEquilateral;
				}

				else
				if (beta != null && MathUtils.approximatelyEqual(beta.getValue(), 60.0)) {
					triangle = new HalfEquilateralTriangle(TriangleElement2.Gamma, TriangleElement2.Beta, HalfEquilateralTriangle.initialValues(TriangleElement2.Gamma, true, model));
					triangleType = TriangleType.HalfEquilateral;
				}

				else
				if (alpha != null && MathUtils.approximatelyEqual(alpha.getValue(), 45.0)) {
					triangle = new HalfSquareTriangle(TriangleElement2.Gamma, HalfSquareTriangle.initialValues(TriangleElement2.Gamma, true, model));
					triangleType = TriangleType.HalfSquare;
				}

				else
				if (beta != null && MathUtils.approximatelyEqual(beta.getValue(), 45.0)) {
					triangle = new HalfSquareTriangle(TriangleElement2.Gamma, HalfSquareTriangle.initialValues(TriangleElement2.Gamma, true, model));
					triangleType = TriangleType.HalfSquare;
				}

				else {
					triangle = new RightTriangle(TriangleElement2.Gamma, RightTriangle.initialValues(TriangleElement2.Gamma, true, model));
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
				if (!(triangle instanceof EquilateralTriangle))
					triangle = new EquilateralTriangle();

				return true;
			}
			
			// a cosine of 0.5 means an angle of 60 degrees
			if (cosineAlpha != null && MathUtils.approximatelyEqual(cosineAlpha.getValue(), 0.5) &&
				cosineBeta != null && MathUtils.approximatelyEqual(cosineBeta.getValue(), 0.5) ||

				cosineGamma != null && MathUtils.approximatelyEqual(cosineGamma.getValue(), 0.5) &&
				cosineBeta != null && MathUtils.approximatelyEqual(cosineBeta.getValue(), 0.5) ||

				cosineAlpha != null && MathUtils.approximatelyEqual(cosineAlpha.getValue(), 0.5) &&
				cosineGamma != null && MathUtils.approximatelyEqual(cosineGamma.getValue(), 0.5)
				) {

				triangleType = TriangleType.Equilateral;

				if (!(triangle instanceof EquilateralTriangle))
					triangle = new EquilateralTriangle();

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
						triangle = new RightTriangle(vertex, RightTriangle.initialValues(vertex, true, model));
						return true;
					}
				}

				else
				if (MathUtils.approximatelyEqual(sideA.getValue(), sideB.getValue()) && MathUtils.approximatelyEqual(sideA.getValue(), sideC.getValue())) {
					triangleType = TriangleType.Equilateral;

					if (!(triangle instanceof EquilateralTriangle))
						triangle = new EquilateralTriangle();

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

					triangle = new IsoscelesTriangle(mode, IsoscelesTriangle.initialValuesForBase(mode, true, model, baseElement));
					return true;
				}
			}
			
			else
			if (segmentA == null || segmentB == null || segmentC == null) {

				// with one angle of 60 degrees, two equal sides make the triangle equilateral
				if (gamma != null && MathUtils.approximatelyEqual(gamma.getValue(), 60.0) ||
					beta != null && MathUtils.approximatelyEqual(beta.getValue(), 60.0) ||
					alpha != null && MathUtils.approximatelyEqual(alpha.getValue(), 60.0) ||
					cosineAlpha != null && MathUtils.approximatelyEqual(cosineAlpha.getValue(), 0.5) ||
					cosineBeta != null && MathUtils.approximatelyEqual(cosineBeta.getValue(), 0.5) ||
					cosineGamma != null && MathUtils.approximatelyEqual(cosineGamma.getValue(), 0.5)
					) {

					if (sideA != null && sideB != null && MathUtils.approximatelyEqual(sideA.getValue(), sideB.getValue()) ||
						sideA != null && sideC != null && MathUtils.approximatelyEqual(sideA.getValue(), sideC.getValue()) ||
						sideC != null && sideB != null && MathUtils.approximatelyEqual(sideC.getValue(), sideB.getValue())
						) {
						triangleType = TriangleType.Equilateral;

						if (!(triangle instanceof EquilateralTriangle))
							triangle = new EquilateralTriangle();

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
					triangle = new IsoscelesTriangle(apex, IsoscelesTriangle.initialValues(apex, true, model));
					return true;
				}

				else
				if ((alpha != null && gamma != null && MathUtils.approximatelyEqual(alpha.getValue(), gamma.getValue())) ||
					(sideA != null && sideC != null && MathUtils.approximatelyEqual(sideA.getValue(), sideC.getValue())) ||
					(segmentA != null && segmentC != null && MathUtils.approximatelyEqual(segmentA.getValue(), segmentC.getValue()))
					) {
					triangleType = TriangleType.Isosceles;
					TriangleElement2 apex = TriangleElement2.Beta;
					triangle = new IsoscelesTriangle(apex, IsoscelesTriangle.initialValues(apex, true, model));
					return true;
				}

				else
				if ((alpha != null && beta != null && MathUtils.approximatelyEqual(alpha.getValue(), beta.getValue())) ||
					(sideA != null && sideB != null && MathUtils.approximatelyEqual(sideA.getValue(), sideB.getValue())) ||
					(segmentA != null && segmentB != null && MathUtils.approximatelyEqual(segmentA.getValue(), segmentB.getValue()))
					) {
					triangleType = TriangleType.Isosceles;
					TriangleElement2 apex = TriangleElement2.Gamma;
					triangle = new IsoscelesTriangle(apex, IsoscelesTriangle.initialValues(apex, true, model));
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

				if (!(triangle instanceof EquilateralTriangle))
					triangle = new EquilateralTriangle();

				return true;
			}

			// Nothing matched. A figure set to right, equilateral or isosceles by an earlier call
			// is replaced by previousFigure. Either way the call returns false.
			if (triangle instanceof RightTriangle ||
				triangle instanceof EquilateralTriangle ||
				triangle instanceof IsoscelesTriangle)
				triangle = baseSolver;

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
		if (angleKind == FigureKind.Right && triangle instanceof RightTriangle) {
			RightTriangle t = (RightTriangle) triangle;

			if (inradius == null || circumradius == null)
				return;

			TriangleElement2 element;
			Expression perimeter;

			element = TriangleElement2.Perimeter;
			beginCalc(element.ordinal());
			// Each result follows the same order: formula, dependencies, substitution, computed
			// value, then completion.
			getCalculations(element.ordinal()).add(new Step(t.radiiPerimeterFormula()));
			prepareCalc(element.ordinal(), new int[] {TriangleElement2.Inradius.ordinal(), TriangleElement2.Circumradius.ordinal()});
			getCalculations(element.ordinal()).add(new Step(t.radiiPerimeterSubstitution(inradius, circumradius)));
			// P = 4R + 2r
			perimeter = Operation.add(Operation.multiply(circumradius, new Constant(4L)), Operation.multiply(inradius, new Constant(2L)));
			getCalculations(element.ordinal()).add(new Step(triangle.resultStep(element.ordinal(), perimeter)));
			setKnownValue(element.ordinal(), perimeter);
			endCalc(element.ordinal());
		}
	}

	@Override
	protected ValidationResult computeValue(int index, Expression value) {
		// A null value yields null and creates nothing. Otherwise the value's numeric part also
		// feeds the Cosine that is passed along.
		return (value != null) ? checkBounds(index, value, new Cosine(value.getValue())) : null;
	}

	/**
	 * Needs an equilateral classification from determineType. Side a alone is enough, because all
	 * sides are equal.
	 */
	public void addEquilateralValues() {
		if (triangleType == TriangleType.Equilateral && triangle instanceof EquilateralTriangle) {
			TriangleElement2 element;
			EquilateralTriangle t = (EquilateralTriangle) triangle;

			if (sideA == null)
				return;

			element = TriangleElement2.Perimeter;
			beginCalc(element.ordinal());
			getCalculations(element.ordinal()).add(new Step(t.sidePerimeterFormula()));
			prepareCalc(element.ordinal(), new int[]{ TriangleElement2.SideA.ordinal() });
			getCalculations(element.ordinal()).add(new Step(t.sidePerimeterSubstitution(sideA)));
			// Perimeter is 3a; for example a = 2 gives 6.
			perimeter = Operation.multiply(sideA, new Constant(3L));
			getCalculations(element.ordinal()).add(new Step(triangle.resultStep(element.ordinal(), perimeter)));
			endCalc(element.ordinal());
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
			beginCalc(element.ordinal());
			getCalculations(element.ordinal()).add(new Step(triangle.perimeterFormula()));
			prepareCalc(element.ordinal(), new int[] {TriangleElement2.SideA.ordinal(), TriangleElement2.SideB.ordinal(), TriangleElement2.SideC.ordinal() });
			getCalculations(element.ordinal()).add(new Step(triangle.perimeterSubstitution(sideA, sideB, sideC)));
			// Perimeter is a + b + c; for example 3, 4 and 5 give 12.
			perimeter = Operation.add(Operation.add(sideA, sideB), sideC);
			getCalculations(element.ordinal()).add(new Step(triangle.resultStep(element.ordinal(), perimeter)));
			endCalc(element.ordinal());
		}
	}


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
    notifyChanged(TriangleElement2.Alpha.ordinal(), alpha, prev);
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
    notifyChanged(TriangleElement2.Circumradius.ordinal(), circumradius, prev);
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

    Expression base = getItem(t.getBaseSide().ordinal());
    Expression leg = getItem(t.getLegSide().ordinal());

    if (base != null && leg != null) {
      int index = TriangleElement2.Perimeter.ordinal();
      beginCalc(index);

      getCalculations(index).add(new Step(t.perimeterFormula()));

      // 已知
      prepareCalc(index, new int[]{t.getBaseSide().ordinal(), t.getLegSide().ordinal()});

      getCalculations(index).add(new Step(t.perimeterSubstitution(base, leg)));

      // 周长 = 底边 + 2 * 腰
      perimeter = Operation.add(base, Operation.multiply(leg, new Angle(2L)));

      getCalculations(index).add(new Step(this.triangle.formatValue(index, perimeter)));

      endCalc(index);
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
      beginCalc(index);

      getCalculations(index).add(new Step(t.sideFormula(type.ordinal())));

      // 已知
      prepareCalc(index, new int[]{TriangleElement2.SideA.ordinal()});

      getCalculations(index).add(new Step(t.sideSubstitution(type.ordinal(), sideA)));

      Expression m;

      if (type == TriangleElement2.Inradius) {
        // For an equilateral triangle, inradius = a·√3/6 and circumradius = a·√3/3, with
        // radical(3, 1) as the root term. Any type other than Inradius gets the 1/3 factor.
        m = Operation.multiply(sideA, Operation.multiply(MathUtils.radical(3L, 1L), new Angle(1L, 6L)));
      } else {
        m = Operation.multiply(sideA, Operation.multiply(MathUtils.radical(3L, 1L), new Angle(1L, 3L)));
      }

      getCalculations(index).add(new Step(this.triangle.formatValue(index, m)));

      setKnownValue(index, m);
      endCalc(index);
    }
  }

  public void setBeta(Expression beta) {
    Expression prev = this.beta;
    this.beta = beta;
    if(this.beta != null) {
      this.beta.setAngle(true);
    }
    notifyChanged(TriangleElement2.Beta.ordinal(), this.beta, prev);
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
      beginCalc(index);

      getCalculations(index).add(new Step(t.heightFormula(type.ordinal())));

      // 已知
      prepareCalc(index, new int[]{TriangleElement2.HeightA.ordinal()});

      getCalculations(index).add(new Step(t.heightSubstitution(type.ordinal(), heightA)));

      Expression m;

      if (type == TriangleElement2.Inradius) {
        // The inradius is one third of the height and the circumradius two thirds: h = 9 gives 3
        // and 6. Any type other than Inradius gets 2/3.
        m = Operation.multiply(heightA, new Angle(1L, 3L));
      } else {
        m = Operation.multiply(heightA, new Angle(2L, 3L));
      }

      getCalculations(index).add(new Step(this.triangle.formatValue(index, m)));

      setKnownValue(index, m);
      endCalc(index);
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
    Expression b = getItem(known.ordinal());
    RightTriangle t = (RightTriangle) this.triangle;
    if (perimeter != null && b != null) {
      int index = type.ordinal();
      beginCalc(index);

      getCalculations(index).add(new Step(t.radiusFormula(index)));

      // 已知
      prepareCalc(index, new int[]{known.ordinal(), TriangleElement2.Perimeter.ordinal()});

      getCalculations(index).add(new Step(t.radiusSubstitution(index, b, perimeter)));

      Expression m;

      if (type == TriangleElement2.Circumradius) {
        // A right triangle has c = 2R and a + b = c + 2r, so the perimeter P = 4R + 2r. Hence R =
        // (P − 2r)/4 and r = (P − 4R)/2. For sides 3, 4, 5: P = 12, r = 1, R = (12 − 2)/4 = 2.5.
        m = Operation.multiply(Operation.add(perimeter, Operation.multiply(b, new Angle(-2L))), new Angle(1L, 4L));
      } else {
        m = Operation.multiply(Operation.add(perimeter, Operation.multiply(b, new Angle(-4L))), new Angle(1L, 2L));
      }

      getCalculations(index).add(new Step(this.triangle.formatValue(index, m)));

      setKnownValue(index, m);
      endCalc(index);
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

    Expression known = getItem(knownSin.ordinal());
    Expression angle= getItem(knownAngle.ordinal());
    if(known == null || angle == null) {
      return;
    }

    int index = target.ordinal();
    beginCalc(index);

    // 已知
    prepareCalc(index, new int[]{knownSin.ordinal() , knownAngle.ordinal()});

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
      MathUtils.isLess(value2.getValue() + angle.getValue(), 180.0) &&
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
      getCalculations(index).add(new Step(explanation.describe()));
    }

    // The first solution is stored with setKnownValue. The alternative stored by the later
    // setAngleValue calls is listed after it.
    setKnownValue(target.ordinal(), value1);

    // 未知角的第一个值
    getCalculations(index).add(new Step(triangle.formatValue(target.ordinal(), value1)));

    // 第三个角
    setKnownValue(other.ordinal(), value3);

    getCalculations(index).add(new Step(triangle.formatValue(other.ordinal(), value3)));

    if (value2 != null || value4 != null) {

      if (value2 != null) {
        setAngleValue(target.ordinal(), value2);
        getCalculations(index).add(new Step(triangle.formatValue(target.ordinal(), value2)));
      } else {
        getCalculations(index).add(new Step(triangle.formatValue(target.ordinal(), value1)));
      }

      if (value4 != null) {
        setAngleValue(other.ordinal(), value4);
        getCalculations(index).add(new Step(triangle.formatValue(other.ordinal(), value4)));
      } else {
        getCalculations(index).add(new Step(triangle.formatValue(other.ordinal(), value3)));
      }
    }

    endCalc(index);

    // The third angle gets its own entry, marked as derived from the target. Its value was already
    // stored while the target's solution was open.
    beginCalc(other.ordinal());
    // 由已求的角推出第三个角
    buildSections(other.ordinal(), new int[]{target.ordinal()}, true);

    endCalc(other.ordinal());
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void solveCosineLaw(TriangleElement2 type) {

    TriangleElement2 t = type == TriangleElement2.Alpha ? TriangleElement2.CosineAlpha :
      (type == TriangleElement2.Beta ? TriangleElement2.CosineBeta : TriangleElement2.CosineGamma);

    Expression value = getItem(t.ordinal());

    if(value != null) {
      int index = type.ordinal();
      beginCalc(index);
      updateSineTable(type);

      calculator.setAngleUnit(AngleUnit.AngleInDegrees);
      calculator.setCosine(value.clone());

      // A cosine fixes a single angle between 0 and 180. Whatever getAcuteAngle returns is stored,
      // and nothing is stored when it returns null.
      if(calculator.getAcuteAngle() != null) {
        setKnownValue(index, calculator.getAcuteAngle());
        getCalculations(index).add(new Step(triangle.formatValue(index, calculator.getAcuteAngle())));
      }

      endCalc(index);
    }
  }
  public void setConstructionMethod(ConstructionMethod method) {
    this.constructionMethod = method;
  }

  public void setShapeType(ShapeType shapeType) {
    this.type = shapeType;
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

    Expression known1 = getItem(knownSin1.ordinal());
    Expression known2 = getItem(knownSin2.ordinal());
    if(known1 == null || known2 == null) {
      return;
    }

    int index = target1.ordinal();
    beginCalc(index);

    // 已知
    prepareCalc(index, new int[]{knownSin1.ordinal() , knownSin2.ordinal()});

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
      getCalculations(index).add(new Step(explanation.describe()));
    }

    // 角a
    setKnownValue(target1.ordinal(), angle1_v1);
    getCalculations(index).add(new Step(triangle.formatValue(target1.ordinal(), angle1_v1)));

    // 角b
    setKnownValue(target2.ordinal(), angle2_v1);
    getCalculations(index).add(new Step(triangle.formatValue(target2.ordinal(), angle2_v1)));

    // 第三个角
    setKnownValue(other.ordinal(), angle3_v1);
    getCalculations(index).add(new Step(triangle.formatValue(other.ordinal(), angle3_v1)));

    if (angle1_v2 != null || angle2_v2 != null || angle3_v2 != null) {

      // 更新角a
      if (angle1_v2 != null) {
        setAngleValue(target1.ordinal(), angle1_v2);
        getCalculations(index).add(new Step(triangle.formatValue(target1.ordinal(), angle1_v2)));
      } else {
        getCalculations(index).add(new Step(triangle.formatValue(target1.ordinal(), angle1_v1)));
      }

      // 更新角b
      if (angle2_v2 != null) {
        setAngleValue(target2.ordinal(), angle2_v2);
        getCalculations(index).add(new Step(triangle.formatValue(target2.ordinal(), angle2_v2)));
      } else {
        getCalculations(index).add(new Step(triangle.formatValue(target2.ordinal(), angle2_v1)));
      }

      // 更新角c
      if (angle3_v2 != null) {
        setAngleValue(other.ordinal(), angle3_v2);
        getCalculations(index).add(new Step(triangle.formatValue(other.ordinal(), angle3_v2)));
      } else {
        getCalculations(index).add(new Step(triangle.formatValue(other.ordinal(), angle3_v1)));
      }
    }

    endCalc(index);

    // Both remaining angles are recorded as derived from target1, whose solution holds every
    // computed value.
    beginCalc(target2.ordinal());
    // 由已求的角推出另一个角
    buildSections(target2.ordinal(), new int[]{target1.ordinal()}, true);
    endCalc(target2.ordinal());

    beginCalc(other.ordinal());
    // 由已求的角推出第三个角
    buildSections(other.ordinal(), new int[]{target1.ordinal()}, true);

    endCalc(other.ordinal());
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

    Expression m = getItem(known.ordinal());
  Expression v = getItem(marked.ordinal());



    if(m != null && v != null) {
      int index = target.ordinal();
      beginCalc(index);

      // The angle adjacent to the known side uses cos = side / hypotenuse; the opposite angle uses
      // sin. With a known side of 3 and a hypotenuse of 5, k = 0.6.
      TrigFunction.Kind f = target == t.getAdjacentAngle(known) ? TrigFunction.Kind.Cos : TrigFunction.Kind.Sin;

      String symbol = f == TrigFunction.Kind.Cos ? Symbols.COS : Symbols.SIN;

      getCalculations(index).add(new Step(t.trigFormula(index, f)));

      // 已知
      prepareCalc(index, new int[]{known.ordinal(), marked.ordinal()});

      getCalculations(index).add(new Step(t.trigSubstitution(index, f, m, v)));

      // The inputs are cloned so the new division tree shares no nodes with the stored elements.
      Operation k = new Operation(m.clone(), Operation.OperationType.Division);
      k.append(v.clone());

      k.evaluate();

      getCalculations(index).add(new Step(t.formatRatio(index, k, symbol)));

      // setAngle(true) marks the result as an angle, as the alpha and beta setters do.
      Expression R = Angle.fromValue(MathUtils.inverseTrig(f, k.getValue()));
      R.setAngle(true);

      getCalculations(index).add(new Step(triangle.formatValue(index, R)));

      setKnownValue(index, R);

      endCalc(index);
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
    Expression x1 = getItem(marked.ordinal());
  Expression y1 = getItem(known.ordinal());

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
      e.setAutoRefresh(false);
      e.computeResult(markedSide.ordinal(), x1);
      e.setAutoRefresh(true);
      e.computeResult(knownSide.ordinal(), y1);

      // Nothing is recorded when the helper could not produce the vertex element.
      if(e.getItem(vertex.ordinal()) != null) {
        beginCalc(index);

        e.resolveIndices(vertex.ordinal());
        setFormula(index, e.getFormula(vertex.ordinal()));

        // 已知
        prepareCalc(index, new int[]{marked.ordinal(), known.ordinal()});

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
          getCalculations(index).insert(0, new Step(attrSet));
        }

        Expression R = e.getItem(vertex.ordinal());

        // The helper's steps are also inserted at position 0, ahead of the final formatted value
        // added below.
        appendBlockLimit(index, e.getCalculations(vertex.ordinal()), 0);

        setKnownValue(index, R);

        // 形成一个步骤
        getCalculations(index).add(new Step(triangle.formatValue(index, getItem(index))));

        endCalc(index);
      }
    }
  }
  }


    /**
     * Computes an acute angle of a right triangle from the tangent of its two legs.
     */
    public void computeRightAngleByTangent(TriangleElement2 angle) {
        // Runs only when the angle type is right, the figure is a RightTriangle, and both legs are
        // known; otherwise no section is opened.
        if (angleKind == AngleType.Right) {
            Triangle figure = this.triangle;
            if (figure instanceof RightTriangle) {
                RightTriangle right = (RightTriangle) figure;
                Expression firstLeg = getItem(right.getFirstLeg().ordinal());
                Expression secondLeg = getItem(right.getSecondLeg().ordinal());
                if (firstLeg != null && secondLeg != null) {
                    int ordinal = angle.ordinal();
                    beginCalc(ordinal);
                    Expression opposite;
                    // The opposite leg is the first leg for the figure's first angle and the
                    // second leg for any other angle.
                    if (angle == right.getFirstAngle()) {
                        opposite = firstLeg;
                    } else {
                        opposite = secondLeg;
                    }
                    // firstLeg now holds the leg adjacent to the angle
                    if (angle == right.getFirstAngle()) {
                        firstLeg = secondLeg;
                    }
                    TrigFunction.Kind function = Trigonometry.Function.Tg;
                    getCalculations(ordinal).add(new Step(right.trigDefinition(ordinal, function)));
                    // The theorem reference is attached to the first step only when no
                    // construction method is set.
                    if (constructionMethod == null) {
                        getCalculations(ordinal).get(0).setReference(TheoremLinks.forTheorem(Theorem.TrigonometricFunction));
                    }
                    prepareCalc(ordinal, new int[]{right.getFirstLeg().ordinal(), right.getSecondLeg().ordinal()});
                    getCalculations(ordinal).add(new Step(right.trigSubstitution(ordinal, function, opposite, firstLeg)));
                    // The legs are cloned into the ratio, so normalizing it works on copies rather
                    // than on the stored leg expressions.
                    Operation ratio = new Operation(opposite.clone(), Operation.Kind.Division);
                    ratio.append(firstLeg.clone());
                    ratio.normalize();
                    getCalculations(ordinal).add(new Step(right.inverseTrigStep(ordinal, ratio, Symbols.TANGENT)));
                    // For positive legs the ratio is positive, so the arctangent lies between 0
                    // and 90 degrees. Legs 3 (opposite) and 4 (adjacent) give atan(0.75), about
                    // 36.87 degrees.
                    Expression result = Constant.fromDouble(MathUtils.toDegrees(Math.atan(ratio.getValue())));
                    result.setComputed(true);
                    getCalculations(ordinal).add(new Step(this.triangle.resultLine(ordinal, result)));
                    setResult(ordinal, result);
                    endCalc(ordinal);
                }
            }
        }
    }

    /**
     * Computes the base, the height to the base or a leg of an isosceles triangle
     * by solving the right triangle that forms one half of it.
     */
    public void computeIsoscelesSideByHalfTriangle(TriangleElement2 element) {
        if (triangleType == TriangleSolver.TriangleType.Isosceles) {
            Triangle figure = this.triangle;
            if (figure instanceof IsoscelesTriangle) {
                IsoscelesTriangle isosceles = (IsoscelesTriangle) figure;
                TriangleElement2 first;
                TriangleElement2 second;
                // The target decides the other two elements. The base comes from the height and
                // the leg, the height from the base and the leg, and the leg from the base and the
                // height. The half triangle is the right triangle with half the base and the
                // height as legs and the leg of this triangle as hypotenuse.
                if (element == isosceles.getBase()) {
                    first = isosceles.getBaseHeight();
                    second = isosceles.getLeg();
                } else if (element == isosceles.getBaseHeight()) {
                    first = isosceles.getBase();
                    second = isosceles.getLeg();
                } else {
                    first = isosceles.getBase();
                    second = isosceles.getBaseHeight();
                }
                Expression firstValue = getItem(first.ordinal());
                Expression secondValue = getItem(second.ordinal());
                if (firstValue != null && secondValue != null) {
                    splitIsosceles();
                    if (altSolver != null) {
                        int ordinal = element.ordinal();
                        TriangleElement2 halfFirst = mapIsoscelesSide(first);
                        TriangleElement2 halfSecond = mapIsoscelesSide(second);
                        TriangleElement2 halfTarget = mapIsoscelesSide(element);
                        // The half triangle holds only half of the base
                        if (first == isosceles.getBase()) {
                            firstValue = Operation.multiply(firstValue, new Constant(1L, 2L));
                        } else if (second == isosceles.getBase()) {
                            secondValue = Operation.multiply(secondValue, new Constant(1L, 2L));
                        }
                        // Set the unknown before any value. Auto-solve is off while the first
                        // value goes in, so the half solver does not solve with only one known
                        // value. It is switched back on so that setting the second value triggers
                        // the solve.
                        altSolver.setCurrentVertex(halfTarget);
                        altSolver.setAutoRefresh(false);
                        altSolver.computeResult(halfFirst.ordinal(), firstValue);
                        altSolver.setAutoRefresh(true);
                        altSolver.computeResult(halfSecond.ordinal(), secondValue);
                        // If the half solver did not reach the target, no section is opened and no
                        // result is set here.
                        if (altSolver.getItem(halfTarget.ordinal()) != null) {
                            beginCalc(ordinal);
                            altSolver.resolveIndices(halfTarget.ordinal());
                            // The copied dependencies come from the half solver. The call after it
                            // records the two elements of this triangle that the result was
                            // derived from.
                            appendBlock(ordinal, altSolver.getFormula(halfTarget.ordinal()));
                            prepareCalc(ordinal, new int[]{first.ordinal(), second.ordinal()});
                            // The first step's reference is replaced by the half-triangle
                            // construction reference only when the apex angle is alpha.
                            if (isosceles.getApexAngle() == TriangleElement2.Alpha) {
                                getCalculations(ordinal).get(0).setReference(null);
                                Reference reference = References.create(applyForcedA(ConstructionMethod.IsoscelesByHalfTriangle).ordinal(),
                                        new ArrayList<>(Arrays.asList(new Integer[]{Integer.valueOf(first.ordinal()),
                                        Integer.valueOf(second.ordinal())})),
                                        new ArrayList<>(Arrays.asList(new Integer[]{Integer.valueOf(ordinal)})),
                                        Theorem.PythagoreanTheorem);
                                getCalculations(ordinal).insert(0, new Step(reference));
                            }
                            // The half triangle yields half the base, so the base is doubled.
                            // Height 4 and leg 5 give a half base of 3 and a base of 6. The height
                            // and the leg come back as they are: base 6 and leg 5 give half base 3
                            // and height 4.
                            if (element == isosceles.getBase()) {
                                setResult(ordinal, Operation.multiply(altSolver.getItem(halfTarget.ordinal()), new Constant(2L)));
                            } else {
                                setResult(ordinal, altSolver.getItem(halfTarget.ordinal()));
                            }
                            appendBlockLimit(ordinal, altSolver.getCalculations(halfTarget.ordinal()), 0);
                            getCalculations(ordinal).add(new Step(this.triangle.resultLine(ordinal, getItem(ordinal))));
                            endCalc(ordinal);
                        }
                    }
                }
            }
        }
    }

    public ConstructionMethod getConstructionMethod() {
        return constructionMethod;
    }

    public void setCosineAlpha(Expression value) {
        // The field is updated before the notification, which receives both the new and the
        // previous value.
        Expression previous = cosineAlpha;
        cosineAlpha = value;
        notifyChanged(TriangleElement2.CosineAlpha.ordinal(), cosineAlpha, previous);
    }

    /**
     * Computes an angle of an isosceles triangle from the other kind of angle.
     */
    public void computeIsoscelesAngle(TriangleElement2 angle) {
        if (triangleType == TriangleSolver.TriangleType.Isosceles) {
            Triangle figure = this.triangle;
            if (figure instanceof IsoscelesTriangle) {
                IsoscelesTriangle isosceles = (IsoscelesTriangle) figure;
                TriangleElement2 other;
                if (angle == isosceles.getApexAngle()) {
                    other = isosceles.getBaseAngle();
                } else {
                    other = isosceles.getApexAngle();
                }
                Expression otherValue = getItem(other.ordinal());
                if (otherValue != null) {
                    int ordinal = angle.ordinal();
                    beginCalc(ordinal);
                    getCalculations(ordinal).add(new Step(isosceles.angleRuleTitle(ordinal)));
                    prepareCalc(ordinal, new int[]{other.ordinal()});
                    getCalculations(ordinal).add(new Step(isosceles.angleRuleSubstitution(ordinal, otherValue)));
                    Expression result;
                    // The two formulas undo each other: a base angle of 70 gives an apex of 40,
                    // and an apex of 40 gives back a base angle of 70.
                    if (angle == isosceles.getApexAngle()) {
                        // 180 - 2 * base angle
                        result = Operation.add(new Constant(180L), Operation.multiply(otherValue, new Constant(-2L)));
                    } else {
                        // (180 - apex angle) / 2
                        result = Operation.multiply(Operation.add(new Constant(180L), Operation.multiply(otherValue, new Constant(-1L))),
                                new Constant(1L, 2L));
                    }
                    result.setComputed(true);
                    getCalculations(ordinal).add(new Step(this.triangle.resultLine(ordinal, result)));
                    setResult(ordinal, result);
                    endCalc(ordinal);
                }
            }
        }
    }

    /**
     * Computes a side from its opposite angle and the circumradius.
     * When the supplementary angle is also possible, a second solution is added.
     */
    public void computeSideByCircumradius(TriangleElement2 side) {
        // Each side is paired with its opposite angle; any side other than a or b is paired with
        // gamma.
        TriangleElement2 angle;
        if (side == TriangleElement2.SideA) {
            angle = TriangleElement2.Alpha;
        } else if (side == TriangleElement2.SideB) {
            angle = TriangleElement2.Beta;
        } else {
            angle = TriangleElement2.Gamma;
        }
        Expression angleValue = getItem(angle.ordinal());
        // Both the opposite angle and the circumradius must be known; otherwise no section is
        // opened.
        if (angleValue != null && circumradius != null) {
            int ordinal = side.ordinal();
            beginCalc(ordinal);
            getCalculations(ordinal).add(new Step(triangle.sideByCircumradiusTitle(side.ordinal())));
            getCalculations(ordinal).add(new Step(triangle.sideByCircumradiusFormula(side.ordinal())));
            prepareCalc(ordinal, new int[]{angle.ordinal(), TriangleElement2.Circumradius.ordinal()});
            Expression alternateAngle = getSecondValue(angle.ordinal());
            boolean hasSecondSolution;
            // A second side is listed only when the angle has an alternate value that is not its
            // supplement. Supplementary angles share a sine, so 30 and 150 degrees both give a =
            // 2R sin 30 = R, and a second line would repeat the first.
            if (alternateAngle != null && !MathUtils.approxEquals(angleValue.getValue() + alternateAngle.getValue(), 180.0)) {
                hasSecondSolution = true;
            } else {
                hasSecondSolution = false;
            }
            if (hasSecondSolution) {
                getCalculations(ordinal).add(new Step(notes.getAmbiguityNote()));
            }
            getCalculations(ordinal).add(new Step(triangle.sideByCircumradiusSubstitution(side.ordinal(), angleValue, circumradius)));
            getCalculations(ordinal).add(new Step(triangle.sideByCircumradiusEvaluation(side.ordinal(), angleValue, circumradius, true)));
            Expression result = SineRule.side(angleValue, circumradius);
            TextStyle style = TextStyle.NormalBold;
            // Both the main and the alternate result lines use the same bold style.
            getCalculations(ordinal).add(new Step(triangle.resultLine(ordinal, result), 0, 0, style));
            setResult(ordinal, result);
            if (hasSecondSolution) {
                getCalculations(ordinal).add(new Step(triangle.sideByCircumradiusSubstitution(side.ordinal(), alternateAngle, circumradius)));
                getCalculations(ordinal).add(new Step(triangle.sideByCircumradiusEvaluation(side.ordinal(), alternateAngle, circumradius, true)));
                Expression alternateResult = SineRule.side(alternateAngle, circumradius);
                getCalculations(ordinal).add(new Step(triangle.resultLine(ordinal, alternateResult), 0, 0, style));
                setSecondValue(ordinal, alternateResult);
            }
            endCalc(ordinal);
        }
    }

    public Expression getCosineAlpha() {
        return cosineAlpha;
    }

    public void setCosineBeta(Expression value) {
        Expression previous = cosineBeta;
        cosineBeta = value;
        notifyChanged(TriangleElement2.CosineBeta.ordinal(), cosineBeta, previous);
    }

    /**
     * Computes an angle as 180 minus the sum of the two other angles.
     */
    public void computeAngleBySum(TriangleElement2 angle) {
        TriangleElement2 first = TriangleElement2.Alpha;
        TriangleElement2 second = null;
        if (angle == first) {
            first = TriangleElement2.Beta;
            second = TriangleElement2.Gamma;
        } else {
            TriangleElement2 beta = TriangleElement2.Beta;
            if (angle == beta) {
                second = TriangleElement2.Gamma;
            } else if (angle == TriangleElement2.Gamma) {
                second = beta;
            } else {
                first = null;
            }
        }
        // The two angles other than the target: beta and gamma for alpha, alpha and gamma for
        // beta, alpha and beta for gamma. Nothing happens unless both are known.
        Expression firstValue = getItem(first.ordinal());
        Expression secondValue = getItem(second.ordinal());
        if (firstValue != null && secondValue != null) {
            int ordinal = angle.ordinal();
            beginCalc(ordinal);
            getCalculations(ordinal).add(new Step(triangle.angleSumTitle(ordinal)));
            prepareCalc(ordinal, new int[]{first.ordinal(), second.ordinal()});
            getCalculations(ordinal).add(new Step(triangle.angleSumSubstitution(ordinal, firstValue, secondValue)));
            // The sum is negated and added to 180. For example, 50 and 60 give 180 - 110 = 70.
            Expression negatedSum = Operation.multiply(Operation.add(firstValue, secondValue), new Constant(-1L));
            Expression result = Operation.add(new Constant(180L), negatedSum);
            result.setComputed(true);
            getCalculations(ordinal).add(new Step(triangle.resultLine(ordinal, result)));
            setResult(ordinal, result);
            endCalc(ordinal);
        }
    }

    /**
     * Computes the side of an equilateral triangle from its area: a = sqrt(4 * S / sqrt(3)).
     */
    public void computeEquilateralSideByArea() {
        if (triangleType == TriangleSolver.TriangleType.Equilateral) {
            Triangle figure = this.triangle;
            if (figure instanceof EquilateralTriangle) {
                EquilateralTriangle equilateral = (EquilateralTriangle) figure;
                if (area != null) {
                    int ordinal = TriangleElement2.SideA.ordinal();
                    beginCalc(ordinal);
                    getCalculations(ordinal).add(new Step(equilateral.areaToSideTitle()));
                    prepareCalc(ordinal, new int[]{TriangleElement2.Area.ordinal()});
                    getCalculations(ordinal).add(new Step(equilateral.areaToSideSubstitution(area)));
                    // 3 to the power 1/2 times 4/3 equals 4 / sqrt(3), so the root is taken of 4S
                    // / sqrt(3). For example, S = sqrt(3) gives 4 under the root and a side of 2.
                    sideA = Operation.power(Operation.multiply(area,
                            Operation.multiply(new Constant(new Rational(3L), new Rational(1L, 2L)), new Constant(4L, 3L))),
                            new Rational(1L, 2L));
                    getCalculations(ordinal).add(new Step(this.triangle.resultLine(ordinal, sideA)));
                    endCalc(ordinal);
                }
            }
        }
    }

    public Expression getCosineBeta() {
        return cosineBeta;
    }

    public void setCosineGamma(Expression value) {
        Expression previous = cosineGamma;
        cosineGamma = value;
        notifyChanged(TriangleElement2.CosineGamma.ordinal(), cosineGamma, previous);
    }

    /**
     * Computes an angle from a side and a height through the sine in the right
     * triangle that they form.
     */
    public void computeAngleByHeight(TriangleElement2 angle, TriangleElement2 sideElement) {
        TriangleElement2 sideAElement = TriangleElement2.SideA;
        Expression side;
        if (sideElement == sideAElement) {
            side = this.sideA;
        } else if (sideElement == TriangleElement2.SideB) {
            side = this.sideB;
        } else {
            side = sideC;
        }
        TriangleElement2 sideBElement = TriangleElement2.SideB;
        ConstructionMethod method = null;
        Expression height;
        TriangleElement2 heightElement;
        // Picks the height that forms a right triangle with the given side as hypotenuse and the
        // angle inside it. The height from A goes with side b and gamma or with side c and beta.
        // The height from C goes with side a and beta or with side b and alpha. The height from B
        // goes with side a and gamma or with side c and alpha. Any other pair leaves the height
        // null, and nothing is computed.
        if (sideElement != sideBElement || angle != TriangleElement2.Gamma) {
            TriangleElement2 sideCElement = TriangleElement2.SideC;
            if (sideElement != sideCElement || angle != TriangleElement2.Beta) {
                if (sideElement == sideAElement && angle == TriangleElement2.Beta
                        || sideElement == sideBElement && angle == TriangleElement2.Alpha) {
                    height = heightC;
                    heightElement = TriangleElement2.HeightC;
                } else if (sideElement == sideAElement && angle == TriangleElement2.Gamma
                        || sideElement == sideCElement && angle == TriangleElement2.Alpha) {
                    height = heightB;
                    heightElement = TriangleElement2.HeightB;
                } else {
                    height = null;
                    heightElement = null;
                }
            } else {
                height = heightA;
                heightElement = TriangleElement2.HeightA;
            }
        } else {
            height = heightA;
            heightElement = TriangleElement2.HeightA;
        }
        TrigFunction.Kind function = Trigonometry.Function.Sin;
        String symbol = Symbols.SINE;
        ShapeType kind = type;
        Triangle figure;
        // The construction method only decides whether a reference step is inserted. A null method
        // drops the reference, but the angle is still computed. For a right triangle, a method is
        // set only when the height is the figure's own height and the angle is its first or second
        // angle.
        if (kind == ShapeType.IsoscelesTriangle && (figure = this.triangle) instanceof IsoscelesTriangle) {
            if (heightElement == ((IsoscelesTriangle) figure).getBaseHeight()) {
                method = ConstructionMethod.IsoscelesByHalfTriangle;
            } else if (angle == ((IsoscelesTriangle) this.triangle).getApexAngle()) {
                method = ConstructionMethod.IsoscelesTriangleByHeightBAndAlpha;
            } else {
                method = ConstructionMethod.IsoscelesTriangleByHeightBAndBeta;
            }
        } else {
            Triangle rightFigure;
            if (kind == ShapeType.RightTriangle && (rightFigure = this.triangle) instanceof RightTriangle) {
                if (heightElement == ((RightTriangle) rightFigure).getHeight()) {
                    if (angle == ((RightTriangle) this.triangle).getFirstAngle()) {
                        method = ConstructionMethod.RightTriangleByHeightAndAlpha;
                    } else if (angle == ((RightTriangle) this.triangle).getSecondAngle()) {
                        method = ConstructionMethod.RightTriangleByHeightAndBeta;
                    }
                }
            } else {
                method = findTriangleByHeight(sideElement, angle);
            }
        }
        // The construction method is chosen before this check, but steps and a result are produced
        // only when both the side and the matching height are known.
        if (side != null && height != null) {
            int ordinal = angle.ordinal();
            beginCalc(ordinal);
            RightTriangle subTriangle = buildAltitudeTriangle(sideElement, heightElement);
            Section definitionSteps = getCalculations(ordinal);
            Formula definition = subTriangle.trigDefinition(mapSideToAngle(angle), function);
            resolveLinks(definition, subTriangle.getLabels());
            definitionSteps.add(new Step(definition));
            prepareCalc(ordinal, new int[]{heightElement.ordinal(), sideElement.ordinal()});
            if (method != null) {
                Integer methodIndex = applyForcedA(method).ordinal();
                List<Integer> sources = Arrays.asList(new Integer[]{resolveAngleValue(heightElement.ordinal()), resolveAngleValue(sideElement.ordinal())});
                ArrayList<Integer> sourceList = new ArrayList<>(sources);
                List<Integer> targets = Arrays.asList(new Integer[]{resolveAngleValue(ordinal)});
                Reference reference = References.create(methodIndex, sourceList, new ArrayList<>(targets), Theorem.TrigonometricFunction);
                getCalculations(ordinal).insert(0, new Step(reference));
            }
            Section substitutionSteps = getCalculations(ordinal);
            Formula substitution = subTriangle.trigSubstitution(mapSideToAngle(angle), function, height, side);
            substitutionSteps.add(new Step(substitution));
            Expression heightCopy = height.clone();
            Operation.OperationType division = Operation.Kind.Division;
            Operation ratio = new Operation(heightCopy, division);
            ratio.append(side.clone());
            ratio.normalize();
            Section inverseSteps = getCalculations(ordinal);
            String[] inverseLines = subTriangle.inverseTrigStep(mapSideToAngle(angle), ratio, symbol);
            inverseSteps.add(new Step(inverseLines));
            // The ratio is height over side. For height 3 and side 6 it is 0.5, and the arcsine
            // gives 30 degrees. The arcsine never exceeds 90, so the next line turns 30 into 150
            // when this is the obtuse angle.
            double degrees = MathUtils.inverseDegrees(function, ratio.getValue());
            // The obtuse angle takes the supplement of the arcsine
            Expression result = Constant.fromDouble(angleKind == AngleType.Obtuse && angle == findLargestAngle() ? 180.0 - degrees : degrees);
            result.setComputed(true);
            Section resultSteps = getCalculations(ordinal);
            String[] resultLines = this.triangle.resultLine(ordinal, result);
            resultSteps.add(new Step(resultLines));
            setResult(ordinal, result);
            endCalc(ordinal);
        }
    }

    /**
     * Computes the short leg of a half-equilateral triangle from its area: a = sqrt(2 * S / sqrt(3)).
     */
    public void computeHalfEquilateralLegByArea() {
        if (triangleType == TriangleSolver.TriangleType.HalfEquilateral) {
            Triangle figure = this.triangle;
            if (figure instanceof HalfEquilateralTriangle) {
                HalfEquilateralTriangle halfEquilateral = (HalfEquilateralTriangle) figure;
                if (area != null) {
                    int ordinal = halfEquilateral.getShortLeg().ordinal();
                    beginCalc(ordinal);
                    getCalculations(ordinal).add(new Step(halfEquilateral.areaTitle()));
                    getCalculations(ordinal).add(new Step(halfEquilateral.areaFormula()));
                    prepareCalc(ordinal, new int[]{TriangleElement2.Area.ordinal()});
                    getCalculations(ordinal).add(new Step(halfEquilateral.areaSubstitution(area)));
                    // 3 to the power 1/2 times 2/3 equals 2 / sqrt(3). This matches S = a² sqrt(3)
                    // / 2 for legs a and a sqrt(3). For example, S = sqrt(3) / 2 gives a short leg
                    // of 1.
                    Expression result = Operation.power(Operation.product(area, new Constant(new Rational(3L), new Rational(1L, 2L)),
                            new Constant(2L, 3L)), new Rational(1L, 2L));
                    getCalculations(ordinal).add(new Step(this.triangle.resultLine(ordinal, result)));
                    setResult(ordinal, result);
                    endCalc(ordinal);
                }
            }
        }
    }

    public Expression getCosineGamma() {
        return cosineGamma;
    }

    public void setExtra(Expression extra) {
        this.extra = extra;
    }


    @Override
    protected void recalculate() {
        // Pythagorean tasks skip the solving loop entirely.
        if (type == ShapeType.PythagoreanTheorem) {
            applyGivenSides();
        } else {
            calculateAll();
            // This is a copy, so the loop below does not grow the inherited elements list.
            ArrayList<Integer> knownElements = (ArrayList<Integer>) activeIds.clone();

            boolean drawing = false;
            if (A_ele != null) {
                drawing = determineType();

                // If the target follows straight from the given elements, it is solved alone and
                // nothing else is marked solved.
                if (isSolvable(A_ele, knownElements)) {
                    addPending(A_ele.ordinal());
                    return;
                }
            }
            ArrayList<Integer> pendingIds = (ArrayList<Integer>) this.pendingIds.clone();
            // angles whose value may be ambiguous wait here until nothing else can be solved
            ArrayList<Integer> autoSolved = new ArrayList<>();
            knownElements.addAll(pendingIds);

            // past holds the ids handed to deriveMissingElements. It grows through addIfNotKnown
            // as each element is solved.
            ArrayList<Integer> past = (ArrayList<Integer>) knownElements.clone();
            boolean targetSolved = false;
            boolean solved;
            do {
                // determineType is retried before every attempt until it succeeds. Once drawing is
                // true, each attempt first adds whatever deriveMissingElements yields from past,
                // so an element solved earlier in the same pass can feed the next one.
                if (!drawing) {
                    drawing = determineType();
                }
                if (drawing) {
                    knownElements.addAll(deriveMissingElements(past));
                }

                if (!autoSolved.contains(TriangleElement.Alpha.ordinal()) &&
                        !this.pendingIds.contains(TriangleElement.Alpha.ordinal()) &&
                        isSolvable(TriangleElement.Alpha, knownElements)
                ) {
                    int ind = TriangleElement.Alpha.ordinal();

                    // Alpha is committed only if its value is unambiguous or the shape is
                    // isosceles or right, and never while the target is Beta. Otherwise it waits
                    // in autoSolved until a pass solves nothing else.
                    if ((isSpecialAngle(getItem(ind).getValue()) ||
                            type == ShapeType.IsoscelesTriangle ||
                            type == ShapeType.RightTriangle) &&
                            A_ele != TriangleElement.Beta) {
                        addPending(ind);
                        addIfNotKnown(past, ind);
                        solved = true;
                    } else {
                        autoSolved.add(ind);
                        solved = false;
                    }

                    // Under the sine theorem, Alpha goes into past even when it was deferred,
                    // together with any other angle already solved. The next deriveMissingElements
                    // call can then use them.
                    if (type == ShapeType.SineTheorem) {
                        if (!past.contains(TriangleElement.Alpha.ordinal())) {
                            addIfNotKnown(past, TriangleElement.Alpha.ordinal());
                        }
                        if (this.pendingIds.contains(TriangleElement.Beta.ordinal()) &&
                                !past.contains(TriangleElement.Beta.ordinal())) {
                            addIfNotKnown(past, TriangleElement.Beta.ordinal());
                        }
                        if (this.pendingIds.contains(TriangleElement.Gamma.ordinal()) &&
                                !past.contains(TriangleElement.Gamma.ordinal())) {
                            addIfNotKnown(past, TriangleElement.Gamma.ordinal());
                        }
                    }
                } else {
                    solved = false;
                }

                if (!drawing) {
                    drawing = determineType();
                }
                if (drawing) {
                    knownElements.addAll(deriveMissingElements(past));
                }
                if (!autoSolved.contains(TriangleElement.Beta.ordinal()) &&
                        !this.pendingIds.contains(TriangleElement.Beta.ordinal()) &&
                        isSolvable(TriangleElement.Beta, knownElements)) {
                    int ind = TriangleElement.Beta.ordinal();

                    // Same rule as for Alpha, but without the Beta-target exception. The else
                    // branch leaves solved as the Alpha step set it.
                    if (isSpecialAngle(getItem(ind).getValue()) ||
                            type == ShapeType.IsoscelesTriangle ||
                            type == ShapeType.RightTriangle
                    ) {
                        addPending(ind);
                        addIfNotKnown(past, ind);
                        solved = true;
                    } else {
                        autoSolved.add(ind);
                    }
                    if (type == ShapeType.SineTheorem) {
                        if (!past.contains(TriangleElement.Beta.ordinal())) {
                            addIfNotKnown(past, TriangleElement.Beta.ordinal());
                        }
                        if (this.pendingIds.contains(TriangleElement.Alpha.ordinal()) &&
                                !past.contains(TriangleElement.Alpha.ordinal())) {
                            addIfNotKnown(past, TriangleElement.Alpha.ordinal());
                        }
                        if (this.pendingIds.contains(TriangleElement.Gamma.ordinal()) &&
                                !past.contains(TriangleElement.Gamma.ordinal())) {
                            addIfNotKnown(past, TriangleElement.Gamma.ordinal());
                        }
                    }
                }

                if (!drawing) {
                    drawing = determineType();
                }
                if (drawing) {
                    knownElements.addAll(deriveMissingElements(past));
                }
                if (!autoSolved.contains(TriangleElement.Gamma.ordinal()) &&
                        !this.pendingIds.contains(TriangleElement.Gamma.ordinal()) &&
                        isSolvable(TriangleElement.Gamma, knownElements)) {
                    int ind = TriangleElement.Gamma.ordinal();

                    // Gamma is committed only when its value is unambiguous, whatever the shape
                    // type.
                    if (isSpecialAngle(getItem(ind).getValue())) {
                        addPending(ind);
                        addIfNotKnown(past, ind);
                        solved = true;
                    } else {
                        autoSolved.add(ind);
                    }
                }

                if (!drawing) {
                    drawing = determineType();
                }
                if (drawing) {
                    knownElements.addAll(deriveMissingElements(past));
                }

                if (A_ele != null && isSolvable(A_ele, knownElements)) {
                    addPending(A_ele.ordinal());
                    targetSolved = true;
                    // Once the target is solved, solved is forced to false and the rest of the
                    // pass is skipped, so the loop stops after this pass.
                    solved = false;
                }

                if (!targetSolved) {
                    if (isSolvable(TriangleElement.SideA, knownElements)) {
                        addPending(TriangleElement.SideA.ordinal());
                        addIfNotKnown(past, TriangleElement.SideA.ordinal());
                        solved = true;
                    }

                    if (!drawing) {
                        drawing = determineType();
                    }
                    if (drawing) {
                        knownElements.addAll(deriveMissingElements(past));
                    }
                    if (isSolvable(TriangleElement.SideB, knownElements)) {
                        addPending(TriangleElement.SideB.ordinal());
                        addIfNotKnown(past, TriangleElement.SideB.ordinal());
                        solved = true;
                    }

                    if (!drawing) {
                        drawing = determineType();
                    }
                    if (drawing) {
                        knownElements.addAll(deriveMissingElements(past));
                    }

                    if (isSolvable(TriangleElement.SideC, knownElements)) {
                        addPending(TriangleElement.SideC.ordinal());
                        addIfNotKnown(past, TriangleElement.SideC.ordinal());
                        solved = true;
                    }

                    if (!drawing) {
                        drawing = determineType();
                    }
                    if (drawing) {
                        knownElements.addAll(deriveMissingElements(past));
                    }

                    if (isSolvable(TriangleElement.Area, knownElements)) {
                        addPending(TriangleElement.Area.ordinal());
                        addIfNotKnown(past, TriangleElement.Area.ordinal());
                        solved = true;
                    }

                    if (isSolvable(TriangleElement.Perimeter, knownElements)) {
                        addPending(TriangleElement.Perimeter.ordinal());
                        addIfNotKnown(past, TriangleElement.Perimeter.ordinal());
                        solved = true;
                    }

                    if (!drawing) {
                        drawing = determineType();
                    }
                    if (drawing) {
                        knownElements.addAll(deriveMissingElements(past));
                    }

                    if (isSolvable(TriangleElement.HeightA, knownElements)) {
                        addPending(TriangleElement.HeightA.ordinal());
                        addIfNotKnown(past, TriangleElement.HeightA.ordinal());
                        solved = true;
                    }

                    if (!drawing) {
                        drawing = determineType();
                    }
                    if (drawing) {
                        knownElements.addAll(deriveMissingElements(past));
                    }

                    if (isSolvable(TriangleElement.HeightB, knownElements)) {
                        addPending(TriangleElement.HeightB.ordinal());
                        addIfNotKnown(past, TriangleElement.HeightB.ordinal());
                        solved = true;
                    }

                    if (!drawing) {
                        drawing = determineType();
                    }
                    if (drawing) {
                        knownElements.addAll(deriveMissingElements(past));
                    }

                    if (isSolvable(TriangleElement.HeightC, knownElements)) {
                        addPending(TriangleElement.HeightC.ordinal());
                        addIfNotKnown(past, TriangleElement.HeightC.ordinal());
                        solved = true;
                    }

                    if (!drawing) {
                        drawing = determineType();
                    }
                    if (drawing) {
                        knownElements.addAll(deriveMissingElements(past));
                    }

                    if (isSolvable(TriangleElement.MedianA, knownElements)) {
                        addPending(TriangleElement.MedianA.ordinal());
                        addIfNotKnown(past, TriangleElement.MedianA.ordinal());
                        solved = true;
                    }

                    if (!drawing) {
                        drawing = determineType();
                    }
                    if (drawing) {
                        knownElements.addAll(deriveMissingElements(past));
                    }

                    if (isSolvable(TriangleElement.MedianB, knownElements)) {
                        addPending(TriangleElement.MedianB.ordinal());
                        addIfNotKnown(past, TriangleElement.MedianB.ordinal());
                        solved = true;
                    }

                    if (!drawing) {
                        drawing = determineType();
                    }
                    if (drawing) {
                        knownElements.addAll(deriveMissingElements(past));
                    }

                    if (isSolvable(TriangleElement.MedianC, knownElements)) {
                        addPending(TriangleElement.MedianC.ordinal());
                        addIfNotKnown(past, TriangleElement.MedianC.ordinal());
                        solved = true;
                    }

                    if (!drawing) {
                        drawing = determineType();
                    }
                    if (drawing) {
                        knownElements.addAll(deriveMissingElements(past));
                    }

                    if (isSolvable(TriangleElement.Inradius, knownElements)) {
                        addPending(TriangleElement.Inradius.ordinal());
                        addIfNotKnown(past, TriangleElement.Inradius.ordinal());
                        solved = true;
                    }

                    if (!drawing) {
                        drawing = determineType();
                    }
                    if (drawing) {
                        knownElements.addAll(deriveMissingElements(past));
                    }

                    if (isSolvable(TriangleElement.Circumradius, knownElements)) {
                        addPending(TriangleElement.Circumradius.ordinal());
                        addIfNotKnown(past, TriangleElement.Circumradius.ordinal());
                        solved = true;
                    }

                    if (!drawing) {
                        drawing = determineType();
                    }
                    if (drawing) {
                        knownElements.addAll(deriveMissingElements(past));
                    }

                    if (isSolvable(TriangleElement.SideCSegmentToSideA, knownElements)) {
                        addPending(TriangleElement.SideCSegmentToSideA.ordinal());
                        addIfNotKnown(past, TriangleElement.SideCSegmentToSideA.ordinal());
                        solved = true;
                    }

                    if (!drawing) {
                        drawing = determineType();
                    }
                    if (drawing) {
                        knownElements.addAll(deriveMissingElements(past));
                    }

                    if (isSolvable(TriangleElement.SideCSegmentToSideB, knownElements)) {
                        addPending(TriangleElement.SideCSegmentToSideB.ordinal());
                        addIfNotKnown(past, TriangleElement.SideCSegmentToSideB.ordinal());
                        solved = true;
                    }

                    if (!drawing) {
                        drawing = determineType();
                    }
                    if (drawing) {
                        knownElements.addAll(deriveMissingElements(past));
                    }

                    // Sine and cosine values are solved only when the task type is the matching
                    // theorem.
                    if (type == ShapeType.SineTheorem) {
                        if (isSolvable(TriangleElement.SineAlpha, knownElements)) {
                            addPending(TriangleElement.SineAlpha.ordinal());
                            addIfNotKnown(past, TriangleElement.SineAlpha.ordinal());
                            solved = true;
                        }

                        if (isSolvable(TriangleElement.SineBeta, knownElements)) {
                            addPending(TriangleElement.SineBeta.ordinal());
                            addIfNotKnown(past, TriangleElement.SineBeta.ordinal());
                            solved = true;
                        }

                        if (isSolvable(TriangleElement.SineGamma, knownElements)) {
                            addPending(TriangleElement.SineGamma.ordinal());
                            addIfNotKnown(past, TriangleElement.SineGamma.ordinal());
                            solved = true;
                        }
                    } else {
                        if (type == ShapeType.CosineTheorem) {
                            if (isSolvable(TriangleElement.CosineAlpha, knownElements)) {
                                addPending(TriangleElement.CosineAlpha.ordinal());
                                addIfNotKnown(past, TriangleElement.CosineAlpha.ordinal());
                                solved = true;
                            }

                            if (isSolvable(TriangleElement.CosineBeta, knownElements)) {
                                addPending(TriangleElement.CosineBeta.ordinal());
                                addIfNotKnown(past, TriangleElement.CosineBeta.ordinal());
                                solved = true;
                            }

                            if (isSolvable(TriangleElement.CosineGamma, knownElements)) {
                                addPending(TriangleElement.CosineGamma.ordinal());
                                addIfNotKnown(past, TriangleElement.CosineGamma.ordinal());
                                solved = true;
                            }
                        }
                    }

                    // When a whole pass solves nothing, all deferred angles are accepted at once
                    // by adding them straight to solvedElements, without setSolved. The loop then
                    // runs again so that elements depending on them can follow. The loop ends only
                    // after a pass solves nothing and no angle is left waiting.
                    if (!solved && autoSolved.size() > 0) {
                        this.pendingIds.addAll((ArrayList<Integer>) autoSolved.clone());
                        autoSolved.clear();
                        solved = true;
                    }

                    knownElements.addAll((ArrayList<Integer>) this.pendingIds.clone());
                }
            } while (solved);
        }
    }

    // 余弦定理应用 / Apply cosine theorem
    public void applyCosineRule(TriangleElement2 ele) {
        // S1 and S2 are the sides next to the angle and S3 is the side opposite it; for Alpha that
        // is b, c and a. ele must be Alpha, Beta or Gamma. Any other value leaves S1 null, and the
        // ordinal calls below throw.
        TriangleElement2 S1 = null;
        TriangleElement2 S2 = null;
        TriangleElement2 S3 = null;

        if (ele == TriangleElement.Alpha) {
            S1 = TriangleElement.SideB;
            S2 = TriangleElement.SideC;
            S3 = TriangleElement.SideA;
        } else if (ele == TriangleElement.Beta) {
            S1 = TriangleElement.SideA;
            S2 = TriangleElement.SideC;
            S3 = TriangleElement.SideB;
        } else if (ele == TriangleElement.Gamma) {
            S1 = TriangleElement.SideA;
            S2 = TriangleElement.SideB;
            S3 = TriangleElement.SideC;
        }
        Expression side1 = getItem(S1.ordinal());
        Expression side2 = getItem(S2.ordinal());
        Expression side3 = getItem(S3.ordinal());

        // If any of the three sides is unknown, the section is left untouched.
        if (side3 == null || side1 == null || side2 == null) {
            return;
        }

        int ind = ele.ordinal();
        beginCalc(ind);

        // a. Sketch & mark / 作图标注
        getCalculations(ind).add(new Step(triangle.markingSteps(ele.ordinal())));
        prepareCalc(ind, new int[]{S1.ordinal(), S2.ordinal(), S3.ordinal()});

        // b. Select theorem / 选定定理
        getCalculations(ind).add(new Step(triangle.cosineRuleSteps(ele.ordinal(), side1, side2, side3)));

        // The cosine-theorem symbol is set on the first step only when no method is disabled and
        // the task type is not the cosine theorem itself.
        if (constructionMethod == null && type != ShapeType.CosineTheorem) {
            getCalculations(ind).get(0).setSymbol(SymbolFactory.create(SymbolKind.CosineTheorem));
        }

        // c. Substitute / 代入推导
        Expression yr = TrigSolver.cosine(side1, side2, side3);
        getCalculations(ind).add(new Step(triangle.valueSteps(ind, yr, Symbols.COSINE)));

        // d. Conclusion / 得到结论
        Expression cosineResult = Angle.of(MathUtils.toDegrees(Math.acos(yr.getValue())));
        cosineResult.setApproximate(true);
        getCalculations(ind).add(new Step(triangle.resultSteps(ind, cosineResult)));
        setKnownValue(ind, cosineResult);

        endCalc(ind);
    }

    /**
     * Derives the leg of a half-square triangle from the area, recorded as depending on
     * Area. Since area = leg² / 2, the leg is (2 · area)^(1/2), so an area of 8 gives a leg of 4.
     * This runs only when ttype is HalfSquare and triangle is a HalfSquareTriangle.
     */
    public void applyHalfSquare() {
        if (triangleType == TriangleType.HalfSquare && triangle instanceof HalfSquareTriangle) {
            HalfSquareTriangle htriangle = (HalfSquareTriangle) triangle;
            // With no area, nothing is changed.
            if (area == null) {
                return;
            }
            int ind = htriangle.legElement().ordinal();
            beginCalc(ind);

            // a. Sketch & mark / 作图标注
            getCalculations(ind).add(new Step(htriangle.sketchSteps()));

            getCalculations(ind).add(new Step(htriangle.theoremSteps()));

            prepareCalc(ind, new int[]{
                    TriangleElement.Area.ordinal()
            });

            // b. Select theorem / 选定定理
            getCalculations(ind).add(new Step(htriangle.substitutionSteps(area)));

            // c. Substitute / 代入推导: (2 * value)^(1/2)
            Expression result = Operation.power(Operation.multiply(area, new Angle(2L)), new Fraction(1L, 2L));
            getCalculations(ind).add(new Step(triangle.resultSteps(ind, result)));

            setKnownValue(ind, result);

            // d. Conclusion / 得到结论
            endCalc(ind);
        }
    }

    // 正弦定理应用 / Apply sine theorem
    public void applySineRule(TriangleElement2 ele) {
        TriangleElement2 knownElement = null;
        TriangleElement2 existedElement = null;
        if (ele == TriangleElement.Alpha) {
            knownElement = TriangleElement.SineAlpha;
        } else if (ele == TriangleElement.Beta) {
            knownElement = TriangleElement.SineBeta;
        } else {
            knownElement = TriangleElement.SineGamma;
        }
        Expression known = getItem(knownElement.ordinal());
        // Returns before clearSection, so an existing section is left as it is when the sine value
        // is unknown.
        if (known == null) {
            return;
        }

        int ind = ele.ordinal();
        beginCalc(ind);

        // a. Sketch & mark / 作图标注
        updateSineTable(ele);
        // The dependency on the sine element must be recorded now, because knownElement is reused
        // below for one of the other two angles.
        prepareCalc(ind, new int[]{knownElement.ordinal()});

        // b. Select theorem / 选定定理
        calculator.setUnit(AngleUnit.AngleInDegrees);
        calculator.setValue(known.clone());

        if (calculator.getResult() != null) {
            // A sine value below 1 fits two angles, such as 30° and 150° for 0.5. The alternative
            // result is recorded only under the checks below.
            if (calculator.getAlternativeResult() != null) {
                // the two other angles of the triangle
                if (ele == TriangleElement.Alpha) {
                    existedElement = TriangleElement.Gamma;
                    knownElement = TriangleElement.Beta;
                } else {
                    knownElement = TriangleElement.Alpha;
                    if (ele == TriangleElement.Beta) {
                        existedElement = TriangleElement.Gamma;
                    } else {
                        existedElement = TriangleElement.Beta;
                    }
                }

                // If either of the other angles already has an angle value, the alternative is
                // recorded without a sum check.
                if (hasAngleValue(existedElement) || hasAngleValue(knownElement)) {
                    setAngleValue(ind, calculator.getAlternativeResult());
                } else {
                    // Missing angles count as 0 here. With one of them unknown, the alternative is
                    // kept when the sum is at most 180. With both known, the sum must be strictly
                    // below 180: 100° and 50° give 150° and keep it, while 100° and 80° give 180°
                    // and drop it.
                    Double value_1 = 0.0;
                    Double value_2 = 0.0;
                    if (getItem(existedElement.ordinal()) != null) {
                        value_1 = getItem(existedElement.ordinal()).getValue();
                    }
                    if (getItem(knownElement.ordinal()) != null) {
                        value_2 = getItem(knownElement.ordinal()).getValue();
                    }
                    Double total = value_1 + value_2;
                    if (getItem(existedElement.ordinal()) == null || getItem(knownElement.ordinal()) == null) {
                        if (MathUtils.isLessOrEqual(total, 180.0)) {
                            setAngleValue(ind, calculator.getAlternativeResult());
                        }
                    } else if (MathUtils.isLess(total, 180.0)) {
                        setAngleValue(ind, calculator.getAlternativeResult());
                    }
                }
            }
            setKnownValue(ind, calculator.getResult());
            appendBlock(ind, calculator.getSteps(AngleUnit.AngleInDegrees.ordinal()));
        }
        // finishStep runs even when the calculator gives no result.
        endCalc(ind);
    }

    // 应用高度约束 / Apply height constraint
    public void applyHeightConstraint(TriangleElement2 side, TriangleElement2 height) {
        // Finds a side from a height and the angle at the far end of that side. In the right
        // triangle cut off by the height, the side is the hypotenuse, so height = side ·
        // sin(angle). For example, side a with h_b uses gamma: h_b drops from B, and a meets b at
        // C.
        TriangleElement2 remainderAngle = null;
        Expression remainderAngleValue = null;
        if (side == TriangleElement.SideA && height == TriangleElement.HeightB ||
                side == TriangleElement.SideB && height == TriangleElement.HeightA) {
            remainderAngle = TriangleElement.Gamma;
            remainderAngleValue = gamma;
        } else if (side == TriangleElement.SideA && height == TriangleElement.HeightC ||
                side == TriangleElement.SideC && height == TriangleElement.HeightA) {
            remainderAngle = TriangleElement.Beta;
            remainderAngleValue = beta;
        } else if (side == TriangleElement.SideC && height == TriangleElement.HeightB ||
                side == TriangleElement.SideB && height == TriangleElement.HeightC) {
            remainderAngle = TriangleElement.Alpha;
            remainderAngleValue = alpha;
        }
        // For an isosceles triangle, otherLegHeight is folded into legHeight and otherBaseAngle
        // into baseAngle. A pair with no angle match uses the leg height with the apex angle or
        // the base angle, depending on the side.
        if (triangle instanceof IsoscelesTriangle) {
            IsoscelesTriangle itriangle = (IsoscelesTriangle) triangle;
            if (height == itriangle.otherLegHeight()) {
                height = itriangle.legHeight();
            }
            if (remainderAngle == null) {
                if (height == itriangle.legHeight()) {
                    if (side == itriangle.legSide()) {
                        remainderAngle = itriangle.apexAngle();
                        remainderAngleValue = getItem(remainderAngle.ordinal());
                    } else {
                        remainderAngle = itriangle.baseAngle();
                        remainderAngleValue = getItem(remainderAngle.ordinal());
                    }
                }
            } else if (remainderAngle == itriangle.otherBaseAngle()) {
                remainderAngle = itriangle.baseAngle();
            }
        } else if (triangle instanceof RightTriangle) {
            RightTriangle rtriangle = (RightTriangle) triangle;
            // For a right triangle, an unmatched pair with the hypotenuse height uses
            // secondAcuteAngle for firstLeg and firstAcuteAngle for the other side.
            if (remainderAngle == null) {
                if (height == rtriangle.hypotenuseHeight()) {
                    if (side == rtriangle.firstLeg()) {
                        remainderAngle = rtriangle.secondAcuteAngle();
                        remainderAngleValue = getItem(remainderAngle.ordinal());
                    } else {
                        remainderAngle = rtriangle.firstAcuteAngle();
                        remainderAngleValue = getItem(remainderAngle.ordinal());
                    }
                }
            }
        }
        int ind = side.ordinal();

        // method can stay null, for example for a right type whose height is not the hypotenuse
        // height. In that case no symbol step is inserted.
        ConstructionMethod method = null;
        if (type == ShapeType.IsoscelesTriangle && triangle instanceof IsoscelesTriangle) {
            if (height == ((IsoscelesTriangle) triangle).baseHeight()) {
                method = ConstructionMethod.IsoscelesByHalfTriangle;
            } else if (remainderAngle == ((IsoscelesTriangle) triangle).apexAngle()) {
                method = ConstructionMethod.IsoscelesTriangleByHeightBAndAlpha;
            } else {
                method = ConstructionMethod.IsoscelesTriangleByHeightBAndBeta;
            }
        } else if (type == ShapeType.RightTriangle && triangle instanceof RightTriangle) {
            if (height == ((RightTriangle) triangle).hypotenuseHeight()) {
                if (remainderAngle == ((RightTriangle) triangle).firstAcuteAngle()) {
                    method = ConstructionMethod.RightTriangleByHeightAndAlpha;
                } else if (remainderAngle == ((RightTriangle) triangle).secondAcuteAngle()) {
                    method = ConstructionMethod.RightTriangleByHeightAndBeta;
                }
            }
        } else {
            method = findTriangleByHeight(side, remainderAngle);
        }
        // Only the sine is used in this derivation.
        TrigFunction.Kind trigFunction = TrigFunction.Type.Sin;

        // Any height other than HeightA or HeightB reads HC.
        Expression heightLength = height == TriangleElement.HeightA ? heightA : height == TriangleElement.HeightB ? heightB : heightC;

        // Returns before clearSection when the height or the angle value is unknown, which also
        // covers pairs that matched no angle. An existing section is kept.
        if (heightLength == null || remainderAngleValue == null) {
            return;
        }
        beginCalc(ind);

        // a. Sketch & mark / 作图标注
        RightTriangle right = buildAltitudeTriangle(side, height);
        Section sec = getCalculations(ind);
        Formula f = right.sketchFormula(mapSideToAngle(height), mapSideToAngle(remainderAngle));
        resolveLinks(f, right.labels());

        sec.add(new Step(f));
        prepareCalc(ind, new int[]{
                height.ordinal(),
                remainderAngle.ordinal()
        });

        // b. Select theorem / 选定定理
        if (method != null) {
            AttrSet ferl = SymbolBuilder.build(applyForcedA(method).ordinal(), new ArrayList<Integer>(Arrays.asList(new Integer[]{
                            resolveAngleValue(height.ordinal()),
                            resolveAngleValue(remainderAngle.ordinal())
                    }
            )), new ArrayList<Integer>(Arrays.asList(new Integer[]{resolveAngleValue(ind)})), SymbolKind.TrigonometricFunction);
            // Inserted at index 0 so that the method symbol comes before the sketch step.
            getCalculations(ind).insert(0, new Step(ferl));
        }

        // c. Substitute / 代入推导
        // for an obtuse triangle the largest angle is replaced by its supplement
        if (angleKind == FigureKind.Obtuse && remainderAngle == findLargestAngle()) {
            Expression negated = Operation.multiply(remainderAngleValue, new Angle(-1L));
            remainderAngleValue = Operation.add(new Angle(180L), negated);
        }

        Section sec3 = getCalculations(ind);
        Formula f2 = right.substitutionFormula(mapSideToAngle(height), mapSideToAngle(remainderAngle), heightLength, remainderAngleValue);
        sec3.add(new Step(f2));
        Section sec4 = getCalculations(ind);
        Formula f3 = right.resultFormula(mapSideToAngle(height), mapSideToAngle(remainderAngle), heightLength, remainderAngleValue, true);
        sec4.add(new Step(f3));

        // A height of 3 with an angle of 30° fits a side of 6, since 3 / sin 30° = 3 / 0.5.
        Expression result = TrigSolver.sideFromHeight(heightLength, remainderAngleValue, trigFunction);
        Section sectionSide2 = getCalculations(ind);
        String[] result2 = triangle.resultSteps(ind, result);
        sectionSide2.add(new Step(result2));
        setKnownValue(ind, result);

        // d. Conclusion / 得到结论
        endCalc(ind);
    }


  public void setGamma(Expression gamma) {
    Expression oldValue = this.gamma;
    this.gamma = gamma;
    // Only this setter marks its value as given. A null gamma is stored without marking.
    if (gamma != null) {
      gamma.setGiven(true);
    }
    // The old value is captured before assignment so listeners receive both the old and the new
    // value.
    notifyChanged(TriangleElement2.Gamma.ordinal(), this.gamma, oldValue);
  }

  /** Area of an equilateral triangle from its height: h^2 * sqrt(3) / 3 */
  public void computeEquilateralArea() {
    // Both the type flag and the concrete triangle class must agree before any steps are started.
    if (triangleType == TriangleSolver.TriangleType.Equilateral) {
      if (triangle instanceof EquilateralTriangle) {
        EquilateralTriangle equilateral = (EquilateralTriangle) triangle;
        if (heightA != null) {
          int target = TriangleElement2.Area.ordinal();
          beginCalc(target);
          getCalculations(target).add(new Step(equilateral.areaFromHeightFormula()));
          prepareCalc(target, new int[]{TriangleElement2.HeightA.ordinal()});
          getCalculations(target).add(new Step(equilateral.areaFromHeightSubstitution(heightA)));
          // Example: h = 3 gives 9 * sqrt(3) / 3 = 3 * sqrt(3). The product is kept in areaResult;
          // no setResult call is made here.
          area = Operation.multiply(Operation.power(heightA, new Fraction(2L)),
              Operation.multiply(new NumberTerm(new Fraction(3L), new Fraction(1L, 2L)), new NumberTerm(1L, 3L)));
          getCalculations(target).add(new Step(this.triangle.formatEquation(target, area)));
          endCalc(target);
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
    Expression heightValue = getItem(height.ordinal());
    Expression firstSide = getItem(angleVertex.ordinal());
    Expression secondSide = getItem(opposite.ordinal());
    if (heightValue != null && firstSide != null && secondSide != null) {
      int target = side.ordinal();
      beginCalc(target);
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
      getCalculations(target).insert(0, new Step(firstSymbol));
      prepareCalc(target, new int[]{height.ordinal(), angleVertex.ordinal(), opposite.ordinal()});
      TriangleElement2 baseSide = TriangleElement2.SideA;
      Formula firstFormula = first.sideFormula(baseSide.ordinal());
      resolveLinks(firstFormula, first.labels());
      getCalculations(target).add(new Step(firstFormula));
      // Marks the step just added, the general side formula, as a key step.
      getFormula(target).add(getCalculations(target).get(getCalculations(target).size() - 1));
      Formula firstSubstitution = first.sideSubstitution(baseSide.ordinal(), heightValue, firstSide);
      getCalculations(target).add(new Step(firstSubstitution));
      Expression firstSegment = TriangleMath.leg(firstSide, heightValue);
      getCalculations(target).add(new Step(first.formatEquation(baseSide.ordinal(), firstSegment)));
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
      getCalculations(target).insert(getCalculations(target).size(), new Step(secondSymbol));
      RightTriangle second = buildHeightTriangle(height, opposite, secondVariant);
      Formula secondFormula = second.sideFormula(baseSide.ordinal());
      resolveLinks(secondFormula, second.labels());
      getCalculations(target).add(new Step(secondFormula));
      getFormula(target).add(getCalculations(target).get(getCalculations(target).size() - 1));
      Formula secondSubstitution = second.sideSubstitution(baseSide.ordinal(), heightValue, secondSide);
      getCalculations(target).add(new Step(secondSubstitution));
      Expression secondSegment = TriangleMath.leg(secondSide, heightValue);
      getCalculations(target).add(new Step(second.formatEquation(baseSide.ordinal(), secondSegment)));
      if (secondVariant > 0) {
        axVariable = new Variable("ax", second.elementSymbol(baseSide.ordinal()).names());
      } else {
        xVariable = new Variable("x", second.elementSymbol(baseSide.ordinal()).names());
        xValue = secondSegment;
        secondSegment = firstSegment;
      }

      // add both segments: ax + x (or ax - x)
      Operation.OperationType addition = Operation.Type.Addition;
      // Example: height 12 with sides 13 and 15 gives segments 5 and 9. The side is 9 + 5 = 14
      // when added, or 9 - 5 = 4 when negated.
      Operation sum = new Operation(axVariable, addition);
      sum.addOperand(negated ? Operation.negate(xVariable) : xVariable);
      getCalculations(target).add(new Step(triangle.formatEquation(side.ordinal(), sum)));
      getFormula(target).add(getCalculations(target).get(getCalculations(target).size() - 1));

      // use actual values
      sum.substitute("ax", secondSegment);
      sum.substitute("x", xValue);
      getCalculations(target).add(new Step(triangle.formatEquation(side.ordinal(), sum)));
      Expression result;
      if (negated) {
        result = Operation.add(secondSegment, Operation.negate(xValue));
      } else {
        result = Operation.add(secondSegment, xValue);
      }
      getCalculations(target).add(new Step(triangle.formatEquation(target, result)));
      setResult(target, result);
      endCalc(target);
    }
  }

  public Triangle getTriangle() {
    return triangle;
  }

  public void setHeightA(Expression heightA) {
    Expression oldValue = this.heightA;
    this.heightA = heightA;
    // Unlike setGamma, the value is not marked as given.
    notifyChanged(TriangleElement2.HeightA.ordinal(), this.heightA, oldValue);
  }

  /** Area of a right triangle from its radii: r * (2R + r) */
  public void computeRightAreaByRadii() {
    // Requires a right angle kind and a RightTriangle instance; otherwise no steps are started.
    if (angleKind == FigureKind.Right) {
      if (triangle instanceof RightTriangle) {
        RightTriangle right = (RightTriangle) triangle;
        if (inradius != null && circumradius != null) {
          int target = TriangleElement2.Area.ordinal();
          beginCalc(target);
          getCalculations(target).add(new Step(right.areaByRadiiFormula()));
          prepareCalc(target, new int[]{TriangleElement2.Inradius.ordinal(), TriangleElement2.Circumradius.ordinal()});
          getCalculations(target).add(new Step(right.areaByRadiiSubstitution(inradius, circumradius)));
          // Example: the 3-4-5 right triangle has r = 1 and R = 2.5, so 1 * (2 * 2.5 + 1) = 6,
          // which equals 3 * 4 / 2.
          Expression result = Operation.multiply(inradius,
              Operation.add(Operation.multiply(circumradius, new NumberTerm(2L)), inradius));
          getCalculations(target).add(new Step(this.triangle.formatEquation(target, result)));
          setResult(target, result);
          endCalc(target);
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
          beginCalc(target);
          getCalculations(target).add(new Step(equilateral.sideFromHeightFormula()));
          prepareCalc(target, new int[]{TriangleElement2.HeightA.ordinal()});
          getCalculations(target).add(new Step(equilateral.sideFromHeightSubstitution(heightA)));
          // Example: h = 3 gives 3 * sqrt(3) * 2 / 3 = 2 * sqrt(3). The value is written to the
          // sideA field.
          sideA = Operation.multiply(heightA,
              Operation.multiply(new NumberTerm(new Fraction(3L), new Fraction(1L, 2L)), new NumberTerm(2L, 3L)));
          getCalculations(target).add(new Step(this.triangle.formatEquation(target, sideA)));
          endCalc(target);
        }
      }
    }
  }

  public Expression getGamma() {
    return gamma;
  }

  public void setHeightB(Expression heightB) {
    Expression oldValue = this.heightB;
    this.heightB = heightB;
    notifyChanged(TriangleElement2.HeightB.ordinal(), this.heightB, oldValue);
  }

  @Override
  public void clear() {
    this.sideA = null;
    this.sideB = null;
    this.sideC = null;
    this.area = null;
    this.perimeter = null;

    // angles of the fixed shapes stay
    ShapeType shape = type;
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
        ) this.gamma = null;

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
    this.gamma2 = null;
    this.sineAlpha2 = null;
    this.sineBeta2 = null;
    this.sineGamma2 = null;
    this.sideA2 = null;
    this.sideB2 = null;
    this.sideC2 = null;
    this.circumradius2 = null;
    this.area2 = null;
    this.medianA = null;
    this.medianB = null;
    this.medianC = null;
    this.angleSum = null;
    this.segmentA = null;
    this.segmentB = null;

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
          beginCalc(target);
          getCalculations(target).add(new Step(right.areaByInradiusFormula()));
          prepareCalc(target, new int[]{TriangleElement2.Inradius.ordinal(), TriangleElement2.Perimeter.ordinal()});
          getCalculations(target).add(new Step(right.areaByInradiusSubstitution(inradius, perimeter)));
          // Example: the 3-4-5 right triangle has r = 1 and P = 12, so 1 * 12 / 2 = 6.
          Expression result = Operation.multiplyAll(inradius, perimeter, new NumberTerm(1L, 2L));
          getCalculations(target).add(new Step(this.triangle.formatEquation(target, result)));
          setResult(target, result);
          endCalc(target);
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
        Expression givenValue = getItem(given.ordinal());
        if (givenValue != null) {
          int target = half.targetElement().ordinal();
          beginCalc(target);
          getCalculations(target).add(new Step(half.ratioStep()));
          getCalculations(target).add(new Step(half.resultFormula()));
          prepareCalc(target, new int[]{given.ordinal()});
          getCalculations(target).add(new Step(half.resultSubstitution(givenValue)));
          // The factor is the same sqrt(3) * 2 / 3 used for the equilateral side. A given value of
          // 3 yields 2 * sqrt(3).
          Expression result = Operation.multiplyAll(givenValue,
              new NumberTerm(new Fraction(3L), new Fraction(1L, 2L)), new NumberTerm(2L, 3L));
          getCalculations(target).add(new Step(this.triangle.formatEquation(target, result)));
          setResult(target, result);
          endCalc(target);
        }
      }
    }
  }

  public RightTriangle getAltTriangle() {
    // The secondary solver is set up on demand. The cast assumes that solver holds a
    // RightTriangle, and null is returned when there is no solver.
    splitIsosceles();
    TriangleSolver solver = this.altSolver;
    if (solver != null) {
      return (RightTriangle) solver.getTriangle();
    }
    return null;
  }

  public void setHeightC(Expression heightC) {
    Expression oldValue = this.heightC;
    this.heightC = heightC;
    notifyChanged(TriangleElement2.HeightC.ordinal(), this.heightC, oldValue);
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
    Expression sideValue = getItem(baseSide.ordinal());
    Expression heightValue = getItem(height.ordinal());
    if (sideValue != null && heightValue != null) {
      int target = TriangleElement2.Area.ordinal();
      beginCalc(target);
      getCalculations(target).add(new Step(this.triangle.areaFormula(sideElement.ordinal())));
      // in a right triangle the heights to the legs are the other legs
      if (angleKind == FigureKind.Right) {
        // The remap changes only the inputs recorded for the step. The substitution and the
        // product still use heightValue, which was read for the original height.
        if (triangle instanceof RightTriangle && height != ((RightTriangle) triangle).hypotenuseHeight()) {
          height = ((RightTriangle) this.triangle).legForHeight(height);
        }
      }
      prepareCalc(target, new int[]{baseSide.ordinal(), height.ordinal()});
      getCalculations(target).add(new Step(this.triangle.areaSubstitution(sideElement.ordinal(), sideValue, heightValue)));
      // Example: side 10 and height 4 give 10 * 4 / 2 = 20. The product is kept in areaResult and
      // not passed to setResult.
      area = Operation.multiply(Operation.multiply(sideValue, heightValue), new NumberTerm(new Fraction(1L, 2L)));
      getCalculations(target).add(new Step(this.triangle.formatEquation(target, area)));
      endCalc(target);
    }
  }

  public void computeHalfSquare() {
    if (triangleType == TriangleSolver.TriangleType.HalfSquare) {
      if (triangle instanceof HalfSquareTriangle) {
        HalfSquareTriangle half = (HalfSquareTriangle) triangle;
        TriangleElement2 given = half.givenElement();
        Expression givenValue = getItem(given.ordinal());
        if (givenValue != null) {
          int target = half.targetElement().ordinal();
          beginCalc(target);
          getCalculations(target).add(new Step(half.ratioStep()));
          getCalculations(target).add(new Step(half.resultFormula()));
          prepareCalc(target, new int[]{given.ordinal()});
          getCalculations(target).add(new Step(half.resultSubstitution(givenValue)));
          // Multiplies the given element by the term built from 2 and 1/2. Which element is given
          // and which is the target comes from the half-square triangle.
          Expression result = Operation.multiply(givenValue, new NumberTerm(new Fraction(2L), new Fraction(1L, 2L)));
          getCalculations(target).add(new Step(this.triangle.formatEquation(target, result)));
          setResult(target, result);
          endCalc(target);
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
    notifyChanged(TriangleElement2.Inradius.ordinal(), this.inradius, oldValue);
  }


    /**
     * Builds the solution sections for the current shape type, in the order they are added. Each
     * call returns a new list. Every branch adds at least one section, so the list is never empty.
     * The type field picks the branch. The shape-specific branches also need triangle to be the
     * matching subclass.
     */
    @Override
    public ArrayList<Section> getAdditionalBlocks() {

        ArrayList<Section> results = new ArrayList<>();

        // Both checks must hold. If type says RightTriangle but triangle is another class, control
        // falls through to the general branch at the end, which reads baseSolver instead of
        // triangle.
        if (type == ShapeType.RightTriangle && triangle instanceof RightTriangle rightTriangle) {
            Section section = new Section();
            section.setTitle(Translator.translate("Obwód"));
            Polynomial polynomial = triangle.perimeter();
            section.addStep(new Step(polynomial));
            results.add(section);

            section = new Section();
            section.setTitle(Translator.translate("Twierdzenie Pitagorasa"));
            polynomial = rightTriangle.pythagoreanTheorem();
            section.addStep(new Step(polynomial, 1));
            polynomial = rightTriangle.hypotenusePythagorasFormula();
            section.addStep(new Step(polynomial));
            // Side and angle arguments are passed as enum ordinals, so they follow declaration
            // order. Reordering the TriangleElement2 constants, or the enum behind firstLegSide()
            // and similar, silently changes which element each call refers to.
            polynomial = rightTriangle.leg(rightTriangle.firstLegSide().ordinal());
            section.addStep(new Step(polynomial));
            polynomial = rightTriangle.leg(rightTriangle.secondLegSide().ordinal());
            section.addStep(new Step(polynomial));
            results.add(section);

            section = new Section();
            section.setTitle(Translator.translate("Pole"));
            // Area is shown from the first leg and from the hypotenuse as bases. The second leg
            // gives the same product as the first, so it is not listed here.
            polynomial = triangle.areaFromSide(rightTriangle.firstLegSide().ordinal());
            section.addStep(new Step(polynomial));
            polynomial = triangle.areaFromSide(rightTriangle.hypotenuseSide().ordinal());
            section.addStep(new Step(polynomial, 1));
            polynomial = triangle.areaFromAngle(rightTriangle.firstAcuteAngle().ordinal());
            section.addStep(new Step(polynomial));
            polynomial = triangle.areaFromAngle(rightTriangle.secondAcuteAngle().ordinal());
            section.addStep(new Step(polynomial, 1));
            polynomial = rightTriangle.areaFromLeg(rightTriangle.firstLegSide().ordinal());
            section.addStep(new Step(polynomial));
            polynomial = rightTriangle.areaFromLeg(rightTriangle.secondLegSide().ordinal());
            section.addStep(new Step(polynomial));
            results.add(section);

            section = new Section();
            section.setTitle(Translator.translate("Funkcje trygonometryczne"));
            // Sin, Cos, Tg and Ctg are listed for the first acute angle, then the same four for
            // the second, giving eight steps.
            polynomial = rightTriangle.trigonometricFunction(rightTriangle.firstAcuteAngle().ordinal(), TrigFunction.Sin);
            section.addStep(new Step(polynomial));
            polynomial = rightTriangle.trigonometricFunction(rightTriangle.firstAcuteAngle().ordinal(), TrigFunction.Cos);
            section.addStep(new Step(polynomial));
            polynomial = rightTriangle.trigonometricFunction(rightTriangle.firstAcuteAngle().ordinal(), TrigFunction.Tg);
            section.addStep(new Step(polynomial));
            polynomial = rightTriangle.trigonometricFunction(rightTriangle.firstAcuteAngle().ordinal(), TrigFunction.Ctg);
            section.addStep(new Step(polynomial, 1));
            polynomial = rightTriangle.trigonometricFunction(rightTriangle.secondAcuteAngle().ordinal(), TrigFunction.Sin);
            section.addStep(new Step(polynomial));
            polynomial = rightTriangle.trigonometricFunction(rightTriangle.secondAcuteAngle().ordinal(), TrigFunction.Cos);
            section.addStep(new Step(polynomial));
            polynomial = rightTriangle.trigonometricFunction(rightTriangle.secondAcuteAngle().ordinal(), TrigFunction.Tg);
            section.addStep(new Step(polynomial));
            polynomial = rightTriangle.trigonometricFunction(rightTriangle.secondAcuteAngle().ordinal(), TrigFunction.Ctg);
            section.addStep(new Step(polynomial));
            results.add(section);

            section = new Section();
            section.setTitle(Translator.translate("Okrąg opisany"));
            polynomial = rightTriangle.circumradius();
            section.addStep(new Step(polynomial));
            polynomial = rightTriangle.circumcenter();
            section.addStep(new Step(polynomial));
            // radiusFromArea takes the ordinal of Circumradius or Inradius to choose which circle
            // the formula is for. The same method is reused below for the incircle.
            polynomial = rightTriangle.radiusFromArea(TriangleElement2.Circumradius.ordinal());
            section.addStep(new Step(polynomial));
            results.add(section);

            section = new Section();
            section.setTitle(Translator.translate("Okrąg wpisany"));
            polynomial = rightTriangle.inradius();
            section.addStep(new Step(polynomial));
            polynomial = rightTriangle.radiusFromArea(TriangleElement2.Inradius.ordinal());
            section.addStep(new Step(polynomial));
            polynomial = rightTriangle.tangentSegments();
            section.addStep(new Step(polynomial, 1));
            // tangentSegment is called for all six ordered pairs of distinct sides: hypotenuse,
            // first leg, then second leg as the first argument.
            polynomial = rightTriangle.tangentSegment(rightTriangle.hypotenuseSide().ordinal(), rightTriangle.firstLegSide().ordinal());
            section.addStep(new Step(polynomial));
            polynomial = rightTriangle.tangentSegment(rightTriangle.hypotenuseSide().ordinal(), rightTriangle.secondLegSide().ordinal());
            section.addStep(new Step(polynomial));
            polynomial = rightTriangle.tangentSegment(rightTriangle.firstLegSide().ordinal(), rightTriangle.secondLegSide().ordinal());
            section.addStep(new Step(polynomial));
            polynomial = rightTriangle.tangentSegment(rightTriangle.firstLegSide().ordinal(), rightTriangle.hypotenuseSide().ordinal());
            section.addStep(new Step(polynomial));
            polynomial = rightTriangle.tangentSegment(rightTriangle.secondLegSide().ordinal(), rightTriangle.firstLegSide().ordinal());
            section.addStep(new Step(polynomial));
            polynomial = rightTriangle.tangentSegment(rightTriangle.secondLegSide().ordinal(), rightTriangle.hypotenuseSide().ordinal());
            section.addStep(new Step(polynomial, 1));
            polynomial = rightTriangle.incenter();
            section.addStep(new Step(polynomial));
            polynomial = rightTriangle.incenterDistance();
            section.addStep(new Step(polynomial, 1));
            polynomial = rightTriangle.inradiusFromLegs();
            section.addStep(new Step(polynomial));
            polynomial = rightTriangle.inradiusFromArea();
            section.addStep(new Step(polynomial));
            results.add(section);

            section = new Section();
            section.setTitle(Translator.translate("Środkowe boków"));
            polynomial = rightTriangle.medianToHypotenuse();
            section.addStep(new Step(polynomial));
            // Each median is shown through the right triangle it forms, with its names mapped back here.
            TriangleSolver medianASolver = createMedianTriangle(TriangleElement2.MedianA);
            // The cast requires createMedianTriangle to build its helper around a RightTriangle.
            // Any other triangle class throws ClassCastException here.
            RightTriangle rt = (RightTriangle) medianASolver.getTriangle();
            polynomial = rt.hypotenusePythagorasFormula();
            // The return value of renameVariables is not used, so the mapped names must be applied
            // to this polynomial object before it is wrapped in a Step.
            resolveLinks(polynomial, medianASolver.getModel());
            section.addStep(new Step(polynomial));
            // Only the medians to sides A and B are built through a helper triangle. The median to
            // the hypotenuse is covered by medianToHypotenuse above.
            TriangleSolver medianBSolver = createMedianTriangle(TriangleElement2.MedianB);
            rt = (RightTriangle) medianBSolver.getTriangle();
            polynomial = rt.hypotenusePythagorasFormula();
            resolveLinks(polynomial, medianBSolver.getModel());
            section.addStep(new Step(polynomial));
            results.add(section);

            section = new Section();
            section.setTitle(Translator.translate("Wzory uzupełniające"));
            int angle;
            // Angles are looked up as the angle opposite a given leg. The same leg order is used
            // throughout this method, so steps stay consistent with the legs named in earlier
            // sections.
            angle = rightTriangle.oppositeAngle(rightTriangle.firstLegSide()).ordinal();
            polynomial = rightTriangle.complementaryAngle(angle);
            section.addStep(new Step(polynomial));
            angle = rightTriangle.oppositeAngle(rightTriangle.firstLegSide()).ordinal();
            polynomial = rightTriangle.legFromAngle(angle);
            section.addStep(new Step(polynomial));
            angle = rightTriangle.oppositeAngle(rightTriangle.secondLegSide()).ordinal();
            polynomial = rightTriangle.legFromAngle(angle);
            section.addStep(new Step(polynomial));
            results.add(section);
        } else if (type == ShapeType.PythagoreanTheorem && triangle instanceof RightTriangle rightTriangle) {

            Section section = new Section();
            section.setTitle(Translator.translate("Twierdzenie Pitagorasa"));
            String title = Translator.translate(
                    "W dowolnym trójkącie prostokątnym suma kwadratów długości przyprostokątnych jest równa " +
                            "kwadratowi długości przeciwprostokątnej tego trójkąta."
            );
            Polynomial polynomial = rightTriangle.pythagoreanTheorem();
            section.addStep(new Step(polynomial, 1, title));
            polynomial = rightTriangle.hypotenusePythagorasFormula();
            section.addStep(new Step(polynomial));
            polynomial = rightTriangle.leg(rightTriangle.firstLegSide().ordinal());
            section.addStep(new Step(polynomial));
            polynomial = rightTriangle.leg(rightTriangle.secondLegSide().ordinal());
            section.addStep(new Step(polynomial));
            results.add(section);
        } else if (type == ShapeType.HalfEquilateralTriangle && triangle instanceof HalfEquilateralTriangle halfEquilateralTriangle) {

            Section section = new Section();
            section.setTitle(Translator.translate("Wzory podstawowe"));
            // Both ratios are taken against the first leg: the second leg to the first, then the
            // hypotenuse to the first.
            Polynomial polynomial = halfEquilateralTriangle.sideRatio(halfEquilateralTriangle.secondLegSide().ordinal(), halfEquilateralTriangle.firstLegSide().ordinal());
            section.addStep(new Step(polynomial));
            polynomial = halfEquilateralTriangle.sideRatio(halfEquilateralTriangle.hypotenuseSide().ordinal(), halfEquilateralTriangle.firstLegSide().ordinal());
            section.addStep(new Step(polynomial));
            results.add(section);

            section = new Section();
            section.setTitle(Translator.translate("Wzory uzupełniające"));
            polynomial = halfEquilateralTriangle.heightFromShortSide();
            section.addStep(new Step(polynomial));
            polynomial = halfEquilateralTriangle.heightFromLongSide();
            section.addStep(new Step(polynomial, 1));
            polynomial = halfEquilateralTriangle.areaFromShortSide();
            section.addStep(new Step(polynomial));
            polynomial = halfEquilateralTriangle.areaFromLongSide();
            section.addStep(new Step(polynomial, 1));
            polynomial = halfEquilateralTriangle.perimeterFromShortSide();
            section.addStep(new Step(polynomial));
            polynomial = halfEquilateralTriangle.perimeterFromLongSide();
            section.addStep(new Step(polynomial));
            results.add(section);

            section = new Section();
            section.setTitle(Translator.translate("Okrąg opisany"));
            polynomial = halfEquilateralTriangle.circumradius();
            section.addStep(new Step(polynomial));
            results.add(section);

            section = new Section();
            section.setTitle(Translator.translate("Okrąg wpisany"));
            polynomial = halfEquilateralTriangle.inradiusFromShortSide();
            section.addStep(new Step(polynomial));
            polynomial = halfEquilateralTriangle.inradiusFromLongSide();
            section.addStep(new Step(polynomial));
            results.add(section);
        } else if (type == ShapeType.HalfSquareTriangle && triangle instanceof HalfSquareTriangle halfSquareTriangle) {

            Section section = new Section();
            section.setTitle(Translator.translate("Wzory podstawowe"));
            // This uses the same layout and method names as the half-equilateral branch above, so
            // the two branches must be kept in step when either changes.
            Polynomial polynomial = halfSquareTriangle.sideRatio(halfSquareTriangle.secondLegSide().ordinal(), halfSquareTriangle.firstLegSide().ordinal());
            section.addStep(new Step(polynomial));
            polynomial = halfSquareTriangle.sideRatio(halfSquareTriangle.hypotenuseSide().ordinal(), halfSquareTriangle.firstLegSide().ordinal());
            section.addStep(new Step(polynomial));
            results.add(section);

            section = new Section();
            section.setTitle(Translator.translate("Wzory uzupełniające"));
            polynomial = halfSquareTriangle.heightFromShortSide();
            section.addStep(new Step(polynomial));
            polynomial = halfSquareTriangle.heightFromLongSide();
            section.addStep(new Step(polynomial, 1));
            polynomial = halfSquareTriangle.areaFromShortSide();
            section.addStep(new Step(polynomial));
            polynomial = halfSquareTriangle.areaFromLongSide();
            section.addStep(new Step(polynomial, 1));
            polynomial = halfSquareTriangle.perimeterFromShortSide();
            section.addStep(new Step(polynomial));
            polynomial = halfSquareTriangle.perimeterFromLongSide();
            section.addStep(new Step(polynomial));
            results.add(section);

            section = new Section();
            section.setTitle(Translator.translate("Okrąg opisany"));
            polynomial = halfSquareTriangle.circumradius();
            section.addStep(new Step(polynomial));
            results.add(section);

            section = new Section();
            section.setTitle(Translator.translate("Okrąg wpisany"));
            polynomial = halfSquareTriangle.inradiusFromShortSide();
            section.addStep(new Step(polynomial));
            polynomial = halfSquareTriangle.inradiusFromLongSide();
            section.addStep(new Step(polynomial));
            results.add(section);
        } else if (type == ShapeType.EquilateralTriangle && triangle instanceof EquilateralTriangle equilateralTrigngle) {

            Section section = new Section();
            section.setTitle(Translator.translate("Wzory podstawowe"));
            // An equilateral triangle needs only its side, so no angle-sum or per-side area steps
            // are produced here.
            Polynomial polynomial = equilateralTrigngle.height();
            section.addStep(new Step(polynomial));
            polynomial = equilateralTrigngle.area();
            section.addStep(new Step(polynomial));
            polynomial = equilateralTrigngle.perimeterFromSide();
            section.addStep(new Step(polynomial));
            results.add(section);

            section = new Section();
            section.setTitle(Translator.translate("Okrąg wpisany"));
            // One family of methods serves both circles. The Inradius or Circumradius ordinal
            // passed in selects which radius the formula is for.
            polynomial = equilateralTrigngle.radiusFromSide(TriangleElement2.Inradius.ordinal());
            section.addStep(new Step(polynomial));
            polynomial = equilateralTrigngle.radiusFromHeight(TriangleElement2.Inradius.ordinal());
            section.addStep(new Step(polynomial, 1));
            polynomial = equilateralTrigngle.sideFromRadius(TriangleElement2.Inradius.ordinal());
            section.addStep(new Step(polynomial));
            polynomial = equilateralTrigngle.heightFromRadius(TriangleElement2.Inradius.ordinal());
            section.addStep(new Step(polynomial));
            results.add(section);

            section = new Section();
            section.setTitle(Translator.translate("Okrąg opisany"));
            polynomial = equilateralTrigngle.radiusFromSide(TriangleElement2.Circumradius.ordinal());
            section.addStep(new Step(polynomial));
            polynomial = equilateralTrigngle.radiusFromHeight(TriangleElement2.Circumradius.ordinal());
            section.addStep(new Step(polynomial, 1));
            polynomial = equilateralTrigngle.sideFromRadius(TriangleElement2.Circumradius.ordinal());
            section.addStep(new Step(polynomial));
            polynomial = equilateralTrigngle.heightFromRadius(TriangleElement2.Circumradius.ordinal());
            section.addStep(new Step(polynomial));
            results.add(section);

            section = new Section();
            section.setTitle(Translator.translate("Wzory uzupełniające"));
            polynomial = equilateralTrigngle.sideFromHeight();
            section.addStep(new Step(polynomial));
            polynomial = equilateralTrigngle.sideFromArea();
            section.addStep(new Step(polynomial));
            polynomial = equilateralTrigngle.heightFromArea();
            section.addStep(new Step(polynomial));
            polynomial = equilateralTrigngle.areaFromHeight();
            section.addStep(new Step(polynomial));
            results.add(section);
        } else if (type == ShapeType.IsoscelesTriangle && triangle instanceof IsoscelesTriangle isoscelesTriangle) {

            Section section = new Section();
            section.setTitle(Translator.translate("Suma kątów"));
            Polynomial polynomial = isoscelesTriangle.angleSum();
            section.addStep(new Step(polynomial));
            results.add(section);

            section = new Section();
            section.setTitle(Translator.translate("Obwód"));
            polynomial = isoscelesTriangle.perimeter();
            section.addStep(new Step(polynomial));
            results.add(section);

            section = new Section();
            section.setTitle(Translator.translate("Pole"));
            // Area is shown once from the base and once from an arm, then from the base angle and
            // the apex angle.
            polynomial = isoscelesTriangle.areaFromSide(isoscelesTriangle.baseSide().ordinal());
            section.addStep(new Step(polynomial));
            polynomial = isoscelesTriangle.areaFromSide(isoscelesTriangle.armSide().ordinal());
            section.addStep(new Step(polynomial, 1));
            polynomial = isoscelesTriangle.areaFromAngle(isoscelesTriangle.baseAngle().ordinal());
            section.addStep(new Step(polynomial));
            polynomial = isoscelesTriangle.areaFromAngle(isoscelesTriangle.apexAngle().ordinal());
            section.addStep(new Step(polynomial));
            results.add(section);
        } else if (type == ShapeType.SineTheorem) {

            results.add(buildSineSection());
        } else if (type == ShapeType.CosineTheorem) {

            results.add(buildCosineSection());
        } else {

            Section section = new Section();
            section.setTitle(Translator.translate("Suma kątów"));
            Polynomial polynomial = baseSolver.angleSum();
            section.addStep(new Step(polynomial));
            results.add(section);

            section = new Section();
            section.setTitle(Translator.translate("Obwód"));
            polynomial = baseSolver.perimeter();
            section.addStep(new Step(polynomial));
            results.add(section);

            section = new Section();
            section.setTitle(Translator.translate("Pole"));
            // Area is listed from each of the three sides and each of the three angles. Heron's
            // formula and the area from the radius follow.
            polynomial = baseSolver.areaFromSide(TriangleElement2.SideA.ordinal());
            section.addStep(new Step(polynomial));
            polynomial = baseSolver.areaFromSide(TriangleElement2.SideB.ordinal());
            section.addStep(new Step(polynomial));
            polynomial = baseSolver.areaFromSide(TriangleElement2.SideC.ordinal());
            section.addStep(new Step(polynomial, 1));
            polynomial = baseSolver.areaFromAngle(TriangleElement2.Alpha.ordinal());
            section.addStep(new Step(polynomial));
            polynomial = baseSolver.areaFromAngle(TriangleElement2.Beta.ordinal());
            section.addStep(new Step(polynomial));
            polynomial = baseSolver.areaFromAngle(TriangleElement2.Gamma.ordinal());
            section.addStep(new Step(polynomial, 1));
            polynomial = baseSolver.heronArea();
            section.addStep(new Step(polynomial));
            polynomial = baseSolver.areaFromRadius();
            section.addStep(new Step(polynomial));
            results.add(section);

            // In this general view the cosine section is added before the sine section, and both
            // are appended after angle sum, perimeter and area.
            section = buildCosineSection();
            results.add(section);

            section = buildSineSection();
            results.add(section);
        }
        return results;
    }



	// Equilateral
	public void solveEquilateral() {
		if (triangleType != TriangleType.Equilateral) return;
		if (!(triangle instanceof EquilateralTriangle)) return;
		EquilateralTriangle et = (EquilateralTriangle)triangle;
		
		if (sideA != null) {
			int k=TriangleElement2.Area.ordinal();
			beginCalc(k);
			getCalculations(k).add(new Step(et.equilateralAreaFormula()));
			prepareCalc(k, new int[] {TriangleElement2.SideA.ordinal()});
			getCalculations(k).add(new Step(et.equilateralAreaSubstitution(sideA)));
			// Area = a²·√3/4. For example, a = 2 gives 4·√3/4 = √3.
			area = Operation.multiply(
							Operation.power(sideA, new Fraction(2L)),
							Operation.multiply(
								new Constant(new Fraction(3L), new Fraction(1L, 2L)),
								new Constant(1L, 4L)));
			getCalculations(k).add(new Step(triangle.resultLine(k, area)));
			endCalc(k);
		}

	}
	
	// Right Triangle
	public void solveRight(TriangleElement2 a, TriangleElement2 b) {
		if (angleKind != FigureKind.Right) return;
		
		if (!(triangle instanceof RightTriangle)) return;
		RightTriangle rt=(RightTriangle)triangle;
		
		// b is the known side and a is the side being solved for. Nothing is done unless both b
		// and the inradius are known.
		Expression le = getItem(b.ordinal());
		Expression res = null;
		// For a right triangle the inradius is r = (leg1 + leg2 − hypotenuse)/2. Each branch
		// combines this with Pythagoras.
		if (le != null && inradius != null) {
			// side a from the inradius and the known side b
			int k=a.ordinal();
			beginCalc(k);
			getCalculations(k).add(new Step(rt.inradiusSideFormula(a.ordinal(), b.ordinal())));
			prepareCalc(k, new int[] {TriangleElement2.Inradius.ordinal(), b.ordinal()});		
			getCalculations(k).add(new Step(rt.inradiusSideSubstitution(a.ordinal(), b.ordinal(), inradius, le)));
			
			// special cases
			if (a==rt.getHypotenuse()) {
				// hypotenuse is the one to be calculated
				Operation op = new Operation( 
							Operation.sum(
								Operation.power(le, new Fraction(2L)),
								Operation.product(new Constant(-2L), le, inradius),
								Operation.multiply(new Constant(2L),
										Operation.power(inradius, new Fraction(2L)))),
							Operation.OperationType.Division);
				// Hypotenuse = (b² − 2br + 2r²)/(b − 2r). For legs 3 and 4 with r = 1, b = 4 gives
				// 10/2 = 5. The divisor is zero when b = 2r.
				res = op;
				// The numerator is the first operand and the divisor is added second, so this
				// order must be kept.
				op.addOperand(Operation.add(le, Operation.multiply(new Constant(-2L), inradius)));
				res.simplify();

			} else if (b==rt.getHypotenuse()) {
				// hypotenuse is given
				Expression root = new Operation(
						Operation.sum(
								Operation.power( le, new Fraction(2L)),
								Operation.product(new Constant(-4L), le, inradius),
								Operation.multiply(new Constant(-4L), 
										Operation.power(inradius,new Fraction(2L)))),
								new Fraction(1L, 2L));

				// The legs are the roots of x² − (c+2r)x + 2rc + 2r² = 0. This root is the
				// discriminant's square root, √(c² − 4rc − 4r²), which needs c² ≥ 4rc + 4r². For c
				// = 5 and r = 1 it is 1.
				root.simplify();
				
				// negative root, switch sign
				Expression signedRoot = a==rt.getSecondLeg() ? Operation.negate(root) : root;
				
				// (2r + c +- root) / 2
				res=Operation.multiply(  Operation.sum( Operation.multiply(new Constant(2L), inradius),le,signedRoot ), new Constant(1L, 2L));
				
			} else {
				// other leg
				Operation op=new Operation( 
						Operation.add(
							Operation.product(new Constant(2L),
										le,
										inradius),
							Operation.multiply(new Constant(-2L),
									Operation.power(inradius, new Fraction(2L)))),
					Operation.OperationType.Division);
				// Other leg = 2r(b − r)/(b − 2r). For b = 4 and r = 1 this gives 6/2 = 3. The
				// divisor is zero when b = 2r.
				res = op;
				op.addOperand(Operation.add(le, Operation.multiply(new Constant(-2L), inradius)));
				res.simplify();
			}
			
			getCalculations(k).add(new Step(triangle.resultLine(k, res)));
			setKnownValue(k,res);
			endCalc(k);
		}
	}

	public Expression getHeightB() {
		return heightB;
	}
	public void setMedianA(Expression e) {
		Expression old=medianA;
		medianA=e;
		notifyChanged(TriangleElement2.MedianA.ordinal(), medianA,old);
	}
	
	
	// Area by Heron's formula
	public void solveScalene() {
		if (sideA == null || sideB == null || sideC == null) return;
		
		int k=TriangleElement2.Area.ordinal();
		beginCalc(k);
		getCalculations(k).add(new Step(triangle.heronTitle()));
		getCalculations(k).add(new Step(triangle.heronFormula()));
		prepareCalc(k, new int[] {TriangleElement2.SideA.ordinal(), 
												TriangleElement2.SideB.ordinal(),
												TriangleElement2.SideC.ordinal() });
		getCalculations(k).add(new Step(triangle.semiperimeterSubstitution(sideA, sideB, sideC)));
		
		// semiperimeter
		Expression s = Operation.multiply(
							Operation.add(Operation.add(sideA,sideB),sideC), 
							new Constant(1L, 2L));
		getCalculations(k).add(new Step(triangle.resultLine(TriangleElement2.HalfPerimeter.ordinal(), s)));

		getCalculations(k).add(new Step(triangle.heronSubstitution(sideA, sideB, sideC, s)));
		// negated sides
		Expression sa=Operation.multiply(sideA, new Constant(-1L));
		Expression sb=Operation.multiply(sideB, new Constant(-1L));
		Expression sc=Operation.multiply(sideC, new Constant(-1L));
		
		// sqrt(s(s-a)(s-b)(s-c)):
		Expression t1=Operation.power( s,new Fraction(1L, 2L)),
					t2=Operation.power(Operation.add(s,sa), new Fraction(1L, 2L)),
					t3=Operation.power(Operation.add(s,sb), new Fraction(1L, 2L)),
					t4=Operation.power(Operation.add(s,sc), new Fraction(1L, 2L));
		
		// The product of four separate square roots equals √(s(s−a)(s−b)(s−c)). For sides 3, 4, 5,
		// s = 6, so √6·√3·√2·√1 = 6.
		area = Operation.multiply(
							Operation.multiply(
								Operation.multiply(t1,t2),t3),t4);
		
		if (MathUtils.isEqual(area.getValue(), 0.0)) {
			// symbolic product evaluates to zero: use the numeric product instead
			double x=t1.getValue() * t2.getValue() * t3.getValue() * t4.getValue();
			// If the numeric product is NaN or infinite, the symbolic result is kept.
			if (!Double.isNaN(x) && !Double.isInfinite(x)) {
				area=Constant.fromDouble(x);
				area.setApproximate(true);
			}
		}
		getCalculations(k).add(new Step(triangle.resultLine(k, area)));
		endCalc(k);
	}
	
	// Half of an equilateral triangle (30-60-90 triangle)
	public void solveHalfEquilateral() {
		if (triangleType != TriangleType.HalfEquilateral) return;
		
		if (!(triangle instanceof HalfEquilateralTriangle)) return;
		
		HalfEquilateralTriangle t=(HalfEquilateralTriangle)triangle;

		TriangleElement2 e1 = TriangleElement2.Inradius;

		Expression le = getItem(e1.ordinal());
		Expression res = null;
		if (le != null ) {
			int k=t.getTargetElement().ordinal();
			beginCalc(k);
			getCalculations(k).add(new Step(t.inradiusTitle()));
			getCalculations(k).add(new Step(t.inradiusFormula()));
			prepareCalc(k, new int[] {e1.ordinal() });
			getCalculations(k).add(new Step(t.inradiusSubstitution(le)));

			// Taking the first constant as √3, the result is r(√3+1). With legs 1 and √3 and
			// hypotenuse 2, r = (√3−1)/2, which gives 1, the short leg.
			res = Operation.multiply(le,
					Operation.add(new Constant(new Fraction(3L), new Fraction(1L, 2L)), new Constant(1L)));
			
			getCalculations(k).add(new Step( triangle.resultLine(k, res)));
			setKnownValue(k,res);
			endCalc(k);
		} 
	}
	
	
	public Expression getHeightC() {
		return heightC;
	}
	

	public void setMedianB(Expression e) {
		Expression old=medianB;
		medianB=e;
		notifyChanged(TriangleElement2.MedianB.ordinal(), medianB,old);
	}
		
	// Area from two sides and the angle between them
	public void solveAreaFromAngle(TriangleElement2 angle) {
		Expression eAngle;
		// Any angle other than Alpha or Beta is read as Gamma.
		if (angle == TriangleElement2.Beta) eAngle=beta; else if (angle == TriangleElement2.Alpha) eAngle=alpha; else eAngle=gamma;
		
		TriangleElement2 s1=null,s2=null;
		if (angle == TriangleElement2.Alpha) 
			{ s1=TriangleElement2.SideB;s2=TriangleElement2.SideC;}
		else  if (angle == TriangleElement2.Beta) 
			{ s1=TriangleElement2.SideA;s2=TriangleElement2.SideC;}
		else if (angle == TriangleElement2.Gamma) 
			{ s1=TriangleElement2.SideA;s2=TriangleElement2.SideB;} 
		
		// angle must be Alpha, Beta or Gamma. Otherwise s1 stays null and this call fails.
		Expression e1 = getItem(s1.ordinal());
		Expression e2 = getItem(s2.ordinal());
		
		if (e1 == null || e2 == null || eAngle == null) return;
		
		int k=TriangleElement2.Area.ordinal();
		beginCalc(k);
		getCalculations(k).add(new Step(triangle.areaByAngleFormula(angle.ordinal()))); // by angle and two adjacent sides
		prepareCalc(k, new int[] {s1.ordinal(), s2.ordinal(), angle.ordinal() });

		Expression eMeasure1 = getMeasure(s1.ordinal());
		Expression eMeasure2 = getMeasure(s2.ordinal());
		Expression aMeasure = getSecondValue(angle.ordinal());
		// A second pass is made when a side has a separate measure, or the angle's measure is not
		// the supplement of the angle. Since sin x = sin(180° − x), a supplementary measure would
		// give the same area.
		boolean bMeasure=eMeasure1!=null||eMeasure2!=null||(aMeasure!=null&&!MathUtils.isEqual(eAngle.getValue()+aMeasure.getValue(),180.0));
		
		if (bMeasure)
			getCalculations(k).add(new Step(explanation.getText()));		
		getCalculations(k).add(new Step(triangle.areaByAngleSubstitution(angle.ordinal(), e1,e2,eAngle)));
		
		
		
		// The elements are cloned because simplify changes res in place. This leaves the stored
		// elements unchanged.
		Operation res=new Operation(e1.clone(), Operation.OperationType.Multiplication);
		res.addOperand(e2.clone());
		res.addOperand(new TrigFunction(TrigFunction.FunctionType.Sin, TrigFunction.argumentOf(eAngle)));
		res.addOperand(new Constant(1L, 2L));
		res.simplify();
		area = res;
		getCalculations(k).add(new Step(triangle.resultLine(k, area), 0, 0, TextStyle.NormalBold));
		
		if (bMeasure) {
			
			// Each value without a separate measure falls back to its primary value.
			Expression e11=eMeasure1!=null?eMeasure1:e1;
			Expression e22=eMeasure2!=null?eMeasure2:e2;
			Expression a33=aMeasure!=null?aMeasure:eAngle;
			getCalculations(k).add(new Step(triangle.areaByAngleSubstitution(angle.ordinal(), e11,e22,a33)));
			Operation res2=new Operation(e11.clone(), Operation.OperationType.Multiplication);
			res2.addOperand(e22.clone());
			res2.addOperand(new TrigFunction(TrigFunction.FunctionType.Sin, TrigFunction.argumentOf(a33)));
			res2.addOperand(new Constant(1L, 2L));
			res2.simplify();		
			getCalculations(k).add(new Step(triangle.resultLine(k, res2), 0, 0, TextStyle.NormalBold));
			// The primary result stays in result, and the measured one is stored apart.
			setSecondValue(k, res2);
		}
		
		endCalc(k);
	}
	
	
	
	// 45-45-90 triangle
	public void solveHalfSquare() {
		if (triangleType != TriangleType.HalfSquare) return;
	if (!(triangle instanceof HalfSquareTriangle)) return;
	
	HalfSquareTriangle t = (HalfSquareTriangle)triangle;
	TriangleElement2 e1=TriangleElement2.Inradius;
	
	Expression le = getItem(e1.ordinal());
	Expression res = null;
	if (le != null ) {
		int k=t.getTargetElement().ordinal();
		beginCalc(k);
		getCalculations(k).add(new Step(t.inradiusTitle()));
		getCalculations(k).add(new Step(t.inradiusFormula()));
		prepareCalc(k, new int[] {e1.ordinal() });
		getCalculations(k).add(new Step(t.inradiusSubstitution(le)));

		// The result is r(√2+2). With legs 1 and hypotenuse √2, r = (2−√2)/2, which gives 1, a
		// leg.
		res = Operation.multiply(le,
				Operation.add(new Constant(new Fraction(2L), new Fraction(1L, 2L)), new Constant(2L)));
		
		getCalculations(k).add(new Step( triangle.resultLine(k, res)));
		setKnownValue(k,res);
		endCalc(k);
	} 

		
	}
	public Expression getInradius() {
		return inradius;
	}
	public void setMedianC(Expression e) {
		Expression old=medianC;
		medianC=e;
		notifyChanged(TriangleElement2.MedianC.ordinal(), medianC,old);
	}

	@Override
	public void setPerimeter(Expression e) {
		// The old value is taken before super overwrites perimeter, so that valueChanged sees
		// both.
		Expression old=perimeter;
		super.setPerimeter(e);
		notifyChanged(TriangleElement2.Perimeter.ordinal(), perimeter,old);
	}
	
	
	// Area from the sides and the circumradius
	public void solveFromCircumradius() {
		if (sideA == null || sideB == null || sideC == null || circumradius == null) return;
		
		int k=TriangleElement2.Area.ordinal();

		beginCalc(k);
		
		getCalculations(k).add(new Step(triangle.circumradiusAreaFormula()));
		prepareCalc(k,new int[] {TriangleElement2.SideA.ordinal(), TriangleElement2.SideB.ordinal(), TriangleElement2.SideC.ordinal(), TriangleElement2.Circumradius.ordinal()});
		
		boolean hFirstL=sideA2!=null||sideB2!=null||sideC2!=null||circumradius2!=null;
		
		if (hFirstL) getCalculations(k).add(new Step(explanation.getText()));
		getCalculations(k).add(new Step(triangle.circumradiusAreaSubstitution(sideA, sideB, sideC, circumradius)));
		// Area = abc/(4R). For example, sides 3, 4, 5 with R = 2.5 give 60/10 = 6.
		Expression e=Operation.divide(
				Operation.product(
						sideA, sideB, sideC),
				        Operation.multiply(new Constant(4L), circumradius)
				        );

		e.simplify();
		getCalculations(k).add(new Step(triangle.resultLine(k, e),0,0,TextStyle.NormalBold));
	
		// The primary result is recorded as the known value, and the alternative one only as a
		// measure.
		setKnownValue(k,e);
		
		if (hFirstL) {
			// Each alternative value falls back to its primary value when absent.
			Expression a= sideA2!=null?sideA2:sideA,
							b= sideB2!=null?sideB2:sideB,
							c= sideC2!=null?sideC2:sideC,
							r= circumradius2!=null?circumradius2:circumradius;
			
			getCalculations(k).add(new Step(triangle.circumradiusAreaSubstitution(a, b, c, r)));
			
			e=Operation.divide(
					Operation.product(
							a, b, c),
							Operation.multiply(new Constant(4L), r)
							);
			e.simplify();
			getCalculations(k).add(new Step(triangle.resultLine(k, e),0,0,TextStyle.NormalBold));
		
			setSecondValue(k, e);
		}

		endCalc(k);
	}


	// Bok liczony z wysokości: dwa trójkąty prostokątne odcięte wysokością i twierdzenie Pitagorasa w każdym z nich
	public void solveSideByHeight(TriangleElement2 target, TriangleElement2 height,
			TriangleElement2 segmentSide, TriangleElement2 side) {
		// All three inputs must already be known; if any is null, no calculation is started.
		Expression heightValue = getItem(height.ordinal());
		Expression segmentValue = getItem(segmentSide.ordinal());
		Expression sideValue = getItem(side.ordinal());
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
		resolveLinks(legFormula, firstTriangle.getDiagram());
		getCalculations(ordinal).add(new Step(legFormula));
		// Only the general formula step goes into the summary, not the substituted lines.
		getFormula(ordinal).add(getCalculations(ordinal).get(getCalculations(ordinal).size() - 1));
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
		resolveLinks(hypotenuseFormula, secondTriangle.getDiagram());
		getCalculations(ordinal).add(new Step(hypotenuseFormula));
		getFormula(ordinal).add(getCalculations(ordinal).get(getCalculations(ordinal).size() - 1));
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
		Expression leg = getItem(iso.secondMedian().ordinal());
		Expression base = getItem(iso.sideB().ordinal());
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
		Step step3 = new Step(formula03.getNotation().system2(triangle.equation(leftMedian2.render(), perimeter2.render()), triangle.equation(rightMedian2.render(), arg22.render())));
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

		Step step4 = new Step(formula03.getNotation().system2(triangle.equation(leftMedian2.render(), perimeter2.render()), triangle.equation(rightMedian2.render(), arg22.render())));
		step4.setDescription(Strings.translate("Rozwiązujemy układ równań"));
		getCalculations(ordinal).add(step4);

		formula03.setLabels(elementL, secondPrecomputed, null);
		formula03.setReduced(true);
		formula03.setAutoRefresh(false);
		// Linear in x = m1^2 and y = a^2: x + y/4 = b^2 and x/9 + y/4 = 4m2^2/9.
		formula03.setCoefX1(new Angle(1L));
		formula03.setCoefY1(new Angle(1L, 4L));
		formula03.setConstant1(new Variable("c1", firstElementPrecomputed));

		formula03.setCoefX2(new Angle(1L, 9L));
		formula03.setCoefY2(new Angle(1L, 4L));

		formula03.setAutoRefresh(true);
		formula03.setConstant2(Operation.times(new Angle(4L, 9L), new Variable("c2", secondElementPrecomputed)));

		LinearSystem.Method method = LinearSystem.Method.ByOpposite;
		formula03.getCalculations(method.getCode()).select(0);
		getCalculations(ordinal).addAll(formula03.getCalculations(method.getCode()));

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

		TrigFunction.Kind trigFunction;
		TriangleElement2 hypotenuse = right.getHypotenuse();
		Expression centralValue = getItem(upperContour.ordinal());
		Expression upperValue = getItem(centerElement.ordinal());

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

	public Expression getMedianA() {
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
			this.gamma2 = value;
			break;
		default:
			break;
		}
	}

	@Override
	public ShapeType getShapeType() {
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

		Expression angle = getItem(contoure.ordinal());
		Expression sideValue = getItem(type2.ordinal());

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

		Expression angleValue = this.getItem(angle.ordinal());
		Expression knownAngleValue = this.getItem(knownAngle.ordinal());
		Expression knownSideValue = this.getItem(knownSide.ordinal());
		if (knownSideValue != null && angleValue != null && knownAngleValue != null) {
			int ordinal = side.ordinal();
			// Old steps are cleared first, so repeated calls replace the derivation instead of
			// appending to it.
			this.beginCalc(ordinal);
			this.getCalculations(ordinal).add(new Step(this.triangle.sineRuleHeader(side.ordinal(), knownSide.ordinal())));
			this.getCalculations(ordinal).add(new Step(this.triangle.sineRuleFormula(side.ordinal(), knownSide.ordinal())));
			// Records the elements this side was derived from.
			this.prepareCalc(ordinal, new int[]{knownSide.ordinal(), knownAngle.ordinal(), angle.ordinal()});
			Expression otherAngle = this.getAngleByOrdinal(angle.ordinal());
			Expression otherKnownAngle = this.getAngleByOrdinal(knownAngle.ordinal());
			// An alternative angle that is not supplementary to the known one gives a second solution
			boolean hasSecondSolution = otherAngle != null && !MathUtils.areEqual(angleValue.getValue() + otherAngle.getValue(), 180.0)
					|| otherKnownAngle != null && !MathUtils.areEqual(knownAngleValue.getValue() + otherKnownAngle.getValue(), 180.0);
			if (hasSecondSolution) {
				this.getCalculations(ordinal).add(new Step(this.explanation.addText()));
			}

			this.getCalculations(ordinal).add(new Step(this.triangle.sineRuleSubstitution(side.ordinal(), knownSide.ordinal(), knownSideValue, angleValue, knownAngleValue)));
			this.getCalculations(ordinal).add(new Step(this.triangle.sineRuleEvaluation(side.ordinal(), knownSide.ordinal(), knownSideValue, angleValue, knownAngleValue, true)));
			Expression result = TrigSolver.solveTripleRatio(knownSideValue, angleValue, knownAngleValue);
			this.getCalculations(ordinal).add(new Step(this.triangle.formulaFor(ordinal, result), 0, 0, TextStyle.NormalBold));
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

				this.getCalculations(ordinal).add(new Step(this.triangle.sineRuleSubstitution(side.ordinal(), knownSide.ordinal(), knownSideValue, angleValue, knownAngleValue)));
				this.getCalculations(ordinal).add(new Step(this.triangle.sineRuleEvaluation(side.ordinal(), knownSide.ordinal(), knownSideValue, angleValue, knownAngleValue, true)));
				Expression secondResult = TrigSolver.solveTripleRatio(knownSideValue, angleValue, knownAngleValue);
				this.getCalculations(ordinal).add(new Step(this.triangle.formulaFor(ordinal, secondResult), 0, 0, TextStyle.NormalBold));
				// The second solution is stored in the alternative field for this side, not as the
				// known value.
				this.setSideByOrdinal(ordinal, secondResult);
			}

			this.endCalc(ordinal);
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
		Expression oldArea = this.area;
		super.setArea(value);
		this.notifyChanged(TriangleElement2.Area.ordinal(), this.area, oldArea);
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
				Expression hypotenuse = this.getItem(rightTriangle.hypotenuseSide().ordinal());
				if (hypotenuse != null) {
					int ordinal = TriangleElement2.Circumradius.ordinal();
					this.beginCalc(ordinal);
					this.getCalculations(ordinal).add(new Step(rightTriangle.circumradiusExpression()));
					int[] dependencies = new int[]{rightTriangle.hypotenuseSide().ordinal()};
					this.prepareCalc(ordinal, dependencies);
					this.getCalculations(ordinal).add(new Step(rightTriangle.circumradiusFromSide(hypotenuse)));
					this.circumradius = Operation.product(hypotenuse, new Angle(1L, 2L));
					this.getCalculations(ordinal).add(new Step(this.triangle.formulaFor(ordinal, this.circumradius)));
					this.endCalc(ordinal);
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

		Expression sineValue = this.getItem(sine.ordinal());
		Expression knownSineValue = this.getItem(knownSine.ordinal());
		Expression knownSideValue = this.getItem(knownSide.ordinal());
		if (knownSideValue != null && sineValue != null && knownSineValue != null) {
			int ordinal = side.ordinal();
			this.beginCalc(ordinal);
			this.getCalculations(ordinal).add(new Step(this.triangle.sineRuleHeader(side.ordinal(), knownSide.ordinal())));
			this.getCalculations(ordinal).add(new Step(this.triangle.sineRuleFormula(side.ordinal(), knownSide.ordinal())));
			int[] dependencies = new int[]{knownSide.ordinal(), knownSine.ordinal(), sine.ordinal()};
			this.prepareCalc(ordinal, dependencies);
			Expression otherSine = this.getSineAngleByOrdinal(sine.ordinal());
			Expression otherKnownSine = this.getSineAngleByOrdinal(knownSine.ordinal());
			// Any stored alternative sine counts as a second case here. Unlike addTangentSteps,
			// this is not checked for being supplementary.
			boolean hasSecondSolution = otherSine != null || otherKnownSine != null;

			if (hasSecondSolution) {
				this.getCalculations(ordinal).add(new Step(this.explanation.addText()));
			}

			this.getCalculations(ordinal).add(new Step(this.triangle.sineRuleSubstitutionWithSines(side.ordinal(), knownSide.ordinal(), knownSideValue, sineValue, knownSineValue)));
			Expression result = Operation.divide(Operation.product(knownSideValue, sineValue), knownSineValue.clone());
			result.simplify();
			this.getCalculations(ordinal).add(new Step(this.triangle.formulaFor(ordinal, result), 0, 0, TextStyle.NormalBold));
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

				this.getCalculations(ordinal).add(new Step(this.triangle.sineRuleSubstitutionWithSines(side.ordinal(), knownSide.ordinal(), knownSideValue, sineValue, knownSineValue)));
				Expression secondResult = Operation.divide(Operation.product(knownSideValue, sineValue), knownSineValue.clone());
				secondResult.simplify();
				this.getCalculations(ordinal).add(new Step(this.triangle.formulaFor(ordinal, secondResult), 0, 0, TextStyle.NormalBold));
				this.setSideByOrdinal(ordinal, secondResult);
			}

			this.endCalc(ordinal);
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
				if (this.inradius != null && this.area != null) {
					int ordinal = TriangleElement2.Circumradius.ordinal();
					this.beginCalc(ordinal);
					this.getCalculations(ordinal).add(new Step(rightTriangle.inradiusExpression()));
					int[] dependencies = new int[]{TriangleElement2.Inradius.ordinal(), TriangleElement2.Area.ordinal()};
					this.prepareCalc(ordinal, dependencies);
					this.getCalculations(ordinal).add(new Step(rightTriangle.inradiusFromAreaAndSide(this.inradius, this.area)));
					Operation result = new Operation(Operation.subtract(this.area, Operation.power(this.inradius, new Fraction(2L))), Operation.Type.Division);
					result.setRightOperand(Operation.product(this.inradius, new Angle(2L)));
					result.simplify();
					this.getCalculations(ordinal).add(new Step(this.triangle.formulaFor(ordinal, result)));
					this.setKnownValue(ordinal, result);
					this.endCalc(ordinal);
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

				Expression firstValue = this.getItem(firstSide.ordinal());
				Expression secondValue = this.getItem(secondSide.ordinal());
				if (firstValue != null && secondValue != null) {
					int ordinal = side.ordinal();
					this.beginCalc(ordinal);
					Expression result;
					if (hypotenuse != side) {
						this.getCalculations(ordinal).add(new Step(rightTriangle.pythagoreanLegStep(side.ordinal())));
						this.prepareCalc(ordinal, new int[]{firstSide.ordinal(), secondSide.ordinal()});
						// The argument order is deliberate: the other leg comes first and the
						// hypotenuse second.
						this.getCalculations(ordinal).add(new Step(rightTriangle.pythagoreanLegValue(side.ordinal(), secondValue, firstValue)));
						result = TrigSolver.crossProduct(firstValue, secondValue);
					} else {
						this.getCalculations(ordinal).add(new Step(rightTriangle.pythagoreanHypotenuseStep()));
						this.prepareCalc(ordinal, new int[]{firstSide.ordinal(), secondSide.ordinal()});
						this.getCalculations(ordinal).add(new Step(rightTriangle.pythagoreanHypotenuseValue(firstValue, secondValue)));
						result = TrigSolver.quotientOfSides(firstValue, secondValue);
					}

					// The theorem symbol is attached to the first step only when no construction
					// method is set.
					if (this.constructionMethod == null) {
						this.getCalculations(ordinal).part(0).part(SymbolFactory.create(SymbolKind.PythagoreanTheorem));
					}

					this.getCalculations(ordinal).add(new Step(this.triangle.formulaFor(ordinal, result)));
					this.setKnownValue(ordinal, result);
					this.endCalc(ordinal);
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
				this.area2 = value;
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

		Expression sineValue = this.getItem(sine.ordinal());
		Expression sideValue = this.getItem(side.ordinal());
		if (sineValue != null && sideValue != null) {
			int ordinal = TriangleElement2.Circumradius.ordinal();
			this.beginCalc(ordinal);
			this.getCalculations(ordinal).add(new Step(this.triangle.circumradiusHeader(side.ordinal())));
			this.getCalculations(ordinal).add(new Step(this.triangle.circumradiusFormula(side.ordinal())));
			int[] dependencies = new int[]{sine.ordinal(), side.ordinal()};
			this.prepareCalc(ordinal, dependencies);
			Expression otherSine = this.getSineAngleByOrdinal(sine.ordinal());
			boolean hasSecondSolution = otherSine != null;

			if (hasSecondSolution) {
				this.getCalculations(ordinal).add(new Step(this.explanation.addText()));
			}

			this.getCalculations(ordinal).add(new Step(this.triangle.circumradiusSubstitution(side.ordinal(), sideValue, sineValue)));
			Expression result = Operation.divide(sideValue.clone(), Operation.product(new Angle(2L), sineValue));
			result.simplify();
			this.getCalculations(ordinal).add(new Step(this.triangle.formulaFor(ordinal, result), 0, 0, TextStyle.NormalBold));
			this.setKnownValue(ordinal, result);
			// The second result goes to circumradius2 through setSideByOrdinal.
			if (hasSecondSolution) {
				this.getCalculations(ordinal).add(new Step(this.triangle.circumradiusSubstitution(side.ordinal(), sideValue, otherSine)));
				Expression secondResult = Operation.divide(sideValue.clone(), Operation.product(new Angle(2L), otherSine));
				secondResult.simplify();
				this.getCalculations(ordinal).add(new Step(this.triangle.formulaFor(ordinal, secondResult), 0, 0, TextStyle.NormalBold));
				this.setSideByOrdinal(ordinal, secondResult);
			}

			this.endCalc(ordinal);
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

		Expression firstValue = this.getItem(firstSide.ordinal());
		Expression secondValue = this.getItem(secondSide.ordinal());
		Expression angleValue = this.getItem(angle.ordinal());
		if (angleValue != null && firstValue != null && secondValue != null) {
			int ordinal = side.ordinal();
			this.beginCalc(ordinal);
			this.getCalculations(ordinal).add(new Step(this.triangle.cosineLawHeader(side.ordinal())));
			this.prepareCalc(ordinal, new int[]{firstSide.ordinal(), secondSide.ordinal(), angle.ordinal()});
			this.getCalculations(ordinal).add(new Step(this.triangle.cosineLawSubstitution(side.ordinal(), firstValue, secondValue, angleValue)));
			this.getCalculations(ordinal).add(new Step(this.triangle.cosineLawEvaluation(side.ordinal(), firstValue, secondValue, angleValue, true)));
			// The cosine-theorem symbol is added only without a construction method and when the
			// shape type is not already CosineTheorem.
			if (this.constructionMethod == null && this.type != ShapeType.CosineTheorem) {
				this.getCalculations(ordinal).part(0).part(SymbolFactory.create(SymbolKind.CosineTheorem));
			}

			Expression result = TrigSolver.cosineFromSides(firstValue, secondValue, angleValue);
			this.getCalculations(ordinal).add(new Step(this.triangle.formulaFor(ordinal, result)));
			this.setKnownValue(ordinal, result);
			this.endCalc(ordinal);
		}
	}

	/**
	 * Listeners get the new value and the value it replaced.
	 */
	public void setUserSideA(Expression value) {
		Expression oldValue = this.sideA;
		this.sideA = value;
		this.notifyChanged(TriangleElement2.SideA.ordinal(), this.sideA, oldValue);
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

		Expression angleValue = this.getItem(angle.ordinal());
		if (angleValue != null) {
			int ordinal = cosine.ordinal();
			this.beginCalc(ordinal);
			int[] dependencies = new int[]{angle.ordinal()};
			this.prepareCalc(ordinal, dependencies);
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
				this.appendBlock(ordinal, this.calculator.getStepAt(function.ordinal()));
			}

			this.endCalc(ordinal);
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

		Expression firstValue = this.getItem(firstSide.ordinal());
		Expression secondValue = this.getItem(secondSide.ordinal());
		Expression cosineValue = this.getItem(cosine.ordinal());
		if (cosineValue != null && firstValue != null && secondValue != null) {
			int ordinal = side.ordinal();
			this.beginCalc(ordinal);
			this.getCalculations(ordinal).add(new Step(this.triangle.cosineValueLawHeader(side.ordinal())));
			this.prepareCalc(ordinal, new int[]{firstSide.ordinal(), secondSide.ordinal(), cosine.ordinal()});
			this.getCalculations(ordinal).add(new Step(this.triangle.cosineValueLawSubstitution(side.ordinal(), firstValue, secondValue, cosineValue)));
			if (this.constructionMethod == null && this.type != ShapeType.CosineTheorem) {
				this.getCalculations(ordinal).part(0).part(SymbolFactory.create(SymbolKind.CosineTheorem));
			}

			Expression result = TrigSolver.cosineFromSidesAlt(firstValue, secondValue, cosineValue);
			this.getCalculations(ordinal).add(new Step(this.triangle.formulaFor(ordinal, result)));
			this.setKnownValue(ordinal, result);
			this.endCalc(ordinal);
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
		this.notifyChanged(TriangleElement2.SideB.ordinal(), this.sideB, oldValue);
	}

	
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
		Expression a = getItem(eA.ordinal());
		Expression b = getItem(eB.ordinal());
		Expression c = getItem(eC.ordinal());
		
		if (null == c || null == a || null == b) {
			return;
		}
		
		int i = elementType.ordinal();
		beginCalc(i);
		getCalculations(i).addStep(new Step(triangle.cosineRuleFormula(elementType.ordinal())));
		prepareCalc(i, new int[] { eA.ordinal(), eB.ordinal(), eC.ordinal() });
		getCalculations(i).addStep(new Step(triangle.cosineRuleSubstitution(elementType.ordinal(), a, b, c)));
		// The theorem reference goes on the first step only when no construction method is set and
		// the shape is not already a cosine-theorem shape.
		if (null == constructionMethod && ShapeType.CosineTheorem != type) {
			getCalculations(i).getStep(0).addReference(SymbolFactory.theoremReference(SymbolKind.CosineTheorem));
		}
		
		Expression cosX = TrigSolver.cosine(a, b, c);
		getCalculations(i).addStep(new Step(triangle.resultLines(i, cosX)));
		setKnownValue(i, cosX);
		endCalc(i);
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
		
		Expression a = getItem(fA.ordinal());
		Expression b = getItem(fB.ordinal());
		Expression c = getItem(fC.ordinal());
		Expression angleExpr = getItem(knownElementType.ordinal());
		
		// Proceeds only when the angle and at least two of the three sides are known. With exactly
		// two sides known, the third may still be null.
		if (angleExpr == null || (a == null || b == null) && (a == null || c == null) && (b == null || c == null)) {
			// the angle or two of the sides are missing
			return;
		}
		
		int i = element.ordinal();
		beginCalc(i);
		getCalculations(i).addStep(new Step(triangle.sineRuleFormula(knownElementType.ordinal())));
		prepareCalc(i, new int[] { fA.ordinal(), fB.ordinal(), fC.ordinal(), knownElementType.ordinal() });
		getCalculations(i).addStep(new Step(triangle.sineRuleSubstitution(knownElementType.ordinal(), a, b, c, angleExpr, false)));
		
		if (null == constructionMethod && ShapeType.CosineTheorem != type) {
			getCalculations(i).getStep(0).addReference(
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
		getCalculations(i).addSection(sections.get(1));
		
		Expression knownValue;
		// A linear root is used directly, and so is a quadratic's root in range. Two roots in
		// range give two triangles: the first root is the value and the second the side's second
		// value. With no root in range a blank Angle() is stored, and only this branch adds a
		// result-lines step.
		if (solverBase.isLinear()) {
			knownValue = solverBase.getLinearRoot();
		} else if (solverBase.isQuadratic() && !solverBase.getQuadratic().getRoots().isEmpty()) {
			knownValue = (Expression) solverBase.getQuadratic().getRoots().get(0);
			if (solverBase.getQuadratic().getRoots().size() == 2)
				setSecondValue(i, solverBase.getQuadratic().getRoots().get(1));
		} else {
			knownValue = new Angle();
			getCalculations(i).addStep(new Step(triangle.resultLines(i, knownValue)));
		}
		
		setKnownValue(i, knownValue);
		endCalc(i);
	}
	
	/**
	 * type is an ordinal of TriangleElement2; values outside the enum throw. Elements with no
	 * stored measure here return null.
	 */
	public Expression getMeasure(int type) {
		TriangleElement2 type2 = TriangleElement2.values()[type];
		switch (type2) {
		case SideA:
			return sideA2;
		case SideB:
			return sideB2;
		case SideC:
			return sideC2;
		case Circumradius:
			return circumradius2;
		case Area:
			return area2;
		}
		return null;
	}
	
	public void setSideCMeasure(Expression value) {
		// The old value is captured before assignment so listeners get both old and new values.
		// The other setters follow the same order.
		Expression oldValue = this.sideC;
		sideC = (value);
		notifyChanged(TriangleElement2.SideC.ordinal(), sideC, oldValue);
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
		
		Expression a = getItem(tmp.ordinal());
		
		if (null == area || a == null) {
			return;
		}
		
		int i = elementType.ordinal();
		beginCalc(i);
		getCalculations(i).addStep(new Step(triangle.heightFormula(i)));
		prepareCalc(i, new int[] { TriangleElement2.Area.ordinal(), tmp.ordinal() });
		getCalculations(i).addStep(new Step(triangle.heightSubstitution(i, area, a)));
		
		// height = 2·area / side. For example, area 12 on side 6 gives 4.
		Expression height = a.clone();
		Operation quotient = new Operation(Operation.multiply(area, new Angle(2L)),
				Operation.Kind.Division);
		quotient.addOperand(height);
		quotient.normalize();
		getCalculations(i).addStep(new Step(triangle.resultLines(i, quotient)));
		setKnownValue(i, quotient);
		endCalc(i);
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
		
		Expression p = getItem(a.ordinal());
		Expression q = getItem(b.ordinal());
		
		if (perimeter == null || p == null || q == null) {
			return;
		}
		
		int i = elementType.ordinal();
		beginCalc(i);
		getCalculations(i).addStep(new Step(triangle.perimeterSideFormula(i)));
		prepareCalc(i, new int[] { TriangleElement2.Perimeter.ordinal(), a.ordinal(), b.ordinal() });
		getCalculations(i).addStep(new Step(triangle.perimeterSideSubstitution(i, perimeter, p, q)));
		// side = perimeter − p − q. For example, 12 − 3 − 4 = 5.
		Operation quotient = new Operation(perimeter.clone(), Operation.Kind.Addition);
		quotient.addOperand(Operation.multiply(p, new Angle(-1L)));
		quotient.addOperand(Operation.multiply(q, new Angle(-1L)));
		quotient.normalize();
		getCalculations(i).addStep(new Step(triangle.resultLines(i, quotient)));
		setKnownValue(i, quotient);
		endCalc(i);
	}
	
	public void setSideCSegmentToSideA(Expression segment) {
		Expression oldValue = this.segmentA;
		this.segmentA = segment;
		notifyChanged(TriangleElement2.SideCSegmentToSideA.ordinal(), this.segmentA, oldValue);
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
		if (area == null) {
			return;
		}
		
		int i = TriangleElement2.HeightA.ordinal();
		beginCalc(i);
		getCalculations(i).addStep(new Step(triangle.heightFromAreaFormula()));
		prepareCalc(i, new int[] { TriangleElement2.Area.ordinal() });
		getCalculations(i).addStep(new Step(triangle.heightFromAreaSubstitution(area)));
		
		// h = (P√3)^(1/2). For example, P = √3 gives √3.
		heightA = Operation.multiply(area, Radical.of(3L, 1L));
		heightA = Operation.power(heightA, new Fraction(1L, 2L));
		getCalculations(i).addStep(new Step(triangle.resultLines(i, heightA)));
		endCalc(i);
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
		beginCalc(i);
		getCalculations(i).addStep(new Step(triangle.sideFromPerimeterFormula()));
		prepareCalc(i, new int[] { TriangleElement2.Perimeter.ordinal() });
		getCalculations(i).addStep(new Step(triangle.sideFromPerimeterSubstitution(this.perimeter)));
		// side = perimeter / 3, so 18 gives 6. The solution is recorded under SideA only.
		this.sideA = Operation.multiply(this.perimeter, new Angle(1L, 3L));
		getCalculations(i).addStep(new Step(triangle.resultLines(i, this.sideA)));
		endCalc(i);
	}
	
	public void setSideCSegmentToSideB(Expression segment) {
		Expression oldValue = this.segmentB;
		this.segmentB = segment;
		notifyChanged(TriangleElement2.SideCSegmentToSideB.ordinal(), segmentB, oldValue);
	}
	
	public void solveEquilateralByRadius(TriangleElement2 radiusElementType) {
		if (triangleType != TriangleType.Equilateral) {
			return;
		}
		if (!(triangle instanceof EquilateralTriangle)) {
			return;
		}
		
		EquilateralTriangle triangle = (EquilateralTriangle) this.triangle;
		Expression radius = getItem(radiusElementType.ordinal());
		if (radius == null) {
			return;
		}
		
		int i = TriangleElement2.HeightA.ordinal();
		beginCalc(i);
		getCalculations(i).addStep(new Step(triangle.heightFromRadiusFormula(radiusElementType.ordinal())));
		prepareCalc(i, new int[] { radiusElementType.ordinal() });
		getCalculations(i).addStep(new Step(triangle.heightFromRadiusSubstitution(radiusElementType.ordinal(), radius)));
		
		// In an equilateral triangle, h = 3r for the inradius and h = 3R/2 otherwise. Any radius
		// element other than Inradius is treated with the 3/2 factor. For example, r = 2 gives 6,
		// and R = 4 gives 6.
		if (radiusElementType == TriangleElement2.Inradius) {
			this.heightA = Operation.multiply(radius, new Angle(3L));
		} else {
			this.heightA = Operation.multiply(radius, new Angle(3L, 2L));
		}
		getCalculations(i).addStep(new Step(triangle.resultLines(i, this.heightA)));
		endCalc(i);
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
		beginCalc(i);
		getCalculations(i).addStep(new Step(triangle.angleFormula()));
		getCalculations(i).addStep(new Step(triangle.sideRatioFormula()));
		prepareCalc(i, new int[] { TriangleElement2.Perimeter.ordinal() });
		getCalculations(i).addStep(new Step(triangle.perimeterSubstitution(perimeter)));
		
		// perimeter · (3 − the Angle term) · 1/6.
		Expression value = Operation.multiplyAll(perimeter, Operation.add(new Angle(3L), Operation
				.negate(new Angle(new Fraction(3L), new Fraction(1L, 2L)))), new Angle(1L,
				6L));
		
		getCalculations(i).addStep(new Step(triangle.resultLines(i, value)));
		setKnownValue(i, value);
		endCalc(i);
	}
	
	public Expression getSideAMeasure() {
		return sideA;
	}
	
	public void setSineAlpha(Expression measure) {
		Expression oldValue = sineAlpha;
		sineAlpha = measure;
		notifyChanged(TriangleElement2.SineAlpha.ordinal(), sineAlpha, oldValue);
	}
	
	public void solveByHeightAndSide(TriangleElement2 altitudeType, TriangleElement2 baseType) {
		TriangleElement2 elementType;
		Expression angleValue;
		
		// The altitude onto one side equals the other given side times the sine of the angle
		// between them. For example, h_b = a · sin γ, so a = 10 and γ = 30° give h_b = 5.
		if (baseType == TriangleElement2.SideA && altitudeType == TriangleElement2.HeightB
				|| baseType == TriangleElement2.SideB && altitudeType == TriangleElement2.HeightA) {
			elementType = TriangleElement2.Gamma;
			angleValue = this.gamma;
		} else if (baseType == TriangleElement2.SideA && altitudeType == TriangleElement2.HeightC
				|| baseType == TriangleElement2.SideC && altitudeType == TriangleElement2.HeightA) {
			elementType = TriangleElement2.Beta;
			angleValue = this.beta;
		} else if (baseType == TriangleElement2.SideB && altitudeType == TriangleElement2.HeightC
				|| baseType == TriangleElement2.SideC && altitudeType == TriangleElement2.HeightB) {
			elementType = TriangleElement2.Alpha;
			angleValue = this.alpha;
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
						angleValue = getItem(elementType.ordinal());
					} else {
						elementType = triangle.getBetaAngle();
						angleValue = getItem(elementType.ordinal());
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
						angleValue = getItem(elementType.ordinal());
					} else {
						elementType = triangle.getAlpha();
						angleValue = getItem(elementType.ordinal());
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
		beginCalc(i);
		
		// the altitude splits off a right triangle holding the base side and the angle
		RightTriangle subtriangle = buildAltitudeTriangle(baseType, altitudeType);
		Section section = getCalculations(i);
		Formula formula = subtriangle.trigRatioFormula(mapSideToAngle(altitudeType), sine);
		resolveLinks(formula, subtriangle.getLabels());
		section.addStep(new Step(formula));
		prepareCalc(i, new int[] { baseType.ordinal(), elementType.ordinal() });
		
		if (method != null) {
			AttrSet set = FunctionBuilder.build(applyForcedA(method).ordinal(), new ArrayList<>(Arrays.asList(resolveAngleValue(baseType.ordinal()), resolveAngleValue(elementType.ordinal()))), new ArrayList<>(Arrays.asList(resolveAngleValue(i))), SymbolKind.TrigonometricFunction);
			// The construction step is inserted at index 0, ahead of the formula step.
			getCalculations(i).insertStep(0, new Step(set));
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
		
		getCalculations(i).addStep(new Step(subtriangle.trigRatioSubstitution(mapSideToAngle(altitudeType), sine, a, angleValue)));
		getCalculations(i).addStep(new Step(subtriangle.trigRatioSolution(mapSideToAngle(altitudeType), sine, a, angleValue, true)));
		
		Operation sin = TrigFunction.argument(angleValue.clone());
		// The argument is bracketed so the sine's argument renders as one group.
		sin.setBracketed(true);
		
		a = Operation.multiply(a, new TrigFunction(sine, sin));
		getCalculations(i).addStep(new Step(triangle.resultLines(i, a)));
		setKnownValue(i, a);
		endCalc(i);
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
		beginCalc(i);
		getCalculations(i).addStep(new Step(triangle.angleFormula()));
		getCalculations(i).addStep(new Step(triangle.sideRatioFormula()));
		prepareCalc(i, new int[] { TriangleElement2.Perimeter.ordinal() });
		getCalculations(i).addStep(new Step(triangle.perimeterSubstitution(perimeter)));
		// perimeter · (2 − the Angle term) · 1/2.
		Expression sa = Operation.multiplyAll(perimeter, Operation.add(new Angle(2L), Operation
				.negate(new Angle(new Fraction(2L), new Fraction(1L, 2L)))), new Angle(1L,
				2L));
		getCalculations(i).addStep(new Step(triangle.resultLines(i, sa)));
		setKnownValue(i, sa);
		endCalc(i);
	}
	
	public Expression getSideBMeasure() {
		return sideB;
	}
	
	public void setSineBeta(Expression measure) {
		Expression oldValue = sineBeta;
		sineBeta = measure;
		notifyChanged(TriangleElement2.SineBeta.ordinal(), sineBeta, oldValue);
	}


    /**
     * The stage formulas are chosen from the shape type.
     */
    public TriangleSolver(ShapeType t, EditorContext c) {
        this(t, c, getTheoremFormulas(t));
    }

    public TriangleSolver(ShapeType type, EditorContext context, LinkedHashMap<Integer, String> stages) {
        this.type = type;
        setupSolver(context);
        this.titles = stages;
    }

    public Expression getPerimeter() {
        return this.perimeter;
    }

    public Expression getAngleAlpha() {
        return this.alpha;
    }

    public Expression getAngleBeta() {
        return this.beta;
    }

    public Expression getSineAlpha() {
        return this.sineAlpha;
    }

    public Expression getSineBeta() {
        return this.sineBeta;
    }

    public Expression getSineGamma() {
        return this.sineGamma;
    }

    public void setSineGamma(Expression c_) {
        // The previous value is captured before the field is overwritten, so listeners receive
        // both the new and the old value.
        Expression old = this.sineGamma;
        this.sineGamma = c_;
        notifyChanged(TriangleElement2.SineGamma.ordinal(), this.sineGamma, old);
    }

    public void setCurrentVertex(TriangleElement2 currentVertex) {
        this.currentVertex = currentVertex;
    }

    /**
     * Only null counts as unavailable. Zero or any other non-null expression counts as present.
     */
    @Override
    protected boolean hasUsableInput(Expression e) {
        return e != null;
    }

    /**
     * Computes the height of an equilateral triangle from its side.
     */
    public void computeEquilateralHeight() {
        if (triangleType == TriangleType.Equilateral && this.triangle instanceof EquilateralTriangle) {
            EquilateralTriangle triangle = (EquilateralTriangle) this.triangle;
            if (sideA != null) {
                int targetOrdinal = TriangleElement2.HeightA.ordinal();
                beginCalc(targetOrdinal);
                Step step = new Step(triangle.heightFormula());
                getCalculations(targetOrdinal).add(step);
                prepareCalc(targetOrdinal, new int[]{TriangleElement2.SideA.ordinal()});
                step = new Step(triangle.heightSubstitution(sideA));
                getCalculations(targetOrdinal).add(step);
                // This is the equilateral height h = a·√3/2. For example, a = 2 gives √3. This
                // method records the solution steps but never calls setKnownValue.
                heightA = Operation.multiply(sideA, Operation.multiply(Radical.of(3L, 1L), new Angle(1, 2)));
                step = new Step(this.triangle.resultLine(targetOrdinal, heightA));
                getCalculations(targetOrdinal).add(step);
                endCalc(targetOrdinal);
            }
        }
    }

    public void computeEquilateralSide(TriangleElement2 element) {
        if (triangleType == TriangleType.Equilateral && this.triangle instanceof EquilateralTriangle) {
            EquilateralTriangle triangle = (EquilateralTriangle) this.triangle;
            Expression value = getItem(element.ordinal());
            if (value != null) {
                int targetOrdinal = TriangleElement2.SideA.ordinal();
                beginCalc(targetOrdinal);
                Step step = new Step(triangle.sideByRadiusFormula(element.ordinal()));
                getCalculations(targetOrdinal).add(step);
                prepareCalc(targetOrdinal, new int[]{element.ordinal()});
                step = new Step(triangle.sideByRadiusSubstitution(element.ordinal(), value));
                getCalculations(targetOrdinal).add(step);
                // The inradius branch has an extra factor of 2 compared with the circumradius
                // branch. This matches a = 2√3·r against a = √3·R.
                if (element == TriangleElement2.Inradius) {
                    sideA = Operation.multiply(value,
                            Operation.multiply(new Angle(new Fraction(3), new Fraction(1, 2)), new Angle(2)));
                } else {
                    sideA = Operation.multiply(value, new Angle(new Fraction(3), new Fraction(1, 2)));
                }
                step = new Step(triangle.resultLine(targetOrdinal, sideA));
                getCalculations(targetOrdinal).add(step);
                endCalc(targetOrdinal);
            }
        }
    }

    /**
     * Requires a right triangle and a known circumradius. Writes the hypotenuse.
     */
    public void computeRightCircumradius() {
        if (angleKind == FigureKind.Right && this.triangle instanceof RightTriangle) {
            RightTriangle triangle = (RightTriangle) this.triangle;
            if (circumradius != null) {
                int targetOrdinal = triangle.hypotenuse().ordinal();
                beginCalc(targetOrdinal);
                Step step = new Step(triangle.hypotenuseByCircumradiusFormula());
                getCalculations(targetOrdinal).add(step);
                prepareCalc(targetOrdinal, new int[]{TriangleElement2.Circumradius.ordinal()});
                step = new Step(triangle.hypotenuseByCircumradiusSubstitution(circumradius));
                getCalculations(targetOrdinal).add(step);
                // In a right triangle the circumradius is half the hypotenuse, so c = 2R. For
                // example, R = 6.5 gives 13.
                Expression value = Operation.multiply(circumradius, new Angle(2));
                step = new Step(triangle.resultLine(targetOrdinal, value));
                getCalculations(targetOrdinal).add(step);
                setKnownValue(targetOrdinal, value);
                endCalc(targetOrdinal);
            }
        }
    }

    public void computeRightSide(TriangleElement2 element) {
        if (angleKind == FigureKind.Right && this.triangle instanceof RightTriangle) {
            RightTriangle r2 = (RightTriangle) this.triangle;
            // The projections come from firstLeg whatever element is passed, and the result is
            // written under the passed element.
            TriangleElement2 angle = r2.projectionOf(r2.firstLeg());
            TriangleElement2 bottom = r2.otherProjection(angle);
            Expression bv = getItem(bottom.ordinal());
            Expression av = getItem(angle.ordinal());
            if (av != null && bv != null) {
                int targetOrdinal = element.ordinal();
                beginCalc(targetOrdinal);
                Step step = new Step(r2.heightByProjectionsFormula(angle.ordinal()));
                getCalculations(targetOrdinal).add(step);
                prepareCalc(targetOrdinal, new int[]{angle.ordinal(), bottom.ordinal()});
                step = new Step(r2.heightByProjectionsSubstitution(angle.ordinal(), av, bv));
                getCalculations(targetOrdinal).add(step);
                // This is the height onto the hypotenuse as the geometric mean of the two
                // projections, h = √(p·q). For example, p = 4 and q = 9 give 6.
                Expression value = Operation.power(Operation.multiply(av, bv), new Fraction(1, 2));
                value.simplify();
                setKnownValue(targetOrdinal, value);
                step = new Step(triangle.resultLine(targetOrdinal, value));
                getCalculations(targetOrdinal).add(step);
                endCalc(targetOrdinal);
            }
        }
    }

    /**
     * Computes the base or a leg of an isosceles triangle from the perimeter and the other side.
     */
    public void computeIsoscelesSide(TriangleElement2 element) {
        if (triangleType == TriangleType.Isosceles && this.triangle instanceof IsoscelesTriangle) {
            IsoscelesTriangle triangle = (IsoscelesTriangle) this.triangle;
            // Whichever of base or leg is requested, the other one is the known input.
            TriangleElement2 side = element == triangle.base() ? triangle.leg() : triangle.base();
            Expression sv = this.getItem(side.ordinal());
            if (perimeter != null && sv != null) {
                int targetOrdinal = element.ordinal();
                beginCalc(targetOrdinal);
                Step step = new Step(triangle.sideByPerimeterFormula(targetOrdinal));
                getCalculations(targetOrdinal).add(step);
                prepareCalc(targetOrdinal, new int[]{TriangleElement2.Perimeter.ordinal(), side.ordinal()});
                step = new Step(triangle.sideByPerimeterSubstitution(targetOrdinal, perimeter, sv));
                getCalculations(targetOrdinal).add(step);
                Expression value;
                if (element == triangle.base()) {
                    // This gives base = P − 2·leg. For example, P = 16 and leg = 5 give 6.
                    value = Operation.add(perimeter, Operation.multiply(sv, new Angle(-2)));
                } else {
                    // This gives leg = (P − base)/2. For example, P = 16 and base = 6 give 5.
                    Expression sum = Operation.add(perimeter, Operation.multiply(sv, new Angle(-1)));
                    value = Operation.multiply(sum, new Angle(1, 2));
                }
                step = new Step(this.triangle.resultLine(targetOrdinal, value));
                getCalculations(targetOrdinal).add(step);
                setKnownValue(targetOrdinal, value);
                endCalc(targetOrdinal);
            }
        }
    }

    /**
     * Requires an isosceles triangle, a known apex angle and a known area.
     */
    public void computeIsoscelesArea(TriangleElement2 element) {
        if (triangleType == TriangleType.Isosceles && this.triangle instanceof IsoscelesTriangle) {
            IsoscelesTriangle triangle = (IsoscelesTriangle) this.triangle;
            Expression av = this.getItem(triangle.apexAngle().ordinal());
            if (av != null && area != null) {
                int targetOrdinal = element.ordinal();
                beginCalc(targetOrdinal);
                Step step = new Step(triangle.legByAreaFormula(triangle.apexAngle().ordinal()));
                getCalculations(targetOrdinal).add(step);
                prepareCalc(targetOrdinal, new int[]{TriangleElement2.Area.ordinal(), triangle.apexAngle().ordinal()});
                step = new Step(triangle.legByAreaDerivation());
                getCalculations(targetOrdinal).add(step);
                step = new Step(triangle.legByAreaSubstitution(area, av));
                getCalculations(targetOrdinal).add(step);
                // The apex angle is converted to a trig argument before the sine is built. The leg
                // then comes from 2·Area and that sine, as in Area = ½·leg²·sin(apex).
                Operation sin = TrigFunction.toArgument(av);
                TrigFunction sine = new TrigFunction(TrigFunction.Kind.Sin, sin);
                Expression term1 = Operation.multiply(area, new Angle(2));
                Operation result = new Operation(term1, Operation.OperationType.Division, new Fraction(1, 2));
                result.setOperand(sine);
                result.simplify();
                step = new Step(this.triangle.resultLine(targetOrdinal, result));
                getCalculations(targetOrdinal).add(step);
                setKnownValue(targetOrdinal, result);
                endCalc(targetOrdinal);
            }
        }
    }

    public void computeRightRadius() {
        if (angleKind == FigureKind.Right && this.triangle instanceof RightTriangle) {
            RightTriangle r2 = (RightTriangle) this.triangle;
            Expression cm = this.getItem(r2.hypotenuse().ordinal());
            if (cm != null) {
                int targetOrdinal = r2.hypotenuseMedian().ordinal();
                beginCalc(targetOrdinal);
                Step step = new Step(r2.medianByHypotenuseFormula());
                getCalculations(targetOrdinal).add(step);
                prepareCalc(targetOrdinal, new int[]{r2.hypotenuse().ordinal()});
                step = new Step(r2.medianByHypotenuseSubstitution(cm));
                getCalculations(targetOrdinal).add(step);
                // The median to the hypotenuse is half of it. For example, c = 13 gives 6.5.
                Expression value = Operation.multiply(cm, new Angle(1, 2));
                setKnownValue(targetOrdinal, value);
                step = new Step(triangle.resultLine(targetOrdinal, value));
                getCalculations(targetOrdinal).add(step);
                endCalc(targetOrdinal);
            }
        }
    }

    public void computeRightAltitude() {
        if (angleKind == FigureKind.Right && this.triangle instanceof RightTriangle) {
            RightTriangle r2 = (RightTriangle) this.triangle;
            // The hypotenuse median is read first. The target is then switched to the hypotenuse,
            // so the result is c = 2·m. For example, m = 6.5 gives 13.
            int targetOrdinal = r2.hypotenuseMedian().ordinal();
            Expression h2 = this.getItem(targetOrdinal);
            if (h2 != null) {
                targetOrdinal = r2.hypotenuse().ordinal();
                beginCalc(targetOrdinal);
                Step step = new Step(r2.hypotenuseByMedianFormula());
                getCalculations(targetOrdinal).add(step);
                prepareCalc(targetOrdinal, new int[]{r2.hypotenuseMedian().ordinal()});
                step = new Step(r2.hypotenuseByMedianSubstitution(h2));
                getCalculations(targetOrdinal).add(step);
                Expression value = Operation.multiply(h2, new Angle(2));
                step = new Step(triangle.resultLine(targetOrdinal, value));
                getCalculations(targetOrdinal).add(step);
                setKnownValue(targetOrdinal, value);
                endCalc(targetOrdinal);
            }
        }
    }

    public void computeRightMedian(TriangleElement2 element) {
        if (angleKind == FigureKind.Right && this.triangle instanceof RightTriangle) {
            RightTriangle r2 = (RightTriangle) this.triangle;
            TriangleElement2 angle = r2.projectionOf(r2.firstLeg());
            TriangleElement2 bottom = r2.otherProjection(angle);
            Expression bv = getItem(bottom.ordinal());
            Expression av = getItem(angle.ordinal());
            if (av != null && bv != null) {
                int targetOrdinal = element.ordinal();
                beginCalc(targetOrdinal);
                Step step = new Step(r2.sumOfProjectionsFormula(angle.ordinal()));
                getCalculations(targetOrdinal).add(step);
                prepareCalc(targetOrdinal, new int[]{angle.ordinal(), bottom.ordinal()});
                step = new Step(r2.sumOfProjectionsSubstitution(angle.ordinal(), av, bv));
                getCalculations(targetOrdinal).add(step);
                // The two projections together make the hypotenuse. For example, p = 4 and q = 9
                // give 13.
                Expression value = Operation.add(av, bv);
                value.simplify();
                setKnownValue(targetOrdinal, value);
                step = new Step(triangle.resultLine(targetOrdinal, value));
                getCalculations(targetOrdinal).add(step);
                endCalc(targetOrdinal);
            }
        }
    }

    /**
     * Needs the matching sine and the circumradius. Otherwise nothing is solved.
     */
    public void computeSineValue(TriangleElement2 element) {
        // SideA maps to SineAlpha and SideB to SineBeta. Every other element falls through to
        // SineGamma. There is no triangle-type guard here, so this works for any triangle.
        TriangleElement2 angle = element == TriangleElement2.SideA ? TriangleElement2.SineAlpha : element == TriangleElement2.SideB ? TriangleElement2.SineBeta : TriangleElement2.SineGamma;
        Expression sineAngle = this.getItem(angle.ordinal());
        if (sineAngle != null && circumradius != null) {
            int targetOrdinal = element.ordinal();
            beginCalc(targetOrdinal);
            Step step = new Step(triangle.sideBySineFormula(element.ordinal()));
            getCalculations(targetOrdinal).add(step);
            step = new Step(triangle.sideBySineDerivation(element.ordinal()));
            getCalculations(targetOrdinal).add(step);
            prepareCalc(targetOrdinal, new int[]{angle.ordinal(), TriangleElement2.Circumradius.ordinal()});
            // the second angle with the same sine gives a second possible side
            Expression sideAngle = getSineAngleByOrdinal(angle.ordinal());
            boolean showSideStep = sideAngle != null;
            if (showSideStep) {
                step = new Step(explanation.getText());
                getCalculations(targetOrdinal).add(step);
            }
            step = new Step(triangle.sideBySineSubstitution(element.ordinal(), sineAngle, circumradius));
            getCalculations(targetOrdinal).add(step);
            // This is the law of sines, side = 2·sin·R. For example, R = 5 and a sine of 3/5 give
            // 6.
            Expression side = Operation.multiplyAll(new Angle(2), sineAngle, circumradius);
            step = new Step(triangle.resultLine(targetOrdinal, side), 0, 0, TextStyle.NormalBold);
            getCalculations(targetOrdinal).add(step);
            setKnownValue(targetOrdinal, side);
            if (showSideStep) {
                step = new Step(triangle.sideBySineSubstitution(element.ordinal(), sideAngle, circumradius));
                getCalculations(targetOrdinal).add(step);
                Expression value = Operation.multiplyAll(new Angle(2), sideAngle, circumradius);
                step = new Step(triangle.resultLine(targetOrdinal, value), 0, 0, TextStyle.NormalBold);
                getCalculations(targetOrdinal).add(step);
                setSideByOrdinal(targetOrdinal, value);
            }
            endCalc(targetOrdinal);
        }
    }

    @Override
    public void resetState() {
        // Solved values and their alternate results are cleared here, before the local caches and
        // before the base class clears its own state.
        Iterator iterator = pendingIds.iterator();

        while (iterator.hasNext()) {
            Integer i = (Integer) iterator.next();
            TriangleElement2 element = TriangleElement2.values()[i];
            this.setKnownValue(i, null);
            if (this.getSecondValue(i) != null) {
                this.setSecondValue(i, null);
            }
        }

        this.bisectorA = null;
        this.bisectorB = null;
        this.bisectorC = null;
        if (!activeIds.contains(TriangleElement2.CosineAlpha.ordinal())) this.cosineAlpha = null;
        if (!activeIds.contains(TriangleElement2.CosineBeta.ordinal())) this.cosineBeta = null;
        if (!activeIds.contains(TriangleElement2.CosineGamma.ordinal())) this.cosineGamma = null;
        this.tangentAlpha = null;
        this.tangentBeta = null;
        this.tangentGamma = null;
        if (!activeIds.contains(TriangleElement2.Inradius.ordinal())) this.inradius = null;
        if (!activeIds.contains(TriangleElement2.HeightB.ordinal())) this.heightB = null;
        super.resetState();
    }

    /**
     * Side is the target and element is the known input. Side must be one of the three sides of
     * the half-equilateral triangle, or value stays null and null is shown and stored.
     */
    public void computeHalfEquilateral(TriangleElement2 side, TriangleElement2 element) {
        if (triangleType == TriangleType.HalfEquilateral && this.triangle instanceof HalfEquilateralTriangle) {
            HalfEquilateralTriangle halfTriangle = (HalfEquilateralTriangle) this.triangle;
            Expression av = this.getItem(element.ordinal());
            if (av != null) {
                int targetOrdinal = side.ordinal();
                beginCalc(targetOrdinal);
                Step step = new Step(halfTriangle.conversionFormula(targetOrdinal, element.ordinal()));
                getCalculations(targetOrdinal).add(step);
                prepareCalc(targetOrdinal, new int[]{element.ordinal()});
                // The figure goes on step 0, the formula line, and only when no construction
                // method is set.
                if (constructionMethod == null) {
                    getCalculations(targetOrdinal).getStep(0).setPicture(SymbolFactory.create(SymbolKind.HalfEquilateralTriangle));
                }

                step = new Step(halfTriangle.conversionSubstitution(targetOrdinal, element.ordinal(), av));
                getCalculations(targetOrdinal).add(step);
                Object value = null;
                // firstLeg is the short leg here. With short leg 2, the long leg is 2√3 and the
                // hypotenuse is 4. firstLeg is found as secondLeg·√3/3 or as hypotenuse/2.
                if (side == halfTriangle.firstLeg()) {
                    if (element == halfTriangle.secondLeg()) {
                        value = Operation.multiplyAll(av, Radical.of(3L, 1L), new Angle(1, 3));
                    } else {
                        value = Operation.multiply(av, new Angle(1, 2));
                    }
                } else if (side == halfTriangle.secondLeg()) {
                    // secondLeg is found as firstLeg·√3 or as hypotenuse·√3/2.
                    if (element == halfTriangle.firstLeg()) {
                        value = Operation.multiply(av, Radical.of(3L, 1L));
                    } else {
                        value = Operation.multiplyAll(av, Radical.of(3L, 1L), new Angle(1, 2));
                    }
                } else if (side == halfTriangle.hypotenuse()) {
                    // The hypotenuse is found as 2·firstLeg or as secondLeg·2√3/3. Any element
                    // other than firstLeg takes the second formula.
                    if (element == halfTriangle.firstLeg()) {
                        value = Operation.multiply(av, new Angle(2));
                    } else {
                        value = Operation.multiplyAll(av, Radical.of(3L, 1L), new Angle(2, 3));
                    }
                }

                step = new Step(triangle.resultLine(targetOrdinal, (Expression) value));
                getCalculations(targetOrdinal).add(step);
                setKnownValue(targetOrdinal, (Expression) value);
                endCalc(targetOrdinal);
            }
        }
    }

    /**
     * As with the half-equilateral case, side is the target and element is the known input.
     */
    public void computeHalfSquare(TriangleElement2 side, TriangleElement2 element) {
        if (triangleType == TriangleType.HalfSquare && this.triangle instanceof HalfSquareTriangle) {
            HalfSquareTriangle halfTriangle = (HalfSquareTriangle) this.triangle;
            Expression av = this.getItem(element.ordinal());
            if (av != null) {
                int targetOrdinal = side.ordinal();
                beginCalc(targetOrdinal);
                Step step = new Step(halfTriangle.conversionFormula(targetOrdinal, element.ordinal()));
                getCalculations(targetOrdinal).add(step);
                prepareCalc(targetOrdinal, new int[]{element.ordinal()});
                if (this.constructionMethod == null) {
                    getCalculations(targetOrdinal).getStep(0).setPicture(SymbolFactory.create(SymbolKind.HalfSquareTriangle));
                }

                step = new Step(halfTriangle.conversionSubstitution(targetOrdinal, element.ordinal(), av));
                getCalculations(targetOrdinal).add(step);
                Object value = null;
                // Both legs are equal, so one leg copies the other as a clone rather than the same
                // expression object. A leg found from the hypotenuse is c·√2/2.
                if (side == halfTriangle.firstLeg()) {
                    if (element == halfTriangle.secondLeg()) {
                        value = av.clone();
                    } else {
                        value = Operation.multiplyAll(av, Radical.of(2L, 1L), new Angle(1, 2));
                    }
                } else if (side == halfTriangle.secondLeg()) {
                    if (element == halfTriangle.firstLeg()) {
                        value = av.clone();
                    } else {
                        value = Operation.multiplyAll(av, Radical.of(2L, 1L), new Angle(1, 2));
                    }
                } else if (side == halfTriangle.hypotenuse()) {
                    // Every non-hypotenuse input is treated as a leg here, so hypotenuse = leg·√2.
                    // For example, leg 3 gives 3√2.
                    value = Operation.multiply(av, Radical.of(2L, 1L));
                }

                step = new Step(triangle.resultLine(targetOrdinal, (Expression) value));
                getCalculations(targetOrdinal).add(step);
                setKnownValue(targetOrdinal, (Expression) value);
                endCalc(targetOrdinal);
            }
        }
    }

    /**
     * Sets the value of the element at index without notifying listeners (pyramid views and
     * the solving steps call it under this name).
     */
    public void setKnownValue(int index, Expression exp) {
        setResult(index, exp);
    }

    /**
     * The second-solution value of an element (ambiguous sine-rule case), or null when it has none.
     */
    private Expression getSecondValue(int index) {
        TriangleElement2 element = TriangleElement2.values()[index];
        switch (element) {
            case Alpha: case Beta: case Gamma: return getAngleByOrdinal(index);
            case SineAlpha: case SineBeta: case SineGamma: return getSineAngleByOrdinal(index);
            default: return getMeasure(index);
        }
    }

    private void setSecondValue(int index, Expression value) {
        TriangleElement2 element = TriangleElement2.values()[index];
        switch (element) {
            case Alpha: case Beta: case Gamma: setAngleValue(index, value); break;
            case SineAlpha: case SineBeta: case SineGamma: setSineValue(index, value); break;
            default: setSideByOrdinal(index, value); break;
        }
    }

    public Expression getSideCMeasure() {
        return sideC;
    }

    public Expression getSideCSegmentToSideA() {
        return segmentA;
    }

    public Expression getSideCSegmentToSideB() {
        return segmentB;
    }

    /**
     * The solving loop names the triangle elements under this name; its constants are the
     * TriangleElement2 ones.
     */
    private static final class TriangleElement {
        static final TriangleElement2 SideA = TriangleElement2.SideA;
        static final TriangleElement2 SideB = TriangleElement2.SideB;
        static final TriangleElement2 SideC = TriangleElement2.SideC;
        static final TriangleElement2 Perimeter = TriangleElement2.Perimeter;
        static final TriangleElement2 Area = TriangleElement2.Area;
        static final TriangleElement2 HeightA = TriangleElement2.HeightA;
        static final TriangleElement2 HeightB = TriangleElement2.HeightB;
        static final TriangleElement2 HeightC = TriangleElement2.HeightC;
        static final TriangleElement2 Alpha = TriangleElement2.Alpha;
        static final TriangleElement2 Beta = TriangleElement2.Beta;
        static final TriangleElement2 Gamma = TriangleElement2.Gamma;
        static final TriangleElement2 Inradius = TriangleElement2.Inradius;
        static final TriangleElement2 Circumradius = TriangleElement2.Circumradius;
        static final TriangleElement2 MedianA = TriangleElement2.MedianA;
        static final TriangleElement2 MedianB = TriangleElement2.MedianB;
        static final TriangleElement2 MedianC = TriangleElement2.MedianC;
        static final TriangleElement2 SineAlpha = TriangleElement2.SineAlpha;
        static final TriangleElement2 SineBeta = TriangleElement2.SineBeta;
        static final TriangleElement2 SineGamma = TriangleElement2.SineGamma;
        static final TriangleElement2 CosineAlpha = TriangleElement2.CosineAlpha;
        static final TriangleElement2 CosineBeta = TriangleElement2.CosineBeta;
        static final TriangleElement2 CosineGamma = TriangleElement2.CosineGamma;
        static final TriangleElement2 SideCSegmentToSideA = TriangleElement2.SideCSegmentToSideA;
        static final TriangleElement2 SideCSegmentToSideB = TriangleElement2.SideCSegmentToSideB;
    }
}
