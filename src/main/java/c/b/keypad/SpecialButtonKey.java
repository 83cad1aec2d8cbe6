/*
 * Text button typed ButtonSpecial, always in the Standard group; enabledInSolutionMode decides
 * what isEnabled returns.
 */
package c.b.keypad;

public final class SpecialButtonKey extends CalcKey implements LabelledKey {
    private String text;

    public SpecialButtonKey(Boolean visible, String text, String label, boolean enabledInSolutionMode) {
        super(KeyType.ButtonSpecial, KeyGroup.Standard, visible, label, enabledInSolutionMode);
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }
}
