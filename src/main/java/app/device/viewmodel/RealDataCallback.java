/*
 * Handles a real-data reply for a RealDataViewModel and maps it to that model's stateData, handing
 * a non-empty result to its history field. Only state "ok" with at least one data item gives
 * SUCCESS and a posted bean. "ok" with null or no items gives EMPTY. Every other outcome gives
 * ERROR: a failed request, a failed body read, a missing or malformed reply, or another state.
 */
package app.device.viewmodel;

import com.example.smartgencloud.base.BaseFragment;
import com.example.smartgencloud.model.bean.RealDataBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;
import okhttp3.ResponseBody;

//获取实时数据监听
public final class RealDataCallback implements Callback {

    public final RealDataViewModel viewModel;

    public RealDataCallback(RealDataViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onFailure(Call call, IOException e) {

        this.viewModel.stateData.postValue(BaseFragment.State.ERROR);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            ResponseBody responseBody = response.body();
            String json = responseBody != null ? responseBody.string() : null;
            RealDataBean bean = new Gson().fromJson(json, RealDataBean.class);
            // A null bean, from no body or nothing to parse, goes into the catch below so that it
            // ends as ERROR.
            if (bean == null) throw new JsonSyntaxException("empty reply");

            //如果ok
            if (Intrinsics.areEqual(bean.getState(), "ok")) {
                //getData不为空并且size()>0则显示详情数据
                if (bean.getData() != null && bean.getData().size() > 0) {
                    //请求成功
                    viewModel.stateData.postValue(BaseFragment.State.SUCCESS);
                    //显示数据详情
                    viewModel.history.postValue(bean);
                } else {
                    viewModel.stateData.postValue(BaseFragment.State.EMPTY);
                }
            } else {
                viewModel.stateData.postValue(BaseFragment.State.ERROR);
            }
        } catch (JsonSyntaxException | IOException e) {
            viewModel.stateData.postValue(BaseFragment.State.ERROR);
        }
    }
}
