/*
 * Looks up the views of one parameter row by id once, when the holder is built, and exposes them
 * through getters for the adapters' bind code. Clicks on the solution icon, and on the solution
 * button when the layout has one, go to the inherited listener with the holder's position at click
 * time. Both adapters set visibility, text, alpha and colours on these views on every bind, so any
 * state a view carries comes from the last bind.
 */
package app.parameters.list;

import NaN.ExpressionPresentation.ExpressionPresentationView;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.presentation.Status;

import util.Strings;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.BaseViewHolder;
import nan.ApplicationBase.ItemListener;

public class ParameterViewHolder extends BaseViewHolder
{
    private TextView parameterNameView;
    private TextView descriptionView;
    private ExpressionPresentationView expressionView;
    TextView emptyView;
    TextView examplesView;
    private TextView errorView;
    private View optionColorView;
    private View progressView;
    private LinearLayout mainLayout;
    private ImageView showSolutionIcon;
    /**
     * Null when the inflated layout has no show_solution_button view; the constructor checks for
     * that case.
     */
    private Button showSolutionButton;
    TextView readonlyView;

    /**
     * The row must contain a show_solution view, because a click listener is set on it without a
     * null check. Each cast assumes the view with that id has the cast type.
     */
    public ParameterViewHolder(View row, ItemListener listener)
    {
        super(row, listener);
        Status initialStatus = Status.None;
        TextView imageNameView = (TextView)row.findViewById(R.id.name);
        setNameView(imageNameView);
        setDescriptionView((TextView)row.findViewById(R.id.description));
        TextView newLabelView = (TextView)row.findViewById(R.id.new_label);
        setNewLabelView(newLabelView);
        setOptionColorView(row.findViewById(R.id.option_color));
        TextView parameterNameView = (TextView) row.findViewById(R.id.parameter_name);
        setParameterNameView(parameterNameView);
        setSeparatorView(row.findViewById(R.id.separator));
        setExpressionView((ExpressionPresentationView) row.findViewById(R.id.expression));
        errorView = (TextView) row.findViewById(R.id.error);
        progressView = row.findViewById(R.id.progress);
        mainLayout = (LinearLayout) row.findViewById(R.id.main_layout);
        showSolutionIcon = (ImageView)row.findViewById(R.id.show_solution);
        // getAdapterPosition is read when the click happens, not at bind. It can be
        // RecyclerView.NO_POSITION (-1) while the row's data is changing, and that value is passed
        // on unchanged.
        showSolutionIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no listener the click is ignored.
                if(ParameterViewHolder.this.listener != null)
                {
                    int position = getAdapterPosition();
                    ParameterViewHolder.this.listener.onItemClick(position, v);
                }
            }
        });
        showSolutionButton = (Button)row.findViewById(R.id.show_solution_button);
        // The button is optional, so its label and listener are set only when the layout provides
        // it.
        if(showSolutionButton != null)
        {
            // The label goes through Strings.localize with the source text as the key.
            showSolutionButton.setText(Strings.localize("Pokaż rozwiązanie"));
            showSolutionButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(ParameterViewHolder.this.listener != null)
                    {
                        int position = getAdapterPosition();
                        ParameterViewHolder.this.listener.onItemClick(position, v);
                    }
                }
            });
        }
        emptyView = (TextView)row.findViewById(R.id.empty);
        readonlyView = (TextView)row.findViewById(R.id.readonly);
        examplesView = (TextView)row.findViewById(R.id.examples);
    }

    public View getOptionColorView()
    {
        return optionColorView;
    }

    public TextView getDescriptionView()
    {
        return descriptionView;
    }

    public TextView getEmptyView()
    {
        return emptyView;
    }

    public TextView getErrorView()
    {
        return errorView;
    }

    public TextView getExamplesView()
    {
        return examplesView;
    }

    public ExpressionPresentationView getExpressionView()
    {
        return expressionView;
    }

    public LinearLayout getMainLayout()
    {
        return mainLayout;
    }

    public TextView getParameterNameView()
    {
        return parameterNameView;
    }

    public View getProgressView()
    {
        return progressView;
    }

    public TextView getReadonlyView()
    {
        return readonlyView;
    }

    public ImageView getShowSolutionIcon()
    {
        return showSolutionIcon;
    }

    /**
     * May return null for layouts without the button.
     */
    public Button getShowSolutionButton()
    {
        return showSolutionButton;
    }

    public void setOptionColorView(View optionColorView)
    {
        this.optionColorView = optionColorView;
    }

    public void setDescriptionView(TextView descriptionView)
    {
        this.descriptionView = descriptionView;
    }

    public void setExpressionView(ExpressionPresentationView expressionView)
    {
        this.expressionView = expressionView;
    }

    public void setNameView(TextView title)
    {
    }

    public void setNewLabelView(TextView newLabelView)
    {
    }

    public void setParameterNameView(TextView parameterNameView)
    {
        this.parameterNameView = parameterNameView;
    }

    public void setSeparatorView(View separatorView)
    {
    }
}
