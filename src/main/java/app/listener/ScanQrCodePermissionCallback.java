package app.listener;

import com.example.smartgencloud.ui.activity.ScanQrCodeActivity;

import h.i.a.c;
import h.i.a.e_2;

import java.util.List;

import f.w.r_2;

/**
 * 扫一扫 权限申请回调
 */
public class ScanQrCodePermissionCallback implements c {
    public final ScanQrCodeActivity activity;

    public ScanQrCodePermissionCallback(ScanQrCodeActivity activity) {
        this.activity = activity;
    }

    /**
     * Both branches show the same string. Only when isAll is false is the list also passed to
     * e_2.a.
     */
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
        // Does nothing when isAll is true.
        if (!isAll) {
            e_2.a(this.activity, list);
            r_2.h(this.activity.getResources().getString(2131820865));
        }
    }
}
