/*
 * Handles the reply to a subscribe-code request for DeviceViewModel. A reply with state "ok" and
 * non-null data sends that data to subscribeConCodeResult, and every other parsed reply sends its
 * info text to errorMessage. Network and read failures show net_name_0001 and parse failures show
 * net_name_0002, also through errorMessage. errorMessage can therefore carry either server text or
 * a resource string.
 */
package app.device.viewmodel;

import app.util.CommonUtils;
import com.example.smartgencloud.R;
import com.example.smartgencloud.model.bean.SubscribeConCodeBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class SubscribeCodeCallback implements Callback {

    public final DeviceViewModel viewModel;

    public SubscribeCodeCallback(DeviceViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // 消息展示
        CommonUtils.showAppString(viewModel.application, R.string.net_name_0001,
                viewModel.errorMessage);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            Gson gson = new Gson();
            String message = null;
            if (response.body() != null) {
                message = response.body().string();
            }
            SubscribeConCodeBean bean = gson.fromJson(message, SubscribeConCodeBean.class);
            // Gson returns null for an empty body, and this routes that case to the parse-error
            // message.
            if (bean == null) throw new JsonSyntaxException("empty reply");
            // A null state compares unequal here and falls to the failure branch.
            if (Intrinsics.areEqual((Object) bean.getState(), (Object) "ok")) {
                // 成功
                if (bean.getData() != null) {
                    // 成功返回结果
                    viewModel.subscribeConCodeResult.postValue(bean.getData());
                } else {
                    // 失败
                    viewModel.errorMessage.postValue(bean.getInfo());
                }
            } else {
                // 失败
                viewModel.errorMessage.postValue(bean.getInfo());
            }
        } catch (JsonSyntaxException e) {
            // 消息展示
            CommonUtils.showAppString(viewModel.application, R.string.net_name_0002,
                    viewModel.errorMessage);
        } catch (IOException e) {
            // Reading the body can fail after the headers have arrived; that case is shown as a
            // network failure.
            onFailure(call, e);
        }
    }
}
