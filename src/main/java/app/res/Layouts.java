package app.res;

import main.common.mathlab.pro.R;

/**
 * Layout resources under the names the circle equation screen uses.
 */
public final class Layouts
{
    /** The header card: title, error icon and the equation, on a RelativeLayout. */
    public static final int expressionCard = R.layout.expression_presentation_card;

    private Layouts()
    {
    }
}
