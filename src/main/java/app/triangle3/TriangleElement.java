package app.triangle3;

/**
 * Slots of the trapezoid family (trapezoid, right and isosceles trapezoid) that their diagrams
 * highlight. Declaration order is the figure's parameter order: its diagram highlights
 * values()[mode].
 */
public enum TriangleElement {
    SideA,
    SideB,
    SideC,
    SideD,
    Diagonal1,
    Diagonal2,
    Height,
    Area,
    Perimeter,
    Alpha,
    Beta,
    SegmentX,
    SegmentY
}
