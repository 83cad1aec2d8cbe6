/*
 * Binds a list of Item objects to rows of the parameter list layout through ParameterViewHolder;
 * setItems can swap the whole list and refresh every row. onBindViewHolder writes the label and a
 * name prefix ending in ": " for Function-style items and " = " otherwise. It draws the expression
 * at normal size, runs the progress-bar slide for flagged items and resets the error text. It then
 * calls updateRowState, which chooses the strip colour, description and examples visibility,
 * read-only badge and solution icon. A row that already has a height is then given an explicit
 * height summed from three of its views. solutionVisible is read at bind time, so a change applies
 * to rows bound afterwards.
 */
package app.parameters.list;

import NaN.ExpressionPresentation.ExpressionSource;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.calc.engine.ExpressionType;
import app.calc.engine.PaintFactory;
import app.calc.engine.TextStyle;
import app.core.presentation.Item;
import app.core.presentation.Status;
import app.core.presentation.Transition;

import java.util.ArrayList;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.BaseAdapter;
import nan.mathstudio.step.AppConfig;

public class ParameterListAdapter extends BaseAdapter
{
    /**
     * End action of the latest slide; it is reassigned on each bind, so it refers to the runnable
     * of the most recently bound row.
     */
    Runnable pendingAnimation;
    private boolean solutionVisible;
    /**
     * Held by reference and replaced wholesale by setItems.
     */
    private ArrayList<Item> items;

    public ParameterListAdapter(ArrayList<Item> items)
    {
        this.items = items;
    }

    /**
     * Locked rows get the primary strip colour, a visible description, and the examples view shown
     * only when the item has a detail. Unlocked rows always hide examples and colour the strip by
     * state. Only the solution icon is used here, and it depends on bind having hidden it and
     * zeroed the error alpha first.
     */
    private void updateRowState(final ParameterViewHolder holder, Transition transition, final Item item)
    {
        if(item.isLocked())
        {
            if(AppConfig.isProPurchased())
                holder.getOptionColorView().setBackgroundResource(R.color.colorPrimaryDarkTheme);
            else
                holder.getOptionColorView().setBackgroundResource(R.color.colorPrimary);
            holder.getDescriptionView().setVisibility(View.VISIBLE);
            holder.getExamplesView().setVisibility(item.getDetail() != null ? View.VISIBLE : View.GONE);
            // Runs when the delayed error fade ends. If the item still has an image name, it hides
            // the description, keeping its space, and turns the strip to the error colour.
            Runnable animationEndAction = new Runnable()
            {
                @Override
                public void run()
                {
                    if(item.getImageName() != null)
                    {
                        holder.getDescriptionView().setVisibility(View.INVISIBLE);
                        if(AppConfig.isProPurchased())
                            holder.getOptionColorView().setBackgroundResource(R.color.colorErrorDark);
                        else
                            holder.getOptionColorView().setBackgroundResource(R.color.colorError);
                    }
                }
            };
            // Fades the error text in after 1500 ms, starting from the alpha of 0 set during bind.
            if(item.getImageName() != null)
                holder.getErrorView().animate().alpha(1.0f).setStartDelay(1500).withEndAction(animationEndAction).start();
            // TaskError switches at once and hides the description while keeping its space,
            // instead of waiting for the fade.
            if(item.getState() == Status.TaskError)
            {
                if(AppConfig.isProPurchased())
                    holder.getOptionColorView().setBackgroundResource(R.color.colorErrorDark);
                else
                    holder.getOptionColorView().setBackgroundResource(R.color.colorError);
                holder.getErrorView().setAlpha(1.0f);
                holder.getDescriptionView().setVisibility(View.INVISIBLE);
            }
            // The strip keeps the primary colour set above; only the icon is added.
            if(item.getState() == Status.Calculated && solutionVisible)
                holder.getShowSolutionIcon().setVisibility(View.VISIBLE);
            if(item.getState() == Status.ReadOnly)
                holder.getReadonlyView().setVisibility(View.VISIBLE);
            else
                holder.getReadonlyView().setVisibility(View.GONE);
        }
        else
        {
            holder.getExamplesView().setVisibility(View.GONE);
            // Both error states get the error strip, a fully visible error text and a hidden
            // description, with its space kept.
            if(item.getState() == Status.Error || item.getState() == Status.TaskError)
            {
                holder.getReadonlyView().setVisibility(View.GONE);
                if(AppConfig.isProPurchased())
                    holder.getOptionColorView().setBackgroundResource(R.color.colorErrorDark);
                else
                    holder.getOptionColorView().setBackgroundResource(R.color.colorError);
                holder.getErrorView().setAlpha(1.0f);
                holder.getDescriptionView().setVisibility(View.INVISIBLE);
            }
            else if(item.getState() == Status.Calculated)
            {
                holder.getReadonlyView().setVisibility(View.GONE);
                if(solutionVisible)
                    holder.getShowSolutionIcon().setVisibility(View.VISIBLE);
                // Calculated rows get their own strip colour, which does not vary with
                // isProPurchased.
                holder.getOptionColorView().setBackgroundResource(R.color.colorLook);
                holder.getErrorView().setAlpha(0);
            }
            else if(item.getState() == Status.OK)
            {
                holder.getReadonlyView().setVisibility(View.GONE);
                // The dark accent variant is used when AppConfig.isProPurchased() returns true.
                if(AppConfig.isProPurchased())
                    holder.getOptionColorView().setBackgroundResource(R.color.colorAccentDark);
                else
                    holder.getOptionColorView().setBackgroundResource(R.color.colorAccent);
                holder.getErrorView().setAlpha(0);
            }
            else if(item.getState() == Status.ReadOnly)
            {
                // ReadOnly is the only unlocked state that shows the badge.
                holder.getOptionColorView().setBackgroundResource(R.color.colorPro);
                holder.getErrorView().setAlpha(0);
                holder.getReadonlyView().setVisibility(View.VISIBLE);
            }
            else
            {
                // Any other Status, for example None, gets the inactive strip colour.
                holder.getReadonlyView().setVisibility(View.GONE);
                if(AppConfig.isProPurchased())
                    holder.getOptionColorView().setBackgroundResource(R.color.colorKeyboardSpecialAreaDark);
                else
                    holder.getOptionColorView().setBackgroundResource(R.color.colorInactive);
                holder.getErrorView().setAlpha(0);
            }
        }
    }

