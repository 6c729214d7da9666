/*
 * Receives the banner response for the control fragment. When its state is "ok", it stores the
 * banner entries on the fragment, then configures and starts the fragment's banner carousel with
 * their image URLs. Any other state, completion and errors leave the banner untouched.
 */
package app.ui.dialogs;

import com.example.smartgencloud.model.bean.BannerBean;
import com.example.smartgencloud.ui.fragment.ControlFragment;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import kotlin.jvm.internal.Intrinsics;
import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

public final class ControlBannerSubscriber extends Subscriber {

    @Override
    public void onNext(Object t) {
        BannerBean bannerBean = (BannerBean) t;

        if (Intrinsics.areEqual(bannerBean.getState(), "ok")) {
            List<String> bannerList = new ArrayList<>();
            // Stored before the banner starts, so a click listener indexing bannerList by page
            // position finds the same order as the images.
            this.fragment.bannerList = bannerBean.getData();

            for (BannerBean.DataBean datum : bannerBean.getData()) {
                bannerList.add(datum.getImage());
            }

            this.fragment.getBanner().setBannerStyle(0);
            this.fragment.getBanner().setIndicatorGravity(7);
            this.fragment.getBanner().setImageLoader(new ControlFragment.MyImageLoader());
            // images and their count
            Banner imagesBanner = this.fragment.getBanner();
            imagesBanner.setImages(bannerList);
            // page animation
            Banner animatedBanner = this.fragment.getBanner();
            animatedBanner.setBannerAnimation(Transformer.Default);
            this.fragment.getBanner().isAutoPlay(true);
            // Each page stays 3000 ms before auto-play moves on.
            this.fragment.getBanner().setDelayTime(3000);
            this.fragment.getBanner().setFocusable(true);
            this.fragment.getBanner().setFocusableInTouchMode(true);
            // start() comes last so that every setting made above applies.
            this.fragment.getBanner().start();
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
