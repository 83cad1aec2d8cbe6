/*
 * Models a rectangle through seven parameters: two sides, the diagonal, area, perimeter and two
 * angles. It derives the unknown ones from pairs of known ones and records each derivation as a
 * sequence of formula, substitution and result steps. A value enters through computeResult, which
 * checks it against bounds implied by the other known parameters and stores it through a notifying
 * setter. recalculate then picks one branch by which pair of ids is in activeIds and calls derive
 * methods, each bracketed by beginCalc and endCalc on its target id. The angle and Pythagorean
 * formulas come from a lazily built RightTriangle whose element ids are mapped from the
 * rectangle's ids.
 */
package app.triangle3;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import app.calc.engine.EditorContext;
import app.calc.engine.Message;
import app.calc.engine.TextStyle;
import app.calc.engine.ValidationResult;
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Cosine;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.Fraction;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Section;
import app.calc.engine.formula.Step;
import app.calc.engine.formula.Symbols;
import app.calc.engine.formula.TrigFunction;
import app.calc.engine.formula.TrigSolver;
import app.calc.engine.formula.Variable;
import app.calc.engine.symbol.SymbolFactory;
import app.calc.engine.symbol.SymbolKind;
import app.circle.LinearSystem;
import app.circle.QuadraticFunction;
import app.circle.QuadraticParameter;
import app.circle.Slot;
import util.Strings;

/**
 * Sides, diagonal and angles are fields of this class, while area and perimeter are inherited
 * fields read and written here directly or through the overridden setters; a null field means the
 * parameter is not known yet.
 */
public class RectangleFigure extends TriangleBase {

	private Expression sideA;
	private Expression sideB;
	private Expression diagonal;
	private Expression alpha;
	private Expression beta;

	/**
	 * Created on the first call to getEvaluator and reused afterwards, so its labels are copies
	 * taken from the model at that first call.
	 */
	private RightTriangle evaluator;
	/**
	 * Builds the formula, substitution and result lines that the RightTriangle evaluator does not
	 * provide; it is created in the two-argument constructor from the same model and titles.
	 */
	FormulaFactory factory;

	/**
	 * Chains to the one-argument constructor, which in turn supplies the default titles.
	 */
	public RectangleFigure() {
		this(FormulaFactory.defaultContext());
	}

	// Steps expressing (a + b) through the diagonal and the area: 2(a + b) = 2 sqrt(a^2 + b^2 + 2ba)
	private void addPerimeterSteps(Section section) {
		var index = FigureParameter.Perimeter.ordinal();
		// Plain variables a and b are displayed with the model's symbols for the two sides, so the
		// steps use the same letters as the rest of the figure.
		var a = new Variable("a");
		a.setDisplay(model.getSymbolParts(FigureParameter.SideA.ordinal()));
		var b = new Variable("b");
		b.setDisplay(model.getSymbolParts(FigureParameter.SideB.ordinal()));
		var expr = Operation.add(a, b);
		// op starts as 2 times (a + b); operand 1 is replaced in each later stage while the factor
		// 2 at operand 0 stays.
		var op = new Operation(new Angle(2), Operation.OperationType.Multiplication);
		op.addOperand(expr);
		{
			section.add(new Step(factory.resultLine(index, op)));
		}
		// Squaring a + b and wrapping it in a 1/2 power writes it as the square root of its own
		// square, which the next stage expands to a^2 + b^2 + 2ab, where a^2 + b^2 is d^2 and 2ab
		// is 2A.
		expr.setExponent(new Fraction(2));
		op.removeOperand(1);
		op.addOperand(new Operation(expr, new Fraction(1, 2)));
		{
			section.add(new Step(factory.resultLine(index, op)));
		}
		expr = Operation.addThree(Operation.power(a, new Fraction(2)), Operation.power(b, new Fraction(2)),
				Operation.multiplyThree(new Angle(2), b, a));
		op.removeOperand(1);
		op.addOperand(new Operation(expr, new Fraction(1, 2)));
		{
			section.add(new Step(factory.resultLine(index, op)));
		}
		// Ending with the combined formula links the expansion back to the perimeter written
		// through area and diagonal.
		section.add(new Step(factory.perimeterFromAreaAndDiagonalFormula()));
	}

	/**
	 * Maps a rectangle parameter to the element id used by the RightTriangle evaluator. The
	 * diagonal is the triangle's SideC, and Alpha and Beta are crossed over, so the rectangle's
	 * Alpha is the triangle's Beta. Area, Perimeter and any other value give -1.
	 */
	private int toParameterIndex(FigureParameter value) {
		var index = -1;
		switch (value) {
			case SideA -> index = TriangleElement2.SideA.ordinal();
			case SideB -> index = TriangleElement2.SideB.ordinal();
			case Diagonal -> index = TriangleElement2.SideC.ordinal();
			case Alpha -> index = TriangleElement2.Beta.ordinal();
			case Beta -> index = TriangleElement2.Alpha.ordinal();
			default -> {
			}
		}
		return index;
	}

	/**
	 * On the first call, builds an EditorContext whose labels at the mapped ids copy the model's
	 * labels, so the triangle formulas show the rectangle's symbols.
	 */
	private RightTriangle getEvaluator() {
		if (evaluator == null) {
			var eval = new EditorContext();
			eval.setLabel(toParameterIndex(FigureParameter.SideA), model.getLabel(FigureParameter.SideA.ordinal()));
			eval.setLabel(toParameterIndex(FigureParameter.SideB), model.getLabel(FigureParameter.SideB.ordinal()));
			eval.setLabel(toParameterIndex(FigureParameter.Diagonal), model.getLabel(FigureParameter.Diagonal.ordinal()));
			eval.setLabel(toParameterIndex(FigureParameter.Alpha), model.getLabel(FigureParameter.Alpha.ordinal()));
			eval.setLabel(toParameterIndex(FigureParameter.Beta), model.getLabel(FigureParameter.Beta.ordinal()));
			evaluator = new RightTriangle(eval);
		}
		return evaluator;
	}

	/**
	 * Returns the translated display name of the figure.
	 */
	@Override
	public String getDescription() {
		return Strings.translate("Prostokąt");
	}

	/**
	 * A non-null value is flagged as an angle before listeners get the new and previous value;
	 * passing null clears beta and still notifies.
	 */
	public void setBeta(Expression value) {
		var previous = beta;
		beta = value;
		if (value != null) {
			value.setAngle(true);
		}
		notifyChanged(FigureParameter.Beta.ordinal(), beta, previous);
	}

	/**
	 * Keeps the old diagonal so notifyChanged receives both the new and previous value.
	 */
	public void setDiagonal(Expression value) {
		var previous = diagonal;
		diagonal = value;
		notifyChanged(FigureParameter.Diagonal.ordinal(), diagonal, previous);
	}

	/**
	 * Reads the field for a FigureParameter ordinal. values()[index] throws
	 * ArrayIndexOutOfBoundsException for an index outside the enum, and a constant not listed in
	 * the switch gives null.
	 */
	@Override
	public Expression getItem(int index) {
		Expression result = null;
		var parameter = FigureParameter.values()[index];
		switch (parameter) {
			case SideA -> result = getSideA();
			case SideB -> result = getSideB();
			case Diagonal -> result = getDiagonal();
			case Area -> result = getArea();
			case Perimeter -> result = getPerimeter();
			case Alpha -> result = getAlpha();
			case Beta -> result = getBeta();
			default -> {
			}
		}
		return result;
	}

	/**
	 * Like the other setters, it passes the previous value to notifyChanged along with the new
	 * one; the sides are not flagged as angles.
	 */
	public void setSideA(Expression value) {
		var previous = sideA;
		sideA = value;
		notifyChanged(FigureParameter.SideA.ordinal(), sideA, previous);
	}

	public void setSideB(Expression value) {
		var previous = sideB;
		sideB = value;
		notifyChanged(FigureParameter.SideB.ordinal(), sideB, previous);
	}

