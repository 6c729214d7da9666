package app.device.viewmodel;

import android.app.Application;

import com.example.smartgencloud.base.BaseFragment;
import com.example.smartgencloud.model.bean.DeviceList;
import com.example.smartgencloud.model.bean.DevicePermissionBean;

import java.util.List;

/**
 * Holds the state, device list, permission and message that DeviceListCallback and
 * DevicePermissionCallback fill. application is kept for showAppString.
 */
public final class DeviceViewModel2 extends f.p.a {

    public final f.p.r_2<BaseFragment.State> state = new f.p.r_2<>();
    public final f.p.r_2<List<DeviceList.DataBean>> deviceList = new f.p.r_2<>();
    public final f.p.r_2<DevicePermissionBean.DataBean> permission = new f.p.r_2<>();
    public final f.p.r_2<String> message = new f.p.r_2<>();
    public Application application;

    public DeviceViewModel2(Application application, f.p.x handle) {
        super(application);
        this.application = application;
    }
}
