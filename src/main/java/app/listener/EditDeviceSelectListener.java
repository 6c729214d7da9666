/*
 * Writes the id of the item picked in the edit screen's spinner into the activity's mdBaud. It
 * uses the same bean the observer used to fill that spinner.
 */
package app.listener;

import android.view.View;
import android.widget.AdapterView;

import com.example.smartgencloud.model.bean.AddDeviceBean;
import com.example.smartgencloud.ui.activity.EditInfoActivity;

import java.util.List;

public final class EditDeviceSelectListener implements AdapterView.OnItemSelectedListener {
   /**
    * Held only to reach the activity through the observer's field.
    */
   public final EditDeviceListObserver observer;
   public final AddDeviceBean bean;

   public EditDeviceSelectListener(EditDeviceListObserver observer, AddDeviceBean bean) {
      this.observer = observer;
      this.bean = bean;
   }

   @Override
   public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      EditInfoActivity activity = this.observer.activity;
      AddDeviceBean bean = this.bean;

      List<AddDeviceBean.DataBean> data = bean.getData();
      // This spinner has no leading entry, so the position is the data index: position 2 reads
      // data.get(2).
      AddDeviceBean.DataBean selected = data.get(position);
      activity.mdBaud = selected.getId();
   }

   @Override
   public void onNothingSelected(AdapterView<?> parent) {
   }
}