	/**
	 * Checks the candidate value held in range against limits implied by the other known
	 * parameters and collects messages for this index. Each case moves min or max only when the
	 * candidate already breaks that limit and the current bound is looser, so checkRange then sees
	 * the broken limit. A value inside every limit leaves range unchanged.
	 */
	protected ValidationResult validateValue(int index, Expression expression, Cosine range) {
		var parameter = FigureParameter.values()[index];
		var result = new ValidationResult(index, model.getDisplayName(index));
		// A value that MathUtils.isInvalid rejects stops here with a single error and no range
		// check.
		if (MathUtils.isInvalid(range.getValue())) {
			result.addMessage(new Message(Message.Severity.Error, Strings.translate("Niepoprawna wartość")));
			return result;
		}
		// A zero or negative value gets an exclusive lower bound of 0 before the per-parameter
		// checks run.
		if (range.getValue() <= 0) {
			range.setMin(0);
			range.setMinExclusive(true);
		}
		switch (parameter) {
			case SideA -> {
				// A side must be shorter than the diagonal: with diagonal 5, a side of 6 sets max
				// 5 exclusive and fails, while a side of 4 leaves the range alone.
				if (hasUsableValue(diagonal)) {
					var value = diagonal.getValue();
					if (range.getValue() >= value && range.getMax() >= value) {
						range.setMax(value);
						range.setMaxExclusive(true);
					}
				}
				// Each side stays below half the perimeter because the other side is positive;
				// perimeter 20 rejects a side of 10 or more.
				if (hasUsableValue(perimeter)) {
					var value = perimeter.getValue() / 2;
					if (range.getValue() >= value && range.getMax() >= value) {
						range.setMax(value);
						range.setMaxExclusive(true);
					}
				}
			}
			// SideB gets the same two upper limits as SideA.
			case SideB -> {
				if (hasUsableValue(diagonal)) {
					var value = diagonal.getValue();
					if (range.getValue() >= value && range.getMax() >= value) {
						range.setMax(value);
						range.setMaxExclusive(true);
					}
				}
				if (hasUsableValue(perimeter)) {
					var value = perimeter.getValue() / 2;
					if (range.getValue() >= value && range.getMax() >= value) {
						range.setMax(value);
						range.setMaxExclusive(true);
					}
				}
			}
			// The diagonal must exceed each side; a sideA of 3 rejects a diagonal of 3 or less.
			case Diagonal -> {
				if (hasUsableValue(sideA)) {
					var value = sideA.getValue();
					if (range.getValue() <= value && range.getMin() <= value) {
						range.setMin(value);
						range.setMinExclusive(true);
					}
				}
				if (hasUsableValue(sideB)) {
					var value = sideB.getValue();
					if (range.getValue() <= value && range.getMin() <= value) {
						range.setMin(value);
						range.setMinExclusive(true);
					}
				}
				// Because ab ≤ (a^2 + b^2)/2, the diagonal is at least sqrt(2A); the bound is
				// inclusive here. Area 8 gives a minimum of 4.
				if (hasUsableValue(area)) {
					var value = MathUtils.pow(area.getValue() * 2, 0.5d);
					if (range.getValue() < value && range.getMin() < value) {
						range.setMin(value);
						range.setMinExclusive(false);
					}
				}
				// Perimeter 16 keeps the diagonal between 4 and 8, both ends exclusive.
				if (hasUsableValue(perimeter)) {
					var value = perimeter.getValue() / 4;
					if (range.getValue() <= value && range.getMin() <= value) {
						range.setMin(value);
						range.setMinExclusive(true);
					}
					value = perimeter.getValue() / 2;
					if (range.getValue() >= value && range.getMax() >= value) {
						range.setMax(value);
						range.setMaxExclusive(true);
					}
				}
			}
			case Area -> {
				// Area stays below d^2/2 and below (P/4)^2, the values for a square, both
				// inclusive. Diagonal 4 gives area at most 8, and perimeter 16 gives area at most 16.
				if (hasUsableValue(diagonal)) {
					var value = MathUtils.pow(diagonal.getValue(), 2) / 2;
					if (range.getValue() > value && range.getMax() > value) {
						range.setMax(value);
						range.setMaxExclusive(false);
					}
				}
				if (hasUsableValue(perimeter)) {
					var value = MathUtils.pow(perimeter.getValue() / 4, 2);
					if (range.getValue() > value && range.getMax() > value) {
						range.setMax(value);
						range.setMaxExclusive(false);
					}
				}
			}
			case Perimeter -> {
				// Perimeter must be at least 4 sqrt(A) (inclusive), between 2d and 4d, and at least
				// twice each side. Area 9 requires at least 12, and diagonal 5 allows 10 to 20.
				if (hasUsableValue(area)) {
					var value = MathUtils.pow(area.getValue(), 0.5d) * 4;
					if (range.getValue() < value && range.getMin() < value) {
						range.setMin(value);
						range.setMinExclusive(false);
					}
				}
				if (hasUsableValue(diagonal)) {
					var value = diagonal.getValue() * 4;
					if (range.getValue() >= value && range.getMax() >= value) {
						range.setMax(value);
						range.setMaxExclusive(true);
					}
					value = diagonal.getValue() * 2;
					if (range.getValue() <= value && range.getMin() <= value) {
						range.setMin(value);
						range.setMinExclusive(true);
					}
				}
				if (hasUsableValue(sideA)) {
					var value = sideA.getValue() * 2;
					if (range.getValue() <= value && range.getMin() <= value) {
						range.setMin(value);
						range.setMinExclusive(true);
					}
				}
				if (hasUsableValue(sideB)) {
					var value = sideB.getValue() * 2;
					if (range.getValue() <= value && range.getMin() <= value) {
						range.setMin(value);
						range.setMinExclusive(true);
					}
				}
			}
			case Alpha -> {
				// An angle above 90 degrees is capped at 90 exclusive.
				if (range.getValue() >= 90 && range.getMax() >= 90) {
					range.setMax(90);
					range.setMaxExclusive(true);
				}
			}
			// Beta gets the same 90-degree cap as Alpha; a zero or negative angle already got an
			// exclusive minimum of 0 above.
			case Beta -> {
				if (range.getValue() >= 90 && range.getMax() >= 90) {
					range.setMax(90);
					range.setMaxExclusive(true);
				}
			}
			default -> {
			}
		}
		// The bounds as tightened above decide the messages, and the result is returned whether or
		// not it holds errors.
		checkRange(result, range.getMin(), range.isMinExclusive(), range.getMax(), range.isMaxExclusive());
		return result;
	}

	/**
	 * Entry point for a value entered for index. A non-null value first clears dependent values
	 * and is validated, and an error result is returned before anything is stored. A null value
	 * skips both steps and goes straight to the setter, clearing that parameter. null is returned
	 * once the value is stored.
	 */
	@Override
	public ValidationResult computeResult(int index, Expression expression) {
		var parameter = FigureParameter.values()[index];
		{
			if (hasUsableInput(expression)) {
				// Dependents are reset before validation, so a value that fails validation has
				// already cleared them.
				resetDependents(index);
				var result = validate(index, expression);
				if (result.hasErrors()) {
					return result;
				}
			}
			// Storing through the setters, not setResult, sends the change notifications.
			switch (parameter) {
				case SideA -> setSideA(expression);
				case SideB -> setSideB(expression);
				case Diagonal -> setDiagonal(expression);
				case Area -> setArea(expression);
				case Perimeter -> setPerimeter(expression);
				case Alpha -> setAlpha(expression);
				case Beta -> setBeta(expression);
				default -> {
				}
			}
			return null;
		}
	}

	/**
	 * Assigns a derived value without the notification the public setters send; derive methods use
	 * it for results computed inside a calculation.
	 */
	@Override
	public void setResult(int index, Expression expression) {
		var parameter = FigureParameter.values()[index];
		switch (parameter) {
			case SideA -> sideA = expression;
			case SideB -> sideB = expression;
			case Diagonal -> diagonal = expression;
			case Area -> area = expression;
			case Perimeter -> perimeter = expression;
			case Alpha -> alpha = expression;
			case Beta -> beta = expression;
			default -> {
			}
		}
	}

	/**
	 * Wraps the numeric value in a fresh Cosine so validateValue can narrow its min and max; a
	 * null expression yields no result.
	 */
	@Override
	protected ValidationResult computeValue(int index, Expression expression) {
		ValidationResult result = null;
		if (expression != null) {
			result = validateValue(index, expression, new Cosine(expression.getValue()));
		}
		return result;
	}

	/**
	 * Used when area and one side are known and an angle is the target, so pending is the angle's
	 * id. If the other side is null it is first filled as area over the known side, and then
	 * deriveAngle computes the angle by tangent. Nothing happens if area or the known side is
	 * null.
	 */
	public void deriveSideFromPair(FigureParameter index, FigureParameter other) {
		var reference = other == FigureParameter.SideA ? sideA : sideB;
		if (area != null && reference != null) {
			var pending = index.ordinal();
			beginCalc(pending);
			if (other == FigureParameter.SideA) {
				if (sideB == null) {
					deriveSideFromArea(FigureParameter.SideB);
				}
			} else {
				if (sideA == null) {
					deriveSideFromArea(FigureParameter.SideA);
				}
			}
			// deriveAngle needs both sides and does nothing if the missing side could not be
			// derived.
			deriveAngle(index);
			endCalc(pending);
		}
	}

	/**
	 * Same scheme as deriveSideFromPair, except that the missing side comes from the perimeter, as
	 * P/2 minus the known side, before the angle is computed.
	 */
	public void derivePerimeterFromPair(FigureParameter index, FigureParameter other) {
		var reference = other == FigureParameter.SideA ? sideA : sideB;
		if (perimeter != null && reference != null) {
			var pending = index.ordinal();
			beginCalc(pending);
			if (other == FigureParameter.SideA) {
				if (sideB == null) {
					derivePerimeterFromSide(FigureParameter.SideB);
				}
			} else {
				if (sideA == null) {
					derivePerimeterFromSide(FigureParameter.SideA);
				}
			}
			deriveAngle(index);
			endCalc(pending);
		}
	}

	/**
	 * Computes the angle named by index as 90 degrees minus the other stored angle: deriving Alpha
	 * reads beta, and deriving Beta reads alpha. A beta of 30 gives an alpha of 60. Nothing
	 * happens when that other angle is null.
	 */
	public void deriveAngleFromAlpha(FigureParameter index) {
		var item = index == FigureParameter.Alpha ? beta : alpha;
		var other = index == FigureParameter.Alpha ? FigureParameter.Beta : FigureParameter.Alpha;
		if (item != null) {
			var pending = index.ordinal();
			beginCalc(pending);
			var eval = getEvaluator();
			var section = getCalculations(pending);
			var formula = eval.angleSumFormula(toParameterIndex(index));
			resolveLinks(formula, eval.getLinks());
			section.add(new Step(formula));
			// The source angle's id goes to prepareCalc after the general formula and before the
			// substitution, the order the other derive methods here also keep.
			prepareCalc(pending, new int[] { other.ordinal() });
			section = getCalculations(pending);
			formula = eval.angleSumSubstitution(toParameterIndex(index), item);
			section.add(new Step(formula));
			// Builds 90 + (-1)·item as a sum; the angle flag is set only when the resulting value
			// is valid.
			var expr = Operation.multiply(item, new Angle(-1));
			var result = Operation.add(new Angle(90), expr);
			if (!MathUtils.isInvalid(result.getValue())) {
				result.setAngle(true);
			}
			section = getCalculations(pending);
			var steps = factory.resultLine(pending, result);
			section.add(new Step(steps));
			// The result is written straight to the field, bypassing setAlpha and setBeta and
			// their notifications.
			if (index == FigureParameter.Alpha) {
				alpha = result;
			} else {
				beta = result;
			}
			endCalc(pending);
		}
	}

