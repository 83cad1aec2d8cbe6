package NaN.ExpressionPresentation;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import app.calc.engine.TextStyle;

/**
 * A view that shows one formula: a token line, or the expression being typed with its cursor,
 * laid out and drawn by ExpressionRenderer. Its height follows the laid-out formula.
 */
public class ExpressionPresentationView extends View {

    private final ExpressionRenderer renderer;

    public ExpressionPresentationView(Context context) {
        this(context, null);
    }

    public ExpressionPresentationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderer = new ExpressionRenderer(context, this);
    }

    /**
     * Lays out the tokens, or the source's tokens and cursor when a source is given. While the
     * formula is wider than maxWidth it is laid out again with smaller text.
     */
    public void setExpression(String[] tokens, TextStyle style, boolean cursorVisible, int maxWidth, ExpressionSource source) {
        renderer.setTokens(tokens, maxWidth, style, cursorVisible, source);
    }

    public void setExpression(String[] tokens, TextStyle style, boolean cursorVisible) {
        setExpression(tokens, style, cursorVisible, Integer.MAX_VALUE, null);
    }

    public void setExpression(String[] tokens, TextStyle style) {
        setExpression(tokens, style, false);
    }

    public void setTokens(String[] tokens) {
        setExpression(tokens, TextStyle.Normal);
    }

    public void setExpressionWithWidth(String[] tokens, TextStyle style, boolean cursorVisible, int maxWidth) {
        setExpression(tokens, style, cursorVisible, maxWidth, null);
    }

    public void setFittedExpression(String[] tokens, TextStyle style, boolean cursorVisible, int maxWidth) {
        setExpressionWithWidth(tokens, style, cursorVisible, maxWidth);
    }

    public void e(String[] tokens, TextStyle style, boolean cursorVisible, int maxWidth) {
        setExpressionWithWidth(tokens, style, cursorVisible, maxWidth);
    }

    public void setContentWithWidth(String[] tokens, TextStyle style, boolean cursorVisible, int maxWidth) {
        setExpressionWithWidth(tokens, style, cursorVisible, maxWidth);
    }

    public void setContent(String[] tokens, TextStyle style, boolean cursorVisible) {
        setExpression(tokens, style, cursorVisible);
    }

    public void setExpressionLine(String[] tokens, TextStyle style, boolean cursorVisible) {
        setExpression(tokens, style, cursorVisible);
    }

    public void d(String[] tokens, TextStyle style, boolean cursorVisible) {
        setExpression(tokens, style, cursorVisible);
    }

    /** The height the renderer worked out for the formula, bottom padding included. */
    public int getRealHeight() {
        return renderer.getHeight();
    }

    /** As wide as the formula and as high as the renderer's minimum height, within the parent's limits. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(renderer.getContentWidth()) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        renderer.draw(canvas);
    }
}
