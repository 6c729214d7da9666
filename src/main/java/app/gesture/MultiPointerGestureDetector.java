/*
 * Extends the fling detector to follow one chosen pointer among several. Each event first updates
 * the active pointer id and then resolves it to an index before delegating. The base class then
 * reads that pointer's coordinates through the overridden getEventX and getEventY.
 */
package app.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class MultiPointerGestureDetector extends FlingGestureDetector {
    public int activePointerId = -1;
    public int activePointerIndex = 0;

    public MultiPointerGestureDetector(final Context ctx) {
        super(ctx);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                break;

            case MotionEvent.ACTION_POINTER_UP: {
                // Example: an action of 0x0106 gives index 1, so the second pointer is the one
                // lifting.
                final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = event.getPointerId(pointerIndex);

                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newPointerIndex);

                    // Moving the last point to the new pointer keeps the next move delta from
                    // jumping by the gap between the two fingers.
                    lastX = event.getX(newPointerIndex);
                    lastY = event.getY(newPointerIndex);
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activePointerId = -1;
                break;

        }

        // When there is no active pointer, id 0 is looked up instead.
        activePointerIndex = event.findPointerIndex(activePointerId != -1 ? activePointerId : 0);
        super.onTouchEvent(event);
        return true;
    }

    @Override
    public float getEventX(final MotionEvent event) {
        try {
            // If this index cannot be read, the exception is caught and the event's first pointer
            // is used.
            return event.getX(activePointerIndex);
        } catch (Exception e) {
            return event.getX();
        }
    }

    @Override
    public float getEventY(final MotionEvent event) {
        try {
            return event.getY(activePointerIndex);
        } catch (Exception e) {
            return event.getY();
        }
    }
}
