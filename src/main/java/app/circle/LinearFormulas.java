/*
 * Builds the display formulas for a linear-function exercise: the f(x) and general line forms, the
 * root, the y-intercept, named points, the midpoint, both distance formulas, and token arrays for
 * single solution steps. Every Formula method creates a FormulaBuilder on the shared context. It
 * appends literal text and field references keyed by EquationField ordinals, then passes build a
 * map that holds only the values given as non-null. The static labelMap and createDefinitions key
 * labels, symbols and colours by the same ordinals. The constructor must set the names and context
 * before initDefinitions, and run initDefinitions before buildParts.
 */
package app.circle;

import android.annotation.SuppressLint;

import app.calc.engine.BaseExercise;
import app.calc.engine.ComparisonOperator;
import app.calc.engine.EditorContext;
import app.calc.engine.Formula;
import app.calc.engine.Parameter;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.FormatRule;
import app.calc.engine.formula.FormulaBuilder;
import app.calc.engine.formula.Separators;
import app.calc.engine.formula.Symbols;
import util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import static app.calc.engine.formula.FormatRule.ParenMode.IfNotNaturalOrPI;
import static app.calc.engine.formula.FormatRule.ParenMode.IfNotSimpleOrRoot;
import static app.calc.engine.formula.FormatRule.ParenMode.NotDisplay;

/**
 * HashMap<Integer, Expression> maps are built throughout for FormulaBuilder.build; this annotation
 * stops Android lint from suggesting SparseArray for them.
 */
@SuppressLint("UseSparseArrays")
public class LinearFormulas extends BaseExercise
{
    /**
     * Parameter that holds the single variable name; buildParts and getVariableNames read it, so
     * both need initDefinitions to have run first or they hit a null field.
     */
    private Parameter definitions;
    /**
     * Translated function letter written before "(" in every f(x) formula and placed first in
     * parts.
     */
    private String functionName;
    /**
     * Translated variable name, used as the Parameter's only name and written as the free variable
     * in the domain and two-point formulas.
     */
    private String variableName;
    /**
     * Token array such as f, "(", x, ")" (with the translated names), rebuilt by buildParts and
     * returned as is by getParts.
     */
    private String[] parts;

    /**
     * Steps run in a fixed order: the names must exist before initDefinitions copies variableName,
     * context must be stored before initDefinitions defines Root0 in it, and initDefinitions must
     * precede buildParts, which reads definitions.
     */
    public LinearFormulas(EditorContext context, LinkedHashMap<Integer, String> labelMap)
    {
        functionName = Strings.translate("f");
        variableName = Strings.translate("x");
        this.context = context;
        this.labelNames = labelMap;

        initDefinitions();
        buildParts();
    }

    /**
     * Keys are EquationField ordinals, so they stay in step with the symbols in createDefinitions;
     * LinkedHashMap keeps this insertion order when labels are listed. MidpointX and MidpointY get
     * no label here.
     */
    public static LinkedHashMap<Integer, String> labelMap()
    {
        LinkedHashMap<Integer, String> fieldHash = new LinkedHashMap<>();

        fieldHash.put(EquationField.CoefficientA.ordinal(), Strings.translate("Współczynnik kierunkowy"));
        fieldHash.put(EquationField.CoefficientB.ordinal(), Strings.translate("Wyraz wolny"));
        fieldHash.put(EquationField.Root0.ordinal(), Strings.translate("Miejsce zerowe"));
        fieldHash.put(EquationField.PointX.ordinal(), Strings.translate("Argument"));
        fieldHash.put(EquationField.PointY.ordinal(), Strings.translate("Wartość"));
        // The point letter is appended after translation, so only the shared prefix goes through
        // translate and the same text serves both A and B.
        fieldHash.put(EquationField.PointAX.ordinal(), Strings.translate("Współrzędna x punktu") + " A");
        fieldHash.put(EquationField.PointAY.ordinal(), Strings.translate("Współrzędna y punktu") + " A");
        fieldHash.put(EquationField.PointBX.ordinal(), Strings.translate("Współrzędna x punktu") + " B");
        fieldHash.put(EquationField.PointBY.ordinal(), Strings.translate("Współrzędna y punktu") + " B");
        fieldHash.put(EquationField.CoefficientGeneralA.ordinal(), Strings.translate("Współczynnik") + " I");
        fieldHash.put(EquationField.CoefficientGeneralB.ordinal(), Strings.translate("Współczynnik") + " II");
        fieldHash.put(EquationField.CoefficientGeneralC.ordinal(), Strings.translate("Współczynnik") + " III");
        fieldHash.put(EquationField.PointYValue.ordinal(), Strings.translate("Wartość funkcji w x"));
        fieldHash.put(EquationField.DistanceFromPointToLine.ordinal(), Strings.translate("Odległość punktu od prostej"));
        fieldHash.put(EquationField.DistanceBetweenTwoPoints.ordinal(), Strings.translate("Odległość między dwoma punktami"));
        fieldHash.put(EquationField.Midpoint.ordinal(), Strings.translate("Środek odcinka"));
        fieldHash.put(EquationField.FreeForm.ordinal(), Strings.translate("Wzór funkcji"));

        return fieldHash;
    }

