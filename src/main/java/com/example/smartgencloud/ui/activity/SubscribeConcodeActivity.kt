/*
 * Loads a device's current subscribe code and control code into two fields and lets the user
 * submit edited ones. initData reads the device token from the intent extra "token" and starts the
 * load request. It then registers LiveData observers on the DeviceViewModel that fill the fields,
 * show errors as toasts and react to the submit result. ClickListener checks both fields, sends
 * them as a form through model.login, and disables the submit button until loginMessage arrives. A
 * loginResult with state "ok" returns RESULT_OK to the caller and closes the screen.
 */
package com.example.smartgencloud.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import app.common.HttpClient
import app.device.viewmodel.DeviceViewModel
import app.device.viewmodel.SubscribeCodeCallback
import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseActivity
import com.example.smartgencloud.base.BaseApplication
import common.util.AppUtils
import okhttp3.FormBody
import okhttp3.RequestBody

class SubscribeConcodeActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_subscribe_concode
    }

    /**
     * Device token from the launching intent; initData sets it and the submit form reuses it.
     */
    internal var token: String = ""
    internal lateinit var model: DeviceViewModel

    override fun initData() {
        app = application as BaseApplication
        token = intent.getStringExtra("token")
        val textView = findViewById<TextView>(R.id.base_title_text)
        textView.text = resources.getString(R.string.subscribe_concode_title)
        // The activity is passed as the saved-state owner, so the view model is scoped to this
        // activity and outlives configuration changes.
        model = ViewModelProvider(this, SavedStateViewModelFactory(application, this)).get(DeviceViewModel::class.java)

        // Both the user token and the device token go in the query string, and the cookie carries
        // the app's current language.
        val url = StringBuilder().append("https://www.device-hub.example/codeeditjson").append("?utoken=").append(AppUtils.userToken(this)).append("&token=").append(token).toString()
        val cookies = "think_language=" + app.language
        try {
            HttpClient.getInstance().newCallWithCookie(url, cookies).enqueue(SubscribeCodeCallback(model))
        } catch (exception: Exception) {
            // If creating or enqueueing the call throws, the message is stored in errorMessage.
            // Because LiveData hands its latest value to an observer when it becomes active,
            // ToastObserver still shows it even though it is registered below.
            model.errorMessage.value = model.application.resources.getString(R.string.error_network_request)
        }
        model.subscribeConCodeResult.observe(this, Observer { subCodeBean ->
            /**订阅码 */
            val subCode = findViewById<EditText>(R.id.subscribe_code)
            // The !! throws if the view model posts a null bean.
            subCode.setText(subCodeBean!!.subcode)
            /**控制码 */
            val conCode = findViewById<EditText>(R.id.control_code);
            (conCode).setText(subCodeBean!!.concode)
        })
        model.errorMessage.observe(this, ToastObserver)
        // loginMessage ends a pending submit: it hides the loading dialog and makes the submit
        // button clickable again after ClickListener disabled it.
        model.loginMessage.observe(this, Observer { s ->
            AppUtils.showToast(s)
            dismissLoading()
            val button = findViewById<Button>(R.id.sub_code_edit)
            button.isClickable = true
        })
        model.loginResult.observe(this, Observer { loginResultBean ->
            if (loginResultBean.state == "ok") {
                val intent = Intent()
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
    }

    /**
     * Set by ClickListener just before each submit and then handed to model.login.
     */
    internal lateinit var requestBody: RequestBody
    override fun initListener() {
        /*返回按钮*/
        findViewById<ImageView>(R.id.language_pager_back).setOnClickListener(ClickListener(0, this))
        findViewById<Button>(R.id.sub_code_edit).setOnClickListener(ClickListener(1, this))
    }

    /**
     * One listener class serves both views, and type picks the action: 0 closes the screen and 1
     * validates and submits the codes.
     */
    private class ClickListener constructor(internal val type: Int, internal val host: SubscribeConcodeActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            when (type) {
                0 -> host.finish()
                1 -> {
                    // Empty fields get code_empty first. A value such as "abc" passes this check
                    // and is then rejected by the length check below with code_too_short.
                    if (host.findViewById<EditText>(R.id.subscribe_code).text.length == 0) {
                        AppUtils.showToast(host.resources.getString(R.string.code_empty))
                        return
                    }
                    if (host.findViewById<EditText>(R.id.control_code).text.length == 0) {
                        AppUtils.showToast(host.resources.getString(R.string.code_empty))
                        return
                    }
                    /**订阅码 */
                    val subCode = host.findViewById<EditText>(R.id.subscribe_code)
                    /**控制码 */
                    val conCode = host.findViewById<EditText>(R.id.control_code)
                    // Both codes need at least four characters
                    if (subCode.text.toString().length < 4 || conCode.text.toString().length < 4) {
                        AppUtils.showToast(host.resources.getString(R.string.code_too_short))
                        return
                    }
                    val builder = FormBody.Builder()
                    builder.add("utoken", AppUtils.userToken(host))
                    builder.add("token", host.token)
                    builder.add("subcode", host.findViewById<EditText>(R.id.subscribe_code).text.toString())
                    builder.add("concode", host.findViewById<EditText>(R.id.control_code).text.toString())
                    // The form holds four fields: user token, device token, subscribe code and
                    // control code.
                    host.requestBody = builder.build()
                    host.showLoading(host.resources.getString(R.string.state_load))
                    val button = host.findViewById<Button>(R.id.sub_code_edit)
                    // The submit button stops responding while the submit request is pending.
                    button.isClickable = false
                    val cookies = host.app.language
                    val url = "https://www.device-hub.example/codeeditjson"
                    // The form goes to the same endpoint used for loading. The outcome comes back
                    // through the loginMessage and loginResult observers registered in initData.
                    host.model.login(url, cookies, host.requestBody)
                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * A single stateless observer object, so the same instance can be used for errorMessage
     * without keeping any state.
     */
    private object ToastObserver : Observer<String> {
        override fun onChanged(s: String) {
            AppUtils.showToast(s)
        }
    }
}
