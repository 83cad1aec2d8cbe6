package app.calc.engine.formula;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An inner node of an expression: a sum, product or quotient of its operands, optionally raised
 * to a rational power (new Operation(x, 1/2) is √x). The static builders make new trees from
 * copies of their arguments; simplify() rewrites the node into its canonical form; the
 * coefficient queries read a polynomial in one variable.
 */
public class Operation extends Expression
{
	public enum OperationType
	{
		Addition, Multiplication, Division
	}

	/** The operation types under the name Kind. */
	public static final class Kind
	{
		public static final OperationType Addition = OperationType.Addition;
		public static final OperationType Division = OperationType.Division;

		private Kind()
		{
		}
	}

	/** The operation types under the name Type. */
	public static final class Type
	{
		public static final OperationType Addition = OperationType.Addition;
		public static final OperationType Multiplication = OperationType.Multiplication;
		public static final OperationType Division = OperationType.Division;

		private Type()
		{
		}
	}

	private OperationType type;
	private ArrayList<Expression> operands = new ArrayList<>();
	/** Drawn in parentheses. */
	private boolean bracketed;
	/** Every multiplication sign is drawn, also in 2·x. */
	private boolean operatorShown;

	public Operation(Expression first)
	{
		this(first, OperationType.Multiplication);
	}

	public Operation(Expression first, OperationType type)
	{
		this.type = type;
		if (first != null)
			operands.add(first);
	}

	public Operation(Expression first, Fraction exponent)
	{
		this(first, OperationType.Multiplication, exponent);
	}

	public Operation(Expression first, OperationType type, Fraction exponent)
	{
		this(first, type);
		setExponent(exponent);
	}

	private Operation(OperationType type, List<Expression> operands)
	{
		this.type = type;
		this.operands.addAll(operands);
	}

	// ================================================================ builders

	private static Expression copy(Expression e)
	{
		return e == null ? null : e.clone();
	}

	private static Operation of(OperationType type, Expression... operands)
	{
		List<Expression> list = new ArrayList<>();
		for (Expression e : operands)
			list.add(copy(e));
		return new Operation(type, list);
	}

	public static Operation add(Expression a, Expression b)
	{
		return of(OperationType.Addition, a, b);
	}

	public static Operation add(Expression a, Expression b, Expression c)
	{
		return sum(a, b, c);
	}

	public static Operation sum(Expression a, Expression b)
	{
		return add(a, b);
	}

	public static Operation sum(Expression a, Expression b, Expression c)
	{
		return of(OperationType.Addition, a, b, c);
	}

	public static Operation sumOf(Expression a, Expression b)
	{
		return add(a, b);
	}

	public static Operation sumOfThree(Expression a, Expression b, Expression c)
	{
		return sum(a, b, c);
	}

	public static Operation addThree(Expression a, Expression b, Expression c)
	{
		return sum(a, b, c);
	}

	/** a - b as a + (-b). */
	public static Operation subtract(Expression a, Expression b)
	{
		Operation result = of(OperationType.Addition, a);
		result.operands.add(negate(b));
		return result;
	}

	public static Operation difference(Expression a, Expression b)
	{
		return subtract(a, b);
	}

	/** -a: a number changes its sign, so does a product's leading negative number (-(-k) is k), anything else is multiplied by -1. */
	public static Expression negate(Expression a)
	{
		Fraction value = rationalOf(a);
		if (value != null && !(a instanceof Operation))
		{
			Angle negated = new Angle(value.negate());
			negated.angle = a.angle;
			return negated;
		}
		Operation op = a instanceof Operation ? (Operation) a : null;
		Fraction lead = op != null && op.type == OperationType.Multiplication && op.exponent == null && !op.bracketed
				&& op.operands.size() > 1 && !op.operands.get(0).angle ? rationalOf(op.operands.get(0)) : null;
		if (lead != null && lead.signum() < 0)
		{
			Operation negated = op.clone();
			negated.operands.set(0, new Angle(lead.negate()));
			return lead.negate().isOne() && negated.operands.size() == 2 ? negated.operands.get(1) : negated;
		}
		return of(OperationType.Multiplication, new Angle(-1), a);
	}

	public static Operation multiply(Expression a, Expression b)
	{
		return of(OperationType.Multiplication, a, b);
	}

	public static Operation times(Expression a, Expression b)
	{
		return multiply(a, b);
	}

	public static Operation product(Expression a, Expression b)
	{
		return multiply(a, b);
	}

	public static Operation product(Expression a, Expression b, Expression c)
	{
		return of(OperationType.Multiplication, a, b, c);
	}

	public static Operation multiplyThree(Expression a, Expression b, Expression c)
	{
		return product(a, b, c);
	}

	public static Operation multiplyAll(Expression a, Expression b, Expression c)
	{
		return product(a, b, c);
	}

	public static Operation createProduct(Expression a, Expression b)
	{
		return multiply(a, b);
	}

	/** a multiplied by a number. */
	public static Operation scale(Expression a, Angle factor)
	{
		return multiply(a, factor);
	}

	public static Operation divide(Expression a, Expression b)
	{
		return of(OperationType.Division, a, b);
	}

	public static Operation quotient(Expression a, Expression b)
	{
		return divide(a, b);
	}

	public static Operation quotientOf(Expression a, Expression b)
	{
		return divide(a, b);
	}

	public static Operation ratio(Expression a, Expression b)
	{
		return divide(a, b);
	}

	public static Operation divideBy(Expression a, Expression b)
	{
		return divide(a, b);
	}

	public static Operation power(Expression a, Fraction exponent)
	{
		return new Operation(copy(a), OperationType.Multiplication, exponent);
	}

