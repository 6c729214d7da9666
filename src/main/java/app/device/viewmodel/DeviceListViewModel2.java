package app.device.viewmodel;

import android.app.Application;

import com.example.smartgencloud.base.BaseFragment;
import com.example.smartgencloud.model.bean.DeviceList;
import com.example.smartgencloud.model.bean.DevicePermissionBean;

import java.util.List;

import f.p.a;
import f.p.r_2;
import f.p.x;

//设备列表ViewModel
public final class DeviceListViewModel2 extends a {

    /**
     * Kept for the callbacks, which resolve string resources from it into messageData.
     */
    public Application application;

    //设备列表界面状态
    public final r_2<BaseFragment.State> stateData;
    //获取设备列表成功
    public final r_2<List<DeviceList.DataBean>> deviceListData;
    //获取发送指令列表成功
    public final r_2<DevicePermissionBean.DataBean> permissionData;
    public final r_2<String> messageData;

    /**
     * Holds no request logic. DeviceListCallback2 and DevicePermissionCallback2 fill these fields.
     */
    public DeviceListViewModel2(Application application, x handle) {
        super(application);
        this.application = application;
        this.stateData = new r_2<>();
        this.deviceListData = new r_2<>();
        this.permissionData = new r_2<>();
        this.messageData = new r_2<>();
    }
}