    /**
     * Gives each field code its symbol tokens and colour in a fresh EditorContext; the formula
     * builders later refer to fields only by these ordinals.
     */
    public static EditorContext createDefinitions()
    {
        EditorContext output = new EditorContext();

        output.define(EquationField.FreeForm.ordinal(), new String[]{Strings.translate("f(x)")}, ColorPalette.getRed2());
        output.define(EquationField.CoefficientA.ordinal(), new String[]{Strings.translate("a")}, ColorPalette.getOrange());
        output.define(EquationField.CoefficientB.ordinal(), new String[]{Strings.translate("b")}, ColorPalette.getOrange());
        output.define(EquationField.CoefficientGeneralA.ordinal(), new String[]{Strings.translate("A")}, ColorPalette.getLightBlue());
        output.define(EquationField.CoefficientGeneralB.ordinal(), new String[]{Strings.translate("B")}, ColorPalette.getLightBlue());
        output.define(EquationField.CoefficientGeneralC.ordinal(), new String[]{Strings.translate("C")}, ColorPalette.getLightBlue());
        // Subscript markers wrap the index, so the symbol is the translated x with a subscript 0;
        // initDefinitions defines this same key again on the instance's own context.
        output.define(EquationField.Root0.ordinal(), new String[]{Strings.translate("x"), Symbols.subscriptStart, "0", Symbols.subscriptEnd}, ColorPalette.getRed2());
        output.define(EquationField.PointX.ordinal(), new String[]{Strings.translate("x")}, ColorPalette.getRed2());
        output.define(EquationField.PointY.ordinal(), new String[]{Strings.translate("y")}, ColorPalette.getRed2());
        output.define(EquationField.PointYValue.ordinal(), new String[]{Strings.translate("f(x)")}, ColorPalette.getRed2());
        output.define(EquationField.PointAX.ordinal(), new String[]{Strings.translate("x"), Symbols.subscriptStart, "A", Symbols.subscriptEnd}, ColorPalette.getLightGreen());
        output.define(EquationField.PointAY.ordinal(), new String[]{Strings.translate("y"), Symbols.subscriptStart, "A", Symbols.subscriptEnd}, ColorPalette.getLightGreen());
        output.define(EquationField.PointBX.ordinal(), new String[]{Strings.translate("x"), Symbols.subscriptStart, "B", Symbols.subscriptEnd}, ColorPalette.getLightGreen());
        output.define(EquationField.PointBY.ordinal(), new String[]{Strings.translate("y"), Symbols.subscriptStart, "B", Symbols.subscriptEnd}, ColorPalette.getLightGreen());
        output.define(EquationField.MidpointX.ordinal(), new String[]{Strings.translate("x"), Symbols.subscriptStart, "S", Symbols.subscriptEnd}, ColorPalette.getLightGreen());
        output.define(EquationField.MidpointY.ordinal(), new String[]{Strings.translate("y"), Symbols.subscriptStart, "S", Symbols.subscriptEnd}, ColorPalette.getLightGreen());

        // Both distance fields share the symbol d; only their ordinal keys tell them apart.
        output.define(EquationField.DistanceBetweenTwoPoints.ordinal(), new String[]{"d"}, ColorPalette.getOrange());
        output.define(EquationField.DistanceFromPointToLine.ordinal(), new String[]{"d"}, ColorPalette.getOrange());
        output.define(EquationField.Midpoint.ordinal(), new String[]{"S"}, ColorPalette.getLightGreen());

        return output;
    }

    /**
     * Delegates with b null, so yInterceptPointWith passes build a null map.
     */
    public Formula yInterceptPoint()
    {
        return yInterceptPointWith(null);
    }

    public String[] getParts()
    {
        return parts;
    }

    /**
     * Maps a point field code to the letter printed before " = " in pointFormulaWith; both the x
     * and y codes of A, and likewise of B, give the same letter.
     */
    private String pointLetter(int fieldCode)
    {
        int pointACodeX = EquationField.PointAX.ordinal();
        int pointACodeY = EquationField.PointAY.ordinal();
        int pointBCodeX = EquationField.PointBX.ordinal();
        int pointBCodeY = EquationField.PointBY.ordinal();

        if(fieldCode == pointACodeX || fieldCode == pointACodeY)
            return "A";
        if(fieldCode == pointBCodeX || fieldCode == pointBCodeY)
            return "B";

        // Any other code, including the midpoint codes and unrelated fields, falls through to S.
        return "S";
    }

    /**
     * Renders the case text "Dla a=0 <conjunction> b=0"; it has no fields with values, so build
     * gets null.
     */
    public Formula degenerateAllZero()
    {
        FormulaBuilder formula = new FormulaBuilder(context);

        formula.append(Strings.translate("Dla "));
        formula.appendSymbol(symbolOf(EquationField.CoefficientA.ordinal()));
        formula.append("=");
        formula.append("0 ");
        formula.append(Separators.conjunction);

        formula.appendSymbol(symbolOf(EquationField.CoefficientB.ordinal()));
        formula.append("=");
        formula.append("0");

        return formula.build(null);
    }

