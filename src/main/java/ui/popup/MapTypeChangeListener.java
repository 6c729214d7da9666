/*
 * Reacts to the map type radio buttons in MapTypePopup by switching the map start activity between
 * its Baidu and Google map views. It then reloads the matching map data, saves the choice under
 * the "maptype" preference and closes the selector.
 */
package ui.popup;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.example.smartgencloud.R;
import app.listener.MapStartCallback;
import com.example.smartgencloud.ui.activity.MapStartActivity;
import com.google.maps.android.data.Layer;

public class MapTypeChangeListener implements RadioGroup.OnCheckedChangeListener {

    public final MapTypePopup popup;

    public MapTypeChangeListener(final MapTypePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        MapTypePopup.SwitchListener listener = popup.listener;
        // Without a listener nothing happens and the popup stays open.
        if (listener == null) {
            return;
        }
        switch (checkedId) {
            case R.id.radio_button_inland: {
                // The listener must be a MapStartCallback, because the activity is reached through
                // that type; any other SwitchListener makes the cast throw.
                MapStartCallback handler = (MapStartCallback) listener;
                handler.activity.googleMapView.setVisibility(View.GONE);
                handler.activity.baiduMapView.setVisibility(View.VISIBLE);
                MapStartActivity activity = handler.activity;
                activity.mapType = "inland";
                BaiduMap baiduMap = activity.baiduMap;
                // Clearing is skipped when baiduMap is null; otherwise old overlays are removed
                // before fetchMarkers loads new ones.
                if (baiduMap != null) {
                    baiduMap.clear();
                }
                MapStartActivity.fetchMarkers(handler.activity);
                SharedPreferences.Editor editor = handler.activity.prefs.edit();
                editor.putString("maptype", "inland");
                // apply() writes the preference asynchronously, so the switch does not wait on
                // disk I/O.
                editor.apply();
                handler.activity.mapTypeSelector.dismiss();
                break;
            }
            case R.id.radio_button_outland: {
                MapStartCallback handler = (MapStartCallback) listener;
                handler.activity.googleMapView.setVisibility(View.VISIBLE);
                handler.activity.baiduMapView.setVisibility(View.GONE);
                MapStartActivity activity = handler.activity;
                activity.mapType = "outland";
                Layer mapLayer = activity.geoJsonLayer;
                // When a GeoJSON layer is present, it is removed before fetchGeoJson loads a new
                // one, so layers do not stack.
                if (mapLayer != null) {
                    mapLayer.removeLayerFromMap();
                }
                MapStartActivity.fetchGeoJson(handler.activity);
                SharedPreferences.Editor editor = handler.activity.prefs.edit();
                editor.putString("maptype", "outland");
                editor.apply();
                handler.activity.mapTypeSelector.dismiss();
                break;
            }
            default:
                break;
        }
    }
}
