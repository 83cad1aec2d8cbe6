/*
 * Shows a line task as a card with a title, a rendered expression and an info icon that appears
 * while the task has an error. The constructor inflates the layout and picks a light or dark
 * background. showTask refreshes the content. A tap on the card reaches the listener set through
 * setOnVisualizationClickListener only while the icon is visible.
 */
package app.taskui.presenter;

import NaN.ExpressionPresentation.ExpressionPresentationView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calc.engine.CalcBase;
import app.calc.engine.PaintFactory;
import app.calc.engine.TextStyle;
import app.calc.engine.ThemeColors;
import app.circle.LineTask;
import app.core.view.SelectionEvent;
import app.core.view.TaskView;
import app.core.view.VisualizationClickListener;

import main.common.mathlab.pro.R;

public class ExpressionView implements TaskView {
    private VisualizationClickListener listener;
    private Context context;
    View rootView;
    TextView titleView;
    ExpressionPresentationView expressionView;
    ImageView iconView;
    RelativeLayout containerView;

    public ExpressionView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        rootView = inflater.inflate(R.layout.task_expression_view, null);
        titleView = (TextView)rootView.findViewById(R.id.title_text);
        titleView.setTextColor(ThemeColors.getGreenColor());

        expressionView = (ExpressionPresentationView)rootView.findViewById(R.id.expression_view);
        iconView = (ImageView)rootView.findViewById(R.id.info_icon);
        containerView = (RelativeLayout)rootView.findViewById(R.id.container);

        iconView.setColorFilter(ThemeColors.getOrangeThemeColor());
        if(app.calc.engine.DarkModeChecker.isDarkMode()) {
            this.containerView.setBackgroundResource(R.drawable.container_background_dark);
        } else {
            this.containerView.setBackgroundResource(R.drawable.container_background_light);
        }

        // Taps anywhere on the container go through onRootClick rather than straight to the
        // listener.
        this.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRootClick();
            }
        });
    }

    private void notifyClick(int rowId) {
        // A tap made before a listener is set is dropped.
        if(listener != null) {
            listener.onVisualizationClick(rowId);
        }
    }

    private void onRootClick() {
        // A tap reports row -1, and only when the error icon is showing, so a card without an
        // error ignores taps.
        if(iconView.getVisibility() == View.VISIBLE) {
            notifyClick(-1);
        }
    }


    @Override
    public void showTask(CalcBase task) {
        // The cast throws ClassCastException if anything other than a LineTask is passed.
        LineTask lineTask = (LineTask)task;
        String description = task.getDescription();
        this.titleView.setText(description);
        // The width is 0 before the root has been laid out, and only then is the call without a
        // width used. Otherwise the width passed is the root's width less 70 scaled units; for
        // example, 1080 with a scale of 3 gives 870.
        if(rootView.getWidth() != 0) {
            expressionView.e(task.getLabelsList(), TextStyle.Big, false, (int) (rootView.getWidth() - 70*PaintFactory.scale));
        } else {
            expressionView.d(task.getLabelsList(), TextStyle.Big, false);
        }

        if(lineTask.hasError()) {
            // The pulse runs only when the icon changes from gone to visible, so repeated showTask
            // calls while the error stays do not replay it.
            if(iconView.getVisibility() == View.GONE) {
                // pulse the icon once when it first appears
                Runnable selector = new Runnable() {
                    @Override
                    public void run() {
                        iconView.animate()
                                .setStartDelay(0)
                                .setDuration(250)
                                .scaleX(1.0f)
                                .scaleY(1.0f)
                                .start();
                    }
                };
                // After a 2000 ms delay the icon grows to 1.7 times its size in 250 ms, then the
                // end action shrinks it back to 1.0 in another 250 ms.
                iconView.animate()
                        .setStartDelay(2000)
                        .setDuration(250)
                        .scaleX(1.7f)
                        .scaleY(1.7f)
                        .withEndAction(selector)
                        .start();
            }
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTask(CalcBase task) {

    }

    @Override
    public Boolean isSelectable() {
        return true;
    }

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
    public void setSelectedVariable(int selectedVariable) {

    }

    @Override
    public void bindSelection(SelectionEvent event) {

    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
