/*
 * Fills the edit-info screen's communication-port spinner from each new data bean. It preselects
 * the entry whose id equals the activity's mdPort, then attaches EditInfoModelSelectListener
 * holding the same bean. Unlike the brand spinner there is no prompt row, so spinner positions
 * equal data indexes.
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
 * 编辑信息 获取串口
 */
public final class EditInfoModelObserver implements Observer {
    public final EditInfoActivity activity;

    public EditInfoModelObserver(EditInfoActivity editInfoActivity) {
        this.activity = editInfoActivity;
    }

    @Override
    public void onChanged(Object obj) {
        AddDeviceBean it = (AddDeviceBean) obj;
        List<String> typeList = new ArrayList<>();
        Intrinsics.checkNotNullExpressionValue(it, "it");
        for (AddDeviceBean.DataBean datum : it.getData()) {
            Intrinsics.checkNotNullExpressionValue(datum, "datum");
            String name = datum.getName();
            Intrinsics.checkNotNullExpressionValue(name, "datum.name");
            typeList.add(name);
        }
        ArrayAdapter adapter = new ArrayAdapter<>(activity, 2131493135, (List) typeList);
        Spinner spinner = (Spinner) this.activity.getCachedView(R.id.edit_add_communicate);
        Intrinsics.checkNotNullExpressionValue(spinner, "edit_add_communicate");
        spinner.setAdapter(adapter);
        int count = it.getData().size();
        // Selects position i directly because there is no prompt: if mdPort is 5 and data[1] has
        // id 5, position 1 is selected. No match leaves the default selection, and several matches
        // leave the last one selected.
        for (int i = 0; i < count; i++) {
            AddDeviceBean.DataBean item = it.getData().get(i);
            Intrinsics.checkNotNullExpressionValue(item, "it.data[i]");
            if (item.getId() == this.activity.mdPort) {
                ((Spinner) this.activity.getCachedView(R.id.edit_add_communicate)).setSelection(i, true);
            }
        }
        Spinner spinner2 = (Spinner) this.activity.getCachedView(R.id.edit_add_communicate);
        Intrinsics.checkNotNullExpressionValue(spinner2, "edit_add_communicate");
        // The listener is attached after the adapter and the preselection, and it holds the bean
        // the names were built from, so a reported position indexes the same list.
        spinner2.setOnItemSelectedListener(new EditInfoModelSelectListener(this, it));
    }
}
