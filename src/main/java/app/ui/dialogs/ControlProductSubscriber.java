package app.ui.dialogs;

import com.example.smartgencloud.model.bean.StartProductBean;
import com.example.smartgencloud.ui.fragment.ControlFragment;

public final class ControlProductSubscriber extends r.n_2 {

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

    public ControlProductSubscriber(final ControlFragment fragment) {
        this.fragment = fragment;
    }

    public final ControlFragment fragment;
}
