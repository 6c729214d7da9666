/*
 * Feeds the product list from a successful response into the control fragment's product adapter.
 * Responses whose state is not "ok" are ignored, as are completion and errors, so the adapter
 * keeps its previous list.
 */
package app.ui.dialogs;

import app.device.list.ProductAdapter;
import com.example.smartgencloud.model.bean.StartProductBean;
import kotlin.jvm.internal.Intrinsics;
import rx.Subscriber;
import com.example.smartgencloud.ui.fragment.ControlFragment;

public final class ControlProductSubscriber extends Subscriber {

    @Override
    public void onNext(Object t) {
        StartProductBean productBean = (StartProductBean) t;

        // Intrinsics.areEqual is null-safe, so a missing state counts as not ok.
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

    public ControlProductSubscriber(final ControlFragment fragment) {
        this.fragment = fragment;
    }

    public final ControlFragment fragment;
}
