/*
 * Runs the login screen. It checks the account, password and agreement checkbox, then posts the
 * credentials through LoginViewModel. On an "ok" reply it saves the session and user flags to
 * private "login" preferences and opens MainActivity. The agreement text gets two clickable spans
 * that each open AgreementActivity with a page address. One click-listener class covers
 * forgot-password, register and login, chosen by an index. The back key sends the task to the
 * background instead of closing the screen.
 */
package com.example.smartgencloud.ui.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import app.device.viewmodel.LoginViewModel
import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseActivity
import com.example.smartgencloud.base.BaseApplication
import com.example.smartgencloud.base.ExitApplication
import app.util.CommonUtils
import kotlinx.android.synthetic.main.activity_start_login.*
import okhttp3.FormBody
import okhttp3.RequestBody

class StartLoginActivity : BaseActivity() {
    /**
     * The login click writes these fields before posting, and the success observer later reads
     * them to persist the account and password.
     */
    var account: String = ""
    var password: String = ""
    private lateinit var loginViewModel: LoginViewModel
    lateinit var requestBody: RequestBody
    lateinit var rememberUser: SharedPreferences

    override fun getLayoutId(): Int {
        return R.layout.activity_start_login
    }

    override fun initData() {
        ExitApplication.getInstance().activities.add(this@StartLoginActivity)
        app = application as BaseApplication
        //创建对应的viewModel
        loginViewModel = ViewModelProvider(this, SavedStateViewModelFactory(application, this))
                .get(LoginViewModel::class.java)
        rememberUser = getSharedPreferences("login", Context.MODE_PRIVATE)

        // The span offsets must fall inside the localized string, or setSpan throws
        // IndexOutOfBoundsException.
        val builder = SpannableStringBuilder(resources.getString(R.string.user_xieyi))
        if (app.language == "en-us") {
            // Ends are exclusive, so 53 to 67 covers 14 characters and 71 to 85 another 14.
            builder.setSpan(UserAgreementSpan(), 53, 67, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(PrivacyPolicySpan(), 71, 85, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            // Any language other than "en-us" uses these offsets: 8 to 12 and 13 to 17, four
            // characters each.
            builder.setSpan(UserAgreementSpan(), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(PrivacyPolicySpan(), 13, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        user_aggrement.text = builder
        //1.首先要开启点击事件
        user_aggrement.movementMethod = LinkMovementMethod.getInstance()
        //2.取消点击文字的背景色
        user_aggrement.highlightColor = Color.TRANSPARENT
    }

    override fun initListener() {
        // Index 0 opens password recovery, 1 opens registration and 2 tries to log in.
        start_lose_pass.setOnClickListener(StartLoginClickListener(0, this))

        start_register.setOnClickListener(StartLoginClickListener(1, this))

        start_login.setOnClickListener(StartLoginClickListener(2, this))

        // Each value is saved with its own edit and apply. MainActivity is started without
        // finishing this activity, so the login screen stays under it in the back stack.
        loginViewModel.loginResult.observe(this@StartLoginActivity, Observer {
            if (it.result == "ok") {
                rememberUser.edit().putBoolean("isLogin", true).apply()
                rememberUser.edit().putString("userName", it.data.userid).apply()
                rememberUser.edit().putString("userPhoto", it.data.photo).apply()
                rememberUser.edit().putString("userToken", it.data.utoken).apply()
                rememberUser.edit().putString("account", account).apply()
                rememberUser.edit().putString("pass", password).apply()
                rememberUser.edit().putString("alarmflag", it.data.alarmflag).apply()
                rememberUser.edit().putString("statusflag", it.data.statusflag).apply()
                rememberUser.edit().putString("actionflag", it.data.actionflag).apply()
                val data = Intent(this@StartLoginActivity, MainActivity::class.java)
                startActivity(data)
            }
        })

        // A failure dismisses the loading dialog shown at submit time before showing the message.
        loginViewModel.errorMessage.observe(this@StartLoginActivity, Observer {
            dismissLoading()
            CommonUtils.showToast(it as String)
        })
    }

    private class StartLoginClickListener(private val index: Int, private val activity: StartLoginActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            when (index) {
                0 -> {
                    val data = Intent(activity, ForgetPassActivity::class.java)
                    activity.startActivity(data)
                }
                1 -> {
                    val data2 = Intent(activity, UserRegisterActivity::class.java)
                    activity.startActivity(data2)
                }
                2 -> {
                    // The input is trimmed, so whitespace-only input counts as empty and gets the
                    // empty-field toast.
                    activity.account = activity.welcome_account.text.toString().trim().toString()
                    activity.password = activity.welcome_pass.text.toString().trim().toString()
                    if (activity.account.isNotEmpty() && activity.password.isNotEmpty()) {
                        // The agreement checkbox is checked only after both fields are non-empty,
                        // so an empty field takes priority over an unchecked box.
                        if (activity.agree_user_xieyi.isChecked) {
                            //Enter the system
                            val loginPost = FormBody.Builder()
                            loginPost.add("userid", activity.account)
                            loginPost.add("password", activity.password)
                            loginPost.add("devicetoken", activity.app.deviceToken)
                            // The body is stored on the activity instead of a local variable; each
                            // login press builds and replaces it.
                            activity.requestBody = loginPost.build()
                            activity.showLoading(activity.resources.getString(R.string.state_load))          //loading
                            val registerUrl = "https://www.platform-api.example/phoneloginjson"
                            activity.loginViewModel.login(registerUrl, activity.app.language, activity.requestBody)
                        } else {
                            CommonUtils.showToast(activity.resources.getString(R.string.agree_user_xieyi))
                        }
                    } else {
                        CommonUtils.showToast(activity.resources.getString(R.string.account_password_empty))
                    }
                }
            }
        }
    }

    /**
     * updateDrawState overrides ClickableSpan's default link styling without calling super, so the
     * text gets this fixed color and no underline.
     */
    class UserAgreementSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            val data = Intent(widget.context, AgreementActivity::class.java)
            data.putExtra("agUrl", "https://www.platform-web.example/Public/cloud/agreement.html")
            widget.context.startActivity(data)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#1876FE")
        }
    }

    class PrivacyPolicySpan : ClickableSpan() {
        override fun onClick(widget: View) {
            val data = Intent(widget.context, AgreementActivity::class.java)
            data.putExtra("agUrl", "https://www.platform-web.example/Public/cloud/pripolicy.html")
            widget.context.startActivity(data)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#1876FE")
        }
    }

    /**
     * moveTaskToBack(true) keeps the activity alive in the background, so returning later shows
     * the same screen and its entered fields.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            moveTaskToBack(true)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
