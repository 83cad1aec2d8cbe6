/*
 * Builds, sizes and positions a tree of Box nodes for drawing a formula, from either a list of
 * expression tokens (layoutExpression) or a flat array of marker strings (layoutStringsAt). Both
 * entry points reset the per-layout flags and create a Start root as the first entry of nodes.
 * They fill the tree, call layout on the root, copy its size into height and width, and then run
 * positionNodes from the point (0,0). Node creation shares currentNode and the color and cursor
 * fields, so a cursor box made anywhere updates cursorPaint and hasCursor. selectAt reads the
 * built tree to map a touch back to a token in the source passed to layoutExpression.
 */
package NaN.ExpressionPresentation;

import NaN.ExpressionPresentation.layout.Box;
import NaN.ExpressionPresentation.layout.BoxFactory;
import NaN.ExpressionPresentation.layout.BoxType;
import NaN.ExpressionPresentation.layout.ColumnBox;
import NaN.ExpressionPresentation.layout.HLineBox;
import NaN.ExpressionPresentation.layout.MatrixBox;
import NaN.ExpressionPresentation.layout.SubBox;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import app.calc.engine.ExpressionType;
import app.calc.engine.PaintFactory;
import app.calc.engine.TextStyle;
import app.calc.engine.formula.Symbols;

import java.util.ArrayList;
import java.util.List;

class ExpressionLayout {
    private float height;
    private float width;
    /**
     * Top-level boxes. After either layout call, index 0 holds the Start root, and the rest of the
     * tree hangs below it.
     */
    private List<Box> nodes = new ArrayList<>();
    private Paint cursorPaint;
    private boolean hasCursor = false;
    private boolean multiLine;
    /**
     * Boxed flag that is unboxed wherever it is tested, so setCursorEnabled must run before
     * layoutExpression.
     */
    private Boolean cursorEnabled;
    /**
     * WHITE means no color override. The value is not reset by the layout calls, so a color set in
     * one call carries into the next until a COLOREND marker resets it.
     */
    private int colorValue = Color.WHITE;
    private Box currentNode;
    private ExpressionSource callback;
    /**
     * State for the marker parser in layoutStringsAt. inPow and inSub choose the small-text flag
     * for new boxes, and the other three make the next symbols be read as data. None of them is
     * reset at the start of a layout.
     */
    private boolean readingColor, inSub, inSqrtPow, inPow, hasHLine, inHLinePhrase;


    ExpressionLayout(Context context, Paint paint) {
    }

    /**
     * Callers set currentNode back to the root and call its layout first, so this reads the root's
     * final size.
     */
    private void measureRoot() {
        height = currentNode.getHeight();
        width = currentNode.getWidth();
    }

