/*
 * Builds a spannable string from an array of text parts and exposes it, with a label and level,
 * through FormattedTextSource. Parts between the sub markers are shrunk. All the work happens once
 * in the constructor, and the getters return the stored results.
 */
package app.core.hint;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;

import util.Strings;

public class FormattedText implements FormattedTextSource {
    private SpannableStringBuilder text;
    private String[] parts;
    private String label;
    private int level;

    public FormattedText(String[] parts, String label, int level) {
        this.parts = parts;
        this.text = new SpannableStringBuilder();
        this.label = label;
        this.level = level;

        buildText();
    }

    /**
     * Null parts leave the text empty and a single part is used as it is. A leading <sqrt> marker
     * keeps only the second part and replaces the passed label with a localized one.
     */
    private void buildText() {
        if (parts == null) {
            return;
        }

        if (parts.length == 1) {
            text.append(parts[0]);
            return;
        }

        if ("<sqrt>".equals(parts[0])) {
            text.append(parts[1]);
            label = Strings.localize("Wyróżnik");

            return;
        }

        text.append(parts[0]);

        boolean isSubMode = false;

        // Index 0 was appended above, so at index 0 the loop only checks for markers. Example:
        // parts x, <sub>, 1, <\sub> give "x1", with the 1 at 0.6 size over span [1, 2).
        for (int i = 0; i < parts.length; i++) {
            if ("<sub>".equals(parts[i])) {
                isSubMode = true;
                continue;
            }

            if ("<\\sub>".equals(parts[i])) {
                isSubMode = false;
                continue;
            }

            int start = text.length();
            int end = start + parts[i].length();

            if (i > 0) {
                text.append(parts[i]);

                if (isSubMode) {
                    text.setSpan(new RelativeSizeSpan(0.6f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    @Override
    public SpannableStringBuilder getText() {
        // Returns the builder itself, so edits made by a caller change this object's text.
        return text;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public String getLabel() {
        return label;
    }
}
