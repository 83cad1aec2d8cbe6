package app.calc.engine;

import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.Symbols;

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
	 * Half the slot-0 symbol, e.g. d₁/2 or α/2: the rhombus's sub-triangles have half its
	 * diagonals and angles.
	 */
	public String[] toTokens()
	{
		return Symbols.fraction(slot(0), new String[] { "2" });
	}

	/**
	 * Half the slot-1 symbol subtracted from first, or from the angle when first is null, e.g.
	 * 90° - α/2.
	 */
	public String[] toTokensWith(Expression first, Angle value)
	{
		return combine(first != null ? first.toStrings() : degrees(value), " - ", Symbols.fraction(slot(1), new String[] { "2" }));
	}
}