    /**
     * Walks the tree depth first with one shared pen point a, which is changed in place. Each
     * sibling therefore starts where the previous one left the pen. Each type sets its origin and
     * end, recurses into its children, and then advances or restores the pen for what follows.
     */
    private void positionNodes(List<Box> nodes, PointF a) {
        for (Box node : nodes) {

            if (node.getType() == NodeType.Start) {

                // With no ascent, the text is centred vertically: for height 40 and text size 20,
                // both the origin y and the pen y become 10.
                if (node.getAscent() == 0f) {
                    node.setOrigin(0,
                            (node.getHeight() - node.getPaint().getTextSize()) / 2f);
                    a.y = (node.getHeight() - node.getPaint().getTextSize()) / 2f;
                } else {
                    //noinspection SuspiciousNameCombination
                    node.setOrigin(0,
                            node.getAscent() - node.getPaint().getTextSize() / 2f);
                    a.y = node.getAscent() - node.getPaint().getTextSize() / 2f;
                }

                positionNodes(node.getChildren(), a);

            } else if (node.getType() == NodeType.Matrix
                    || node.getType() == NodeType.Equations
                    || node.getType() == NodeType.Lines
                    || node.getType() == NodeType.Table) {

                // The four grid types are all cast to MatrixBox, which supplies cellSize and
                // columnWidth.
                MatrixBox box = (MatrixBox) node;

                // Lifts the pen by the ascent and drops it half a cell: for pen y 10, ascent 30
                // and cellSize 20, the new y is -10.
                a.y = a.y - node.getAscent() + box.getCellSize() / 2f;

                node.setOrigin(a.x + 2f * PaintFactory.scale, a.y);
                node.setEnd(a.x + node.getWidth(), a.y  + node.getHeight());

                // Children start 6 scaled units right of the pen, which is 4 units inside the box
                // origin.
                a.x += 6f * PaintFactory.scale;

                try {
                    positionNodes(node.getChildren(), a);
                } finally {
                }

                // Each Row resets the pen to origin x plus 4 units, which is start plus 6 units.
                // After the rows, this gives start plus 2 units plus the width, which is the box's
                // right edge.
                a.x = a.x - 4f * PaintFactory.scale + node.getWidth();

                // A matrix inside a horizontal line returns to the line's parent baseline
                if (node.getParent().getType() == NodeType.HLine) {
                    a.y = node.getParent().getParent().getOrigin().y;
                } else {
                    a.y = node.getParent().getOrigin().y;
                }

            } else if (node.getType() == NodeType.Row) {

                // A Row's parent must be the MatrixBox, because its cellSize sets the row pitch.
                MatrixBox parent = (MatrixBox) node.getParent();

                float currentColumnWidth = node.getHeight();

                node.setOrigin(a.x, a.y);

                positionNodes(node.getChildren(), a);

                // After each row, the pen returns to the grid's left inset and moves down one
                // cell. With cellSize 20, rows start at y, y+20 and y+40.
                a.x = parent.getOrigin().x + 4f * PaintFactory.scale;
                a.y += parent.getCellSize();

            } else if (node.getType() == NodeType.Col) {

                // A Col sits inside a Row inside the grid, so the grid is two levels up.
                MatrixBox parent = (MatrixBox) node.getParent().getParent();

                float currentColumnHeight = node.getHeight();

                node.setOrigin(a.x, a.y);
                // The end is fixed at the grid's column width, so every column has the same span
                // whatever its content.
                node.setEnd(a.x + parent.getColumnWidth(), a.y);

                positionNodes(node.getChildren(), a);

                // The next column starts at this column's end, not after its content.
                a.x = node.getEnd().x;

            } else if (node.getType() == NodeType.Default) {

                float currentColumnHeight = node.getHeight();

                // Origin and end sit one node height below the pen, while the pen y stays put so
                // siblings share a line. For pen y 10 and height 20, the origin y is 30.
                node.setOrigin(a.x,  a.y + currentColumnHeight);
                node.setEnd(a.x + node.getWidth(),  a.y + currentColumnHeight);

                positionNodes(node.getChildren(), a);

                // Advances the pen past this box so the next sibling follows it.
                a.x += node.getWidth();

            } else if (node.getType() == NodeType.CurrentPos) {

                float currentColumnHeight = node.getHeight();

                // Cursor boxes are placed exactly like Default boxes and also advance the pen.
                node.setOrigin(a.x, a.y + currentColumnHeight);
                node.setEnd(a.x + node.getWidth(), a.y + currentColumnHeight);

                positionNodes(node.getChildren(), a);

                a.x += node.getWidth();

            } else if (node.getType() == NodeType.Pow) {

                // Saves the pen y so it can be restored after the exponent when the parent is a
                // root sign.
                float y = a.y;

                // Raises the box by an eighth of its height: a height of 16 puts it 2 units above
                // the pen.
                node.setOrigin(a.x, a.y - node.getHeight() / 8f);
                node.setEnd(a.x + node.getWidth(), a.y - node.getHeight() / 8f);

                // Children are laid out from the raised origin.
                a.y = node.getOrigin().y;
                a.x = node.getOrigin().x;

                positionNodes(node.getChildren(), a);

                // Under Sqrt or SqrtPow the saved pen y comes back. Elsewhere the pen snaps to the
                // parent's origin y.
                if (node.getParent().getType() == NodeType.Sqrt || node.getParent().getType() == NodeType.SqrtPow) {
                    a.y = y;
                } else {
                    a.y = node.getParent().getOrigin().y;
                }


            } else if (node.getType() == NodeType.SubScript) {

                float y = a.y;

                // Lowers the box by a third of its height plus 2 scaled units: with height 12 and
                // scale 1, it sits 6 below the pen.
                node.setOrigin(a.x, a.y + node.getHeight() / 3f + 2f * PaintFactory.scale);
                node.setEnd(a.x + node.getWidth(), a.y + node.getHeight() / 3f + 2f * PaintFactory.scale);

                a.y = node.getOrigin().y;
                a.x = node.getOrigin().x;

                positionNodes(node.getChildren(), a);

                if (node.getParent().getType() == NodeType.Sqrt || node.getParent().getType() == NodeType.SqrtPow) {
                    a.y = y;
                } else {
                    a.y = node.getParent().getOrigin().y;
                }

            } else if (node.getType() == NodeType.Fraction) {

                // The pen is not advanced here. The Denominator child later moves it to the
                // fraction's end.
                node.setOrigin(a.x,  a.y);
                node.setEnd(a.x + node.getWidth(),  a.y);

                positionNodes(node.getChildren(), a);

            } else if (node.getType() == NodeType.Counter) {

                // The numerator is raised above the pen by its descent plus 4 scaled units.
                node.setOrigin(a.x,  a.y - node.getDescent() - PaintFactory.applyScaleInt(4));
                node.setEnd(a.x + node.getWidth(),  a.y - node.getDescent() - PaintFactory.applyScaleInt(4));

                a.y = node.getOrigin().y;
                a.x = node.getOrigin().x;

                positionNodes(node.getChildren(), a);

                a.x = node.getEnd().x;

            } else if (node.getType() == NodeType.Denominator) {

                // Placed from the fraction's origin rather than the pen, below it by its ascent
                // plus 2 scaled units. This left-aligns it with the fraction whatever the
                // numerator's width.
                node.setOrigin(node.getParent().getOrigin().x,  node.getParent().getOrigin().y + node.getAscent() + PaintFactory.applyScaleInt(2));
                node.setEnd(node.getParent().getOrigin().x + node.getWidth(),  node.getParent().getOrigin().y + node.getAscent() + PaintFactory.applyScaleInt(2));

                a.y = node.getOrigin().y;
                a.x = node.getOrigin().x;

                positionNodes(node.getChildren(), a);

                // Moves the pen past the whole fraction and back to its baseline, so the following
                // siblings continue after it.
                a.x = node.getParent().getEnd().x;
                a.y = node.getParent().getOrigin().y;

            } else if (node.getType() == NodeType.Sqrt) {

                // Uses half the height when no ascent is set: for height 30, text size 20 and pen
                // y 0, the origin y is 5.
                float ascent = node.getHeight() / 2f;

                if (node.getAscent() != 0f) {
                    ascent = node.getAscent();
                }

                node.setOrigin(a.x, a.y -  ascent + node.getPaint().getTextSize());
                node.setEnd(a.x + node.getWidth(),  a.y + node.getDescent());

                // Children start 15 scaled units right of the pen.
                a.x += 15f * PaintFactory.scale;

                positionNodes(node.getChildren(), a);

                a.x = node.getEnd().x;

            } else if (node.getType() == NodeType.HLine) {

                // The y of an HLine comes from its own height, not from the pen.
                node.setOrigin(a.x,  node.getHeight());
                node.setEnd(a.x + node.getWidth(),  node.getHeight());

                a.x += 15f * PaintFactory.scale;

                positionNodes(node.getChildren(), a);

                // The pen x is set 15 scaled units past the line's origin, whatever the width of
                // its children.
                a.x = node.getOrigin().x + 15f * PaintFactory.scale;

            }
        }
    }


