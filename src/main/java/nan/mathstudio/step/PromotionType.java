package nan.mathstudio.step;

/**
 * Another name the code uses for the PromoType constants.
 */
public final class PromotionType {
    public static final PromoType Sale = PromoType.Sale;
    public static final PromoType AdRewarded = PromoType.AdRewarded;

    private PromotionType() {
    }
}
