/*
 * Binds the solution's steps to four row layouts chosen by item kind: headers, graphical rows,
 * figure rows, and ordinary log rows for every other kind. getItemViewType and onCreateViewHolder
 * must agree on the codes 0 to 3, because onBindViewHolder casts the holder according to the
 * item's kind. Ordinary rows are indented by the item's level, show their label only when it
 * differs from the row above, and draw the expression fitted to the remaining width. The fragment
 * reads this list to find a clicked step and replaces it when another option is chosen.
 */
package app.geometry5;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.calc.engine.PaintFactory;
import app.calc.engine.attr.AttrSet;
import app.core.presentation.Item;
import app.core.presentation.ItemKind;
import app.core.presentation.Status;
import app.geometry.ThemedBackgroundView;
import nan.ApplicationBase.BaseRecyclerAdapter;
import nan.mathstudio.step.AppConfig;

import java.util.List;

import main.common.mathlab.pro.R;

public class SolutionLogAdapter extends BaseRecyclerAdapter {

    private List<Item> steps;
    /**
     * Taken from the RecyclerView on attach; figure rows need it to build their views.
     */
    private Context context;


    public List<Item> getSteps() {
        return steps;
    }


    public void setSteps(List<Item> steps) {
        // The old list is emptied in place before it is replaced, so any other reference to that
        // list object sees it empty afterwards.
        this.steps.clear();
        this.steps = null;
        this.steps = steps;
        // A full refresh, because the old and new lists are unrelated.
        notifyDataSetChanged();
    }


    public SolutionLogAdapter(List<Item> steps) {
        this.steps = steps;
    }