    /**
     * Turns tokens into boxes under parent, recursing for tokens that have children. Each
     * container is laid out after its children and any cursor box are attached, so its size
     * includes them. After each token, the created box is linked to the token through
     * setParentLayout.
     */
    private void buildNodes(ArrayList<ExpressionToken> tokens, Box parent, TextStyle textStyle, int width) {

        Box node = null;

        for (ExpressionToken token : tokens) {

            switch (token.getType()) {
                case Bracket:
                case Operator:
                case DecimalSeparator:
                case Default:

                    // Brackets, operators, decimal separators and plain tokens all become a single
                    // Default box holding the token text.
                    node = BoxFactory.create(NodeType.Default, parent, token.getText(), false, textStyle, width);

                    if (colorValue != Color.WHITE)
                        node.setColor(colorValue);

                    // A token whose text is exactly "l" is drawn black whatever the current color.
                    if (token.getText().equals("l")) {
                        node.setColor(Color.BLACK);
                    }

                    attachChild(parent, node);

                    // The cursor box is added as a sibling right after the token's box.
                    if (token.hasCursor() && cursorEnabled) {
                        attachChild(parent, createCursor(parent, textStyle, width));
                    }

                    break;

                case Pow:

                    node = BoxFactory.create(token.getType(), parent, token.getText(), false, textStyle, width);

                    attachChild(parent, node);
                    // The exponent is one Default child with the small flag set. The layout call
                    // after it makes the Pow size include the exponent.
                    attachChild(node, BoxFactory.create(NodeType.Default, node, token.getPowerText(), true, textStyle, width));
                    node.layout();

                    if (token.hasCursor() && cursorEnabled) {
                        attachChild(parent, createCursor(parent, textStyle, width));
                    }

                    break;

                case Sqrt:
                    node = BoxFactory.create(token.getType(), parent, token.getText(), false, textStyle, width);

                    // A power text on a root is passed to setMathVariant.
                    if (token.getPowerText() != null)
                        node.setMathVariant(token.getPowerText());

                    attachChild(parent, node);
                    buildNodes(token.getChildren(), node, textStyle, width);

                    if (token.hasCursor() && cursorEnabled) {
                        // A cursor outside goes after the root in the parent. An empty root then
                        // gets a two-space placeholder so it still has width. A cursor inside is
                        // inserted as the root's first child.
                        if (token.isCursorOutside()) {
                            attachChild(parent, createCursor(parent, textStyle, width));

                            if (token.getChildren().size() == 0) {
                                attachChild(node, BoxFactory.create(NodeType.Default, parent, "  ", false, textStyle, width));
                            }

                        } else {
                            insertChild(node, createCursor(parent, textStyle, width), 0);
                        }
                    } else if (token.getChildren().size() == 0) {
                        attachChild(node, BoxFactory.create(NodeType.Default, parent, "  ", false, textStyle, width));
                    }

                    node.layout();

                    break;

                case Fraction:
                    node = BoxFactory.create(token.getType(), parent, token.getText(), false, textStyle, width);

                    attachChild(parent, node);
                    buildNodes(token.getChildren(), node, textStyle, width);

                    if (token.hasCursor() && cursorEnabled) {
                        // The cursor goes after the whole fraction, not into one of its parts.
                        attachChild(parent, createCursor(parent, textStyle, width));
                    }

                    node.layout();
                    break;

                case Counter:
                    node = BoxFactory.create(token.getType(), parent, token.getText(), false, textStyle, width);

                    attachChild(parent, node);
                    buildNodes(token.getChildren(), node, textStyle, width);

                    // The cursor goes first inside the numerator. Without a cursor, an empty
                    // numerator gets a two-space placeholder instead.
                    if (token.hasCursor() && cursorEnabled) {
                        insertChild(node, createCursor(parent, textStyle, width), 0);
                    } else if (token.getChildren().size() == 0) {
                        attachChild(node, BoxFactory.create(NodeType.Default, node, "  ", false, textStyle, width));
                    }

                    node.layout();
                    break;

                case Denominator:
                    node = BoxFactory.create(token.getType(), parent, token.getText(), false, textStyle, width);

                    attachChild(parent, node);
                    buildNodes(token.getChildren(), node, textStyle, width);

                    // Same cursor and placeholder rule as the numerator.
                    if (token.hasCursor() && cursorEnabled) {
                        insertChild(node, createCursor(parent, textStyle, width), 0);
                    } else if (token.getChildren().size() == 0) {
                        attachChild(node, BoxFactory.create(NodeType.Default, node, "  ", false, textStyle, width));
                        node.layout();
                    }

                    node.layout();
                    break;

            }

            node.setParentLayout(token);
        }

    }

