/*
 * Parses a list of display tokens into an Expression tree by recursive descent. The constructor
 * lexes the tokens once into a flat lexeme list. toExpression resets a shared cursor and descends
 * through sum, signed, product, power and factor, and each of these reads only through peek and
 * next. Any parse error is an IllegalArgumentException, which toExpression turns into null, as it
 * does for lexemes left over at the end. unknown builds a second, context-free Polynomial only to
 * lex an entry's names the same way, so that they compare lexeme for lexeme.
 */
package app.calc.engine.formula;

import app.calc.engine.EditorContext;
import app.calc.engine.Parameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads one side of an equation back from its display tokens into an Expression: numbers,
 * unknowns, + - · : /, brackets, fraction, power and root markers and sin, cos, tg, ctg. When
 * settings is an EditorContext, a run of tokens equal to an entry's names is that entry's unknown
 * (named by its symbol); any other letter run is an unknown of its own.
 */
public class Polynomial
{
	/**
	 * Filled once by split in the constructor and never changed afterwards; position indexes into
	 * it.
	 */
	private final List<String> lexemes = new ArrayList<String>();
	private final EditorContext context;
	private int position;

	public Polynomial(ArrayList<String> tokens, Object settings)
	{
		// Any other settings object leaves context null, so every letter run becomes a plain
		// unknown of its own.
		this.context = settings instanceof EditorContext ? (EditorContext) settings : null;
		split(tokens);
	}

	/**
	 * The expression, simplified when asked; null when the tokens are empty or do not form an
	 * expression.
	 */
	public Expression toExpression(boolean simplify)
	{
		// Resetting the cursor lets the same instance be parsed again.
		this.position = 0;
		if (this.lexemes.isEmpty()) return null;
		Expression result;
		try
		{
			result = sum();
		}
		catch (IllegalArgumentException ex)
		{
			return null;
		}
		// Trailing input makes the whole result null; for "2)", sum stops at ")" with position 1
		// of 2.
		if (this.position < this.lexemes.size()) return null;
		if (simplify) result.simplify();
		return result;
	}

	// ------------------------------------------------------------------ lexing

	/**
	 * Breaks the tokens into markers, numbers, letter runs and signs; drops spaces, colour
	 * markers, degree and approximation signs.
	 */
	private void split(List<String> tokens)
	{
		for (int i = 0; i < tokens.size(); i++)
		{
			String token = tokens.get(i);
			if (token == null) continue;
			if (token.equals("<colorN>"))
			{
				// Together with the loop's own i++, this skips the marker and the two tokens that
				// follow it.
				i += 2;
				continue;
			}
			if (token.startsWith("<") && token.endsWith(">") && token.length() > 2)
			{
				if (!token.startsWith("<color") && !token.startsWith("<\\color")) this.lexemes.add(token);
				continue;
			}
			// Digit runs take '.' and ',', letter runs take apostrophes, and any other character
			// is a lexeme by itself, so "2,5x+y'" gives "2,5", "x", "+", "y'".
			int k = 0;
			while (k < token.length())
			{
				char c = token.charAt(k);
				int start = k;
				if (Character.isDigit(c))
				{
					while (k < token.length() && (Character.isDigit(token.charAt(k)) || token.charAt(k) == '.' || token.charAt(k) == ',')) k++;
				}
				else if (Character.isLetter(c))
				{
					while (k < token.length() && (Character.isLetter(token.charAt(k)) || token.charAt(k) == '\'')) k++;
				}
				else
				{
					k++;
					// The continue skips the add below; k has already moved past the dropped
					// character.
					if (Character.isWhitespace(c) || c == '\u00b0' || c == '\u2248') continue;
				}
				this.lexemes.add(token.substring(start, k));
			}
		}
	}

	// ------------------------------------------------------------------ parsing

	private String peek()
	{
		return this.position < this.lexemes.size() ? this.lexemes.get(this.position) : null;
	}

	private String next()
	{
		String lexeme = peek();
		// Reading past the end throws, so any construct cut short makes toExpression return null.
		if (lexeme == null) throw new IllegalArgumentException("unexpected end");
		this.position++;
		return lexeme;
	}

	private void expect(String lexeme)
	{
		if (!lexeme.equals(next())) throw new IllegalArgumentException("expected " + lexeme);
	}