	/**
	 * Computes an angle from the diagonal and one side by the inverse sine or cosine of side over
	 * diagonal. sideA is adjacent to alpha and sideB to beta, the convention deriveAngle's tangent
	 * uses, so those pairs take cos and the crossed pairs take sin. A sideA of 3 with a diagonal
	 * of 5 gives an alpha of arccos(0.6), about 53.13 degrees, and a beta of arcsin(0.6), about
	 * 36.87 degrees.
	 */
	public void deriveAngleFromSides(FigureParameter index, FigureParameter other) {
		var reference = other == FigureParameter.SideA ? sideA : sideB;
		if (diagonal != null && reference != null) {
			var pending = index.ordinal();
			beginCalc(pending);
			TrigFunction.Kind function = TrigFunction.FunctionType.Sin;
			if (other == FigureParameter.SideA && index == FigureParameter.Alpha
					|| other == FigureParameter.SideB && index == FigureParameter.Beta) {
				function = TrigFunction.FunctionType.Cos;
			}
			// The displayed symbol follows the chosen function so the value line matches the
			// formula.
			var symbol = function == TrigFunction.FunctionType.Sin ? Symbols.SIN : Symbols.COS;
			var eval = getEvaluator();
			var section = getCalculations(pending);
			var formula = eval.trigFormula(toParameterIndex(index), function);
			resolveLinks(formula, eval.getLinks());
			section.add(new Step(formula));
			prepareCalc(pending, new int[] { FigureParameter.Diagonal.ordinal(), other.ordinal() });
			section = getCalculations(pending);
			var block = section.getLine(0);
			block.addSymbol(SymbolFactory.create(SymbolKind.TrigonometricFunction));
			section = getCalculations(pending);
			formula = eval.trigSubstitution(toParameterIndex(index), function, reference, diagonal);
			section.add(new Step(formula));
			// The quotient is built from clones of the side and the diagonal rather than from the
			// stored objects.
			var expr = reference.clone();
			var op = new Operation(expr, Operation.OperationType.Division);
			op.addOperand(diagonal.clone());
			op.simplify();
			section = getCalculations(pending);
			var steps = eval.trigValue(toParameterIndex(index), op, symbol);
			section.add(new Step(steps));
			// arcInDegrees receives the numeric ratio, so the stored angle is a number in degrees,
			// not a symbolic expression.
			var result = Angle.fromValue(MathUtils.arcInDegrees(function, op.getValue()));
			result.setAngle(true);
			section = getCalculations(pending);
			steps = factory.resultLine(pending, result);
			section.add(new Step(steps));
			if (index == FigureParameter.Alpha) {
				alpha = result;
			} else {
				beta = result;
			}
			endCalc(pending);
		}
	}

	/**
	 * Computes an angle from both sides by arctangent: tan alpha is sideB/sideA and tan beta is
	 * sideA/sideB. Sides 2 and 2 give 45 degrees for both angles. A sideA of 1 with a sideB of √3
	 * gives an alpha of 60. Nothing happens unless both sides are known.
	 */
	public void deriveAngle(FigureParameter index) {
		if (sideA != null && sideB != null) {
			var pending = index.ordinal();
			beginCalc(pending);
			var eval = getEvaluator();
			var p1 = index == FigureParameter.Alpha ? sideB : sideA;
			var p2 = index == FigureParameter.Alpha ? sideA : sideB;
			var section = getCalculations(pending);
			var formula = eval.trigFormula(toParameterIndex(index), TrigFunction.FunctionType.Tg);
			resolveLinks(formula, eval.getLinks());
			section.add(new Step(formula));
			prepareCalc(pending, new int[] { FigureParameter.SideA.ordinal(), FigureParameter.SideB.ordinal() });
			section = getCalculations(pending);
			var block = section.getLine(0);
			block.addSymbol(SymbolFactory.create(SymbolKind.TrigonometricFunction));
			section = getCalculations(pending);
			formula = eval.trigSubstitution(toParameterIndex(index), TrigFunction.FunctionType.Tg, p1, p2);
			section.add(new Step(formula));
			var expr = p1.clone();
			var op = new Operation(expr, Operation.OperationType.Division);
			op.addOperand(p2.clone());
			op.simplify();
			section = getCalculations(pending);
			var steps = eval.trigValue(toParameterIndex(index), op, Symbols.TG);
			section.add(new Step(steps));
			// Math.atan returns radians between -90 and 90 degrees, which are then converted to
			// degrees.
			var result = Angle.fromValue(MathUtils.toDegrees(Math.atan(op.getValue())));
			result.setAngle(true);
			section = getCalculations(pending);
			steps = factory.resultLine(pending, result);
			section.add(new Step(steps));
			if (index == FigureParameter.Alpha) {
				alpha = result;
			} else {
				beta = result;
			}
			endCalc(pending);
		}
	}

	/**
	 * Area target from the diagonal and one side. The other side is filled by Pythagoras when
	 * null, then the two sides are multiplied. The nested side derivation opens its own
	 * calculation under the side's id while the Area calculation is still open.
	 */
	public void deriveAreaFromSide(FigureParameter index) {
		var reference = index == FigureParameter.SideA ? sideA : sideB;
		if (diagonal != null && reference != null) {
			var pending = FigureParameter.Area.ordinal();
			beginCalc(pending);
			if (index == FigureParameter.SideA) {
				if (sideB == null) {
					deriveDiagonalFromSide(FigureParameter.SideB);
				}
			} else {
				if (sideA == null) {
					deriveDiagonalFromSide(FigureParameter.SideA);
				}
			}
			deriveArea();
			endCalc(pending);
		}
	}

	/**
	 * Area from perimeter and diagonal without the sides, by A = (P^2 - 4d^2)/8, which follows
	 * from P^2/4 = d^2 + 2A. A perimeter of 14 and a diagonal of 5 give (196 - 100)/8 = 12, the 3
	 * by 4 rectangle.
	 */
	public void deriveAreaFromDiagonal() {
		if (perimeter != null && diagonal != null) {
			var pending = FigureParameter.Area.ordinal();
			beginCalc(pending);
			var section = getCalculations(pending);
			section.add(new Step(factory.areaFromPerimeterAndDiagonalFormula()));
			prepareCalc(pending, new int[] { FigureParameter.Diagonal.ordinal(), FigureParameter.Perimeter.ordinal() });
			// The expansion of 2(a + b) is inserted after the input ids are prepared, and the
			// target formula is repeated below it before the substitution.
			addPerimeterSteps(getCalculations(pending));
			getCalculations(pending).add(new Step(factory.areaFromPerimeterAndDiagonalFormula()));
			getCalculations(pending).add(new Step(factory.areaFromPerimeterAndDiagonalSubstitution(perimeter, diagonal)));
			var expr2 = Operation.add(Operation.power(perimeter, new Fraction(2)),
					Operation.multiply(new Angle(-4), Operation.power(diagonal, new Fraction(2))));
			var expr = Operation.multiply(new Angle(1, 8), expr2);
			// setResult stores the area without notification; the result line is then built from
			// the same expression.
			setResult(pending, expr);
			getCalculations(pending).add(new Step(factory.resultLine(pending, expr)));
			endCalc(pending);
		}
	}

	/**
	 * Area target from the perimeter and one side: the other side becomes P/2 minus the known one
	 * when null, then deriveArea multiplies the sides.
	 */
	public void deriveAreaFromPerimeter(FigureParameter index) {
		var reference = index == FigureParameter.SideA ? sideA : sideB;
		if (perimeter != null && reference != null) {
			var pending = FigureParameter.Area.ordinal();
			beginCalc(pending);
			if (index == FigureParameter.SideA) {
				if (sideB == null) {
					derivePerimeterFromSide(FigureParameter.SideB);
				}
			} else {
				if (sideA == null) {
					derivePerimeterFromSide(FigureParameter.SideA);
				}
			}
			deriveArea();
			endCalc(pending);
		}
	}

	/**
	 * Area target from one side and one angle: the other side comes from deriveSideFromAngle when
	 * null, then deriveArea multiplies the sides.
	 */
	public void deriveAreaFromAngle(FigureParameter index, FigureParameter other) {
		var reference = index == FigureParameter.SideA ? sideA : sideB;
		var angle = other == FigureParameter.Alpha ? alpha : beta;
		if (angle != null && reference != null) {
			var pending = FigureParameter.Area.ordinal();
			beginCalc(pending);
			if (index == FigureParameter.SideA) {
				if (sideB == null) {
					deriveSideFromAngle(FigureParameter.SideB, other);
				}
			} else {
				if (sideA == null) {
					deriveSideFromAngle(FigureParameter.SideA, other);
				}
			}
			deriveArea();
			endCalc(pending);
		}
	}

