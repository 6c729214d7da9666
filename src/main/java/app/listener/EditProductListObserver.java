/*
 * Fills the edit screen's product spinner when an observed AddDeviceBean arrives. A fixed string
 * resource comes first, then each item's name. The item whose id equals the activity's modemId is
 * preselected. An EditProductSelectListener is then attached to write later picks back to modemId.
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

public final class EditProductListObserver implements Observer {
   public final EditInfoActivity activity;

   @Override
   public void onChanged(Object value) {
      AddDeviceBean bean = (AddDeviceBean) value;
      List list = new ArrayList();
      // This leading string shifts every product down one position, and the select listener undoes
      // that shift.
      String string = this.activity.getResources().getString(2131820604);
      list.add(string);

      Iterator iterator = bean.getData().iterator();

      while (iterator.hasNext()) {
         Object next = iterator.next();
         AddDeviceBean.DataBean datum = (AddDeviceBean.DataBean) next;
         String name = datum.getName();
         list.add(name);
      }

      ArrayAdapter adapter = new ArrayAdapter(this.activity, 2131493135, list);
      Spinner spinner = (Spinner) this.activity.getCachedView(R.id.edit_mod_mid_product);
      spinner.setAdapter(adapter);

      int size = bean.getData().size();

      for (int i = 0; i < size; ++i) {
         // Items are read in the same order as the names were added, keeping the indexes aligned.
         AddDeviceBean.DataBean item = bean.getData().get(i);
         int itemId = item.getId();
         // When modemId matches nothing, for example 0, the spinner stays on the leading entry.
         if (itemId == activity.modemId) {
            spinner = (Spinner) this.activity.getCachedView(R.id.edit_mod_mid_product);
            // i + 1 skips the leading entry: data index 0 sits at spinner position 1.
            spinner.setSelection(i + 1, true);
         }
      }

      spinner = (Spinner) this.activity.getCachedView(R.id.edit_mod_mid_product);
      // The listener is attached after preselection, and it shares the bean so the offset mapping
      // uses the same list.
      spinner.setOnItemSelectedListener(new EditProductSelectListener(this, bean));
   }

   public EditProductListObserver(EditInfoActivity activity) {
      this.activity = activity;
   }
}
