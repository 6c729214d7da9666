package unnamed;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;

import com.example.smartgencloud.ui.activity.StartSearchActivity;
import com.example.smartgencloud.ui.fragment.DeviceFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import f.n.a.n_2;
import f.n.a.u;

import k.r.b.o_2;

/**
 * type picks the action, and target must be a DeviceFragment. 0 shows devicePopWindow, 1 runs a
 * transaction with ownFragment and moves to the fourth tab, and 2 opens StartSearchActivity. Any
 * other value throws.
 */
public final class DeviceFragmentClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public DeviceFragmentClickListener(int type, Object target) {
        super();
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        if (type != 0) {
            if (type != 1) {
                if (type != 2) {
                    throw null;
                } else {
                    ((DeviceFragment) this.target).startActivity(new Intent(((DeviceFragment) this.target).requireContext(), StartSearchActivity.class));
                }
            } else {
                n_2 fragmentManager = ((DeviceFragment) this.target).requireFragmentManager();
                if (fragmentManager == null) {
                    throw null;
                }
                u transaction = new f.n.a.a(fragmentManager);
                o_2.a(transaction, "requireFragmentManager().beginTransaction()");
                transaction.b(((DeviceFragment) this.target).ownFragment);
                transaction.a();
                BottomNavigationView navigation = ((DeviceFragment) this.target).bottomNavigateBar;
                // Index 3 is the fourth menu item, so the menu must hold at least four.
                MenuItem item = navigation.getMenu().getItem(3);
                o_2.a(item, "navigation.menu.getItem(3)");
                navigation.setSelectedItemId(item.getItemId());
            }
        } else {
            PopupWindow popupWindow = ((DeviceFragment) this.target).devicePopWindow;
            if (popupWindow != null) {
                // Drops the popup 3 px left of and 10 px below the clicked view, then passes 0.8
                // to setWindowAlpha.
                popupWindow.showAsDropDown(view, -3, 10);
                DeviceFragment.setWindowAlpha((DeviceFragment) this.target, 0.8f);
            } else {
                // A null devicePopWindow ends in an exception rather than doing nothing.
                o_2.b("devicePopWindow");
                throw null;
            }
        }
    }
}
