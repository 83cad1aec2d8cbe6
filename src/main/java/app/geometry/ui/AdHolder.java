/*
 * A RecyclerView row holder that, on construction, looks up a headline text view, an app icon
 * image and a description text view in the row by resource id.
 */
package app.geometry.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import main.common.mathlab.pro.R;

public class AdHolder extends RecyclerView.ViewHolder
{
    private void setHeadline(TextView textView)
    {
    }
    public AdHolder(View view)
    {
        super(view);
        setHeadline((TextView) view.findViewById(R.id.ad_headline));
        ImageView imageIcon = (ImageView) view.findViewById(R.id.ad_app_icon);
        TextView bodyView = (TextView) view.findViewById(R.id.description);
    }
}