	/**
	 * Runs calculateAll, completes the angles, then enters at most one branch, chosen by which
	 * pair of ids is in activeIds in a fixed order. The order is SideA with SideB, Area,
	 * Perimeter, Diagonal, Alpha or Beta; then SideB with the same partners; Diagonal with an
	 * angle; Area with Perimeter; Diagonal with Area or Perimeter; and finally Area with an angle.
	 * Each missing parameter is added to the pending ids before its derive method runs.
	 */
	@Override
	protected void recalculate() {
		calculateAll();
		// When only one angle is active, the other is derived as its complement first, so the
		// branches below can read both alpha and beta.
		if (activeIds.contains(FigureParameter.Alpha.ordinal())
				&& !activeIds.contains(FigureParameter.Beta.ordinal())) {
			addPending(FigureParameter.Beta.ordinal());
			deriveAngleFromAlpha(FigureParameter.Beta);
		}
		if (activeIds.contains(FigureParameter.Beta.ordinal())
				&& !activeIds.contains(FigureParameter.Alpha.ordinal())) {
			addPending(FigureParameter.Alpha.ordinal());
			deriveAngleFromAlpha(FigureParameter.Alpha);
		}
		if (activeIds.contains(FigureParameter.SideA.ordinal())
				&& activeIds.contains(FigureParameter.SideB.ordinal())) {
			if (!activeIds.contains(FigureParameter.Area.ordinal())) {
				addPending(FigureParameter.Area.ordinal());
				deriveArea();
			}
			if (!activeIds.contains(FigureParameter.Perimeter.ordinal())) {
				addPending(FigureParameter.Perimeter.ordinal());
				derivePerimeter();
			}
			if (!activeIds.contains(FigureParameter.Diagonal.ordinal())) {
				addPending(FigureParameter.Diagonal.ordinal());
				deriveDiagonal();
			}
			if (!activeIds.contains(FigureParameter.Alpha.ordinal())) {
				addPending(FigureParameter.Alpha.ordinal());
				deriveAngle(FigureParameter.Alpha);
			}
			if (!activeIds.contains(FigureParameter.Beta.ordinal())) {
				addPending(FigureParameter.Beta.ordinal());
				deriveAngle(FigureParameter.Beta);
			}
		} else if (activeIds.contains(FigureParameter.SideA.ordinal())
				&& activeIds.contains(FigureParameter.Area.ordinal())) {
			// SideA with Area: sideB = A/a comes first, so the perimeter, diagonal and angle
			// derivations find it set and skip deriving it again.
			if (!activeIds.contains(FigureParameter.SideB.ordinal())) {
				addPending(FigureParameter.SideB.ordinal());
				deriveSideFromArea(FigureParameter.SideB);
			}
			if (!activeIds.contains(FigureParameter.Perimeter.ordinal())) {
				addPending(FigureParameter.Perimeter.ordinal());
				derivePerimeterFromArea(FigureParameter.SideA);
			}
			if (!activeIds.contains(FigureParameter.Diagonal.ordinal())) {
				addPending(FigureParameter.Diagonal.ordinal());
				deriveDiagonalFromArea(FigureParameter.SideA);
			}
			if (!activeIds.contains(FigureParameter.Alpha.ordinal())) {
				addPending(FigureParameter.Alpha.ordinal());
				deriveSideFromPair(FigureParameter.Alpha, FigureParameter.SideA);
			}
			if (!activeIds.contains(FigureParameter.Beta.ordinal())) {
				addPending(FigureParameter.Beta.ordinal());
				deriveSideFromPair(FigureParameter.Beta, FigureParameter.SideA);
			}
		} else if (activeIds.contains(FigureParameter.SideA.ordinal())
				&& activeIds.contains(FigureParameter.Perimeter.ordinal())) {
			// SideA with Perimeter: sideB is P/2 - a, and the later targets reuse it.
			if (!activeIds.contains(FigureParameter.SideB.ordinal())) {
				addPending(FigureParameter.SideB.ordinal());
				derivePerimeterFromSide(FigureParameter.SideB);
			}
			if (!activeIds.contains(FigureParameter.Area.ordinal())) {
				addPending(FigureParameter.Area.ordinal());
				deriveAreaFromPerimeter(FigureParameter.SideA);
			}
			if (!activeIds.contains(FigureParameter.Diagonal.ordinal())) {
				addPending(FigureParameter.Diagonal.ordinal());
				deriveDiagonalFromPerimeter(FigureParameter.SideA);
			}
			if (!activeIds.contains(FigureParameter.Alpha.ordinal())) {
				addPending(FigureParameter.Alpha.ordinal());
				derivePerimeterFromPair(FigureParameter.Alpha, FigureParameter.SideA);
			}
			if (!activeIds.contains(FigureParameter.Beta.ordinal())) {
				addPending(FigureParameter.Beta.ordinal());
				derivePerimeterFromPair(FigureParameter.Beta, FigureParameter.SideA);
			}
		} else if (activeIds.contains(FigureParameter.SideA.ordinal())
				&& activeIds.contains(FigureParameter.Diagonal.ordinal())) {
			// SideA with Diagonal: sideB by Pythagoras, the angles from side over diagonal, then
			// area and perimeter through the sides.
			if (!activeIds.contains(FigureParameter.SideB.ordinal())) {
				addPending(FigureParameter.SideB.ordinal());
				deriveDiagonalFromSide(FigureParameter.SideB);
			}
			if (!activeIds.contains(FigureParameter.Alpha.ordinal())) {
				addPending(FigureParameter.Alpha.ordinal());
				deriveAngleFromSides(FigureParameter.Alpha, FigureParameter.SideA);
			}
			if (!activeIds.contains(FigureParameter.Beta.ordinal())) {
				addPending(FigureParameter.Beta.ordinal());
				deriveAngleFromSides(FigureParameter.Beta, FigureParameter.SideA);
			}
			if (!activeIds.contains(FigureParameter.Area.ordinal())) {
				addPending(FigureParameter.Area.ordinal());
				deriveAreaFromSide(FigureParameter.SideA);
			}
			if (!activeIds.contains(FigureParameter.Perimeter.ordinal())) {
				addPending(FigureParameter.Perimeter.ordinal());
				derivePerimeterFromDiagonal(FigureParameter.SideA);
			}
		} else if (activeIds.contains(FigureParameter.SideA.ordinal())
				&& activeIds.contains(FigureParameter.Alpha.ordinal())) {
			// SideA with an angle: sideB through the tangent or cotangent of that angle, then
			// diagonal, area and perimeter.
			if (!activeIds.contains(FigureParameter.SideB.ordinal())) {
				addPending(FigureParameter.SideB.ordinal());
				deriveSideFromAngle(FigureParameter.SideB, FigureParameter.Alpha);
			}
			if (!activeIds.contains(FigureParameter.Diagonal.ordinal())) {
				addPending(FigureParameter.Diagonal.ordinal());
				deriveDiagonalFromAngle(FigureParameter.SideA, FigureParameter.Alpha);
			}
			if (!activeIds.contains(FigureParameter.Area.ordinal())) {
				addPending(FigureParameter.Area.ordinal());
				deriveAreaFromAngle(FigureParameter.SideA, FigureParameter.Alpha);
			}
			if (!activeIds.contains(FigureParameter.Perimeter.ordinal())) {
				addPending(FigureParameter.Perimeter.ordinal());
				derivePerimeterFromAngle(FigureParameter.SideA, FigureParameter.Alpha);
			}
		} else if (activeIds.contains(FigureParameter.SideA.ordinal())
				&& activeIds.contains(FigureParameter.Beta.ordinal())) {
			if (!activeIds.contains(FigureParameter.SideB.ordinal())) {
				addPending(FigureParameter.SideB.ordinal());
				deriveSideFromAngle(FigureParameter.SideB, FigureParameter.Beta);
			}
			if (!activeIds.contains(FigureParameter.Diagonal.ordinal())) {
				addPending(FigureParameter.Diagonal.ordinal());
				deriveDiagonalFromAngle(FigureParameter.SideA, FigureParameter.Beta);
			}
			if (!activeIds.contains(FigureParameter.Area.ordinal())) {
				addPending(FigureParameter.Area.ordinal());
				deriveAreaFromAngle(FigureParameter.SideA, FigureParameter.Beta);
			}
			if (!activeIds.contains(FigureParameter.Perimeter.ordinal())) {
				addPending(FigureParameter.Perimeter.ordinal());
				derivePerimeterFromAngle(FigureParameter.SideA, FigureParameter.Beta);
			}
		} else if (activeIds.contains(FigureParameter.SideB.ordinal())
				&& activeIds.contains(FigureParameter.Area.ordinal())) {
			// The SideB branches repeat the SideA ones with the sides' roles swapped; they are
			// reached only when no SideA pair matched.
			if (!activeIds.contains(FigureParameter.SideA.ordinal())) {
				addPending(FigureParameter.SideA.ordinal());
				deriveSideFromArea(FigureParameter.SideA);
			}
			if (!activeIds.contains(FigureParameter.Perimeter.ordinal())) {
				addPending(FigureParameter.Perimeter.ordinal());
				derivePerimeterFromArea(FigureParameter.SideB);
			}
			if (!activeIds.contains(FigureParameter.Diagonal.ordinal())) {
				addPending(FigureParameter.Diagonal.ordinal());
				deriveDiagonalFromArea(FigureParameter.SideB);
			}
			if (!activeIds.contains(FigureParameter.Alpha.ordinal())) {
				addPending(FigureParameter.Alpha.ordinal());
				deriveSideFromPair(FigureParameter.Alpha, FigureParameter.SideB);
			}
			if (!activeIds.contains(FigureParameter.Beta.ordinal())) {
				addPending(FigureParameter.Beta.ordinal());
				deriveSideFromPair(FigureParameter.Beta, FigureParameter.SideB);
			}
		} else if (activeIds.contains(FigureParameter.SideB.ordinal())
				&& activeIds.contains(FigureParameter.Perimeter.ordinal())) {
			if (!activeIds.contains(FigureParameter.SideA.ordinal())) {
				addPending(FigureParameter.SideA.ordinal());
				derivePerimeterFromSide(FigureParameter.SideA);
			}
			if (!activeIds.contains(FigureParameter.Area.ordinal())) {
				addPending(FigureParameter.Area.ordinal());
				deriveAreaFromPerimeter(FigureParameter.SideB);
			}
			if (!activeIds.contains(FigureParameter.Diagonal.ordinal())) {
				addPending(FigureParameter.Diagonal.ordinal());
				deriveDiagonalFromPerimeter(FigureParameter.SideB);
			}
			if (!activeIds.contains(FigureParameter.Alpha.ordinal())) {
				addPending(FigureParameter.Alpha.ordinal());
				derivePerimeterFromPair(FigureParameter.Alpha, FigureParameter.SideB);
			}
			if (!activeIds.contains(FigureParameter.Beta.ordinal())) {
				addPending(FigureParameter.Beta.ordinal());
				derivePerimeterFromPair(FigureParameter.Beta, FigureParameter.SideB);
			}
		} else if (activeIds.contains(FigureParameter.SideB.ordinal())
				&& activeIds.contains(FigureParameter.Diagonal.ordinal())) {
			if (!activeIds.contains(FigureParameter.SideA.ordinal())) {
				addPending(FigureParameter.SideA.ordinal());
				deriveDiagonalFromSide(FigureParameter.SideA);
			}
			if (!activeIds.contains(FigureParameter.Alpha.ordinal())) {
				addPending(FigureParameter.Alpha.ordinal());
				deriveAngleFromSides(FigureParameter.Alpha, FigureParameter.SideB);
			}
			if (!activeIds.contains(FigureParameter.Beta.ordinal())) {
				addPending(FigureParameter.Beta.ordinal());
				deriveAngleFromSides(FigureParameter.Beta, FigureParameter.SideB);
			}
			if (!activeIds.contains(FigureParameter.Area.ordinal())) {
				addPending(FigureParameter.Area.ordinal());
				deriveAreaFromSide(FigureParameter.SideB);
			}
			if (!activeIds.contains(FigureParameter.Perimeter.ordinal())) {
				addPending(FigureParameter.Perimeter.ordinal());
				derivePerimeterFromDiagonal(FigureParameter.SideB);
			}
		} else if (activeIds.contains(FigureParameter.SideB.ordinal())
				&& activeIds.contains(FigureParameter.Alpha.ordinal())) {
			if (!activeIds.contains(FigureParameter.SideA.ordinal())) {
				addPending(FigureParameter.SideA.ordinal());
				deriveSideFromAngle(FigureParameter.SideA, FigureParameter.Alpha);
			}
			if (!activeIds.contains(FigureParameter.Diagonal.ordinal())) {
				addPending(FigureParameter.Diagonal.ordinal());
				deriveDiagonalFromAngle(FigureParameter.SideB, FigureParameter.Alpha);
			}
			if (!activeIds.contains(FigureParameter.Area.ordinal())) {
				addPending(FigureParameter.Area.ordinal());
				deriveAreaFromAngle(FigureParameter.SideB, FigureParameter.Alpha);
			}
			if (!activeIds.contains(FigureParameter.Perimeter.ordinal())) {
				addPending(FigureParameter.Perimeter.ordinal());
				derivePerimeterFromAngle(FigureParameter.SideB, FigureParameter.Alpha);
			}
		} else if (activeIds.contains(FigureParameter.SideB.ordinal())
				&& activeIds.contains(FigureParameter.Beta.ordinal())) {
			if (!activeIds.contains(FigureParameter.SideA.ordinal())) {
				addPending(FigureParameter.SideA.ordinal());
				deriveSideFromAngle(FigureParameter.SideA, FigureParameter.Beta);
			}
			if (!activeIds.contains(FigureParameter.Diagonal.ordinal())) {
				addPending(FigureParameter.Diagonal.ordinal());
				deriveDiagonalFromAngle(FigureParameter.SideB, FigureParameter.Beta);
			}
			if (!activeIds.contains(FigureParameter.Area.ordinal())) {
				addPending(FigureParameter.Area.ordinal());
				deriveAreaFromAngle(FigureParameter.SideB, FigureParameter.Beta);
			}
			if (!activeIds.contains(FigureParameter.Perimeter.ordinal())) {
				addPending(FigureParameter.Perimeter.ordinal());
				derivePerimeterFromAngle(FigureParameter.SideB, FigureParameter.Beta);
			}
		} else if (activeIds.contains(FigureParameter.Diagonal.ordinal())
				&& activeIds.contains(FigureParameter.Alpha.ordinal())) {
			// Diagonal with an angle: each side comes from the diagonal and that angle through
			// TrigSolver.legFromHypotenuse, then area and perimeter come from the sides.
			if (!activeIds.contains(FigureParameter.SideA.ordinal())) {
				addPending(FigureParameter.SideA.ordinal());
				deriveAngleFromDiagonal(FigureParameter.SideA, FigureParameter.Alpha);
			}
			if (!activeIds.contains(FigureParameter.SideB.ordinal())) {
				addPending(FigureParameter.SideB.ordinal());
				deriveAngleFromDiagonal(FigureParameter.SideB, FigureParameter.Alpha);
			}
			if (!activeIds.contains(FigureParameter.Area.ordinal())) {
				addPending(FigureParameter.Area.ordinal());
				deriveArea();
			}
			if (!activeIds.contains(FigureParameter.Perimeter.ordinal())) {
				addPending(FigureParameter.Perimeter.ordinal());
				derivePerimeter();
			}
		} else if (activeIds.contains(FigureParameter.Diagonal.ordinal())
				&& activeIds.contains(FigureParameter.Beta.ordinal())) {
			if (!activeIds.contains(FigureParameter.SideA.ordinal())) {
				addPending(FigureParameter.SideA.ordinal());
				deriveAngleFromDiagonal(FigureParameter.SideA, FigureParameter.Beta);
			}
			if (!activeIds.contains(FigureParameter.SideB.ordinal())) {
				addPending(FigureParameter.SideB.ordinal());
				deriveAngleFromDiagonal(FigureParameter.SideB, FigureParameter.Beta);
			}
			if (!activeIds.contains(FigureParameter.Area.ordinal())) {
				addPending(FigureParameter.Area.ordinal());
				deriveArea();
			}
			if (!activeIds.contains(FigureParameter.Perimeter.ordinal())) {
				addPending(FigureParameter.Perimeter.ordinal());
				derivePerimeter();
			}
		} else if (activeIds.contains(FigureParameter.Area.ordinal())
				&& activeIds.contains(FigureParameter.Perimeter.ordinal())) {
			// Area with Perimeter: deriveFromArea solves for both sides in one pass.
			if (!activeIds.contains(FigureParameter.SideA.ordinal())) {
				addPending(FigureParameter.SideA.ordinal());
				deriveFromArea();
			}
			if (!activeIds.contains(FigureParameter.SideB.ordinal())) {
				// SideB is only marked pending here, because deriveFromArea also sets its value
				// and copies its steps.
				addPending(FigureParameter.SideB.ordinal());
			}
			if (!activeIds.contains(FigureParameter.Diagonal.ordinal())) {
				addPending(FigureParameter.Diagonal.ordinal());
				deriveDiagonalFromAreaPerimeter();
			}
			if (!activeIds.contains(FigureParameter.Alpha.ordinal())) {
				addPending(FigureParameter.Alpha.ordinal());
				deriveAngle(FigureParameter.Alpha);
			}
			if (!activeIds.contains(FigureParameter.Beta.ordinal())) {
				addPending(FigureParameter.Beta.ordinal());
				deriveAngle(FigureParameter.Beta);
			}
		} else if (activeIds.contains(FigureParameter.Area.ordinal())
				&& activeIds.contains(FigureParameter.Diagonal.ordinal())
				|| activeIds.contains(FigureParameter.Perimeter.ordinal())
				&& activeIds.contains(FigureParameter.Diagonal.ordinal())) {
			// Diagonal with Area or Perimeter: the third of these three values is derived first,
			// so deriveFromArea below has both area and perimeter. When all three are active, the
			// first test holds and the perimeter is not derived again.
			if (activeIds.contains(FigureParameter.Area.ordinal())
					&& activeIds.contains(FigureParameter.Diagonal.ordinal())) {
				if (!activeIds.contains(FigureParameter.Perimeter.ordinal())) {
					addPending(FigureParameter.Perimeter.ordinal());
					derivePerimeterFromAreaDiagonal();
				}
			} else {
				if (activeIds.contains(FigureParameter.Diagonal.ordinal())
						&& activeIds.contains(FigureParameter.Perimeter.ordinal())
						&& !activeIds.contains(FigureParameter.Area.ordinal())) {
					addPending(FigureParameter.Area.ordinal());
					deriveAreaFromDiagonal();
				}
			}
			if (!activeIds.contains(FigureParameter.SideA.ordinal())) {
				addPending(FigureParameter.SideA.ordinal());
				// As in the Area and Perimeter branch, this call fills both sides, and the angles
				// are then computed from them.
				deriveFromArea();
			}
			if (!activeIds.contains(FigureParameter.SideB.ordinal())) {
				addPending(FigureParameter.SideB.ordinal());
			}
			if (!activeIds.contains(FigureParameter.Alpha.ordinal())) {
				addPending(FigureParameter.Alpha.ordinal());
				deriveAngle(FigureParameter.Alpha);
			}
			if (!activeIds.contains(FigureParameter.Beta.ordinal())) {
				addPending(FigureParameter.Beta.ordinal());
				deriveAngle(FigureParameter.Beta);
			}
		} else if (activeIds.contains(FigureParameter.Area.ordinal())
				&& (activeIds.contains(FigureParameter.Alpha.ordinal())
				|| activeIds.contains(FigureParameter.Beta.ordinal()))) {
			// Area with an angle: each side comes from the area and the angle adjacent to it
			// (alpha for sideA, beta for sideB), which the complement step above supplies.
			// Perimeter and diagonal then come from the sides.
			if (!activeIds.contains(FigureParameter.SideA.ordinal())) {
				addPending(FigureParameter.SideA.ordinal());
				deriveAngleFromArea(FigureParameter.SideA);
			}
			if (!activeIds.contains(FigureParameter.SideB.ordinal())) {
				addPending(FigureParameter.SideB.ordinal());
				deriveAngleFromArea(FigureParameter.SideB);
			}
			if (!activeIds.contains(FigureParameter.Perimeter.ordinal())) {
				addPending(FigureParameter.Perimeter.ordinal());
				derivePerimeter();
			}
			if (!activeIds.contains(FigureParameter.Diagonal.ordinal())) {
				addPending(FigureParameter.Diagonal.ordinal());
				deriveDiagonal();
			}
		}
	}

