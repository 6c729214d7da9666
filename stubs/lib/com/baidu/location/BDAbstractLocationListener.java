// Stand-in for the Baidu Location SDK (com.baidu.location), which is not served here.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
