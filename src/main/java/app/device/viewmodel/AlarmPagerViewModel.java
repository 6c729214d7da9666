/*
 * A set of LiveData fields with no request code of its own. Callbacks write to it with postValue,
 * and a fragment observes it. The state value picks the BaseFragment view to show, and the message
 * value carries text for the user.
 */
package app.device.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import com.example.smartgencloud.base.BaseFragment;
import com.example.smartgencloud.model.bean.DeviceList;
import com.example.smartgencloud.model.bean.DevicePermissionBean;

import java.util.List;

/**
 * Holds the state, device list, permission and message that DeviceListCallback and
 * DevicePermissionCallback fill. application is kept for showAppString.
 */
public final class AlarmPagerViewModel extends AndroidViewModel {

    public final MutableLiveData<BaseFragment.State> state = new MutableLiveData<>();
    public final MutableLiveData<List<DeviceList.DataBean>> deviceList = new MutableLiveData<>();
    public final MutableLiveData<DevicePermissionBean.DataBean> permission = new MutableLiveData<>();
    public final MutableLiveData<String> message = new MutableLiveData<>();
    /**
     * This field is public and not final, unlike the LiveData fields, and it is set once from the
     * constructor argument.
     */
    public Application application;

    public AlarmPagerViewModel(Application application, SavedStateHandle handle) {
        super(application);
        this.application = application;
    }
}
