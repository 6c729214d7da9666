package app.ui.dialogs;

import android.content.Intent;

import com.example.smartgencloud.ui.activity.ADActivity;
import com.example.smartgencloud.ui.fragment.DeviceFragment;

public final class DeviceBannerClickListener implements h.o.a.d.b {

    @Override
    public final void a(int it) {
        Intent intent = new Intent(this.fragment.requireContext(), ADActivity.class);

        intent.putExtra("adTitle", this.fragment.bannerData.get(it).getTitle());
        intent.putExtra("adUrl", this.fragment.bannerData.get(it).getUrl());
        this.fragment.startActivity(intent);
    }

    public DeviceBannerClickListener(final DeviceFragment fragment) {
        this.fragment = fragment;
    }

    public final DeviceFragment fragment;
}
