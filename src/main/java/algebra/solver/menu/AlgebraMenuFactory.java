package algebra.solver.menu;

import android.content.Context;
import android.view.ViewGroup;

import app.host.MenuFactory;
import ui.base.ActivityHost;

/**
 * Menu of the algebra (LCM, GCD) section. Its screens are not part of this build, so it builds no tiles and
 * the host shows only the section's title, as it does for a section without a menu.
 */
public class AlgebraMenuFactory implements MenuFactory {
    @Override
    public ViewGroup createMenu(ViewGroup root, Context context, ActivityHost host, String title, ViewGroup content) {
        return null;
    }
}
