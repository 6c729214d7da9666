/*
 * Handles a click on a DeviceFragment view according to a fixed type code. Type 0 opens
 * devicePopWindow under the clicked view. Type 1 shows ownFragment and selects the fourth item of
 * bottomNavigateBar, and type 2 opens StartSearchActivity. Any other type throws a
 * NullPointerException.
 */
package unnamed;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;

import com.example.smartgencloud.ui.activity.StartSearchActivity;
import com.example.smartgencloud.ui.fragment.DeviceFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceFragmentClickListener implements View.OnClickListener {
    public final int type;
    public final DeviceFragment target;

    public DeviceFragmentClickListener(int type, DeviceFragment target) {
        super();
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        if (type != 0) {
            if (type != 1) {
                if (type != 2) {
                    throw null;
                } else {
                    this.target.startActivity(new Intent(this.target.requireContext(), StartSearchActivity.class));
                }
            } else {
                // These are the same steps as type 0 in ControlFragmentClickListener, but they act
                // on this fragment's bottomNavigateBar.
                FragmentManager fragmentManager = this.target.requireFragmentManager();
                if (fragmentManager == null) {
                    throw null;
                }
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Intrinsics.checkNotNullExpressionValue(transaction, "requireFragmentManager().beginTransaction()");
                transaction.show(this.target.ownFragment);
                transaction.commit();
                BottomNavigationView navigation = this.target.bottomNavigateBar;
                MenuItem item = navigation.getMenu().getItem(3);
                Intrinsics.checkNotNullExpressionValue(item, "navigation.menu.getItem(3)");
                // Selecting by id acts like a tap on the fourth item, so the bar's selection
                // listener runs too.
                navigation.setSelectedItemId(item.getItemId());
            }
        } else {
            PopupWindow popupWindow = this.target.devicePopWindow;
            if (popupWindow != null) {
                // Anchors the popup below the view's bottom-left corner, shifted 3 pixels left and
                // 10 pixels down, before setWindowAlpha is called with 0.8.
                popupWindow.showAsDropDown(view, -3, 10);
                DeviceFragment.setWindowAlpha(this.target, 0.8f);
            } else {
                // If the popup was never assigned, this call throws
                // UninitializedPropertyAccessException naming devicePopWindow, so the throw after
                // it is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("devicePopWindow");
                throw null;
            }
        }
    }
}
