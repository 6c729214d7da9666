/*
 * Handles a pick in the add-device brand spinner. The spinner position is mapped to an id in the
 * bean's list and stored as the activity's brandId. The activity's view model is then asked to
 * bind devices from a module URL for that brand, in the app's language. The spinner is expected to
 * show the bean's data in order after one leading entry.
 */
package app.listener;

import android.view.View;
import android.widget.AdapterView;

import com.example.smartgencloud.base.BaseApplication;
import com.example.smartgencloud.model.bean.AddDeviceBean;
import com.example.smartgencloud.ui.activity.AddDeviceActivity;

import app.device.viewmodel.DeviceViewModel;

public final class AddDeviceBrandSelectListener implements AdapterView.OnItemSelectedListener {
   public final AddDeviceActivity owner;
   public final AddDeviceBean bean;

   @Override
   public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      AddDeviceActivity activity = owner;
      int selectedId;
      // position 0 selects nothing, so the data is offset by one
      if (position != 0) {
         AddDeviceBean bean = this.bean;

         // Example: position 3 reads data index 2, so the spinner must hold exactly one entry more
         // than the list.
         AddDeviceBean.DataBean selected = bean.getData().get(position - 1);
         selectedId = selected.getId();
      } else {
         selectedId = 0;
      }
      // 0 stands for no brand and is still sent in the request below.
      activity.brandId = selectedId;
      int brandId = activity.brandId;
      DeviceViewModel model = activity.addDeviceModel;

      String url = "https://api.example/modulejson?brandid=" + brandId;
      BaseApplication app = activity.app;

      String language = app.language;
      // This runs on every selection, including the one a spinner reports when it first lays out,
      // so a request goes out straight away.
      model.bindDevice(url, language);
   }

   @Override
   public void onNothingSelected(AdapterView<?> parent) {
   }

   public AddDeviceBrandSelectListener(AddDeviceActivity owner, AddDeviceBean bean) {
      this.owner = owner;
      this.bean = bean;
   }
}
