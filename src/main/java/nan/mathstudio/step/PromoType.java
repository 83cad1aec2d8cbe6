package nan.mathstudio.step;

/**
 * The kind of promotion the menu's promo entry offers: a discounted purchase or access for
 * watching an ad.
 */
public enum PromoType {
    Sale, AdRewarded
}
