package app.grid;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import app.calc.engine.DarkModeChecker;

/**
 * The vertical line between a grid row's owner column and its content.
 */
public class FormDividerLayout extends View {

    public FormDividerLayout(Context context) {
        super(context);
        setBackgroundColor(DarkModeChecker.isDarkMode() ? Color.rgb(66, 66, 66) : Color.rgb(194, 194, 194));
    }
}
