package app.triangle3;

import java.util.ArrayList;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.FigureKind;

/**
 * For one unknown triangle element at a time, picks the first rule whose inputs are known and
 * calls the matching step builder.
 */
public class TriangleSolver extends TriangleBase {

    /**
     * Selects sine- or cosine-theorem mode. Any other value skips both theorem attempts.
     */
    private ShapeType type;

    /**
     * Undetermined matches none of the shape branches, so only the right-angle branch and the
     * generic rules apply to it.
     */
    public enum TriangleType {
        Undetermined, Equilateral, Isosceles, HalfEquilateral, HalfSquare
    }

    /**
     * Drives the shape-specific branches, which are checked before angleKind.
     */
    protected TriangleType triangleType;

    /**
     * Only FigureKind.Right is tested. It enables the right-triangle branches and turns off
     * several generic height-with-angle rules.
     */
    private FigureKind angleKind;

    private Expression sideB;

    /**
     * Role lookups such as legs, hypotenuse, base and apex come from this object. triangleType and
     * angleKind are tested separately from its class.
     */
    Triangle triangle;

    /**
     * Tries to derive {@code element} from the elements whose ordinals are in {@code relations};
     * returns true when a rule applied.
     */
    private boolean tryDeduceFromRelations(TriangleElement2 element, ArrayList<Integer> relations) {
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
                        computeEquilateralArea();
                        return true;
                    } else if (relations.contains(TriangleElement2.Inradius.ordinal())) {
                        computeEquilateralSide(TriangleElement2.Inradius);
                        return true;
                    } else if (relations.contains(TriangleElement2.Circumradius.ordinal())) {
                        computeEquilateralSide(TriangleElement2.Circumradius);
                        return true;
                    } else if (relations.contains(TriangleElement2.HeightA.ordinal())) {
                        computeEquilateralAreaFromHeight();
                        return true;
                    } else if (relations.contains(TriangleElement2.Area.ordinal())) {
                        computeEquilateralBySide();
                        return true;
                    }
                } else if (triangleType == TriangleType.HalfEquilateral) {
                    if (relations.contains(TriangleElement2.SideC.ordinal())) {
                        computeHalfEquilateralSide(element, TriangleElement2.SideC);
                        return true;
                    } else if (relations.contains(TriangleElement2.SideB.ordinal())) {
                        computeHalfEquilateralSide(element, TriangleElement2.SideB);
                        return true;
                    } else if (triangle instanceof HalfEquilateralTriangle) {
                        // The assignment compiles only because HalfEquilateralTriangle is a
                        // RightTriangle, so firstLeg and hypotenuseHeight come from that type.
                        RightTriangle halfTriangle = (HalfEquilateralTriangle) triangle;
                        if (element == halfTriangle.firstLeg()
                                && relations.contains(halfTriangle.hypotenuseHeight().ordinal())) {
                            computeHalfEquilateralFromHeight();
                            return true;
                        } else if (element == halfTriangle.firstLeg()
                                && relations.contains(TriangleElement2.Perimeter.ordinal())) {
                            computeHalfEquilateralFromPerimeter();
                            return true;
                        } else if (element == halfTriangle.firstLeg()
                                && relations.contains(TriangleElement2.Area.ordinal())) {
                            computeHalfEquilateralFromArea();
                            return true;
                        } else if (element == halfTriangle.firstLeg()
                                && relations.contains(TriangleElement2.Inradius.ordinal())) {
                            computeHalfEquilateralFromInradius();
                            return true;
                        }
                    }
                } else if (triangleType == TriangleType.HalfSquare && triangle instanceof HalfSquareTriangle) {
                    if (relations.contains(TriangleElement2.SideC.ordinal())) {
                        computeHalfSquareSide(element, TriangleElement2.SideC);
                        return true;
                    } else if (relations.contains(TriangleElement2.SideB.ordinal())) {
                        computeHalfSquareSide(element, TriangleElement2.SideB);
                        return true;
                    } else if (triangle instanceof HalfSquareTriangle) {
                        RightTriangle halfTriangle = (HalfSquareTriangle) triangle;
                        if (element == halfTriangle.firstLeg()
                                && relations.contains(halfTriangle.hypotenuseHeight().ordinal())) {
                            computeHalfSquareFromHeight();
                            return true;
                        } else if (element == halfTriangle.firstLeg()
                                && relations.contains(TriangleElement2.Perimeter.ordinal())) {
                            computeHalfSquareFromPerimeter();
                            return true;
                        } else if (element == halfTriangle.firstLeg()
                                && relations.contains(TriangleElement2.Area.ordinal())) {
                            computeHalfSquareFromArea();
                            return true;
                        } else if (element == halfTriangle.firstLeg()
                                && relations.contains(TriangleElement2.Inradius.ordinal())) {
                            computeHalfSquareFromInradius();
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
                        computeIsoscelesSideFromPerimeter(element);
                        return true;
                    } else if (triangle instanceof IsoscelesTriangle) {
                        IsoscelesTriangle ie = (IsoscelesTriangle) triangle;
                        // Both apexAngle and Area must be in givenElements, not merely in
                        // relations. A value that was only derived earlier does not trigger this
                        // rule. The leg only has to be in relations, so it may itself have been
                        // derived.
                        if (element == ie.base() && relations.contains(ie.leg().ordinal())
                                && givenElements.contains(ie.apexAngle().ordinal())
                                && givenElements.contains(TriangleElement2.Area.ordinal())) {
                            solveIsoscelesByHalf(element, ie.leg(), ie.apexAngle());
                            return true;
                        } else if (element == ie.base() && relations.contains(ie.leg().ordinal())
                                && givenElements.contains(ie.baseAngle().ordinal())
                                && givenElements.contains(TriangleElement2.Area.ordinal())) {
                            solveIsoscelesByHalf(element, ie.leg(), ie.baseAngle());
                            return true;
                        } else if (relations.contains(ie.baseHeight().ordinal())
                                && (relations.contains(ie.base().ordinal())
                                || relations.contains(ie.leg().ordinal()))) {
                            // A base height with either the base or the leg is enough. Because
                            // this rule is checked before the angle-based rule, the height route
                            // is taken even when an angle is also known.
                            solveIsoscelesByLeg(element);
                            return true;
                        } else if ((relations.contains(ie.apexAngle().ordinal())
                                || relations.contains(ie.baseAngle().ordinal())
                                || relations.contains(ie.otherBaseAngle().ordinal()))
                                && (relations.contains(ie.baseHeight().ordinal())
                                || relations.contains(ie.base().ordinal())
                                || relations.contains(ie.leg().ordinal())
                                || relations.contains(ie.otherLeg().ordinal()))
                                && !givenElements.contains(ie.legHeight().ordinal())) {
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
                            computeSideFromHeightAndAngle(element, ie.legHeight());
                            return true;
                        } else if (element == ie.leg() && relations.contains(ie.apexAngle().ordinal())
                                && (relations.contains(ie.legHeight().ordinal())
                                || relations.contains(ie.otherLegHeight().ordinal()))) {
                            // Leg from the apex angle and a leg height. legHeight is preferred
                            // over otherLegHeight when both are known.
                            computeSideFromHeightAndAngle(element,
                                    relations.contains(ie.legHeight().ordinal())
                                            ? ie.legHeight()
                                            : ie.otherLegHeight());
                            return true;
                        } else if (element == ie.leg() && relations.contains(ie.apexAngle().ordinal())
                                && relations.contains(TriangleElement2.Area.ordinal())) {
                            // Leg from the apex angle and the area. This is tried after the height
                            // rules, so a known leg height takes priority.
                            computeIsoscelesSideFromArea(element);
                            return true;
                        } else if (element == ie.base() && relations.contains(ie.baseMedian().ordinal())
                                && relations.contains(ie.legMedian().ordinal())) {
                            // Base from the base median and the leg median together.
                            computeIsoscelesSide(element);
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
                            computeHypotenuseFromCircumradius();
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
                            computeRightSideFromHeightAndProjection(element,
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()),
                                    pythagoreanInfo.hypotenuseHeight(),
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()));
                            return true;
                        } else if (relations.contains(pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()).ordinal())
                                && relations.contains(pythagoreanInfo.hypotenuseHeight().ordinal())
                                && element == pythagoreanInfo.secondLeg()) {
                            computeRightSideFromHeightAndProjection(element,
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()),
                                    pythagoreanInfo.hypotenuseHeight(),
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()));
                            return true;
                        } else if ((relations.contains(TriangleElement2.SideB.ordinal())
                                || relations.contains(TriangleElement2.SideC.ordinal()))
                                && (relations.contains(pythagoreanInfo.firstSegment().ordinal())
                                || relations.contains(pythagoreanInfo.secondSegment().ordinal()))
                                && !givenElements.contains(pythagoreanInfo.hypotenuseHeight().ordinal())) {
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
                            computeSideFromHeightAndAngle(element, pythagoreanInfo.hypotenuseHeight());
                            return true;
                        } else if (element == pythagoreanInfo.secondLeg()
                                && relations.contains(pythagoreanInfo.hypotenuseHeight().ordinal())
                                && relations.contains(pythagoreanInfo.firstSegment().ordinal())) {
                            computeSideFromHeightAndAngle(element, pythagoreanInfo.hypotenuseHeight());
                            return true;
                        } else if (element == pythagoreanInfo.firstLeg()
                                && relations.contains(pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()).ordinal())
                                && relations.contains(pythagoreanInfo.complementOf(pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg())).ordinal())) {
                            computeRightSideFromHeightAndProjection(element,
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()),
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()),
                                    pythagoreanInfo.complementOf(pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg())));
                            return true;
                        } else if (element == pythagoreanInfo.secondLeg()
                                && relations.contains(pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()).ordinal())
                                && relations.contains(pythagoreanInfo.complementOf(pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg())).ordinal())) {
                            computeRightSideFromHeightAndProjection(element,
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()),
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()),
                                    pythagoreanInfo.complementOf(pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg())));
                            return true;
                        } else if (relations.contains(TriangleElement2.Inradius.ordinal())
                                && relations.contains(TriangleElement2.SideB.ordinal())) {
                            // Inradius with SideB is checked first, then inradius with SideC.
                            // These rules do not test which element is asked for, so they also
                            // fire for the hypotenuse.
                            computeRightSideFromRadiusProjection(element, TriangleElement2.SideB);
                            return true;
                        } else if (relations.contains(TriangleElement2.Inradius.ordinal())
                                && relations.contains(TriangleElement2.SideC.ordinal())) {
                            computeRightSideFromRadiusProjection(element, TriangleElement2.SideC);
                            return true;
                        } else if (relations.contains(TriangleElement2.Area.ordinal())
                                && element != pythagoreanInfo.hypotenuse()
                                && relations.contains(pythagoreanInfo.otherLeg(element).ordinal())) {
                            // In this and the following median rules, element != hypotenuse is
                            // tested before otherLeg or medianTo is called. Because &&
                            // short-circuits, those lookups are only ever asked about a leg.
                            computeAltitudeInRightTriangle(element);
                            return true;
                        } else if (relations.contains(TriangleElement2.Inradius.ordinal())
                                && element != pythagoreanInfo.hypotenuse()
                                && relations.contains(pythagoreanInfo.otherLeg(element).ordinal())) {
                            computeInradiusFromAltitude(element);
                            return true;
                        } else if (relations.contains(TriangleElement2.MedianA.ordinal())
                                && element != pythagoreanInfo.hypotenuse()
                                && relations.contains(pythagoreanInfo.medianTo(element).ordinal())) {
                            // MedianA is tested by name here. The next rule uses medianTo(element)
                            // with its partner, and the first match wins.
                            computeMedianFromVertex(element, TriangleElement2.MedianA);
                            return true;
                        } else if (element != pythagoreanInfo.hypotenuse()
                                && relations.contains(pythagoreanInfo.medianTo(element).ordinal())
                                && relations.contains(pythagoreanInfo.partnerOf(pythagoreanInfo.medianTo(element)).ordinal())) {
                            computeMedianFromVertex(element, pythagoreanInfo.partnerOf(pythagoreanInfo.medianTo(element)));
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
                    computeMissingSideFromPerimeter(TriangleElement2.SideA);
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
                    computeSideFromHeightAndAngle(TriangleElement2.SideA, TriangleElement2.HeightB);
                    return true;
                }

                if (triangleType != TriangleType.Isosceles && angleKind != FigureKind.Right
                        && relations.contains(TriangleElement2.HeightC.ordinal())
                        && relations.contains(TriangleElement2.Beta.ordinal())) {
                    computeSideFromHeightAndAngle(TriangleElement2.SideA, TriangleElement2.HeightC);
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
                        && givenElements.contains(TriangleElement2.Gamma.ordinal())) {
                    // Gamma must be given, not only derived, and it is tried before Beta.
                    computeSideByLaw(element, TriangleElement2.Gamma);
                    return true;
                }

                if (relations.contains(TriangleElement2.SideC.ordinal())
                        && relations.contains(TriangleElement2.SideB.ordinal())
                        && givenElements.contains(TriangleElement2.Beta.ordinal())) {
                    computeSideByLaw(element, TriangleElement2.Beta);
                    return true;
                }

                if (relations.contains(TriangleElement2.Perimeter.ordinal())
                        && relations.contains(TriangleElement2.Area.ordinal())
                        && (relations.contains(TriangleElement2.SideB.ordinal())
                        || relations.contains(TriangleElement2.SideC.ordinal()))) {
                    // Perimeter, area and one other side lead to Heron's formula. SideB is used
                    // when known, otherwise SideC.
                    computeSideWithHeron(element, relations.contains(TriangleElement2.SideB.ordinal())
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
                        && givenElements.contains(TriangleElement2.HeightB.ordinal())) {
                    // The height is passed first, then the side it stands on, then the remaining
                    // side.
                    computeDerivedTriangle(element, TriangleElement2.HeightB, TriangleElement2.SideB, TriangleElement2.SideC);
                    return true;
                }

                if (relations.contains(TriangleElement2.SideC.ordinal())
                        && relations.contains(TriangleElement2.SideB.ordinal())
                        && givenElements.contains(TriangleElement2.HeightC.ordinal())) {
                    computeDerivedTriangle(element, TriangleElement2.HeightC, TriangleElement2.SideC, TriangleElement2.SideB);
                    return true;
                }

                if (relations.contains(TriangleElement2.SideC.ordinal())
                        && relations.contains(TriangleElement2.SideB.ordinal())
                        && givenElements.contains(TriangleElement2.HeightA.ordinal())) {
                    // With HeightA given, the sides are passed in the order SideC, SideB.
                    computeAngleFromRadius(element, TriangleElement2.HeightA, TriangleElement2.SideC, TriangleElement2.SideB);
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
                        computeHalfEquilateralSide(element, TriangleElement2.SideA);
                        return true;
                    } else if (relations.contains(TriangleElement2.SideC.ordinal())) {
                        computeHalfEquilateralSide(element, TriangleElement2.SideC);
                        return true;
                    } else if (triangle instanceof HalfEquilateralTriangle) {
                        RightTriangle halfTriangle = (HalfEquilateralTriangle) triangle;
                        if (element == halfTriangle.firstLeg()
                                && relations.contains(halfTriangle.hypotenuseHeight().ordinal())) {
                            computeHalfEquilateralFromHeight();
                            return true;
                        } else if (element == halfTriangle.firstLeg()
                                && relations.contains(TriangleElement2.Perimeter.ordinal())) {
                            computeHalfEquilateralFromPerimeter();
                            return true;
                        } else if (element == halfTriangle.firstLeg()
                                && relations.contains(TriangleElement2.Area.ordinal())) {
                            computeHalfEquilateralFromArea();
                            return true;
                        } else if (element == halfTriangle.firstLeg()
                                && relations.contains(TriangleElement2.Inradius.ordinal())) {
                            computeHalfEquilateralFromInradius();
                            return true;
                        }
                    }
                } else if (triangleType == TriangleType.HalfSquare) {
                    if (relations.contains(TriangleElement2.SideA.ordinal())) {
                        computeHalfSquareSide(element, TriangleElement2.SideA);
                        return true;
                    } else if (relations.contains(TriangleElement2.SideC.ordinal())) {
                        computeHalfSquareSide(element, TriangleElement2.SideC);
                        return true;
                    } else if (triangle instanceof HalfSquareTriangle) {
                        RightTriangle halfTriangle = (HalfSquareTriangle) triangle;
                        if (element == halfTriangle.firstLeg()
                                && relations.contains(halfTriangle.hypotenuseHeight().ordinal())) {
                            computeHalfSquareFromHeight();
                            return true;
                        } else if (element == halfTriangle.firstLeg()
                                && relations.contains(TriangleElement2.Perimeter.ordinal())) {
                            computeHalfSquareFromPerimeter();
                            return true;
                        } else if (element == halfTriangle.firstLeg()
                                && relations.contains(TriangleElement2.Area.ordinal())) {
                            computeHalfSquareFromArea();
                            return true;
                        } else if (element == halfTriangle.firstLeg()
                                && relations.contains(TriangleElement2.Inradius.ordinal())) {
                            computeHalfSquareFromInradius();
                            return true;
                        }
                    }
                } else if (triangleType == TriangleType.Isosceles) {
                    if (relations.contains(TriangleElement2.Perimeter.ordinal())
                            && (relations.contains(TriangleElement2.SideA.ordinal())
                            || relations.contains(TriangleElement2.SideC.ordinal()))) {
                        computeIsoscelesSideFromPerimeter(element);
                        return true;
                    } else if (triangle instanceof IsoscelesTriangle) {
                        IsoscelesTriangle ie = (IsoscelesTriangle) triangle;
                        if (element == ie.base() && relations.contains(ie.leg().ordinal())
                                && givenElements.contains(ie.apexAngle().ordinal())
                                && givenElements.contains(TriangleElement2.Area.ordinal())) {
                            solveIsoscelesByHalf(element, ie.leg(), ie.apexAngle());
                            return true;
                        } else if (element == ie.base() && relations.contains(ie.leg().ordinal())
                                && givenElements.contains(ie.baseAngle().ordinal())
                                && givenElements.contains(TriangleElement2.Area.ordinal())) {
                            solveIsoscelesByHalf(element, ie.leg(), ie.baseAngle());
                            return true;
                        } else if (relations.contains(ie.baseHeight().ordinal())
                                && (relations.contains(ie.base().ordinal())
                                || relations.contains(ie.leg().ordinal()))) {
                            solveIsoscelesByLeg(element);
                            return true;
                        } else if ((relations.contains(ie.apexAngle().ordinal())
                                || relations.contains(ie.baseAngle().ordinal())
                                || relations.contains(ie.otherBaseAngle().ordinal()))
                                && (relations.contains(ie.baseHeight().ordinal())
                                || relations.contains(ie.base().ordinal())
                                || relations.contains(ie.leg().ordinal())
                                || relations.contains(ie.otherLeg().ordinal()))
                                && !givenElements.contains(ie.legHeight().ordinal())) {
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
                            computeSideFromHeightAndAngle(element, ie.legHeight());
                            return true;
                        } else if (element == ie.leg() && relations.contains(ie.apexAngle().ordinal())
                                && (relations.contains(ie.legHeight().ordinal())
                                || relations.contains(ie.otherLegHeight().ordinal()))) {
                            computeSideFromHeightAndAngle(element,
                                    relations.contains(ie.legHeight().ordinal())
                                            ? ie.legHeight()
                                            : ie.otherLegHeight());
                            return true;
                        } else if (element == ie.leg() && relations.contains(ie.apexAngle().ordinal())
                                && relations.contains(TriangleElement2.Area.ordinal())) {
                            computeIsoscelesSideFromArea(element);
                            return true;
                        } else if (element == ie.base() && relations.contains(ie.baseMedian().ordinal())
                                && relations.contains(ie.legMedian().ordinal())) {
                            computeIsoscelesSide(element);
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
                            computeHypotenuseFromCircumradius();
                            return true;
                        } else if (relations.contains(pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()).ordinal())
                                && relations.contains(pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()).ordinal())
                                && element == pythagoreanInfo.hypotenuse()) {
                            computeRightMedian(element);
                            return true;
                        } else if (relations.contains(pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()).ordinal())
                                && relations.contains(pythagoreanInfo.hypotenuseHeight().ordinal())
                                && element == pythagoreanInfo.firstLeg()) {
                            computeRightSideFromHeightAndProjection(element,
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()),
                                    pythagoreanInfo.hypotenuseHeight(),
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()));
                            return true;
                        } else if (relations.contains(pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()).ordinal())
                                && relations.contains(pythagoreanInfo.hypotenuseHeight().ordinal())
                                && element == pythagoreanInfo.secondLeg()) {
                            computeRightSideFromHeightAndProjection(element,
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()),
                                    pythagoreanInfo.hypotenuseHeight(),
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()));
                            return true;
                        } else if ((relations.contains(TriangleElement2.SideA.ordinal())
                                || relations.contains(TriangleElement2.SideC.ordinal()))
                                && (relations.contains(pythagoreanInfo.firstSegment().ordinal())
                                || relations.contains(pythagoreanInfo.secondSegment().ordinal()))
                                && !givenElements.contains(pythagoreanInfo.hypotenuseHeight().ordinal())) {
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
                            computeSideFromHeightAndAngle(element, pythagoreanInfo.hypotenuseHeight());
                            return true;
                        } else if (element == pythagoreanInfo.secondLeg()
                                && relations.contains(pythagoreanInfo.hypotenuseHeight().ordinal())
                                && relations.contains(pythagoreanInfo.firstSegment().ordinal())) {
                            computeSideFromHeightAndAngle(element, pythagoreanInfo.hypotenuseHeight());
                            return true;
                        } else if (element == pythagoreanInfo.firstLeg()
                                && relations.contains(pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()).ordinal())
                                && relations.contains(pythagoreanInfo.complementOf(pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg())).ordinal())) {
                            computeRightSideFromHeightAndProjection(element,
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()),
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()),
                                    pythagoreanInfo.complementOf(pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg())));
                            return true;
                        } else if (element == pythagoreanInfo.secondLeg()
                                && relations.contains(pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()).ordinal())
                                && relations.contains(pythagoreanInfo.complementOf(pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg())).ordinal())) {
                            computeRightSideFromHeightAndProjection(element,
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()),
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()),
                                    pythagoreanInfo.complementOf(pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg())));
                            return true;
                        } else if (relations.contains(TriangleElement2.Inradius.ordinal())
                                && relations.contains(TriangleElement2.SideA.ordinal())) {
                            computeRightSideFromRadiusProjection(element, TriangleElement2.SideA);
                            return true;
                        } else if (relations.contains(TriangleElement2.Inradius.ordinal())
                                && relations.contains(TriangleElement2.SideC.ordinal())) {
                            computeRightSideFromRadiusProjection(element, TriangleElement2.SideC);
                            return true;
                        } else if (relations.contains(TriangleElement2.Area.ordinal())
                                && triangle instanceof RightTriangle
                                && element != pythagoreanInfo.hypotenuse()
                                && relations.contains(pythagoreanInfo.otherLeg(element).ordinal())) {
                            computeAltitudeInRightTriangle(element);
                            return true;
                        } else if (relations.contains(TriangleElement2.Inradius.ordinal())
                                && triangle instanceof RightTriangle
                                && element != pythagoreanInfo.hypotenuse()
                                && relations.contains(pythagoreanInfo.otherLeg(element).ordinal())) {
                            computeInradiusFromAltitude(element);
                            return true;
                        } else if (relations.contains(TriangleElement2.MedianB.ordinal())
                                && triangle instanceof RightTriangle
                                && element != pythagoreanInfo.hypotenuse()
                                && relations.contains(pythagoreanInfo.medianTo(element).ordinal())) {
                            computeMedianFromVertex(element, TriangleElement2.MedianB);
                            return true;
                        } else if (element != pythagoreanInfo.hypotenuse()
                                && relations.contains(pythagoreanInfo.medianTo(element).ordinal())
                                && relations.contains(pythagoreanInfo.partnerOf(pythagoreanInfo.medianTo(element)).ordinal())) {
                            computeMedianFromVertex(element, pythagoreanInfo.partnerOf(pythagoreanInfo.medianTo(element)));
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
                    computeMissingSideFromPerimeter(TriangleElement2.SideB);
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
                    computeSideFromHeightAndAngle(TriangleElement2.SideB, TriangleElement2.HeightA);
                    return true;
                }

                if (triangleType != TriangleType.Isosceles && angleKind != FigureKind.Right
                        && relations.contains(TriangleElement2.HeightC.ordinal())
                        && relations.contains(TriangleElement2.Alpha.ordinal())) {
                    computeSideFromHeightAndAngle(TriangleElement2.SideB, TriangleElement2.HeightC);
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
                        && givenElements.contains(TriangleElement2.Gamma.ordinal())) {
                    computeSideByLaw(element, TriangleElement2.Gamma);
                    return true;
                }

                if (relations.contains(TriangleElement2.SideC.ordinal())
                        && relations.contains(TriangleElement2.SideA.ordinal())
                        && givenElements.contains(TriangleElement2.Alpha.ordinal())) {
                    computeSideByLaw(element, TriangleElement2.Alpha);
                    return true;
                }

                if (relations.contains(TriangleElement2.Perimeter.ordinal())
                        && relations.contains(TriangleElement2.Area.ordinal())
                        && (relations.contains(TriangleElement2.SideC.ordinal())
                        || relations.contains(TriangleElement2.SideA.ordinal()))) {
                    if (relations.contains(TriangleElement2.SideA.ordinal())) {
                        computeSideWithHeron(element, TriangleElement2.SideA);
                        relations.add(TriangleElement2.SideC.ordinal());
                    }
                    return true;
                }

                if (relations.contains(TriangleElement2.SideC.ordinal())
                        && relations.contains(TriangleElement2.SideA.ordinal())
                        && givenElements.contains(TriangleElement2.HeightA.ordinal())) {
                    // The height is passed first, then the side it stands on, then the remaining
                    // side.
                    computeDerivedTriangle(element, TriangleElement2.HeightA, TriangleElement2.SideA, TriangleElement2.SideC);
                    return true;
                }

                if (relations.contains(TriangleElement2.SideC.ordinal())
                        && relations.contains(TriangleElement2.SideA.ordinal())
                        && givenElements.contains(TriangleElement2.HeightC.ordinal())) {
                    computeDerivedTriangle(element, TriangleElement2.HeightC, TriangleElement2.SideC, TriangleElement2.SideA);
                    return true;
                }

                if (relations.contains(TriangleElement2.SideC.ordinal())
                        && relations.contains(TriangleElement2.SideA.ordinal())
                        && givenElements.contains(TriangleElement2.HeightB.ordinal())) {
                    computeAngleFromRadius(element, TriangleElement2.HeightB, TriangleElement2.SideA, TriangleElement2.SideC);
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
                        computeHalfEquilateralSide(element, TriangleElement2.SideA);
                        return true;
                    } else if (relations.contains(TriangleElement2.SideB.ordinal())) {
                        computeHalfEquilateralSide(element, TriangleElement2.SideB);
                        return true;
                    } else if (triangle instanceof HalfEquilateralTriangle) {
                        RightTriangle halfTriangle = (HalfEquilateralTriangle) triangle;
                        if (element == halfTriangle.firstLeg()
                                && relations.contains(halfTriangle.hypotenuseHeight().ordinal())) {
                            computeHalfEquilateralFromHeight();
                            return true;
                        } else if (element == halfTriangle.firstLeg()
                                && relations.contains(TriangleElement2.Perimeter.ordinal())) {
                            computeHalfEquilateralFromPerimeter();
                            return true;
                        } else if (element == halfTriangle.firstLeg()
                                && relations.contains(TriangleElement2.Area.ordinal())) {
                            computeHalfEquilateralFromArea();
                            return true;
                        } else if (element == halfTriangle.firstLeg()
                                && relations.contains(TriangleElement2.Inradius.ordinal())) {
                            computeHalfEquilateralFromInradius();
                            return true;
                        }
                    }
                } else if (triangleType == TriangleType.HalfSquare) {
                    if (relations.contains(TriangleElement2.SideA.ordinal())) {
                        computeHalfSquareSide(element, TriangleElement2.SideA);
                        return true;
                    } else if (relations.contains(TriangleElement2.SideB.ordinal())) {
                        computeHalfSquareSide(element, TriangleElement2.SideB);
                        return true;
                    } else if (triangle instanceof HalfSquareTriangle) {
                        RightTriangle halfTriangle = (HalfSquareTriangle) triangle;
                        if (element == halfTriangle.firstLeg()
                                && relations.contains(halfTriangle.hypotenuseHeight().ordinal())) {
                            computeHalfSquareFromHeight();
                            return true;
                        } else if (element == halfTriangle.firstLeg()
                                && relations.contains(TriangleElement2.Perimeter.ordinal())) {
                            computeHalfSquareFromPerimeter();
                            return true;
                        } else if (element == halfTriangle.firstLeg()
                                && relations.contains(TriangleElement2.Area.ordinal())) {
                            computeHalfSquareFromArea();
                            return true;
                        } else if (element == halfTriangle.firstLeg()
                                && relations.contains(TriangleElement2.Inradius.ordinal())) {
                            computeHalfSquareFromInradius();
                            return true;
                        }
                    }
                } else if (triangleType == TriangleType.Isosceles) {
                    if (relations.contains(TriangleElement2.Perimeter.ordinal())
                            && (relations.contains(TriangleElement2.SideA.ordinal())
                            || relations.contains(TriangleElement2.SideB.ordinal()))) {
                        computeIsoscelesSideFromPerimeter(element);
                        return true;
                    } else if (triangle instanceof IsoscelesTriangle) {
                        IsoscelesTriangle ie = (IsoscelesTriangle) triangle;
                        if (element == ie.base() && relations.contains(ie.leg().ordinal())
                                && givenElements.contains(ie.apexAngle().ordinal())
                                && givenElements.contains(TriangleElement2.Area.ordinal())) {
                            solveIsoscelesByHalf(element, ie.leg(), ie.apexAngle());
                            return true;
                        } else if (element == ie.base() && relations.contains(ie.leg().ordinal())
                                && givenElements.contains(ie.baseAngle().ordinal())
                                && givenElements.contains(TriangleElement2.Area.ordinal())) {
                            solveIsoscelesByHalf(element, ie.leg(), ie.baseAngle());
                            return true;
                        } else if (relations.contains(ie.baseHeight().ordinal())
                                && (relations.contains(ie.base().ordinal())
                                || relations.contains(ie.leg().ordinal()))) {
                            solveIsoscelesByLeg(element);
                            return true;
                        } else if ((relations.contains(ie.apexAngle().ordinal())
                                || relations.contains(ie.baseAngle().ordinal())
                                || relations.contains(ie.otherBaseAngle().ordinal()))
                                && (relations.contains(ie.baseHeight().ordinal())
                                || relations.contains(ie.base().ordinal())
                                || relations.contains(ie.leg().ordinal())
                                || relations.contains(ie.otherLeg().ordinal()))
                                && !givenElements.contains(ie.legHeight().ordinal())) {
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
                            computeSideFromHeightAndAngle(element, ie.legHeight());
                            return true;
                        } else if (element == ie.leg() && relations.contains(ie.apexAngle().ordinal())
                                && (relations.contains(ie.legHeight().ordinal())
                                || relations.contains(ie.otherLegHeight().ordinal()))) {
                            computeSideFromHeightAndAngle(element,
                                    relations.contains(ie.legHeight().ordinal())
                                            ? ie.legHeight()
                                            : ie.otherLegHeight());
                            return true;
                        } else if (element == ie.leg() && relations.contains(ie.apexAngle().ordinal())
                                && relations.contains(TriangleElement2.Area.ordinal())) {
                            computeIsoscelesSideFromArea(element);
                            return true;
                        } else if (element == ie.base() && relations.contains(ie.baseMedian().ordinal())
                                && relations.contains(ie.legMedian().ordinal())) {
                            computeIsoscelesSide(element);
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
                            computeHypotenuseFromCircumradius();
                            return true;
                        } else if (relations.contains(pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()).ordinal())
                                && relations.contains(pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()).ordinal())
                                && element == pythagoreanInfo.hypotenuse()) {
                            computeRightMedian(element);
                            return true;
                        } else if (relations.contains(pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()).ordinal())
                                && relations.contains(pythagoreanInfo.hypotenuseHeight().ordinal())
                                && element == pythagoreanInfo.firstLeg()) {
                            computeRightSideFromHeightAndProjection(element,
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()),
                                    pythagoreanInfo.hypotenuseHeight(),
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()));
                            return true;
                        } else if (relations.contains(pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()).ordinal())
                                && relations.contains(pythagoreanInfo.hypotenuseHeight().ordinal())
                                && element == pythagoreanInfo.secondLeg()) {
                            computeRightSideFromHeightAndProjection(element,
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()),
                                    pythagoreanInfo.hypotenuseHeight(),
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()));
                            return true;
                        } else if ((relations.contains(TriangleElement2.SideA.ordinal())
                                || relations.contains(TriangleElement2.SideB.ordinal()))
                                && (relations.contains(pythagoreanInfo.firstSegment().ordinal())
                                || relations.contains(pythagoreanInfo.secondSegment().ordinal()))
                                && !givenElements.contains(pythagoreanInfo.hypotenuseHeight().ordinal())) {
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
                            computeSideFromHeightAndAngle(element, pythagoreanInfo.hypotenuseHeight());
                            return true;
                        } else if (element == pythagoreanInfo.secondLeg()
                                && relations.contains(pythagoreanInfo.hypotenuseHeight().ordinal())
                                && relations.contains(pythagoreanInfo.firstSegment().ordinal())) {
                            computeSideFromHeightAndAngle(element, pythagoreanInfo.hypotenuseHeight());
                            return true;
                        } else if (element == pythagoreanInfo.firstLeg()
                                && relations.contains(pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()).ordinal())
                                && relations.contains(pythagoreanInfo.complementOf(pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg())).ordinal())) {
                            computeRightSideFromHeightAndProjection(element,
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()),
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg()),
                                    pythagoreanInfo.complementOf(pythagoreanInfo.projectionOf(pythagoreanInfo.firstLeg())));
                            return true;
                        } else if (element == pythagoreanInfo.secondLeg()
                                && relations.contains(pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()).ordinal())
                                && relations.contains(pythagoreanInfo.complementOf(pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg())).ordinal())) {
                            computeRightSideFromHeightAndProjection(element,
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()),
                                    pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg()),
                                    pythagoreanInfo.complementOf(pythagoreanInfo.projectionOf(pythagoreanInfo.secondLeg())));
                            return true;
                        } else if (relations.contains(TriangleElement2.Inradius.ordinal())
                                && relations.contains(TriangleElement2.SideA.ordinal())) {
                            computeRightSideFromRadiusProjection(element, TriangleElement2.SideA);
                            return true;
                        } else if (relations.contains(TriangleElement2.Inradius.ordinal())
                                && relations.contains(TriangleElement2.SideB.ordinal())) {
                            computeRightSideFromRadiusProjection(element, TriangleElement2.SideB);
                            return true;
                        } else if (relations.contains(TriangleElement2.Area.ordinal())
                                && element != pythagoreanInfo.hypotenuse()
                                && relations.contains(pythagoreanInfo.otherLeg(element).ordinal())) {
                            computeAltitudeInRightTriangle(element);
                            return true;
                        } else if (relations.contains(TriangleElement2.Inradius.ordinal())
                                && element != pythagoreanInfo.hypotenuse()
                                && relations.contains(pythagoreanInfo.otherLeg(element).ordinal())) {
                            computeInradiusFromAltitude(element);
                            return true;
                        } else if (relations.contains(TriangleElement2.MedianC.ordinal())
                                && element != pythagoreanInfo.hypotenuse()
                                && relations.contains(pythagoreanInfo.medianTo(element).ordinal())) {
                            computeMedianFromVertex(element, TriangleElement2.MedianC);
                            return true;
                        } else if (element != pythagoreanInfo.hypotenuse()
                                && relations.contains(pythagoreanInfo.medianTo(element).ordinal())
                                && relations.contains(pythagoreanInfo.partnerOf(pythagoreanInfo.medianTo(element)).ordinal())) {
                            computeMedianFromVertex(element, pythagoreanInfo.partnerOf(pythagoreanInfo.medianTo(element)));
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
                    computeMissingSideFromPerimeter(TriangleElement2.SideC);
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
                    computeSideFromHeightAndAngle(TriangleElement2.SideC, TriangleElement2.HeightA);
                    return true;
                }

                if (triangleType != TriangleType.Isosceles && angleKind != FigureKind.Right
                        && relations.contains(TriangleElement2.HeightB.ordinal())
                        && relations.contains(TriangleElement2.Alpha.ordinal())) {
                    computeSideFromHeightAndAngle(TriangleElement2.SideC, TriangleElement2.HeightB);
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
                        && givenElements.contains(TriangleElement2.Beta.ordinal())) {
                    computeSideByLaw(element, TriangleElement2.Beta);
                    return true;
                }

                if (relations.contains(TriangleElement2.SideB.ordinal())
                        && relations.contains(TriangleElement2.SideA.ordinal())
                        && givenElements.contains(TriangleElement2.Alpha.ordinal())) {
                    computeSideByLaw(element, TriangleElement2.Alpha);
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
                        && givenElements.contains(TriangleElement2.HeightA.ordinal())) {
                    computeDerivedTriangle(element, TriangleElement2.HeightA, TriangleElement2.SideA, TriangleElement2.SideB);
                    return true;
                }

                if (relations.contains(TriangleElement2.SideB.ordinal())
                        && relations.contains(TriangleElement2.SideA.ordinal())
                        && givenElements.contains(TriangleElement2.HeightB.ordinal())) {
                    computeDerivedTriangle(element, TriangleElement2.HeightB, TriangleElement2.SideB, TriangleElement2.SideA);
                    return true;
                }

                if (relations.contains(TriangleElement2.SideB.ordinal())
                        && relations.contains(TriangleElement2.SideA.ordinal())
                        && givenElements.contains(TriangleElement2.HeightC.ordinal())) {
                    computeAngleFromRadius(element, TriangleElement2.HeightC, TriangleElement2.SideB, TriangleElement2.SideA);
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
                    computePerimeter();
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
                        solveEquilateralHeight();
                        return true;
                    }
                } else {
                    // A side with its own height comes first, checked in the order A, B, C. Area =
                    // ½·a·h_a, so a = 6 and h_a = 4 give 12.
                    if (relations.contains(TriangleElement2.SideA.ordinal())
                            && relations.contains(TriangleElement2.HeightA.ordinal())) {
                        computeAreaOf(TriangleElement2.SideA);
                        return true;
                    } else if (relations.contains(TriangleElement2.SideB.ordinal())
                            && relations.contains(TriangleElement2.HeightB.ordinal())) {
                        computeAreaOf(TriangleElement2.SideB);
                        return true;
                    } else if (relations.contains(TriangleElement2.SideC.ordinal())
                            && relations.contains(TriangleElement2.HeightC.ordinal())) {
                        computeAreaOf(TriangleElement2.SideC);
                        return true;
                    } else if (relations.contains(TriangleElement2.SideA.ordinal())
                            && relations.contains(TriangleElement2.SideB.ordinal())
                            && relations.contains(TriangleElement2.Gamma.ordinal())) {
                        // Two sides with the angle between them: area = ½·a·b·sin γ. Example: a =
                        // 4, b = 5, γ = 30° gives 5.
                        computeAreaFromSidesAndAngle(TriangleElement2.Gamma);
                        return true;
                    } else if (relations.contains(TriangleElement2.SideC.ordinal())
                            && relations.contains(TriangleElement2.SideB.ordinal())
                            && relations.contains(TriangleElement2.Alpha.ordinal())) {
                        computeAreaFromSidesAndAngle(TriangleElement2.Alpha);
                        return true;
                    } else if (relations.contains(TriangleElement2.SideA.ordinal())
                            && relations.contains(TriangleElement2.SideC.ordinal())
                            && relations.contains(TriangleElement2.Beta.ordinal())) {
                        computeAreaFromSidesAndAngle(TriangleElement2.Beta);
                        return true;
                    } else if (angleKind == FigureKind.Right
                            && relations.contains(TriangleElement2.Perimeter.ordinal())
                            && relations.contains(TriangleElement2.Inradius.ordinal())) {
                        // These radius rules apply only to right triangles, with perimeter plus
                        // inradius taking priority over circumradius plus inradius.
                        describeAreaByRadiusPerimeter();
                        return true;
                    } else if (angleKind == FigureKind.Right
                            && relations.contains(TriangleElement2.Circumradius.ordinal())
                            && relations.contains(TriangleElement2.Inradius.ordinal())) {
                        describeAreaByInradius();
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
                        computeEquilateralHeightFromArea();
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
                            solveIsoscelesByLeg(element);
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
                                && !givenElements.contains(ie.leg().ordinal())) {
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
                        if (solveRightTriangleRules(element, relations))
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
                            solveIsoscelesByLeg(element);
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
                                && !givenElements.contains(ie.leg().ordinal())) {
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
                        if (solveRightTriangleRules(element, relations))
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
                            solveIsoscelesByLeg(element);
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
                                && !givenElements.contains(ie.leg().ordinal())) {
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
                        if (solveRightTriangleRules(element, relations))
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
                        && !isComputedAngle(TriangleElement2.Beta)
                        && relations.contains(TriangleElement2.Gamma.ordinal())
                        && !isComputedAngle(TriangleElement2.Gamma)) {
                    computeAngleFromAngleSum(TriangleElement2.Alpha);
                    return true;
                } else if (angleKind == FigureKind.Right && triangle instanceof RightTriangle
                        && element != ((RightTriangle) triangle).rightAngle()
                        && relations.contains(((RightTriangle) triangle).firstLeg().ordinal())
                        && relations.contains(((RightTriangle) triangle).secondLeg().ordinal())) {
                    computeRightAngleFromLegs(element);
                    return true;
                } else if (angleKind == FigureKind.Right && triangle instanceof RightTriangle
                        && element != ((RightTriangle) triangle).rightAngle()
                        && (relations.contains(((RightTriangle) triangle).firstLeg().ordinal())
                        || relations.contains(((RightTriangle) triangle).secondLeg().ordinal()))
                        && relations.contains(((RightTriangle) triangle).hypotenuse().ordinal())) {
                    computeRightAngleFromSide(element,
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
                    computeAngleFromHeight(TriangleElement2.Alpha, TriangleElement2.SideB);
                    return true;
                } else if (relations.contains(TriangleElement2.SideC.ordinal())
                        && relations.contains(TriangleElement2.HeightB.ordinal())) {
                    computeAngleFromHeight(TriangleElement2.Alpha, TriangleElement2.SideC);
                    return true;
                } else if (triangleType != TriangleType.Isosceles
                        && relations.contains(TriangleElement2.SideA.ordinal())
                        && relations.contains(TriangleElement2.SideB.ordinal())
                        && relations.contains(TriangleElement2.SideC.ordinal())) {
                    // Three sides give the angle by the cosine law, except in isosceles triangles.
                    // For sides 3, 4 and 5, cos α = (16 + 25 − 9) / 40 = 0.8.
                    computeAngleFromSides(TriangleElement2.Alpha);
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
                        && !isComputedAngle(TriangleElement2.Alpha)
                        && relations.contains(TriangleElement2.Gamma.ordinal())
                        && !isComputedAngle(TriangleElement2.Gamma)) {
                    computeAngleFromAngleSum(TriangleElement2.Beta);
                    return true;
                } else if (angleKind == FigureKind.Right && triangle instanceof RightTriangle
                        && element != ((RightTriangle) triangle).rightAngle()
                        && relations.contains(((RightTriangle) triangle).firstLeg().ordinal())
                        && relations.contains(((RightTriangle) triangle).secondLeg().ordinal())) {
                    computeRightAngleFromLegs(element);
                    return true;
                } else if (angleKind == FigureKind.Right && triangle instanceof RightTriangle
                        && element != ((RightTriangle) triangle).rightAngle()
                        && (relations.contains(((RightTriangle) triangle).firstLeg().ordinal())
                        || relations.contains(((RightTriangle) triangle).secondLeg().ordinal()))
                        && relations.contains(((RightTriangle) triangle).hypotenuse().ordinal())) {
                    computeRightAngleFromSide(element,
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
                    computeAngleFromHeight(TriangleElement2.Beta, TriangleElement2.SideA);
                    return true;
                } else if (relations.contains(TriangleElement2.SideC.ordinal())
                        && relations.contains(TriangleElement2.HeightA.ordinal())) {
                    computeAngleFromHeight(TriangleElement2.Beta, TriangleElement2.SideC);
                    return true;
                } else if (triangleType != TriangleType.Isosceles
                        && relations.contains(TriangleElement2.SideA.ordinal())
                        && relations.contains(TriangleElement2.SideB.ordinal())
                        && relations.contains(TriangleElement2.SideC.ordinal())) {
                    computeAngleFromSides(TriangleElement2.Beta);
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
                        && !isComputedAngle(TriangleElement2.Beta)
                        && relations.contains(TriangleElement2.Alpha.ordinal())
                        && !isComputedAngle(TriangleElement2.Alpha)) {
                    computeAngleFromAngleSum(TriangleElement2.Gamma);
                    return true;
                } else if (angleKind == FigureKind.Right && triangle instanceof RightTriangle
                        && element != ((RightTriangle) triangle).rightAngle()
                        && relations.contains(((RightTriangle) triangle).firstLeg().ordinal())
                        && relations.contains(((RightTriangle) triangle).secondLeg().ordinal())) {
                    computeRightAngleFromLegs(element);
                    return true;
                } else if (angleKind == FigureKind.Right && triangle instanceof RightTriangle
                        && element != ((RightTriangle) triangle).rightAngle()
                        && (relations.contains(((RightTriangle) triangle).firstLeg().ordinal())
                        || relations.contains(((RightTriangle) triangle).secondLeg().ordinal()))
                        && relations.contains(((RightTriangle) triangle).hypotenuse().ordinal())) {
                    computeRightAngleFromSide(element,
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
                    computeAngleFromHeight(TriangleElement2.Gamma, TriangleElement2.SideA);
                    return true;
                } else if (relations.contains(TriangleElement2.SideB.ordinal())
                        && relations.contains(TriangleElement2.HeightA.ordinal())) {
                    computeAngleFromHeight(TriangleElement2.Gamma, TriangleElement2.SideB);
                    return true;
                } else if (triangleType != TriangleType.Isosceles
                        && relations.contains(TriangleElement2.SideA.ordinal())
                        && relations.contains(TriangleElement2.SideB.ordinal())
                        && relations.contains(TriangleElement2.SideC.ordinal())) {
                    computeAngleFromSides(TriangleElement2.Gamma);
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

}
