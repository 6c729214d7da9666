/*
 * Empty type; GestureDefaults holds one shared instance of it.
 */
package app.gesture.shared;

public class DefaultGestureListener {}
