/*
 * Shows one circle task as a card with its description, a rendered expression and an error icon,
 * all inflated from a single layout. The constructor wires the views and the click handler once.
 * bindTask refills the title and expression and toggles the icon from the problem's error state. A
 * click on the card reaches the registered listener, as index -1, only while the icon is visible.
 */
package app.ui.expression;

import NaN.ExpressionPresentation.ExpressionPresentationView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calc.engine.CalcBase;
import app.calc.engine.DarkModeChecker;
import app.calc.engine.PaintFactory;
import app.calc.engine.TextStyle;
import app.calc.engine.ThemeColors;
import app.circle.CircleProblem;
import app.core.view.SelectionEvent;
import app.core.view.TaskView;
import app.core.view.VisualizationClickListener;
import app.res.Drawables;
import app.res.Layouts;
import app.res.ViewIds;

public class ExpressionCardView implements TaskView {

    View itemView;
    ExpressionPresentationView presentation;
    TextView titleView;
    ImageView icon;
    RelativeLayout cardLayout;
    private VisualizationClickListener listener;
    private Context context;

    public ExpressionCardView(Context con) {
        context = con;
        // Inflating with a null parent gives a detached view hierarchy, so the root's layout
        // params from the layout file are not applied here.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = inflater.inflate(Layouts.expressionCard, null);
        titleView = itemView.findViewById(ViewIds.title);
        titleView.setTextColor(ThemeColors.getGreenColor());
        presentation = itemView.findViewById(ViewIds.expression);
        icon = itemView.findViewById(ViewIds.icon);
        cardLayout = itemView.findViewById(ViewIds.cardLayout);
        icon.setColorFilter(ThemeColors.getOrangeThemeColor());

        // The background is picked only here, so a card built before a theme switch keeps its old
        // background until it is rebuilt.
        if (DarkModeChecker.isDarkMode()) {
            cardLayout.setBackgroundResource(Drawables.cardBackgroundDark);
        } else {
            cardLayout.setBackgroundResource(Drawables.cardBackgroundLight);
        }

        cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCardClicked();
            }
        });
    }

    /**
     * Without a registered listener, clicks are dropped silently.
     */
    private void dispatchClick(int variableIndex) {
        if (listener != null) {
            listener.onVisualizationClick(variableIndex);
        }
    }

    /**
     * The icon is visible only when the last bound problem reported an error, so clicks on a card
     * without an error do nothing. The -1 passed here is the same value that GraphComponentFactory
     * and FunctionItemList handle separately.
     */
    private void onCardClicked() {
        if (icon.getVisibility() == View.VISIBLE) {
            dispatchClick(-1);
        }
    }

    @Override
    public void bindTask(CalcBase task) {
        // The cast throws ClassCastException for any task that is not a CircleProblem.
        CircleProblem problem = (CircleProblem) task;
        titleView.setText(task.getDescription());

        // Width is 0 before the first layout pass, so the width-aware overload is used only once
        // the card has been measured. For example, width 1080 with scale 2 leaves 1080 - 140 = 940
        // pixels for the expression.
        if (itemView.getWidth() != 0) {
            presentation.setContentWithWidth(task.getLabelsList(), TextStyle.Big, false, (int) (itemView.getWidth() - 70 * PaintFactory.scale));
        } else {
            presentation.setContent(task.getLabelsList(), TextStyle.Big, false);
        }

        boolean hasError = problem.hasError();
        // Pulse the icon once when it is about to become visible
        if (hasError && icon.getVisibility() == View.GONE) {
            final Runnable resetAfterPulse = new Runnable() {
                @Override
                public void run() {
                    icon.animate().setStartDelay(0).setDuration(250).scaleX(1f).scaleY(1f).start();
                }
            };

            // The pulse waits 2000 ms, grows the icon to 1.7x over 250 ms, then the end action
            // shrinks it back to 1x over another 250 ms.
            icon.animate().setStartDelay(2000).setDuration(250).scaleX(1.7f).scaleY(1.7f).withEndAction(resetAfterPulse).start();
        }

        // This must come after the pulse check, which reads the icon's previous visibility to
        // detect the GONE-to-visible change.
        icon.setVisibility(hasError ? View.VISIBLE : View.GONE);
    }

    @Override
    public Boolean isSelectable() {
        return true;
    }

    @Override
    public int getUniqueId() {
        // Every instance returns the same id, 1.
        return 1;
    }

    @Override
    public void setSelectedVariable(int index) {
    }

    @Override
    public View getView() {
        return itemView;
    }

    @Override
    public void setOnVisualizationClickListener(VisualizationClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onSelection(SelectionEvent event) {
    }

    @Override
    public void setTask(CalcBase task) {
    }
}