	/**
	 * Area as the product of the two sides; sides 3 and 4 give 12. Nothing happens unless both
	 * sides are known.
	 */
	public void deriveArea() {
		if (sideA != null && sideB != null) {
			var pending = FigureParameter.Area.ordinal();
			beginCalc(pending);
			var section = getCalculations(pending);
			section.add(new Step(factory.areaFormula()));
			prepareCalc(pending, new int[] { FigureParameter.SideA.ordinal(), FigureParameter.SideB.ordinal() });
			section = getCalculations(pending);
			section.add(new Step(factory.areaSubstitution(sideA, sideB)));
			area = Operation.multiply(sideA, sideB);
			section = getCalculations(pending);
			section.add(new Step(factory.resultLine(pending, area)));
			endCalc(pending);
		}
	}

	/**
	 * Diagonal target from area and one side: the missing side is area over the known side, then
	 * Pythagoras gives the diagonal.
	 */
	public void deriveDiagonalFromArea(FigureParameter index) {
		Expression value = index == FigureParameter.SideA ? sideA : sideB;
		if (area != null && value != null) {
			var pending = FigureParameter.Diagonal.ordinal();
			beginCalc(pending);
			if (index == FigureParameter.SideA) {
				if (sideB == null) {
					deriveSideFromArea(FigureParameter.SideB);
				}
			} else {
				if (sideA == null) {
					deriveSideFromArea(FigureParameter.SideA);
				}
			}
			deriveDiagonal();
			endCalc(pending);
		}
	}

