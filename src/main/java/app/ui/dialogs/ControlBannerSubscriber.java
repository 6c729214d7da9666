package app.ui.dialogs;

import androidx.viewpager.widget.ViewPager;

import com.example.smartgencloud.model.bean.BannerBean;
import com.example.smartgencloud.ui.fragment.ControlFragment;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public final class ControlBannerSubscriber extends r.n_2 {

    @Override
    public void onNext(Object t) {
        BannerBean bannerBean = (BannerBean) t;

        if (k.r.b.o_2.a((Object) bannerBean.getState(), (Object) "ok")) {
            this.fragment.bannerList = new ArrayList<>();
            this.fragment.bannerData = bannerBean.getData();

            for (BannerBean.DataBean datum : bannerBean.getData()) {
                this.fragment.bannerList.add(datum.getImage());
            }

            this.fragment.getBanner().g = 0;
            this.fragment.getBanner().a(7);
            this.fragment.getBanner().K = new ControlFragment.MyImageLoader();
            // images and their count
            Banner imagesBanner = this.fragment.getBanner();
            List<String> images = this.fragment.bannerList;
            imagesBanner.y = images;
            imagesBanner.s = images.size();
            // page animation
            Banner animatedBanner = this.fragment.getBanner();
            Class<? extends ViewPager.k_2> transformerClass = h.o.a.b.a;
            try {
                ViewPager.k_2 transformer = transformerClass.newInstance();
                animatedBanner.C.a(true, transformer);
            } catch (Exception ignored) {
            }
            this.fragment.getBanner().j = true;
            this.fragment.getBanner().h_4 = 3000;
            this.fragment.getBanner().setFocusable(true);
            this.fragment.getBanner().setFocusableInTouchMode(true);
            this.fragment.getBanner().b();
        }

    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    public ControlBannerSubscriber(final ControlFragment fragment) {
        this.fragment = fragment;
    }

    public final ControlFragment fragment;
}
