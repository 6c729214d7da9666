/*
 * Lets the user subscribe to a host. The host id is typed in or filled from a QR scan result, the
 * type comes from a spinner, and a code is entered by hand. A ClickHandler bound to each control
 * either closes the screen, opens the scanner or submits. Submitting builds a form body and hands
 * it to DeviceViewModel.login. The activity watches two LiveData streams: loginMessage shows a
 * toast and re-enables the submit button, while a loginResult with state "ok" returns RESULT_OK to
 * the caller and finishes.
 */
package com.example.smartgencloud.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import app.device.viewmodel.DeviceViewModel
import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseActivity
import com.example.smartgencloud.base.BaseApplication
import com.example.smartgencloud.model.bean.LoginResultBean
import common.util.AppUtils
import okhttp3.FormBody
import okhttp3.RequestBody

class AddSubscribeActivity : BaseActivity() {

    /**
     * Holds the spinner position last picked and is sent unchanged as the form's "type" field; it
     * stays 0 until the listener reports a selection.
     */
    private var selectedType = 0
    /**
     * Rebuilt on every submit before being passed to the view model, so it always holds the last
     * request sent.
     */
    private lateinit var body: RequestBody
    private lateinit var viewModel: DeviceViewModel

    override fun getLayoutId(): Int {
        return R.layout.activity_add_subscribe
    }

    override fun initData() {
        app = application as BaseApplication
        val tt = findViewById<TextView>(R.id.base_title_text)
        tt.text = resources.getString(R.string.title_add_subscribe)
        // A host id scanned from the menu's scanner arrives as "result".
        intent.getStringExtra("result")?.let { findViewById<EditText>(R.id.add_subscribe_edit).setText(it) }
        viewModel = ViewModelProvider(
            this,
            SavedStateViewModelFactory(application, this, null)
        ).get(DeviceViewModel::class.java)
        // Undoes the disabling done in submit, so the user can try again once any message arrives.
        viewModel.loginMessage.observe(this, Observer<String> {
            AppUtils.showToast(it)
            hideLoading()
            val btn = findViewById<Button>(R.id.add_subscribe_submit)
            btn.isClickable = true
        })
        viewModel.loginResult.observe(this, Observer<LoginResultBean> {
            // Only an "ok" state closes the screen; the empty Intent carries no extras, so the
            // caller sees just RESULT_OK.
            if (it.state == "ok") {
                val intent = Intent()
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
    }

    // type 0: back, 1: scan a QR code, 2: submit the subscription
    private class ClickHandler(
        private val type: Int,
        private val activity: AddSubscribeActivity
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (type) {
                0 -> {
                    activity.finish()
                }
                1 -> {
                    val intent = Intent(activity, ScanQrCodeActivity::class.java)
                    activity.startActivityForResult(intent, 1)
                }
                2 -> {
                    submit()
                }
                else -> {}
            }
        }

        /**
         * Both fields must be filled and the code must be at least 4 characters long; for example,
         * a code of "123" fails and shows the same scan_text_4 toast as an empty host id. On
         * success the button is made unclickable and a loading dialog is shown until loginMessage
         * arrives. Four fields are then posted: user token, host id, spinner type and code.
         */
        private fun submit() {
            val edit = activity.findViewById<EditText>(R.id.add_subscribe_edit)
            if (edit.text.toString().isNotEmpty()) {
                val code = activity.findViewById<EditText>(R.id.add_subscribe_code)
                if (code.text.toString().isNotEmpty() && code.text.toString().length >= 4) {
                    val btn = activity.findViewById<Button>(R.id.add_subscribe_submit)
                    btn.isClickable = false
                    activity.showLoading(activity.resources.getString(R.string.state_load))
                    val builder = FormBody.Builder()
                    builder.add("utoken", AppUtils.getUserToken(activity))
                    val host = activity.findViewById<EditText>(R.id.add_subscribe_edit)
                    builder.add("hostid", host.text.toString())
                    builder.add("type", activity.selectedType.toString())
                    val code = activity.findViewById<EditText>(R.id.add_subscribe_code)
                    builder.add("code", code.text.toString())
                    activity.body = builder.build()
                    val url = "https://www.cloudservice.example/subscribejson"
                    val language = activity.app.language
                    activity.viewModel.login(
                        url,
                        language,
                        activity.body
                    )
                } else {
                    AppUtils.showToast(activity.resources.getString(R.string.scan_text_4))
                }
            } else {
                AppUtils.showToast(activity.resources.getString(R.string.scan_text_4))
            }
        }

    }

    /**
     * Writes the scanner's "result" extra into the host field for any RESULT_OK return; the
     * request code is not checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val edit = this.findViewById<EditText>(R.id.add_subscribe_edit)
            edit.setText(data?.getStringExtra("result").toString())
        }
    }

    override fun initListener() {
        // Each control gets its own ClickHandler holding this activity, and the type number passed
        // in chooses the action.
        findViewById<ImageView>(R.id.language_pager_back).setOnClickListener(ClickHandler(0, this))
        findViewById<ImageView>(R.id.add_subscribe_sao).setOnClickListener(ClickHandler(1, this))
        val type = findViewById<Spinner>(R.id.add_subscribe_type)
        // Keeps selectedType in step with the spinner. The position is the zero-based item index,
        // so choosing the second entry sends type 1.
        type.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                selectedType = position
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}

        }
        findViewById<Button>(R.id.add_subscribe_submit).setOnClickListener(ClickHandler(2, this))
    }
}
