/*
 * Turns the device list reply into a BaseFragment state on RunPagerViewModel, and passes on the
 * data list when it has entries. OkHttp calls it on a background thread, so it writes only with
 * postValue. deviceListData changes only on success. Every other outcome changes stateData alone,
 * so the last list stays in place.
 */
package app.device.viewmodel;

import com.example.smartgencloud.base.BaseFragment;
import com.example.smartgencloud.model.bean.DeviceList;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;
import okhttp3.ResponseBody;

//设备页面设备列表数据接口监听
public final class RunPagerDeviceListCallback implements Callback {

    /**
     * The view model this callback writes to. It is set once in the constructor.
     */
    public final RunPagerViewModel viewModel;

    public RunPagerDeviceListCallback(RunPagerViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // ERROR is the state whose view carries the retry button in BaseFragment.
        this.viewModel.stateData.postValue(BaseFragment.State.ERROR);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Only the data list is passed on, not the whole reply, and only when it has at least one
        // entry.
        try {
            ResponseBody responseBody = response.body();
            String json = responseBody != null ? responseBody.string() : null;
            // Gson returns null for an empty or missing body. Throwing here makes that case ERROR,
            // the same as malformed JSON.
            DeviceList deviceList = new Gson().fromJson(json, DeviceList.class);
            if (deviceList == null) throw new JsonSyntaxException("empty reply");
            //如果ok
            if (Intrinsics.areEqual((Object) deviceList.getState(), (Object) "ok")) {
                //getData不为空, size()大于0
                if (deviceList.getData() != null && deviceList.getData().size() > 0) {
                    //获取设备列表成功
                    this.viewModel.stateData.postValue(BaseFragment.State.SUCCESS);
                    //获取设备列表设置为返回数据中的data字段
                    this.viewModel.deviceListData.postValue(deviceList.getData());
                } else {
                    // An ok reply with a null or empty list shows the EMPTY view and leaves
                    // deviceListData holding its previous value.
                    this.viewModel.stateData.postValue(BaseFragment.State.EMPTY);
                }
            } else {
                // Unlike the other data callbacks, a state other than "ok" gives EMPTY here rather
                // than ERROR. ERROR comes only from a failed request or malformed JSON.
                this.viewModel.stateData.postValue(BaseFragment.State.EMPTY);
            }
        } catch (JsonSyntaxException | IOException e) {
            //ok请求但是创建实体类的时候失败
            this.viewModel.stateData.postValue(BaseFragment.State.ERROR);
        }
    }
}
