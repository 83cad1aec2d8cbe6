package app.calc.engine.formula;

import java.util.Arrays;
import java.util.List;

/**
 * A named unknown or parameter, optionally raised to a rational power. It is drawn with its
 * display tokens (e.g. a with a subscript), or its name when it has none. A bound value gives it
 * a numeric value; once the value is substituted in, the value is drawn instead of the name. A
 * Variable with display tokens only also serves as a text label ("Dwa rozwiązania").
 */
public class Variable extends Expression
{
	private String name;
	private String[] display;
	private Expression value;
	/** The value has been put in for the name. */
	private boolean substituted;

	public Variable(String name)
	{
		this.name = name;
	}

	public Variable(String name, String[] display)
	{
		this.name = name;
		this.display = display;
	}

	public Variable(String name, Expression value)
	{
		this.name = name;
		this.value = value;
	}

	public Variable(String name, Fraction exponent)
	{
		this.name = name;
		setExponent(exponent);
	}

	public Variable(String name, Expression value, Fraction exponent)
	{
		this(name, value);
		setExponent(exponent);
	}

	public Variable(String name, String[] display, Fraction exponent)
	{
		this(name, display);
		setExponent(exponent);
	}

	/** True when a variable still stands in the tree (not replaced by its value). */
	public static boolean containsVariable(Expression expression)
	{
		if (expression instanceof Variable)
		{
			Variable v = (Variable) expression;
			return !v.substituted || containsVariable(v.value);
		}
		if (expression instanceof Operation)
		{
			for (Expression operand : ((Operation) expression).getOperands())
				if (containsVariable(operand))
					return true;
			return false;
		}
		if (expression instanceof TrigFunction)
			return containsVariable(((TrigFunction) expression).getArgument());
		return false;
	}

	public String getName()
	{
		return name;
	}

	public String getSymbol()
	{
		return name;
	}

	public void setSymbol(String[] display)
	{
		setDisplay(display);
	}

	public void setDisplay(String[] display)
	{
		this.display = display;
	}

	public void setDisplayNames(String[] display)
	{
		setDisplay(display);
	}

	public void setLabel(String[] display)
	{
		setDisplay(display);
	}

	public void setValues(String[] display)
	{
		setDisplay(display);
	}

	/** Shows the variable under these display tokens. */
	public void bind(String[] display)
	{
		setDisplay(display);
	}

	public void setValue(Expression value)
	{
		this.value = value;
	}

	/** Shows the variable under the value tokens the editor table holds for it. */
	public void setValue(String[] display)
	{
		setDisplay(display);
	}

	public Expression getBoundValue()
	{
		return value;
	}

	/** The display tokens of a text label. */
	public String[] addText()
	{
		return getText();
	}

	public String[] describe()
	{
		return getText();
	}

	public String[] getRow()
	{
		return getText();
	}

	/** A copy standing for this variable in another tree. */
	public Expression toExpression()
	{
		return clone();
	}

	@Override
	public Variable clone()
	{
		Variable copy = (Variable) super.clone();
		if (value != null)
			copy.value = value.clone();
		return copy;
	}

	@Override
	protected double baseValue()
	{
		return value != null ? value.getValue() : Double.NaN;
	}

	@Override
	public Expression substitute(String name, Expression value)
	{
		if (substituted)
		{
			this.value = this.value.substitute(name, value);
			return this;
		}
		if (this.name == null || !this.name.equals(name) || value == null)
			return this;
		if (value instanceof Variable && !((Variable) value).substituted)
		{
			Variable other = (Variable) value;
			this.name = other.name;
			this.display = other.display;
			this.value = other.value == null ? null : other.value.clone();
			Fraction power = getExponent().multiply(other.getExponent());
			setExponent(power);
			return this;
		}
		this.value = value.clone();
		this.substituted = true;
		return this;
	}

	@Override
	public void simplify()
	{
		if (substituted)
			value.simplify();
	}

	/** Puts the bound value in for the name. */
	@Override
	public void reset()
	{
		if (value != null)
		{
			substituted = true;
			value.reset();
		}
	}

	boolean isSubstituted()
	{
		return substituted;
	}

	/** True when this stands for the named unknown. */
	boolean isNamed(String name)
	{
		return !substituted && this.name != null && this.name.equals(name);
	}

	@Override
	public boolean isFractional()
	{
		return substituted && value.isFractional();
	}

	@Override
	protected boolean isAtomic()
	{
		return !substituted || value.isUnit();
	}

	@Override
	protected boolean startsWithMinus()
	{
		return substituted && value.startsWithMinus() && value.exponent == null;
	}

	@Override
	protected void renderBase(List<String> out)
	{
		if (substituted)
			value.render(out);
		else if (display != null)
			out.addAll(Arrays.asList(display));
		else if (name != null)
			out.add(name);
	}
}
