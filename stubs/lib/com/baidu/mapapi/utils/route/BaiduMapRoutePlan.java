// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served here. Opens a driving
// route in the Baidu Map app through its baidumap:// link.
package com.baidu.mapapi.utils.route;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapRoutePlan {
    private BaiduMapRoutePlan() {
    }

    /**
     * Needs an end point or end name; throws when neither is given or no app takes the link.
     */
    public static boolean openBaiduMapDrivingRoute(RouteParaOption para, Context context) {
        if (para == null || context == null) {
            throw new IllegalArgumentException("para or context can not be null.");
        }
        if (para.endPoint == null && (para.endName == null || para.endName.isEmpty())) {
            throw new IllegalArgumentException("endPoint and endName can not be both null.");
        }
        StringBuilder uri = new StringBuilder("baidumap://map/direction?mode=driving&coord_type=bd09ll");
        uri.append("&origin=").append(place(para.startPoint, para.startName));
        uri.append("&destination=").append(place(para.endPoint, para.endName));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
        intent.setPackage("com.baidu.BaiduMap");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    private static String place(LatLng point, String name) {
        String label = name != null ? name : "";
        if (point == null) {
            return Uri.encode(label);
        }
        return Uri.encode("latlng:" + point.latitude + "," + point.longitude + "|name:" + label);
    }
}
