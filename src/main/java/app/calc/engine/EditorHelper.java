package app.calc.engine;

import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Expression;

/**
 * ExpressionFormatter under the name some solvers use.
 */
public class EditorHelper extends ExpressionFormatter
{
	public EditorHelper(EditorContext context)
	{
		super(context);
	}

	/**
	 * The square root of the value, e.g. for √Δ.
	 */
	public String[] format(Expression value)
	{
		return format(value, new Angle(1L, 2L));
	}
}
