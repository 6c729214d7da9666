/*
 * Copies the id of the item picked in a spinner on the add-device screen into the activity's
 * baudRate field, with one spinner position per data item.
 */
package app.listener;

import android.view.View;
import android.widget.AdapterView;

import com.example.smartgencloud.model.bean.AddDeviceBean;
import com.example.smartgencloud.ui.activity.AddDeviceActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * 添加设备 选择波特率
 */
public final class AddDeviceModelSelectListener implements AdapterView.OnItemSelectedListener {
    public final AddDeviceBean deviceBean;
    public final AddDeviceActivity owner;

    public AddDeviceModelSelectListener(AddDeviceActivity observer, AddDeviceBean addDeviceBean) {
        this.owner = observer;
        this.deviceBean = addDeviceBean;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        AddDeviceActivity addDeviceActivity = this.owner;
        AddDeviceBean it = this.deviceBean;
        Intrinsics.checkNotNullExpressionValue(it, "it");
        // There is no offset here because the spinner has no placeholder entry, so position 0
        // reads data[0]. A position past the end of the list makes get throw
        // IndexOutOfBoundsException.
        AddDeviceBean.DataBean selected = it.getData().get(position);
        Intrinsics.checkNotNullExpressionValue(selected, "it.data[position]");
        addDeviceActivity.baudRate = selected.getId();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
