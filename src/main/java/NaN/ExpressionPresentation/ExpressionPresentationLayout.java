/*
 * Stacks a vertical, clickable column with an expression view on top and a red, centred error
 * label below it that starts hidden. The tokens given to setTokens go straight to the expression
 * view, and setErrorMessage only toggles and fills the label, so the two children are updated
 * independently.
 */
package NaN.ExpressionPresentation;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.calc.engine.CalcBase;
import app.calc.engine.PaintFactory;

public class ExpressionPresentationLayout extends LinearLayout {


    private ExpressionPresentationView presentationView;
    private CalcBase listener;
    private TextView errorView;
    private String[] tokens;

    public ExpressionPresentationLayout(Context context, CalcBase listener) {
        super(context);
        this.listener = listener;
        setOrientation(LinearLayout.VERTICAL);
        setClickable(true);

        // The listener may be null, so getModel is only called when one was supplied.
        if (listener != null) {
            this.listener.getModel();
        }

        errorView = new TextView(context);
        errorView.setTextColor(Color.RED);
        errorView.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
        // Padding and text size go through PaintFactory so the label follows the app's scale and
        // zoom.
        errorView.setPadding(0, PaintFactory.applyScaleInt(2), 0, PaintFactory.applyScaleInt(2));
        errorView.setTextSize(PaintFactory.applyZoom(10f));
        errorView.setVisibility(GONE);

        presentationView = new ExpressionPresentationView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        float scale = PaintFactory.scale;
        setLayoutParams(lp);
        addView(presentationView);
        addView(errorView);
    }

    /**
     * A null message clears and hides the label and also resets this layout's padding to zero; any
     * other text, including empty, makes the label visible.
     */
    public void setErrorMessage(String errorMessage) {
        if (errorMessage == null) {
            errorView.setText(null);
            errorView.setVisibility(GONE);
            this.setPadding(0, 0, 0, 0);
        } else {
            errorView.setText(errorMessage);
            errorView.setVisibility(VISIBLE);
        }
    }

    /**
     * Keeps its own reference to the array and passes the same array to the view.
     */
    public void setTokens(String[] tokens) {
        this.tokens = tokens;
        presentationView.setTokens(tokens);
    }

    public void setSelectedVariableType(int variableType) {
    }
}
