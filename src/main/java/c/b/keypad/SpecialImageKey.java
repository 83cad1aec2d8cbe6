/*
 * Image key typed ImageSpecial with the caller's group; isEnabled is false through CalcKey's
 * four-argument constructor.
 */
package c.b.keypad;

public final class SpecialImageKey extends CalcKey implements ImageKey {
    private int imageId;

    public SpecialImageKey(KeyGroup group, Boolean enabled, int imageId, String label) {
        super(KeyType.ImageSpecial, group, enabled, label);
        this.imageId = imageId;
    }

    @Override
    public int getImageId() {
        return imageId;
    }
}
