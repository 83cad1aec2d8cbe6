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
    private Expression area;
    private Expression medianA;
    private Expression medianB;
    private Expression medianC;
    private Expression altitudeValue;
    private Expression angleBeta;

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
    private Expression angleGamma;
    private Expression alpha2;

    private Expression beta2;
    private Expression gamma;
    private ShapeType type;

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
        formulas = getTheoremFormulas(type);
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
            angleSteps = context.getSteps(vertex.ordinal());
        }

        EditorContext editorContext2 = new EditorContext();
        editorContext2.set(TriangleElement2.SideA.ordinal(), context.get(height.ordinal()));
        editorContext2.setSteps(TriangleElement2.SideB.ordinal(), new String[] { "x" });
        editorContext2.set(TriangleElement2.SideC.ordinal(), context.get(side.ordinal()));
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
        rightTriangleContext.set(TriangleElement2.SideB.ordinal(), context.get(height.ordinal()));
        rightTriangleContext.set(TriangleElement2.SideC.ordinal(), context.get(side.ordinal()));
        return new RightTriangle(TriangleElement2.Gamma, rightTriangleContext);
    }

    /**
     * Returns the first dependency index when the angle entry is derived from another element,
     * else the index itself; a null entry, null list or empty list all give angleIndex.
     */
    private int resolveAngleValue(int angleIndex) {
        return (context.get(angleIndex) == null
                || context.get(angleIndex).getDependencies() == null
                || context.get(angleIndex).getDependencies().size() <= 0) ? angleIndex
                        : context.get(angleIndex).getDependencies().get(0);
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
                if (gamma != null) {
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
        context = editorContext;
        explanation = new Variable("2s", new String[] { Strings.translate("Dwa rozwiązania") });
        switch (type) {
            case Triangle:
                triangle = new Triangle(context);
                break;
            case RightTriangle:
                triangle = new RightTriangle(TriangleElement2.Gamma, context);
                angleGamma = new Angle(90L);
                angleKind = FigureKind.Right;
                break;
            case PythagoreanTheorem:
                triangle = new RightTriangle(TriangleElement2.Gamma, context);
                angleGamma = new Angle(90L);
                angleKind = FigureKind.Right;
                break;
            case EquilateralTriangle:
                triangle = new EquilateralTriangle(context);
                // One Angle instance is shared by all three angle fields.
                Angle angle60 = new Angle(60L);
                alpha = angle60;
                beta = angle60;
                angleGamma = angle60;
                triangleType = TriangleType.Equilateral;
                break;
            case IsoscelesTriangle:
                triangle = new IsoscelesTriangle(TriangleElement2.Alpha, context);
                triangleType = TriangleType.Isosceles;
                break;
            case HalfEquilateralTriangle:
                triangle = new HalfEquilateralTriangle(TriangleElement2.Gamma, context);
                angleGamma = new Angle(90L);
                alpha = new Angle(30L);
                beta = new Angle(60L);
                angleKind = FigureKind.Right;
                triangleType = TriangleType.HalfEquilateral;
                break;
            case HalfSquareTriangle:
                triangle = new HalfSquareTriangle(TriangleElement2.Gamma, context);
                angleGamma = new Angle(90L);
                alpha = new Angle(45L);
                beta = new Angle(45L);
                angleKind = FigureKind.Right;
                triangleType = TriangleType.HalfSquare;
                break;
            case SineTheorem:
                triangle = new Triangle(context);
                break;
            case CosineTheorem:
                triangle = new Triangle(context);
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
        altSolver.setParentType(ShapeType.Triangle);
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
        inradiusEditor.put(0, context.get(TriangleElement2.Inradius.ordinal()));
        inradiusEditor.put(1, context.get(element.ordinal()));
        StepFormatter inradiusFormatter = new StepFormatter(inradiusEditor);
        String[] inradiusSteps = inradiusFormatter.difference();

        EditorContext angleEditor = new EditorContext();
        // Any element other than the first leg takes the second angle.
        int angleIndex = (element == rightTriangle.getFirstLeg()
                ? rightTriangle.getFirstAngle()
                : rightTriangle.getSecondAngle()).ordinal();
        angleEditor.put(0, context.get(angleIndex));
        StepFormatter angleFormatter = new StepFormatter(angleEditor);
        String[] angleSteps = angleFormatter.half();

        EditorContext rightAngleEditor = RightTriangle.createContext(TriangleElement2.Gamma, true);
        rightAngleEditor.set(TriangleElement2.SideA.ordinal(), context.get(TriangleElement2.Inradius.ordinal()));
        rightAngleEditor.setDerived(TriangleElement2.SideB.ordinal(), inradiusSteps,
                TriangleElement2.Inradius.ordinal(), element.ordinal());
        rightAngleEditor.setDerived(TriangleElement2.Alpha.ordinal(), angleSteps, angleIndex);

        TriangleSolver solver = new TriangleSolver(ShapeType.RightTriangle, rightAngleEditor);
        solver.setParentType(ShapeType.Triangle);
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
        editorContext.set(TriangleElement2.SideA.ordinal(), context.get(element.ordinal()));
        editorContext.set(TriangleElement2.SideB.ordinal(), context.get(baseSide.ordinal()));
        editorContext.set(TriangleElement2.SideC.ordinal(), context.get(altSide.ordinal()));
        editorContext.set(TriangleElement2.Alpha.ordinal(), context.get(altAngle.ordinal()));

        TriangleSolver solver = new TriangleSolver(ShapeType.RightTriangle, editorContext);
        solver.setParentType(ShapeType.Triangle);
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
        solver.setParentType(ShapeType.Triangle);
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
        editorContext.set(TriangleElement2.SideB.ordinal(), context.get(otherSide.ordinal()));
        editorContext.set(TriangleElement2.SideC.ordinal(), context.get(median.ordinal()));

        TriangleSolver solver = new TriangleSolver(ShapeType.RightTriangle, editorContext);
        solver.setParentType(ShapeType.Triangle);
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
            if (getElement(isoscelesTriangle.getBaseAngle().ordinal()) != null) {
                if (!MathUtils.areEqual(getElement(isoscelesTriangle.getBaseAngle().ordinal()).getValue(), 90.0d)) {
                    return;
                }
            } else if (getElement(isoscelesTriangle.getOtherBaseAngle().ordinal()) == null
                    || !MathUtils.areEqual(getElement(isoscelesTriangle.getOtherBaseAngle().ordinal()).getValue(), 90.0d)) {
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
        calcContext.set(AngleUnit.AngleInDegrees.ordinal(), context.get(alpha.ordinal()));
        calcContext.set(AngleUnit.Sine.ordinal(), context.get(sineElement.ordinal()));
    }
}
