/*
 * Fills the edit screen's spinner with the names from an AddDeviceBean when an observed value
 * arrives. It preselects the item whose id equals the activity's mdBaud, then attaches an
 * EditDeviceSelectListener. That listener writes later picks back to mdBaud. This spinner has no
 * leading entry, so spinner positions and data indexes match one to one.
 */
package app.listener;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.lifecycle.Observer;

import com.example.smartgencloud.R;
import com.example.smartgencloud.model.bean.AddDeviceBean;
import com.example.smartgencloud.ui.activity.EditInfoActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class EditDeviceListObserver implements Observer {
   public final EditInfoActivity activity;

   @Override
   public void onChanged(Object value) {
      AddDeviceBean bean = (AddDeviceBean) value;
      // The names are added in data order, so spinner position i shows data item i.
      List list = new ArrayList();
      Iterator iterator = bean.getData().iterator();

      String name;
      while (iterator.hasNext()) {
         Object next = iterator.next();
         AddDeviceBean.DataBean datum = (AddDeviceBean.DataBean) next;
         name = datum.getName();
         list.add(name);
      }

      // The numeric argument is the item layout resource the adapter inflates for each row.
      ArrayAdapter adapter = new ArrayAdapter(this.activity, 2131493135, list);
      Spinner spinner = (Spinner) this.activity.getCachedView(R.id.edit_device_baud);
      spinner.setAdapter(adapter);


      int size = bean.getData().size();

      // If several items share the id, the last match wins. If none matches, the spinner keeps its
      // default position 0.
      for (int i = 0; i < size; ++i) {
         AddDeviceBean.DataBean item = bean.getData().get(i);
         int itemId = item.getId();
         if (itemId == activity.mdBaud) {
            spinner = (Spinner) this.activity.getCachedView(R.id.edit_device_baud);
            spinner.setSelection(i, true);
         }
      }

      spinner = (Spinner) this.activity.getCachedView(R.id.edit_device_baud);
      // The listener is attached only after the adapter and preselection are in place, and it
      // shares the same bean, so positions resolve against the same list.
      spinner.setOnItemSelectedListener(new EditDeviceSelectListener(this, bean));
   }

   public EditDeviceListObserver(EditInfoActivity activity) {
      this.activity = activity;
   }
}
