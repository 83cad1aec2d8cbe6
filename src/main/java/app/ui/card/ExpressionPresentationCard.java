/*
 * Shows a quadratic function as a card with a title, a rendered expression and an icon that
 * appears only while the function is solvable. The constructor inflates the layout, styles it and
 * routes taps on the container to the registered listener. bind refreshes the title, expression
 * and icon from the model. It animates the icon only when the icon turns from hidden to shown.
 * Most other view callbacks are empty or return constants.
 */
package app.ui.card;

import NaN.ExpressionPresentation.ExpressionPresentationView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.circle.QuadraticFunction;

import app.calc.engine.CalcBase;
import app.calc.engine.DarkModeChecker;
import app.calc.engine.PaintFactory;
import app.calc.engine.TextStyle;
import app.calc.engine.ThemeColors;

import app.core.view.SelectionEvent;
import app.core.view.TaskView;
import app.core.view.VisualizationClickListener;

import main.common.mathlab.pro.R;

public class ExpressionPresentationCard implements TaskView {
    private Context context;
    private VisualizationClickListener listener;
    ExpressionPresentationView presentationView;
    View rootView;
    RelativeLayout container;
    TextView titleView;
    ImageView iconView;

    public ExpressionPresentationCard(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;

        // The layout is inflated without a parent, so the root has none until the caller adds the
        // view returned by getView.
        rootView = inflater.inflate(R.layout.expression_presentation_card, null);

        titleView = rootView.findViewById(R.id.title);
        titleView.setTextColor(ThemeColors.getGreenColor());

        presentationView = rootView.findViewById(R.id.expression_view);

        iconView = rootView.findViewById(R.id.icon);
        iconView.setColorFilter(ThemeColors.getOrangeThemeColor());

        container = rootView.findViewById(R.id.container);

        // The background is chosen once here, so a later change of dark mode does not restyle an
        // existing card.
        if (DarkModeChecker.isDarkMode())
            container.setBackgroundResource(R.drawable.card_background_dark);
        else
            container.setBackgroundResource(R.drawable.card_background);

        container.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { onCardTapped(); } });
    }

    /**
     * With no listener registered the click is silently dropped.
     */
    private void dispatchClick(int index) {
        if (listener != null)
            listener.onVisualizationClick(index);
    }

    /**
     * A tap is forwarded, always with index -1, only while the icon is visible, that is, only
     * after a bind that saw a solvable function.
     */
    private void onCardTapped()
    {
        if(iconView.getVisibility() == View.VISIBLE)
            dispatchClick(-1);
    }

    @Override
    public void bind(CalcBase model) {
        // The model must be a QuadraticFunction, or this cast throws ClassCastException.
        QuadraticFunction quadraticFunction = (QuadraticFunction)model;

        titleView.setText(model.getDescription());

        // The width is zero before the first layout pass, so the unconstrained call is used then;
        // otherwise 70 scaled units are reserved, e.g. width 1080 at scale 2 leaves 940.
        if(rootView.getWidth() != 0)
            presentationView.setExpressionWithWidth(model.getLabelsList(), TextStyle.Big, false, (int)(rootView.getWidth() - 70 * PaintFactory.scale));
        else
            presentationView.setExpression(model.getLabelsList(), TextStyle.Big, false);

        // The GONE check below must run before the visibility is set further down, or the pulse
        // would never fire.
        boolean solvable = quadraticFunction.isSolvable();

        // Pulse the icon once when it is about to become visible
        if(solvable && iconView.getVisibility() == View.GONE) {
            Runnable runnable = () -> iconView.animate().setStartDelay(0).setDuration(250)
                    .scaleX(1f).scaleY(1f).start();

            // After a 2000 ms delay the icon grows to 1.7x over 250 ms, and the end action shrinks
            // it back to 1x over another 250 ms.
            iconView.animate().setStartDelay(2000).setDuration(250)
                    .scaleX(1.7f).scaleY(1.7f).withEndAction(runnable).start();
        }

        iconView.setVisibility(solvable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTask(CalcBase model) {

    }

    @Override
    public void onSelectionEvent(SelectionEvent event) {

    }

    @Override
    public boolean isInteractive() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Every instance returns the same constant id.
     */
    @Override
    public int getUniqueId() {
        return 1;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setOnVisualizationClickListener(VisualizationClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSelectedVariable(int index) {

    }
}
