/*
 * Checks how FormulaBuilder turns literal text and variable slots into a Formula. With no value
 * map, each slot shows the name tokens registered for its id in EditorContext. With a map, each
 * slot shows its value, and the ParenMode given when the slot was appended decides whether that
 * value is bracketed. Every test starts from a fresh builder for d = x_B - x_A, so appends made in
 * one test never reach another.
 */
package app.calc.engine.formula;

import static org.junit.Assert.assertEquals;

import app.calc.engine.EditorContext;
import app.calc.engine.Formula;
import app.calc.engine.TextTransform;

import java.util.HashMap;

import org.junit.Test;

/** A formula line with placeholders: names without values, values bracketed as the rule says. */
public class FormulaBuilderTest {

    /**
     * These ids register the two coordinates in the context and are also the keys of the value
     * maps.
     */
    private static final int X_A = 0;
    private static final int X_B = 1;

    private static FormulaBuilder differenceOfCoordinates() {
        EditorContext context = new EditorContext();
        context.addVariable(X_A, new String[]{"x", Symbols.subscriptStart, "A", Symbols.subscriptEnd}, TextTransform.Tranparent);
        context.addVariable(X_B, new String[]{"x", Symbols.subscriptStart, "B", Symbols.subscriptEnd}, TextTransform.Tranparent);
        FormulaBuilder builder = new FormulaBuilder(context);
        builder.append("d = ");
        builder.appendVariable("", X_B, FormatRule.ParenMode.IfNotSimpleOrRoot);
        builder.appendVariable(" - ", X_A, FormatRule.ParenMode.IfNotSimpleOrRoot);
        return builder;
    }

    private static String text(Formula formula) {
        return String.join("", formula.toArray());
    }

    @Test
    public void placeholdersShowNamesUntilValuesAreGiven() {
        Formula formula = differenceOfCoordinates().build(null);

        assertEquals("d = x<sub>B<\\sub> - x<sub>A<\\sub>", text(formula));
        // Source ids follow append order, not id order: x_B was appended first, so the list reads
        // [1, 0].
        assertEquals("[1, 0]", formula.getSourceIds().toString());
    }

    @Test
    public void valuesReplacePlaceholdersAndNegativeOnesGetBrackets() {
        HashMap<Integer, Expression> values = new HashMap<>();
        values.put(X_B, new Angle(5));
        values.put(X_A, new Angle(-2));

        // With 5 and -2 filled in, only the negative value is wrapped in brackets.
        assertEquals("d = 5 - (-2)", text(differenceOfCoordinates().build(values)));
    }

    @Test
    public void rootsStayUnbracketedOnlyWhenTheRuleAllowsThem() {
        HashMap<Integer, Expression> values = new HashMap<>();
        values.put(X_A, Operation.squareRoot(new Angle(2)));
        values.put(X_B, new Angle(7));
        FormulaBuilder builder = differenceOfCoordinates();
        // The same root value is appended under two rules: IfNotSimpleOrRoot leaves it bare
        // earlier in the line, while IfNotNaturalOrPI wraps it here.
        builder.appendValue(" + ", X_A, FormatRule.ParenMode.IfNotNaturalOrPI);

        assertEquals("d = 7 - <sqrt>2<\\sqrt> + (<sqrt>2<\\sqrt>)", text(builder.build(values)));
    }
}
