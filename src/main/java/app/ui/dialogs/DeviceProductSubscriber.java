package app.ui.dialogs;

import com.example.smartgencloud.model.bean.StartProductBean;
import com.example.smartgencloud.ui.fragment.DeviceFragment;

public final class DeviceProductSubscriber extends r.n_2 {

    @Override
    public void onNext(Object t) {
        StartProductBean productBean = (StartProductBean) t;

        if (k.r.b.o_2.a((Object) productBean.getState(), (Object) "ok")) {
            f.t.a.o_2 adapter = this.fragment.adapter;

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
