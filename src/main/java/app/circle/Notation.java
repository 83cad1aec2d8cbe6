package app.circle;

import app.calc.engine.BaseExercise;
import app.calc.engine.ComparisonOperator;
import app.calc.engine.EditorContext;
import app.calc.engine.Formula;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.FormulaBuilder;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Separators;
import app.calc.engine.formula.Symbols;
import util.Strings;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Builds the formula lines of LinearSystem: a system of two or three equations, the two
 * equations set up for adding (opposite coefficients), an equation with the operation applied to
 * both sides (substitution), Cramer's determinants with their expansions and quotients, and the
 * conditions for no or infinitely many solutions. Slot ordinals address the symbols that
 * createContext registers: row i reads a_i x + b_i y = c_i, or a_i x + b_i y + c_i z = d_i with
 * three unknowns.
 */
public class Notation extends BaseExercise
{
	/**
	 * Which determinant: the main one W or the one for x, y or z. Only ordinal() is passed on.
	 */
	public enum Part
	{
		Main,
		X,
		Y,
		Z
	}

	/**
	 * A formula line whose tokens are also read as its text.
	 */
	public static class Line extends Formula
	{
		public Line(String[] tokens)
		{
			super(tokens);
		}

		public String[] getText()
		{
			return toArray();
		}
	}

	private static final String equationsStart = "<equations>";
	private static final String equationsEnd = "<\\equations>";
	private static final String linesStart = "<lines>";
	private static final String linesEnd = "<\\lines>";
	private static final String matrixStart = "<matrix>";
	private static final String matrixEnd = "<\\matrix>";
	private static final String rowStart = "<row>";
	private static final String rowEnd = "<\\row>";
	private static final String columnStart = "<col>";
	private static final String columnEnd = "<\\col>";

	/**
	 * The first token of each symbol is the name of the unknown in expressions (see Term).
	 */
	private String[] xSymbol = new String[]{"x"};
	private String[] ySymbol = new String[]{"y"};
	private String[] zSymbol = new String[]{"z"};
	private boolean threeVariables;

	/**
	 * context holds the symbols of the slots for a system of the size threeVariables gives; the
	 * general formulas of the other size use the standard letters of createContext.
	 */
	public Notation(EditorContext context, LinkedHashMap<Integer, String> titles, boolean threeVariables)
	{
		this.context = context;
		this.titles = titles;
		this.threeVariables = threeVariables;
	}

	/**
	 * Coefficients a, b (and c with three unknowns) and the constant c (or d) carry the row number
	 * as a subscript. The results are x, y, z; the sides of an entered equation are L and P.
	 */
	public static EditorContext createContext(boolean threeVariables)
	{
		EditorContext context = new EditorContext();
		int rows = threeVariables ? 3 : 2;

		for (int row = 1; row <= rows; row++)
		{
			context.define(slot(row, 0).ordinal(), indexed("a", row), ColorPalette.getOrange());
			context.define(slot(row, 1).ordinal(), indexed("b", row), ColorPalette.getOrange());
			if (threeVariables)
			{
				context.define(slot(row, 2).ordinal(), indexed("c", row), ColorPalette.getOrange());
			}
			context.define(slot(row, 3).ordinal(), indexed(threeVariables ? "d" : "c", row), ColorPalette.getLightBlue());
			context.define(Slot.LeftSideEquation1.ordinal() + row - 1, indexed("L", row), ColorPalette.getLightGreen());
			context.define(Slot.RightSideEquation1.ordinal() + row - 1, indexed("P", row), ColorPalette.getLightGreen());
		}
		context.define(Slot.ResultX.ordinal(), new String[]{"x"}, ColorPalette.getRed2());
		context.define(Slot.ResultY.ordinal(), new String[]{"y"}, ColorPalette.getRed2());
		if (threeVariables)
		{
			context.define(Slot.ResultZ.ordinal(), new String[]{"z"}, ColorPalette.getRed2());
		}

		return context;
	}

