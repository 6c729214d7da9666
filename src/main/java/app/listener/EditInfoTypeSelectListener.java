/*
 * Writes the id of the module picked on the edit-info screen into the activity's moduleId field.
 */
package app.listener;

import android.view.View;
import android.widget.AdapterView;

import com.example.smartgencloud.model.bean.AddDeviceBean;
import com.example.smartgencloud.ui.activity.EditInfoActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * 编辑信息 选择模块，首项表示未选择
 */
public final class EditInfoTypeSelectListener implements AdapterView.OnItemSelectedListener {
    public final AddDeviceBean deviceBean;
    public final EditInfoActivity owner;

    public EditInfoTypeSelectListener(EditInfoActivity observer, AddDeviceBean addDeviceBean) {
        this.owner = observer;
        this.deviceBean = addDeviceBean;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        EditInfoActivity editInfoActivity = this.owner;
        int selectedId = 0;
        // Position 0 yields id 0, and other positions read data[position - 1], so position 2 reads
        // data[1]. The spinner's adapter must therefore list one leading entry before the bean's
        // data.
        if (!(position == 0)) {
            AddDeviceBean it = this.deviceBean;
            Intrinsics.checkNotNullExpressionValue(it, "it");
            AddDeviceBean.DataBean selected = it.getData().get(position - 1);
            Intrinsics.checkNotNullExpressionValue(selected, "it.data[position - 1]");
            selectedId = selected.getId();
        }
        // This is set on every selection, so picking the first entry again clears an earlier
        // module id back to 0.
        editInfoActivity.moduleId = selectedId;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
