/*
 * Caches the subviews of one option row so that onBindViewHolder can reach them through getters
 * without repeated lookups. The constructor looks up every view by id once and stores it through
 * its setter. The item view and click listener go to the base view holder, which handles click
 * delivery. OptionListAdapter is the only code shown that reads the getters: the name,
 * description, new label, colour stripe and indicator image.
 */
package option;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.BaseViewHolder;
import nan.ApplicationBase.ItemClickListener;

public class OptionViewHolder extends BaseViewHolder {

    private TextView nameView;
    private TextView descriptionView;
    private TextView newLabelView;
    private View colorView;
    private ImageView indicatorImageView;

    public OptionViewHolder(View itemView, ItemClickListener mListener) {
        // The base class gets the listener before the lookups, so click handling is in place
        // whatever the lookups find.
        super(itemView, mListener);
        setNameView((TextView) itemView.findViewById(R.id.name));
        setDescriptionView((TextView) itemView.findViewById(R.id.description));
        setNewLabelView((TextView) itemView.findViewById(R.id.new_label));
        // The colour stripe is kept as a plain View because only its background colour is set.
        setColorView(itemView.findViewById(R.id.option_color));
        setIndicatorText((TextView) itemView.findViewById(R.id.indicator_text));
        setIndicatorImageView((ImageView) itemView.findViewById(R.id.indicator_image));
        ImageView indicatorImageWatchAdView = (ImageView) itemView.findViewById(R.id.indicator_image_watch_ad);
    }

    public View getColorView() {
        return colorView;
    }

    public TextView getDescriptionView() {
        return descriptionView;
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

    public void setDescriptionView(TextView descriptionView) {
        this.descriptionView = descriptionView;
    }

    public void setIndicatorImageView(ImageView indicatorImageView) {
        this.indicatorImageView = indicatorImageView;
    }

    public void setIndicatorText(TextView view){

    }

    public void setNameView(TextView nameView) {
        this.nameView = nameView;
    }

    public void setNewLabelView(TextView newLabelView) {
        this.newLabelView = newLabelView;
    }
}