    @Override
    public int getItemCount() {
        return steps.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The codes are header 1, graphical 2, figure 3 and anything else 0; each code picks its
        // layout in onCreateViewHolder.
        if (steps.get(position).getKind() == ItemKind.Header)
            return 1;

        if (steps.get(position).getKind() == ItemKind.Graphical)
            return 2;

        if (steps.get(position).getKind() == ItemKind.Figure)
            return 3;

        return 0;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        this.context = recyclerView.getContext();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Item data = steps.get(position);

        if (data.getKind() == ItemKind.Header) {
            HeaderViewHolder optionHolder = (HeaderViewHolder) holder;

            optionHolder.getDescription().setText(data.getLabel());

            // For the colour strip, Calculated uses one colour, OK uses the accent colour, and any
            // other status uses the inactive colour; the last two switch to darker variants when
            // pro is purchased. Log rows below repeat the same scheme.
            if (data.getState() == Status.Calculated) {
                optionHolder.getOptionColor().setBackgroundResource(R.color.colorLook);
            } else if (data.getState() == Status.OK){
                if (AppConfig.isProPurchased())
                    optionHolder.getOptionColor().setBackgroundResource(R.color.colorAccentDark);
                else
                    optionHolder.getOptionColor().setBackgroundResource(R.color.colorAccent);
            } else {
                if (AppConfig.isProPurchased())
                    optionHolder.getOptionColor().setBackgroundResource(R.color.colorKeyboardSpecialAreaDark);
                else
                    optionHolder.getOptionColor().setBackgroundResource(R.color.colorInactive);
            }
        }
        else  if (data.getKind() == ItemKind.Graphical) {
            GraphicalViewHolder optionHolder = (GraphicalViewHolder) holder;

            // Called on every bind because the same FigureView serves whichever step the recycled
            // holder shows.
            optionHolder.getGraph().setupRenderer(null);
            optionHolder.getGraph().setData(data.getAction());

            // The text is cleared as well as hidden, so a recycled row cannot keep an earlier
            // step's note or label.
            if (data.getNote() == null) {
                optionHolder.getSecondDescription().setText(null);
                optionHolder.getSecondDescription().setVisibility(View.GONE);
            } else {
                optionHolder.getSecondDescription().setText(data.getNote());
                optionHolder.getSecondDescription().setVisibility(View.VISIBLE);
            }

            if (data.getLabel() == null) {
                optionHolder.getDescription().setText(null);
                optionHolder.getDescription().setVisibility(View.GONE);
            } else {
                optionHolder.getDescription().setText(data.getLabel());
                optionHolder.getDescription().setVisibility(View.VISIBLE);
            }

        }
        else if (data.getKind() == ItemKind.Figure) {
            FigureViewHolder optionHolder = (FigureViewHolder) holder;

            // A figure item's action must be an AttrSet, or this cast throws.
            AttrSet attr = (AttrSet) data.getAction();

            // A new figure view is built on every bind; the old one is removed first so that a
            // recycled row holds at most one.
            ThemedBackgroundView figure = FigureFactory.createFigure(context, attr);
            if (figure != null) {
                optionHolder.getFigureLayout().removeAllViews();
                optionHolder.getFigureLayout().addView(figure);

                optionHolder.getFigureLayout().setVisibility(View.VISIBLE);

                if (data.getNote() == null) {
                    optionHolder.getSecondDescription().setText(null);
                    optionHolder.getSecondDescription().setVisibility(View.GONE);
                } else {
                    optionHolder.getSecondDescription().setText(data.getNote());
                    optionHolder.getSecondDescription().setVisibility(View.VISIBLE);
                }

                if (data.getLabel() == null) {
                    optionHolder.getDescription().setText(null);
                    optionHolder.getDescription().setVisibility(View.GONE);
                } else {
                    optionHolder.getDescription().setText(data.getLabel());
                    optionHolder.getDescription().setVisibility(View.VISIBLE);
                }
            }
            else {
                // When no figure can be built from the attributes, the whole row collapses,
                // separator included.
                optionHolder.getFigureLayout().setVisibility(View.GONE);
                optionHolder.getDescription().setText(null);
                optionHolder.getDescription().setVisibility(View.GONE);
                optionHolder.getSecondDescription().setText(null);
                optionHolder.getSecondDescription().setVisibility(View.GONE);
                optionHolder.getSeparator().setVisibility(View.GONE);
            }
        }
        else {
            LogRowViewHolder optionHolder = (LogRowViewHolder) holder;

            // The width left for the expression is the screen width minus 28 × scale of fixed
            // margin and 16 × scale per level. For example, 1080 px wide, scale 3 and level 1 give
            // 1080 − 84 − 48 = 948 px.
            int expWidth = (int) (PaintFactory.getDisplayMetrics().widthPixels - 28 * PaintFactory.scale - data.getPosition() * 16 * PaintFactory.scale);

            // Level 0 shows no marker, level 1 shows the first, and level 2 and deeper show both.
            optionHolder.getHierarchyLevelOne().setVisibility(data.getPosition() > 0 ? View.VISIBLE : View.GONE);
            optionHolder.getHierarchyLevelTwo().setVisibility(data.getPosition() > 1 ? View.VISIBLE : View.GONE);
            // The left padding grows by 16 × scale per level, starting at one step: scale 3 and
            // level 1 give 96 px.
            optionHolder.getMainLogLayout().setPadding((int) (16 * PaintFactory.scale * (data.getPosition() + 1)), 0, 0, 0);

            if (data.getLabel() == null) {
                optionHolder.getDescription().setText(null);
                optionHolder.getDescription().setVisibility(View.GONE);
            } else {
                // the label is shown only when it differs from the previous row's label
                if (position == 0 || !data.getLabel().equals(steps.get(position - 1).getLabel())) {
                    optionHolder.getDescription().setText(data.getLabel());
                    optionHolder.getDescription().setVisibility(View.VISIBLE);
                } else {
                    optionHolder.getDescription().setText(null);
                    optionHolder.getDescription().setVisibility(View.GONE);
                }
            }

            if (data.getNote() == null) {
                optionHolder.getSecondDescription().setText(null);
                optionHolder.getSecondDescription().setVisibility(View.GONE);
            } else {
                optionHolder.getSecondDescription().setText(data.getNote());
                optionHolder.getSecondDescription().setVisibility(View.VISIBLE);
            }


            // A row with an expression shows its label in normal weight; a row without one shows
            // it in bold.
            if (data.getOptions() != null && data.getOptions().length > 0) {
                // The expression is fitted to expWidth in the item's mode, with its locked flag
                // passed through.
                optionHolder.getExpression().setFittedExpression(data.getOptions(), data.getMode(), data.isLocked(), expWidth);
                optionHolder.getExpression().setVisibility(View.VISIBLE);

                optionHolder.getDescription().setTypeface(Typeface.create(optionHolder.getDescription().getTypeface(), Typeface.NORMAL));
            } else {
                optionHolder.getExpression().setVisibility(View.GONE);

                optionHolder.getDescription().setTypeface(optionHolder.getDescription().getTypeface(), Typeface.BOLD);
            }

            // Highlighted rows get a background and the detail arrow; when tapped, these are the
            // rows the fragment opens in its detail overlay.
            if (data.isHighlighted()) {
                optionHolder.getLogLayout().setBackgroundResource(R.drawable.row_background);
                optionHolder.getDetailImage().setVisibility(View.VISIBLE);
            } else {
                optionHolder.getLogLayout().setBackground(null);
                optionHolder.getDetailImage().setVisibility(View.GONE);
            }

            if (data.getState() == Status.Calculated) {
                optionHolder.getOptionColor().setBackgroundResource(R.color.colorLook);
            } else if (data.getState() == Status.OK){
                if (AppConfig.isProPurchased())
                    optionHolder.getOptionColor().setBackgroundResource(R.color.colorAccentDark);
                else
                    optionHolder.getOptionColor().setBackgroundResource(R.color.colorAccent);
            } else {
                if (AppConfig.isProPurchased())
                    optionHolder.getOptionColor().setBackgroundResource(R.color.colorKeyboardSpecialAreaDark);
                else
                    optionHolder.getOptionColor().setBackgroundResource(R.color.colorInactive);
            }

            // The separator shows only under editable steps.
            optionHolder.getSeparator().setVisibility(data.isEditable() ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type inflates its own layout, and all holders share the adapter's click
        // listener.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.solution_log_header_list_row, parent, false);

            return new HeaderViewHolder(view, itemClickListener);
        }
        else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.solution_log_graphical_list_row, parent, false);

            return new GraphicalViewHolder(view, itemClickListener, parent.getContext());
        }
        else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.solution_log_figure_list_row, parent, false);

            return new FigureViewHolder(view, itemClickListener, parent.getContext());
        }
        else {
            // Any type other than 1 to 3 falls back to the ordinary log row, matching the default
            // 0 in getItemViewType.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.solution_log_list_row, parent, false);

            return new LogRowViewHolder(view, itemClickListener);
        }
    }
}