    /**
     * Same text as degenerateAllZero except the last relation, where the NotEqual operator symbol
     * replaces "=".
     */
    public Formula degenerateNotZero()
    {
        FormulaBuilder formula = new FormulaBuilder(context);

        formula.append(Strings.translate("Dla "));
        formula.appendSymbol(symbolOf(EquationField.CoefficientA.ordinal()));
        formula.append("=");
        formula.append("0 ");
        formula.append(Separators.conjunction);

        formula.appendSymbol(symbolOf(EquationField.CoefficientB.ordinal()));
        formula.append(operatorSymbol(ComparisonOperator.NotEqual));
        formula.append("0");

        return formula.build(null);
    }

    /**
     * Delegates with both coefficients null, so the root stays as the bare fraction of symbols.
     */
    public Formula rootFormula()
    {
        return rootFormulaWith(null, null);
    }

    /**
     * Delegates with A, B and C null, so build gets a null map.
     */
    public Formula lineEquation()
    {
        return lineEquationWith(null, null, null);
    }

    /**
     * Delegates with all four coordinates null, so lineThroughPointsWith builds no value map.
     */
    public Formula lineThroughPointsFormula()
    {
        return lineThroughPointsWith(null, null, null, null);
    }

    /**
     * Renders f(x) <comparison> 0 for x in the given domain; domain.toText() is called directly,
     * so a null domain throws NullPointerException.
     */
    public Formula zerosWithDomain(ComparisonOperator comparison, Separators domain)
    {
        FormulaBuilder formula = new FormulaBuilder(context);

        formula.append(functionName);
        // The PointX field carries the "(" prefix and NotDisplay mode; no map is passed, so no
        // value is given for it.
        formula.appendField("(", EquationField.PointX.ordinal(), NotDisplay);
        formula.append(")");
        formula.append(operatorSymbol(comparison));
        formula.append("0");

        formula.append(Strings.translate(" dla  "));
        formula.append(getVariableName());
        formula.append(Separators.elementOf);
        formula.appendExpression(domain.toText());

        return formula.build(null);
    }

    /**
     * Renders y = - 1/a * x + b for the chosen point. Only a is passed as a field value; b is
     * inlined as text, and a null b prints "?".
     */
    public Formula inverseCoordinateFormula(int pointCode, Expression a, Expression b)
    {
        int pointXCode;

        // Only PointAX and PointBX pick their own point; every other code, including the y codes,
        // selects the midpoint pair. For example, PointBX gives PointBX and PointBY, while PointAY
        // gives MidpointX and MidpointY.
        if(pointCode == EquationField.PointAX.ordinal())
            pointXCode = EquationField.PointAX.ordinal();
        else if (pointCode == EquationField.PointBX.ordinal())
            pointXCode = EquationField.PointBX.ordinal();
        else
            pointXCode = EquationField.MidpointX.ordinal();

        int pointYCode;

        if(pointCode == EquationField.PointAX.ordinal())
            pointYCode = EquationField.PointAY.ordinal();
        else if (pointCode == EquationField.PointBX.ordinal())
            pointYCode = EquationField.PointBY.ordinal();
        else
            pointYCode = EquationField.MidpointY.ordinal();

        FormulaBuilder formula = new FormulaBuilder(context);

        // An empty prefix makes the y field the first token of the line.
        formula.appendField("", pointYCode, NotDisplay);
        formula.append(" = ");

        formula.append(" - ");
        formula.append(Symbols.fractionStart);
        formula.append(Symbols.numeratorStart);
        formula.append("1");
        formula.append(Symbols.numeratorEnd);
        formula.appendField(Symbols.denominatorStart, EquationField.CoefficientA.ordinal(), NotDisplay);
        formula.append(Symbols.denominatorEnd);
        formula.append(Symbols.fractionEnd);

        formula.appendField("*", pointXCode, IfNotSimpleOrRoot);

        formula.append(" + ");

        // A null b shows a "?" placeholder in place of the constant term.
        if(b == null)
            formula.append("?");
        else
            formula.appendExpression(b.getText());

        // Unlike most builders here, this one always passes a map, which is empty when a is null.
        HashMap<Integer, Expression> data = new HashMap<>();

        if(a != null)
            data.put(EquationField.CoefficientA.ordinal(), a);

        return formula.build(data);
    }

    /**
     * Renders "<letter> = (x, y)" for a point chosen by its x code, with the same code mapping as
     * inverseCoordinateFormula; each non-null coordinate is placed under that point's field code.
     */
    public Formula pointFormulaWith(int pointCode, Expression x, Expression y)
    {
        int pointXCode;

        if(pointCode == EquationField.PointAX.ordinal())
            pointXCode = EquationField.PointAX.ordinal();
        else if (pointCode == EquationField.PointBX.ordinal())
            pointXCode = EquationField.PointBX.ordinal();
        else
            pointXCode = EquationField.MidpointX.ordinal();

        int pointYCode;

        if(pointCode == EquationField.PointAX.ordinal())
            pointYCode = EquationField.PointAY.ordinal();
        else if (pointCode == EquationField.PointBX.ordinal())
            pointYCode = EquationField.PointBY.ordinal();
        else
            pointYCode = EquationField.MidpointY.ordinal();

        FormulaBuilder formula = new FormulaBuilder(context);

        // The letter comes from pointLetter on the raw code, while the coordinate fields come from
        // the mapping above.
        formula.append(pointLetter(pointCode));
        formula.append(" = ");
        formula.appendField("(", pointXCode, NotDisplay);
        formula.appendField(",  ", pointYCode, NotDisplay);
        formula.append(")");

        // The map stays null when both coordinates are null; otherwise it holds only the
        // coordinates that were given.
        HashMap<Integer, Expression> data = null;

        if(x != null || y != null)
        {
            data = new HashMap<>();

            if(x != null)
                data.put(pointXCode, x);

            if(y != null)
                data.put(pointYCode, y);
        }

        return formula.build(data);
    }