	public static Operation squareRoot(Expression a)
	{
		return power(a, new Fraction(1, 2));
	}

	/** a drawn in parentheses. */
	public static Operation parenthesize(Expression a)
	{
		Operation result = new Operation(copy(a), OperationType.Multiplication);
		result.bracketed = true;
		return result;
	}

	/** The leg of a right triangle from its hypotenuse c and the other leg a: √(c² - a²). */
	public static Operation legFromHypotenuse(Expression c, Expression a)
	{
		return squareRoot(subtract(power(c, new Fraction(2)), power(a, new Fraction(2))));
	}

	// ================================================================ instance building

	public void addOperand(Expression operand)
	{
		operands.add(operand);
	}

	public void append(Expression operand)
	{
		addOperand(operand);
	}

	public void add(Expression operand)
	{
		addOperand(operand);
	}

	public void insert(int index, Expression operand)
	{
		operands.add(index, operand);
	}

	/** Sets the right operand: added after a single operand, otherwise it replaces the last one. */
	public void setOperand(Expression operand)
	{
		if (operands.size() < 2)
			operands.add(operand);
		else
			operands.set(operands.size() - 1, operand);
	}

	public void setRightOperand(Expression operand)
	{
		setOperand(operand);
	}

	public void removeOperand(int index)
	{
		operands.remove(index);
	}

	public Expression get(int index)
	{
		return operands.get(index);
	}

	public Expression getOperand(int index)
	{
		return get(index);
	}

	public int size()
	{
		return operands.size();
	}

	public int getOperandCount()
	{
		return size();
	}

	public ArrayList<Expression> getOperands()
	{
		return operands;
	}

	public OperationType getType()
	{
		return type;
	}

	public void setBracketed(boolean bracketed)
	{
		this.bracketed = bracketed;
	}

	public boolean isBracketed()
	{
		return bracketed;
	}

	public void showOperator()
	{
		operatorShown = true;
	}

	/** Multiplies the exponent of the node: multiplyBy(1/2) takes the square root. */
	public void multiplyBy(Fraction factor)
	{
		setExponent(getExponent().multiply(factor));
	}

	/** Replaces every operand drawn like old (at any depth) by a copy of replacement. */
	public void replace(Expression old, Expression replacement)
	{
		String key = old.key();
		for (int i = 0; i < operands.size(); i++)
		{
			Expression operand = operands.get(i);
			if (operand.key().equals(key))
				operands.set(i, replacement.clone());
			else if (operand instanceof Operation)
				((Operation) operand).replace(old, replacement);
		}
	}

	@Override
	public Expression substitute(String name, Expression value)
	{
		for (int i = 0; i < operands.size(); i++)
			operands.set(i, operands.get(i).substitute(name, value));
		return this;
	}

	@Override
	public Operation clone()
	{
		Operation copy = (Operation) super.clone();
		copy.operands = new ArrayList<>();
		for (Expression operand : operands)
			copy.operands.add(operand.clone());
		return copy;
	}

	// ================================================================ value

	@Override
	protected double baseValue()
	{
		if (operands.isEmpty())
			return Double.NaN;
		double value = operands.get(0).getValue();
		for (int i = 1; i < operands.size(); i++)
		{
			double next = operands.get(i).getValue();
			switch (type)
			{
				case Addition:
					value += next;
					break;
				case Multiplication:
					value *= next;
					break;
				default:
					value /= next;
			}
		}
		return value;
	}

	// ================================================================ simplification

	@Override
	public void simplify()
	{
		Expression result;
		try
		{
			result = simplifyTree(this);
		}
		catch (ArithmeticException e)
		{
			// Division by zero or overflow: the node stays as it is and its value shows the fault.
			return;
		}
		become(result);
	}

	public void arrange()
	{
		simplify();
	}

	/**
	 * Tidies the node without working it out: nested sums and products are flattened, the
	 * numbers of a product become one leading factor, +0 and ×1 are dropped. (5 - 3)(x - 0)
	 * becomes (5 - 3)x.
	 */
	public void finish()
	{
		ArrayList<Expression> tidied = new ArrayList<>();
		for (Expression operand : operands)
		{
			if (operand instanceof Operation)
			{
				Operation op = (Operation) operand;
				op.finish();
				if (op.operands.size() == 1 && op.exponent == null && !op.bracketed && !op.angle)
					operand = op.operands.get(0);
			}
			boolean nested = operand instanceof Operation && ((Operation) operand).type == type && type != OperationType.Division
					&& operand.exponent == null && !((Operation) operand).bracketed;
			if (nested)
				tidied.addAll(((Operation) operand).operands);
			else
				tidied.add(operand);
		}
		if (type == OperationType.Addition)
		{
			tidied.removeIf(term -> {
				Fraction value = rationalOf(term);
				return value != null && value.isZero();
			});
			if (tidied.isEmpty())
				tidied.add(new Angle(0));
		}
		else if (type == OperationType.Multiplication)
		{
			Fraction coefficient = new Fraction(1);
			ArrayList<Expression> factors = new ArrayList<>();
			for (Expression factor : tidied)
			{
				Fraction value = rationalOf(factor);
				if (value != null && !factor.angle)
					coefficient = coefficient.multiply(value);
				else
					factors.add(factor);
			}
			if (coefficient.isZero())
				factors.clear();
			if (!coefficient.isOne() || factors.isEmpty())
				factors.add(0, new Angle(coefficient));
			tidied = factors;
		}
		operands = tidied;
	}

	/** Puts bound values in for the variables and works the result out. */
	@Override
	public void reset()
	{
		for (Expression operand : operands)
			operand.reset();
		simplify();
	}

