/*
 * Opens DeviceInfoActivity when a device row is tapped, starting it from the row view's context
 * and passing the device's token, module name and name as extras.
 */
package app.device.list;

import android.content.Intent;
import android.view.View;

import com.example.smartgencloud.model.bean.DeviceList;
import com.example.smartgencloud.ui.activity.DeviceInfoActivity;

public final class DeviceClickListener implements View.OnClickListener {
    public final View itemView;
    public final DeviceList.DataBean device;

    @Override
    public final void onClick(View it) {
        Intent intent = new Intent(itemView.getContext(), DeviceInfoActivity.class);
        // The device goes in under the keys DeviceInfoActivity reads: token, module name and name.
        intent.putExtra("devicetoken", device.getToken()).putExtra("modulename", device.getModulename()).putExtra("gsname", device.getGsname());
        itemView.getContext().startActivity(intent);
    }

    /**
     * Keeps the row view, whose context starts the activity, and the device whose fields become
     * the extras.
     */
    public DeviceClickListener(View itemView, DeviceListAdapter adapter, DeviceList.DataBean device) {
        this.itemView = itemView;
        this.device = device;
    }
}