    /**
     * A null parent means the box goes into the top-level list.
     */
    private void attachCurrent(Box parent) {
        if (parent != null) {
            parent.addChild(currentNode);
        } else {
            nodes.add(currentNode);
        }
    }

    private void attachChild(Box parent, Box child) {
        if (parent != null) {
            parent.addChild(child);
        } else {
            nodes.add(child);
        }
    }


    /**
     * Index 0 is used to put a cursor box ahead of a container's existing children.
     */
    private void insertChild(Box parent, Box child, int index) {
        if (parent != null) {
            parent.insertChild(child, index);
        } else {
            nodes.add(index, child);
        }
    }

    /**
     * Returns the first box, in list order, whose contains2 test hits the point. It descends into
     * that box's children and falls back to the box itself when no child hits. Pow boxes are not
     * descended into, so an exponent is selected as a whole.
     */
    private Box findNodeAt(List<Box> nodes, int x, int y) {

        for (Box node : nodes) {
            if (node.contains2(x, y)) {

                if (node.getChildren() != null && node.getChildren().size() > 0 && node.getType() != NodeType.Pow) {
                    Box n = findNodeAt(node.getChildren(), x, y);
                    if (n != null) {
                        return n;
                    } else {
                        return node;
                    }
                } else {
                    return node;
                }
            }
        }

        return null;
    }