	private static boolean isMinus(String lexeme)
	{
		return "-".equals(lexeme) || "\u2212".equals(lexeme);
	}

	/**
	 * The Addition is created only when a second term appears, so a single term comes back
	 * unwrapped; "a-b+c" gives Addition(a, negate(b), c).
	 */
	private Expression sum()
	{
		Expression first = signed();
		Operation sum = null;
		while (isMinus(peek()) || "+".equals(peek()))
		{
			boolean minus = isMinus(next());
			Expression term = product();
			if (sum == null) sum = new Operation(first, Operation.OperationType.Addition);
			sum.addOperand(minus ? Operation.negate(term) : term);
		}
		return sum != null ? sum : first;
	}

	private Expression signed()
	{
		// A leading minus negates the whole product, so "-2x" becomes negate(2·x).
		if (isMinus(peek()))
		{
			next();
			return Operation.negate(product());
		}
		if ("+".equals(peek())) next();
		return product();
	}

	/**
	 * Explicit signs and plain adjacency both add to one Multiplication. A division takes
	 * everything so far as its dividend and starts a fresh product, so "a b : c d" gives
	 * (a·b/c)·d.
	 */
	private Expression product()
	{
		Expression result = power();
		Operation product = null;
		while (true)
		{
			String lexeme = peek();
			if (Symbols.MULTIPLY_SIGN.equals(lexeme) || "*".equals(lexeme) || "\u00d7".equals(lexeme))
			{
				next();
			}
			else if (":".equals(lexeme) || "/".equals(lexeme))
			{
				next();
				if (product != null) result = product;
				result = Operation.divide(result, power());
				product = null;
				continue;
			}
			else if (!startsFactor(lexeme))
			{
				break;
			}
			if (product == null)
			{
				product = new Operation(result, Operation.OperationType.Multiplication);
				result = product;
			}
			product.addOperand(power());
		}
		return result;
	}

	/**
	 * Decides implicit multiplication: a letter, digit, "(", fraction or root start continues the
	 * product, while signs and closing markers end it.
	 */
	private boolean startsFactor(String lexeme)
	{
		if (lexeme == null) return false;
		return Character.isLetterOrDigit(lexeme.charAt(0)) || lexeme.equals("(") || lexeme.equals(Symbols.FRACTION_BEGIN)
				|| lexeme.equals(Symbols.FRACTION_BEGIN_NUMBER) || lexeme.equals(Symbols.SQRT_BEGIN);
	}

	private Expression power()
	{
		Expression base = factor();
		// "^" takes a single factor as the exponent, and the POW_BEGIN marker takes a full sum up
		// to POW_END. The loop nests to the left, so a^2^3 is (a^2)^3.
		while (Symbols.POW_BEGIN.equals(peek()) || "^".equals(peek()))
		{
			Expression exponent;
			if ("^".equals(next()))
			{
				exponent = factor();
			}
			else
			{
				exponent = sum();
				expect(Symbols.POW_END);
			}
			base = Operation.power(base, rational(exponent));
		}
		return base;
	}

	private Expression factor()
	{
		String lexeme = next();
		if (lexeme.equals("("))
		{
			Expression inner = sum();
			expect(")");
			// The brackets are kept as their own node rather than being dropped.
			return Operation.parenthesize(inner);
		}
		if (lexeme.equals(Symbols.FRACTION_BEGIN) || lexeme.equals(Symbols.FRACTION_BEGIN_NUMBER))
		{
			expect(Symbols.COUNTER_BEGIN);
			Expression numerator = sum();
			expect(Symbols.COUNTER_END);
			expect(Symbols.DENOMINATOR_BEGIN);
			Expression denominator = sum();
			expect(Symbols.DENOMINATOR_END);
			expect(Symbols.FRACTION_END);
			return Operation.divide(numerator, denominator);
		}
		if (lexeme.equals(Symbols.SQRT_BEGIN))
		{
			long index = 2;
			if (Symbols.SQRT_POW_BEGIN.equals(peek()))
			{
				next();
				// A non-numeric index throws NumberFormatException, which is an
				// IllegalArgumentException, so toExpression still returns null.
				index = Long.parseLong(next());
				expect(Symbols.SQRT_POW_END);
			}
			Expression radicand = sum();
			expect(Symbols.SQRT_END);
			// A root becomes a fractional power: a cube root of x is x^(1/3).
			return Operation.power(radicand, new Fraction(1, index));
		}
		if (Character.isDigit(lexeme.charAt(0))) return number(lexeme);
		if (Character.isLetter(lexeme.charAt(0)))
		{
			TrigFunction.Kind kind = trigKind(lexeme);
			// The argument is a single power, so "sin x^2" is sin(x^2) while "sin 2x" is sin(2)·x.
			if (kind != null) return new TrigFunction(kind, power());
			return unknown();
		}
		throw new IllegalArgumentException("unexpected " + lexeme);
	}

