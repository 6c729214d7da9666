/*
 * Records the module picked in a spinner on the add-device screen by writing the chosen item's id
 * into the activity's moduleId field.
 */
package app.listener;

import android.view.View;
import android.widget.AdapterView;

import com.example.smartgencloud.model.bean.AddDeviceBean;
import com.example.smartgencloud.ui.activity.AddDeviceActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * 添加设备 选择模块，首项表示未选择
 */
public final class AddDeviceIdSelectListener implements AdapterView.OnItemSelectedListener {
    public final AddDeviceBean deviceBean;
    public final AddDeviceActivity owner;

    public AddDeviceIdSelectListener(AddDeviceActivity observer, AddDeviceBean addDeviceBean) {
        this.owner = observer;
        this.deviceBean = addDeviceBean;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        AddDeviceActivity addDeviceActivity = this.owner;
        int selectedId = 0;
        // Position 0 leaves the id at 0. Any other position reads data[position - 1], so position
        // 3 maps to data[2].
        if (!(position == 0)) {
            AddDeviceBean it = this.deviceBean;
            Intrinsics.checkNotNullExpressionValue(it, "it");
            AddDeviceBean.DataBean selected = it.getData().get(position - 1);
            Intrinsics.checkNotNullExpressionValue(selected, "it.data[position - 1]");
            selectedId = selected.getId();
        }
        // This is written on every selection, including the first entry, so choosing that entry
        // again resets moduleId to 0.
        addDeviceActivity.moduleId = selectedId;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
