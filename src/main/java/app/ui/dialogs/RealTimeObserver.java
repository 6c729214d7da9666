/*
 * Passes every state from the observed LiveData to the real-time fragment. When the state is
 * ERROR, it also marks a subscription as pending on the fragment.
 */
package app.ui.dialogs;

import com.example.smartgencloud.base.BaseFragment;
import com.example.smartgencloud.ui.fragment.RealTimeFragment;

public final class RealTimeObserver implements androidx.lifecycle.Observer {

    @Override
    public void onChanged(Object t) {
        BaseFragment.State state = (BaseFragment.State) t;

        final RealTimeFragment fragment = this.fragment;

        fragment.setState(state);

        // Non-error states leave the pending flag untouched.
        if (state == BaseFragment.State.ERROR) {
            fragment.setSubscribePending(true);
        }
    }

    public RealTimeObserver(final RealTimeFragment fragment) {
        this.fragment = fragment;
    }

    public final RealTimeFragment fragment;
}
