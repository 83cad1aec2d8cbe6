package app.res;

import main.common.mathlab.pro.R;

/**
 * View ids of the layouts in {@link Layouts}, under the names the circle equation screen uses.
 */
public final class ViewIds
{
    public static final int title = R.id.title;
    public static final int expression = R.id.expression_view;
    public static final int icon = R.id.icon;
    public static final int cardLayout = R.id.container;

    private ViewIds()
    {
    }
}