    /**
     * Renders the y-intercept point P = (0, b), with b as the CoefficientB field so a given b is
     * passed to build.
     */
    public Formula yInterceptPointWith(Expression b)
    {
        FormulaBuilder formula = new FormulaBuilder(context);

        formula.append(Strings.translate("P"));
        formula.append(" = ");

        formula.append("(");
        formula.append("0");
        formula.appendField(",  ", EquationField.CoefficientB.ordinal(), FormatRule.ParenMode.NotDisplay);
        formula.append(")");

        HashMap<Integer, Expression> data = null;

        if(b != null)
        {
            data = new HashMap<>();
            data.put(EquationField.CoefficientB.ordinal(), b);
        }

        return formula.build(data);
    }

    /**
     * Renders f(x) = a*x + b. Only a goes through the field map; b is inlined as expression text,
     * or "?" when null.
     */
    public Formula slopeInterceptWith(Expression a, Expression b)
    {
        FormulaBuilder formula = new FormulaBuilder(context);

        formula.append(functionName);

        formula.appendField("(", EquationField.PointX.ordinal(), NotDisplay);
        formula.append(")");
        // The x field appears twice, once inside f(...) with NotDisplay and once after a with
        // IfNotSimpleOrRoot, so both places refer to the one PointX code.
        formula.appendField(" = ", EquationField.CoefficientA.ordinal(), IfNotSimpleOrRoot);
        formula.appendField("*", EquationField.PointX.ordinal(), IfNotSimpleOrRoot);
        formula.append(" + ");


        if(b == null)
            formula.append("?");
        else
            formula.appendExpression(b.getText());

        HashMap<Integer, Expression> data = new HashMap<>();

        if(a != null)
            data.put(EquationField.CoefficientA.ordinal(), a);

        return formula.build(data);
    }

    /**
     * @param a współczynnik kierunkowy prostej
     * @param b wyraz wolny
     *
     * @return postać kierunkowa prostej, gdy mamy jeden punkt prostej oraz jej współczynnik kierunkowy
     */
    public Formula slopeInterceptFromA(Expression a, Expression b)
    {
        // Builds y_A = a*x_A + b from point A's field codes; a is passed as a value and b is
        // inlined as raw text, so the same null-b "?" rule holds.
        FormulaBuilder formula = new FormulaBuilder(context);
        formula.appendField("", EquationField.PointAY.ordinal(), FormatRule.ParenMode.NotDisplay);
        formula.appendField(" = ", EquationField.CoefficientA.ordinal(), IfNotSimpleOrRoot);
        formula.appendField("*", EquationField.PointAX.ordinal(), IfNotSimpleOrRoot);
        formula.append(" + ");

        if(b == null)
            formula.append("?");
        else
            formula.appendExpression(b.getText());

        HashMap<Integer, Expression> data = new HashMap<>();

        if(a != null)
            data.put(EquationField.CoefficientA.ordinal(), a);

        return formula.build(data);
    }

    /**
     * Renders f(x) = - 1/a * x + b. Its layout matches inverseCoordinateFormula but uses f(x) and
     * PointX in place of a point's y and x fields.
     */
    public Formula inverseFunctionWith(Expression a, Expression b)
    {
        FormulaBuilder formula = new FormulaBuilder(context);

        formula.append(functionName);

        formula.appendField("(", EquationField.PointX.ordinal(), NotDisplay);
        formula.append(")");
        formula.append(" = ");

        formula.append(" - ");
        formula.append(Symbols.fractionStart);
        formula.append(Symbols.numeratorStart);
        formula.append("1");
        formula.append(Symbols.numeratorEnd);
        formula.appendField(Symbols.denominatorStart, EquationField.CoefficientA.ordinal(), NotDisplay);
        formula.append(Symbols.denominatorEnd);
        formula.append(Symbols.fractionEnd);

        formula.appendField("*", EquationField.PointX.ordinal(), IfNotSimpleOrRoot);

        formula.append(" + ");

        if(b == null)
            formula.append("?");
        else
            formula.appendExpression(b.getText());

        HashMap<Integer, Expression> data = new HashMap<>();

        if(a != null)
            data.put(EquationField.CoefficientA.ordinal(), a);

        return formula.build(data);
    }

