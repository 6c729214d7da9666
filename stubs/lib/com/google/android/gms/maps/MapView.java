// Stand-in for Google Maps (com.google.android.gms.maps), which needs Google Play services on a
// device. A plain View that holds a GoogleMap: it fills the space it is given, draws each marker
// as a dot, and turns a tap into a marker or map click. As with the real view, the owner forwards
// the lifecycle calls and must call onCreate before getMapAsync.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.Marker;

public class MapView extends View {
    private final GoogleMap map;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean created;
    private boolean destroyed;

    public MapView(Context context) {
        this(context, new GoogleMapOptions());
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new GoogleMap(this);
    }

    /**
     * The options are ignored, so the map type and zoom controls set on them have no effect,
     * unlike the library.
     */
    public MapView(Context context, GoogleMapOptions options) {
        super(context);
        map = new GoogleMap(this);
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
    }

    /** The map is handed over on the main thread after this call returns. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("getMapAsync() must be called on the main thread");
        }
        if (!created) {
            throw new IllegalStateException("onCreate() must be called before getMapAsync()");
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    callback.onMapReady(map);
                }
            }
        });
    }

    /**
     * Like onResume, onPause, onStop and onLowMemory, this does nothing here, while the library's
     * view uses these calls to run and release its map rendering.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        destroyed = true;
    }

    public void onLowMemory() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (destroyed) {
            return false;
        }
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
        // Draws only a flat grey background and one red dot for each marker. Unlike the library,
        // no map tiles, marker icons, titles or my-location dot are drawn.
        canvas.drawColor(Color.rgb(0xE8, 0xEA, 0xED));
        float radius = 8 * getResources().getDisplayMetrics().density;
        paint.setColor(Color.rgb(0xDB, 0x44, 0x37));
        for (Marker marker : map.markers()) {
            float[] at = map.toScreen(marker.getPosition());
            canvas.drawCircle(at[0], at[1], radius, paint);
        }
    }
}
