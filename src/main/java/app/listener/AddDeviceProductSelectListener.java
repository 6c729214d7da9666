/*
 * Records the product picked in the add-device spinner as the activity's modemId. Ids come from
 * the bean's list, laid out after one leading entry like the brand spinner. Unlike the brand
 * listener, it starts no request.
 */
package app.listener;

import android.view.View;
import android.widget.AdapterView;

import com.example.smartgencloud.model.bean.AddDeviceBean;
import com.example.smartgencloud.ui.activity.AddDeviceActivity;

public final class AddDeviceProductSelectListener implements AdapterView.OnItemSelectedListener {
   public final AddDeviceActivity owner;
   public final AddDeviceBean bean;

   @Override
   public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      AddDeviceActivity activity = owner;
      int selectedId;
      // position 0 selects nothing, so the data is offset by one
      if (position != 0) {
         AddDeviceBean bean = this.bean;

         // Example: position 1 reads data index 0, and the last position reads the last list item.
         AddDeviceBean.DataBean selected = bean.getData().get(position - 1);
         selectedId = selected.getId();
      } else {
         selectedId = 0;
      }

      // The id is 0 when the leading entry is chosen, or the chosen item's id otherwise.
      activity.modemId = selectedId;
   }

   @Override
   public void onNothingSelected(AdapterView<?> parent) {
   }

   public AddDeviceProductSelectListener(AddDeviceActivity owner, AddDeviceBean bean) {
      this.owner = owner;
      this.bean = bean;
   }
}
