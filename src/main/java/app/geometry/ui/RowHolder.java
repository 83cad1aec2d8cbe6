/*
 * Caches the views of a standard geometry solver row so GeometryAdapter can fill them through
 * getters. The constructor looks each view up by id once and hands the click listener to
 * BaseViewHolder. The setters only replace the stored references, so a view swapped in later is
 * the one the adapter binds next.
 */
package app.geometry.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.BaseViewHolder;
import nan.ApplicationBase.ItemClickListener;

public class RowHolder extends BaseViewHolder
{
    /**
     * Fields are filled by the constructor; a view id missing from the inflated layout makes
     * findViewById return null, and the adapter's calls on that field would then throw.
     */
    private View colorView = null;
    private TextView descriptionView = null;
    private TextView nameView = null;
    private TextView newLabelView;
    private ImageView imageView;
    private ImageView indicatorImageView;
    private View separatorView;
    public RowHolder(View view, ItemClickListener eventListener)
    {
        super(view, eventListener);
        setNameView((TextView) view.findViewById(R.id.name));
        setDescriptionView((TextView) view.findViewById(R.id.description));
        setNewLabelView((TextView) view.findViewById(R.id.new_label));
        setColorView(view.findViewById(R.id.option_color));
        setSeparatorView(view.findViewById(R.id.separator));
        setIndicatorText((TextView) view.findViewById(R.id.indicator_text));
        // indicator_image is the view the adapter shows for selected rows and switches between the
        // ad and premium images.
        setIndicatorImageView((ImageView) view.findViewById(R.id.indicator_image));
        ImageView watch_ad = (ImageView) view.findViewById(R.id.indicator_image_watch_ad);
        setImageView((ImageView) view.findViewById(R.id.image));
    }
    public View getColorView()
    {
        return colorView;
    }
    public TextView getDescriptionView()
    {
        return descriptionView;
    }
    public ImageView getImageView()
    {
        return imageView;
    }
    public ImageView getIndicatorImageView() {
        return indicatorImageView;
    }

    public TextView getNameView()
    {
        return nameView;
    }
    public TextView getNewLabelView()
    {
        return newLabelView;
    }
    public View getSeparatorView()
    {
        return separatorView;
    }
    public void setColorView( View view)
    {
        colorView = view;
    }
    public void setDescriptionView( TextView textView)
    {
        descriptionView = textView;
    }
    public void setImageView( ImageView imageView)
    {
        this.imageView = imageView;
    }
    public void setIndicatorImageView( ImageView imageView)
    {
        indicatorImageView = imageView;
    }
    public void setIndicatorText( TextView textView)
    {
    }
    public void setNameView( TextView textView)
    {
        nameView = textView;
    }
    public void setNewLabelView( TextView textView)
    {
        newLabelView = textView;
    }
    public void setSeparatorView( View view)
    {
        separatorView = view;
    }
}
