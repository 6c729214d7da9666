package ui.popup;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.example.smartgencloud.R;
import com.example.smartgencloud.app.ui.activity.MapTypeSwitchHandler;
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
        if (listener == null) {
            return;
        }
        switch (checkedId) {
            case R.id.radio_button_inland: {
                MapTypeSwitchHandler handler = (MapTypeSwitchHandler) listener;
                handler.activity.googleMapLayout.setVisibility(View.GONE);
                handler.activity.baiduMapLayout.setVisibility(View.VISIBLE);
                MapStartActivity activity = handler.activity;
                activity.mapType = "inland";
                BaiduMap baiduMap = activity.baiduMap;
                if (baiduMap != null) {
                    baiduMap.clear();
                }
                MapStartActivity.loadBaiduMap(handler.activity);
                SharedPreferences.Editor editor = handler.activity.preferences.edit();
                editor.putString("maptype", "inland");
                editor.apply();
                handler.activity.mapTypePopup.dismiss();
                break;
            }
            case R.id.radio_button_outland: {
                MapTypeSwitchHandler handler = (MapTypeSwitchHandler) listener;
                handler.activity.googleMapLayout.setVisibility(View.VISIBLE);
                handler.activity.baiduMapLayout.setVisibility(View.GONE);
                MapStartActivity activity = handler.activity;
                activity.mapType = "outland";
                Layer mapLayer = activity.mapLayer;
                if (mapLayer != null) {
                    mapLayer.removeLayerFromMap();
                }
                MapStartActivity.loadGoogleMap(handler.activity);
                SharedPreferences.Editor editor = handler.activity.preferences.edit();
                editor.putString("maptype", "outland");
                editor.apply();
                handler.activity.mapTypePopup.dismiss();
                break;
            }
            default:
                break;
        }
    }
}
