// Stand-in for the phone's camera, which does not exist where the app runs in Robolectric: the
// preview frames come from here. The screen that shows the preview opens the source with a
// listener and closes it when it leaves the front; whoever plays the camera (a test) puts a
// picture in front of the lens with deliver(bitmap), which goes to the open listener.
package device.camera;

import android.graphics.Bitmap;

public final class CameraFrameSource {

    public interface FrameListener {
        void onFrame(Bitmap frame);
    }

    private static FrameListener listener;

    private CameraFrameSource() {
    }

    public static synchronized void open(FrameListener frameListener) {
        listener = frameListener;
    }

    public static synchronized void close(FrameListener frameListener) {
        if (listener == frameListener) {
            listener = null;
        }
    }

    /**
     * Hands one frame to the open listener. Returns false when the camera is closed, so the frame
     * went nowhere.
     */
    public static boolean deliver(Bitmap frame) {
        FrameListener current;
        synchronized (CameraFrameSource.class) {
            current = listener;
        }
        if (current == null) {
            return false;
        }
        current.onFrame(frame);
        return true;
    }
}
