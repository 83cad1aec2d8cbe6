package app.triangle3;

import app.calc.engine.BaseExercise;
import app.calc.engine.Formula;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.FormatRule;
import app.calc.engine.formula.FormulaBuilder;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Symbols;

import java.util.HashMap;

/**
 * What the figures' formula lines (FormulaFactory for the rectangle, Labels for the rhombus)
 * write alike. A parameter is addressed by its enum constant's ordinal, the key of its name in
 * the context; a line shows a parameter by its name, or the value given for it.
 */
public abstract class FigureLines extends BaseExercise {

	protected static final String TIMES = " " + Symbols.MULTIPLY_SIGN + " ";

	/**
	 * A line that computes the parameter id: its name and " = ".
	 */
	protected FormulaBuilder start(int id) {
		FormulaBuilder builder = new FormulaBuilder(this.context);
		builder.appendName(symbolOf(id));
		builder.appendText(" = ");
		return builder;
	}

	protected static Formula finish(FormulaBuilder builder, int id, HashMap<Integer, Expression> values) {
		Formula formula = builder.build(values);
		formula.setResultId(id);
		return formula;
	}

	/**
	 * The given values by parameter; a null value leaves the parameter's name in the line.
	 */
	protected static HashMap<Integer, Expression> values(Enum<?> first, Expression firstValue, Enum<?> second, Expression secondValue) {
		HashMap<Integer, Expression> values = new HashMap<>();
		if (firstValue != null) {
			values.put(first.ordinal(), shown(firstValue));
		}
		if (second != null && secondValue != null) {
			values.put(second.ordinal(), shown(secondValue));
		}
		return values;
	}

	/**
	 * A value as it is put into a line: a number worked out (a stored result may still be the
	 * calculation that gave it, e.g. 90 - α), a formula in letters as it is.
	 */
	private static Expression shown(Expression value) {
		if (!value.isNumeric()) {
			return value;
		}
		Expression number = value.clone();
		number.simplify();
		if (value.isAngle()) {
			number.setAngle(true);
		}
		return number;
	}

	/**
	 * A number before a parameter: "2" before its name (2a), "2 · " before a value (2 · 3).
	 */
	protected static String factor(String number, Expression value) {
		return value == null ? number : number + TIMES;
	}

	/**
	 * "parameter = value", a number worked out (with its decimal where it is not exact), a
	 * formula in letters as written.
	 */
	public String[] resultLine(int id, Expression value) {
		FormulaBuilder builder = start(id);
		builder.appendExpression(value.isNumeric() ? Operation.format(value) : value.toStrings());
		return builder.build(null).toArray();
	}

	/**
	 * result = first · second.
	 */
	protected Formula product(Enum<?> result, Enum<?> first, Expression firstValue, Enum<?> second, Expression secondValue) {
		FormulaBuilder builder = start(result.ordinal());
		builder.appendValue("", first.ordinal(), FormatRule.ParenMode.IfNotSimpleOrRoot);
		builder.appendValue(TIMES, second.ordinal(), FormatRule.ParenMode.IfNotSimpleOrRoot);
		return finish(builder, result.ordinal(), values(first, firstValue, second, secondValue));
	}

	/**
	 * Closes a fraction's numerator and writes the number as its denominator.
	 */
	protected static void appendOver(FormulaBuilder builder, String number) {
		builder.appendText(Symbols.COUNTER_END);
		builder.appendText(Symbols.DENOMINATOR_BEGIN);
		builder.appendText(number);
		builder.appendText(Symbols.DENOMINATOR_END);
		builder.appendText(Symbols.FRACTION_END);
	}

	/**
	 * id = √(area / f angle), f the function's symbol; number, when not null, stands for f angle.
	 */
	protected Formula rootOfAreaOver(int id, Enum<?> area, Expression areaValue, String function, Enum<?> angle, Expression angleValue, String number) {
		FormulaBuilder builder = start(id);
		builder.appendText(Symbols.SQRT_BEGIN);
		builder.appendText(Symbols.FRACTION_BEGIN);
		builder.appendValue(Symbols.COUNTER_BEGIN, area.ordinal(), FormatRule.ParenMode.NotDisplay);
		builder.appendText(Symbols.COUNTER_END);
		builder.appendText(Symbols.DENOMINATOR_BEGIN);
		if (number != null) {
			builder.appendText(number);
		} else {
			builder.appendValue(function + " ", angle.ordinal(), FormatRule.ParenMode.NotDisplay);
		}
		builder.appendText(Symbols.DENOMINATOR_END);
		builder.appendText(Symbols.FRACTION_END);
		builder.appendText(Symbols.SQRT_END);
		return finish(builder, id, values(area, areaValue, angle, angleValue));
	}
}
