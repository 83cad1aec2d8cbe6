/*
 * Read-only view of formatted text with its label and level.
 */
package app.core.hint;

import android.text.SpannableStringBuilder;

public interface FormattedTextSource {
    SpannableStringBuilder getText();
    int getLevel();
    String getLabel();
}
