/*
 * Holds the name text and color strip of a geometry section header row, found by id once at
 * construction so binding reaches them through the getters.
 */
package app.geometry.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import main.common.mathlab.pro.R;

public class HeaderHolder extends RecyclerView.ViewHolder
{
    private View colorView;
    private TextView nameView;

    public HeaderHolder( View view)
    {
        super(view);
        setNameView( (TextView) view.findViewById(R.id.name));
        setColorView( view.findViewById(R.id.option_color));
    }

    public View getColorView()
    {
        return colorView;
    }

    public TextView getNameView() {
        return nameView;
    }

    /**
     * Public, unlike the name setter, so the color view can be replaced from outside.
     */
    public void setColorView( View textView)
    {
        colorView = textView;
    }

    private void setNameView( TextView textView)
    {
        nameView = textView;
    }
}
