/*
 * Runs the app under Robolectric with native graphics, as a viewer you can call from the command
 * line. start builds MainActivity and idles it. Then it either checks that the translated home
 * title is shown, or finds the view whose text equals the open property and clicks it. A match is
 * looked for first in the drawer list, then in the option list, which is scrolled half a screen at
 * a time. texts and collect gather visible text depth first, find matches text whether or not it
 * is visible, and draw renders the decor view into a PNG.
 */
package main.common.mathlab.pro;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: {@code mvn -B -q test -Dtest=StartApp [-Dopen="drawer title or figure name"]}.
 * Launches MainActivity, optionally taps the drawer row or catalogue figure of that shown name,
 * prints the shown texts one per line and draws the screen into target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs the posted layout and adapter work, so the texts read
        // afterwards already exist.
        shadowOf(Looper.getMainLooper()).idle();
        String open = System.getProperty("open", "").trim();
        if (open.isEmpty()) {
            assertTrue(texts(activity).contains(util.Strings.translate("Trójkąty")));
        } else {
            View row = find(activity.findViewById(R.id.drawer_list), open);
            if (row == null) {
                RecyclerView list = activity.findViewById(R.id.option_list);
                // Each pass scrolls by half the list's height, so the rows seen in one pass
                // overlap those of the next. The loop stops when the text is found, when there is
                // no list, or when the list cannot scroll further down.
                while (list != null && (row = find(list, open)) == null && list.canScrollVertically(1)) {
                    list.scrollBy(0, list.getHeight() / 2);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                // find returns the matching TextView itself, so this climbs to the option list's
                // direct child and the click goes to the whole row. A drawer match is clicked as
                // the TextView because this climb runs only in the option-list branch.
                while (row != null && row.getParent() != list) {
                    row = (View) row.getParent();
                }
            }
            assertNotNull("No drawer item or catalogue figure is shown as: " + open, row);
            row.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        View decor = activity.getWindow().getDecorView();
        List<String> shown = texts(activity);
        for (String text : shown) {
            System.out.println(text);
        }
        assertTrue("The screen shows no text", !shown.isEmpty());
        // The PNG is drawn after the texts are printed, so a failed drawing still leaves them on
        // the console, and draw reports any error instead of failing the test.
        draw(decor, new File("target", "screen.png"));
    }

    /** The texts of the shown, non-empty TextViews of the window, in layout order. */
    private static List<String> texts(MainActivity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not shown, or has no area on screen, is skipped together with its whole
        // subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The TextView under root whose text is the given one (shown or not: drawer rows are hidden). */
    private static View find(View root, String text) {
        // The search is depth first and returns the first exact match, so when two views show the
        // same text, the one earlier in child order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void draw(View decor, File png) {
        try (OutputStream out = new FileOutputStream(png)) {
            // The bitmap takes the decor view's current size. A zero width or height makes
            // createBitmap throw, and the catch below handles it.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("PNG of the screen: " + png.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("The PNG of the screen could not be drawn: " + e);
        }
    }
}
