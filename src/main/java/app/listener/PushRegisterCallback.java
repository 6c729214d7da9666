/*
 * Push-registration callback for the home page. On success, it stores the returned device token in
 * the shared application object; failures are ignored.
 */
package app.listener;

import com.example.smartgencloud.base.BaseApplication;
import com.example.smartgencloud.ui.activity.HomePage;
import com.umeng.message.IUmengRegisterCallback;

public final class PushRegisterCallback implements IUmengRegisterCallback {
   public final HomePage page;

   @Override
   public void onSuccess(String deviceToken) {
      BaseApplication app = page.app;
      // The token lives on the application object, so other screens can reach it after the home
      // page is gone.
      app.deviceToken = deviceToken;
   }

   @Override
   public void onFailure(String code, String message) {
   }

   public PushRegisterCallback(HomePage page) {
      this.page = page;
   }
}
