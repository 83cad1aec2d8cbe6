/*
 * Holds the views of an ordinary step row: label, note, rendered expression, colour strip, the
 * detail arrow shown on highlighted steps, and two markers that show how deeply the step is
 * nested. Every lookup happens once in the constructor, so binding only changes text, visibility,
 * padding and backgrounds.
 */
package app.geometry5;

import NaN.ExpressionPresentation.ExpressionPresentationView;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import main.common.mathlab.pro.R;
import nan.ApplicationBase.BaseViewHolder;
import nan.ApplicationBase.ItemClickListener;

public class LogRowViewHolder extends BaseViewHolder {
    private TextView descriptionView;
    private TextView secondDescriptionView;
    private View separatorView;

    private ExpressionPresentationView expressionView;
    /**
     * Receives the highlighted-row background, while the main layout receives the left padding
     * that indents the row.
     */
    private LinearLayout solutionLogLayout;
    private RelativeLayout mainLogLayout;

    private View optionColorView;
    private ImageView detailImage;

    /**
     * The adapter shows the first marker for level 1 and above and the second for level 2 and
     * above, so at most two markers are drawn even for deeper levels.
     */
    private View hierarchyLevelOne;
    private View hierarchyLevelTwo;

    public View getOptionColor() {
        return optionColorView;
    }
    public TextView getDescription() {
        return descriptionView;
    }
    public ImageView getDetailImage() {
        return detailImage;
    }
    public ExpressionPresentationView getExpression() {
        return expressionView;
    }
    public View getHierarchyLevelOne() {
        return hierarchyLevelOne;
    }
    public View getHierarchyLevelTwo() {
        return hierarchyLevelTwo;
    }
    public LinearLayout getLogLayout() { return solutionLogLayout; }
    public RelativeLayout getMainLogLayout() {
        return mainLogLayout;
    }
    public TextView getSecondDescription() {
        return secondDescriptionView;
    }
    public View getSeparator() {
        return separatorView;
    }

    public void setOptionColor(View optionColor) {
        this.optionColorView = optionColor;
    }
    public void setDescription(TextView description) {
        this.descriptionView = description;
    }
    public void setExpression(ExpressionPresentationView expression) {
        this.expressionView = expression;
    }
    public void setNewLabel(TextView newLabel) {

    }
    public void setSeparator(View separator) {
        this.separatorView = separator;
    }


    public LogRowViewHolder(View view, ItemClickListener listener) {
        super(view, listener);

        // The casts are needed because these setters take concrete view types; a layout whose view
        // with that id has another type fails here with ClassCastException.
        setDescription((TextView) view.findViewById(R.id.description));

        setNewLabel((TextView) view.findViewById(R.id.new_label));

        setOptionColor(view.findViewById(R.id.option_color));

        setSeparator(view.findViewById(R.id.separator));

        setExpression((ExpressionPresentationView) view.findViewById(R.id.expression));

        secondDescriptionView = view.findViewById(R.id.secondDescription);

        solutionLogLayout = view.findViewById(R.id.solution_log_layout);

        detailImage = view.findViewById(R.id.detail_image);

        hierarchyLevelOne = view.findViewById(R.id.hierarchy_level_one);
        hierarchyLevelTwo = view.findViewById(R.id.hierarchy_level_two);

        mainLogLayout = view.findViewById(R.id.main_log_layout);
    }
}
