/*
 * Visual kind of a key, set by each CalcKey subclass.
 */
package c.b.keypad;

public enum KeyType {
    Button,
    Image,
    ImageSpecial,
    ButtonSpecial,
    ShowSolutionButton
}
