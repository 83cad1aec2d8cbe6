/*
 * Text button typed Button, in the group the caller chooses.
 */
package c.b.keypad;

public final class StandardButtonKey extends CalcKey implements LabelledKey {
    private String text;

    public StandardButtonKey(KeyGroup group, Boolean visibility, String text, String label, boolean enabledInSolutionMode) {
        super(KeyType.Button, group, visibility, label);
        this.text = text;
        // Overwrites the false set by the four-argument super call, so enabledInSolutionMode
        // decides what isEnabled returns.
        this.enabled = enabledInSolutionMode;
    }

    @Override
    public String getText() {
        return text;
    }
}