	public void evaluate()
	{
		reset();
	}

	/** Takes over the content of a simplified tree, keeping this node's display flags. */
	private void become(Expression result)
	{
		bracketed = false;
		if (result instanceof Operation)
		{
			Operation op = (Operation) result;
			type = op.type;
			operands = op.operands;
			exponent = op.exponent;
		}
		else
		{
			type = OperationType.Multiplication;
			operands = new ArrayList<>();
			operands.add(result);
			exponent = null;
			result.angle = false;
			result.approximate = false;
		}
	}

	/** The exact value of a number leaf, or null. */
	static Fraction rationalOf(Expression e)
	{
		if (e instanceof Angle)
			return ((Angle) e).rationalValue();
		if (e instanceof Fraction)
		{
			Fraction f = (Fraction) e;
			if (f.exponent == null)
				return new Fraction(f.getNumerator(), f.getDenominator());
			if (f.exponent.isInteger())
				return new Fraction(f.getNumerator(), f.getDenominator()).pow(f.exponent.getNumerator());
		}
		return null;
	}

	/** The simplified form of any expression as a new tree. */
	static Expression simplifyTree(Expression e)
	{
		Expression result = simplifyOnce(e);
		// A second pass settles what the first one brought together (roots of one number).
		for (int pass = 0; pass < 3; pass++)
		{
			Expression next = simplifyOnce(result);
			if (next.key().equals(result.key()))
				break;
			result = next;
		}
		return result;
	}

	private static Expression simplifyOnce(Expression e)
	{
		Expression result = simplifyNode(e);
		if (e.angle && result != e)
		{
			if (result.isNumeric() && !(result instanceof Operation && !result.isAtomic()))
				result.angle = true;
		}
		result.approximate = e.approximate;
		return result;
	}

	private static Expression simplifyNode(Expression e)
	{
		if (e instanceof Fraction)
		{
			Fraction f = (Fraction) e;
			Fraction base = new Fraction(f.getNumerator(), f.getDenominator());
			return f.exponent == null ? new Angle(base) : product(single(new Angle(base), f.exponent));
		}
		if (e instanceof Angle)
		{
			Angle a = (Angle) e;
			if (a.isDecimal() || a.exponent == null)
				return a.clone();
			return product(single(a, new Fraction(1)));
		}
		if (e instanceof Variable)
		{
			Variable v = (Variable) e;
			if (v.isSubstituted())
				return product(single(simplifyOnce(v.getBoundValue()), v.getExponent()));
			Variable copy = v.clone();
			if (copy.exponent != null && copy.exponent.isZero())
				return new Angle(1);
			return copy;
		}
		if (e instanceof TrigFunction)
		{
			TrigFunction t = (TrigFunction) e;
			Expression argument = simplifyOnce(t.getArgument());
			if (argument.isNumeric())
			{
				// Known angles give exact values (sin 30° = 1/2), others their decimal value.
				Fraction degrees = rationalOf(argument);
				Expression value = degrees != null ? TrigFunction.exactValue(t.getKind(), degrees) : null;
				double number = TrigFunction.apply(t.getKind(), argument.getValue());
				if (value == null && !Double.isNaN(number) && !Double.isInfinite(number))
					value = Angle.of(number);
				if (value != null)
					return product(single(value, t.getExponent()));
			}
			TrigFunction copy = new TrigFunction(t.getKind(), argument);
			copy.exponent = t.exponent;
			return copy;
		}
		Operation op = (Operation) e;
		if (op.operands.isEmpty())
			return op.clone();
		List<Expression> children = new ArrayList<>();
		for (Expression operand : op.operands)
			children.add(simplifyOnce(operand));
		Expression result;
		switch (op.type)
		{
			case Addition:
				result = sumOf(children);
				break;
			case Multiplication:
			{
				List<Object[]> factors = new ArrayList<>();
				for (Expression child : children)
					factors.add(new Object[] { child, new Fraction(1) });
				result = product(factors);
				break;
			}
			default:
			{
				List<Object[]> factors = new ArrayList<>();
				factors.add(new Object[] { children.get(0), new Fraction(1) });
				for (int i = 1; i < children.size(); i++)
					factors.add(new Object[] { children.get(i), new Fraction(-1) });
				result = product(factors);
			}
		}
		if (op.exponent != null)
			result = product(single(result, op.exponent));
		return result;
	}

	private static List<Object[]> single(Expression base, Fraction exponent)
	{
		List<Object[]> factors = new ArrayList<>();
		factors.add(new Object[] { base, exponent });
		return factors;
	}

	/** A product of base^exponent factors in canonical form. */
	private static Expression product(List<Object[]> factors)
	{
		ProductBuilder builder = new ProductBuilder();
		for (Object[] factor : factors)
			builder.add((Expression) factor[0], (Fraction) factor[1]);
		return builder.build();
	}

	/**
	 * Collects the factors of a product: a rational coefficient, a decimal factor and powers of
	 * bases (numbers under a root included), each base once with its exponents added.
	 */
	private static final class ProductBuilder
	{
		Fraction coefficient = new Fraction(1);
		Double decimal;
		final LinkedHashMap<String, Expression> bases = new LinkedHashMap<>();
		final Map<String, Fraction> powers = new LinkedHashMap<>();

