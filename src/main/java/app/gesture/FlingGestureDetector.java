/*
 * Turns MotionEvents into drag and fling callbacks on an OnGestureListener. A down event starts a
 * VelocityTracker and records the start point. Moves become drags once they pass the system touch
 * slop, and each drag reports the delta since the last reported point. An up event after a drag
 * reports a fling if the velocity reaches the system minimum, and up and cancel both release the
 * tracker. Coordinates are read only through getEventX and getEventY, so a subclass can redirect
 * them.
 */
package app.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import app.gesture.shared.DefaultGestureListener;
import app.gesture.shared.GestureDefaults;

public class FlingGestureDetector implements GestureHandler {
    public boolean dragging;
    public float lastX, lastY;
    public OnGestureListener listener;

    public final float minFlingVelocity;
    public final float touchSlop;
    public VelocityTracker velocityTracker;

    public FlingGestureDetector(final Context ctx) {
        final ViewConfiguration configuration = ViewConfiguration.get(ctx);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean isScaling() {
        return false;
    }

    @Override
    public boolean isDragging() {
        return dragging;
    }

    @Override
    public void setOnGestureListener(final OnGestureListener onGestureListener) {
        listener = onGestureListener;
    }

    public float getEventX(final MotionEvent event) {
        return event.getX();
    }

    public float getEventY(final MotionEvent event) {
        return event.getY();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }
                else {
                    // No tracker available; the shared instance is only read
                    DefaultGestureListener defaultListener = GestureDefaults.defaultListener;
                }
                lastX = getEventX(event);
                lastY = getEventY(event);
                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE: {
                final float x = getEventX(event), y = getEventY(event);
                // Until dragging starts, lastX and lastY still hold the down point, so the
                // distance is measured from there and not from the previous move.
                final float dx = x - lastX, dy = y - lastY;

                if (!dragging) {
                    // Example: with touchSlop 8, a move of dx 6 and dy 8 gives a distance of 10,
                    // so dragging starts and this same event is already reported as a drag.
                    dragging = Math.sqrt((dy * dy) + (dx * dx)) >= touchSlop;
                }

                if (dragging) {
                    // listener must be set before a drag begins, because it is called here without
                    // a null check.
                    listener.onDrag(dx, dy);

                    lastX = x;
                    lastY = y;

                    if (velocityTracker != null) {
                        velocityTracker.addMovement(event);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (dragging && velocityTracker != null) {
                    lastX = getEventX(event);
                    lastY = getEventY(event);

                    // Compute velocity in pixels per second
                    velocityTracker.addMovement(event);
                    // An argument of 1000 gives velocities in pixels per second; the estimate uses
                    // only the down sample, the moves added while dragging and this up.
                    velocityTracker.computeCurrentVelocity(1000);

                    final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();

                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                        // Velocities are negated: a vX of -1200 and a vY of 300 with a minimum of
                        // 50 pass the check and are reported as 1200 and -300.
                        listener.onFling(lastX, lastY, -vX, -vY);
                    }
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }

        return true;
    }
}
