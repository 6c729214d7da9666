/*
 * Click handler that closes the alert dialog it was built with, whatever view was clicked.
 */
package app.ui.dialogs;

import android.app.AlertDialog;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View it) {
        this.dialog.dismiss();
    }

    public DismissClickListener(final AlertDialog dialog) {
        this.dialog = dialog;
    }

    public final AlertDialog dialog;
}
