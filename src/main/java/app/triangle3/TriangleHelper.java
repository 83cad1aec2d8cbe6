package app.triangle3;

import app.calc.engine.model.CircleModel;

/**
 * The circle measures model (radius, diameter, area, perimeter) under the name the circle
 * equation screen creates it by.
 */
public class TriangleHelper extends CircleModel
{
}
