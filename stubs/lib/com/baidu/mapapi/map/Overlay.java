// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served here. Something drawn on
// the map; each has its own id.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    private static int nextId;

    private final String id = "overlay_" + (nextId++);
    private Bundle extraInfo;
    BaiduMap map;

    public String getId() {
        return id;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }
}
