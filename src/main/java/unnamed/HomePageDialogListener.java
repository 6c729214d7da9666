/*
 * Responds to a HomePage dialog button for a fixed type code. For type 0 the steps run in a set
 * order. First the first-launch flag is saved and the analytics and push SDK is configured and
 * initialized. Then the push agent and the vendor push channels are registered, and only after
 * that is the welcome request made.
 */
package unnamed;

import android.content.DialogInterface;

import com.example.smartgencloud.ui.activity.HomePage;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;

import app.listener.PushRegisterCallback;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

/**
 * type 0 records isFirst=false, registers push services, then calls requestWelcome. type 1 finishes
 * HomePage. Any other value throws.
 */
public final class HomePageDialogListener implements DialogInterface.OnClickListener {
    public final int type;
    public final HomePage target;

    public HomePageDialogListener(int type, HomePage target) {
        super();
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (type != 0) {
            if (type == 1) {
                this.target.finish();
                return;
            }
            throw null;
        }
        // apply writes the preference asynchronously, so the change is visible in memory at once
        // but may reach disk later.
        this.target.getRememberUser().edit().putBoolean("isFirst", false).apply();
        HomePage activity = this.target;
        if (activity != null) {
            // Logging is enabled before init so that the initialization itself is logged.
            UMConfigure.setLogEnabled(true);
            UMConfigure.init(activity, "YOUR_UMENG_APP_KEY", "Umeng", 1, "YOUR_UMENG_PUSH_SECRET");
            System.currentTimeMillis();
            // The push agent is registered only after init has run.
            PushAgent.getInstance(activity).register(new PushRegisterCallback(activity));
            MiPushRegistar.register(activity, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
            // This channel is given the Application rather than the activity.
            HuaWeiRegister.register(this.target.getApplication());
            MeizuRegister.register(activity, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
            OppoRegister.register(activity, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
            VivoRegister.register(activity);
            this.target.requestWelcome();
            return;
        }
        throw null;
    }
}
