/*
 * Loads a device list page by page over HTTP, and also sends one-shot permission and login
 * requests, posting every outcome to LiveData that the screen observes. loadDevices sends one page
 * request at a time, guarded by loading and by a generation counter that refreshDevices
 * increments. page, pageCount and firstPage carry the paging position from one callback to the
 * next. Page errors go to listMessage before anything is shown and to pageState afterwards.
 * loadPermission and login have no such guard, and they share errorMessage.
 */
package app.device.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import com.example.smartgencloud.model.bean.DeviceList;
import com.example.smartgencloud.model.bean.DevicePermissionBean;
import com.example.smartgencloud.model.bean.LoginResultBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

import app.common.HttpClient;
import app.util.CommonUtils;
import app.util.ListUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Paged device list plus permission and login requests. Every result goes out through LiveData
 * with postValue, because OkHttp runs enqueue callbacks on a background thread.
 */
public final class PagedDeviceViewModel extends AndroidViewModel {
    /**
     * Set before a page request goes out and cleared on every callback path, or by refreshDevices.
     * While it is set, further loadDevices calls are dropped, so the same page is never fetched
     * twice at once.
     */
    public boolean loading;
    /**
     * Counts refreshes. A page result that comes back after a later refresh is dropped, as paging
     * has started again from page 1.
     */
    private volatile int generation;
    /**
     * Used to resolve string resources into the message LiveData through CommonUtils.postString.
     */
    public Application application;
    // 0: more pages to load, 1: no more pages, 2: loading failed
    public final MutableLiveData<Integer> pageState;
    public final MutableLiveData<List<DeviceList.DataBean>> devices;
    public final MutableLiveData<DevicePermissionBean.DataBean> permission;
    public final MutableLiveData<String> errorMessage;
    // error shown while the first page is loaded
    public final MutableLiveData<String> listMessage;
    public final MutableLiveData<LoginResultBean> loginResult;
    public boolean refresh;
    /**
     * Next page to request, counting from 1. It moves forward only after a page has been accepted.
     */
    public int page;
    /**
     * Starts at 1 so the first request always passes the page > pageCount check. It is replaced by
     * the server count once a page arrives.
     */
    public int pageCount;
    /**
     * Decides where errors go: listMessage while nothing is shown yet, pageState afterwards so the
     * list already loaded stays on screen.
     */
    public boolean firstPage;
    /**
     * Used only to turn the server count into pageCount and to set the first page's half-page
     * threshold. It is not sent with the request; only the page number is.
     */
    public int pageSize;

    /**
     * Every LiveData starts without a value, so observers receive nothing until a request posts.
     */
    public PagedDeviceViewModel(@NotNull Application application, @NotNull SavedStateHandle handle) {
        super(application);
        this.application = application;
        pageState = new MutableLiveData<>();
        devices = new MutableLiveData<>();
        permission = new MutableLiveData<>();
        errorMessage = new MutableLiveData<>();
        listMessage = new MutableLiveData<>();
        loginResult = new MutableLiveData<>();
        refresh = true;
        page = 1;
        pageCount = 1;
        firstPage = true;
        pageSize = 20;
    }

