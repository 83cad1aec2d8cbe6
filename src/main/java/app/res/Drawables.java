package app.res;

import main.common.mathlab.pro.R;

/**
 * Drawable resources under the names the circle equation screen uses.
 */
public final class Drawables
{
    public static final int cardBackgroundLight = R.drawable.card_background;
    public static final int cardBackgroundDark = R.drawable.card_background_dark;

    private Drawables()
    {
    }
}
