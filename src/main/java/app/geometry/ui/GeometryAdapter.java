/*
 * Binds a list of search entries to a RecyclerView as three row kinds: section headers, a
 * promotion row picked by the sale shape id, and ordinary solver rows. getItemViewType maps each
 * entry to a code (1 header, 4 promotion, 2 row), and onCreateViewHolder inflates the matching
 * layout and holder for that code. onBindViewHolder then fills the holder, repeating the same
 * checks in the same order so each cast matches the holder made for that position. The list is
 * kept by reference and not copied.
 */
package app.geometry.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.screens.premium.PremiumState;
import app.ui.promotion.PromotionHolder;
import app.search.EntryType;
import app.search.SearchEntry;
import app.triangle3.ShapeType;

import java.util.List;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.BaseListAdapter;
import nan.mathstudio.step.AppConfig;
import nan.mathstudio.step.PromotionType;

public class GeometryAdapter extends BaseListAdapter
{
    /**
     * Entries in display order; adapter position i is index i in this list.
     */
    private List<SearchEntry> items;

    public GeometryAdapter(List<SearchEntry> list)
    {
        items = list;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public int getItemViewType(int i)
    {
        // Header kind is tested before the sale id, so a header whose id equals the sale ordinal
        // still gets type 1; these codes must stay in step with onCreateViewHolder.
        if (items.get(i).getKind() == EntryType.Header)
            return 1;
        else if (items.get(i).getId() == ShapeType.Sale.ordinal())
            return 4;
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
    {
        SearchEntry item = items.get(i);
        if (item.getKind() == EntryType.Header)
        {
            HeaderHolder headerHolder = (HeaderHolder) viewHolder;
            // For headers the order value is used as a color, both for the name text and for the
            // color strip.
            headerHolder.getNameView().setTextColor(item.getOrder());
            headerHolder.getNameView().setText(item.getName());
            headerHolder.getColorView().setBackgroundColor(item.getOrder());
        }
        else {
            if (items.get(i).getId() == ShapeType.Sale.ordinal()) {
                PromotionHolder promotionHolder = (PromotionHolder) viewHolder;
                // Only during a sale is the promotion row filled with badge, title, description
                // and date range; in any other promotion mode only the icon is switched to the ad
                // image.
                if (AppConfig.promotion == PromotionType.Sale) {
                    promotionHolder.getIconView().setImageResource(R.drawable.cash);
                    promotionHolder.getBadgeView().setVisibility(View.VISIBLE);
                    promotionHolder.getBadgeView().setText(items.get(i).getMessage());
                    promotionHolder.getTitleView().setText(items.get(i).getName() + "!!!");
                    promotionHolder.getColorView().setBackgroundColor(items.get(i).getOrder());
                    promotionHolder.getDescriptionView().setText(items.get(i).getSubtitle());
                    promotionHolder.getDateView().setText(AppConfig.getSaleDateRange());
                }
                else
                    promotionHolder.getIconView().setImageResource(R.drawable.watch_ad);

            }
            else {
                RowHolder rowHolder = (RowHolder) viewHolder;
                rowHolder.getNameView().setText(item.getName());
                rowHolder.getDescriptionView().setText(item.getSubtitle());
                // A null subtitle hides the description instead of showing empty text.
                rowHolder.getDescriptionView().setVisibility(item.getSubtitle() == null? View.GONE : View.VISIBLE);
                rowHolder.getColorView().setBackgroundColor(item.getOrder());
                rowHolder.getNewLabelView().setVisibility(item.isHighlighted() ? View.VISIBLE : View.GONE);
                if (item.isHighlighted())
                    rowHolder.getNewLabelView().setText(item.getMessage());
                // Priority holds a drawable resource id here, with -1 meaning no image; the
                // drawable is cleared in that case so a reused row does not keep an earlier
                // picture.
                if (item.getPriority() != -1)
                    rowHolder.getImageView().setImageResource(item.getPriority());
                else
                    rowHolder.getImageView().setImageDrawable(null);
                // Selected rows show the indicator, with the ad image when PremiumState allows
                // watching an ad and the premium image otherwise.
                rowHolder.getIndicatorImageView().setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);

                if (item.isSelected())
                    if (PremiumState.canWatchAd())
                        rowHolder.getIndicatorImageView().setImageResource(R.drawable.watch_ad);
                    else
                        rowHolder.getIndicatorImageView().setImageResource(R.drawable.premium);

                // The separator is hidden on the last row and before a header
                rowHolder.getSeparatorView().setVisibility(items.size() - 1 > i && items.get(i + 1).getKind() != EntryType.Header ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate;
        // The type code picks the layout: 1 header, 4 promotion, anything else the standard row;
        // the base adapter's click listener goes to promotion and standard holders, while headers
        // get no listener.
        if (i == 1)
        {
            inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.geometry_header_list_row, viewGroup, false);
            return new HeaderHolder(inflate);
        }
        else if (i == 4)
        {
            inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dashboard_promotion_list_row, viewGroup, false);
            return new PromotionHolder(inflate, listener);
        }
        inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.geometry_list_row, viewGroup, false);
        return new RowHolder(inflate, listener);
    }
}
