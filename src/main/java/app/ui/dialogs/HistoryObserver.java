/*
 * Passes every state from the observed LiveData to the history fragment. When the state is ERROR,
 * it also flags the fragment as needing a reload.
 */
package app.ui.dialogs;

import com.example.smartgencloud.base.BaseFragment;
import com.example.smartgencloud.ui.fragment.HistoryFragment;

public final class HistoryObserver implements androidx.lifecycle.Observer {

    @Override
    public void onChanged(Object t) {
        BaseFragment.State state = (BaseFragment.State) t;

        final HistoryFragment fragment = this.fragment;

        fragment.setState(state);

        // Non-error states leave the reload flag as it is.
        if (state == BaseFragment.State.ERROR) {
            fragment.setNeedsReload(true);
        }
    }


    public HistoryObserver(final HistoryFragment fragment) {
        this.fragment = fragment;
    }

    public final HistoryFragment fragment;
}
