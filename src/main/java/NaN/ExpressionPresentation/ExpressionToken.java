package NaN.ExpressionPresentation;

import java.util.ArrayList;

/**
 * A node of an edited expression: a piece of text, or a power, root or fraction part with its
 * child tokens. The cursor stands right after the token that has it, or at the start inside a
 * root, counter or denominator unless the cursor is marked as outside.
 */
public class ExpressionToken {

    private final NodeType type;
    private final String text;
    private String powerText;
    private final ArrayList<ExpressionToken> children = new ArrayList<>();
    private boolean cursor;
    private boolean cursorOutside;

    public ExpressionToken(NodeType type, String text) {
        this.type = type;
        this.text = text;
    }

    public NodeType getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    /** The exponent of a power, or the index of a root (null for a square root). */
    public String getPowerText() {
        return powerText;
    }

    public void setPowerText(String powerText) {
        this.powerText = powerText;
    }

    public ArrayList<ExpressionToken> getChildren() {
        return children;
    }

    public boolean hasCursor() {
        return cursor;
    }

    public void setCursor(boolean cursor) {
        this.cursor = cursor;
    }

    public boolean isCursorOutside() {
        return cursorOutside;
    }

    public void setCursorOutside(boolean cursorOutside) {
        this.cursorOutside = cursorOutside;
    }
}
