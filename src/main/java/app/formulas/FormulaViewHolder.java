/*
 * Holds the views of one formula row, found by id when the holder is created, for FormulaAdapter
 * to fill on each bind. The listener is passed on to ViewHolderBase.
 */
package app.formulas;

import NaN.ExpressionPresentation.ExpressionPresentationView;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.ItemListener;
import nan.ApplicationBase.ViewHolderBase;

public class FormulaViewHolder extends ViewHolderBase {


    /**
     * Shown only when the row's label differs from the previous row's.
     */
    private TextView descriptionView;
    /**
     * Visible only for highlighted items, which open the detail overlay when tapped.
     */
    private ImageView detailImageView;
    /**
     * Background is set from the item's color.
     */
    private View colorView;
    /**
     * Draws the item's options within a width that FormulaAdapter computes from the screen width.
     */
    private ExpressionPresentationView expressionView;
    /**
     * Visible only for editable items.
     */
    private View separatorView;
    /**
     * Gets the row_background drawable when the item is highlighted, and no background otherwise.
     */
    private LinearLayout logLayout;





    public FormulaViewHolder(View itemView, ItemListener itemListener) {
        super(itemView, itemListener);
        setDescriptionView((TextView) itemView.findViewById(R.id.description));
        setNewLabel((TextView) itemView.findViewById(R.id.new_label));
        setColorView(itemView.findViewById(R.id.option_color));
        setSeparatorView(itemView.findViewById(R.id.separator));
        setExpressionView((ExpressionPresentationView) itemView.findViewById(R.id.expression));
        TextView emptyView = (TextView) itemView.findViewById(R.id.empty);

        detailImageView = (ImageView) itemView.findViewById(R.id.detail_image);
        // The cast requires formula_log_layout to be a LinearLayout; any other view type under
        // that id makes it throw.
        logLayout = (LinearLayout) itemView.findViewById(R.id.formula_log_layout);

    }

    public View getColorView() {
        return colorView;
    }

    public TextView getDescriptionView() {
        return descriptionView;
    }

    public ImageView getDetailImageView() {
        return detailImageView;
    }

    public ExpressionPresentationView getExpressionView() {
        return expressionView;
    }


    public LinearLayout getLogLayout() {
        return logLayout;
    }

    public View getSeparatorView() {
        return separatorView;
    }

    public void setColorView(View colorView) {
        this.colorView = colorView;
    }

    public void setDescriptionView(TextView descriptionView) {
        this.descriptionView = descriptionView;
    }


    public void setExpressionView(ExpressionPresentationView expressionView) {
        this.expressionView = expressionView;
    }

    public void setNewLabel(TextView newLabel) {

    }

    public void setSeparatorView(View separatorView) {
        this.separatorView = separatorView;
    }
}
