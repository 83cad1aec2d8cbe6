/*
 * Puts a BaseAdapter subclass into a real RecyclerView inside MainActivity's content view, clicks
 * rows directly and records the positions that reach the ItemListener. Rows hands the adapter's
 * listener to each LanguageHolder it creates, so a click travels from the holder through that
 * listener. The test checks that setEnabled(false) stops clicks from being reported.
 */
package nan.ApplicationBase;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.language.ui.LanguageHolder;
import main.common.mathlab.pro.MainActivity;
import main.common.mathlab.pro.R;

/** Row clicks reach the adapter's listener with the row position, and not while it is disabled. */
@RunWith(RobolectricTestRunner.class)
public class BaseListAdapterTest {

    /**
     * Three rows built from the language-list layout, each labelled with its position.
     */
    static class Rows extends BaseAdapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_list_row, parent, false);
            // The listener value held when the holder is created is the one passed on, so
            // setItemListener is called before the adapter is attached.
            return new LanguageHolder(row, listener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((LanguageHolder) holder).getNameView().setText("row " + position);
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

    @Test
    public void clickReportsPositionOnlyWhileEnabled() {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        final List<Integer> clicked = new ArrayList<>();
        Rows rows = new Rows();
        rows.setItemListener(new ItemListener() {
            @Override
            public void onItemClick(int position, View view) {
                clicked.add(position);
            }
        });
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(rows);
        ViewGroup container = host.findViewById(android.R.id.content);
        container.addView(list);
        // Measuring and laying out at 480×800 makes the list create its children without a frame
        // pass. With nothing scrolled, a child's index equals its adapter position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        list.getChildAt(2).performClick();
        // Only the first click, on position 2, is recorded. The click on position 1 comes after
        // disabling, which leaves the single entry checked below.
        rows.setEnabled(false);
        list.getChildAt(1).performClick();

        assertEquals(1, clicked.size());
        assertEquals(2, (int) clicked.get(0));
    }
}
