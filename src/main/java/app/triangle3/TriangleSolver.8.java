package app.triangle3;

import app.calc.engine.ValidationResult;
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Cosine;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.FigureKind;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Step;
import app.engine.symbol.AttrFactory;
import app.calc.engine.attr.AttrSet;
import app.calc.engine.symbol.SymbolFactory;
import app.calc.engine.symbol.SymbolKind;
import java.util.ArrayList;
import java.util.Arrays;

public class TriangleSolver extends TriangleBase {
    public enum TriangleType {
        Undetermined,
        Equilateral,
        Isosceles,
        HalfEquilateral,
        HalfSquare
    }

    private Expression cachedValue;
    private Expression inradius;
    private FigureKind angleKind;
    protected TriangleType triangleType;
    private Expression savedValue;
    private Expression pendingValue;
    private Expression lastValue;
    private Expression tempValue;
    private Expression workValue;
    TriangleModel triangle;
    private TriangleSolver altSolver;
    private TriangleElement2 currentVertex;
    private TriangleState state;
    private Expression heldValue;
    private Expression spareValue;
    private Expression extraValue;
    private Expression baseValue;
    private ShapeType type;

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
        Expression tanAlpha = getElement(altVertex.ordinal());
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
        solver.setAutoUpdate(false);
        solver.setValue(TriangleElement2.SideA.ordinal(), inradius);
        solver.setAutoUpdate(true);

        int betaIdx = TriangleElement2.Alpha.ordinal();


        // The sub-solver's Alpha receives half of the paired angle.
        solver.setValue(betaIdx, Operation.scale(tanAlpha, new Angle(1, 2)));
        Expression result = solver.getElement(sideC.ordinal());
        if (result == null){
            return;
        }
        // ننسخها في عنصرنا الحالي

        resetElement(targetVertex.ordinal());

        // The target adopts the sub-solver's source index. Its dependencies are fixed to the
        // inradius and the paired angle, whatever the sub-solver used internally.
        solver.markComputed(sideC.ordinal());
        setSourceIndex(tgtIdx, solver.getSourceIndex(sideC.ordinal()));
        setDependencies(tgtIdx, new int[]{TriangleElement2.Inradius.ordinal(), altVertex.ordinal()});

        // The construction step goes in at index 0, so it comes before the steps copied from the
        // sub-solver and before the summary step appended at the end.
        AttrSet attr = AttrFactory.create(applyForcedA(method).ordinal(), new ArrayList<>(Arrays.asList(TriangleElement2.Inradius.ordinal(),altVertex.ordinal())), new ArrayList<>(Arrays.asList(tgtIdx)), SymbolKind.TrigonometricFunction);
        getSteps(tgtIdx).add(0, new Step(attr));

        // The stored value is the sub-solver's SideB divided by the inradius, not SideB itself.
        Expression csideValue = Operation.divide(solver.getElement(sideC.ordinal()), inradius);
        copySteps(tgtIdx, solver.getSteps(sideC.ordinal()), 0);
        setKnownValue(tgtIdx, csideValue);
        getSteps(tgtIdx).add(new Step(triangle.buildAttrs(tgtIdx, getElement(tgtIdx))));

        commit(tgtIdx);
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
            product = Operation.scale(getElement(i_tPoint1.ordinal()),new Angle(2, 3));
            i_tMedian1 = TriangleElement2.SideC;

            i_tPoint2 = iso.getRightVertex();
            satType = Operation.scale(getElement(i_tPoint2.ordinal()),new Angle(1, 3));
            i_tMedian2 = TriangleElement2.SideB;

