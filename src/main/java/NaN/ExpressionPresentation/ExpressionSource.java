package NaN.ExpressionPresentation;

import app.calc.ExpressionParser;
import app.calc.engine.ExpressionType;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.Polynomial;
import app.calc.engine.formula.Symbols;

import util.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * The expression typed into one parameter row: its token tree, the kind of value it holds, where
 * the cursor is and the error of the last input. ExpressionLayout lays it out with its cursor; the
 * row keeps its token line (getStrings).
 * <p>
 * The keypad's keys come in through input(label): digits, the decimal separator, signs and
 * brackets go in at the cursor; pow2 / pow3 put an exponent after it, sqrt / sqrt3 open a root and
 * reciprocal a fraction 1/x (taking the number, bracket or root before the cursor as x); end leaves
 * the root or fraction part the cursor is in; counter is the ';' between a point's coordinates;
 * delete removes what stands before the cursor and deleteAll clears the input. The cursor is a place
 * in one token list (the whole line, or the inside of a root, numerator or denominator).
 */
public class ExpressionSource {

    private final ArrayList<ExpressionToken> tokens = new ArrayList<>();
    private ExpressionType expressionType = ExpressionType.Number;
    private boolean active;
    private boolean collapsed;
    private ExpressionToken selectedToken;
    private String errorMessage;

    // the cursor: the list it stands in and the index the next token goes in at
    private ArrayList<ExpressionToken> cursorList = tokens;
    private int cursorIndex;
    // a point or vector: the cursor stays between its brackets
    private boolean framed;

    private static final String SIGNS = "+-" + Symbols.MULTIPLY_SIGN + "\u00d7:;=<>\u2264\u2265";
    private static final String BRACKETS = "()[]";

    public ExpressionSource() {
    }

    /**
     * Applies one key of the keypad (its label) or a typed text, then checks the input. Labels the
     * editor does not know (keys the screen handles itself) change nothing.
     */
    public void input(String key) {
        if (key == null || key.isEmpty()) {
            return;
        }
        switch (key) {
            case "delete":
                deleteBack();
                break;
            case "deleteAll":
                clear();
                break;
            case "end":
                leave();
                break;
            case "pow2":
                addPower("2");
                break;
            case "pow3":
                addPower("3");
                break;
            case "sqrt":
                addRoot(null);
                break;
            case "sqrt3":
                addRoot("3");
                break;
            case "reciprocal":
                addReciprocal();
                break;
            case "counter":
                insert(new ExpressionToken(NodeType.Operator, ";"));
                break;
            case "twoPoints":
                addTemplate("(", ")");
                break;
            case "vector2D":
                addTemplate("[", "]");
                break;
            default:
                type(key);
        }
        check();
        showCursor();
    }

    /** Empties the input; a point or vector keeps its brackets. */
    public void clear() {
        tokens.clear();
        framed = false;
        moveTo(tokens, 0);
        if (expressionType == ExpressionType.TwoDimensionalPoint) {
            addTemplate("(", ")");
        } else if (expressionType == ExpressionType.Vector) {
            addTemplate("[", "]");
        }
        check();
        showCursor();
    }

    /**
     * The typed expression as the solver reads it; null while the input is empty or does not
     * form an expression.
     */
    public Expression getExpression() {
        return parse(tokens);
    }

    private static Expression parse(List<ExpressionToken> part) {
        ArrayList<String> line = new ArrayList<>();
        appendStrings(part, line);
        return new Polynomial(line, null).toExpression(false);
    }

    /**
     * A text of one character is typed as it is (a variable key is a letter); a longer text only
     * when it is made of digits, separators, signs and brackets, such as a value "12.5".
     */
    private void type(String text) {
        if (text.length() > 1) {
            for (char c : text.toCharArray()) {
                if (Character.isLetter(c) || tokenOf(c) == null) {
                    return;
                }
            }
        }
        for (char c : text.toCharArray()) {
            ExpressionToken token = tokenOf(c);
            if (token != null) {
                insert(token);
            }
        }
    }