		void add(Expression factor, Fraction p)
		{
			if (p.isZero())
				return;
			Fraction value = rationalOf(factor);
			if (value != null)
			{
				if (p.isInteger())
					coefficient = coefficient.multiply(value.pow(p.getNumerator()));
				else if (value.signum() < 0 && p.getDenominator() % 2 == 1)
				{
					coefficient = coefficient.multiply(new Fraction(p.getNumerator() % 2 == 0 ? 1 : -1));
					addBase(new Angle(value.negate()), p);
				}
				else
					addBase(new Angle(value), p);
				return;
			}
			if (factor instanceof Angle && ((Angle) factor).isDecimal())
			{
				double v = Math.pow(factor.getValue(), p.doubleValue());
				decimal = decimal == null ? v : decimal * v;
				return;
			}
			if (factor instanceof Angle)
			{
				Angle a = (Angle) factor;
				add(new Angle(a.getBase()), a.getExponent().multiply(p));
				return;
			}
			if (factor instanceof Operation && !((Operation) factor).operands.isEmpty())
			{
				Operation op = (Operation) factor;
				Fraction q = p.multiply(op.getExponent());
				if (op.type == OperationType.Multiplication)
				{
					for (Expression operand : op.operands)
						add(operand, q);
					return;
				}
				if (op.type == OperationType.Division)
				{
					add(op.operands.get(0), q);
					for (int i = 1; i < op.operands.size(); i++)
						add(op.operands.get(i), q.negate());
					return;
				}
				if (op.operands.size() == 1)
				{
					add(op.operands.get(0), q);
					return;
				}
			}
			Expression base = factor.clone();
			Fraction q = p.multiply(factor.getExponent());
			base.exponent = null;
			base.angle = false;
			addBase(base, q);
		}

		void addBase(Expression base, Fraction p)
		{
			String key = base.key();
			if (bases.containsKey(key))
				powers.put(key, powers.get(key).add(p));
			else
			{
				bases.put(key, base);
				powers.put(key, p);
			}
		}

		Expression build()
		{
			List<Expression> numerator = new ArrayList<>();
			List<Expression> denominator = new ArrayList<>();
			// Numbers under roots: whole powers go to the coefficient, equal roots are merged.
			LinkedHashMap<Fraction, Fraction> roots = new LinkedHashMap<>();
			List<Object[]> others = new ArrayList<>();
			for (Map.Entry<String, Expression> entry : bases.entrySet())
			{
				Expression base = entry.getValue();
				Fraction p = powers.get(entry.getKey());
				if (p.isZero())
					continue;
				Fraction value = rationalOf(base);
				if (value != null)
				{
					long whole = Math.floorDiv(p.getNumerator(), p.getDenominator());
					coefficient = coefficient.multiply(value.pow(whole));
					Fraction rest = p.subtract(new Fraction(whole));
					if (!rest.isZero())
					{
						Fraction radicand = value.pow(rest.getNumerator());
						Fraction root = new Fraction(1, rest.getDenominator());
						roots.put(root, roots.containsKey(root) ? roots.get(root).multiply(radicand) : radicand);
						if (!others.contains(ROOTS_MARK))
							others.add(ROOTS_MARK);
					}
				}
				else
					others.add(new Object[] { base, p });
			}
			if (coefficient.isZero())
				return new Angle(0);
			List<Expression> rootLeaves = new ArrayList<>();
			if (decimal != null)
			{
				// Next to a decimal, roots of numbers are worked out too.
				for (Map.Entry<Fraction, Fraction> entry : roots.entrySet())
					decimal *= power(entry.getValue().doubleValue(), entry.getKey());
				roots.clear();
			}
			for (Map.Entry<Fraction, Fraction> entry : roots.entrySet())
			{
				long q = entry.getKey().getDenominator();
				Fraction radicand = entry.getValue();
				// (a/b)^(1/q) = (a·b^(q-1))^(1/q) / b
				long inside = Math.multiplyExact(radicand.getNumerator(), new Fraction(radicand.getDenominator()).pow(q - 1).getNumerator());
				coefficient = coefficient.divide(new Fraction(radicand.getDenominator()));
				if (inside == 0)
					return new Angle(0);
				if (inside < 0 && q % 2 == 0)
				{
					rootLeaves.add(new Angle(new Fraction(inside), entry.getKey()));
					continue;
				}
				// An odd root of a negative number is the opposite of the root of its opposite.
				long[] split = Angle.splitRoot(Math.abs(inside), q);
				coefficient = coefficient.multiply(new Fraction(Long.signum(inside) * split[0]));
				if (split[1] != 1)
					rootLeaves.add(new Angle(new Fraction(split[1]), entry.getKey()));
			}
			for (Object[] other : others)
			{
				if (other == ROOTS_MARK)
				{
					numerator.addAll(rootLeaves);
					continue;
				}
				Expression base = ((Expression) other[0]).clone();
				Fraction p = (Fraction) other[1];
				if (p.signum() > 0)
					numerator.add(raise(base, p));
				else
					denominator.add(raise(base, p.negate()));
			}
			Expression number = decimal != null ? Angle.of(decimal * coefficient.doubleValue()) : new Angle(coefficient);
			if (decimal != null && number.getValue() == 0.0)
				return number;
			boolean one = decimal == null && coefficient.isOne();
			if (denominator.isEmpty())
			{
				// A number times one sum is multiplied out: 2(x + 3) = 2x + 6.
				if (!one && numerator.size() == 1 && numerator.get(0) instanceof Operation
						&& ((Operation) numerator.get(0)).type == OperationType.Addition
						&& numerator.get(0).exponent == null)
				{
					List<Expression> terms = new ArrayList<>();
					for (Expression term : ((Operation) numerator.get(0)).operands)
						terms.add(product(Arrays.asList(new Object[] { number.clone(), new Fraction(1) },
								new Object[] { term, new Fraction(1) })));
					return sumOf(terms);
				}
				if (!one || numerator.isEmpty())
					numerator.add(0, number);
				return numerator.size() == 1 ? numerator.get(0) : new Operation(OperationType.Multiplication, numerator);
			}
			if (decimal != null)
			{
				if (!one)
					numerator.add(0, number);
			}
			else
			{
				if (coefficient.getNumerator() != 1 || numerator.isEmpty())
					numerator.add(0, new Angle(coefficient.getNumerator()));
				if (coefficient.getDenominator() != 1)
					denominator.add(0, new Angle(coefficient.getDenominator()));
			}
			// Numerator and denominator take their own canonical form, e.g. 2 · (x + 1) = 2x + 2.
			return new Operation(OperationType.Division, Arrays.asList(productOf(numerator), productOf(denominator)));
		}

