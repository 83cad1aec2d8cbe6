package app.triangle3;

import app.calc.engine.EditorContext;
import app.calc.engine.Formula;
import app.calc.engine.TextTransform;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.FormatRule;
import app.calc.engine.formula.FormulaBuilder;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Symbols;
import app.calc.engine.formula.TrigFunction;
import util.Strings;

import java.util.LinkedHashMap;

/**
 * The rectangle's formula lines (RectangleFigure): area, perimeter, a side from the area or the
 * perimeter or the area and an angle, and the relations of area, perimeter and diagonal. Every
 * parameter is addressed by its FigureParameter ordinal, the key of its name in the context and
 * of its title. A line shows a parameter by its name, or the value given for it.
 */
public class FormulaFactory extends FigureLines {

	public FormulaFactory(EditorContext context, LinkedHashMap<Integer, String> titles) {
		this.context = context;
		this.titles = titles;
	}

	/**
	 * The names of the parameters: sides a and b, diagonal d, area P, perimeter Obw, angles α and
	 * β.
	 */
	public static EditorContext defaultContext() {
		EditorContext context = new EditorContext();
		context.addParameter(FigureParameter.SideA.ordinal(), new String[] { "a" }, TextTransform.Blue);
		context.addParameter(FigureParameter.SideB.ordinal(), new String[] { "b" }, TextTransform.Blue);
		context.addParameter(FigureParameter.Diagonal.ordinal(), new String[] { "d" }, TextTransform.Orange);
		context.addParameter(FigureParameter.Area.ordinal(), new String[] { Strings.translate("P") }, TextTransform.Violet);
		context.addParameter(FigureParameter.Perimeter.ordinal(), new String[] { Strings.translate("Obw") }, TextTransform.Violet);
		context.addParameter(FigureParameter.Alpha.ordinal(), new String[] { "\u03b1" }, TextTransform.Red2);
		context.addParameter(FigureParameter.Beta.ordinal(), new String[] { "\u03b2" }, TextTransform.Red2);
		return context;
	}

	/**
	 * The titles of the parameters, in slot order.
	 */
	public static LinkedHashMap<Integer, String> defaultTitles() {
		LinkedHashMap<Integer, String> titles = new LinkedHashMap<>();
		titles.put(FigureParameter.SideA.ordinal(), Strings.translate("Bok") + " a");
		titles.put(FigureParameter.SideB.ordinal(), Strings.translate("Bok") + " b");
		titles.put(FigureParameter.Diagonal.ordinal(), Strings.translate("Przekątna"));
		titles.put(FigureParameter.Area.ordinal(), Strings.translate("Pole"));
		titles.put(FigureParameter.Perimeter.ordinal(), Strings.translate("Obwód"));
		titles.put(FigureParameter.Alpha.ordinal(), Strings.translate("Kąt") + " \u03b1");
		titles.put(FigureParameter.Beta.ordinal(), Strings.translate("Kąt") + " \u03b2");
		return titles;
	}

	private static FigureParameter otherSide(int side) {
		return side == FigureParameter.SideA.ordinal() ? FigureParameter.SideB : FigureParameter.SideA;
	}

	/**
	 * The angle whose tangent relates the side to the area: α for a (P = a² tg α), β for b.
	 */
	private static FigureParameter angleOf(int side) {
		return side == FigureParameter.SideA.ordinal() ? FigureParameter.Alpha : FigureParameter.Beta;
	}

	/**
	 * "left = right", for an equation written out in tokens.
	 */
	public String[] equationLine(String[] left, Expression right) {
		FormulaBuilder builder = new FormulaBuilder(this.context);
		builder.appendExpression(left);
		builder.appendText(" = ");
		builder.appendExpression(right.toStrings());
		return builder.build(null).toArray();
	}

	/**
	 * P = a · b.
	 */
	public Formula areaFormula() {
		return areaSubstitution(null, null);
	}

	public Formula areaSubstitution(Expression sideA, Expression sideB) {
		return product(FigureParameter.Area, FigureParameter.SideA, sideA, FigureParameter.SideB, sideB);
	}

	/**
	 * Obw = 2a + 2b.
	 */
	public Formula perimeterFormula() {
		return perimeterSubstitution(null, null);
	}

	public Formula perimeterSubstitution(Expression sideA, Expression sideB) {
		int id = FigureParameter.Perimeter.ordinal();
		FormulaBuilder builder = start(id);
		builder.appendValue(factor("2", sideA), FigureParameter.SideA.ordinal(), FormatRule.ParenMode.IfNotSimpleOrRoot);
		builder.appendValue(" + " + factor("2", sideB), FigureParameter.SideB.ordinal(), FormatRule.ParenMode.IfNotSimpleOrRoot);
		return finish(builder, id, values(FigureParameter.SideA, sideA, FigureParameter.SideB, sideB));
	}

	/**
	 * A side from the area and the other side: a = P / b.
	 */
	public Formula sideFromAreaFormula(int side) {
		return sideFromAreaSubstitution(side, null, null);
	}

	public Formula sideFromAreaSubstitution(int side, Expression area, Expression otherSide) {
		FormulaBuilder builder = start(side);
		builder.appendText(Symbols.FRACTION_BEGIN);
		builder.appendValue(Symbols.COUNTER_BEGIN, FigureParameter.Area.ordinal(), FormatRule.ParenMode.NotDisplay);
		builder.appendText(Symbols.COUNTER_END);
		builder.appendValue(Symbols.DENOMINATOR_BEGIN, otherSide(side).ordinal(), FormatRule.ParenMode.NotDisplay);
		builder.appendText(Symbols.DENOMINATOR_END);
		builder.appendText(Symbols.FRACTION_END);
		return finish(builder, side, values(FigureParameter.Area, area, otherSide(side), otherSide));
	}

