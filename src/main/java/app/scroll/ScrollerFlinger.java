/*
 * Implements FlingerBase by forwarding each call to one OverScroller built from the given context.
 */
package app.scroll;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class ScrollerFlinger extends FlingerBase {
    public boolean started = false;
    public final OverScroller scroller;

    public ScrollerFlinger(final Context context) {
        scroller = new OverScroller(context);
    }

    @Override
    public void fling(final int startX, final int startY, final int velocityX, final int velocityY, final int minX, final int maxX, final int minY, final int maxY, final int overX, final int overY) {
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    @Override
    public int getCurrX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return scroller.getCurrY();
    }

    @Override
    public boolean isFinished() {
        return scroller.isFinished();
    }

    @Override
    public void forceFinish(final boolean finish) {
        // Passing true stops the fling where it is, so isFinished then reports true.
        scroller.forceFinished(finish);
    }
}
