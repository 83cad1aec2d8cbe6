/*
 * Row holder for search results that finds each row view once in the constructor and exposes it to
 * SearchAdapter through getters. The click listener is passed on to BaseViewHolder.
 */
package app.search2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.BaseViewHolder;
import nan.ApplicationBase.ItemClickListener;

public class SearchViewHolder extends BaseViewHolder
{
    private TextView name;
    private TextView newLabel;

    private View optionColor;
    private TextView tags;

    private TextView applicationLabel;

    private ImageView indicatorImage;

    public TextView getApplicationLabel() {
        return applicationLabel;
    }

    public View getOptionColor() {
        return optionColor;
    }

    public ImageView getIndicatorImage() {
        return indicatorImage;
    }

    public TextView getName() {
        return name;
    }

    public TextView getNewLabel() {
        return newLabel;
    }

    public TextView getTags() {
        return tags;
    }

    public void setOptionColor(View optionColor) {
        this.optionColor = optionColor;
    }

    public void setIndicatorText(TextView indicatorText) {
    }

    public void setIndicatorImage(ImageView indicatorImage) {
        this.indicatorImage = indicatorImage;
    }

    /**
     * Each lookup runs once per inflated row, so binding a recycled row reuses these references;
     * an id missing from the row layout leaves its getter returning null.
     */
    public SearchViewHolder(View view, ItemClickListener listener) {
        super(view, listener);
        setName((TextView) view.findViewById(R.id.name));
        setNewLabel((TextView) view.findViewById(R.id.new_label));
        setOptionColor(view.findViewById(R.id.option_color));
        setIndicatorText((TextView) view.findViewById(R.id.indicator_text));
        setIndicatorImage((ImageView) view.findViewById(R.id.indicator_image));
        // applicationLabel and tags are assigned directly rather than through setters, and both
        // are read only through their getters.
        applicationLabel = view.findViewById(R.id.application_label);
        tags = view.findViewById(R.id.tags);
    }

    public void setName(TextView name) {
        this.name = name;
    }

    public void setNewLabel(TextView newLabel) {
        this.newLabel = newLabel;
    }
}