    public void setSolutionVisible(boolean solutionVisible)
    {
        this.solutionVisible = solutionVisible;
    }

    /**
     * Every visible row is rebound against the new list after notifyDataSetChanged; the list is
     * kept by reference, not copied.
     */
    public void setItems(ArrayList<Item> items)
    {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.getContext();
    }

    /**
     * Order matters: prefix text first, because maxWidth measures it; reset the icon and error
     * alpha before updateRowState; size the row last, after the expression has been set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder_, final int position)
    {
        final ParameterViewHolder holder = (ParameterViewHolder) holder_;
        final Item item = items.get(position);
        holder.getDescriptionView().setText(item.getLabel());
        // Function-style items end their name with ": ", all other styles with " = ", in both the
        // expanded and plain forms.
        if(item.isExpanded())
        {
            if(item.getStyle() == ExpressionType.Function)
                holder.getParameterNameView().setText(new SpannableStringBuilder(item.getSpannedText()).append(": "));
            else
                holder.getParameterNameView().setText(new SpannableStringBuilder(item.getSpannedText()).append(" = "));
        }
        else
        {
            if(item.getStyle() == ExpressionType.Function)
                holder.getParameterNameView().setText(item.getTitle() + ": ");
            else
                holder.getParameterNameView().setText(item.getTitle() + " = ");
        }

        // Restores the list's resting bar colour when the slide ends, the same colour the
        // non-flagged branch sets.
        pendingAnimation = new Runnable()
        {
            @Override
            public void run()
            {
                if(AppConfig.isProPurchased())
                    holder.getProgressView().setBackgroundColor(Color.parseColor("#121212"));
                else
                    holder.getProgressView().setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        };
        // Slide the highlight bar in once, then restore its normal colour
        if(item.isFlagged() && item.getImageName() == null)
        {
            // Clears any earlier animation, then gives the bar its highlight colour before the
            // slide.
            holder.getProgressView().clearAnimation();
            if(AppConfig.isProPurchased())
                holder.getProgressView().setBackgroundColor(Color.parseColor("#90caf9"));
            else
                holder.getProgressView().setBackgroundColor(Color.parseColor("#0069c0"));
            // Moves the bar to its own height and slides it back up over 170 ms after 200 ms. With
            // a height of 0 the translation is 0.
            holder.getProgressView().setY(holder.getProgressView().getHeight());
            holder.getProgressView().animate().translationYBy(-holder.getProgressView().getHeight()).withEndAction(pendingAnimation).setDuration(170).setStartDelay(200).start();
            item.setSelected(false);
        }
        else
        {
            if(AppConfig.isProPurchased())
                holder.getProgressView().setBackgroundColor(Color.parseColor("#121212"));
            else
                holder.getProgressView().setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        holder.getShowSolutionIcon().setVisibility(View.GONE);
        // Read before the changes below. A zero height means the row has not been laid out, and
        // the final resize is then skipped.
        Boolean initialized = holder.itemView.getHeight() != 0;
        // Same width rule as the main adapter. For example, 1080 px, a 200 px prefix and scale 2.0
        // give 760 px.
        int windowWidth = PaintFactory.getDisplayMetrics().widthPixels;
        holder.getParameterNameView().measure(0, 0);
        int maxWidth = (int)(windowWidth - (holder.getParameterNameView().getMeasuredWidth() + 60 * PaintFactory.scale));

        // The editable flag is true only for locked, non-ReadOnly items; a tag that is not an
        // ExpressionSource throws ClassCastException.
        holder.getExpressionView().setExpression(item.getOptions(), TextStyle.Normal, item.isLocked() && item.getState() != Status.ReadOnly, maxWidth, (ExpressionSource)item.getTag());

        // The image name is used as error text, falling back to the hint when it is null.
        String errorMsg = item.getImageName();
        if(errorMsg == null)
            errorMsg = item.getHint();

        holder.getErrorView().setText(errorMsg);
        // A cancelled fade does not run its end action, so a reused row is not recoloured for its
        // old item.
        holder.getErrorView().animate().cancel();
        holder.getErrorView().setAlpha(0);

        updateRowState(holder, item.getTransition(), item);

        // Once the row has been laid out, size it to fit its content
        int height = holder.getExpressionView().getRealHeight() + holder.getDescriptionView().getHeight() + holder.getEmptyView().getHeight();
        // Also skipped when all three heights are 0. For example, expression 120 + description 40
        // + empty 16 gives 176 px.
        if(initialized)
        {
            if(height != 0)
            {
                // These are fresh params each time, and WRAP_CONTENT is a negative constant, so
                // any positive sum differs from it and the height is always applied.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if(params.height != height)
                {
                    params.height = height;
                    holder.itemView.setLayoutParams(params);
                    // Marks the row so the next layout pass measures it again with the new height.
                    holder.itemView.forceLayout();
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        // Inflated without attaching; this adapter never replaces the expression view's params, so
        // no default copy is kept.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.presentation_parameter_list_row, viewGroup, false);
        return new ParameterViewHolder(itemView, listener);
    }
}
