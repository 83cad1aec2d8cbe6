/*
 * Binds a list of Item objects to rows inflated from the main parameter row layout, one
 * ParameterViewHolder per row. onBindViewHolder fills the label, the name prefix and the
 * expression, and sets the expression view's layout params. It runs a one-shot slide of the
 * progress bar for flagged items, then hands off to updateRowState, which picks the colour strip,
 * error alpha, read-only badge and solution controls from the item's lock flag and Status.
 * onCreateViewHolder saves a copy of each expression view's inflated params in
 * defaultExpressionParams, so a row reused from an active item can be put back when it is rebound
 * to an inactive one.
 */
package app.parameters.list;

import NaN.ExpressionPresentation.ExpressionSource;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.calc.engine.DarkModeChecker;
import app.calc.engine.PaintFactory;
import app.calc.engine.TextStyle;
import app.core.presentation.Item;
import app.core.presentation.Status;
import app.core.presentation.Transition;

import java.util.ArrayList;
import java.util.WeakHashMap;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.BaseAdapter;
import nan.mathstudio.step.AppConfig;

public class MainParameterAdapter extends BaseAdapter
{
    /**
     * End action of the latest progress-bar slide; it is reassigned on every bind, so it refers to
     * the runnable made for the most recently bound row.
     */
    Runnable pendingAnimation;
    private boolean solutionVisible;
    private ArrayList<Item> items;
    /**
     * Keyed weakly by expression view, so an entry can go once its view is unreachable. Values are
     * copies taken at inflation rather than the live params object, so later setLayoutParams calls
     * on the view cannot alter the saved default.
     */
    private final WeakHashMap<View, RelativeLayout.LayoutParams> defaultExpressionParams = new WeakHashMap<>();

    /**
     * The list is kept by reference; getItemCount and onBindViewHolder read it directly.
     */
    public MainParameterAdapter(ArrayList<Item> items)
    {
        this.items = items;
    }

