/*
 * Writes the product picked in the edit screen's spinner into the activity's modemId. It undoes
 * the one-place shift made by the leading entry that EditProductListObserver adds.
 */
package app.listener;

import android.view.View;
import android.widget.AdapterView;

import com.example.smartgencloud.model.bean.AddDeviceBean;
import com.example.smartgencloud.ui.activity.EditInfoActivity;

import java.util.List;

public final class EditProductSelectListener implements AdapterView.OnItemSelectedListener {
   public final EditProductListObserver observer;
   public final AddDeviceBean bean;

   public EditProductSelectListener(EditProductListObserver observer, AddDeviceBean bean) {
      this.observer = observer;
      this.bean = bean;
   }

   @Override
   public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      EditInfoActivity activity = this.observer.activity;
      int selectedId;
      // position 0 is the prompt entry, so the data is offset by one
      if (position != 0) {
         AddDeviceBean bean = this.bean;

         List<AddDeviceBean.DataBean> data = bean.getData();
         // Example: position 1 reads data index 0, and position 4 reads data index 3.
         AddDeviceBean.DataBean selected = data.get(position - 1);
         selectedId = selected.getId();
      } else {
         selectedId = 0;
      }

      // Choosing the leading entry clears modemId to 0.
      activity.modemId = selectedId;
   }

   @Override
   public void onNothingSelected(AdapterView<?> parent) {
   }
}