    private static ExpressionToken tokenOf(char c) {
        String text = String.valueOf(c);
        if (Character.isDigit(c) || Character.isLetter(c)) {
            return new ExpressionToken(NodeType.Default, text);
        }
        if (c == '.' || c == ',') {
            return new ExpressionToken(NodeType.DecimalSeparator, text);
        }
        if (SIGNS.indexOf(c) >= 0) {
            return new ExpressionToken(NodeType.Operator, text);
        }
        if (BRACKETS.indexOf(c) >= 0) {
            return new ExpressionToken(NodeType.Bracket, text);
        }
        return null;
    }

    private void insert(ExpressionToken token) {
        cursorList.add(cursorIndex++, token);
    }

    /** An exponent on what stands before the cursor. */
    private void addPower(String exponent) {
        ExpressionToken power = new ExpressionToken(NodeType.Pow, Symbols.POW_BEGIN);
        power.setPowerText(exponent);
        insert(power);
    }

    /** A root of the given index (null for a square root) with the cursor inside it. */
    private void addRoot(String index) {
        ExpressionToken root = new ExpressionToken(NodeType.Sqrt, Symbols.SQRT_BEGIN);
        root.setPowerText(index);
        insert(root);
        moveTo(root.getChildren(), 0);
    }

    /**
     * 1/x: the operand before the cursor becomes the denominator and the cursor goes after the
     * fraction; with no operand there the cursor waits in the empty denominator.
     */
    private void addReciprocal() {
        ExpressionToken fraction = new ExpressionToken(NodeType.Fraction, Symbols.FRACTION_BEGIN);
        ExpressionToken counter = new ExpressionToken(NodeType.Counter, Symbols.COUNTER_BEGIN);
        ExpressionToken denominator = new ExpressionToken(NodeType.Denominator, Symbols.DENOMINATOR_BEGIN);
        counter.getChildren().add(new ExpressionToken(NodeType.Default, "1"));
        fraction.getChildren().add(counter);
        fraction.getChildren().add(denominator);

        int start = operandStart(cursorList, cursorIndex);
        List<ExpressionToken> operand = cursorList.subList(start, cursorIndex);
        denominator.getChildren().addAll(operand);
        operand.clear();
        cursorIndex = start;
        insert(fraction);
        if (denominator.getChildren().isEmpty()) {
            moveTo(denominator.getChildren(), 0);
        }
    }

    /**
     * Where the operand ending at index starts: a number, a letter, a bracket group, a root or a
     * fraction, with its exponents. index itself when none ends there.
     */
    private static int operandStart(List<ExpressionToken> list, int index) {
        int i = index;
        while (i > 0 && list.get(i - 1).getType() == NodeType.Pow) {
            i--;
        }
        if (i == 0) {
            return index;
        }
        ExpressionToken last = list.get(i - 1);
        if (isNumberPart(last)) {
            while (i > 0 && isNumberPart(list.get(i - 1))) {
                i--;
            }
            return i;
        }
        if (last.getType() == NodeType.Bracket && (last.getText().equals(")") || last.getText().equals("]"))) {
            int depth = 0;
            for (int j = i - 1; j >= 0; j--) {
                ExpressionToken t = list.get(j);
                if (t.getType() == NodeType.Bracket) {
                    depth += t.getText().equals(")") || t.getText().equals("]") ? 1 : -1;
                    if (depth == 0) {
                        return j;
                    }
                }
            }
            return index;
        }
        if (last.getType() == NodeType.Default || last.getType() == NodeType.Sqrt || last.getType() == NodeType.Fraction) {
            return i - 1;
        }
        return index;
    }

    private static boolean isNumberPart(ExpressionToken token) {
        return token.getType() == NodeType.DecimalSeparator
                || (token.getType() == NodeType.Default && Character.isDigit(token.getText().charAt(0)));
    }

    /** Brackets of a point or vector around what is typed, the cursor before the closing one. */
    private void addTemplate(String open, String close) {
        tokens.add(0, new ExpressionToken(NodeType.Bracket, open));
        tokens.add(new ExpressionToken(NodeType.Bracket, close));
        framed = true;
        moveTo(tokens, tokens.size() - 1);
    }

