// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served here. A plain View that
// holds a BaiduMap: it fills the space it is given, draws each marker as a dot and the own
// position as a ring, and turns a tap into a marker or map click.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

public final class MapView extends View {
    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean destroyed;

    public MapView(Context context) {
        this(context, new BaiduMapOptions());
    }

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        map = new BaiduMap(this, options != null ? options.mapType : BaiduMap.MAP_TYPE_NORMAL);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this, BaiduMap.MAP_TYPE_NORMAL);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Does nothing, as no zoom buttons are drawn, where the SDK's view shows or hides them.
     */
    public void showZoomControls(boolean show) {
    }

    /**
     * Empty here, while the SDK resumes and pauses its map rendering in these calls.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
        map.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (destroyed) {
            return false;
        }
        // Only a finished tap is handled: drags and pinches neither move nor zoom the map, as they
        // would in the SDK.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            map.onTap(event.getX(), event.getY(), ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2f);
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(0xF5, 0xF1, 0xE8));
        float radius = 8 * getResources().getDisplayMetrics().density;
        for (Overlay overlay : map.overlays()) {
            if (overlay instanceof Marker) {
                float[] at = map.toScreen(((Marker) overlay).getPosition());
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
                canvas.drawCircle(at[0], at[1], radius, paint);
            }
        }
        MyLocationData me = map.locationData();
        if (me != null) {
            float[] at = map.toScreen(new LatLng(me.latitude, me.longitude));
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle(at[0], at[1], radius, paint);
        }
    }
}
