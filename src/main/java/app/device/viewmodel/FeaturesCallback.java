/*
 * Parses a features reply into MpaGeoJsonBean and posts its feature list to the view model's
 * features LiveData, or null on network or parse failure. As an OkHttp callback it runs off the
 * main thread, which is why it uses postValue.
 */
package app.device.viewmodel;

import com.example.smartgencloud.model.bean.MpaGeoJsonBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class FeaturesCallback implements Callback {
    public final DeviceListViewModel viewModel;

    public FeaturesCallback(@Nullable DeviceListViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onFailure(@NotNull Call call, @NotNull IOException e) {
        viewModel.features.postValue(null);
    }

    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
        try {
            ResponseBody body = response.body();
            String json = body != null ? body.string() : null;
            MpaGeoJsonBean bean = new Gson().fromJson(json, MpaGeoJsonBean.class);
            // A missing or empty body makes Gson return null, and then nothing is posted, so
            // observers keep the previous value.
            if (bean != null) {
                viewModel.features.postValue(bean.getFeatures());
            }
        } catch (JsonSyntaxException | IOException e) {
            viewModel.features.postValue(null);
        }
    }
}