	/**
	 * Slots are laid out row by row as x, y, z coefficient and constant; column 3 is the
	 * constant.
	 */
	private static Slot slot(int row, int column)
	{
		return Slot.values()[(row - 1) * 4 + column];
	}

	private static String[] indexed(String letter, int row)
	{
		return new String[]{letter, Symbols.subscriptStart, String.valueOf(row), Symbols.subscriptEnd};
	}

	private EditorContext contextFor(boolean three)
	{
		return three == threeVariables && context != null ? context : createContext(three);
	}

	public String[] getXSymbol()
	{
		return xSymbol;
	}

	public void setXSymbol(String[] symbol)
	{
		xSymbol = symbol;
	}

	public String[] getYSymbol()
	{
		return ySymbol;
	}

	public void setYSymbol(String[] symbol)
	{
		ySymbol = symbol;
	}

	public String[] getZSymbol()
	{
		return zSymbol;
	}

	public void setZSymbol(String[] symbol)
	{
		zSymbol = symbol;
	}

	public String getXName()
	{
		return xSymbol[0];
	}

	public String getYName()
	{
		return ySymbol[0];
	}

	/**
	 * left = right, each side without its zero terms: a row with a zero coefficient reads
	 * x + z = 3, not x + 0 + z = 3.
	 */
	public String[] equation(String[] left, String[] right)
	{
		FormulaBuilder formula = new FormulaBuilder(context);
		formula.appendExpression(withoutZeroTerms(left));
		formula.append("=");
		formula.appendExpression(withoutZeroTerms(right));
		return formula.build(null).toArray();
	}

	/**
	 * Splits the side at its outer + and - signs and leaves out the terms that are just 0. A side
	 * of zeros only is written 0.
	 */
	private static String[] withoutZeroTerms(String[] side)
	{
		if (side == null || side.length == 0)
		{
			return side;
		}
		ArrayList<ArrayList<String>> terms = new ArrayList<ArrayList<String>>();
		ArrayList<String> term = new ArrayList<String>();
		int depth = 0;
		for (String token : side)
		{
			if (depth == 0 && !term.isEmpty() && (token.equals("+") || token.equals("-")))
			{
				terms.add(term);
				term = new ArrayList<String>();
			}
			term.add(token);
			depth += depthChange(token);
		}
		terms.add(term);

		ArrayList<String> kept = new ArrayList<String>();
		for (ArrayList<String> part : terms)
		{
			boolean signed = part.get(0).equals("+") || part.get(0).equals("-");
			boolean zero = part.size() == (signed ? 2 : 1) && part.get(part.size() - 1).equals("0");
			if (!zero)
			{
				kept.addAll(kept.isEmpty() && part.get(0).equals("+") ? part.subList(1, part.size()) : part);
			}
		}
		return kept.isEmpty() ? new String[]{"0"} : kept.toArray(new String[0]);
	}

	/**
	 * +1 for a bracket or a structure marker that opens, -1 for one that closes; colour markers
	 * do not nest.
	 */
	private static int depthChange(String token)
	{
		if (token.equals("("))
		{
			return 1;
		}
		else if (token.equals(")"))
		{
			return -1;
		}
		else if (token.startsWith("<color") || token.startsWith("<\\color") || token.length() < 2 || !token.startsWith("<"))
		{
			return 0;
		}
		return token.startsWith("<\\") ? -1 : 1;
	}

	public String[] equationWithValue(String[] left, Expression value)
	{
		return equation(left, value.toStrings());
	}

	/**
	 * left, the relation, then the value, or rightText when value is null; bracketed puts the
	 * right side in parentheses. Example: W ≠ 0.
	 */
	public String[] comparison(String[] left, Expression value, String[] rightText, boolean bracketed, ComparisonOperator operator)
	{
		String[] right = value != null ? value.toStrings() : rightText;
		FormulaBuilder formula = new FormulaBuilder(context);
		formula.appendExpression(left);
		formula.append(operatorSymbol(operator));
		formula.appendExpression(bracketed ? Symbols.parenthesize(right) : right);
		return formula.build(null).toArray();
	}

