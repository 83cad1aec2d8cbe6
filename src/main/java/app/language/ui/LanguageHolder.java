/*
 * Row holder for the language list that keeps the name text view found by id and passes the click
 * listener to BaseViewHolder.
 */
package app.language.ui;

import android.view.View;
import android.widget.TextView;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.BaseViewHolder;
import nan.ApplicationBase.ItemClickListener;

public class LanguageHolder extends BaseViewHolder
{
    private TextView nameView;
    public LanguageHolder(View view, ItemClickListener eventListener)
    {
        super(view, eventListener);
        nameView = (TextView) view.findViewById(R.id.name);
    }
    public TextView getNameView()
    {
        return nameView;
    }
}