    /**
     * Only shows controls or sets alpha and colours; it never hides the solution controls. It
     * therefore relies on onBindViewHolder having hidden both controls and zeroed the error alpha
     * first. Locked rows start with the selected strip colour and the description shown.
     */
    private void updateRowState(final ParameterViewHolder holder, Transition transition, final Item item)
    {
        if(item.isLocked())
        {
            holder.getOptionColorView().setBackgroundResource(R.color.colorMainRowSelected);
            holder.getDescriptionView().setVisibility(View.VISIBLE);
            // Runs when the delayed error fade ends and re-checks getImageName at that moment, so
            // the strip turns to the error colour only if the item still has an image name.
            Runnable animationEndAction = new Runnable()
            {
                @Override
                public void run()
                {
                    if(item.getImageName() != null)
                    {
                        if(AppConfig.isProPurchased())
                            holder.getOptionColorView().setBackgroundResource(R.color.colorErrorDark);
                        else
                            holder.getOptionColorView().setBackgroundResource(R.color.colorError);
                    }
                }
            };
            // Fades the error text in after 1500 ms; bind set its alpha to 0 just before, so the
            // message appears late rather than at once.
            if(item.getImageName() != null)
                holder.getErrorView().animate().alpha(1.0f).setStartDelay(1500).withEndAction(animationEndAction).start();
            // TaskError skips the delay and switches strip and error text at once; if an image
            // name is also set, the fade above still runs and its end action sets the same colour
            // again.
            if(item.getState() == Status.TaskError)
            {
                if(AppConfig.isProPurchased())
                    holder.getOptionColorView().setBackgroundResource(R.color.colorErrorDark);
                else
                    holder.getOptionColorView().setBackgroundResource(R.color.colorError);
                holder.getErrorView().setAlpha(1.0f);
            }
            // At most one solution control is shown: the icon for inactive items, the button for
            // active ones.
            if(item.getState() == Status.Calculated && solutionVisible)
            {
                if(!item.isActive())
                    holder.getShowSolutionIcon().setVisibility(View.VISIBLE);
                else
                    holder.getShowSolutionButton().setVisibility(View.VISIBLE);
            }
            if(item.getState() == Status.ReadOnly)
                holder.getReadonlyView().setVisibility(View.VISIBLE);
            else
                holder.getReadonlyView().setVisibility(View.GONE);
        }
        else
        {
            // Each unlocked branch sets the strip colour, error alpha and read-only badge, so a
            // reused row keeps nothing from its previous item in those three views.
            if(item.getState() == Status.Error || item.getState() == Status.TaskError)
            {
                holder.getReadonlyView().setVisibility(View.GONE);
                if(AppConfig.isProPurchased())
                    holder.getOptionColorView().setBackgroundResource(R.color.colorErrorDark);
                else
                    holder.getOptionColorView().setBackgroundResource(R.color.colorError);
                holder.getErrorView().setAlpha(1.0f);
            }
            else if(item.getState() == Status.Calculated)
            {
                holder.getReadonlyView().setVisibility(View.GONE);
                if(solutionVisible)
                {
                    if(!item.isActive())
                        holder.getShowSolutionIcon().setVisibility(View.VISIBLE);
                    else
                        holder.getShowSolutionButton().setVisibility(View.VISIBLE);
                }
                holder.getOptionColorView().setBackgroundResource(R.color.colorMainRowSelected);
                holder.getErrorView().setAlpha(0);
            }
            else if(item.getState() == Status.OK)
            {
                holder.getReadonlyView().setVisibility(View.GONE);
                holder.getOptionColorView().setBackgroundResource(R.color.colorMainRowSelected);
                holder.getErrorView().setAlpha(0);
            }
            else if(item.getState() == Status.ReadOnly)
            {
                // ReadOnly is the only unlocked state with its own strip colour and a visible
                // badge.
                holder.getOptionColorView().setBackgroundResource(R.color.colorPro);
                holder.getErrorView().setAlpha(0);
                holder.getReadonlyView().setVisibility(View.VISIBLE);
            }
            else
            {
                // Any other Status, for example None, gets the same look as OK.
                holder.getReadonlyView().setVisibility(View.GONE);
                holder.getOptionColorView().setBackgroundResource(R.color.colorMainRowSelected);
                holder.getErrorView().setAlpha(0);
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    /**
     * Binds in a fixed order: texts and backgrounds, expression params, progress bar, hiding the
     * solution controls, drawing the expression, resetting the error text, then updateRowState.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder_, final int position)
    {
        // onCreateViewHolder only creates ParameterViewHolder instances, so this cast holds.
        final ParameterViewHolder holder = (ParameterViewHolder) holder_;
        final Item item = items.get(position);
        holder.getDescriptionView().setText(item.getLabel());

        if (DarkModeChecker.isDarkMode())
            holder.getMainLayout().setBackgroundResource(R.drawable.row_background_freeformdark);
        else
            holder.getMainLayout().setBackgroundResource(R.drawable.row_background);
        if(!item.isActive())
        {
            holder.getParameterNameView().setVisibility(View.VISIBLE);
            // Restores the params saved at inflation, because an earlier bind of an active item
            // may have replaced them. A new object is built from the saved one, so the stored
            // default is never handed to the view. Without an entry, the view keeps its current
            // params.
            RelativeLayout.LayoutParams defaultParams = defaultExpressionParams.get(holder.getExpressionView());
            if (defaultParams != null)
                holder.getExpressionView().setLayoutParams(new RelativeLayout.LayoutParams(defaultParams));
            // Expanded items show their spanned text followed by " = ", others the plain title
            // with the same suffix.
            if (item.isExpanded())
                holder.getParameterNameView().setText(new SpannableStringBuilder(item.getSpannedText()).append(" = "));
            else
                holder.getParameterNameView().setText(item.getTitle() + " = ");
        }
        else
        {
            // Active rows clear the background in light mode only, hide the name prefix and get
            // WRAP_CONTENT params with scaled margins of 4 left, 8 top, 40 right and 0 bottom.
            if (!DarkModeChecker.isDarkMode())
                holder.getMainLayout().setBackground(null);
            holder.getParameterNameView().setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(PaintFactory.applyScaleInt(4), PaintFactory.applyScaleInt(8), PaintFactory.applyScaleInt(40), 0);
            holder.getExpressionView().setLayoutParams(layoutParams);
        }
        // Runs when the slide ends and gives the bar the same resting colour that the non-flagged
        // branch below uses.
        pendingAnimation = new Runnable()
        {
            @Override
            public void run()
            {
                if(AppConfig.isProPurchased())
                    holder.getProgressView().setBackgroundColor(Color.parseColor("#121212"));
                else
                    holder.getProgressView().setBackgroundColor(Color.parseColor("#EEEEEE"));
            }
        };
        // Slide the highlight bar in once, then restore its normal colour
        if(item.isFlagged() && item.getImageName() == null)
        {
            // Stops any earlier view animation on the bar before recolouring it and starting a new
            // one.
            holder.getProgressView().clearAnimation();
            if(AppConfig.isProPurchased())
                holder.getProgressView().setBackgroundColor(Color.parseColor("#90caf9"));
            else
                holder.getProgressView().setBackgroundColor(Color.parseColor("#0069c0"));
            // Moves the bar to its own height, then animates it up by that height over 170 ms
            // after a 200 ms delay. If getHeight returns 0 the translation is 0, and only the
            // colour change and end action have an effect.
            holder.getProgressView().setY(holder.getProgressView().getHeight());
            holder.getProgressView().animate().translationYBy(-holder.getProgressView().getHeight()).withEndAction(pendingAnimation).setDuration(170).setStartDelay(200).start();
            // The item itself is changed during binding, through setSelected(false).
            item.setSelected(false);
        }
        else
        {
            if(AppConfig.isProPurchased())
                holder.getProgressView().setBackgroundColor(Color.parseColor("#121212"));
            else
                holder.getProgressView().setBackgroundColor(Color.parseColor("#EEEEEE"));
        }
        // Both solution controls are hidden on every bind; updateRowState shows at most one of
        // them again.
        holder.getShowSolutionIcon().setVisibility(View.GONE);
        holder.getShowSolutionButton().setVisibility(View.GONE);
        holder.itemView.getHeight();
        // The width limit is the screen width minus the prefix's measured width minus 60 scaled
        // units. With 1080 px, a 200 px prefix and scale 2.0, that gives 1080 - (200 + 120) = 760.
        // measure(0, 0) uses unspecified specs, so the prefix is measured at its natural width
        // even when GONE.
        int windowWidth = PaintFactory.getDisplayMetrics().widthPixels;
        holder.getParameterNameView().measure(0, 0);
        int maxWidth = (int)(windowWidth - (holder.getParameterNameView().getMeasuredWidth() + 60 * PaintFactory.scale));

        // The editable flag is true only for locked items that are not ReadOnly. The tag is cast
        // to ExpressionSource, so a tag of another type throws ClassCastException here.
        holder.getExpressionView().setExpression(item.getOptions(), TextStyle.Big, item.isLocked() && item.getState() != Status.ReadOnly, maxWidth, (ExpressionSource)item.getTag());

        // The image name is preferred as error text, with the hint used when it is null.
        String errorMsg = item.getImageName();
        if(errorMsg == null)
            errorMsg = item.getHint();

        holder.getErrorView().setText(errorMsg);
        // Cancelling drops the pending fade from this row's previous bind, and a cancelled
        // ViewPropertyAnimator does not run its end action. This keeps a reused row from being
        // recoloured for an item it no longer shows.
        holder.getErrorView().animate().cancel();
        holder.getErrorView().setAlpha(0);

        updateRowState(holder, item.getTransition(), item);
    }

    /**
     * Only stored; rows already bound keep their state until they are bound again.
     */
    public void setSolutionVisible(boolean solutionVisible)
    {
        this.solutionVisible = solutionVisible;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        // Inflated without attaching to the parent. The saved copy assumes the layout gives the
        // expression view RelativeLayout params, or the cast throws.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.presentation_main_parameter_list_row, viewGroup, false);
        ParameterViewHolder holder = new ParameterViewHolder(itemView, listener);
        defaultExpressionParams.put(holder.getExpressionView(), new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) holder.getExpressionView().getLayoutParams()));
        return holder;
    }
}
