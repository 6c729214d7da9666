/*
 * Passes every state from the observed LiveData to the monitor fragment. When the state is ERROR,
 * it also marks the fragment as reconnecting.
 */
package app.ui.dialogs;

import com.example.smartgencloud.base.BaseFragment;
import com.example.smartgencloud.ui.fragment.MonitorFragment;

public final class MonitorObserver implements androidx.lifecycle.Observer {

    @Override
    public void onChanged(Object t) {
        BaseFragment.State state = (BaseFragment.State) t;

        final MonitorFragment fragment = this.fragment;

        fragment.setState(state);

        // Non-error states leave the reconnecting flag untouched.
        if (state == BaseFragment.State.ERROR) {
            fragment.setReconnecting(true);
        }
    }


    public MonitorObserver(final MonitorFragment fragment) {
        this.fragment = fragment;
    }


    public final MonitorFragment fragment;
}
