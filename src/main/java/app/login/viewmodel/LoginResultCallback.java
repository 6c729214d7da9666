/*
 * Receives the login HTTP reply and reports it through LoginViewModel, using postValue so it can
 * run off the main thread. If the call fails, the request_failed string and errorMessage are
 * handed to CommonUtils.showAppString. If a reply arrives, it is parsed with Gson and its state
 * string is posted to state, whether or not it is "ok".
 */
package app.login.viewmodel;

import app.util.CommonUtils;

import com.example.smartgencloud.R;
import com.example.smartgencloud.model.bean.LoginResultBean;
import com.google.gson.Gson;

import java.io.IOException;

import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class LoginResultCallback  implements Callback {
    public final LoginViewModel viewModel;

    public LoginResultCallback(LoginViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        CommonUtils.showAppString(viewModel.application, R.string.request_failed, viewModel.errorMessage);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            Gson gson = new Gson();
            // A missing body passes null to Gson, which returns null; the getState call then
            // throws, the exception is only printed, and nothing is posted.
            LoginResultBean resultBean = gson.fromJson(response.body() != null ? response.body().string() : null, LoginResultBean.class);
            if (Objects.equals(resultBean.getState(), "ok")) {
               viewModel.state.postValue(resultBean.getState());
            } else {
                viewModel.state.postValue(resultBean.getState());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
