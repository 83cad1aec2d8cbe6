package app.math;

import app.calc.engine.Formula;

/**
 * A formula line written as a polynomial relation, e.g. a triangle's perimeter or Pythagoras'
 * equation.
 */
public class Polynomial extends Formula
{
	public Polynomial(String[] tokens)
	{
		super(tokens);
	}
}
