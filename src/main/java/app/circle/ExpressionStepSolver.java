/*
 * An exercise object that builds the display lines of a solving walkthrough. Its constructor binds
 * editor keys 0 to 3 to the translated names e, x, y and z and sets one title. applyOperation
 * fills placeholders 0, 1 and 2 of a FormulaBuilder tied to that editor context. The format
 * methods splice plain token arrays, with formatCases and formatWithPrefix building on
 * formatRelation.
 */
package app.circle;

import app.calc.engine.BaseExercise;
import app.calc.engine.ComparisonOperator;
import app.calc.engine.EditorContext;
import app.calc.engine.Formula;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.FormatRule;
import app.calc.engine.formula.FormulaBuilder;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Symbols;
import util.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ExpressionStepSolver extends BaseExercise {

    public ExpressionStepSolver() {
        editorContext = new EditorContext();
        editorContext.setKeys(0, new String[] { Strings.translate("e") } );
        editorContext.setKeys(1, new String[] { Strings.translate("x") } );
        editorContext.setKeys(2, new String[] { Strings.translate("y") } );
        editorContext.setKeys(3, new String[] { Strings.translate("z") } );

        initTitles();
    }

    /**
     * The only title, under key 0, asks for an expression; getTitles returns this map as it is.
     */
    private void initTitles() {
        LinkedHashMap<Integer, String> titles = new LinkedHashMap<Integer, String>();
        titles.put(0, Strings.translate("Wprowadź wyrażenie"));
        this.titles = titles;
    }

    @Override
    public LinkedHashMap<Integer, String> getTitles() {
        return titles;
    }

    /**
     * Slot 0 takes the left side and slot 1, prefixed by the relation's symbol, the right side;
     * each side is placed into its slot only when non-null.
     */
    public Formula applyOperation(Expression leftSide, Expression rightSide, ComparisonOperator comparisonOperator, Expression coefficientA, Operation.OperationType operationType) {
        FormulaBuilder br = new FormulaBuilder(editorContext);
        br.addPlaceholder("", 0, FormatRule.ParenMode.NotDisplay);
        br.addPlaceholder(operatorSymbol(comparisonOperator), 1, FormatRule.ParenMode.NotDisplay);
        // The suffix appears for any coefficient whose value is not 1, and for Addition even when
        // it is 1; e.g. coefficient 1 with Division shows none, while coefficient 1 with Addition
        // does.
        if(coefficientA != null && (!MathUtils.areEqual(coefficientA.getValue(), 1) || operationType == Operation.OperationType.Addition)) {
            br.addText(" ");
            br.addText("//");
            // The slot's prefix follows the operation: ":" for Division, "*" for Multiplication,
            // the add sign for Addition or any other type.
            if(operationType == Operation.OperationType.Division) {
                br.addPlaceholder(":", 2, FormatRule.ParenMode.IfNotSimpleOrRoot);
            } else if(operationType == Operation.OperationType.Multiplication) {
                br.addPlaceholder("*", 2, FormatRule.ParenMode.IfNotSimpleOrRoot);
            } else {
                br.addPlaceholder(Symbols.addSign, 2, FormatRule.ParenMode.IfNotSimpleOrRoot);
            }
        }
        // When all three inputs are null, build receives null rather than an empty map.
        HashMap<Integer, Expression> expressions = null;
        if(leftSide != null || rightSide != null || coefficientA != null) {
            expressions = new HashMap<>();
            if (leftSide != null)
                expressions.put(0, leftSide);

            if (rightSide != null)
                expressions.put(1, rightSide);

            if (coefficientA != null)
                expressions.put(2, coefficientA);
        }

        return br.build(expressions);
    }

    /**
     * The line "left relation right", e.g. 2x + 3 = 7.
     */
    public String[] formatRelation(String[] leftSide, String[] rightSide, ComparisonOperator comparisonOperator) {
        ArrayList<String> tokens = new ArrayList<>(Arrays.asList(leftSide));
        // The symbol is padded with one space on each side and added as a single token between the
        // two sides' tokens.
        tokens.add(" " + operatorSymbol(comparisonOperator) + " ");
        tokens.addAll(Arrays.asList(rightSide));
        return tokens.toArray(new String[0]);
    }

    /**
     * The prefix, then "expression relation value" for each value, joined by label, e.g.
     * "1) Dla k = 0 ∨ k = 2".
     */
    public String[] formatCases(String prefix, String label, ComparisonOperator comparisonOperator, Expression expression, List<Expression> values) {
        // For expression k, values [0, 2] and label "∨", the result is the prefix, the tokens of k
        // = 0, the label, then those of k = 2; an empty list gives the prefix alone.
        ArrayList<String> tokens = new ArrayList<>();
        tokens.add(prefix);
        for (int i = 0; i < values.size(); i++) {
            if (i > 0)
                tokens.add(label);
            tokens.addAll(Arrays.asList(formatRelation(expression.toStrings(), values.get(i).toStrings(), comparisonOperator)));
        }
        return tokens.toArray(new String[0]);
    }

    /**
     * The prefix followed by the line, e.g. "Dla " and k = 2.
     */
    public String[] formatWithPrefix(String prefix, String[] line) {
        ArrayList<String> tokens = new ArrayList<>();
        tokens.add(prefix);
        tokens.addAll(Arrays.asList(line));
        return tokens.toArray(new String[0]);
    }
}
