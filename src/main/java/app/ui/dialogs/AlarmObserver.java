/*
 * Relays each state value from the observed LiveData to the alarm fragment, and on an error state
 * also switches the fragment into HTTP mode.
 */
package app.ui.dialogs;

import com.example.smartgencloud.base.BaseFragment;
import com.example.smartgencloud.ui.fragment.AlarmFragment;

public final class AlarmObserver implements androidx.lifecycle.Observer {

    @Override
    public void onChanged(Object t) {
        BaseFragment.State state = (BaseFragment.State) t;

        final AlarmFragment fragment = this.fragment;

        fragment.setState(state);

        // Only ERROR sets the flag; other states leave it as it is.
        if (state == BaseFragment.State.ERROR) {
            fragment.setHttpMode(true);
        }
    }

    public AlarmObserver(final AlarmFragment fragment) {
        this.fragment = fragment;
    }

    public final AlarmFragment fragment;
}
