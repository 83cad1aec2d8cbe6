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
                            solvePythagorean(TriangleElement2.SideA, sideKnown, segmentKnown);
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
                            solvePythagorean(TriangleElement2.SideB, sideKnown, segmentKnown);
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
                            solvePythagorean(TriangleElement2.SideC, sideKnown, segmentKnown);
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

        // Same guard as in tryDeduce2: an element that is already known returns false before any
        // helper runs.
        if (knownElements.contains(element.ordinal()))
            return false;

        // This switch uses the enum constants themselves, so unlike tryDeduce2 it does not depend
        // on declaration order.
        switch (element)
        {
            case Alpha:
            {
                if (knownElements.contains(TriangleElement2.SineAlpha.ordinal()) && knownElements.contains(TriangleElement2.SineBeta.ordinal()))
                {
                    solveSineTriple(TriangleElement2.SineAlpha, TriangleElement2.SineBeta);
                    // Beta and Gamma are both passed to markSolved once solveSineTriple has run.
                    // The same pair is marked in every branch that starts from two sines,
                    // whichever two sines were known.
                    addPending(TriangleElement2.Beta.ordinal());
                    addPending(TriangleElement2.Gamma.ordinal());
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.SineAlpha.ordinal()) && knownElements.contains(TriangleElement2.SineGamma.ordinal()))
                {
                    solveSineTriple(TriangleElement2.SineAlpha, TriangleElement2.SineGamma);
                    addPending(TriangleElement2.Beta.ordinal());
                    addPending(TriangleElement2.Gamma.ordinal());
                    found = true;
                }
                else if (knownElements.contains(TriangleElement2.SineBeta.ordinal()) && knownElements.contains(TriangleElement2.SineGamma.ordinal()))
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
                else if (knownElements.contains(TriangleElement2.SineGamma.ordinal()) && knownElements.contains(TriangleElement2.Beta.ordinal()))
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
                else if (knownElements.contains(TriangleElement2.SineBeta.ordinal()) && knownElements.contains(TriangleElement2.Gamma.ordinal()))
                {
                    solveSineLaw(TriangleElement2.SineGamma, TriangleElement2.Gamma);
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
                else if (knownElements.contains(TriangleElement2.SineGamma.ordinal()) && knownElements.contains(TriangleElement2.Alpha.ordinal()))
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
    getCalculations(target).add(new Step(triangle.perimeterFormula()));
    getCalculations(target).add(new Step(triangle.heronFormula()));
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
    getCalculations(target).append(getCalculations(element1.ordinal()));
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
                bounds.setUpperInclusive(false);
            }
        }
        if (valueB != null){
            double m = valueB.getValue();
            if (bounds.getReferenceValue()>m && bounds.getUpperBound()>m) {
                bounds.setUpperBound(m);
                bounds.setUpperInclusive(false);
            }
        }

        // height drawn to the hypotenuse of a right triangle
        boolean triangleIsRightForA = angleKind == FigureKind.Right && this.triangle instanceof RightTriangle && ((RightTriangle) this.triangle).getHypotenuse() == elementA;
        if (triangleIsRightForA) {
            RightTriangle rightTriangle = (RightTriangle) this.triangle;
            if (valueC != null) {
                // Half the hypotenuse is an exclusive cap. A hypotenuse of 5 gives a height below
                // 2.5.
                double m = valueC.getValue() / 2.0;
                if (bounds.getReferenceValue()>m && bounds.getUpperBound()>m) {
                    bounds.setUpperBound(m);
                    bounds.setUpperInclusive(false);
                }
            }
            if (area != null) {
                // Area = c*h/2 with c >= 2h gives area >= h*h, so sqrt(area) caps the height. For
                // legs 3 and 4: area 6, cap about 2.449, actual height 2.4.
                double m = MathUtils.power(area.getValue(), 1 / 2.);
                if (bounds.getReferenceValue()>m && bounds.getUpperBound()>m) {
                    bounds.setUpperBound(m);
                    bounds.setUpperInclusive(false);
                }
            }
            if (inradius != null) {
                // Twice the inradius is an inclusive floor. For legs 3 and 4: r = 1, floor 2,
                // actual height 2.4.
                double m = inradius.getValue() * 2.0;
                if (bounds.getReferenceValue()<=m && bounds.getLowerBound()<=m) {
                    bounds.setLowerBound(m);
                    bounds.setLowerInclusive(true);
                }
            }
            if ((valueC = getItem(rightTriangle.getHypotenuseMedian().ordinal())) != null) {
                double m = valueC.getValue();
                if (MathUtils.greaterThan(bounds.getReferenceValue(), m) && MathUtils.greaterThan(bounds.getLowerBound(), m)) {
                    bounds.setUpperBound(m);
                    bounds.setUpperInclusive(false);
                }
            }
        }

        // This branch runs only when element is the height to the base. Any other height of an
        // isosceles triangle takes the else branch below.
        boolean triangleIsIsoscelesForAC = triangleType == TriangleType.Isosceles && this.triangle instanceof IsoscelesTriangle && ((IsoscelesTriangle) this.triangle).getBaseHeight() == element;
        if (triangleIsIsoscelesForAC) {
            IsoscelesTriangle isoscelesTriangle = (IsoscelesTriangle) this.triangle;
            if ((valueC = getItem(isoscelesTriangle.getBase().ordinal())) != null) {
                double m = valueC.getValue();
                // The height to the base is capped at the base length and at twice the leg, both
                // inclusive.
                if (MathUtils.greaterOrEqual(bounds.getReferenceValue(), m) && MathUtils.greaterOrEqual(bounds.getUpperBound(), m)) {
                    bounds.setUpperBound(m);
                    bounds.setUpperInclusive(true);
                }
            }
            if ((valueC = getItem(isoscelesTriangle.getLeg().ordinal())) != null) {
                double m = valueC.getValue() * 2;
                if (MathUtils.greaterOrEqual(bounds.getReferenceValue(), m) && MathUtils.greaterOrEqual(bounds.getUpperBound(), m)) {
                    bounds.setUpperBound(m);
                    bounds.setUpperInclusive(true);
                }
            }
        } else if (triangleType == TriangleType.Isosceles && triangle instanceof IsoscelesTriangle){
            IsoscelesTriangle isoscelesTriangle = (IsoscelesTriangle) triangle;
            if ((valueC = getItem(isoscelesTriangle.getLeg().ordinal())) != null) {
                double m = valueC.getValue();
                if (MathUtils.greaterThan(bounds.getReferenceValue(), m) && MathUtils.greaterThan(bounds.getUpperBound(), m)) {
                    bounds.setUpperBound(m);
                    bounds.setUpperInclusive(false);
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
                    // inclusive floor: a cathetus of 3 gives a median of at least 1.5.
                    double k = ((m != null) ? m.getValue() : n.getValue()) * 0.5;
                    if (MathUtils.lessOrEqual(bounds.getReferenceValue(), k) && MathUtils.lessOrEqual(bounds.getLowerBound(), k)) {
                        bounds.setLowerBound(k);
                        bounds.setLowerInclusive(true);
                    }
                }
                m = getItem(rightTriangle.getMedianToSide(rightTriangle.getFirstCathetus()).ordinal());
                n = getItem(rightTriangle.getMedianToSide(rightTriangle.getSecondCathetus()).ordinal());
                if (m != null || n != null){
                    // A median to a cathetus gives an inclusive floor of half its value and an
                    // inclusive cap of its full value. A value of 6 gives [3, 6].
                    double k = ((m != null) ? m.getValue() : n.getValue()) * 0.5;
                    if (MathUtils.lessOrEqual(bounds.getReferenceValue(), k) && MathUtils.lessOrEqual(bounds.getLowerBound(), k)) {
                        bounds.setLowerBound(k);
                        bounds.setLowerInclusive(true);
                    }
                    k = (m != null) ? m.getValue() : n.getValue();
                    if (MathUtils.greaterOrEqual(bounds.getReferenceValue(), k) && MathUtils.greaterOrEqual(bounds.getUpperBound(), k)) {
                        bounds.setUpperBound(k);
                        bounds.setUpperInclusive(true);
                    }
                }

                m = getItem(rightTriangle.getHypotenuseHeight().ordinal());
                if (m != null){
                    double k = m.getValue();
                    // The height to the hypotenuse is an exclusive floor.
                    if (MathUtils.lessThan(bounds.getReferenceValue(), k) && MathUtils.lessThan(bounds.getLowerBound(), k)) {
                        bounds.setLowerBound(k);
                        bounds.setLowerInclusive(false);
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
                        bounds.setUpperInclusive(true);
                    }
                    k = (m != null) ? m.getValue() * 0.5 : n.getValue();
                    if (MathUtils.lessOrEqual(bounds.getReferenceValue(), k) && MathUtils.lessOrEqual(bounds.getLowerBound(), k)) {
                        bounds.setLowerBound(k);
                        bounds.setLowerInclusive(true);
                    }
                }

                // Half the side this median is drawn to is an inclusive floor.
                m = getItem(rightTriangle.getSideOfMedian(element).ordinal());
                if (m != null){
                    double k = m.getValue() * 0.5;
                    if (MathUtils.lessOrEqual(bounds.getReferenceValue(), k) && MathUtils.lessOrEqual(bounds.getLowerBound(), k)) {
                        bounds.setLowerBound(k);
                        bounds.setLowerInclusive(true);
                    }
                }

                // The cathetus other than the median's side is an inclusive floor.
                m = getItem(rightTriangle.getOtherCathetus(rightTriangle.getSideOfMedian(element)).ordinal());
                if (m != null){
                    double k = m.getValue();
                    if (MathUtils.lessOrEqual(bounds.getReferenceValue(), k) && MathUtils.lessOrEqual(bounds.getLowerBound(), k)) {
                        bounds.setLowerBound(k);
                        bounds.setLowerInclusive(true);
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
                        bounds.setLowerInclusive(false);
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
                        bounds.setLowerInclusive(true);
                    }
                }
                m = getItem(isoscelesTriangle.getBase().ordinal());
                if (m != null){
                    double k = m.getValue();
                    // The leg is capped at 1.5 times the base and floored at half the base, both
                    // inclusive. A base of 4 gives [2, 6].
                    k = k * 1.5;
                    if (MathUtils.greaterOrEqual(bounds.getReferenceValue(), k) && MathUtils.greaterOrEqual(bounds.getUpperBound(), k)) {
                        bounds.setUpperBound(k);
                        bounds.setUpperInclusive(true);
                    }
                    k = m.getValue() * 0.5;
                    if (MathUtils.lessOrEqual(bounds.getReferenceValue(), k) && MathUtils.lessOrEqual(bounds.getLowerBound(), k)) {
                        bounds.setLowerBound(k);
                        bounds.setLowerInclusive(true);
                    }
                }

                m = getItem(isoscelesTriangle.getLegMedian().ordinal());
                if (m != null){
                    double k = m.getValue();
                    // Three quarters of the leg median is an inclusive floor. A median of 8 gives
                    // 6.
                    k = k * 0.75;
                    if (MathUtils.lessOrEqual(bounds.getReferenceValue(), k) && MathUtils.lessOrEqual(bounds.getLowerBound(), k)) {
                        bounds.setLowerBound(k);
                        bounds.setLowerInclusive(true);
                    }
                }

            } else {

                Expression m = null;
                m = getItem(isoscelesTriangle.getBase().ordinal());
                if (m != null){
                    double k = m.getValue();
                    // Caps at the base length and at twice the leg, both inclusive.
                    if (MathUtils.greaterOrEqual(bounds.getReferenceValue(), k) && MathUtils.greaterOrEqual(bounds.getUpperBound(), k)) {
                        bounds.setUpperBound(k);
                        bounds.setUpperInclusive(true);
                    }
                }
                m = getItem(isoscelesTriangle.getLeg().ordinal());
                if (m != null){
                    double k = m.getValue();
                    k = k * 2.0;
                    if (MathUtils.greaterOrEqual(bounds.getReferenceValue(), k) && MathUtils.greaterOrEqual(bounds.getUpperBound(), k)) {
                        bounds.setUpperBound(k);
                        bounds.setUpperInclusive(true);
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
				if (area != null) {
					// A right triangle's area is at most a quarter of the squared hypotenuse. Area
					// 9 gives a hypotenuse above 6.
					double d = 2 * MathUtils.pow(
							area.getValue(), .5);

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

				Expression ca2mb2 = getItem(right.getHypotenuseMedian().ordinal());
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

				Expression bc = getItem(right.getMedianTo(right.getOtherLeg(e1))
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
				if (getItem(isosceles.getBase().ordinal()) != null) {
					double d = getItem(isosceles.getBase().ordinal())
							.getValue() / 2;

					if (MathUtils.lessOrEqual(interval.getValue(), d)
							&& MathUtils.lessOrEqual(interval.getLower(), d)) {
						interval.setLower(d);
						interval.setLowerInclusive(true);
					}
				}

				if (area != null) {
					double d = MathUtils
							.pow(2 * area.getValue(), .5);

					if (interval.getValue() < d && interval.getLower() < d) {
						interval.setLower(d);
						interval.setLowerInclusive(false);
					}
				}

				Expression baseHeight = getItem(isosceles.getBaseHeight().ordinal());
				if (baseHeight != null) {
					double d = baseHeight.getValue();

					if (MathUtils.lessOrEqual(interval.getValue(), d)
							&& MathUtils.lessOrEqual(interval.getLower(), d)) {
						interval.setLower(d);
						interval.setLowerInclusive(true);
					}
				}

				Expression legMedian = getItem(isosceles.getLegMedian().ordinal());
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
				Expression legMedian = getItem(isosceles.getLegMedian().ordinal());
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
