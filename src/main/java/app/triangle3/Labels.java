package app.triangle3;

import app.calc.engine.EditorContext;
import app.calc.engine.Formula;
import app.calc.engine.TextTransform;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.FormatRule;
import app.calc.engine.formula.FormulaBuilder;
import app.calc.engine.formula.Symbols;
import util.Strings;

import java.util.LinkedHashMap;

/**
 * The rhombus's formula lines (Rhombus): area from the diagonals, from the side and the height
 * or the angle, perimeter, the angle sum, and the side, height and diagonals worked back from
 * them. Every property is addressed by its RhombusProperty ordinal, the key of its name in the
 * context and of its label. A line shows a property by its name, or the value given for it.
 */
public class Labels extends FigureLines {

    public Labels(EditorContext context, LinkedHashMap<Integer, String> labels) {
        this.context = context;
        this.labels = labels;
    }

    /**
     * The names of the properties: side a, diagonals d₁ and d₂, area P, perimeter Obw, angles α
     * and β, height h.
     */
    public static EditorContext defaultContext() {
        EditorContext context = new EditorContext();
        context.addParameter(RhombusProperty.Side.ordinal(), new String[]{"a"}, TextTransform.Blue);
        context.addParameter(RhombusProperty.Diagonal1.ordinal(), new String[]{"d", Symbols.SUB_BEGIN, "1", Symbols.SUB_END}, TextTransform.Green);
        context.addParameter(RhombusProperty.Diagonal2.ordinal(), new String[]{"d", Symbols.SUB_BEGIN, "2", Symbols.SUB_END}, TextTransform.Green);
        context.addParameter(RhombusProperty.Area.ordinal(), new String[]{Strings.translate("P")}, TextTransform.Violet);
        context.addParameter(RhombusProperty.Perimeter.ordinal(), new String[]{Strings.translate("Obw")}, TextTransform.Violet);
        context.addParameter(RhombusProperty.Alpha.ordinal(), new String[]{"\u03b1"}, TextTransform.Red2);
        context.addParameter(RhombusProperty.Beta.ordinal(), new String[]{"\u03b2"}, TextTransform.Red2);
        context.addParameter(RhombusProperty.Height.ordinal(), new String[]{"h"}, TextTransform.Orange);
        return context;
    }

    /**
     * The labels of the properties, in slot order.
     */
    public static LinkedHashMap<Integer, String> defaultLabels() {
        LinkedHashMap<Integer, String> labels = new LinkedHashMap<>();
        labels.put(RhombusProperty.Side.ordinal(), Strings.translate("Bok") + " a");
        labels.put(RhombusProperty.Diagonal1.ordinal(), Strings.translate("Przekątna") + " d\u2081");
        labels.put(RhombusProperty.Diagonal2.ordinal(), Strings.translate("Przekątna") + " d\u2082");
        labels.put(RhombusProperty.Area.ordinal(), Strings.translate("Pole"));
        labels.put(RhombusProperty.Perimeter.ordinal(), Strings.translate("Obwód"));
        labels.put(RhombusProperty.Alpha.ordinal(), Strings.translate("Kąt") + " \u03b1");
        labels.put(RhombusProperty.Beta.ordinal(), Strings.translate("Kąt") + " \u03b2");
        labels.put(RhombusProperty.Height.ordinal(), Strings.translate("Wysokość"));
        return labels;
    }

    /**
     * The shape the lines are written for: these lines, whose labels are the rhombus's context.
     */
    public Labels getShape() {
        return this;
    }

    public EditorContext getLabels() {
        return this.context;
    }

    /**
     * result = numerator / denominator, each a property shown by name or value, the numerator
     * after its factor.
     */
    private Formula quotient(RhombusProperty result, String numeratorFactor, RhombusProperty numerator, Expression numeratorValue, RhombusProperty denominator, Expression denominatorValue) {
        FormulaBuilder builder = start(result.ordinal());
        builder.appendText(Symbols.FRACTION_BEGIN);
        builder.appendText(Symbols.COUNTER_BEGIN);
        builder.appendValue(numeratorFactor, numerator.ordinal(), FormatRule.ParenMode.IfNotSimpleOrRoot);
        builder.appendText(Symbols.COUNTER_END);
        builder.appendValue(Symbols.DENOMINATOR_BEGIN, denominator.ordinal(), FormatRule.ParenMode.NotDisplay);
        builder.appendText(Symbols.DENOMINATOR_END);
        builder.appendText(Symbols.FRACTION_END);
        return finish(builder, result.ordinal(), values(numerator, numeratorValue, denominator, denominatorValue));
    }

    /**
     * "property = value" (the rhombus asks for the line under this name).
     */
    public String[] propertyResult(int id, Expression value) {
        return resultLine(id, value);
    }

    /**
     * One angle from the other: α + β = 180°, so α = 180° - β.
     */
    public Formula angleSumFormula(int angle) {
        return angleSumSubstitution(angle, null);
    }

    public Formula angleSumSubstitution(int angle, Expression otherAngle) {
        RhombusProperty other = angle == RhombusProperty.Alpha.ordinal() ? RhombusProperty.Beta : RhombusProperty.Alpha;
        FormulaBuilder builder = start(angle);
        builder.appendText("180\u00b0");
        builder.appendValue(" - ", other.ordinal(), FormatRule.ParenMode.IfNotSimpleOrRoot);
        return finish(builder, angle, values(other, otherAngle, null, null));
    }

