/*
 * Overflow menu popup with four text entries. Two of them, adding a subscription and adding a
 * device, are handed to an optional MenuListener, while scan and help start activities directly
 * from the stored context. Each entry dismisses the popup after acting, whether or not a listener
 * is set.
 */
package ui.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.smartgencloud.R;
import com.example.smartgencloud.base.BaseApplication;
import com.example.smartgencloud.ui.activity.ADActivity;
import com.example.smartgencloud.ui.activity.AllQrCodeActivity;

public class MorePopup extends PopupWindow implements View.OnClickListener{
    public Context context;
    /**
     * Callbacks for entries whose action belongs to the owning screen rather than to the popup.
     */
    public interface MenuListener {
        void onAddSubscribe();
        void onAddDevice();
    }

    /**
     * Null until the owner assigns it; until then, the two delegated entries only close the popup.
     */
    public MorePopup.MenuListener menuListener = null;

    public MorePopup(Context context){
        super(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        // Inflated from the application context with no parent, while the label strings come from
        // the constructor's context, so they follow that context's resources.
        View contentView = LayoutInflater.from(BaseApplication.baseContext).inflate(R.layout.layout_popup,null);
        this.setContentView(contentView);

        TextView addSubscribe = contentView.findViewById(R.id.popup_change);
        addSubscribe.setText(context.getResources().getString(R.string.title_add_subscribe));
        addSubscribe.setOnClickListener(this);
        TextView scan = contentView.findViewById(R.id.popup_scan);
        scan.setText(context.getResources().getString(R.string.more_scan));
        scan.setOnClickListener(this);
        // The view with id popup_logout serves as the add-device entry, and onClick routes it to
        // onAddDevice.
        TextView addDevice = contentView.findViewById(R.id.popup_logout);
        addDevice.setText(context.getResources().getString(R.string.title_add_device));
        addDevice.setOnClickListener(this);
        TextView help = contentView.findViewById(R.id.popup_help);
        help.setText(context.getResources().getString(R.string.ad_help));
        help.setOnClickListener(this);
        this.setAnimationStyle(R.style.popwin_anim_style);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.popup_change:
                if (menuListener != null) {
                    menuListener.onAddSubscribe();
                }
                MorePopup.this.dismiss();
                break;
            case R.id.popup_scan:
                context.startActivity(new Intent(context, AllQrCodeActivity.class));
                MorePopup.this.dismiss();
                break;
            case R.id.popup_logout:
                if (menuListener != null) {
                    menuListener.onAddDevice();
                }
                MorePopup.this.dismiss();
                break;
            case R.id.popup_help:
                // Help reuses the ad screen with only a URL extra; unlike the banner click
                // listeners, it passes no adTitle.
                Intent helpWeb = new Intent(context, ADActivity.class);
                helpWeb.putExtra("adUrl", "https://203.0.113.10/Public/cloud/apphelp.html");
                context.startActivity(helpWeb);
                MorePopup.this.dismiss();
                break;
            // Ids not listed above are ignored, and the popup stays open.
            default:
                break;
        }
    }
}
