/*
 * Parses a login reply with Gson and reports it through the PagedDeviceViewModel's errorMessage.
 * When the request or parsing fails, it instead passes that view model's application and a
 * resource id to CommonUtils.postString.
 */
package app.device.viewmodel;

import com.example.smartgencloud.model.bean.LoginResultBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.util.CommonUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Login callback tied to a PagedDeviceViewModel. Only the reply's info text, or a string resource on
 * failure, reaches errorMessage; loginResult is not updated.
 */
public final class LoginCallback implements Callback {
    public final PagedDeviceViewModel viewModel;

    public LoginCallback(@Nullable PagedDeviceViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onFailure(@NotNull Call call, @NotNull IOException e) {
        // Network failures and body-read errors both end here, using a different resource id from
        // the parse-failure path.
        CommonUtils.postString(viewModel.application, 2131820951, viewModel.errorMessage);
    }

    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
        try {
            Gson gson = new Gson();
            ResponseBody body = response.body();
            LoginResultBean bean = gson.fromJson(body != null ? body.string() : null, LoginResultBean.class);
            // An empty body parses to null; throwing here makes it take the parse-failure message.
            if (bean == null) throw new JsonSyntaxException("empty reply");
            // The state field is not checked, so the info text is posted for success and rejection
            // alike.
            viewModel.errorMessage.postValue(bean.getInfo());
        } catch (JsonSyntaxException e) {
            CommonUtils.postString(viewModel.application, 2131820647, viewModel.errorMessage);
        } catch (IOException e) {
            // A failure while reading the body is reported exactly like a network failure.
            onFailure(call, e);
        }
    }
}
