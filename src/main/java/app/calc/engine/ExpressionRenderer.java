package app.calc.engine;

import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Expression;

/**
 * ExpressionFormatter under the name some solvers use (not the renderer that draws formulas).
 */
public class ExpressionRenderer extends ExpressionFormatter
{
	public ExpressionRenderer(EditorContext context)
	{
		super(context);
	}

	public String[] renderPower(Expression base, Angle exponent)
	{
		return format(base, exponent);
	}
}