	/**
	 * Diagonal from area and perimeter without the sides, by d = (1/2)·sqrt(P^2 - 8A), which
	 * follows from d^2 = (P/2)^2 - 2A. A perimeter of 14 and an area of 12 give sqrt(196 - 96)/2 =
	 * 5.
	 */
	public void deriveDiagonalFromAreaPerimeter() {
		if (perimeter != null && area != null) {
			var pending = FigureParameter.Diagonal.ordinal();
			beginCalc(pending);
			getCalculations(pending).add(new Step(factory.diagonalFromAreaAndPerimeterFormula()));
			prepareCalc(pending, new int[] { FigureParameter.Area.ordinal(), FigureParameter.Perimeter.ordinal() });
			addPerimeterSteps(getCalculations(pending));
			getCalculations(pending).add(new Step(factory.diagonalFromAreaAndPerimeterFormula()));
			getCalculations(pending).add(new Step(factory.diagonalFromAreaAndPerimeterSubstitution(perimeter, area)));
			// -8 is applied as a multiplier, so the radicand reads P^2 + (-8)·A.
			var value = Operation.power(perimeter, new Fraction(2));
			var mult = new Angle(-8);
			var expr2 = Operation.add(value, Operation.multiply(mult, area));
			var expr = Operation.power(expr2, new Fraction(1, 2));
			expr2 = Operation.multiply(new Angle(1, 2), expr);
			setResult(pending, expr2);
			getCalculations(pending).add(new Step(factory.resultLine(pending, expr2)));
			endCalc(pending);
		}
	}

	/**
	 * Diagonal target from perimeter and one side: the missing side is P/2 minus the known one,
	 * then Pythagoras gives the diagonal.
	 */
	public void deriveDiagonalFromPerimeter(FigureParameter index) {
		Expression value = index == FigureParameter.SideA ? sideA : sideB;
		if (perimeter != null && value != null) {
			var pending = FigureParameter.Diagonal.ordinal();
			beginCalc(pending);
			if (index == FigureParameter.SideA) {
				if (sideB == null) {
					derivePerimeterFromSide(FigureParameter.SideB);
				}
			} else {
				if (sideA == null) {
					derivePerimeterFromSide(FigureParameter.SideA);
				}
			}
			deriveDiagonal();
			endCalc(pending);
		}
	}

	/**
	 * The class's own fields are cleared before delegating to super.clear for the inherited state.
	 */
	@Override
	public void clear() {
		sideA = null;
		sideB = null;
		diagonal = null;
		alpha = null;
		beta = null;
		super.clear();
	}

	/**
	 * Diagonal from one side and one angle. Cos is chosen when the side is adjacent to the angle
	 * (sideA with alpha, sideB with beta) and sin otherwise, and TrigSolver.hypotenuseFromAngle
	 * receives the side, the angle and that choice. Nothing happens unless both are known.
	 */
	public void deriveDiagonalFromAngle(FigureParameter index, FigureParameter other) {
		var reference = index == FigureParameter.SideA ? sideA : sideB;
		var value = other == FigureParameter.Alpha ? alpha : beta;
		if (reference != null && value != null) {
			var pending = FigureParameter.Diagonal.ordinal();
			beginCalc(pending);
			var function = TrigFunction.FunctionType.Sin;
			if (index == FigureParameter.SideA && other == FigureParameter.Alpha
					|| index == FigureParameter.SideB && other == FigureParameter.Beta) {
				function = TrigFunction.FunctionType.Cos;
			}
			var eval = getEvaluator();
			var section = getCalculations(pending);
			var formula = eval.hypotenuseFromAngleFormula(toParameterIndex(index), toParameterIndex(other));
			resolveLinks(formula, eval.getLinks());
			section.add(new Step(formula));
			// The input ids passed here are the side and the angle themselves, unlike the
			// Pythagorean derivations, which pass the two side ids.
			prepareCalc(pending, new int[] { index.ordinal(), other.ordinal() });
			section = getCalculations(pending);
			var block = section.getLine(0);
			block.addSymbol(SymbolFactory.create(SymbolKind.TrigonometricFunction));
			section = getCalculations(pending);
			formula = eval.hypotenuseFromAngleSubstitution(toParameterIndex(index), toParameterIndex(other), reference, value);
			section.add(new Step(formula));
			section = getCalculations(pending);
			formula = eval.hypotenuseFromAngleTransformed(toParameterIndex(index), toParameterIndex(other), reference, value, true);
			section.add(new Step(formula));
			// The diagonal field is assigned directly, without notification.
			diagonal = TrigSolver.hypotenuseFromAngle(reference, value, function);
			section = getCalculations(pending);
			var steps = factory.resultLine(pending, diagonal);
			section.add(new Step(steps));
			endCalc(pending);
		}
	}

	/**
	 * Diagonal from both sides by the Pythagorean theorem: sides 3 and 4 give 5.
	 */
	public void deriveDiagonal() {
		if (sideA != null && sideB != null) {
			var pending = FigureParameter.Diagonal.ordinal();
			beginCalc(pending);
			var eval = getEvaluator();
			var section = getCalculations(pending);
			var formula = eval.pythagorasFormula();
			resolveLinks(formula, eval.getLinks());
			section.add(new Step(formula));
			prepareCalc(pending, new int[] { FigureParameter.SideA.ordinal(), FigureParameter.SideB.ordinal() });
			section = getCalculations(pending);
			var block = section.getLine(0);
			block.addSymbol(SymbolFactory.create(SymbolKind.PythagoreanTheorem));
			section = getCalculations(pending);
			formula = eval.pythagorasSubstitution(sideA, sideB);
			section.add(new Step(formula));
			diagonal = TrigSolver.hypotenuse(sideA, sideB);
			section = getCalculations(pending);
			var steps = factory.resultLine(pending, diagonal);
			section.add(new Step(steps));
			endCalc(pending);
		}
	}

	/**
	 * Builds two reference sections on each call. The first holds the basic area and perimeter
	 * formulas; the second holds the formulas that combine two given values into a side, the
	 * perimeter, the area or the diagonal.
	 */
	@Override
	public ArrayList<Section> getAdditionalBlocks() {
		var list = new ArrayList<Section>();
		var section = new Section();
		section.setTitle(Strings.translate("Wzory podstawowe"));
		section.addFormula(new Step(factory.areaFormula()));
		section.addFormula(new Step(factory.perimeterFormula()));
		list.add(section);
		section = new Section();
		section.setTitle(Strings.translate("Wzory uzupełniające"));
		section.addFormula(new Step(factory.sideFromAreaFormula(FigureParameter.SideA.ordinal())));
		section.addFormula(new Step(factory.sideFromAreaFormula(FigureParameter.SideB.ordinal())), 1);
		section.addFormula(new Step(factory.sideFromPerimeterFormula(FigureParameter.SideA.ordinal())));
		section.addFormula(new Step(factory.sideFromPerimeterFormula(FigureParameter.SideB.ordinal())), 1);
		section.addFormula(new Step(factory.perimeterFromAreaAndDiagonalFormula()));
		section.addFormula(new Step(factory.areaFromPerimeterAndDiagonalFormula()));
		section.addFormula(new Step(factory.diagonalFromAreaAndPerimeterFormula()));
		list.add(section);
		return list;
	}

	/**
	 * Perimeter target from area and one side: the missing side is area over the known side, then
	 * 2a + 2b.
	 */
	public void derivePerimeterFromArea(FigureParameter index) {
		var reference = index == FigureParameter.SideA ? sideA : sideB;
		if (area != null && reference != null) {
			var pending = FigureParameter.Perimeter.ordinal();
			beginCalc(pending);
			if (index == FigureParameter.SideA) {
				if (sideB == null) {
					deriveSideFromArea(FigureParameter.SideB);
				}
			} else {
				if (sideA == null) {
					deriveSideFromArea(FigureParameter.SideA);
				}
			}
			derivePerimeter();
			endCalc(pending);
		}
	}

	/**
	 * Perimeter from area and diagonal, by P = 2·sqrt(d^2 + 2A), since (a + b)^2 = d^2 + 2ab. A
	 * diagonal of 5 and an area of 12 give 2·sqrt(49) = 14.
	 */
	public void derivePerimeterFromAreaDiagonal() {
		if (diagonal != null && area != null) {
			var pending = FigureParameter.Perimeter.ordinal();
			beginCalc(pending);
			getCalculations(pending).add(new Step(factory.perimeterFromAreaAndDiagonalFormula()));
			prepareCalc(pending, new int[] { FigureParameter.Area.ordinal(), FigureParameter.Diagonal.ordinal() });
			addPerimeterSteps(getCalculations(pending));
			getCalculations(pending).add(new Step(factory.perimeterFromAreaAndDiagonalSubstitution(diagonal, area)));
			var value = Operation.power(diagonal, new Fraction(2));
			var mult = new Angle(2);
			var expr2 = Operation.add(value, Operation.multiply(mult, area));
			var expr = Operation.power(expr2, new Fraction(1, 2));
			expr2 = Operation.multiply(new Angle(2), expr);
			setResult(pending, expr2);
			getCalculations(pending).add(new Step(factory.resultLine(pending, expr2)));
			endCalc(pending);
		}
	}