    /**
     * The end key: out of a root or a denominator to the place after it, from a numerator into the
     * denominator, on the main line to its end.
     */
    private void leave() {
        ExpressionToken owner = ownerOf(tokens, cursorList);
        if (owner == null) {
            moveTo(tokens, tokens.size());
        } else if (owner.getType() == NodeType.Counter) {
            moveTo(siblingOf(owner).getChildren(), 0);
        } else {
            ExpressionToken outer = owner.getType() == NodeType.Sqrt ? owner : ownerOf(tokens, owner);
            ArrayList<ExpressionToken> list = listOf(tokens, outer);
            moveTo(list, list.indexOf(outer) + 1);
        }
    }

    /**
     * Backspace. Before a root or fraction that holds something the cursor goes into it (to the
     * end of the radicand, of the denominator or of the numerator when the denominator is empty);
     * an empty one is removed. At the start of a root the root sign goes and its radicand stays; at
     * the start of a denominator the cursor goes to the end of the numerator, at the start of the
     * numerator an otherwise empty fraction goes.
     */
    private void deleteBack() {
        if (framed && cursorList == tokens && cursorIndex == 1) {
            return;
        }
        if (cursorIndex > 0) {
            ExpressionToken before = cursorList.get(cursorIndex - 1);
            ArrayList<ExpressionToken> inner = null;
            if (before.getType() == NodeType.Sqrt) {
                inner = before.getChildren();
            } else if (before.getType() == NodeType.Fraction) {
                ArrayList<ExpressionToken> counter = before.getChildren().get(0).getChildren();
                inner = before.getChildren().get(1).getChildren();
                if (inner.isEmpty() && !counter.isEmpty()) {
                    inner = counter;
                }
            }
            if (inner != null && !inner.isEmpty()) {
                moveTo(inner, inner.size());
            } else {
                cursorList.remove(cursorIndex - 1);
                moveTo(cursorList, cursorIndex - 1);
            }
            return;
        }
        ExpressionToken owner = ownerOf(tokens, cursorList);
        if (owner == null) {
            return;
        }
        if (owner.getType() == NodeType.Denominator) {
            ArrayList<ExpressionToken> counter = siblingOf(owner).getChildren();
            moveTo(counter, counter.size());
        } else if (owner.getType() == NodeType.Sqrt
                || siblingOf(owner).getChildren().isEmpty()) {
            ExpressionToken outer = owner.getType() == NodeType.Sqrt ? owner : ownerOf(tokens, owner);
            ArrayList<ExpressionToken> list = listOf(tokens, outer);
            int at = list.indexOf(outer);
            list.remove(at);
            list.addAll(at, owner.getChildren());
            moveTo(list, at);
        }
    }

    /** The other part of the fraction that holds a numerator or denominator. */
    private ExpressionToken siblingOf(ExpressionToken part) {
        ArrayList<ExpressionToken> parts = ownerOf(tokens, part).getChildren();
        return parts.get(0) == part ? parts.get(1) : parts.get(0);
    }

    /**
     * Puts the cursor into list at index. The line's very start has no token to mark, so the
     * cursor goes to the line's end instead when something follows there; in a point or vector it
     * stays between the brackets.
     */
    private void moveTo(ArrayList<ExpressionToken> list, int index) {
        cursorList = list;
        if (list != tokens) {
            cursorIndex = index;
        } else if (framed) {
            cursorIndex = Math.max(1, Math.min(index, tokens.size() - 1));
        } else {
            cursorIndex = index == 0 ? tokens.size() : index;
        }
    }

    /** The token whose children are list (or that holds token), or null on the main line. */
    private static ExpressionToken ownerOf(ArrayList<ExpressionToken> in, Object listOrToken) {
        for (ExpressionToken t : in) {
            if (t.getChildren() == listOrToken || t.getChildren().contains(listOrToken)) {
                return t;
            }
            ExpressionToken owner = ownerOf(t.getChildren(), listOrToken);
            if (owner != null) {
                return owner;
            }
        }
        return null;
    }

    private ArrayList<ExpressionToken> listOf(ArrayList<ExpressionToken> in, ExpressionToken token) {
        ExpressionToken owner = ownerOf(in, token);
        return owner == null ? tokens : owner.getChildren();
    }