    /**
     * Funkcja liniowa (mono) z opcjonalnymi informacjami o punkcie
     * @param a współczynnik kierunkowy
     * @param b wyraz wolny
     * @param x współrzędna <b>x</b> opcjonalnego punktu
     *
     * @return funkcja liniowa w postaci liniowej
     */
    public Formula linearFunctionWith(Expression a, Expression b, Expression x)
    {
        // All three parts here are fields, including b, unlike slopeInterceptWith, which inlines b
        // as text.
        FormulaBuilder formula = new FormulaBuilder(context);

        formula.append(functionName);

        formula.appendField("(", EquationField.PointX.ordinal(), NotDisplay);
        formula.append(")");
        formula.appendField(" = ", EquationField.CoefficientA.ordinal(), IfNotSimpleOrRoot);
        formula.appendField("*", EquationField.PointX.ordinal(), IfNotSimpleOrRoot);
        formula.appendField(" + ", EquationField.CoefficientB.ordinal(), IfNotSimpleOrRoot);

        HashMap<Integer, Expression> data = null;

        // When a, b and x are all null, build gets null instead of an empty map.
        if(a != null || b != null || x != null)
        {
            data = new HashMap<>();

            if(a != null)
                data.put(EquationField.CoefficientA.ordinal(), a);

            if(b != null)
                data.put(EquationField.CoefficientB.ordinal(), b);

            if(x != null)
                data.put(EquationField.PointX.ordinal(), x);
        }

        return formula.build(data);
    }

    /**
     * Renders the two-point line form (xB - xA)(y - yA) = (yB - yA)(x - xA); each non-null
     * coordinate is stored under its PointAX to PointBY code.
     */
    public Formula lineThroughPointsWith(Expression xA, Expression yA, Expression xB, Expression yB)
    {
        FormulaBuilder formula = new FormulaBuilder(context);

        formula.appendField("(", EquationField.PointBX.ordinal(), IfNotSimpleOrRoot);
        formula.appendField(" - ", EquationField.PointAX.ordinal(), IfNotSimpleOrRoot);
        formula.append(")");

        formula.append("(");
        // The left factor writes a literal "y", while the right factor writes getVariableName().
        formula.append("y");
        formula.appendField(" - ", EquationField.PointAY.ordinal(), IfNotSimpleOrRoot);
        formula.append(")");

        formula.append(" = ");

        formula.appendField("(", EquationField.PointBY.ordinal(), IfNotSimpleOrRoot);
        formula.appendField(" - ", EquationField.PointAY.ordinal(), IfNotSimpleOrRoot);
        formula.append(")");

        formula.append("(");
        formula.append(getVariableName());
        formula.appendField(" - ", EquationField.PointAX.ordinal(), IfNotSimpleOrRoot);
        formula.append(")");

        HashMap<Integer, Expression> data = null;

        if(xA != null || yA != null || xB != null || yB != null)
        {
            data = new HashMap<>();

            if(xA != null)
                data.put(EquationField.PointAX.ordinal(), xA);
            if(yA != null)
                data.put(EquationField.PointAY.ordinal(), yA);
            if(xB != null)
                data.put(EquationField.PointBX.ordinal(), xB);
            if(yB != null)
                data.put(EquationField.PointBY.ordinal(), yB);
        }

        return formula.build(data);
    }

    /**
     * Renders x0 = - b/a, with b in the numerator and a in the denominator as NotDisplay fields;
     * for example, a=2 and b=4 are placed under those two codes.
     */
    public Formula rootFormulaWith(Expression a, Expression b)
    {
        FormulaBuilder formula = new FormulaBuilder(context);

        formula.appendSymbol(symbolOf(EquationField.Root0.ordinal()));
        formula.append(" = ");

        formula.append(" - ");
        formula.append(Symbols.fractionStart);
        formula.appendField(Symbols.numeratorStart, EquationField.CoefficientB.ordinal(), NotDisplay);
        formula.append(Symbols.numeratorEnd);
        formula.appendField(Symbols.denominatorStart, EquationField.CoefficientA.ordinal(), NotDisplay);
        formula.append(Symbols.denominatorEnd);
        formula.append(Symbols.fractionEnd);

        HashMap<Integer, Expression> data = null;

        if(a != null || b != null)
        {
            data = new HashMap<>();

            if(a != null)
                data.put(EquationField.CoefficientA.ordinal(), a);

            if(b != null)
                data.put(EquationField.CoefficientB.ordinal(), b);
        }

        return formula.build(data);
    }

    /**
     * Renders the general form A*x + B*y + C = 0, using the general-coefficient fields and the
     * PointX and PointY codes for the variables.
     */
    public Formula lineEquationWith(Expression A, Expression B, Expression C)
    {
        FormulaBuilder formula = new FormulaBuilder(context);

        formula.appendField("", EquationField.CoefficientGeneralA.ordinal(), IfNotSimpleOrRoot);
        formula.appendField("*", EquationField.PointX.ordinal(), IfNotSimpleOrRoot);
        formula.appendField(" + ", EquationField.CoefficientGeneralB.ordinal(), IfNotSimpleOrRoot);
        formula.appendField("*", EquationField.PointY.ordinal(), IfNotSimpleOrRoot);
        formula.appendField(" + ", EquationField.CoefficientGeneralC.ordinal(), IfNotSimpleOrRoot);

        formula.append(" = ");

        formula.append("0");

        HashMap<Integer, Expression> data = null;

        if(A != null || B != null || C != null)
        {
            data = new HashMap<>();

            if(A != null)
                data.put(EquationField.CoefficientGeneralA.ordinal(), A);

            if(B != null)
                data.put(EquationField.CoefficientGeneralB.ordinal(), B);

            if(C != null)
                data.put(EquationField.CoefficientGeneralC.ordinal(), C);
        }


        return formula.build(data);
    }

