/*
 * Turns a brand spinner selection on the edit-info screen into a brand id on the activity, then
 * asks the activity to load modules for that brand.
 */
package app.listener;

import android.view.View;
import android.widget.AdapterView;

import com.example.smartgencloud.model.bean.AddDeviceBean;
import com.example.smartgencloud.ui.activity.EditInfoActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * 编辑信息 选择品牌
 */
public final class EditInfoBrandSelectListener implements AdapterView.OnItemSelectedListener {
    public final AddDeviceBean deviceBean;
    public final EditInfoBrandObserver owner;

    public EditInfoBrandSelectListener(EditInfoBrandObserver observer, AddDeviceBean addDeviceBean) {
        this.owner = observer;
        this.deviceBean = addDeviceBean;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        EditInfoActivity editInfoActivity = this.owner.activity;
        int selectedId = 0;
        // Position 0 is the choose prompt added by EditInfoBrandObserver and gives id 0. Any other
        // position reads data[position - 1], so position 1 gives data[0].
        if (!(position == 0)) {
            AddDeviceBean it = this.deviceBean;
            Intrinsics.checkNotNullExpressionValue(it, "it");
            AddDeviceBean.DataBean selected = it.getData().get(position - 1);
            Intrinsics.checkNotNullExpressionValue(selected, "it.data[position - 1]");
            selectedId = selected.getId();
        }
        editInfoActivity.brandId = selectedId;
        // This runs after brandId is stored and on every selection, including the prompt, so
        // loadModules receives 0 when no brand is chosen.
        editInfoActivity.loadModules(editInfoActivity.brandId);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
