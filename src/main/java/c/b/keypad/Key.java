/*
 * Common contract for keypad keys: kind, label, group and enabled state.
 */
package c.b.keypad;

public interface Key {
    KeyType getType();
    String getLabel();
    KeyGroup getGroup();
    boolean isEnabled();
}
