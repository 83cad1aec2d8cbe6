package about;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import main.common.mathlab.pro.R;
import nan.ApplicationBase.TestHost;

/** The About screen, shown by the host: its title, version line and copyright texts. */
@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    @Test
    public void showsVersionLineAndCopyright() {
        TestHost host = Robolectric.buildActivity(TestHost.class).setup().get();
        host.show(new AboutFragment());

        TextView version = host.findViewById(R.id.version);
        TextView copyrights = host.findViewById(R.id.copyrights);
        // versionName of the manifest
        assertEquals("Wersja 1.0", version.getText().toString());
        assertEquals("Copyright © NaN Solvers\nWszelkie prawa zastrzeżone.", copyrights.getText().toString());
        assertEquals("O programie", host.getTitle().toString());
    }
}
