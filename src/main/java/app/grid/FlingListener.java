/*
 * Lets a GestureDetector track flings: onDown returns true so the gesture goes on, and onFling
 * only logs both velocities and consumes the event.
 */
package app.grid;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Listener for fling events on the Grid 
 */

class FlingListener extends GestureDetector.SimpleOnGestureListener {

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		Log.d ("TAG", "----> velocityX: "+velocityX);
		Log.d ("TAG", "----> velocityY: "+velocityY);
		return true;
	}
}