	/**
	 * Perimeter target from the diagonal and one side: the missing side comes from Pythagoras,
	 * then 2a + 2b.
	 */
	public void derivePerimeterFromDiagonal(FigureParameter index) {
		Expression value = index == FigureParameter.SideA ? sideA : sideB;
		if (diagonal != null && value != null) {
			var pending = FigureParameter.Perimeter.ordinal();
			beginCalc(pending);
			if (index == FigureParameter.SideA) {
				if (sideB == null) {
					deriveDiagonalFromSide(FigureParameter.SideB);
				}
			} else {
				if (sideA == null) {
					deriveDiagonalFromSide(FigureParameter.SideA);
				}
			}
			derivePerimeter();
			endCalc(pending);
		}
	}

	/**
	 * previous is read before super.setPerimeter replaces the inherited field, so the notification
	 * carries both the old and the new value.
	 */
	@Override
	public void setPerimeter(Expression value) {
		var previous = perimeter;
		super.setPerimeter(value);
		notifyChanged(FigureParameter.Perimeter.ordinal(), perimeter, previous);
	}

	/**
	 * Perimeter target from one side and one angle: the other side comes through the angle's
	 * tangent or cotangent when it is null.
	 */
	public void derivePerimeterFromAngle(FigureParameter index, FigureParameter other) {
		var reference = index == FigureParameter.SideA ? sideA : sideB;
		var value = other == FigureParameter.Alpha ? alpha : beta;
		if (value != null && reference != null) {
			var pending = FigureParameter.Perimeter.ordinal();
			beginCalc(pending);
			if (index == FigureParameter.SideA) {
				if (sideB == null) {
					deriveSideFromAngle(FigureParameter.SideB, other);
				}
			} else {
				if (sideA == null) {
					deriveSideFromAngle(FigureParameter.SideA, other);
				}
			}
			derivePerimeter();
			endCalc(pending);
		}
	}

	/**
	 * P = 2a + 2b, built as a sum of two products; sides 3 and 4 give 14.
	 */
	public void derivePerimeter() {
		if (sideA != null && sideB != null) {
			var pending = FigureParameter.Perimeter.ordinal();
			beginCalc(pending);
			getCalculations(pending).add(new Step(factory.perimeterFormula()));
			prepareCalc(pending, new int[] { FigureParameter.SideA.ordinal(), FigureParameter.SideB.ordinal() });
			getCalculations(pending).add(new Step(factory.perimeterSubstitution(sideA, sideB)));
			perimeter = Operation.add(Operation.multiply(sideA, new Angle(2)), Operation.multiply(sideB, new Angle(2)));
			getCalculations(pending).add(new Step(factory.resultLine(pending, perimeter)));
			endCalc(pending);
		}
	}

	@Override
	public ShapeType getShapeType() {
		return ShapeType.Rectangle;
	}

	/**
	 * A side from the area and the angle adjacent to it: SideA pairs with alpha and SideB with
	 * beta, read through getItem. With tan alpha = b/a, the area a·b equals a^2·tan alpha, so a^2
	 * = A/tan alpha. An area of 12 with a tan alpha of 4/3 gives a^2 = 9 and a = 3.
	 */
	public void deriveAngleFromArea(FigureParameter index) {
		var other = index == FigureParameter.SideA ? FigureParameter.Alpha : FigureParameter.Beta;
		var angle = getItem(other.ordinal());
		if (area != null && angle != null) {
			var pending = index.ordinal();
			beginCalc(pending);
			var section = getCalculations(pending);
			section.add(new Step(factory.sideFromAreaAndAngleFormula(pending)));
			prepareCalc(pending, new int[] { FigureParameter.Area.ordinal(), other.ordinal() });
			section = getCalculations(pending);
			section.add(new Step(factory.sideFromAreaAndAngleSubstitution(pending, area, angle)));
			section = getCalculations(pending);
			section.add(new Step(factory.sideFromAreaAndAngleTransformed(pending, area, angle, true)));
			var key = TrigFunction.toArgument(angle);
			var tg = new TrigFunction(TrigFunction.FunctionType.Tg, key);
			var expr = area.clone();
			// The area is divided by tg of the angle, with the fraction 1/2 given to this
			// Operation constructor.
			var op = new Operation(expr, Operation.OperationType.Division, new Fraction(1, 2));
			op.addOperand(tg);
			op.simplify();
			// setResult stores the side without notification.
			setResult(pending, op);
			section = getCalculations(pending);
			var step = new Step(factory.resultLine(pending, op));
			section.add(step);
			endCalc(pending);
		}
	}

	/**
	 * Reads the previous value before the superclass setter runs, as in setPerimeter.
	 */
	@Override
	public void setArea(Expression value) {
		var previous = area;
		super.setArea(value);
		notifyChanged(FigureParameter.Area.ordinal(), area, previous);
	}

	/**
	 * Divides the area by the other side: an area of 12 with a sideB of 4 gives a sideA of 3.
	 * pending is the target side's id, and the inputs passed to prepareCalc are Area and the other
	 * side.
	 */
	public void deriveSideFromArea(FigureParameter index) {
		var sideIndex = index == FigureParameter.SideA ? FigureParameter.SideB : FigureParameter.SideA;
		var other = sideIndex == FigureParameter.SideA ? sideA : sideB;
		if (area != null && other != null) {
			var pending = index.ordinal();
			beginCalc(pending);
			getCalculations(pending).add(new Step(factory.sideFromAreaFormula(pending)));
			prepareCalc(pending, new int[] { FigureParameter.Area.ordinal(), sideIndex.ordinal() });
			getCalculations(pending).add(new Step(factory.sideFromAreaSubstitution(pending, area, other)));
			var expr = other.clone();
			var op = new Operation(area.clone(), Operation.OperationType.Division);
			op.addOperand(expr);
			op.simplify();
			getCalculations(pending).add(new Step(factory.resultLine(pending, op)));
			if (index == FigureParameter.SideA) {
				sideA = op;
			} else {
				sideB = op;
			}
			endCalc(pending);
		}
	}

	// Side from the diagonal and one of the angles
	public void deriveAngleFromDiagonal(FigureParameter index, FigureParameter other) {
		// The angle read is chosen by other and the side written by index; cos is used when that
		// side is adjacent to the angle and sin otherwise.
		var angle = other == FigureParameter.Alpha ? alpha : beta;
		if (diagonal != null && angle != null) {
			var pending = index.ordinal();
			beginCalc(pending);
			var function = TrigFunction.FunctionType.Sin;
			if (index == FigureParameter.SideA && other == FigureParameter.Alpha
					|| index == FigureParameter.SideB && other == FigureParameter.Beta) {
				function = TrigFunction.FunctionType.Cos;
			}
			var eval = getEvaluator();
			var section = getCalculations(pending);
			var formula = eval.sideFromAngleFormula(toParameterIndex(index), function);
			resolveLinks(formula, eval.getLinks());
			section.add(new Step(formula));
			prepareCalc(pending, new int[] { other.ordinal(), FigureParameter.Diagonal.ordinal() });
			section = getCalculations(pending);
			var block = section.getLine(0);
			block.addSymbol(SymbolFactory.create(SymbolKind.TrigonometricFunction));
			section = getCalculations(pending);
			formula = eval.sideFromAngleSubstitution(toParameterIndex(index), function, diagonal, angle);
			section.add(new Step(formula));
			section = getCalculations(pending);
			formula = eval.sideFromAngleTransformed(toParameterIndex(index), function, diagonal, angle, true);
			section.add(new Step(formula));
			// TrigSolver.legFromHypotenuse turns the diagonal, the angle and the function choice
			// into the side, which is then written directly to the field.
			var result = TrigSolver.legFromHypotenuse(diagonal, angle, function);
			section = getCalculations(pending);
			var steps = factory.resultLine(pending, result);
			section.add(new Step(steps));
			if (index == FigureParameter.SideA) {
				sideA = result;
			} else {
				sideB = result;
			}
			endCalc(pending);
		}
	}

	// Side from the diagonal and the other side (Pythagorean theorem)
	public void deriveDiagonalFromSide(FigureParameter index) {
		// sideIndex names the known side and other holds its value; a diagonal of 5 with a sideB
		// of 4 gives a sideA of 3.
		var sideIndex = index == FigureParameter.SideA ? FigureParameter.SideB : FigureParameter.SideA;
		var other = index == FigureParameter.SideA ? sideB : sideA;
		if (other != null && diagonal != null) {
			var pending = index.ordinal();
			beginCalc(pending);
			var eval = getEvaluator();
			var section = getCalculations(pending);
			var formula = eval.legFormula(toParameterIndex(index));
			resolveLinks(formula, eval.getLinks());
			section.add(new Step(formula));
			prepareCalc(pending, new int[] { FigureParameter.Diagonal.ordinal(), sideIndex.ordinal() });
			section = getCalculations(pending);
			var block = section.getLine(0);
			block.addSymbol(SymbolFactory.create(SymbolKind.PythagoreanTheorem));
			section = getCalculations(pending);
			formula = eval.legSubstitution(toParameterIndex(index), other, diagonal);
			section.add(new Step(formula));
			var result = TrigSolver.leg(diagonal, other);
			section = getCalculations(pending);
			var steps = factory.resultLine(pending, result);
			section.add(new Step(steps));
			if (index == FigureParameter.SideA) {
				sideA = result;
			} else {
				sideB = result;
			}
			endCalc(pending);
		}
	}

	// Side from the perimeter and the other side
	public void derivePerimeterFromSide(FigureParameter index) {
		// A perimeter of 14 with a sideB of 4 gives (14 - 8)/2 = 3.
		var sideIndex = index == FigureParameter.SideA ? FigureParameter.SideB : FigureParameter.SideA;
		var other = index == FigureParameter.SideA ? sideB : sideA;
		if (perimeter != null && other != null) {
			var pending = index.ordinal();
			beginCalc(pending);
			getCalculations(pending).add(new Step(factory.sideFromPerimeterFormula(pending)));
			prepareCalc(pending, new int[] { FigureParameter.Perimeter.ordinal(), sideIndex.ordinal() });
			getCalculations(pending).add(new Step(factory.sideFromPerimeterSubstitution(pending, perimeter, other)));
			// The sum P + (-2)·other is simplified before it is halved.
			var expr = Operation.multiply(other, new Angle(-2));
			var op = new Operation(perimeter.clone(), Operation.OperationType.Addition);
			op.addOperand(expr);
			op.simplify();
			var result = Operation.multiply(op, new Angle(1, 2));
			getCalculations(pending).add(new Step(factory.resultLine(pending, result)));
			if (index == FigureParameter.SideA) {
				sideA = result;
			} else {
				sideB = result;
			}
			endCalc(pending);
		}
	}