	/**
	 * A side from the perimeter and the other side: a = (Obw - 2b) / 2.
	 */
	public Formula sideFromPerimeterFormula(int side) {
		return sideFromPerimeterSubstitution(side, null, null);
	}

	public Formula sideFromPerimeterSubstitution(int side, Expression perimeter, Expression otherSide) {
		FormulaBuilder builder = start(side);
		builder.appendText(Symbols.FRACTION_BEGIN);
		builder.appendValue(Symbols.COUNTER_BEGIN, FigureParameter.Perimeter.ordinal(), FormatRule.ParenMode.NotDisplay);
		builder.appendValue(" - " + factor("2", otherSide), otherSide(side).ordinal(), FormatRule.ParenMode.IfNotSimpleOrRoot);
		appendOver(builder, "2");
		return finish(builder, side, values(FigureParameter.Perimeter, perimeter, otherSide(side), otherSide));
	}

	/**
	 * A side from the area and its angle: P = a² tg α, so a = √(P / tg α) (and b with β).
	 */
	public Formula sideFromAreaAndAngleFormula(int side) {
		return sideFromAreaAndAngleSubstitution(side, null, null);
	}

	public Formula sideFromAreaAndAngleSubstitution(int side, Expression area, Expression angle) {
		return sideFromAreaAndAngleTransformed(side, area, angle, false);
	}

	/**
	 * The same with the tangent worked out as a number when numeric is set (and an angle given).
	 */
	public Formula sideFromAreaAndAngleTransformed(int side, Expression area, Expression angle, boolean numeric) {
		String tangent = numeric && angle != null ? MathUtils.format(TrigFunction.apply(TrigFunction.Kind.Tg, angle.getValue())) : null;
		return rootOfAreaOver(side, FigureParameter.Area, area, Symbols.TG, angleOf(side), angle, tangent);
	}

	/**
	 * The area from the perimeter and the diagonal: (a + b)² = d² + 2P with a + b = Obw / 2, so
	 * P = (Obw² - 4d²) / 8.
	 */
	public Formula areaFromPerimeterAndDiagonalFormula() {
		return areaFromPerimeterAndDiagonalSubstitution(null, null);
	}

	public Formula areaFromPerimeterAndDiagonalSubstitution(Expression perimeter, Expression diagonal) {
		int id = FigureParameter.Area.ordinal();
		FormulaBuilder builder = start(id);
		builder.appendText(Symbols.FRACTION_BEGIN);
		builder.appendValue(Symbols.COUNTER_BEGIN, FigureParameter.Perimeter.ordinal(), FormatRule.ParenMode.IfNotNaturalOrPI);
		builder.appendSpace(2);
		builder.appendValue(" - " + factor("4", diagonal), FigureParameter.Diagonal.ordinal(), FormatRule.ParenMode.IfNotNaturalOrPI);
		builder.appendSpace(2);
		appendOver(builder, "8");
		return finish(builder, id, values(FigureParameter.Perimeter, perimeter, FigureParameter.Diagonal, diagonal));
	}

	/**
	 * The perimeter from the area and the diagonal: Obw = 2(a + b) = 2√(d² + 2P).
	 */
	public Formula perimeterFromAreaAndDiagonalFormula() {
		return perimeterFromAreaAndDiagonalSubstitution(null, null);
	}

	public Formula perimeterFromAreaAndDiagonalSubstitution(Expression diagonal, Expression area) {
		int id = FigureParameter.Perimeter.ordinal();
		FormulaBuilder builder = start(id);
		builder.appendText("2");
		builder.appendValue(Symbols.SQRT_BEGIN, FigureParameter.Diagonal.ordinal(), FormatRule.ParenMode.IfNotNaturalOrPI);
		builder.appendSpace(2);
		builder.appendValue(" + " + factor("2", area), FigureParameter.Area.ordinal(), FormatRule.ParenMode.IfNotSimpleOrRoot);
		builder.appendText(Symbols.SQRT_END);
		return finish(builder, id, values(FigureParameter.Diagonal, diagonal, FigureParameter.Area, area));
	}

	/**
	 * The diagonal from the area and the perimeter: d² = (Obw / 2)² - 2P, so d = √(Obw² - 8P) / 2.
	 */
	public Formula diagonalFromAreaAndPerimeterFormula() {
		return diagonalFromAreaAndPerimeterSubstitution(null, null);
	}

	public Formula diagonalFromAreaAndPerimeterSubstitution(Expression perimeter, Expression area) {
		int id = FigureParameter.Diagonal.ordinal();
		FormulaBuilder builder = start(id);
		builder.appendText(Symbols.FRACTION_BEGIN);
		builder.appendText(Symbols.COUNTER_BEGIN);
		builder.appendValue(Symbols.SQRT_BEGIN, FigureParameter.Perimeter.ordinal(), FormatRule.ParenMode.IfNotNaturalOrPI);
		builder.appendSpace(2);
		builder.appendValue(" - " + factor("8", area), FigureParameter.Area.ordinal(), FormatRule.ParenMode.IfNotSimpleOrRoot);
		builder.appendText(Symbols.SQRT_END);
		appendOver(builder, "2");
		return finish(builder, id, values(FigureParameter.Perimeter, perimeter, FigureParameter.Area, area));
	}
}
