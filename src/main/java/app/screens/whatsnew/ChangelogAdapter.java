/*
 * Shows changelog rows in a RecyclerView, choosing a header or entry layout by the item's ItemType
 * ordinal and filling the row's views on each bind. Header rows get the version title and a fixed
 * color. Entry rows get translated text, plus a label and color from the change type, and a mark
 * that is shown or hidden.
 */
package app.screens.whatsnew;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import c.b.changelog.ChangeType;
import c.b.changelog.ChangelogEntry;
import c.b.changelog.ChangelogItem;
import c.b.changelog.ItemType;
import util.Strings;

import java.util.List;

import main.common.mathlab.pro.R;

/**
 * Changelog rows: a version header, or an entry with its text, its kind of change and, when
 * flagged, a "NEW" mark.
 */
public class ChangelogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<ChangelogItem> items;

    public ChangelogAdapter(List<ChangelogItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView asks for no rows and the bind methods never
        // index it.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This ordinal is the viewType onCreateViewHolder receives; only VersionHeader picks the
        // header layout, and every other type gets the option row.
        return items.get(position).getType().ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == ItemType.VersionHeader.ordinal() ? R.layout.geometry_header_list_row : R.layout.common_option_list_row;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used; it caches
        // no views, so onBindViewHolder looks them up by id on every bind.
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChangelogItem item = items.get(position);
        View row = holder.itemView;
        TextView name = (TextView) row.findViewById(R.id.name);
        View color = row.findViewById(R.id.option_color);
        ChangelogEntry entry = item.asEntry();
        // A null entry marks a version header: only name and option_color are set, and the early
        // return leaves description and new_label untouched.
        if (entry == null) {
            name.setText(Strings.translate("Wersja") + " " + item.getTitle());
            color.setBackgroundColor(Color.parseColor("#FFAB40"));
            return;
        }
        name.setText(Strings.translate(entry.getText()));
        ((TextView) row.findViewById(R.id.description)).setText(labelOf(entry.getChangeType()));
        color.setBackgroundColor(colorOf(entry.getChangeType()));
        TextView flag = (TextView) row.findViewById(R.id.new_label);
        // getFlag returns a Boolean; a null flag counts as false instead of being unboxed.
        boolean flagged = entry.getFlag() != null && entry.getFlag();
        flag.setVisibility(flagged ? View.VISIBLE : View.GONE);
        flag.setText(Strings.translate("NOWOŚĆ"));
    }

    /**
     * BugFix and ApplicationLook have their own labels; any other ChangeType gets the default, the
     * same grouping colorOf uses.
     */
    static String labelOf(ChangeType type) {
        switch (type) {
            case BugFix: return Strings.translate("Poprawka");
            case ApplicationLook: return Strings.translate("Wygląd");
            default: return Strings.translate("Nowa funkcja");
        }
    }

    private static int colorOf(ChangeType type) {
        switch (type) {
            case BugFix: return Color.parseColor("#EF9A9A");
            case ApplicationLook: return Color.parseColor("#B39DDB");
            default: return Color.parseColor("#66BB6A");
        }
    }
}