	// Side from the other side and one of the angles
	public void deriveSideFromAngle(FigureParameter index, FigureParameter other) {
		// reference is the other, known side. Ctg is chosen when the target side is adjacent to
		// the angle: since tan alpha = b/a, sideA is sideB·ctg alpha. Tg is chosen otherwise. A
		// sideB of 4 with a tan alpha of 4/3 gives a sideA of 3.
		var sideIndex = index == FigureParameter.SideA ? FigureParameter.SideB : FigureParameter.SideA;
		var reference = index == FigureParameter.SideA ? sideB : sideA;
		var angle = other == FigureParameter.Alpha ? alpha : beta;
		if (reference != null && angle != null) {
			var pending = index.ordinal();
			beginCalc(pending);
			var function = TrigFunction.FunctionType.Tg;
			if (index == FigureParameter.SideA && other == FigureParameter.Alpha
					|| index == FigureParameter.SideB && other == FigureParameter.Beta) {
				function = TrigFunction.FunctionType.Ctg;
			}
			var eval = getEvaluator();
			var section = getCalculations(pending);
			var formula = eval.sideFromAngleFormula(toParameterIndex(index), function);
			resolveLinks(formula, eval.getLinks());
			section.add(new Step(formula));
			prepareCalc(pending, new int[] { other.ordinal(), sideIndex.ordinal() });
			section = getCalculations(pending);
			var block = section.getLine(0);
			block.addSymbol(SymbolFactory.create(SymbolKind.TrigonometricFunction));
			section = getCalculations(pending);
			formula = eval.sideFromAngleSubstitution(toParameterIndex(index), function, reference, angle);
			section.add(new Step(formula));
			section = getCalculations(pending);
			formula = eval.sideFromAngleTransformed(toParameterIndex(index), function, reference, angle, true);
			section.add(new Step(formula));
			var result = TrigSolver.legFromLeg(reference, angle, function);
			section = getCalculations(pending);
			var steps = factory.resultLine(pending, result);
			section.add(new Step(steps));
			if (index == FigureParameter.SideA) {
				sideA = result;
			} else {
				sideB = result;
			}
			endCalc(pending);
		}
	}

	// Both sides from the area and the perimeter by solving a quadratic equation
	public void deriveFromArea() {
		// Solves a + b = P/2 together with a·b = A for sideA, then sets sideB = P/2 - a. The whole
		// derivation is recorded under SideA and then copied to SideB. Nothing happens unless both
		// perimeter and area are known.
		if (perimeter != null && area != null) {
			var pending = FigureParameter.SideA.ordinal();
			beginCalc(pending);

			getCalculations(pending).add(new Step(factory.areaFormula()));
			getCalculations(pending).add(new Step(factory.perimeterFormula()));
			prepareCalc(pending, new int[] { FigureParameter.Perimeter.ordinal(), FigureParameter.Area.ordinal() });

			{
				// Only the notation of the system is used: system2 renders 2x + 2y = P and 0·x +
				// x·y = A, where the y coefficient is the variable x.
				var ls = new LinearSystem(false);
				var labelsA = model.getSymbolParts(FigureParameter.SideA.ordinal());
				var labelsB = model.getSymbolParts(FigureParameter.SideB.ordinal());
				Expression result = null;
				ls.setLabels(labelsA, labelsB, null);
				ls.setCoefX1(new Angle(2));
				ls.setCoefY1(new Angle(2));
				ls.setConstant1(perimeter);
				var y = new Variable("y");
				y.setDisplay(model.getSymbolParts(FigureParameter.SideB.ordinal()));
				var x = new Variable("x");
				x.setDisplay(model.getSymbolParts(FigureParameter.SideA.ordinal()));
				ls.setCoefX2(new Angle(0));
				ls.setCoefY2(x);
				ls.setResult(Slot.Constant2.ordinal(), area);
				var steps = ls.getNotation().system2(ls.getEquationText(1), ls.getEquationText(2));
				getCalculations(pending).add(new Step(steps));

				// sideB is written as P/2 - x and substituted into x·(P/2 - x) = A.
				var expr = Operation.add(Operation.multiply(perimeter, new Angle(1, 2)), Operation.negate(x));
				getCalculations(pending).add(new Step(factory.resultLine(FigureParameter.SideB.ordinal(), expr)));

				var op = new Operation(x, Operation.OperationType.Multiplication);
				op.addOperand(expr);
				var steps2 = new Step(factory.equationLine(op.toDisplay(), area));
				getCalculations(pending).add(steps2);

				// -x^2 + (P/2)x - A = 0 is that equation in standard form; a perimeter of 14 with
				// an area of 12 gives -x^2 + 7x - 12 = 0, with roots 3 and 4.
				var qf = new QuadraticFunction(QuadraticFunction.FormType.Standard);
				qf.getVariable().setName(model.getLabel(pending));
				qf.setA(new Angle(-1));
				qf.setB(Operation.multiply(perimeter, new Angle(1, 2)));
				qf.setC(Operation.negate(area));
				getCalculations(pending).add(qf.getSolution());
				var limit = qf.getParameterSteps(QuadraticParameter.Discriminant.ordinal());
				appendBlockLimit(pending, limit, 0);
				limit = qf.getParameterSteps(QuadraticParameter.DiscriminantSquareRoot.ordinal());
				appendBlockLimit(pending, limit, 0);
				// There are no real roots when P^2 < 16A, that is, when the area exceeds the area
				// of the square with this perimeter; then only the Root1 steps are shown and no
				// side is set.
				if (!qf.hasNoRealRoots()) {
					// A double root means a square: a perimeter of 16 with an area of 16 gives x =
					// 4.
					if (qf.hasDoubleRoot()) {
						limit = qf.getParameterSteps(QuadraticParameter.Root0.ordinal());
						appendBlockLimit(pending, limit, 0);
						if (qf.getRoot1().getValue() > 0) {
							result = qf.getRoot1();
						}
					} else {
						limit = qf.getParameterSteps(QuadraticParameter.Root1.ordinal());
						appendBlockLimit(pending, limit, 0);
						limit = qf.getParameterSteps(QuadraticParameter.Root2.ordinal());
						appendBlockLimit(pending, limit, 0);
						// The first positive root becomes sideA and the other side follows as P/2
						// - x, so roots 3 and 4 give the same pair of sides in either order.
						if (qf.getRoot1().getValue() > 0) {
							result = qf.getRoot1();
						} else if (qf.getRoot2().getValue() > 0) {
							result = qf.getRoot2();
						}
					}
				} else {
					limit = qf.getParameterSteps(QuadraticParameter.Root1.ordinal());
					appendBlockLimit(pending, limit, 0);
				}
				// result stays null when no root is positive, and then neither side is set.
				if (result != null) {
					setResult(pending, result);
					var section = getCalculations(pending);
					var newLine = new Step(factory.resultLine(pending, result), 0, 0, TextStyle.NormalBold);
					section.add(newLine);
					expr = Operation.add(Operation.multiply(perimeter, new Angle(1, 2)), Operation.negate(result));
					setResult(FigureParameter.SideB.ordinal(), expr);
					section = getCalculations(pending);
					var newLine2 = new Step(factory.resultLine(FigureParameter.SideB.ordinal(), expr), 0, 0, TextStyle.NormalBold);
					section.add(newLine2);
				}
			}
			endCalc(pending);
			// SideB's calculation receives the SideA steps, because both sides come from the same
			// solution.
			pending = FigureParameter.SideB.ordinal();
			beginCalc(pending);
			getCalculations(pending).addAll(getCalculations(FigureParameter.SideA.ordinal()));
			endCalc(pending);
		}
	}

	public Expression getAlpha() {
		return alpha;
	}

	public Expression getBeta() {
		return beta;
	}

	public Expression getDiagonal() {
		return diagonal;
	}

	public FormulaFactory getFactory() {
		return factory;
	}

	public Expression getSideA() {
		return sideA;
	}

	public Expression getSideB() {
		return sideB;
	}

	/**
	 * Only fields whose ids are in pendingIds are nulled before the base reset; the others keep
	 * their values.
	 */
	@Override
	public void resetState() {
		for (var id : pendingIds) {
			var parameter = FigureParameter.values()[id];
			switch (parameter) {
				case SideA -> sideA = null;
				case SideB -> sideB = null;
				case Diagonal -> diagonal = null;
				case Area -> area = null;
				case Perimeter -> perimeter = null;
				case Alpha -> alpha = null;
				case Beta -> beta = null;
				default -> {
				}
			}
		}
		super.resetState();
	}

	/**
	 * Like setBeta, a non-null value is flagged as an angle before the notification.
	 */
	public void setAlpha(Expression value) {
		var previous = alpha;
		alpha = value;
		if (value != null) {
			value.setAngle(true);
		}
		notifyChanged(FigureParameter.Alpha.ordinal(), alpha, previous);
	}

	/**
	 * Uses the given model with the default titles.
	 */
	public RectangleFigure(EditorContext model) {
		this(model, FormulaFactory.defaultTitles());
	}

	/**
	 * Stores the model and titles in inherited fields and creates the FormulaFactory from the same
	 * pair, so its formulas use this model's labels.
	 */
	public RectangleFigure(EditorContext context, LinkedHashMap<Integer, String> titles) {
		model = context;
		this.titles = titles;
		factory = new FormulaFactory(context, titles);
	}

	/**
	 * Only null counts as unusable, so any non-null value, even one whose number is invalid, goes
	 * on to resetting dependents and validation.
	 */
	@Override
	protected boolean hasUsableInput(Expression expression) {
		return expression != null;
	}

}