		private static Expression productOf(List<Expression> factors)
		{
			List<Object[]> list = new ArrayList<>();
			for (Expression factor : factors)
				list.add(new Object[] { factor, new Fraction(1) });
			return product(list);
		}

		private static Expression raise(Expression base, Fraction p)
		{
			if (p.isOne())
				return base;
			if (base instanceof Operation || base instanceof Fraction)
				return new Operation(base, OperationType.Multiplication, p);
			base.setExponent(p);
			return base;
		}
	}

	private static final Object[] ROOTS_MARK = new Object[0];

	/** A sum in canonical form: like terms combined, terms by falling degree, the number last. */
	private static Expression sumOf(List<Expression> children)
	{
		Fraction constant = new Fraction(0);
		Double decimal = null;
		LinkedHashMap<String, Expression> rests = new LinkedHashMap<>();
		Map<String, Fraction> coefficients = new LinkedHashMap<>();
		List<Expression> queue = new ArrayList<>(children);
		for (int i = 0; i < queue.size(); i++)
		{
			Expression term = queue.get(i);
			if (term instanceof Operation && ((Operation) term).type == OperationType.Addition && term.exponent == null)
			{
				queue.addAll(i + 1, ((Operation) term).operands);
				continue;
			}
			Fraction value = rationalOf(term);
			if (value != null)
			{
				constant = constant.add(value);
				continue;
			}
			if (term instanceof Angle && ((Angle) term).isDecimal())
			{
				decimal = decimal == null ? term.getValue() : decimal + term.getValue();
				continue;
			}
			Fraction coefficient = new Fraction(1);
			Expression rest = term;
			if (term instanceof Operation && ((Operation) term).type == OperationType.Multiplication && term.exponent == null)
			{
				List<Expression> factors = ((Operation) term).operands;
				Fraction first = rationalOf(factors.get(0));
				if (first != null && factors.size() > 1)
				{
					coefficient = first;
					rest = factors.size() == 2 ? factors.get(1)
							: new Operation(OperationType.Multiplication, factors.subList(1, factors.size()));
				}
			}
			String key = rest.key();
			if (rests.containsKey(key))
				coefficients.put(key, coefficients.get(key).add(coefficient));
			else
			{
				rests.put(key, rest);
				coefficients.put(key, coefficient);
			}
		}
		List<Expression> terms = new ArrayList<>();
		for (Map.Entry<String, Expression> entry : rests.entrySet())
		{
			Fraction coefficient = coefficients.get(entry.getKey());
			if (coefficient.isZero())
				continue;
			if (decimal != null && entry.getValue().isNumeric())
			{
				// Next to a decimal, numeric terms (roots) are worked out too.
				decimal += coefficient.doubleValue() * entry.getValue().getValue();
				continue;
			}
			Expression rest = entry.getValue().clone();
			if (coefficient.isOne())
				terms.add(rest);
			else
				terms.add(product(Arrays.asList(new Object[] { new Angle(coefficient), new Fraction(1) },
						new Object[] { rest, new Fraction(1) })));
		}
		// Stable sort by falling degree of the variables.
		List<Expression> sorted = new ArrayList<>(terms);
		sorted.sort((a, b) -> degree(b).compareTo(degree(a)));
		if (decimal != null)
		{
			double value = decimal + constant.doubleValue();
			if (value != 0.0 || sorted.isEmpty())
				sorted.add(Angle.of(value));
		}
		else if (!constant.isZero() || sorted.isEmpty())
			sorted.add(new Angle(constant));
		return sorted.size() == 1 ? sorted.get(0) : new Operation(OperationType.Addition, sorted);
	}

	/** The total power of the variables in a term. */
	private static Fraction degree(Expression term)
	{
		if (term instanceof Variable)
			return ((Variable) term).isSubstituted() ? new Fraction(0) : term.getExponent();
		if (term instanceof Operation)
		{
			Operation op = (Operation) term;
			Fraction total = new Fraction(0);
			if (op.type == OperationType.Addition)
			{
				for (Expression operand : op.operands)
					if (degree(operand).compareTo(total) > 0)
						total = degree(operand);
			}
			else
			{
				for (int i = 0; i < op.operands.size(); i++)
				{
					Fraction d = degree(op.operands.get(i));
					total = op.type == OperationType.Division && i > 0 ? total.subtract(d) : total.add(d);
				}
			}
			return total.multiply(op.getExponent());
		}
		return new Fraction(0);
	}

	// ================================================================ polynomial queries

	/** One term of a sum split for a variable: its power of the variable and the other factors. */
	private static final class Term
	{
		final Expression source;
		Fraction degree = new Fraction(0);
		boolean other;
		final List<Expression> factors = new ArrayList<>();
		Expression divisor;
		boolean split = true;

		Term(Expression source, String name)
		{
			this.source = source;
			Expression body = source;
			if (body instanceof Operation && ((Operation) body).type == OperationType.Division
					&& body.exponent == null && ((Operation) body).operands.size() == 2)
			{
				Operation division = (Operation) body;
				divisor = division.operands.get(1);
				if (containsVariable(divisor, name))
					split = false;
				body = division.operands.get(0);
			}
			collect(body, name);
		}

