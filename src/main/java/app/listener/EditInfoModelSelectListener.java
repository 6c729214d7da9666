/*
 * Stores the id of the chosen communication-port spinner entry in the edit-info activity's mdPort
 * field. It reaches the activity through the observer that created this listener.
 */
package app.listener;

import android.view.View;
import android.widget.AdapterView;

import com.example.smartgencloud.model.bean.AddDeviceBean;
import com.example.smartgencloud.ui.activity.EditInfoActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * 编辑信息 选择串口
 */
public final class EditInfoModelSelectListener implements AdapterView.OnItemSelectedListener {
    public final AddDeviceBean deviceBean;
    public final EditInfoModelObserver owner;

    public EditInfoModelSelectListener(EditInfoModelObserver observer, AddDeviceBean addDeviceBean) {
        this.owner = observer;
        this.deviceBean = addDeviceBean;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        EditInfoActivity editInfoActivity = this.owner.activity;
        AddDeviceBean it = this.deviceBean;
        Intrinsics.checkNotNullExpressionValue(it, "it");
        // Positions match data indexes one to one, the same way EditInfoModelObserver filled the
        // spinner without a prompt, so position 0 reads data[0].
        AddDeviceBean.DataBean selected = it.getData().get(position);
        Intrinsics.checkNotNullExpressionValue(selected, "it.data[position]");
        editInfoActivity.mdPort = selected.getId();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