            ratio = new Angle(2);
            tgtPoint=TriangleElement2.SideA;
        }


        else if (targetVertex == iso.getRightVertex()) {

            i_tPoint1 = iso.getLeftVertex();
            product = Operation.scale(getElement(i_tPoint1.ordinal()),new Angle(2, 3));
            i_tMedian1 = TriangleElement2.SideC;

            i_tPoint2 =iso.getApexVertex();
            satType = Operation.scale(getElement(i_tPoint2.ordinal()),new Angle(1, 2));
            i_tMedian2 = TriangleElement2.SideA;

            ratio = new Angle(3);
            tgtPoint=TriangleElement2.SideB;

        }


        else if (targetVertex == iso.getLeftVertex()) {


            i_tPoint1 = iso.getRightVertex();
            product = Operation.scale(getElement(i_tPoint1.ordinal()),new Angle(1, 3));
            i_tMedian1 = TriangleElement2.SideB;

            i_tPoint2 =iso.getApexVertex();
            satType = Operation.scale(getElement(i_tPoint2.ordinal()),new Angle(1, 2));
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
                solver.setAutoUpdate(false);
                solver.setValue(i_tMedian1.ordinal(), product);
                solver.setAutoUpdate(true);
                solver.setValue(i_tMedian2.ordinal(), satType );


                Expression result = solver.getElement(tgtPoint.ordinal());
                if (result == null){
                    return;
                }
                /* نكتب النتيجة في عنصر الهدف */

                resetElement(targetVertex.ordinal());

                solver.markComputed(tgtPoint.ordinal());
                setSourceIndex(tgtIdx, solver.getSourceIndex(tgtPoint.ordinal()));
        setDependencies(tgtIdx, new int[]{i_tPoint1.ordinal(), i_tPoint2.ordinal()});

        AttrSet attr = AttrFactory.create(ConstructionMethod.IsoscelesByMediaAndHeight.ordinal(), new ArrayList<>(Arrays.asList(i_tPoint1.ordinal(),i_tPoint2.ordinal())), new ArrayList<>(Arrays.asList(targetVertex.ordinal())),
                SymbolKind.PythagoreanTheorem,SymbolKind.MediansInTriangleDivisionProperty);
                getSteps(tgtIdx).add(0, new Step(attr));

                // The ratio chosen in the branch above (2, 3 or 3/2) turns the sub-solver's side
                // back into the value for this triangle.
                result = Operation.scale(solver.getElement(tgtPoint.ordinal()),ratio);
                copySteps(tgtIdx, solver.getSteps(tgtPoint.ordinal()), 0);
                setKnownValue(tgtIdx, result );

                getSteps(tgtIdx).add(new Step(triangle.buildAttrs(tgtIdx, getElement(tgtIdx))));

                commit(tgtIdx);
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
     * validation reports the value as valid; in that case the value is not dispatched.
     */
    @Override
    public ValidationResult setValue(int index, Expression value) {
        TriangleElement2 element = TriangleElement2.values()[index];
        if (currentVertex == null && isAvailable(value)) {
            resetCache(index);
            ValidationResult result = validate(index, value);
            if (result.isValid()) {
                return result;
            }
        }
        switch (element) {
            case Gamma:
                // An angle within MathUtils.isClose of 90 triggers clear2 before it is stored. A
                // null value skips that and is passed straight to the setter.
                if (value != null && MathUtils.isClose(value.getValue(), 90)) {
                    clear2();
                }
                setGamma(value);
                return null;
            case Beta:
                if (value != null && MathUtils.isClose(value.getValue(), 90)) {
                    clear2();
                }
                setBeta(value);
                return null;
            case Alpha:
                if (value != null && MathUtils.isClose(value.getValue(), 90)) {
                    clear2();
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

        Expression source = getElement(altMedian.ordinal());

        Expression sideActive = getElement(sideactive.ordinal());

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
              solver.setAutoUpdate(false);
              solver.setValue(TriangleElement2.SideC.ordinal(), source );

              solver.setAutoUpdate(true);
              solver.setValue(srtaight.ordinal(), Operation.scale(sideActive,new Angle(1, 2)));
          }else{
              solver.setCurrentVertex(access);
              solver.setAutoUpdate(false);
              solver.setValue(TriangleElement2.SideC.ordinal(), source );

              solver.setAutoUpdate(true);
              solver.setValue(srtaight.ordinal(), sideActive );
          }




        Expression result = solver.getElement(access.ordinal() );
        if (result == null){
            return;
        }

        resetElement(repRightAngle.ordinal());
        solver.markComputed(access.ordinal() );
        setSourceIndex(tgtIdx, solver.getSourceIndex(access.ordinal() ));
        setDependencies(tgtIdx, new int[]{sideactive.ordinal(), altMedian.ordinal()});

        if(method != null) {
            AttrSet attr = AttrFactory.create(method.ordinal(), new ArrayList<>(Arrays.asList(sideactive.ordinal(), altMedian.ordinal())), new ArrayList<>(Arrays.asList(tgtIdx)),
                    SymbolKind.PythagoreanTheorem);

            getSteps(tgtIdx).add(0, new Step(attr));
        }
        result = solver.getElement(access.ordinal() );

      // When the median's side is the target, the sub-solver side read back is doubled. For
      // example, 5 becomes 10.
      result = (i_tDef == repRightAngle)?Operation.scale(result, new Angle(2)):result;

        copySteps(tgtIdx, solver.getSteps(access.ordinal() ), 0);
        setKnownValue(tgtIdx, result );

        getSteps(tgtIdx).add(new Step(triangle.buildAttrs(tgtIdx, getElement(tgtIdx))));

        commit(tgtIdx);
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
        Expression ratio1   = getElement(knownRightAngle.ordinal());
        Expression ratio2  = getElement(halfParent.ordinal());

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

        altSolver.setAutoUpdate(false);
        altSolver.setValue(ratioPoint.ordinal(), ratio1);
        altSolver.setAutoUpdate(true);
        altSolver.setValue(pointMid.ordinal(), ratio2);

        if (altSolver.getElement(miniTgtSide.ordinal()) == null) {
            return;
        }
        resetElement(finalRequested.ordinal());


        altSolver.markComputed(miniTgtSide.ordinal());
        setSourceIndex(tgtIS, altSolver.getSourceIndex(miniTgtSide.ordinal()));

        setDependencies(tgtIS, new int[]{knownRightAngle.ordinal(), halfParent.ordinal()});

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
            getSteps(tgtIS).get(0).setSymbol(null);
            AttrSet attr1 = AttrFactory.create(applyForcedA(ConstructionMethod.IsoscelesByHalfTriangle).ordinal(), new ArrayList<>(Arrays.asList(knownRightAngle.ordinal(), halfParent.ordinal())), new ArrayList<>(Arrays.asList(tgtIS)),
                    halfType);
            getSteps(tgtIS).add(0, new Step(attr1));
        }
        else if ( getConstructionMethod()==null  && type != ShapeType.IsoscelesTriangle){
            getSteps(tgtIS).get(0).setSymbol(SymbolFactory.of(SymbolKind.IsoscelesTriangle, SymbolKind.TrigonometricFunction));
        }
        // Apex and base results are doubled back from the half triangle, and only the base result
        // is locked. For example, a half value of 4 is stored as 8. Any other target is copied
        // unchanged.
        if (finalRequested == iso.getApexVertex()) {
            setKnownValue(tgtIS, Operation.scale(altSolver.getElement(miniTgtSide.ordinal()), new Angle(2)));
        } else if (finalRequested == iso.getBaseVertex()) {
            Expression answer = Operation.scale(altSolver.getElement(miniTgtSide.ordinal()), new Angle(2));
            answer.setLocked(true);
            setKnownValue(tgtIS, answer);
        } else {
            setKnownValue(tgtIS, altSolver.getElement(miniTgtSide.ordinal()));
        }
// steps
        copySteps(tgtIS, altSolver.getSteps(miniTgtSide.ordinal()), 0);
        getSteps(tgtIS).add(new Step(triangle.buildAttrs(tgtIS, getElement(tgtIS))));


        commit(tgtIS);
    }

}
