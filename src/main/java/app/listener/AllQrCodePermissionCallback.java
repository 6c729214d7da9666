package app.listener;

import com.example.smartgencloud.ui.activity.AllQrCodeActivity;

import h.i.a.c;
import h.i.a.e_2;

import java.util.List;

import f.w.r_2;

/**
 * 二维码 权限申请回调
 */
public class AllQrCodePermissionCallback implements c {
    public final AllQrCodeActivity activity;

    public AllQrCodePermissionCallback(AllQrCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(List<String> list, boolean isAll) {
        if (isAll) {
            r_2.h(this.activity.getResources().getString(2131820865));
        } else {
            r_2.h(this.activity.getResources().getString(2131820865));
            e_2.a(this.activity, list);
        }
    }

    @Override
    public void b(List<String> list, boolean isAll) {
        if (!isAll) {
            e_2.a(this.activity, list);
            r_2.h(this.activity.getResources().getString(2131820865));
        }
    }
}
