/*
 * Builds the calculator keypad as one ordered key list, choosing keys from the available term
 * types and two flags. Each conditional adds exactly one key per slot: either the real key or an
 * invisible image or empty button. As a result the list holds 35 keys and every key keeps its
 * position whatever the inputs. Keys are made through KeyFactory and stored in a RowKeyMap.
 */
package c.b.keypad;

import app.calc.engine.ComparisonOperator;
import app.calc.ComparisonSymbols;
import app.calc.engine.TermType;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Symbols;
import main.common.mathlab.pro.R;

import java.util.ArrayList;

public class DefaultKeyLayoutFactory implements KeyLayoutFactory {
    @Override
    public KeyLayout createLayout(boolean signCrossStateAvailable, ArrayList<TermType> termTypes, boolean palIsVisible) {
        // Never incremented, so every key goes into the one list for row 1 and position comes only
        // from insertion order.
        Integer row = 1;
        RowKeyMap layout = new RowKeyMap();
        KeyFactory factory = new KeyFactory();
        // Null or empty term types turn every term-dependent key (the comparisons, =, x and y)
        // into a placeholder.
        boolean termTypesDefined = termTypes != null && termTypes.size() > 0;

        layout.addKey(row, factory.createSpecialImage(R.drawable.dice, "hide"));

        // Both branches add five keys after the dice, so the opening group is seven keys with C.
        // With palIsVisible it is dice, two blanks, =, up, down, C; otherwise it is dice, four
        // comparisons, =, C.
        if (palIsVisible) {
            // Navigation layout with up and down buttons
            layout.addKey(row, factory.createSpecialImage(-1, ""));
            layout.addKey(row, factory.createSpecialImage(-1, ""));
            if (termTypesDefined && termTypes.contains(TermType.SignEqual))
                layout.addKey(row, factory.createSpecialButton("=", "=", true));
            else
                // Show empty image, i.e. invisible, to fill up columns
                layout.addKey(row, factory.createSpecialImage(-1, ""));
            layout.addKey(row, factory.createSpecialImage(R.drawable.up, "up"));
            layout.addKey(row, factory.createSpecialImage(R.drawable.down, "down"));
        } else {
            // The comparison keys show text from ComparisonSymbols but carry fixed labels, and all
            // of them report isEnabled true.
            if (termTypesDefined && termTypes.contains(TermType.SignEqualOrGreater)) {
                layout.addKey(row, factory.createSpecialButton(ComparisonSymbols.symbolOf(ComparisonOperator.LessThanOrEqual), "≤", true)); // < or =
                layout.addKey(row, factory.createSpecialButton(ComparisonSymbols.symbolOf(ComparisonOperator.LessThan), "<", true));
                layout.addKey(row, factory.createSpecialButton(ComparisonSymbols.symbolOf(ComparisonOperator.GreaterThan), ">", true));
                layout.addKey(row, factory.createSpecialButton(ComparisonSymbols.symbolOf(ComparisonOperator.GreaterThanOrEqual), "≥", true)); // > or =
            } else {
                // Show empty image, i.e. invisible, to fill up columns
                layout.addKey(row, factory.createSpecialImage(-1, ""));
                layout.addKey(row, factory.createSpecialImage(-1, ""));
                layout.addKey(row, factory.createSpecialImage(-1, ""));
                layout.addKey(row, factory.createSpecialImage(-1, ""));
            }
            // Here = follows the four comparison slots, whereas with palIsVisible it follows two
            // blanks.
            if (termTypesDefined && termTypes.contains(TermType.SignEqual))
                layout.addKey(row, factory.createSpecialButton("=", "=", true));
            else
                // Show empty image, i.e. invisible, to fill up columns
                layout.addKey(row, factory.createSpecialImage(-1, ""));
        }

        // C uses the label deleteAll and reports isEnabled false.
        layout.addKey(row, factory.createSpecialButton("C", "deleteAll", false));

        // From here on the order is fixed: 28 keys, where only the minus-neighbour, x and y slots
        // vary in kind, never in count.
        layout.addKey(row, factory.createButton(KeyGroup.Standard, "(", "("));
        layout.addKey(row, factory.createButton(KeyGroup.Standard, ")", ")"));
        layout.addKey(row, factory.createButton(KeyGroup.Number, "7", "7"));
        layout.addKey(row, factory.createButton(KeyGroup.Number, "8", "8"));
        layout.addKey(row, factory.createButton(KeyGroup.Number, "9", "9"));
        layout.addKey(row, factory.createButton(KeyGroup.Standard, "+", "+"));
        layout.addKey(row, factory.createButton(KeyGroup.Standard, Symbols.operatorBesidePlus, Symbols.operatorBesidePlus));
        layout.addKey(row, factory.createImage(KeyGroup.Standard, R.drawable.button_square, "pow2"));
        layout.addKey(row, factory.createImage(KeyGroup.Standard, R.drawable.button_cube, "pow3"));

        layout.addKey(row, factory.createButton(KeyGroup.Number, "4", "4"));
        layout.addKey(row, factory.createButton(KeyGroup.Number, "5", "5"));
        layout.addKey(row, factory.createButton(KeyGroup.Number, "6", "6"));
        layout.addKey(row, factory.createButton(KeyGroup.Standard, "-", "-"));
        // The placeholder here is a standard image key with id -1, not a special image like the
        // blanks in the top group.
        if (signCrossStateAvailable) {
            layout.addKey(row, factory.createButton(KeyGroup.Standard, Symbols.operatorBesideMinus, Symbols.operatorBesideMinus));
        } else {
            // Show empty image, i.e. invisible, to fill up keypad
            layout.addKey(row, factory.createImage(KeyGroup.Standard, -1, ""));
        }
        layout.addKey(row, factory.createImage(KeyGroup.Standard, R.drawable.button_sqrt, "sqrt"));
        layout.addKey(row, factory.createImage(KeyGroup.Standard, R.drawable.button_cbrt, "sqrt3"));

        layout.addKey(row, factory.createButton(KeyGroup.Number, "1", "1"));
        layout.addKey(row, factory.createButton(KeyGroup.Number, "2", "2"));
        layout.addKey(row, factory.createButton(KeyGroup.Number, "3", "3"));
        layout.addKey(row, factory.createButton(KeyGroup.Standard, Symbols.operatorBesideThree, Symbols.operatorBesideThree));
        layout.addKey(row, factory.createImage(KeyGroup.Standard, R.drawable.end, "end"));
        layout.addKey(row, factory.createImage(KeyGroup.Standard, R.drawable.semicolon, "counter"));
        layout.addKey(row, factory.createImage(KeyGroup.Standard, R.drawable.frac, "reciprocal"));

        // The text and label both come from the current decimal separator, which is fetched twice.
        layout.addKey(row, factory.createButton(KeyGroup.Number, String.valueOf(MathUtils.getDecimalSeparator()), String.valueOf(MathUtils.getDecimalSeparator())));
        layout.addKey(row, factory.createButton(KeyGroup.Number, "0", "0"));
        // x and y use createButtonWithFlag, so they report isEnabled true; the empty fallbacks
        // report false, like every button made by createButton.
        if (termTypesDefined && termTypes.contains(TermType.VariableX))
            layout.addKey(row, factory.createButtonWithFlag(KeyGroup.Number, "x", "x", true));
        else
            // Show empty button, i.e. disabled, to fill up keypad
            layout.addKey(row, factory.createButton(KeyGroup.Number, "", ""));
        if (termTypesDefined && termTypes.contains(TermType.VariableY))
            layout.addKey(row, factory.createButtonWithFlag(KeyGroup.Standard, "y", "y", true));
        else
            // Show empty button, i.e. disabled, to fill up keypad
            layout.addKey(row, factory.createButton(KeyGroup.Standard, "", ""));
        layout.addKey(row, factory.createImage(KeyGroup.Standard, R.drawable.backspace, "delete"));

        // Of the 35 keys, only =, the four comparison keys, x and y can report isEnabled true.
        return layout;
    }
}