		private void collect(Expression factor, String name)
		{
			if (factor instanceof Operation && factor.exponent == null && !((Operation) factor).operands.isEmpty()
					&& (((Operation) factor).type == OperationType.Multiplication || ((Operation) factor).operands.size() == 1))
			{
				for (Expression operand : ((Operation) factor).operands)
					collect(operand, name);
				return;
			}
			if (factor instanceof Variable && ((Variable) factor).isNamed(name))
			{
				degree = degree.add(factor.getExponent());
				return;
			}
			if (name == null && factor instanceof Variable && !((Variable) factor).isSubstituted())
			{
				degree = degree.add(factor.getExponent());
				other = true;
				return;
			}
			if (containsVariable(factor, name))
				split = false;
			factors.add(factor);
		}

		/** The coefficient: the other factors over the divisor. */
		Expression coefficient()
		{
			Expression top;
			if (factors.isEmpty())
				top = new Angle(1);
			else if (factors.size() == 1)
				top = factors.get(0).clone();
			else
			{
				List<Expression> copies = new ArrayList<>();
				for (Expression f : factors)
					copies.add(f.clone());
				top = new Operation(OperationType.Multiplication, copies);
			}
			return divisor == null ? top : new Operation(OperationType.Division, Arrays.asList(top, divisor.clone()));
		}

		/** The rational coefficient of a term made of numbers only, or null. */
		Fraction numericCoefficient()
		{
			Fraction value = new Fraction(1);
			for (Expression f : factors)
			{
				Fraction r = rationalOf(f);
				if (r == null)
					return null;
				value = value.multiply(r);
			}
			if (divisor != null)
			{
				Fraction r = rationalOf(divisor);
				if (r == null || r.isZero())
					return null;
				value = value.divide(r);
			}
			return value;
		}
	}

	/** True when a variable of this name (any variable for null) stands in the tree. */
	private static boolean containsVariable(Expression e, String name)
	{
		if (name == null)
			return Variable.containsVariable(e);
		if (e instanceof Variable)
		{
			Variable v = (Variable) e;
			return v.isNamed(name) || (v.isSubstituted() && containsVariable(v.getBoundValue(), name));
		}
		if (e instanceof Operation)
		{
			for (Expression operand : ((Operation) e).operands)
				if (containsVariable(operand, name))
					return true;
		}
		if (e instanceof TrigFunction)
			return containsVariable(((TrigFunction) e).getArgument(), name);
		return false;
	}

	/** The terms of a sum, nested sums flattened; anything else is one term. */
	private static List<Term> termsOf(Expression e, String name)
	{
		List<Term> terms = new ArrayList<>();
		List<Expression> queue = new ArrayList<>();
		queue.add(e);
		for (int i = 0; i < queue.size(); i++)
		{
			Expression term = queue.get(i);
			if (term instanceof Operation && ((Operation) term).type == OperationType.Addition && term.exponent == null)
				queue.addAll(i + 1, ((Operation) term).operands);
			else if (term instanceof Operation && term.exponent == null && ((Operation) term).operands.size() == 1)
				queue.add(i + 1, ((Operation) term).operands.get(0));
			else
				terms.add(new Term(term, name));
		}
		return terms;
	}

	/** The sum of the chosen parts (null when there is none), negated when asked. */
	private static Expression join(List<Expression> parts, boolean negate)
	{
		if (parts.isEmpty())
			return null;
		Expression result = parts.size() == 1 ? parts.get(0) : new Operation(OperationType.Addition, parts);
		return negate ? negate(result) : result;
	}

	/**
	 * The coefficient of variable^k in e, where the Variable gives the name and the power k; the
	 * coefficients of several such terms are returned as their (unreduced) sum, null when e has
	 * no such term. negate asks for the coefficient with the opposite sign.
	 */
	public static Expression coefficientOf(Expression e, Variable variable, boolean negate)
	{
		List<Expression> parts = new ArrayList<>();
		for (Term term : termsOf(e, variable.getName()))
			if (term.split && !term.degree.isZero() && term.degree.equals(variable.getExponent()))
				parts.add(term.coefficient());
		return join(parts, negate);
	}

	public static Expression extractCoefficient(Expression e, Variable variable)
	{
		return coefficientOf(e, variable, false);
	}

	public static Expression extractTermWith(Expression e, Variable variable, boolean negate)
	{
		return coefficientOf(e, variable, negate);
	}

	/** The terms of e free of the named variable (null when there are none). */
	public static Expression freeTerm(Expression e, String name, boolean negate)
	{
		List<Expression> parts = new ArrayList<>();
		for (Term term : termsOf(e, name))
			if (!containsVariable(term.source, name))
				parts.add(term.source.clone());
		return join(parts, negate);
	}

	/** The terms of e free of the variable that the second expression is. */
	public static Expression extractConstantWith(Expression e, Expression variable, boolean negate)
	{
		String name = variable instanceof Variable ? ((Variable) variable).getName() : null;
		return freeTerm(e, name, negate);
	}

	/** The terms of e whose power of the variables is not the given one: its free part. */
	public static Expression partOf(Expression e, Fraction exponent, boolean negate)
	{
		List<Expression> parts = new ArrayList<>();
		for (Term term : termsOf(e, null))
			if (!(term.split && term.degree.equals(exponent)))
				parts.add(term.source.clone());
		return join(parts, negate);
	}

