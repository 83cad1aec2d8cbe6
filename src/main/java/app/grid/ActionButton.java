/*
 * Builds a weighted keypad button that shows a label and, when clicked, passes its key code to a
 * KeyClickListener. The constructor sets the colour, scaled padding and margins, and the label
 * style then decides whether the text and the click handler are installed.
 */
package app.grid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import static app.calc.engine.PaintFactory.applyScaleInt;
import static app.calc.engine.PaintFactory.applyZoom;

/**
 * Simple key button
 */
public class ActionButton extends Button {

	/**
	 * Read only at click time, so it may be set after construction; clicks before that are
	 * ignored.
	 */
	private KeyClickListener keyClickListener;
	String label;
	String key;
	
	public ActionButton(Context context, LabelStyle labelMode, String labelText, String keyCode) {
	    super(context);
	    label = labelText;
	    key = keyCode;
	    
	    setTextColor (Color.rgb(132,141,145));
	    setPadding(0,applyScaleInt(1),0,0);
	    // FILL_PARENT in both directions with weight 1 lets the buttons of one LinearLayout row
	    // share its space equally.
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
	    params.setMargins(applyScaleInt(1),applyScaleInt(0),applyScaleInt(1),applyScaleInt(1));
	    setLayoutParams(params);
	    applyStyle(labelMode);		
	}
	
	private void applyItalic() {	
			applyText();
		    setTypeface (null, Typeface.ITALIC);
	}
	
	private void applyStyle(LabelStyle labelMode) {
		// Custom matches no case, so such a button gets no text, no text size and no click
		// listener here.
		switch (labelMode) {
		  case Standard:
			  applyText();
			  break;
		  case Italic:
			  applyItalic();
			  break;
		}
	}
	
	private void applyText() {
		setText (label);
	    setTextSize(applyZoom(16));
	    
	    setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (keyClickListener!=null) 
					keyClickListener.onKeyClick(key);
			}
		});
	}

	@Override
    public boolean onTouchEvent(MotionEvent event) {
	    if (isClickable() && event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_UP) 
	    {
	        switch (event.getAction()) {
	            case MotionEvent.ACTION_MOVE:
	                break;
	        }
	    }
	    return super.onTouchEvent(event);
	}

	public void setOnKeyClickListener(KeyClickListener l) {
		keyClickListener = l;
	}

	public Button getButton() {
		return this;
	}
	
}
