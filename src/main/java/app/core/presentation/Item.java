/*
 * Read side of a row in the presentation layer: a label, kind, state, text style and color, plus
 * many optional flags and values. setSelected is the only mutator. EmptyItem implements it as a
 * header, and Editor extends it with setters.
 */
package app.core.presentation;

import android.text.SpannableStringBuilder;

import app.calc.engine.ExpressionType;
import app.calc.engine.SourceType;
import app.calc.engine.TextStyle;
import app.core.hint.FormattedTextSource;

import java.util.List;

public interface Item {

    boolean isFlagged();
    Object getTag();
    TextStyle getMode();
    Status getState();
    String getHint();
    int getIndex();
    ItemKind getKind();
    String getLabel();
    Integer getBadge();
    String getDetail();
    String getNote();
    String getImageName();
    boolean isLocked();
    SpannableStringBuilder getSpannedText();
    boolean isExpanded();
    Transition getTransition();
    boolean isSelectable();
    boolean isEditable();
    SourceType getAction();
    boolean isVisible();
    void setSelected(boolean b);
    String[] getOptions();
    boolean isHighlighted();
    int getPosition();
    boolean isActive();
    List<FormattedTextSource> getChildren();
    String getTitle();
    ExpressionType getStyle();
    boolean isPinned();
    int getColor();
}
