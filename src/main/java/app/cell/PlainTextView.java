/*
 * A TextView with only the context constructor and no added behaviour.
 */
package app.cell;

import android.content.Context;
import android.widget.TextView;

public class PlainTextView extends TextView {
	 public PlainTextView(final Context context) {
			super(context);
	 }
}
