package app.login.viewmodel;

import app.util.CommonUtils;

import com.example.smartgencloud.R;
import com.example.smartgencloud.model.bean.LoginResultBean;
import com.google.gson.Gson;

import java.io.IOException;

import k.r.b.o_2;

import n.j_2;
import n.k0;
import n.k_2;

/**
 * Handles the login response by passing the server's state string to the view model's state.
 */
public final class LoginResultCallback  implements k_2 {
    public final LoginViewModel viewModel;

    public LoginResultCallback(LoginViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onFailure(j_2 call, IOException e) {
        // Transport failures put the request_failed text into errorMessage, and state is left
        // untouched.
        CommonUtils.showAppString(viewModel.application, R.string.request_failed, viewModel.errorMessage);
    }

    @Override
    public void onResponse(j_2 call, k0 response) {
        try {
            Gson gson = new Gson();
            LoginResultBean bean1 = gson.fromJson(response.g != null ? response.g.string() : null, LoginResultBean.class);
            // Both branches forward the same string, so "ok" and error states reach state alike.
            if (o_2.a((Object) bean1.getState(), (Object) "ok")) {
               viewModel.state.a(bean1.getState());
            } else {
                viewModel.state.a(bean1.getState());
            }
        } catch (Exception e) {
            // Parse errors and a null body are only printed. Neither state nor errorMessage is
            // set.
            e.printStackTrace();
        }
    }
}