    /**
     * Renders f(x) followed by an arrow and "for x in domain"; domain must be non-null because
     * toText() is called on it.
     */
    public Formula monotonicityOnInterval(Monotonicity monotonicity, Separators domain)
    {
        FormulaBuilder formula = new FormulaBuilder(context);

        formula.append(functionName);
        formula.appendField("(", EquationField.PointX.ordinal(), NotDisplay);
        formula.append(")");

        String arrow;

        // Increasing gives U+2197 and Decreasing gives U+2198; any other value, null included,
        // falls to U+2192, since == on a null reference does not throw.
        if(monotonicity == Monotonicity.Increasing)
            arrow = "\u2197";
        else if(monotonicity == Monotonicity.Decreasing)
            arrow = "\u2198";
        else
            arrow = "\u2192";

        formula.append(arrow);

        formula.append(Strings.translate(" dla  "));
        formula.append(getVariableName());
        formula.append(Separators.elementOf);
        formula.appendExpression(domain.toText());

        return formula.build(null);
    }

    public Formula midpointFormula()
    {
        return midpointFormulaWith(null, null, null, null);
    }

    public Formula distanceFormula()
    {
        return distanceFormulaWith(null, null, null, null);
    }

    public Formula pointLineDistance()
    {
        return pointLineDistanceWith(null, null, null, null, null);
    }

    /**
     * Reads definitions directly, so it throws if initDefinitions has not run.
     */
    public String[] getVariableNames()
    {
        return definitions.getDisplayNames();
    }

    public String getVariableName()
    {
        return variableName;
    }

    /**
     * Sets parts to functionName, "(", each display name of definitions in order, then ")". With
     * one name this gives four tokens.
     */
    public void buildParts()
    {
        String[] varNames = definitions.getDisplayNames();

        ArrayList<String> buffer = new ArrayList<>();
        buffer.add(functionName);
        buffer.add("(");

        // The bound i <= length - 1 visits every index; an empty names array adds nothing between
        // the parentheses.
        for(int i = 0; i <= varNames.length - 1; i ++)
        {
            buffer.add(varNames[i]);
        }

        buffer.add(")");

        parts = new String[buffer.size()];
        buffer.toArray(parts);
    }

    /**
     * Replaces definitions with one named after variableName and colours it, then redefines Root0
     * on this instance's context so its symbol uses that name with a subscript 0.
     */
    public void initDefinitions()
    {
        definitions = new Parameter();
        definitions.setNames(new String[]{variableName});
        definitions.setTransform(ColorPalette.getRed2());
        // getNames()[0] is the name set by setNames one line above, so this line must come after
        // it.
        context.define(EquationField.Root0.ordinal(), new String[]{definitions.getNames()[0], Symbols.subscriptStart, "0", Symbols.subscriptEnd}, ColorPalette.getRed2());
    }

    /**
     * Renders S = ((xA + xB)/2 , (yA + yB)/2), each coordinate as a fraction over a literal 2; for
     * example, xA=1 and xB=5 go under the PointAX and PointBX codes.
     */
    public Formula midpointFormulaWith(Expression xA, Expression yA, Expression xB, Expression yB)
    {
        FormulaBuilder formula = new FormulaBuilder(context);

        formula.appendSymbol(symbolOf(EquationField.Midpoint.ordinal()));
        formula.append(" = ");
        formula.append("(");
        formula.append(Symbols.fractionStart);
        formula.appendField(Symbols.numeratorStart, EquationField.PointAX.ordinal(), IfNotSimpleOrRoot);
        formula.appendField(" + ", EquationField.PointBX.ordinal(), IfNotSimpleOrRoot);
        formula.append(Symbols.numeratorEnd);
        formula.append(Symbols.denominatorStart);
        formula.append("2");
        formula.append(Symbols.denominatorEnd);
        formula.append(Symbols.fractionEnd);
        formula.append(" , ");

        formula.append(Symbols.fractionStart);
        formula.appendField(Symbols.numeratorStart, EquationField.PointAY.ordinal(), IfNotSimpleOrRoot);
        formula.appendField(" + ", EquationField.PointBY.ordinal(), IfNotSimpleOrRoot);
        formula.append(Symbols.numeratorEnd);
        formula.append(Symbols.denominatorStart);
        formula.append("2");
        formula.append(Symbols.denominatorEnd);
        formula.append(Symbols.fractionEnd);
        formula.append(")");

        HashMap<Integer, Expression> data = null;

        // The map is created only if at least one coordinate is given, and holds only the non-null
        // ones.
        if(xA != null || yA != null || xB != null || yB != null)
        {
            data = new HashMap<>();

            if(xA != null)
                data.put(EquationField.PointAX.ordinal(), xA);

            if(yA != null)
                data.put(EquationField.PointAY.ordinal(), yA);

            if(xB != null)
                data.put(EquationField.PointBX.ordinal(), xB);

            if(yB != null)
                data.put(EquationField.PointBY.ordinal(), yB);
        }

        return formula.build(data);
    }

    /**
     * Delegates with a, b and x null, so the builder passes build a null map.
     */
    public Formula linearFunctionFormula()
    {
        return linearFunctionWith(null, null, null);
    }

