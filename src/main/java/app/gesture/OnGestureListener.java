/*
 * Gives drags as distance deltas and flings as a start point with velocities.
 */
package app.gesture;

/**
 * Receives the drags and flings a GestureHandler picks out of the touch stream.
 */
public interface OnGestureListener {

	void onDrag(float dx, float dy);

	void onFling(float startX, float startY, float velocityX, float velocityY);
}
