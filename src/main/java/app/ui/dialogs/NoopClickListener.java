/*
 * Dialog button handler that does nothing; it holds no state, so one static instance is shared.
 */
package app.ui.dialogs;

import android.content.DialogInterface;

public final class NoopClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

    public static final NoopClickListener instance = new NoopClickListener();
}
