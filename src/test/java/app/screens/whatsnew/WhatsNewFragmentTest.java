package app.screens.whatsnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import c.b.changelog.ChangeType;
import c.b.changelog.ChangelogItem;
import c.b.changelog.ItemType;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import main.common.mathlab.pro.R;

@RunWith(RobolectricTestRunner.class)
public class WhatsNewFragmentTest {

    @Test
    public void listsVersionHeadersAndTheirEntries() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WhatsNewFragment fragment = new WhatsNewFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        List<ChangelogItem> shipped = ChangelogReader.read(activity);
        RecyclerView list = fragment.getView().findViewById(R.id.option_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        assertEquals(shipped.size(), list.getAdapter().getItemCount());
        assertEquals("Wersja " + shipped.get(0).getTitle(), text(list, 0));
        assertEquals(shipped.get(1).asEntry().getText(), text(list, 1));
    }

    @Test
    public void readsTypesFlagsAndOrderUnderEachVersion() throws IOException {
        List<ChangelogItem> items = ChangelogReader.parse(new StringReader(
                "# comment\n[2.1]\nBugFix\tPoprawka A\n\n[2.0]\nApplicationFeature*\tNowe B\nApplicationLook\tWygląd C\n"));

        assertEquals(5, items.size());
        assertEquals(ItemType.VersionHeader, items.get(0).getType());
        assertEquals("2.1", items.get(0).getTitle());
        assertEquals(ChangeType.BugFix, items.get(1).asEntry().getChangeType());
        assertEquals(false, items.get(1).asEntry().getFlag());
        assertEquals("2.0", items.get(2).getTitle());
        assertTrue(items.get(3).asEntry().getFlag());
        assertEquals(1, items.get(4).asEntry().getOrder());
        assertEquals("Wygląd C", items.get(4).asEntry().getText());
    }

    private static String text(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.name)).getText().toString();
    }
}
