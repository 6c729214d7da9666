/*
 * Opens the ad screen for the tapped banner page of the device fragment, passing the title and URL
 * of the matching entry in its banners list.
 */
package app.ui.dialogs;

import android.content.Intent;

import com.youth.banner.listener.OnBannerListener;

import com.example.smartgencloud.ui.activity.ADActivity;
import com.example.smartgencloud.ui.fragment.DeviceFragment;

public final class DeviceBannerClickListener implements OnBannerListener {

    @Override
    public final void OnBannerClick(int position) {
        Intent intent = new Intent(this.fragment.requireContext(), ADActivity.class);

        // The page position must index banners in the same order as the banner images;
        // DeviceBannerSubscriber fills both from one response.
        intent.putExtra("adTitle", this.fragment.banners.get(position).getTitle());
        intent.putExtra("adUrl", this.fragment.banners.get(position).getUrl());
        this.fragment.startActivity(intent);
    }

    public DeviceBannerClickListener(final DeviceFragment fragment) {
        this.fragment = fragment;
    }

    public final DeviceFragment fragment;
}