	/** True when e has a term in the variable to the power the Variable term gives. */
	public static boolean containsTerm(Expression e, Expression term)
	{
		if (!(term instanceof Variable))
			return false;
		Expression coefficient = coefficientOf(e, (Variable) term, false);
		return coefficient != null && !coefficient.isZero();
	}

	/** Every term is a coefficient times a power of the variable, each power at most once. */
	public static boolean isCollected(Expression e, Variable variable)
	{
		List<Fraction> seen = new ArrayList<>();
		for (Term term : termsOf(e, variable.getName()))
		{
			if (!term.split || seen.contains(term.degree))
				return false;
			seen.add(term.degree);
		}
		return true;
	}

	/** Collected, and every coefficient is a single number. */
	public static boolean isNormalized(Expression e, Variable variable)
	{
		if (!isCollected(e, variable))
			return false;
		for (Term term : termsOf(e, variable.getName()))
			if (term.divisor != null || term.factors.size() > 1 || term.numericCoefficient() == null)
				return false;
		return true;
	}

	/** A term of e is divided by a whole number other than ±1. */
	public static boolean isFraction(Expression e)
	{
		return getDenominator(e) != 1;
	}

	/** The least common multiple of the whole divisors of e's terms (1 when none). */
	public static long getDenominator(Expression e)
	{
		long lcm = 1;
		for (Term term : termsOf(e, null))
		{
			Fraction d = term.divisor == null ? null : rationalOf(term.divisor);
			if (d != null && d.isInteger() && Math.abs(d.getNumerator()) > 1)
				lcm = lcm(lcm, Math.abs(d.getNumerator()));
		}
		return lcm;
	}

	private static long lcm(long a, long b)
	{
		return Math.multiplyExact(a / Fraction.gcd(a, b), b);
	}

	/** The numerator of a quotient; anything else is its own numerator. */
	public static Expression getNumerator(Expression e)
	{
		if (e instanceof Operation && ((Operation) e).type == OperationType.Division && !((Operation) e).operands.isEmpty())
			return ((Operation) e).operands.get(0);
		return e;
	}

	/** A single term in the variables with a negative number as coefficient (-x, -2x). */
	public static boolean isNegative(Expression e)
	{
		List<Term> terms = termsOf(e, null);
		if (terms.size() != 1 || !terms.get(0).other || terms.get(0).divisor != null)
			return false;
		Fraction c = terms.get(0).numericCoefficient();
		return c != null && c.isInteger() && c.signum() < 0;
	}

	/** The whole coefficient, with its sign, of a single term in the variables. */
	public static long absDivisor(Expression e)
	{
		List<Term> terms = termsOf(e, null);
		Fraction c = terms.size() == 1 ? terms.get(0).numericCoefficient() : null;
		return c != null && c.isInteger() ? c.getNumerator() : 1;
	}

	/** A term of e has a number coefficient that is not whole (½x). */
	public static boolean isReciprocal(Expression e)
	{
		return reciprocalDivisor(e) != 1;
	}

	/** The least common multiple of the denominators of e's number coefficients (1 when none). */
	public static long reciprocalDivisor(Expression e)
	{
		long lcm = 1;
		for (Term term : termsOf(e, null))
		{
			if (term.divisor != null)
				continue;
			Fraction c = term.numericCoefficient();
			if (c != null && !c.isInteger())
				lcm = lcm(lcm, c.getDenominator());
		}
		return lcm;
	}

	/** The exact value of a numeric expression. */
	public static boolean isRational(Expression e)
	{
		try
		{
			return rationalOf(simplifyTree(e)) != null;
		}
		catch (ArithmeticException ex)
		{
			return false;
		}
	}

	/** A numeric expression as one number: exact where it can be. */
	public static Expression asNumber(Expression e)
	{
		Fraction value;
		try
		{
			value = rationalOf(simplifyTree(e));
		}
		catch (ArithmeticException ex)
		{
			value = null;
		}
		return value != null ? new Angle(value) : Angle.of(e.getValue());
	}

	/** An operation with nothing in it: no usable value. */
	public static boolean isEmpty(Expression e)
	{
		if (!(e instanceof Operation))
			return false;
		for (Expression operand : ((Operation) e).operands)
			if (!isEmpty(operand))
				return false;
		return true;
	}

	public static boolean isOperation(Expression e)
	{
		return e instanceof Operation;
	}

	/** Not a single number. */
	public static boolean isComposite(Expression e)
	{
		return !(e instanceof Angle || e instanceof Fraction);
	}

	public static boolean isCompound(Expression e)
	{
		return isComposite(e);
	}

	public static boolean isSpecialOperation(Expression e)
	{
		return isComposite(e);
	}

	/** The simplified tokens, followed by the decimal value where it is not exact. */
	public static String[] format(Expression e)
	{
		Expression simplified;
		try
		{
			simplified = simplifyTree(e);
		}
		catch (ArithmeticException ex)
		{
			simplified = e;
		}
		List<String> out = new ArrayList<>(Arrays.asList(simplified.toStrings()));
		if (simplified.isNumeric() && rationalOf(simplified) == null
				&& !(simplified instanceof Angle && ((Angle) simplified).isDecimal()))
		{
			out.add("≈");
			out.add(Angle.formatDecimal(simplified.getValue()));
		}
		return out.toArray(new String[0]);
	}

	// ================================================================ rendering

	public String[] build()
	{
		return toStrings();
	}

	public String[] toDisplay()
	{
		return toStrings();
	}

	@Override
	public boolean isFractional()
	{
		if (type == OperationType.Division && operands.size() > 1)
			return true;
		for (Expression operand : operands)
			if (operand.isFractional())
				return true;
		return false;
	}

