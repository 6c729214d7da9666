/*
 * Puts the product list from a response whose state is "ok" into the device fragment's product
 * adapter. Other states, completion and errors change nothing, so the previous list stays on
 * screen.
 */
package app.ui.dialogs;

import app.device.list.ProductAdapter;
import com.example.smartgencloud.model.bean.StartProductBean;
import kotlin.jvm.internal.Intrinsics;
import rx.Subscriber;
import com.example.smartgencloud.ui.fragment.DeviceFragment;

public final class DeviceProductSubscriber extends Subscriber {

    @Override
    public void onNext(Object t) {
        StartProductBean productBean = (StartProductBean) t;

        // areEqual accepts a null state and treats it as not ok.
        if (Intrinsics.areEqual(productBean.getState(), "ok")) {
            ProductAdapter adapter = this.fragment.deviceAdapter;

            adapter.submitList(productBean.getData());
        }

    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    public DeviceProductSubscriber(final DeviceFragment fragment) {
        this.fragment = fragment;
    }

    public final DeviceFragment fragment;
}