    /**
     * Renders only f(x); a non-null x is placed under PointX, and a null x gives build a null map.
     */
    public Formula functionValueAt(Expression x)
    {
        FormulaBuilder formula = new FormulaBuilder(context);

        formula.append(functionName);
        formula.appendField("(", EquationField.PointX.ordinal(), NotDisplay);
        formula.append(")");

        HashMap<Integer, Expression> data = null;

        if(x != null)
        {
            data = new HashMap<>();
            data.put(EquationField.PointX.ordinal(), x);
        }

        return formula.build(data);
    }

    /**
     * Always shows the leading symbol by passing hideLabel false.
     */
    public Formula pointLineDistanceWith(Expression xA, Expression yA, Expression A, Expression B, Expression C)
    {
        return buildPointLineDistance(xA, yA, A, B, C, false);
    }

    // hideLabel leaves out the leading "d = "
    public Formula buildPointLineDistance(Expression xA, Expression yA, Expression A, Expression B, Expression C, boolean hideLabel)
    {
        FormulaBuilder formula = new FormulaBuilder(context);

        if(!hideLabel)
        {
            formula.appendSymbol(symbolOf(EquationField.DistanceFromPointToLine.ordinal()));
            formula.append(" = ");
        }

        // The numerator is A*xA + B*yA + C between two literal "l" tokens, with A, B and C reused
        // from the general-form fields and point A as the point.
        formula.append(Symbols.fractionStart);
        formula.append(Symbols.numeratorStart);

        formula.appendField("l", EquationField.CoefficientGeneralA.ordinal(), IfNotSimpleOrRoot);
        formula.appendField("*", EquationField.PointAX.ordinal(), IfNotSimpleOrRoot);
        formula.appendField(" + ", EquationField.CoefficientGeneralB.ordinal(), IfNotSimpleOrRoot);
        formula.appendField("*", EquationField.PointAY.ordinal(), IfNotSimpleOrRoot);
        formula.appendField(" + ", EquationField.CoefficientGeneralC.ordinal(), IfNotSimpleOrRoot);
        formula.append("l");

        formula.append(Symbols.numeratorEnd);
        formula.append(Symbols.denominatorStart);

        // The denominator takes the root of A² + B² and uses the IfNotNaturalOrPI paren mode for
        // the squared coefficients, not the IfNotSimpleOrRoot mode of the numerator.
        formula.appendField(Symbols.rootStart, EquationField.CoefficientGeneralA.ordinal(), IfNotNaturalOrPI);
        formula.append(Symbols.superscriptStart);
        formula.append("2");
        formula.append(Symbols.superscriptEnd);

        formula.appendField("+", EquationField.CoefficientGeneralB.ordinal(), IfNotNaturalOrPI);
        formula.append(Symbols.superscriptStart);
        formula.append("2");
        formula.append(Symbols.superscriptEnd);

        formula.append(Symbols.rootEnd);
        formula.append(Symbols.denominatorEnd);

        formula.append(Symbols.fractionEnd);

        HashMap<Integer, Expression> data = null;

        // A null map is passed when all five inputs are null; otherwise only the given ones are
        // placed under their field codes.
        if(xA != null || yA != null || A != null || B != null || C != null)
        {
            data = new HashMap<>();

            if (xA != null)
                data.put(EquationField.PointAX.ordinal(), xA);

            if (yA != null)
                data.put(EquationField.PointAY.ordinal(), yA);


            if (A != null)
                data.put(EquationField.CoefficientGeneralA.ordinal(), A);

            if (B != null)
                data.put(EquationField.CoefficientGeneralB.ordinal(), B);

            if (C != null)
                data.put(EquationField.CoefficientGeneralC.ordinal(), C);
        }

        return formula.build(data);
    }

    /**
     * Symbol-only form whose label can be hidden; every value is null.
     */
    public Formula pointLineDistanceFlagged(boolean hideLabel)
    {
        return buildPointLineDistance(null, null, null, null, null, hideLabel);
    }

    /**
     * Renders d = √((xB - xA)² + (yB - yA)²) under one root. For A=(1,2) and B=(4,6), the four
     * coordinates go under their own codes.
     */
    public Formula distanceFormulaWith(Expression xA, Expression yA, Expression xB, Expression yB)
    {
        FormulaBuilder formula = new FormulaBuilder(context);

        formula.appendSymbol(symbolOf(EquationField.DistanceBetweenTwoPoints.ordinal()));
        formula.append(" = ");

        formula.append(Symbols.rootStart);
        formula.appendField("(", EquationField.PointBX.ordinal(), IfNotSimpleOrRoot);
        formula.appendField(" - ", EquationField.PointAX.ordinal(), IfNotSimpleOrRoot);
        formula.append(")");
        formula.append(Symbols.superscriptStart);
        formula.append("2");
        formula.append(Symbols.superscriptEnd);

        formula.append("+");

        formula.appendField("(", EquationField.PointBY.ordinal(), IfNotSimpleOrRoot);
        formula.appendField(" - ", EquationField.PointAY.ordinal(), IfNotSimpleOrRoot);
        formula.append(")");
        formula.append(Symbols.superscriptStart);
        formula.append("2");
        formula.append(Symbols.superscriptEnd);

        formula.append(Symbols.rootEnd);

        HashMap<Integer, Expression> data = null;

        if(xA != null || yA != null || xB != null || yB != null)
        {
            data = new HashMap<>();

            if (xA != null)
                data.put(EquationField.PointAX.ordinal(), xA);

            if (yA != null)
                data.put(EquationField.PointAY.ordinal(), yA);

            if (xB != null)
                data.put(EquationField.PointBX.ordinal(), xB);

            if (yB != null)
                data.put(EquationField.PointBY.ordinal(), yB);
        }

        return formula.build(data);
    }

