/*
 * Handles the reply to an edit-info request on behalf of a DeviceViewModel, publishing into that
 * view model's editInfoResult and errorMessage. The body is parsed with Gson into an EditInfoBean.
 * An ok state with data goes to editInfoResult, an ok state without data posts the
 * dataanalysisFailed text, and a non-ok state posts the server's info. Malformed or empty JSON
 * reports dataanalysisFailed, while network failures and failed body reads report getDateFailed,
 * both through CommonUtils.showAppString.
 */
package app.device.viewmodel;

import app.util.CommonUtils;
import com.example.smartgencloud.R;
import com.example.smartgencloud.model.bean.EditInfoBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class EditInfoCallback implements Callback {
    public final DeviceViewModel viewModel;

    public EditInfoCallback(DeviceViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public void onFailure(Call call, IOException e) {
        DeviceViewModel model = this.viewModel;
        CommonUtils.showAppString(model.application, R.string.getDateFailed, model.errorMessage);
    }

    public void onResponse(Call call, Response response) throws IOException {

        try {
            Gson gson = new Gson();
            ResponseBody body = response.body();
            String json = body == null ? null : body.string();
            EditInfoBean bean = gson.fromJson(json, EditInfoBean.class);
            if (bean == null) throw new JsonSyntaxException("empty reply");
            String beanState = bean.getState();
            boolean isOk = Intrinsics.areEqual(beanState, "ok");
            if (isOk) {
                // An ok reply without data is treated as unparseable. Its message is resolved
                // directly from resources here rather than through showAppString.
                if (bean.getData() == null) {
                    DeviceViewModel viewModel = this.viewModel;
                    viewModel.errorMessage.postValue(viewModel.application.getResources().getString(R.string.dataanalysisFailed));

                } else {
                    viewModel.editInfoResult.postValue(bean);
                }
            } else {
                this.viewModel.errorMessage.postValue(bean.getInfo());
            }

        } catch (JsonSyntaxException e) {
            CommonUtils.showAppString(viewModel.application, R.string.dataanalysisFailed, viewModel.errorMessage);
        } catch (IOException e) {
            onFailure(call, e);
        }

    }
}
