/*
 * Click handler that passes the device fragment to its static startLoginActivity helper; which
 * view was clicked does not matter.
 */
package app.ui.dialogs;

import android.view.View;

import com.example.smartgencloud.ui.fragment.DeviceFragment;

public final class DeviceClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View it) {
        DeviceFragment.startLoginActivity(this.fragment);
    }

    public DeviceClickListener(final DeviceFragment fragment) {
        this.fragment = fragment;
    }

    public final DeviceFragment fragment;
}