    /**
     * Loads the next page. The url must already carry a query string, since the page number is
     * appended as "&p=".
     */
    public final void loadDevices(@NotNull String url, @NotNull String cookie) {
        // A call made while a request is in flight returns without posting anything.
        if (loading) {
            return;
        }
        // Past the last page no request is sent; observers only receive 1.
        if (page > pageCount) {
            // Example: with a count of 45 and pageSize 20, pageCount is 3. Accepting pages 1 to 3
            // leaves page at 4, so the fourth call ends here and posts 1.
            pageState.postValue(1);
            return;
        }
        loading = true;
        // The generation is captured before the call goes out, so each callback can tell whether
        // refreshDevices ran while the request was in flight.
        final int requested = generation;
        try {
            // The second argument sends think_language set to the given value. The page number is
            // appended last.
            Call call = HttpClient.Companion.getInstance().get(url + "&p=" + page, "think_language=" + cookie);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    // A superseded failure leaves loading untouched. refreshDevices has already
                    // cleared it, and a newer request may have set it again.
                    if (requested != generation) {
                        return;
                    }
                    if (firstPage) {
                        loading = false;
                        CommonUtils.postString(application, 2131821019, listMessage);
                    } else {
                        pageState.postValue(2);
                        loading = false;
                    }
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    ResponseBody body = response.body();
                    try {
                        // string() reads the whole body and closes it. It runs before the
                        // generation check, so a stale reply is still consumed.
                        String json = body != null ? body.string() : null;
                        if (requested != generation) {
                            return;
                        }
                        DeviceList list = new Gson().fromJson(json, DeviceList.class);
                        // Gson returns null for a null or empty input, so a missing body takes the
                        // malformed-JSON path below.
                        if (list == null) throw new JsonSyntaxException("empty reply");
                        // page is not advanced on this path, so the next loadDevices call asks for
                        // the same page again.
                        if (!"ok".equals(list.getState())) {
                            if (firstPage) {
                                listMessage.postValue(list.getInfo());
                                loading = false;
                                return;
                            }
                            pageState.postValue(2);
                            loading = false;
                            return;
                        }
                        // An ok reply with no entries counts as a failure, not as the end of the
                        // list: later pages post 2 here, not 1.
                        if (list.getData() == null || list.getData().size() <= 0) {
                            if (firstPage) {
                                loading = false;
                                listMessage.postValue(list.getInfo());
                                return;
                            }
                            pageState.postValue(2);
                            loading = false;
                            return;
                        }
                        // The cast to double keeps the fraction. A count of 45 with pageSize 20
                        // gives ceil(2.25) = 3 pages, where integer division would give 2 and
                        // leave the last 5 devices unreachable.
                        pageCount = (int) Math.ceil((double) list.getCount() / pageSize);
                        // The first accepted page replaces whatever devices held. After
                        // refreshDevices, this is what drops the old list.
                        if (firstPage) {
                            devices.postValue(list.getData());
                            // More than half a page (over 10 of 20) keeps paging open. A shorter
                            // first page ends it with 1.
                            if (list.getData().size() > pageSize / 2) {
                                pageState.postValue(0);
                            } else {
                                pageState.postValue(1);
                            }
                            loading = false;
                            firstPage = false;
                            // page moves forward only here and at the end of the append path, so
                            // any failed page is requested again.
                            page++;
                            return;
                        }
                        // A later page always posts 0, even the last one. With pageCount 3,
                        // accepting page 3 posts 0 and sets page to 4, and the next call posts 1
                        // from the check above.
                        pageState.postValue(0);
                        List<DeviceList.DataBean> old = devices.getValue();
                        // A null current list throws here. Neither catch clause below handles
                        // NullPointerException.
                        if (old == null) {
                            throw new NullPointerException();
                        }
                        // append the new page to the loaded devices
                        devices.postValue(ListUtils.flatten(CollectionsKt.listOf(old, list.getData())));
                        loading = false;
                        firstPage = false;
                        page++;
                    } catch (JsonSyntaxException e) {
                        // Malformed JSON uses the same routing as the other failures, but shows a
                        // different string resource from a network failure.
                        if (firstPage) {
                            loading = false;
                            CommonUtils.postString(application, 2131820647, listMessage);
                            return;
                        }
                        pageState.postValue(2);
                        loading = false;
                    } catch (IOException e) {
                        // An IOException while reading the body is handled as a network failure,
                        // including that method's generation check.
                        onFailure(call, e);
                    }
                }
            });
        } catch (Exception e) {
            // Reached when building or enqueuing the call throws, before any callback runs.
            // Loading is reset so later loads are not blocked.
            if (firstPage) {
                CommonUtils.postString(application, 2131820951, listMessage);
                loading = false;
            } else {
                pageState.postValue(2);
                loading = false;
            }
        }
    }

    /**
     * Failures only post to errorMessage; nothing is retried.
     */
    public final void loadPermission(@NotNull String url, @NotNull String cookie) {
        try {
            // There is no loading flag or generation here, so overlapping calls each post their
            // own result in whatever order they finish.
            Call call = HttpClient.Companion.getInstance().get(url, "think_language=" + cookie);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    CommonUtils.postString(application, 2131821019, errorMessage);
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    ResponseBody body = response.body();
                    try {
                        String json = body != null ? body.string() : null;
                        DevicePermissionBean bean = new Gson().fromJson(json, DevicePermissionBean.class);
                        if (bean == null) throw new JsonSyntaxException("empty reply");
                        // Only an ok state posts data. Any other state posts the server's info
                        // text unchanged.
                        if ("ok".equals(bean.getState())) {
                            permission.postValue(bean.getData());
                        } else {
                            errorMessage.postValue(bean.getInfo());
                        }
                    } catch (JsonSyntaxException e) {
                        CommonUtils.postString(application, 2131820647, errorMessage);
                    } catch (IOException e) {
                        onFailure(call, e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.postString(application, 2131820951, errorMessage);
        }
    }

    /**
     * Restarts paging from page 1, and the next result replaces the list. A load still in flight
     * belongs to the old paging, so its result is dropped and page 1 is requested at once.
     */
    public final void refreshDevices(@NotNull String url, @NotNull String cookie) {
        // generation is incremented before loading is cleared. Any reply still in flight then
        // returns early, so it can neither post nor clear loading for the new request.
        generation++;
        loading = false;
        page = 1;
        pageCount = 1;
        firstPage = true;
        refresh = true;
        loadDevices(url, cookie);
    }

    /**
     * Posts the parsed result whatever its state, and also posts its info text to errorMessage.
     */
    public final void login(@NotNull String url, @NotNull String language, @NotNull RequestBody body) {
        try {
            // The language is sent as think_language, like the cookie value of the other requests,
            // and the request body is posted as given.
            Call call = HttpClient.Companion.getInstance().post(url, "think_language=" + language, body);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    // A network failure here uses the same string resource as the outer catch, not
                    // the one loadDevices and loadPermission use for a failure.
                    CommonUtils.postString(application, 2131820951, errorMessage);
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    try {
                        Gson gson = new Gson();
                        ResponseBody responseBody = response.body();
                        LoginResultBean bean = gson.fromJson(responseBody != null ? responseBody.string() : null, LoginResultBean.class);
                        if (bean == null) throw new JsonSyntaxException("empty reply");
                        // A failed login is posted too, so observers of loginResult must check its
                        // state themselves.
                        loginResult.postValue(bean);
                        errorMessage.postValue(bean.getInfo());
                    } catch (JsonSyntaxException e) {
                        CommonUtils.postString(application, 2131820647, errorMessage);
                    } catch (IOException e) {
                        onFailure(call, e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.postString(application, 2131820951, errorMessage);
        }
    }
}
