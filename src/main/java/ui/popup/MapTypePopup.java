/*
 * Builds the full-width drop-down popup whose radio group drives map switching. All handling lives
 * in MapTypeChangeListener, which does nothing until a caller assigns listener.
 */
package ui.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.smartgencloud.R;
import com.example.smartgencloud.base.BaseApplication;

/**
 This Class shows Radio buttons to switch between inland and outland(Google/Baidu Maps)
 */
public class MapTypePopup extends PopupWindow {

    /**
     * Empty marker type; MapTypeChangeListener casts it to MapStartCallback to reach the activity.
     */
    public interface SwitchListener {}
    public RadioGroup mapTypeGroup;
    /**
     * Stays null until the owner sets it; while it is null, selections are ignored.
     */
    public SwitchListener listener = null;
    public final View contentView;
    public RadioButton outlandButton;
    public RadioButton inlandButton;

    public MapTypePopup() {
        super(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        // Inflated with the application context and no parent, so layout params on the root are
        // ignored and the size given in the constructor applies.
        contentView = LayoutInflater.from(BaseApplication.baseContext).inflate(R.layout.fragment_map_type,null);
        this.setContentView(contentView);
        this.setAnimationStyle(R.style.popwin_anim_style_from_top);

        mapTypeGroup = contentView.findViewById(R.id.map_type_group);
        outlandButton = contentView.findViewById(R.id.radio_button_outland);
        inlandButton = contentView.findViewById(R.id.radio_button_inland);

        /*Passes the selected map type on to the listener*/
        mapTypeGroup.setOnCheckedChangeListener(new MapTypeChangeListener(MapTypePopup.this));
    }
}
