/*
 * Holds the LiveData that a device list screen observes: a BaseFragment state, the device list,
 * the device permission and a message string. It has no request code. The callbacks write to it
 * from OkHttp's background thread.
 */
package app.device.viewmodel;

import android.app.Application;

import com.example.smartgencloud.base.BaseFragment;
import com.example.smartgencloud.model.bean.DeviceList;
import com.example.smartgencloud.model.bean.DevicePermissionBean;

import java.util.List;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

//设备列表ViewModel
public final class RunPagerViewModel extends AndroidViewModel {

    /**
     * Kept for the callbacks, which resolve string resources from it into messageData.
     */
    public Application application;

    //设备列表界面状态
    public final MutableLiveData<BaseFragment.State> stateData;
    //获取设备列表成功
    public final MutableLiveData<List<DeviceList.DataBean>> deviceListData;
    //获取发送指令列表成功
    public final MutableLiveData<DevicePermissionBean.DataBean> permissionData;
    /**
     * Gets either the server's info text or a resolved string resource. It is written on every
     * failure path of the permission request.
     */
    public final MutableLiveData<String> messageData;

    /**
     * Holds no request logic. RunPagerDeviceListCallback and RunPagerPermissionCallback fill these fields.
     */
    public RunPagerViewModel(Application application, SavedStateHandle handle) {
        // Each LiveData starts without a value, so observers see nothing until a callback posts.
        super(application);
        this.application = application;
        this.stateData = new MutableLiveData<>();
        this.deviceListData = new MutableLiveData<>();
        this.permissionData = new MutableLiveData<>();
        this.messageData = new MutableLiveData<>();
    }
}
