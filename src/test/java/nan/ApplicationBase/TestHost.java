package nan.ApplicationBase;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import main.common.mathlab.pro.R;
import screens.Screen;

/**
 * Host activity of the fragment tests (until MainActivity exists): a bare container, the app's
 * theme, and a record of the screens asked for by Screen.
 */
public class TestHost extends BaseActivity {

    private int containerId;
    Screen requestedScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        containerId = View.generateViewId();
        container.setId(containerId);
        setContentView(container);
    }

    @Override
    protected int getContainerId() {
        return containerId;
    }

    @Override
    public void showScreen(Screen screen) {
        requestedScreen = screen;
    }
}
