/*
 * Key that shows text separate from its label.
 */
package c.b.keypad;

public interface LabelledKey extends Key {
    String getText();
}
