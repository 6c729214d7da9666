package app.listener;

import android.view.View;

import f.b.a.k_2;

public final class DialogDismissListener implements View.OnClickListener {
    private final k_2 dialog;

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }

    public DialogDismissListener(k_2 dialog) {
        this.dialog = dialog;
    }
}
