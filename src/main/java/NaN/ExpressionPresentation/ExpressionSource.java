package NaN.ExpressionPresentation;

import app.calc.engine.ExpressionType;
import app.calc.engine.formula.Symbols;

import java.util.ArrayList;

/**
 * The expression typed into one parameter row: its token tree, the kind of value it holds, where
 * the cursor is and the error of the last input. ExpressionLayout lays it out with its cursor; the
 * row keeps its token line (getStrings).
 */
public class ExpressionSource {

    private final ArrayList<ExpressionToken> tokens = new ArrayList<>();
    private ExpressionType expressionType = ExpressionType.Number;
    private boolean active;
    private boolean collapsed;
    private ExpressionToken selectedToken;
    private String errorMessage;

    public ExpressionSource() {
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public ExpressionType getExpressionType() {
        return expressionType;
    }

    public void setExpressionType(ExpressionType expressionType) {
        this.expressionType = expressionType;
    }

    public ArrayList<ExpressionToken> getTokens() {
        return tokens;
    }

    /** The tokens as a line of text and Symbols markers, as formulas are written. */
    public String[] getStrings() {
        ArrayList<String> line = new ArrayList<>();
        appendStrings(tokens, line);
        return line.toArray(new String[0]);
    }

    private static void appendStrings(ArrayList<ExpressionToken> tokens, ArrayList<String> line) {
        for (ExpressionToken token : tokens) {
            switch (token.getType()) {
                case Pow:
                    line.add(Symbols.POW_BEGIN);
                    line.add(token.getPowerText());
                    line.add(Symbols.POW_END);
                    break;
                case Sqrt:
                    line.add(Symbols.SQRT_BEGIN);
                    if (token.getPowerText() != null) {
                        line.add(Symbols.SQRT_POW_BEGIN);
                        line.add(token.getPowerText());
                        line.add(Symbols.SQRT_POW_END);
                    }
                    appendStrings(token.getChildren(), line);
                    line.add(Symbols.SQRT_END);
                    break;
                case Fraction:
                    line.add(Symbols.FRACTION_BEGIN);
                    appendStrings(token.getChildren(), line);
                    line.add(Symbols.FRACTION_END);
                    break;
                case Counter:
                    line.add(Symbols.COUNTER_BEGIN);
                    appendStrings(token.getChildren(), line);
                    line.add(Symbols.COUNTER_END);
                    break;
                case Denominator:
                    line.add(Symbols.DENOMINATOR_BEGIN);
                    appendStrings(token.getChildren(), line);
                    line.add(Symbols.DENOMINATOR_END);
                    break;
                default:
                    line.add(token.getText());
            }
        }
    }

    public boolean isEmpty() {
        return tokens.isEmpty();
    }

    /** A point or vector shown by its first token only. */
    public boolean isCollapsed() {
        return collapsed;
    }

    public boolean isCursorAtEnd() {
        return selectedToken == null;
    }

    /** Moves the cursor to the given token; null puts it at the end. */
    public void setSelectedToken(ExpressionToken token) {
        clearCursor(tokens);
        selectedToken = token;
        if (token != null) {
            token.setCursor(true);
        }
    }

    private static void clearCursor(ArrayList<ExpressionToken> tokens) {
        for (ExpressionToken token : tokens) {
            token.setCursor(false);
            clearCursor(token.getChildren());
        }
    }

    public boolean hasError() {
        return errorMessage != null;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
