/*
 * Splits keys into number keys and other standard keys.
 */
package c.b.keypad;

public enum KeyGroup {
    Number,
    Standard
}
