/*
 * Base key holding the type, group, label and enabled flag that the key subclasses and KeyFactory
 * build on.
 */
package c.b.keypad;

public class CalcKey implements Key {
    protected KeyType type;
    protected KeyGroup group;
    protected String label;
    protected Boolean enabled;

    /**
     * The enabled field is set from enabledInSolutionMode, and isEnabled returns that value.
     */
    public CalcKey(KeyType type, KeyGroup group, Boolean enabled, String label, boolean enabledInSolutionMode){
        this.type = type;
        this.group = group;
        this.label = label;
        this.enabled = enabledInSolutionMode;
    }

    @Override
    public KeyType getType() {
        return type;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public KeyGroup getGroup() {
        return group;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Delegates with enabledInSolutionMode false, so keys built this way report isEnabled false
     * unless a subclass sets enabled afterwards.
     */
    public CalcKey(KeyType type, KeyGroup group, Boolean enabled, String label) {
        this(type, group, enabled, label, false);
    }
}