    /**
     * Returns the live list, which each layout call clears and refills.
     */
    List<Box> getNodes() { return nodes; }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    /**
     * A width of 0 is passed to every box created.
     */
    void layout(ExpressionSource source, TextStyle textPaint) {
        layoutExpression(source, textPaint, 0);
    }

    /**
     * Resets the per-layout flags and builds a new Start root. It stores the source so that
     * selectAt can report selections back to it.
     */
    public void layoutExpression(ExpressionSource source, TextStyle textStyle, int width) {
        multiLine = false;
        cursorPaint = null;
        hasCursor = false;
        hasHLine = false;

        nodes.clear();
        currentNode = null;
        callback = source;
        currentNode = new Box(NodeType.Start, null, null, false, textStyle, width);
        nodes.add(currentNode);

        if (callback.getExpressionType() == ExpressionType.TwoDimensionalPoint || callback.getExpressionType() == ExpressionType.Vector) {
            // Collapsed points and vectors without a cursor show only their first token
            if (!cursorEnabled && source.isCollapsed()) {

                // Only the first token is built, so a collapsed point or vector needs at least one
                // token.
                ArrayList<ExpressionToken> startToken = new ArrayList<>();
                startToken.add(source.getTokens().get(0));
                buildNodes(startToken, currentNode, textStyle, width);

            } else {
                buildNodes(source.getTokens(), currentNode, textStyle, width);
            }
        } else {
            buildNodes(source.getTokens(), currentNode, textStyle, width);
        }


        // A cursor at the end is appended to the root after all tokens.
        if (source.isCursorAtEnd()) {
            attachChild(currentNode, createCursor(currentNode, textStyle, width));
        }

        // The root's layout must run before measureRoot reads its height and width.
        currentNode = nodes.get(0);
        currentNode.layout();

        measureRoot();

        PointF p2 = new PointF(this.width, height);
        PointF p1 = new PointF(0f, 0f);
        // Positioning starts with the pen at (0,0).
        positionNodes(nodes, p1);
    }

    public void layoutStrings(String[] symbols, TextStyle textPaint) {
        layoutStringsAt(symbols, textPaint, 0);
    }