	/**
	 * The equations under one brace.
	 */
	public String[] system2(String[] first, String[] second)
	{
		return rows(equationsStart, equationsEnd, first, second);
	}

	public String[] system3(String[] first, String[] second, String[] third)
	{
		return rows(equationsStart, equationsEnd, first, second, third);
	}

	/**
	 * With added false the two equations stand as a system. With added true they are written one
	 * under the other over a line marked +, ready to be added side by side.
	 */
	public String[] additionSystem(String[] first, String[] second, boolean added)
	{
		if (!added)
		{
			return system2(first, second);
		}
		return rows(linesStart, linesEnd, first, second, new String[]{"<hline>", "<hlinephrase>", "+", "<\\hlinephrase>", " ", "<\\hline>"});
	}

	private static String[] rows(String start, String end, String[]... lines)
	{
		FormulaBuilder formula = new FormulaBuilder(null);
		formula.append(start);
		for (String[] line : lines)
		{
			formula.append(rowStart);
			formula.append(columnStart);
			formula.append(line);
			formula.append(columnEnd);
			formula.append(rowEnd);
		}
		formula.append(end);
		return formula.build(null).toArray();
	}

	/**
	 * left = right, followed by the operation that is applied to both sides next, e.g.
	 * 2x = 5 - y | :2. The operation is left out when factor is null or 1.
	 */
	public Line transformation(Expression left, Expression right, Expression factor, Operation.OperationType type)
	{
		FormulaBuilder formula = new FormulaBuilder(context);
		formula.append(equation(left.toStrings(), right.toStrings()));
		if (factor != null && !MathUtils.equal(factor.getValue(), 1))
		{
			formula.append("  |");
			formula.append(type == Operation.OperationType.Division ? ":" : Symbols.MULTIPLY_SIGN);
			formula.append(factorOf(factor));
		}
		return new Line(formula.build(null).toArray());
	}

	/**
	 * Row row of the general system, e.g. a₁x + b₁y = c₁, or a₁x + b₁y + c₁z = d₁ when three is
	 * set.
	 */
	public Line generalEquation(int row, boolean three)
	{
		EditorContext symbols = contextFor(three);
		FormulaBuilder formula = new FormulaBuilder(symbols);
		formula.appendSymbol(symbols.getSymbol(slot(row, 0).ordinal()));
		formula.appendSymbol(xSymbol);
		formula.append("+");
		formula.appendSymbol(symbols.getSymbol(slot(row, 1).ordinal()));
		formula.appendSymbol(ySymbol);
		if (three)
		{
			formula.append("+");
			formula.appendSymbol(symbols.getSymbol(slot(row, 2).ordinal()));
			formula.appendSymbol(zSymbol);
		}
		formula.append("=");
		formula.appendSymbol(symbols.getSymbol(slot(row, 3).ordinal()));
		return new Line(formula.build(null).toArray());
	}

	/**
	 * W for the main determinant, W with the unknown as subscript for the others.
	 */
	public String[] determinantSymbol(int part)
	{
		FormulaBuilder formula = new FormulaBuilder(context);
		formula.append(Strings.translate("W"));
		if (part != Part.Main.ordinal())
		{
			formula.append(Symbols.subscriptStart);
			formula.append(unknownSymbol(part));
			formula.append(Symbols.subscriptEnd);
		}
		return formula.build(null).toArray();
	}

	private String[] unknownSymbol(int part)
	{
		if (part == Part.X.ordinal())
		{
			return xSymbol;
		}
		else if (part == Part.Y.ordinal())
		{
			return ySymbol;
		}
		return zSymbol;
	}

	/**
	 * The general determinant of two unknowns, e.g. W_x = |c₁ b₁; c₂ b₂|: the constants stand in
	 * for the column of the unknown.
	 */
	public String[] determinant2Pattern(int part)
	{
		return determinant(part, patternCells(part, false));
	}

