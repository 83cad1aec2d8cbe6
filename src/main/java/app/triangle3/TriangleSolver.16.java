package app.triangle3;

import app.math.Polynomial;
import app.calc.engine.Formula;
import app.calc.engine.formula.Section;
import app.calc.engine.formula.Step;
import app.calc.engine.formula.TrigFunction;
import app.text.Translator;

import java.util.ArrayList;

// Part of the shape solver for 3-side shapes. It defines how to produce the solution steps
// for every supported shape.
public class TriangleSolver extends TriangleBase {
    Triangle triangle;
    Triangle baseSolver;
    private TriangleElement2 selectedElement;
    private Formula currentVertex;
    private Formula sideB;
    private Formula sideC;
    private Formula sideB2;
    private ShapeType type;
    private Formula sineGamma;
    private Formula sineBeta;
    private Formula cosineGamma;

    public enum TriangleType {
        Undetermined,
        Equilateral,
        Isosceles,
        HalfEquilateral,
        HalfSquare,
    }

    /**
     * Builds the solution sections for the current shape type, in the order they are added. Each
     * call returns a new list. Every branch adds at least one section, so the list is never empty.
     * The type field picks the branch. The shape-specific branches also need triangle to be the
     * matching subclass.
     */
    @Override
    public ArrayList<Section> sections() {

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
            polynomial = rightTriangle.hypotenuse();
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
            polynomial = rt.hypotenuse();
            // The return value of renameVariables is not used, so the mapped names must be applied
            // to this polynomial object before it is wrapped in a Step.
            renameVariables(polynomial, medianASolver.getNameMapping());
            section.addStep(new Step(polynomial));
            // Only the medians to sides A and B are built through a helper triangle. The median to
            // the hypotenuse is covered by medianToHypotenuse above.
            TriangleSolver medianBSolver = createMedianTriangle(TriangleElement2.MedianB);
            rt = (RightTriangle) medianBSolver.getTriangle();
            polynomial = rt.hypotenuse();
            renameVariables(polynomial, medianBSolver.getNameMapping());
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
            polynomial = rightTriangle.hypotenuse();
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

}
