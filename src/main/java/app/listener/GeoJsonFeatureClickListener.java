/*
 * Handles a tap on a point in the start map's GeoJSON layer. It hides the previous status and
 * alarm labels, restyles the whole layer through the activity and marks every feature sharing the
 * tapped id with a hue-180 default marker. It then fades in the info panel and hides the tab bar.
 * Last, it copies the tapped feature's address, token, module name, device id and coordinates into
 * activity fields, and fills the name, address and host-id texts.
 */
package app.listener;

import android.view.View;

import com.example.smartgencloud.ui.activity.MapStartActivity;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.maps.android.data.Feature;
import com.google.maps.android.data.geojson.GeoJsonFeature;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.google.maps.android.data.geojson.GeoJsonPointStyle;

public class GeoJsonFeatureClickListener implements GeoJsonLayer.GeoJsonOnFeatureClickListener {
    public final MapStartActivity activity;
    public final GeoJsonLayer layer;

    @Override
    public void onFeatureClick(Feature feature) {
        // All four labels are cleared first, so only the ones matching this feature show below.
        activity.tvStatusOne.setVisibility(View.GONE);
        activity.tvStatusTwo.setVisibility(View.GONE);
        activity.tvStatusThree.setVisibility(View.GONE);
        activity.tvAlarm.setVisibility(View.GONE);
        // The layer is restyled before the highlight is set, so the highlight is the last style
        // applied.
        this.activity.styleFeatures(this.layer);
        // Every feature must carry an id property that Integer.parseInt accepts, or this call
        // throws and the rest of the handler is skipped.
        int id = Integer.parseInt(feature.getProperty("id"));
        // Ids are compared instead of object identity, so every feature with the tapped id gets
        // the marker, the tapped one included.
        for(GeoJsonFeature value: layer.getFeatures()){
            if(id == Integer.parseInt(value.getProperty("id"))){
                BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(180);
                GeoJsonPointStyle pointStyle = new GeoJsonPointStyle();
                pointStyle.setIcon(icon);
                value.setPointStyle(pointStyle);
            }
        }
        // The panel is made visible with the fade-in, and the tab bar is hidden to make room for
        // it.
        activity.infoPanel.startAnimation(activity.fadeInAnimation);
        activity.infoPanel.setVisibility(View.VISIBLE);
        activity.tabLayout.setVisibility(View.GONE);
        activity.address = feature.getProperty("gsaddress");

        // The status and alarm count are parsed by the activity's own helper.
        int status = activity.parseInt(feature.getProperty("status"));
        int alarmnum = activity.parseInt(feature.getProperty("alarmnum"));
        activity.deviceToken = feature.getProperty("token");
        activity.moduleName = feature.getProperty("modulename");
        activity.deviceId = feature.getProperty("deviceid");

        // Each status from 1 to 3 shows its own label; any other value shows none.
        if(status == 1 ) {
            activity.tvStatusOne.setVisibility(View.VISIBLE);
        }
        if(status == 2 ) {
            activity.tvStatusTwo.setVisibility(View.VISIBLE);
        }
        if(status == 3 ) {
            activity.tvStatusThree.setVisibility(View.VISIBLE);
        }
        // The alarm label shows for any positive count; zero or a negative count leaves it hidden.
        if(alarmnum > 0) {
            activity.tvAlarm.setVisibility(View.VISIBLE);
        }
        activity.tvName.setText(feature.getProperty("gsname"));
        // Each text is a localized label plus a separator and the raw property; the address uses a
        // full-width colon and the host id a plain one.
        activity.tvAddress.setText(activity.getResources().getString(2131820581) + "："+ feature.getProperty("gsaddress"));
        activity.tvHostId.setText(activity.getResources().getString(2131820601) + ":"+ feature.getProperty("hostid"));
        // The coordinates are kept as the property strings, not parsed.
        activity.destLongitude = feature.getProperty("longitude");
        activity.destLatitude = feature.getProperty("latitude");
    }

    public GeoJsonFeatureClickListener(MapStartActivity activity, GeoJsonLayer layer) {
        this.activity = activity;
        this.layer = layer;
    }
}