    /**
     * Parses marker strings as a small state machine. last is the container new boxes attach to,
     * and currentNode is the most recent box. Begin markers make the new box the container, and
     * end markers lay out the closed container and step back up. For example, x, POW, 2, POWEND
     * nests 2 in a Pow under the root and then returns last to the root.
     */
    public void layoutStringsAt(String[] symbols, TextStyle textStyle, int width) {
        multiLine = false;
        cursorPaint = null;
        hasCursor = false;
        hasHLine = false;
        nodes.clear();
        currentNode = null;
        currentNode = new Box(NodeType.Start, null, null, false, textStyle, width);
        nodes.add(currentNode);
        Box last = currentNode;

        for (int i = 0; i < symbols.length; i++) {

            // Empty strings are skipped without changing any state.
            if ("".equals(symbols[i]))
                continue;

            // Inside SQRTPOW, each symbol up to the end marker is passed to setMathVariant on the
            // current box. The end marker itself falls through to the parser.
            if (inSqrtPow && !symbols[i].equals(Symbols.SQRT_POW_END)) {
                currentNode.setMathVariant(symbols[i]);
            } else if (inHLinePhrase) {
                ((HLineBox) currentNode).setLabel(symbols[i]);
                inHLinePhrase = false;
            } else if (readingColor) {
                // The symbol is parsed as a decimal int, and a non-numeric one throws
                // NumberFormatException. The color applies to later Default boxes until COLOREND.
                colorValue = Integer.parseInt(symbols[i]);
                readingColor = false;
            } else {
                BoxType markerBox = BoxFactory.parse(symbols[i]);

                if (markerBox == BoxType.HLINEBEGIN) {
                    // Any horizontal line makes isMultiLine return false, even when a grid is
                    // present.
                    hasHLine = true;
                }

                if (markerBox == BoxType.MATRIXBEGIN
                        || markerBox == BoxType.EQUATIONSBEGIN) {
                    multiLine = true;
                } else if (markerBox == BoxType.LINESBEGIN
                        || markerBox == BoxType.TABLEBEGIN) {
                    multiLine = true;
                }

                switch (markerBox) {

                    case DEFAULT:
                        currentNode = BoxFactory.create(markerBox.getMappedType(), last, symbols[i],
                                inPow || inSub, textStyle, width);
                        if (colorValue != Color.WHITE)
                            currentNode.setColor(colorValue);
                        if ("l".equals(symbols[i]))
                            currentNode.setColor(Color.BLACK);
                        attachCurrent(last);
                        break;

                    case CURRENTPOS:
                        currentNode = BoxFactory.create(markerBox.getMappedType(), last, symbols[i],
                                inPow || inSub, textStyle, width);
                        // A CURRENTPOS marker becomes a blue box, and its paint is recorded as the
                        // cursor paint.
                        currentNode.setColor(Color.BLUE);
                        cursorPaint = currentNode.getPaint();
                        hasCursor = true;
                        attachCurrent(last);
                        break;

                    case HLINEPHRASEBEGIN:
                        inHLinePhrase = true;
                        break;

                    case HLINEPHRASEEND:
                        inHLinePhrase = false;
                        break;

                    case POW:
                        currentNode = BoxFactory.create(markerBox.getMappedType(), last, symbols[i],
                                inPow || inSub, textStyle, width);
                        // Later boxes nest in the Pow and get the small flag until POWEND.
                        inPow = true;
                        attachCurrent(last);
                        last = currentNode;
                        break;

                    case POWEND:
                        // currentNode is the last box inside the Pow. The Pow is laid out and
                        // becomes current, and attachment returns to the Pow's parent.
                        currentNode.getParent().layout();
                        currentNode = currentNode.getParent();
                        inPow = false;
                        last = currentNode.getParent();
                        break;

                    case SQRTPOW:
                        inSqrtPow = true;
                        break;

                    case SQRTPOWEND:
                        inSqrtPow = false;
                        break;

                    case SUB:
                        // Subscripts are built directly as SubBox with width 0, not through the
                        // factory.
                        currentNode = new SubBox(NodeType.SubScript, last, symbols[i], textStyle, 0);
                        inSub = true;
                        attachCurrent(last);
                        last = currentNode;
                        break;

                    case SUBEND:
                        currentNode.getParent().layout();
                        currentNode = currentNode.getParent();
                        inSub = false;
                        last = currentNode.getParent();
                        break;

                    case COUNTEREND:
                    case DENOMINATOREND:
                        // currentNode is the last box in the numerator or denominator. That part
                        // is laid out, current jumps two levels up to the fraction, and the
                        // fraction becomes the container so the denominator attaches to it.
                        currentNode.getParent().layout();
                        currentNode = currentNode.getParent().getParent();

                        last = currentNode;
                        break;

                    case ROWBEGIN:
                    case COLBEGIN:
                    case COUNTERBEGIN:
                    case SQRT:
                    case HLINEBEGIN:
                    case DENOMINATORBEGIN:
                    case FRACTIONBEGIN:
                    case FRACTIONBEGINNUMBER:
                    case MATRIXBEGIN:
                    case TABLEBEGIN:
                    case EQUATIONSBEGIN:
                    case LINESBEGIN:

                        currentNode = BoxFactory.create(markerBox.getMappedType(), last, symbols[i],
                                inPow || inSub, textStyle, width);
                        // The new container is attached to the current one and then becomes the
                        // target for the boxes that follow.
                        attachCurrent(last);

                        // Columns of a table row after the first one are marked
                        if (last.getType() == NodeType.Row
                                && markerBox.getMappedType() == NodeType.Col
                                && last.getParent() != null
                                && last.getParent().getType() == NodeType.Table
                                && last.getChildren().size() > 1) {
                            ((ColumnBox) currentNode).setLastRow(true);
                        }

                        last = currentNode;
                        break;

                    case COLOREND:
                        // Clears the override, so later boxes keep their default color.
                        colorValue = Color.WHITE;
                        break;

                    case FRACTIONEND:
                        // After DENOMINATOREND, currentNode is the fraction itself. It is laid out
                        // and attachment returns to its parent. For example, FRACTIONBEGIN,
                        // COUNTERBEGIN, 1, COUNTEREND, DENOMINATORBEGIN, 2, DENOMINATOREND,
                        // FRACTIONEND ends with last being the root.
                        currentNode.layout();
                        last = currentNode.getParent();
                        break;

                    case TABLEEND:
                    case ROWEND:
                    case COLEND:
                    case HLINEEND:
                    case SQRTEND:
                    case LINESEND:
                    case EQUATIONSEND:
                    case MATRIXEND:
                        // currentNode is the last box inside the closing container. The container
                        // is laid out and becomes current, and its parent becomes the target. For
                        // example, COLEND leaves last at the Row, and then ROWEND leaves last at
                        // the grid.
                        currentNode.getParent().layout();
                        currentNode = currentNode.getParent();
                        currentNode.layout();

                        last = currentNode.getParent();
                        break;

                    case COLORNUMBERBEGIN:
                        readingColor = true;
                        break;

                    case COLORNUMBEREND:
                        readingColor = false;
                }
            }
        }

        // The parse can leave currentNode anywhere, so it is set back to the root before
        // measuring.
        currentNode = nodes.get(0);
        currentNode.layout();

        measureRoot();

        PointF p2 = new PointF(this.width, height);
        PointF p1 = new PointF(0f, 0f);
        positionNodes(nodes, p1);
    }

