package app.circle;

import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Variable;

/**
 * One term of a row of a linear system: the coefficient entered in a Slot and the unknown it
 * multiplies. The unknown is named by the first token of its symbol, so substituting that name
 * into an expression built from toExpression() replaces it.
 */
public class Term
{
	private Slot slot;
	private Expression coefficient;
	private String[] symbol;

	public Term()
	{
	}

	public Term(Slot slot, Expression coefficient, String[] symbol)
	{
		set(slot, coefficient, symbol);
	}

	public void set(Slot slot, Expression coefficient, String[] symbol)
	{
		this.slot = slot;
		setCoefficient(coefficient);
		this.symbol = symbol;
	}

	public Expression getCoefficient()
	{
		return coefficient;
	}

	/**
	 * Keeps a simplified copy, so 1 + 1 is written 2 and the caller's expression is not changed.
	 * A rational coefficient becomes a single number.
	 */
	public void setCoefficient(Expression coefficient)
	{
		if (coefficient != null && Operation.isRational(coefficient))
		{
			this.coefficient = Operation.asNumber(coefficient);
		}
		else
		{
			this.coefficient = coefficient != null ? coefficient.clone() : null;
			if (this.coefficient != null)
			{
				this.coefficient.simplify();
			}
		}
	}

	/**
	 * The numeric value of the coefficient; NaN for a coefficient that is a letter.
	 */
	public double value()
	{
		return coefficient.getValue();
	}

	public String[] getSymbol()
	{
		return symbol;
	}

	public String getVariableName()
	{
		return symbol[0];
	}

	public Variable getVariable()
	{
		return new Variable(getVariableName(), symbol);
	}

	/**
	 * True for the x coefficient of any row.
	 */
	public boolean isX()
	{
		return slot == Slot.CoefficientX1 || slot == Slot.CoefficientX2 || slot == Slot.CoefficientX3;
	}

	public boolean isY()
	{
		return slot == Slot.CoefficientY1 || slot == Slot.CoefficientY2 || slot == Slot.CoefficientY3;
	}

	/**
	 * coefficient·unknown as it is written: 0 for a zero coefficient, the bare unknown for 1 and
	 * its negation for -1. Example: coefficient 2 with x gives 2x.
	 */
	public Expression toExpression()
	{
		if (MathUtils.equal(value(), 0))
		{
			return new Angle(0L);
		}
		else if (MathUtils.equal(value(), 1))
		{
			return getVariable();
		}
		else if (MathUtils.equal(value(), -1))
		{
			return Operation.negate(getVariable());
		}
		return Operation.multiply(coefficient, getVariable());
	}
}
