/*
 * Click handler that hands the control fragment to its static startLoginActivity helper; the
 * clicked view is ignored.
 */
package app.ui.dialogs;

import android.view.View;

import com.example.smartgencloud.ui.fragment.ControlFragment;

public final class ControlClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View it) {
        ControlFragment.startLoginActivity(this.fragment);
    }

    public ControlClickListener(final ControlFragment fragment) {
        this.fragment = fragment;
    }

    public final ControlFragment fragment;
}
