/*
 * Closes the agreement screen when the attached view is clicked, by finishing the activity passed
 * to the constructor.
 */
package app.listener;

import android.view.View;

import com.example.smartgencloud.ui.activity.AgreementActivity;

/**
 * 服务与隐私 关闭
 */
public class AgreementCloseListener implements View.OnClickListener {
    public final AgreementActivity activity;

    public AgreementCloseListener(AgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
