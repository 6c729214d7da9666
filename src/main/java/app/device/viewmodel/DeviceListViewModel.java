/*
 * Pages through a device list over HTTP, keeping the rows gathered so far in devices while
 * pageState tells observers whether more can be fetched. Each loadDevices call requests the
 * current page. Its OkHttp callback runs off the main thread, so it uses postValue. The callback
 * parses the reply with Gson, recomputes pageCount from the reported total, then either replaces
 * the list (first page) or appends to it. The loading, page and firstPage fields are shared
 * between caller and callback.
 */
package app.device.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import com.example.smartgencloud.model.bean.DeviceList;
import com.example.smartgencloud.model.bean.MpaGeoJsonBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

import app.common.HttpClient;
import app.util.ListUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DeviceListViewModel extends AndroidViewModel {
    /**
     * Set before enqueueing and cleared on each handled reply or failure; while it stays true,
     * loadDevices returns at once.
     */
    public boolean loading;
    /**
     * Filled by FeaturesCallback; it holds null after a failed features request.
     */
    public final MutableLiveData<List<MpaGeoJsonBean.FeaturesBean>> features = new MutableLiveData<>();
    // 0: more pages to load, 1: no more pages, 2: loading failed, 3: bad state or empty data
    public final MutableLiveData<Integer> pageState = new MutableLiveData<>();
    public final MutableLiveData<List<DeviceList.DataBean>> devices = new MutableLiveData<>();
    public boolean hasLoaded = true;
    /**
     * Next page to request, starting at 1; it advances only after a page is accepted, so after a
     * failure the same page is requested again.
     */
    public int page = 1;
    /**
     * Starts at 1 so the first call passes the page > pageCount check before any total is known.
     */
    public int pageCount = 1;
    public boolean firstPage = true;
    public int pageSize = 20;

    public DeviceListViewModel(@NotNull Application application, @NotNull SavedStateHandle handle) {
        super(application);
    }

    /**
     * Same paging as PagedDeviceViewModel.loadDevices. The url must already have a query string since
     * "&p=" is appended, and calls made while loading is set are ignored.
     */
    public final void loadDevices(@NotNull String url, @NotNull String cookie) {
        if (loading) {
            return;
        }
        // Once the last page is in, for example with pageCount 3 and page 4, this posts 1 without
        // making a request.
        if (page > pageCount) {
            pageState.postValue(1);
            return;
        }
        loading = true;
        try {
            // The page number is added to the query, so "...?a=1" becomes "...?a=1&p=2"; the
            // second argument is "think_language=" followed by cookie.
            Call call = HttpClient.Companion.getInstance().get(url + "&p=" + page, "think_language=" + cookie);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    pageState.postValue(2);
                    loading = false;
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    try {
                        ResponseBody body = response.body();
                        String json = body != null ? body.string() : null;
                        DeviceList list = new Gson().fromJson(json, DeviceList.class);
                        // Gson returns null for a null or empty body, so turning that into a parse
                        // error sends it to the catch below, which posts 2.
                        if (list == null) throw new JsonSyntaxException("empty reply");
                        if (!"ok".equals(list.getState())) {
                            pageState.postValue(3);
                            loading = false;
                            return;
                        }
                        if (list.getData() == null || list.getData().size() <= 0) {
                            pageState.postValue(3);
                            loading = false;
                            return;
                        }
                        // Example: count 45 with pageSize 20 gives ceil(2.25) = 3 pages.
                        pageCount = (int) Math.ceil((double) list.getCount() / pageSize);
                        if (firstPage) {
                            devices.postValue(list.getData());
                            // The threshold is pageSize / 2, which is 10 here: a first page of 11
                            // rows posts 0, while one of 10 or fewer posts 1 even if the total
                            // reports more pages.
                            if (list.getData().size() > pageSize / 2) {
                                pageState.postValue(0);
                            } else {
                                pageState.postValue(1);
                            }
                            loading = false;
                            firstPage = false;
                            page++;
                            return;
                        }
                        pageState.postValue(0);
                        List<DeviceList.DataBean> old = devices.getValue();
                        if (old == null) {
                            throw new NullPointerException();
                        }
                        // append the new page to the loaded devices
                        devices.postValue(ListUtils.flatten(CollectionsKt.listOf(old, list.getData())));
                        loading = false;
                        firstPage = false;
                        page++;
                    } catch (JsonSyntaxException | IOException e) {
                        pageState.postValue(2);
                        loading = false;
                    }
                }
            });
        } catch (Exception e) {
            // Reached when building or enqueueing the call throws, before any callback exists, so
            // loading must be cleared here.
            pageState.postValue(2);
            loading = false;
        }
    }
}