    /**
     * Returns a fresh map on every call, the same as labelMap.
     */
    public static LinkedHashMap<Integer, String> createLabels()
    {
        return labelMap();
    }

    /**
     * Same result as pointFormulaWith, including its mapping from point code to fields.
     */
    public Formula coordinatePairFormula(int pointCode, Expression x, Expression y)
    {
        return pointFormulaWith(pointCode, x, y);
    }

    /**
     * The line "left = right".
     */
    public String[] joinEquation(String[] left, String[] right)
    {
        // Copies left, then " = ", then right into one array. For example, {"x"} and {"3"} give
        // {"x", " = ", "3"}; a null array throws in the for-each.
        ArrayList<String> tokens = new ArrayList<>();
        for (String token : left)
            tokens.add(token);
        tokens.add(" = ");
        for (String token : right)
            tokens.add(token);
        return tokens.toArray(new String[0]);
    }

    /**
     * right.toStrings() supplies the right-side tokens, so a null right throws.
     */
    public String[] equationWith(String[] left, Expression right)
    {
        return joinEquation(left, right.toStrings());
    }

    /**
     * The line "symbol = value" for the parameter id.
     */
    public String[] valueAssignment(int id, String[] value)
    {
        // The left side comes from symbolOf(id), the symbol tokens the context holds for that
        // field.
        return joinEquation(symbolOf(id), value);
    }

    /**
     * The line "symbol of id = symbol of valueId", e.g. x = x_A.
     */
    public String[] constantAssignment(int id, int valueId)
    {
        // Both sides are symbol token arrays, so no value text is involved.
        return joinEquation(symbolOf(id), symbolOf(valueId));
    }

    /**
     * Turns the expression into tokens and delegates to valueAssignment.
     */
    public String[] pointValueFormula(int id, Expression value)
    {
        return valueAssignment(id, value.toStrings());
    }

    /**
     * The equation "left = right" with the note that both sides are divided by factor.
     */
    public String[] scaledFormula(String[] left, String[] right, String[] factor)
    {
        // Adds "   / :" and the factor after the equation. For left {"2x"}, right {"4"} and factor
        // {"-2"} this gives 2x, " = ", 4, "   / :", "(", -2, ")".
        ArrayList<String> tokens = new ArrayList<>();
        for (String token : joinEquation(left, right))
            tokens.add(token);
        tokens.add("   / :");
        // Only a first token starting with "-" is bracketed; an empty factor adds no bracket and
        // leaves "   / :" at the end.
        boolean bracket = factor.length > 0 && factor[0].startsWith("-");
        if (bracket)
            tokens.add("(");
        for (String token : factor)
            tokens.add(token);
        if (bracket)
            tokens.add(")");
        return tokens.toArray(new String[0]);
    }

    /**
     * The condition "symbol operator value", e.g. a ≠ 0.
     */
    public Formula conditionFormula(int id, String value, ComparisonOperator operator)
    {
        // value is appended as plain text, not as a field, so build gets no map.
        FormulaBuilder formula = new FormulaBuilder(context);

        formula.appendSymbol(symbolOf(id));
        formula.append(operatorSymbol(operator));
        formula.append(value);

        return formula.build(null);
    }


    /**
     * Another name for valueAssignment with the same tokens.
     */
    public String[] buildLabeledLine(int id, String[] value)
    {
        return valueAssignment(id, value);
    }

    /**
     * Another name for pointValueFormula; value must be non-null.
     */
    public String[] buildValueLine(int id, Expression value)
    {
        return pointValueFormula(id, value);
    }

    /**
     * The line "symbol = value" for the parameter id; bracketed puts the value in parentheses, a
     * note (when given) follows.
     */
    public String[] buildSubstitutionLine(int id, Expression value, String[] note, boolean bracketed)
    {
        // Value tokens, optional parentheses and an optional note become the right side. For
        // example, value {"-3"} with bracketed true and a null note gives symbol, " = ", "(",
        // "-3", ")".
        ArrayList<String> tokens = new ArrayList<>();
        if (bracketed)
            tokens.add("(");
        for (String token : value.toStrings())
            tokens.add(token);
        if (bracketed)
            tokens.add(")");
        if (note != null)
            for (String token : note)
                tokens.add(token);
        // The note follows the closing parenthesis, so it stays outside the brackets.
        return valueAssignment(id, tokens.toArray(new String[0]));
    }

    /**
     * Passes every argument straight to buildPointLineDistance, so it behaves like that method.
     */
    public Formula pointDistanceFormula(Expression xA, Expression yA, Expression A, Expression B, Expression C, boolean hideLabel)
    {
        return buildPointLineDistance(xA, yA, A, B, C, hideLabel);
    }
}