	/**
	 * e.g. W = a₁·b₂ - a₂·b₁.
	 */
	public String[] determinant2ExpansionPattern(int part)
	{
		return expansion2(part, patternCells(part, false));
	}

	public String[] determinant3Pattern(int part)
	{
		return determinant(part, patternCells(part, true));
	}

	/**
	 * Sarrus' rule, e.g. W = a₁·b₂·c₃ + a₃·b₁·c₂ + a₂·b₃·c₁ - a₃·b₂·c₁ - a₁·b₃·c₂ - a₂·b₁·c₃.
	 */
	public String[] determinant3ExpansionPattern(int part)
	{
		return expansion3(part, patternCells(part, true));
	}

	/**
	 * The matrix of part with the entered values, given row by row: a b / c d.
	 */
	public String[] determinant2(int part, Expression a, Expression b, Expression c, Expression d)
	{
		return determinant(part, new String[][][]{{a.toStrings(), b.toStrings()}, {c.toStrings(), d.toStrings()}});
	}

	/**
	 * a·d - c·b with the values; negative or compound values are bracketed.
	 */
	public String[] determinant2Expansion(int part, Expression a, Expression b, Expression c, Expression d)
	{
		return expansion2(part, new String[][][]{{factorOf(a), factorOf(b)}, {factorOf(c), factorOf(d)}});
	}

	/**
	 * The 3×3 matrix of part with the values given row by row: a b c / d e f / g h i.
	 */
	public String[] determinant3(int part, Expression a, Expression b, Expression c, Expression d, Expression e, Expression f, Expression g, Expression h, Expression i)
	{
		return determinant(part, new String[][][]{{a.toStrings(), b.toStrings(), c.toStrings()}, {d.toStrings(), e.toStrings(), f.toStrings()}, {g.toStrings(), h.toStrings(), i.toStrings()}});
	}

	public String[] determinant3Expansion(int part, Expression a, Expression b, Expression c, Expression d, Expression e, Expression f, Expression g, Expression h, Expression i)
	{
		return expansion3(part, new String[][][]{{factorOf(a), factorOf(b), factorOf(c)}, {factorOf(d), factorOf(e), factorOf(f)}, {factorOf(g), factorOf(h), factorOf(i)}});
	}

	/**
	 * The coefficient symbols of the general system, with the constants in the column of the
	 * unknown of part.
	 */
	private String[][][] patternCells(int part, boolean three)
	{
		EditorContext symbols = contextFor(three);
		int size = three ? 3 : 2;
		String[][][] cells = new String[size][size][];
		for (int row = 0; row < size; row++)
		{
			for (int column = 0; column < size; column++)
			{
				int source = part != Part.Main.ordinal() && column == part - 1 ? 3 : column;
				cells[row][column] = symbols.getSymbol(slot(row + 1, source).ordinal());
			}
		}
		return cells;
	}

	private String[] determinant(int part, String[][][] cells)
	{
		FormulaBuilder formula = new FormulaBuilder(context);
		formula.append(matrixStart);
		for (String[][] row : cells)
		{
			formula.append(rowStart);
			for (String[] cell : row)
			{
				formula.append(columnStart);
				formula.append(cell);
				formula.append(columnEnd);
			}
			formula.append(rowEnd);
		}
		formula.append(matrixEnd);
		return equation(determinantSymbol(part), formula.build(null).toArray());
	}

	private String[] expansion2(int part, String[][][] m)
	{
		FormulaBuilder formula = new FormulaBuilder(context);
		product(formula, m[0][0], m[1][1]);
		formula.append("-");
		product(formula, m[1][0], m[0][1]);
		return equation(determinantSymbol(part), formula.build(null).toArray());
	}

