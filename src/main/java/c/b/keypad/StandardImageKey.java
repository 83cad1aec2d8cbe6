/*
 * Image key typed Image with the caller's group; isEnabled is false through CalcKey's
 * four-argument constructor.
 */
package c.b.keypad;

public final class StandardImageKey extends CalcKey implements ImageKey {
    private int imageId;

    public StandardImageKey(KeyGroup group, Boolean enabled, int imageId, String label) {
        super(KeyType.Image, group, enabled, label);
        this.imageId = imageId;
    }

    @Override
    public int getImageId() {
        return imageId;
    }
}
