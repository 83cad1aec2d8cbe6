/*
 * Key drawn from an image resource id; -1 marks an invisible placeholder.
 */
package c.b.keypad;

public interface ImageKey extends Key {
    int getImageId();
}
