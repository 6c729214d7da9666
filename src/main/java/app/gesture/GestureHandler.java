/*
 * Touch handlers that consume MotionEvents and report gestures to a listener.
 */
package app.gesture;

import android.view.MotionEvent;

public interface GestureHandler {

	boolean isScaling();

	boolean isDragging();

	boolean onTouchEvent(MotionEvent event);

	void setOnGestureListener(OnGestureListener listener);
}