    /**
     * P = d₁ · d₂ / 2.
     */
    public Formula areaFromDiagonalsFormula() {
        return areaFromDiagonalsSubstitution(null, null);
    }

    public Formula areaFromDiagonalsSubstitution(Expression diagonal1, Expression diagonal2) {
        int id = RhombusProperty.Area.ordinal();
        FormulaBuilder builder = start(id);
        builder.appendText(Symbols.FRACTION_BEGIN);
        builder.appendValue(Symbols.COUNTER_BEGIN, RhombusProperty.Diagonal1.ordinal(), FormatRule.ParenMode.IfNotSimpleOrRoot);
        builder.appendValue(TIMES, RhombusProperty.Diagonal2.ordinal(), FormatRule.ParenMode.IfNotSimpleOrRoot);
        appendOver(builder, "2");
        return finish(builder, id, values(RhombusProperty.Diagonal1, diagonal1, RhombusProperty.Diagonal2, diagonal2));
    }

    /**
     * P = a² · sin α.
     */
    public Formula areaFromSideAndAngleFormula() {
        int id = RhombusProperty.Area.ordinal();
        FormulaBuilder builder = start(id);
        builder.appendValue("", RhombusProperty.Side.ordinal(), FormatRule.ParenMode.IfNotNaturalOrPI);
        builder.appendSpace(2);
        builder.appendValue(TIMES + Symbols.SIN + " ", RhombusProperty.Alpha.ordinal(), FormatRule.ParenMode.NotDisplay);
        return finish(builder, id, null);
    }

    /**
     * P = a · h.
     */
    public Formula areaFromSideAndHeightFormula() {
        return areaFromSideAndHeightSubstitution(null, null);
    }

    public Formula areaFromSideAndHeightSubstitution(Expression side, Expression height) {
        return product(RhombusProperty.Area, RhombusProperty.Side, side, RhombusProperty.Height, height);
    }

    /**
     * h = P / a.
     */
    public Formula heightFromAreaFormula() {
        return heightFromAreaSubstitution(null, null);
    }

    public Formula heightFromAreaSubstitution(Expression area, Expression side) {
        return quotient(RhombusProperty.Height, "", RhombusProperty.Area, area, RhombusProperty.Side, side);
    }

    /**
     * a = P / h.
     */
    public Formula sideFromAreaAndHeightFormula() {
        return sideFromAreaAndHeightSubstitution(null, null);
    }

    public Formula sideFromAreaAndHeightSubstitution(Expression area, Expression height) {
        return quotient(RhombusProperty.Side, "", RhombusProperty.Area, area, RhombusProperty.Height, height);
    }

    /**
     * a = √(P / sin α), from P = a² · sin α.
     */
    public Formula sideFromAreaAndAngleFormula() {
        return sideFromAreaAndAngleSubstitution(null, null);
    }

    public Formula sideFromAreaAndAngleSubstitution(Expression area, Expression alpha) {
        return rootOfAreaOver(RhombusProperty.Side.ordinal(), RhombusProperty.Area, area, Symbols.SIN, RhombusProperty.Alpha, alpha, null);
    }

    /**
     * Obw = 4a.
     */
    public Formula perimeterFormula() {
        return perimeterSubstitution(null);
    }

    public Formula perimeterSubstitution(Expression side) {
        int id = RhombusProperty.Perimeter.ordinal();
        FormulaBuilder builder = start(id);
        builder.appendValue(factor("4", side), RhombusProperty.Side.ordinal(), FormatRule.ParenMode.IfNotSimpleOrRoot);
        return finish(builder, id, values(RhombusProperty.Side, side, null, null));
    }

    /**
     * a = Obw / 4.
     */
    public Formula sideFromPerimeterFormula() {
        return sideFromPerimeterSubstitution(null);
    }

    public Formula sideFromPerimeterSubstitution(Expression perimeter) {
        int id = RhombusProperty.Side.ordinal();
        FormulaBuilder builder = start(id);
        builder.appendText(Symbols.FRACTION_BEGIN);
        builder.appendValue(Symbols.COUNTER_BEGIN, RhombusProperty.Perimeter.ordinal(), FormatRule.ParenMode.NotDisplay);
        appendOver(builder, "4");
        return finish(builder, id, values(RhombusProperty.Perimeter, perimeter, null, null));
    }

    /**
     * d₁ = 2P / d₂, from P = d₁ · d₂ / 2.
     */
    public Formula diagonal1FromAreaFormula() {
        return diagonal1FromAreaSubstitution(null, null);
    }

    public Formula diagonal1FromAreaSubstitution(Expression area, Expression diagonal2) {
        return quotient(RhombusProperty.Diagonal1, factor("2", area), RhombusProperty.Area, area, RhombusProperty.Diagonal2, diagonal2);
    }

    /**
     * d₂ = 2P / d₁.
     */
    public Formula diagonal2FromAreaFormula() {
        return diagonal2FromAreaSubstitution(null, null);
    }

    public Formula diagonal2FromAreaSubstitution(Expression area, Expression diagonal1) {
        return quotient(RhombusProperty.Diagonal2, factor("2", area), RhombusProperty.Area, area, RhombusProperty.Diagonal1, diagonal1);
    }
}
