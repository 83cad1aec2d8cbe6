package app.calc.engine.formula;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Questions about the shape of an expression that the equation solvers ask: which unknowns it
 * holds, the powers of an unknown in its terms, whether its numbers are valid, and the cancelling
 * of terms that stand on both sides of an equation.
 */
public class ExpressionCheck
{
	/**
	 * True when the named unknown stands anywhere in e.
	 */
	public static boolean containsVariable(Expression e, String name)
	{
		if (e instanceof Variable)
		{
			Variable variable = (Variable) e;
			if (variable.isNamed(name)) return true;
			return variable.isSubstituted() && containsVariable(variable.getBoundValue(), name);
		}
		if (e instanceof Operation)
		{
			for (Expression operand : ((Operation) e).getOperands())
			{
				if (containsVariable(operand, name)) return true;
			}
			return false;
		}
		if (e instanceof TrigFunction) return containsVariable(((TrigFunction) e).getArgument(), name);
		return false;
	}

	public static boolean isConstantIn(Expression e, String name)
	{
		return !containsVariable(e, name);
	}

	/**
	 * True when every term of e is a polynomial term in the unknown of degree at most max.
	 */
	public static boolean isDegreeAtMost(Expression e, String name, Fraction max)
	{
		for (Expression term : terms(e))
		{
			Fraction degree = degree(term, name);
			if (degree == null || degree.compareTo(max) > 0) return false;
		}
		return true;
	}

	/**
	 * True when every term of e is free of the unknown or holds it to one of the given powers,
	 * e.g. 3x² - x + 1 for 2 and 1.
	 */
	public static boolean hasOnlyExponents(Expression e, String name, Fraction... exponents)
	{
		List<Fraction> allowed = Arrays.asList(exponents);
		for (Expression term : terms(e))
		{
			Fraction degree = degree(term, name);
			if (degree == null || (!degree.isZero() && !allowed.contains(degree))) return false;
		}
		return true;
	}

	public static boolean matchesTemplate(Expression e, String name, Fraction... exponents)
	{
		return hasOnlyExponents(e, name, exponents);
	}

	public static boolean matchesForm(Expression e, String name, Fraction... exponents)
	{
		return hasOnlyExponents(e, name, exponents);
	}

	/**
	 * True when every part of e that holds no unknown has a finite value (no division by zero, no
	 * even root of a negative number).
	 */
	public static boolean isValid(Expression e)
	{
		if (e == null) return false;
		if (!Variable.containsVariable(e)) return !MathUtils.isInvalid(e.getValue());
		if (e instanceof Operation)
		{
			for (Expression operand : ((Operation) e).getOperands())
			{
				if (!isValid(operand)) return false;
			}
		}
		if (e instanceof TrigFunction) return isValid(((TrigFunction) e).getArgument());
		return true;
	}

	public static boolean isValidValue(Expression e)
	{
		return isValid(e);
	}

	public static boolean isWellFormed(Expression e)
	{
		return isValid(e);
	}

	/**
	 * True when one of the expressions holds a function of a number that can be worked out.
	 */
	public static boolean needsEvaluation(Expression... expressions)
	{
		for (Expression e : expressions)
		{
			if (hasNumericFunction(e)) return true;
		}
		return false;
	}

	/**
	 * Works out the functions of numbers in each expression, in place.
	 */
	public static void evaluate(Expression... expressions)
	{
		for (Expression e : expressions)
		{
			if (e instanceof Operation) ((Operation) e).evaluate();
		}
	}

	/**
	 * True when both sides are sums with a term in common, e.g. x + 2 = x + 5.
	 */
	public static boolean canReduce(Expression left, Expression right)
	{
		if (!isSum(left) || !isSum(right)) return false;
		for (Expression term : ((Operation) left).getOperands())
		{
			if (indexOf((Operation) right, term) >= 0) return true;
		}
		return false;
	}

	/**
	 * Cancels the terms the two sums have in common, in place: x + 2 = x + 5 becomes 2 = 5.
	 */
	public static void reduce(Expression left, Expression right)
	{
		if (!isSum(left) || !isSum(right)) return;
		Operation leftSum = (Operation) left;
		Operation rightSum = (Operation) right;
		for (int i = leftSum.size() - 1; i >= 0; i--)
		{
			int j = indexOf(rightSum, leftSum.get(i));
			if (j >= 0)
			{
				leftSum.removeOperand(i);
				rightSum.removeOperand(j);
			}
		}
		if (leftSum.size() == 0) leftSum.addOperand(new Angle(0L));
		if (rightSum.size() == 0) rightSum.addOperand(new Angle(0L));
	}

	private static boolean isSum(Expression e)
	{
		return e instanceof Operation && e.exponent == null && ((Operation) e).getType() == Operation.OperationType.Addition;
	}

	private static int indexOf(Operation sum, Expression term)
	{
		String[] tokens = term.toStrings();
		for (int i = 0; i < sum.size(); i++)
		{
			if (Arrays.equals(sum.get(i).toStrings(), tokens)) return i;
		}
		return -1;
	}

	private static boolean hasNumericFunction(Expression e)
	{
		if (e instanceof TrigFunction) return !Variable.containsVariable(e);
		if (e instanceof Operation)
		{
			for (Expression operand : ((Operation) e).getOperands())
			{
				if (hasNumericFunction(operand)) return true;
			}
		}
		return false;
	}

	/**
	 * The terms of a sum, or e itself.
	 */
	private static List<Expression> terms(Expression e)
	{
		if (isSum(e)) return ((Operation) e).getOperands();
		List<Expression> single = new ArrayList<Expression>();
		single.add(e);
		return single;
	}

	/**
	 * The degree of a term in the unknown (the highest for a sum inside), or null when the term is
	 * no polynomial in it (the unknown under a root, in a divisor or in a function).
	 */
	private static Fraction degree(Expression e, String name)
	{
		if (!containsVariable(e, name)) return new Fraction(0);
		Fraction degree;
		if (e instanceof Variable)
		{
			Variable variable = (Variable) e;
			if (variable.isSubstituted()) return degree(variable.getBoundValue(), name);
			return e.getExponent().isInteger() && e.getExponent().signum() > 0 ? e.getExponent() : null;
		}
		if (!(e instanceof Operation)) return null;
		Operation operation = (Operation) e;
		List<Expression> operands = operation.getOperands();
		switch (operation.getType())
		{
			case Addition:
				degree = new Fraction(0);
				for (Expression operand : operands)
				{
					Fraction d = degree(operand, name);
					if (d == null) return null;
					if (d.compareTo(degree) > 0) degree = d;
				}
				break;
			case Multiplication:
				degree = new Fraction(0);
				for (Expression operand : operands)
				{
					Fraction d = degree(operand, name);
					if (d == null) return null;
					degree = degree.add(d);
				}
				break;
			default:
				for (int i = 1; i < operands.size(); i++)
				{
					if (containsVariable(operands.get(i), name)) return null;
				}
				degree = degree(operands.get(0), name);
				if (degree == null) return null;
		}
		Fraction exponent = e.getExponent();
		if (exponent.isOne()) return degree;
		Fraction result = degree.multiply(exponent);
		return result.isInteger() && result.signum() >= 0 ? result : null;
	}
}
