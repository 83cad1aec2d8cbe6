/*
 * Maps a comparison operator to the sign drawn for it; splitSides matches tokens against these
 * signs, and any operator without its own case gets "=".
 */
package app.calc;

import app.calc.engine.ComparisonOperator;

/**
 * The sign shown for each comparison operator.
 */
public class ComparisonSymbols
{
	public static String symbolOf(ComparisonOperator operator)
	{
		switch (operator)
		{
			case LessThan: return "<";
			case LessThanOrEqual: return "\u2264";
			case GreaterThan: return ">";
			case GreaterThanOrEqual: return "\u2265";
			case NotEqual: return "\u2260";
			case ApproximatelyEqual: return "\u2248";
			case PlusMinus: return "\u00b1";
			default: return "=";
		}
	}
}