	/** Only a single unit shows the sign, and only once. */
	@Override
	boolean showsDegree()
	{
		return super.showsDegree() && isAtomic() && !(operands.size() == 1 && operands.get(0).showsDegree());
	}

	@Override
	protected boolean isAtomic()
	{
		if (bracketed)
			return true;
		return operands.size() == 1 && operands.get(0).isUnit();
	}

	@Override
	protected boolean startsWithMinus()
	{
		if (bracketed || operands.isEmpty() || (type == OperationType.Division && operands.size() > 1))
			return false;
		Expression first = operands.get(0);
		if (type == OperationType.Multiplication && operands.size() > 1)
		{
			Fraction value = rationalOf(first);
			if (value != null)
				return value.signum() < 0;
		}
		return first.exponent == null && first.startsWithMinus();
	}

	@Override
	protected void renderBase(List<String> out)
	{
		if (!bracketed)
		{
			renderContent(out);
			return;
		}
		List<String> inner = new ArrayList<>();
		renderContent(inner);
		parenthesize(out, inner);
	}

	private void renderContent(List<String> out)
	{
		if (operands.isEmpty())
			return;
		if (operands.size() == 1)
		{
			operands.get(0).render(out);
			return;
		}
		switch (type)
		{
			case Addition:
				renderSum(out);
				break;
			case Multiplication:
				renderProduct(out, operands);
				break;
			default:
			{
				List<String> top = new ArrayList<>();
				operands.get(0).render(top);
				List<String> bottom = new ArrayList<>();
				renderProduct(bottom, operands.subList(1, operands.size()));
				fraction(out, top, bottom);
			}
		}
	}

	private void renderSum(List<String> out)
	{
		for (int i = 0; i < operands.size(); i++)
		{
			Expression term = operands.get(i);
			List<String> tokens = new ArrayList<>();
			term.render(tokens);
			if (i > 0)
			{
				if (term.exponent == null && term.startsWithMinus())
				{
					out.add("-");
					dropMinus(tokens);
				}
				else
					out.add("+");
			}
			out.addAll(tokens);
		}
	}

	/** Removes the leading minus sign of a token line. */
	private static void dropMinus(List<String> tokens)
	{
		if (tokens.isEmpty())
			return;
		String first = tokens.get(0);
		if (first.equals("-"))
			tokens.remove(0);
		else if (first.startsWith("-"))
			tokens.set(0, first.substring(1));
	}

	/**
	 * Factors joined by multiplication signs; a number before a letter, root or bracket is
	 * written next to it (2x), -1 in front becomes a minus sign, and a leading fraction
	 * coefficient puts the product over its denominator (h²·√3/3).
	 */
	private void renderProduct(List<String> out, List<Expression> factors)
	{
		if (factors.size() == 1)
		{
			renderFactor(out, factors.get(0), true);
			return;
		}
		Fraction lead = rationalOf(factors.get(0));
		List<Expression> rest = factors;
		if (lead != null && !factors.get(0).angle)
		{
			rest = factors.subList(1, factors.size());
			if (lead.signum() < 0)
				out.add("-");
			Fraction magnitude = lead.signum() < 0 ? lead.negate() : lead;
			List<String> top = new ArrayList<>();
			boolean shown = magnitude.getNumerator() != 1 || rest.isEmpty();
			if (shown)
				top.add(String.valueOf(magnitude.getNumerator()));
			joinFactors(top, rest, shown, true);
			if (magnitude.isInteger())
				out.addAll(top);
			else
				fraction(out, top, Arrays.asList(String.valueOf(magnitude.getDenominator())));
			return;
		}
		joinFactors(out, rest, false, false);
	}

	private void joinFactors(List<String> out, List<Expression> factors, boolean afterNumber, boolean afterSign)
	{
		boolean numberBefore = afterNumber;
		boolean first = !afterNumber;
		for (Expression factor : factors)
		{
			if (!first)
			{
				if (operatorShown || !numberBefore || !startsWithLetter(factor))
					out.add(Symbols.MULTIPLY_SIGN);
			}
			renderFactor(out, factor, first && !afterSign);
			numberBefore = rationalOf(factor) != null && factor.exponent == null && factor.isAtomic();
			first = false;
		}
	}

	/** A variable, function, root or bracket: a number before it needs no sign. */
	private static boolean startsWithLetter(Expression factor)
	{
		if (factor instanceof Variable)
			return !((Variable) factor).isSubstituted();
		if (factor instanceof TrigFunction)
			return true;
		if (factor instanceof Angle)
			return factor.exponent != null && factor.exponent.getNumerator() == 1 && !((Angle) factor).isDecimal();
		if (factor instanceof Operation)
		{
			Operation op = (Operation) factor;
			if (op.bracketed || (op.type == OperationType.Addition && op.operands.size() > 1 && op.exponent == null))
				return true;
			if (op.exponent != null && op.exponent.getDenominator() != 1)
				return true;
			return op.operands.size() >= 1 && op.type == OperationType.Multiplication && op.exponent == null
					&& startsWithLetter(op.operands.get(0));
		}
		return false;
	}

	/** A factor, in parentheses when it is a sum, or starts with a minus after other factors. */
	private static void renderFactor(List<String> out, Expression factor, boolean first)
	{
		boolean sum = factor instanceof Operation && factor.exponent == null && !((Operation) factor).bracketed
				&& ((Operation) factor).type == OperationType.Addition && ((Operation) factor).operands.size() > 1;
		boolean minus = !first && factor.exponent == null && factor.startsWithMinus();
		if (!sum && !minus)
		{
			factor.render(out);
			return;
		}
		List<String> inner = new ArrayList<>();
		factor.render(inner);
		parenthesize(out, inner);
	}
}
