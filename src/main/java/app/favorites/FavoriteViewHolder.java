/*
 * Holds the views of one favorite row, looked up by id once when the holder is created, so that
 * FavoriteAdapter can fill them through the getters on each bind. The listener is passed on to
 * ViewHolderBase.
 */
package app.favorites;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.ItemListener;
import nan.ApplicationBase.ViewHolderBase;

public class FavoriteViewHolder extends ViewHolderBase {


    private TextView nameView;
    /**
     * Colored with the entry's order value by FavoriteAdapter.
     */
    private View colorView;
    /**
     * Shown only for highlighted entries, with the entry's message.
     */
    private TextView newLabelView;
    /**
     * Shown only for selected entries; its image depends on the premium state.
     */
    private ImageView indicatorImageView;
    /**
     * Hidden unless AppConfig.currentSection is FeatureKey.All.
     */
    private TextView applicationLabelView;




    public FavoriteViewHolder(View itemView, ItemListener itemListener) {
        super(itemView, itemListener);

        setNameView((TextView) itemView.findViewById(R.id.name));
        setNewLabelView((TextView) itemView.findViewById(R.id.new_label));
        setColorView(itemView.findViewById(R.id.option_color));

        setIndicatorText((TextView) itemView.findViewById(R.id.indicator_text));
        setIndicatorImageView((ImageView) itemView.findViewById(R.id.indicator_image));
        // Assigned directly, unlike the other views, because this field has no setter.
        applicationLabelView = (TextView) itemView.findViewById(R.id.application_label);


    }


    public TextView getApplicationLabelView() {
        return applicationLabelView;
    }


    public View getColorView() {
        return colorView;
    }

    public ImageView getIndicatorImageView() {
        return indicatorImageView;
    }

    public TextView getNameView() {
        return nameView;
    }

    public TextView getNewLabelView() {
        return newLabelView;
    }

    public void setColorView(View colorView) {
        this.colorView = colorView;
    }


    public void setIndicatorImageView(ImageView indicatorImageView) {
        this.indicatorImageView = indicatorImageView;
    }

    public void setIndicatorText(TextView indicatorTextView) {

    }

    public void setNameView(TextView nameView) {
        this.nameView = nameView;
    }

    public void setNewLabelView(TextView newLabelView) {
        this.newLabelView = newLabelView;
    }
}