    /**
     * Marks the token the layout draws the cursor by: the one before the cursor (a root left
     * behind has its cursor outside), or the root, numerator or denominator the cursor starts.
     */
    private void showCursor() {
        ExpressionToken marked;
        boolean outside = false;
        if (cursorList == tokens && cursorIndex == tokens.size()) {
            marked = null;
        } else if (cursorIndex > 0) {
            marked = cursorList.get(cursorIndex - 1);
            outside = true;
        } else {
            marked = ownerOf(tokens, cursorList);
        }
        clearCursor(tokens);
        selectedToken = marked;
        if (marked != null) {
            marked.setCursor(true);
            marked.setCursorOutside(outside);
        }
    }

    /**
     * Sets the error of the input: none while it is empty; otherwise it must read as one
     * expression, a point or vector as two between its brackets, separated by ';'.
     */
    private void check() {
        errorMessage = null;
        if (isEmpty()) {
            return;
        }
        boolean valid;
        if (expressionType == ExpressionType.TwoDimensionalPoint || expressionType == ExpressionType.Vector) {
            String open = tokens.get(0).getText();
            String close = open.equals("(") ? ")" : open.equals("[") ? "]" : null;
            valid = tokens.size() > 2 && close != null && close.equals(tokens.get(tokens.size() - 1).getText());
            int parts = 0;
            int start = 1;
            for (int i = 1; valid && i < tokens.size(); i++) {
                if (i == tokens.size() - 1 || tokens.get(i).getText().equals(";")) {
                    valid = parse(tokens.subList(start, i)) != null;
                    start = i + 1;
                    parts++;
                }
            }
            valid = valid && parts == 2;
        } else {
            // a line may be typed as its equation (y = x): then each side must read as one
            String[] line = getStrings();
            ArrayList<ArrayList<String>> sides = new ExpressionParser().splitSides(line);
            valid = expressionType == ExpressionType.Function && sides.get(0).size() < line.length
                    ? new Polynomial(sides.get(0), null).toExpression(false) != null
                    && new Polynomial(sides.get(1), null).toExpression(false) != null
                    : getExpression() != null;
        }
        if (!valid) {
            errorMessage = Strings.translate("Niepoprawna wartość");
        }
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

    private static void appendStrings(List<ExpressionToken> tokens, ArrayList<String> line) {
        ExpressionToken previous = null;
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
                    // the digits and separator of one number make one token, as in "3.5"
                    if (previous != null && isNumberPart(previous) && isNumberPart(token)) {
                        line.set(line.size() - 1, line.get(line.size() - 1) + token.getText());
                    } else {
                        line.add(token.getText());
                    }
            }
            previous = token;
        }
    }

    /** Nothing typed: no tokens, or only the brackets of a point or vector. */
    public boolean isEmpty() {
        if (tokens.size() == 2 && (expressionType == ExpressionType.TwoDimensionalPoint || expressionType == ExpressionType.Vector)) {
            return tokens.get(0).getType() == NodeType.Bracket && tokens.get(1).getType() == NodeType.Bracket;
        }
        return tokens.isEmpty();
    }

    /** A point or vector shown by its first token only. */
    public boolean isCollapsed() {
        return collapsed;
    }

    public boolean isCursorAtEnd() {
        return selectedToken == null;
    }

    /**
     * Moves the cursor to the given (tapped) token: after it, or to the start inside a numerator,
     * denominator or a root not yet left; null puts it at the end.
     */
    public void setSelectedToken(ExpressionToken token) {
        ExpressionToken owner = token == null ? null : ownerOf(tokens, token);
        if (token == null || (owner == null && !tokens.contains(token))) {
            moveTo(tokens, tokens.size());
        } else if (token.getType() == NodeType.Counter || token.getType() == NodeType.Denominator
                || (token.getType() == NodeType.Sqrt && !token.isCursorOutside())) {
            moveTo(token.getChildren(), 0);
        } else {
            ArrayList<ExpressionToken> list = owner == null ? tokens : owner.getChildren();
            moveTo(list, list.indexOf(token) + 1);
        }
        showCursor();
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
