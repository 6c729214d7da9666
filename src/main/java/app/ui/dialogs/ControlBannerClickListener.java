/*
 * Opens the ad screen for the tapped banner page, passing that page's title and URL from the
 * control fragment's banner list.
 */
package app.ui.dialogs;

import android.content.Intent;

import com.youth.banner.listener.OnBannerListener;

import com.example.smartgencloud.ui.activity.ADActivity;
import com.example.smartgencloud.ui.fragment.ControlFragment;

public final class ControlBannerClickListener implements OnBannerListener {

    @Override
    public final void OnBannerClick(int position) {
        Intent intent = new Intent(this.fragment.requireContext(), ADActivity.class);

        // The position indexes bannerList, so that list must follow the same order as the banner
        // images, as ControlBannerSubscriber keeps it.
        intent.putExtra("adTitle", this.fragment.bannerList.get(position).getTitle());
        intent.putExtra("adUrl", this.fragment.bannerList.get(position).getUrl());
        this.fragment.startActivity(intent);
    }

    public ControlBannerClickListener(final ControlFragment fragment) {
        this.fragment = fragment;
    }

    public final ControlFragment fragment;
}
