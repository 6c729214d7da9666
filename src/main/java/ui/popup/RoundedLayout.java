/*
 * Image view that clips its drawing to a rectangle with 12-pixel rounded corners, using the size
 * recorded at each layout.
 */
package ui.popup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedLayout extends AppCompatImageView {

    public float viewWidth;
    public float viewHeight;

    public RoundedLayout(Context context) {
        super(context, null, 0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Clipping is skipped until the first layout has stored a size, and for views 12 pixels or
        // smaller in either dimension.
        if (viewWidth > 12 && viewHeight > 12) {
            Path path = new Path();
            // Each corner is a quadratic curve with the corner point as its control point; for a
            // 100 by 50 view, the top edge runs from (12,0) to (88,0) and then curves to (100,12).
            path.moveTo(12, 0);
            path.lineTo(viewWidth-12,0);
            path.quadTo(viewWidth,0,viewWidth,12);
            path.lineTo(viewWidth,viewHeight-12);
            path.quadTo(viewWidth,viewHeight,viewWidth-12,viewHeight);
            path.lineTo(12,viewHeight);
            path.quadTo(0,viewHeight,0,viewHeight-12);
            path.lineTo(0,12);
            path.quadTo(0,0,12,0);

            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }
}
