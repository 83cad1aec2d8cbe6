/*
 * A fixed header row for the presentation layer. It carries only a label, a Status and a
 * TextTransform color, and it reports kind Header and text style Normal. Every other Item getter
 * returns a neutral value, mostly null, false or 0, so callers must handle nulls from those.
 * setSelected changes nothing, so the item never changes after it is built.
 */
package app.core.presentation;

import android.text.SpannableStringBuilder;

import app.calc.engine.ExpressionType;
import app.calc.engine.SourceType;
import app.calc.engine.TextStyle;
import app.calc.engine.TextTransform;
import app.core.hint.FormattedTextSource;

import java.util.List;

public class EmptyItem implements Item {
    private String label;
    /**
     * Default for the Status constructor; the TextTransform constructor replaces it.
     */
    TextTransform color = TextTransform.Blue;
    Status state;

    /**
     * Keeps the Blue default color and takes the state as given.
     */
    public EmptyItem(String label, Status status) {
        this.label = label;
        this.state = status;
    }

    @Override
    public TextStyle getMode() {
        return TextStyle.Normal;
    }

    @Override
    public Status getState() {
        return state;
    }

    @Override
    public ItemKind getKind() {
        return ItemKind.Header;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getColor() {
        // Delegates to the TextTransform, so the value follows the color chosen at construction.
        return color.getColor();
    }

    /**
     * Sets the color and fixes the state at OK.
     */
    public EmptyItem(String label, TextTransform color) {
        this.label = label;
        this.color = color;
        this.state = Status.OK;
    }

    @Override
    public boolean isFlagged() {
        return false;
    }

    @Override
    public Object getTag() {
        return null;
    }

    @Override
    public String getHint() {
        return null;
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public Integer getBadge() {
        return null;
    }

    @Override
    public String getDetail() {
        return null;
    }

    @Override
    public String getNote() {
        return null;
    }

    @Override
    public String getImageName() {
        return null;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public SpannableStringBuilder getSpannedText() {
        return null;
    }

    @Override
    public boolean isExpanded() {
        return false;
    }

    @Override
    public Transition getTransition() {
        return null;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public SourceType getAction() {
        return null;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    /**
     * Ignores the call, since the item keeps no selection state.
     */
    @Override
    public void setSelected(boolean b) {
    }

    /**
     * Returns an empty array rather than null, so callers can iterate without a null check.
     */
    @Override
    public String[] getOptions() {
        return new String[0];
    }

    @Override
    public boolean isHighlighted() {
        return false;
    }

    /**
     * Returns -1, unlike getIndex, which returns 0.
     */
    @Override
    public int getPosition() {
        return -1;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public List<FormattedTextSource> getChildren() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public ExpressionType getStyle() {
        return null;
    }

    @Override
    public boolean isPinned() {
        return false;
    }
}
