package app.calc.engine;

import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Symbols;

/**
 * ExpressionFormatter under the name the triangle solvers use, for lines derived from two
 * symbols.
 */
public class StepFormatter extends ExpressionFormatter
{
	public StepFormatter(EditorContext context)
	{
		super(context);
	}

	/**
	 * slot 0 + slot 1.
	 */
	public String[] sum()
	{
		return combine(slot(0), " + ", slot(1));
	}

	/**
	 * slot 0 - slot 1.
	 */
	public String[] difference()
	{
		return combine(slot(0), " - ", slot(1));
	}

	/**
	 * slot 0 over 2.
	 */
	public String[] half()
	{
		return Symbols.fraction(slot(0), new String[] { "2" });
	}

	/**
	 * The angle minus slot 0, e.g. 180° - α.
	 */
	public String[] subtractFrom(Angle value)
	{
		return combine(degrees(value), " - ", slot(0));
	}
}
