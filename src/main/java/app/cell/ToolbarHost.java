package app.cell;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Horizontal bar above a diagram or construction tool; its containers take its height off the
 * height they give the content below it.
 */
public class ToolbarHost extends LinearLayout {

	public ToolbarHost(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}
}
