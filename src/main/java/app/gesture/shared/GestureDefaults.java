/*
 * Holds one shared DefaultGestureListener, created once at class initialization.
 */
package app.gesture.shared;

public final class GestureDefaults {
	public static DefaultGestureListener defaultListener;
	
    static {
        defaultListener = new DefaultGestureListener();
    }
}
