package app.calc.engine;

import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Expression;

/**
 * ExpressionFormatter under the name some solvers use.
 */
public class EditorExpression extends ExpressionFormatter
{
	public EditorExpression(EditorContext context)
	{
		super(context);
	}

	/**
	 * The slot-0 symbol.
	 */
	public String[] toTokens()
	{
		return slot(0);
	}

	/**
	 * The slot-1 symbol subtracted from first, or from the angle when first is null, e.g.
	 * 90° - α.
	 */
	public String[] toTokensWith(Expression first, Angle value)
	{
		return combine(first != null ? first.toStrings() : degrees(value), " - ", slot(1));
	}
}
