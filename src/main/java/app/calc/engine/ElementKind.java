/*
 * Kinds a parameter can take; Parameter defaults to Undefined.
 */
package app.calc.engine;

public enum ElementKind
{
	Side, Angle, Area, Volume, Undefined,
	
	First, Second, Third
}
