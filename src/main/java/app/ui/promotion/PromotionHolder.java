/*
 * Looks up the row's six views once, when the holder is built, and keeps them in final fields.
 * Adapter code then fills the row through the getters without searching the layout again.
 */
package app.ui.promotion;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.BaseViewHolder;
import nan.ApplicationBase.ItemClickListener;

/**
 * Holds the views of a promotion row of the catalogue (layout dashboard_promotion_list_row):
 * icon, title with its badge, colour stripe, description and the promotion's dates.
 */
public class PromotionHolder extends BaseViewHolder {

    private final ImageView iconView;
    private final TextView badgeView;
    private final TextView titleView;
    private final View colorView;
    private final TextView descriptionView;
    private final TextView dateView;

    public PromotionHolder(View view, ItemClickListener listener) {
        super(view, listener);
        // Each cast throws ClassCastException if the view under that id is of another type; the
        // colour stripe is kept as a plain View, so any view type fits there.
        iconView = (ImageView) view.findViewById(R.id.icon);
        badgeView = (TextView) view.findViewById(R.id.new_label);
        titleView = (TextView) view.findViewById(R.id.title);
        colorView = view.findViewById(R.id.option_color);
        descriptionView = (TextView) view.findViewById(R.id.description);
        dateView = (TextView) view.findViewById(R.id.date);
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getBadgeView() {
        return badgeView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public View getColorView() {
        return colorView;
    }

    public TextView getDescriptionView() {
        return descriptionView;
    }

    public TextView getDateView() {
        return dateView;
    }
}
