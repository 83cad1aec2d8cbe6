package app.triangle3;

/**
 * Elements of a triangle: the input and output slots of TriangleSolver. An ordinal is the slot's
 * index in the EditorContext and the mode its diagram highlights.
 * The order is fixed: the solver's rules switch on ordinal() (sides 0-2, perimeter 3, area 4,
 * heights 5-7, angles 8-10, radii 12-13, sines 14-16, cosines 17-19, medians 20-22, the two
 * segments of side c 23-24).
 */
public enum TriangleElement2 {
    SideA,
    SideB,
    SideC,
    Perimeter,
    Area,
    HeightA,
    HeightB,
    HeightC,
    Alpha,
    Beta,
    Gamma,
    HalfPerimeter,
    Inradius,
    Circumradius,
    SineAlpha,
    SineBeta,
    SineGamma,
    CosineAlpha,
    CosineBeta,
    CosineGamma,
    MedianA,
    MedianB,
    MedianC,
    /** Segment of side c cut off by height h_c, next to side a. */
    SideCSegmentToSideA,
    /** Segment of side c cut off by height h_c, next to side b. */
    SideCSegmentToSideB
}