    /**
     * Builds the blue "|" cursor box. It also records the box's paint and sets hasCursor, so any
     * cursor created during a build shows up in the getters.
     */
    Box createCursor(Box parent, TextStyle textStyle, int width) {
        Box currentPos = BoxFactory.create(NodeType.CurrentPos, parent, "|", false, textStyle, width);
        currentPos.setColor(Color.BLUE);
        cursorPaint = currentPos.getPaint();
        hasCursor = true;

        return currentPos;
    }

    public Paint getCursorPaint() {
        return cursorPaint;
    }

    public boolean isCursorShown() {
        return hasCursor;
    }

    /**
     * multiLine is only set by grid markers in layoutStringsAt, and layoutExpression always clears
     * it.
     */
    public boolean isMultiLine() {
        return multiLine && !hasHLine;
    }

    /**
     * Does nothing until layoutExpression has stored a source, and layoutStringsAt does not change
     * that source. A tap right of the root's width clears the selection. If the last top-level box
     * is a root sign, its token is also marked cursor-outside.
     */
    public void selectAt(int x, int y) {

        if (callback == null)
            return;

        if (nodes.size() > 0) {

            Box firstNode = nodes.get(0);

            if (x > firstNode.getWidth()) {
                callback.setSelectedToken(null);

                if (!firstNode.getChildren().isEmpty() && firstNode.getChildren().get(firstNode.getChildren().size() - 1).getType() == NodeType.Sqrt) {
                    ExpressionToken t = firstNode.getChildren().get(firstNode.getChildren().size() - 1).getToken();
                    if (t != null) {
                        t.setCursorOutside(true);
                    }
                }
            } else {
                Box n = findNodeAt(nodes.get(0).getChildren(), x, y);

                // Cursor boxes and boxes without a token are ignored, so the selection stays as it
                // was.
                if (n != null && n.getType() != NodeType.CurrentPos
                        && n.getToken() != null) {

                    callback.setSelectedToken(n.getToken());
                }
            }

        }

    }

    /**
     * Must be called before layoutExpression, because the cursor checks unbox this value.
     */
    public void setCursorEnabled(Boolean enabled) {
        cursorEnabled = enabled;
    }
}
