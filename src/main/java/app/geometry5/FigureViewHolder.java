/*
 * Holds the views of one figure row in the solution step list, looked up once when the row is
 * created so that binding only has to fill them. The adapter puts a freshly built figure into the
 * layout and sets or hides both texts and the separator.
 */
package app.geometry5;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import main.common.mathlab.pro.R;
import nan.ApplicationBase.BaseViewHolder;
import nan.ApplicationBase.ItemClickListener;

class FigureViewHolder extends BaseViewHolder {

    private TextView secondDescriptionView;
    private TextView descriptionView;

    RelativeLayout figureLayout;

    private View separatorView;

    public RelativeLayout getFigureLayout() {
        return figureLayout;
    }
    public TextView getDescription() {
        return descriptionView;
    }
    public TextView getSecondDescription() {
        return secondDescriptionView;
    }
    public View getSeparator() {
        return separatorView;
    }


    public FigureViewHolder(View view, ItemClickListener listener, Context context) {
        super(view, listener);

        // The adapter empties and refills this container on each bind, so a recycled holder never
        // keeps an earlier step's figure.
        figureLayout = view.findViewById(R.id.figure_layout);

        secondDescriptionView = view.findViewById(R.id.secondDescription);
        descriptionView = view.findViewById(R.id.description);

        separatorView = view.findViewById(R.id.separator2);
    }
}