	private static TrigFunction.Kind trigKind(String lexeme)
	{
		if (lexeme.equals(Symbols.SIN)) return TrigFunction.Kind.Sin;
		if (lexeme.equals(Symbols.COS)) return TrigFunction.Kind.Cos;
		if (lexeme.equals(Symbols.TG)) return TrigFunction.Kind.Tg;
		if (lexeme.equals(Symbols.CTG)) return TrigFunction.Kind.Ctg;
		return null;
	}

	/**
	 * A decimal such as 2.5 or 2,5 as an exact number.
	 */
	private static Expression number(String lexeme)
	{
		// "2,5" becomes "2.5", fraction "5", denominator 10 and numerator 25, giving Angle(25,
		// 10). Too many digits overflow long and throw, so the parse yields null.
		String digits = lexeme.replace(',', '.');
		int point = digits.indexOf('.');
		if (point < 0) return new Angle(Long.parseLong(digits));
		String fraction = digits.substring(point + 1);
		long denominator = (long) Math.pow(10, fraction.length());
		long numerator = Long.parseLong(digits.substring(0, point) + fraction);
		return new Angle(numerator, denominator);
	}

	/**
	 * The unknown that starts one lexeme back: a context entry whose names match, or the letter
	 * run with its subscript.
	 */
	private Expression unknown()
	{
		// factor has already consumed the first letter run, so the match starts one lexeme back.
		int start = this.position - 1;
		if (this.context != null)
		{
			for (int id : this.context.getIds())
			{
				Parameter entry = this.context.getParameter(id);
				if (entry == null || entry.getNames() == null) continue;
				String[] names = entry.getNames();
				// The names are lexed with a null context, so they split exactly like the input
				// and no further lookups happen.
				List<String> expected = new Polynomial(new ArrayList<String>(Arrays.asList(names)), null).lexemes;
				// The first entry in getIds order whose full lexeme sequence matches here wins,
				// and all of its lexemes are consumed.
				if (!expected.isEmpty() && start + expected.size() <= this.lexemes.size()
						&& this.lexemes.subList(start, start + expected.size()).equals(expected))
				{
					this.position = start + expected.size();
					String name = entry.getSymbol() != null ? entry.getSymbol() : String.join("", expected);
					return new Variable(name, names);
				}
			}
		}
		String name = this.lexemes.get(start);
		// A subscript keeps its markers for display and joins its inner lexemes into the name, so
		// x with subscript 1 becomes "x_1". A missing SUB_END runs past the end and throws.
		if (Symbols.SUB_BEGIN.equals(peek()))
		{
			ArrayList<String> display = new ArrayList<String>();
			display.add(name);
			StringBuilder full = new StringBuilder(name).append('_');
			display.add(next());
			while (!Symbols.SUB_END.equals(peek()))
			{
				String part = next();
				display.add(part);
				full.append(part);
			}
			display.add(next());
			return new Variable(full.toString(), display.toArray(new String[0]));
		}
		return new Variable(name);
	}

	/**
	 * A number exponent as a fraction, e.g. 2 or 1/2.
	 */
	private static Fraction rational(Expression exponent)
	{
		// The exponent is evaluated numerically, then denominators 1 to 12 are tried in turn. For
		// 0.5, denominator 1 rounds to 1 and misses, while denominator 2 gives 1/2, and -1.5 gives
		// -3/2. Anything needing a denominator above 12 is rejected.
		if (Variable.containsVariable(exponent)) throw new IllegalArgumentException("exponent with an unknown");
		double value = exponent.getValue();
		for (long denominator = 1; denominator <= 12; denominator++)
		{
			long numerator = Math.round(value * denominator);
			if (Math.abs((double) numerator / denominator - value) < 1e-9) return new Fraction(numerator, denominator);
		}
		throw new IllegalArgumentException("exponent is no simple fraction");
	}
}
