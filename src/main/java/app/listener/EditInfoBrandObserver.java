/*
 * Fills the edit-info screen's brand spinner each time new brand data arrives. The spinner shows a
 * choose prompt followed by every brand name, so data item i sits at position i + 1. The entry
 * whose id equals the activity's brandId is preselected, and then EditInfoBrandSelectListener is
 * attached with the same bean so that its position-minus-one lookup lines up.
 */
package app.listener;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.example.smartgencloud.R;
import com.example.smartgencloud.model.bean.AddDeviceBean;
import com.example.smartgencloud.ui.activity.EditInfoActivity;

import java.util.ArrayList;
import java.util.List;

import androidx.lifecycle.Observer;
import kotlin.jvm.internal.Intrinsics;

/**
 * 编辑信息 获取品牌
 */
public final class EditInfoBrandObserver implements Observer {
    public final EditInfoActivity activity;

    public EditInfoBrandObserver(EditInfoActivity editInfoActivity) {
        this.activity = editInfoActivity;
    }

    @Override
    public void onChanged(Object obj) {
        AddDeviceBean it = (AddDeviceBean) obj;
        List<String> typeList = new ArrayList<>();
        String string = this.activity.getResources().getString(R.string.choose_control_pa);
        Intrinsics.checkNotNullExpressionValue(string, "resources.getString(R.string.choose_control_pa)");
        // The prompt goes first, and that is what shifts every data item one spinner row down.
        typeList.add(string);
        Intrinsics.checkNotNullExpressionValue(it, "it");
        for (AddDeviceBean.DataBean datum : it.getData()) {
            Intrinsics.checkNotNullExpressionValue(datum, "datum");
            String name = datum.getName();
            Intrinsics.checkNotNullExpressionValue(name, "datum.name");
            typeList.add(name);
        }
        ArrayAdapter adapter = new ArrayAdapter<>(this.activity, 2131493135, (List) typeList);
        Spinner spinner = (Spinner) this.activity.getCachedView(R.id.edit_brand_id);
        Intrinsics.checkNotNullExpressionValue(spinner, "edit_brand_id");
        spinner.setAdapter(adapter);
        int count = it.getData().size();
        // Preselects the row whose id equals brandId, offset by one for the prompt, so a match at
        // data[2] selects position 3. With no match the spinner keeps its default position. With
        // several matches the last one wins.
        for (int i = 0; i < count; i++) {
            AddDeviceBean.DataBean item = it.getData().get(i);
            Intrinsics.checkNotNullExpressionValue(item, "it.data[i]");
            if (this.activity.brandId == item.getId()) {
                ((Spinner) this.activity.getCachedView(R.id.edit_brand_id)).setSelection(1 + i, true);
            }
        }
        Spinner spinner2 = (Spinner) this.activity.getCachedView(R.id.edit_brand_id);
        Intrinsics.checkNotNullExpressionValue(spinner2, "edit_brand_id");
        spinner2.setOnItemSelectedListener(new EditInfoBrandSelectListener(this, it));
    }
}
