package nan.mathstudio.step;

import android.os.Bundle;
import android.widget.LinearLayout;

import app.host.MenuFactory;
import core.features.FeatureKey;
import main.common.mathlab.pro.R;
import ui.base.ActivityHost;

/**
 * Section host of the menu entries: shows the tile menu of the section given by the int
 * "Section" extra (a FeatureKey ordinal) and the "Title" extra above it.
 */
public class GenericActivity extends ActivityHost {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);

        FeatureKey key = FeatureKey.values()[getIntent().getIntExtra("Section", 0)];
        String title = getIntent().getStringExtra("Title");
        if (title == null)
            title = key.name();

        LinearLayout baseElement = findViewById(R.id.gridElement);
        setupTitle(title, baseElement, baseElement);
        // Keys without a solver menu (All, Unit, Sale ...) leave the page with its title only.
        MenuFactory menu = SolverFactory.createSolver(key);
        if (menu != null)
            menu.createView(baseElement, this, this, title, baseElement);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleView(findViewById(R.id.gridElement));
    }
}