	/**
	 * The three products down the diagonals minus the three up them, in the order LinearSystem
	 * computes them.
	 */
	private String[] expansion3(int part, String[][][] m)
	{
		FormulaBuilder formula = new FormulaBuilder(context);
		product(formula, m[0][0], m[1][1], m[2][2]);
		formula.append("+");
		product(formula, m[2][0], m[0][1], m[1][2]);
		formula.append("+");
		product(formula, m[1][0], m[2][1], m[0][2]);
		formula.append("-");
		product(formula, m[2][0], m[1][1], m[0][2]);
		formula.append("-");
		product(formula, m[0][0], m[2][1], m[1][2]);
		formula.append("-");
		product(formula, m[1][0], m[0][1], m[2][2]);
		return equation(determinantSymbol(part), formula.build(null).toArray());
	}

	private static void product(FormulaBuilder formula, String[]... factors)
	{
		for (int index = 0; index < factors.length; index++)
		{
			if (index > 0)
			{
				formula.append(Symbols.MULTIPLY_SIGN);
			}
			formula.append(factors[index]);
		}
	}

	/**
	 * The value as a factor: in parentheses when it starts with a minus or is a sum.
	 */
	private static String[] factorOf(Expression value)
	{
		String[] tokens = value.toStrings();
		int depth = 0;
		boolean compound = tokens.length > 0 && tokens[0].startsWith("-");
		for (int index = 0; index < tokens.length && !compound; index++)
		{
			compound = index > 0 && depth == 0 && (tokens[index].equals("+") || tokens[index].equals("-"));
			depth += depthChange(tokens[index]);
		}
		return compound ? Symbols.parenthesize(tokens) : tokens;
	}

	/**
	 * e.g. x = W_x / W; slot is ResultX, ResultY or ResultZ.
	 */
	public String[] resultFormula(int slot)
	{
		int part = partOf(slot);
		return equation(unknownSymbol(part), Symbols.fraction(determinantSymbol(part), determinantSymbol(Part.Main.ordinal())));
	}

	/**
	 * The quotient with the determinants' values, e.g. x = -6 / -3.
	 */
	public String[] resultSubstitution(int slot, Expression determinant, Expression mainDeterminant)
	{
		return equation(unknownSymbol(partOf(slot)), Symbols.fraction(determinant.toStrings(), mainDeterminant.toStrings()));
	}

	private static int partOf(int slot)
	{
		if (slot == Slot.ResultX.ordinal())
		{
			return Part.X.ordinal();
		}
		else if (slot == Slot.ResultY.ordinal())
		{
			return Part.Y.ordinal();
		}
		return Part.Z.ordinal();
	}

	/**
	 * Dla W = 0 ∧ (W_x ≠ 0 ∨ W_y ≠ 0), with W_z as well for three unknowns.
	 */
	public String[] noSolutionCondition(boolean three)
	{
		FormulaBuilder formula = new FormulaBuilder(context);
		formula.append(Strings.translate("Dla "));
		formula.append(comparison(determinantSymbol(Part.Main.ordinal()), null, new String[]{"0 "}, false, ComparisonOperator.Equal));
		formula.append(Separators.conjunction);
		formula.append("(");
		int last = three ? Part.Z.ordinal() : Part.Y.ordinal();
		for (int part = Part.X.ordinal(); part <= last; part++)
		{
			if (part > Part.X.ordinal())
			{
				formula.append(Separators.LABEL_EQUAL);
			}
			formula.append(comparison(determinantSymbol(part), null, new String[]{"0"}, false, ComparisonOperator.NotEqual));
		}
		formula.append(")");
		return formula.build(null).toArray();
	}

	/**
	 * Dla W = 0 ∧ W_x = 0 ∧ W_y = 0, with W_z as well for three unknowns.
	 */
	public String[] infiniteSolutionsCondition(boolean three)
	{
		FormulaBuilder formula = new FormulaBuilder(context);
		formula.append(Strings.translate("Dla "));
		int last = three ? Part.Z.ordinal() : Part.Y.ordinal();
		for (int part = Part.Main.ordinal(); part <= last; part++)
		{
			if (part > Part.Main.ordinal())
			{
				formula.append(Separators.conjunction);
			}
			formula.append(comparison(determinantSymbol(part), null, new String[]{part < last ? "0 " : "0"}, false, ComparisonOperator.Equal));
		}
		return formula.build(null).toArray();
	}
}
