/*
 * Handles a click on a ControlFragment view according to a fixed type code. Type 0 shows the
 * fragment's ownFragment in a new transaction and selects the fourth item of mainNavigateBar. Type
 * 1 opens TransferDeviceActivity, and any other type throws a NullPointerException.
 */
package unnamed;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import com.example.smartgencloud.ui.activity.devtransfer.TransferDeviceActivity;
import com.example.smartgencloud.ui.fragment.ControlFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kotlin.jvm.internal.Intrinsics;

public final class ControlFragmentClickListener implements View.OnClickListener {
    public final int type;
    public final ControlFragment target;

    public ControlFragmentClickListener(int type, ControlFragment target) {
        super();
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        if (type != 0) {
            if (type == 1) {
                Intent intent = new Intent(this.target.requireContext(), TransferDeviceActivity.class);
                this.target.startActivity(intent);
                return;
            }
            throw null;
        }
        FragmentManager fragmentManager = this.target.requireFragmentManager();
        if (fragmentManager == null) {
            throw null;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Fails with the given expression text if the transaction is null.
        Intrinsics.checkNotNullExpressionValue(transaction, "requireFragmentManager().beginTransaction()");
        transaction.show(this.target.ownFragment);
        // commit schedules the show instead of running it immediately.
        transaction.commit();
        BottomNavigationView navigation = this.target.mainNavigateBar;
        // Index 3 is the fourth item; setSelectedItemId acts as if that item were tapped, so the
        // bar's selection listener also runs.
        MenuItem item = navigation.getMenu().getItem(3);
        Intrinsics.checkNotNullExpressionValue(item, "navigation.menu.getItem(3)");
        navigation.setSelectedItemId(item.getItemId());
    }
}
