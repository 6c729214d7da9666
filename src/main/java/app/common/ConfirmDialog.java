/*
 * Shows a modal yes/no dialog from the confirm_dialog layout and passes the user's choice to a
 * ConfirmListener along with the dialog itself. The message and listener come in through the
 * constructor. The title is a public field that callers set before the dialog is shown, because
 * onCreate reads it only once. Touching outside the dialog does not close it, so the two buttons
 * are the only way to answer.
 */
package app.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.smartgencloud.R;

/**
 * 弹出确认取消对话框
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public TextView titleView;
    public TextView messageView;
    public TextView cancelButton;
    public TextView confirmButton;

    public String title;
    public String message;
    public ConfirmListener listener;

    public ConfirmDialog(Context context, int themeResId, String message, ConfirmListener listener) {
        super(context, themeResId);
        this.message = message;
        this.listener = listener;
    }

    /**
     * Cancel reports false and then dismisses the dialog. Confirm reports true but leaves the
     * dialog open, so the listener has to dismiss it. A null listener just skips the callback.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialogCancel:
                if (listener != null) {
                    listener.onChoice(this, false);
                }
                this.dismiss();
                break;
            case R.id.dialogConfirm:
                if (listener != null) {
                    listener.onChoice(this, true);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_dialog);
        setCanceledOnTouchOutside(false);
        // The view fields stay null until this point, so code must not touch them before the
        // dialog is created.
        titleView = findViewById(R.id.dialogTitle);
        messageView = findViewById(R.id.dialogMessage);
        cancelButton = findViewById(R.id.dialogCancel);
        confirmButton = findViewById(R.id.dialogConfirm);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        messageView.setText(message);
        if (!TextUtils.isEmpty(null)) {
            cancelButton.setText(null);
        }
        if (!TextUtils.isEmpty(null)) {
            confirmButton.setText(null);
        }
        // The layout's default title is kept when title is null or empty.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    //确认监听接口
    public interface ConfirmListener {
        void onChoice(Dialog dialog, boolean confirm);
    }
}
