/*
 * Package-private helpers that map each key style to its concrete class, passing true for every
 * visibility or enabled argument.
 */
package c.b.keypad;

class KeyFactory {
    /**
     * Always yields isEnabled false; use createButtonWithFlag for keys that should report true.
     */
    public Key createButton(KeyGroup group, String text, String label) {
        return new StandardButtonKey(group, true, text, label, false);
    }

    public Key createButtonWithFlag(KeyGroup group, String text, String label, boolean enabledInSolutionMode) { return new StandardButtonKey(group, true, text, label, enabledInSolutionMode); }

    public Key createSpecialButton(String text, String label, boolean enabledInSolutionMode) {
        return new SpecialButtonKey(true, text, label, enabledInSolutionMode);
    }

    /**
     * Image keys, standard or special, report isEnabled false because CalcKey's four-argument
     * constructor passes false.
     */
    public Key createImage(KeyGroup group, int imageId, String label) {
        return new StandardImageKey(group, true, imageId, label);
    }

    public Key createSpecialImage(int imageId, String label) {
        return new SpecialImageKey(KeyGroup.Standard, true, imageId, label);
    }
}
