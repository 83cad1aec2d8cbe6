package app.screens.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.search.SearchEntry;
import core.features.FeatureKey;
import main.common.mathlab.pro.R;
import option.OptionListAdapter;

/** An entry the user has opened is remembered per group, so its NEW badge is gone next time. */
@RunWith(RobolectricTestRunner.class)
public class SeenEntriesTest {
    private static final int GEOMETRY = FeatureKey.GeometrySolver.ordinal();

    /** A geometry row built the way the menu groups build theirs: NEW unless its id was seen. */
    private static SearchEntry rhombusRow() {
        SearchEntry entry = new SearchEntry(7, "Romb", null, Object.class, -1, Color.RED, GEOMETRY, false, "Romb");
        if (!SettingsHelper.getIds(GEOMETRY).contains(entry.getId())) entry.setNew(true);
        return entry;
    }

    private static TextView newLabelOf(Activity activity, SearchEntry entry) {
        OptionListAdapter adapter = new OptionListAdapter(Collections.singletonList(entry));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        return row.itemView.findViewById(R.id.new_label);
    }

    @Test
    public void newBadgeDisappearsAfterAVisit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        SettingsHelper.init(activity);

        TextView badge = newLabelOf(activity, rhombusRow());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("NOWOŚĆ!", badge.getText().toString());

        // What OptionClickHandler does when the row is opened, then the next start's reload.
        SettingsHelper.applyEntry(rhombusRow(), activity);
        SettingsHelper.reload(activity);

        assertEquals(View.GONE, newLabelOf(activity, rhombusRow()).getVisibility());
        assertTrue(SettingsHelper.getIds(FeatureKey.LinearFunction.ordinal()).isEmpty());
    }
}
