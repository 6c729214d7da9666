/*
 * Registers a new account in two stages, with the verification code made and checked on the
 * device. First the typed email or phone number goes to LoginViewModel.request; when requestResult
 * comes back "ok", a four-digit code is generated and sent through LoginPresenterImpl by SMS or
 * email. The presenter answers through ResultCallback, and onSuccess starts a 60-second countdown
 * on the send button. The register button then compares the typed account and code with the stored
 * values and posts a form through viewModel.login. The requestResult observer reads the lateinit
 * loginPresenter, so initData must assign it before any result arrives.
 */
package com.example.smartgencloud.ui.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseActivity
import com.example.smartgencloud.base.BaseApplication
import com.example.smartgencloud.base.ExitApplication
import app.util.CommonUtils
import app.callback.ResultCallback
import app.core.mvp.manager.PresenterManager
import app.core.mvp.presenter.LoginPresenter
import app.core.mvp.presenter.impl.LoginPresenterImpl
import app.device.viewmodel.LoginViewModel
import kotlinx.android.synthetic.main.activity_user_register.*
import okhttp3.FormBody
import okhttp3.RequestBody
import java.security.SecureRandom

class UserRegisterActivity : BaseActivity(), ResultCallback {
    /**
     * Preferences file "login"; this screen only writes isLogin=false, after a successful
     * registration.
     */
    lateinit var rememberUser: SharedPreferences
    lateinit var viewModel: LoginViewModel
    /**
     * Trimmed account captured when a code was requested; the register check compares it with the
     * live field, so editing the account afterwards fails with account_code_mismatch until a new
     * code is sent.
     */
    var account: String= ""
    /**
     * Holds "email" or "phone" and picks the delivery channel in the requestResult observer; it
     * keeps its last value when the input matches neither.
     */
    var accountType: String = ""
    lateinit var body: RequestBody
    /**
     * Most recently generated code; unset until the first "ok" lookup, which is why the register
     * check tests isInitialized before comparing.
     */
    private lateinit var codes: String
    lateinit var timer: SendCodeTimer
    private lateinit var loginPresenter: LoginPresenter

    override fun getLayoutId(): Int {

        return R.layout.activity_user_register
    }

    override fun initView() {
        rememberUser = getSharedPreferences("login", Context.MODE_PRIVATE)

        viewModel = ViewModelProvider(this, SavedStateViewModelFactory(application, this)).get(LoginViewModel::class.java)
        // A 60000 ms countdown with 1000 ms ticks; onTick shows remaining milliseconds divided by
        // 1000, so 42500 ms displays (42).
        timer = SendCodeTimer(60000, 1000)

        ExitApplication.getInstance().activities.add(this)

        app = this.application as BaseApplication

        // This local variable shadows the account field and holds the agreement text that gets the
        // clickable spans.
        val account = SpannableStringBuilder(resources.getString(R.string.register_agree))

        // The span offsets are fixed character ranges inside the localized register_agree string,
        // one pair per language; if that string changes, the offsets must change too, or setSpan
        // throws when an end passes the text length.
        if (app.language == "en-us") {
            account.setSpan(UserAgreementSpan(), 53, 67, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            account.setSpan(PrivacyPolicySpan(), 71, 85, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        } else {
            account.setSpan(UserAgreementSpan(), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            account.setSpan(PrivacyPolicySpan(), 13, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        }
        user_register_agree.text=account
        // 设置隐私声明点击事件生效
        user_register_agree.setMovementMethod(LinkMovementMethod.getInstance());
        // 避免点击事件后出现选中效果
        user_register_agree.setHighlightColor(Color.TRANSPARENT);
    }

    override fun initListener() {
        user_register_back.setOnClickListener {
            finish()
        }
        register_send_num.setOnClickListener {
            // 访问倒计时对象，未初始化时抛出异常
            timer
            // The field is overwritten before validation, so even rejected input replaces the
            // account a previous code was sent for.
            account = register_account.text.toString().trim()
            if (CommonUtils.isEmail(account)) {
                viewModel.request("https://api.portal.example/registerjson?userid=" + account,app.language)
                accountType = "email"

            } else if (CommonUtils.isPhone(account)) {
                viewModel.request("https://api.portal.example/registerjson?userid=" + account,app.language)
                accountType = "phone"


            } else {
                register_account.error = resources.getString(R.string.enter_account_new)

            }


        }
        user_register_login.setOnClickListener {
            // All three fields must be non-blank after trimming before the code and account are
            // compared.
            if (user_register_code.text.toString().trim().isNotEmpty()&& register_account.text.toString().trim().isNotEmpty() && user_register_pass.text.toString().trim().isNotEmpty()){
                if (account == "${register_account.text}" && ::codes.isInitialized && codes == "${user_register_code.text}") {
                    // The send button is non-clickable only while the countdown runs, so a code is
                    // accepted only within 60 seconds of a successful send; before any send, or
                    // after expiry, this branch shows code_error.
                    if (register_send_num.isClickable) {
                        CommonUtils.showToast(resources.getString(R.string.code_error))
                        return@setOnClickListener

                    }
                    // Trimmed passwords shorter than five characters are rejected: "abcd" fails
                    // and "abcde" passes.
                    if (user_register_pass.text.toString().trim().count() < 5) {
                        CommonUtils.showToast(resources.getString(R.string.pas_length))
                        return@setOnClickListener
                    }
                    if (register_user_xieyi.isChecked) {
                        // The form carries only userid and password; the code is never sent and is
                        // checked only on the device.
                        val formBody = FormBody.Builder()
                        formBody.add("userid", account)
                        formBody.add("password", "${user_register_pass.text.toString().trim()}")
                        body = formBody.build()
                        showLoading(resources.getString(R.string.state_load))
                        viewModel.login(
                            "https://api.portal.example/registerjson",app.language,
                            body
                        )
                    } else {
                        CommonUtils.showToast(resources.getString(R.string.enter_check_agreement))
                    }
                } else {
                    CommonUtils.showToast(resources.getString(R.string.account_code_mismatch))
                }
            }else{
                CommonUtils.showToast(resources.getString(R.string.account_code_email))
            }
        }

        viewModel.requestResult.observe(this, Observer {
            if (it.state == "ok") {
                showLoading(resources.getString(R.string.state_load))
                // Phone delivery passes the code in a params map under "code", while email
                // delivery passes it as a plain argument.
                if (accountType == "phone") {
                    codes = generateCode()
                    if (loginPresenter != null) {
                        val params = HashMap<String, Any>()
                        params["code"] = codes
                        (loginPresenter as LoginPresenterImpl).sendSmsCode(account, params)
                    }
                } else if (accountType == "email") {
                    codes = generateCode()
                    if (loginPresenter != null) {
                        (loginPresenter as LoginPresenterImpl).sendEmailCode(account, codes)
                    }
                }

            }
        })

        // Hides the loading indicator that either the lookup or the registration step may have
        // shown.
        viewModel.errorMessage.observe(this, Observer {
            hideLoading()
            CommonUtils.showToast(it)

        })
        // On "ok" this activity starts StartLoginActivity but does not finish itself.
        viewModel.loginResult.observe(this, Observer {
            if (it.state == "ok") {
                rememberUser.edit().putBoolean("isLogin", false).apply()
                startActivity(Intent(this, StartLoginActivity::class.java))
            }
        })
    }

    override fun initData() {
        // attachView(this) routes the presenter's send results to onSuccess and onError below.
        loginPresenter = PresenterManager.getInstance().loginPresenter
        (loginPresenter as LoginPresenterImpl).attachView(this)
    }

    override fun onSuccess() {
        timer.start()
        CommonUtils.showToast(resources.getString(R.string.code_success))
        hideLoading()

    }

    /**
     * The countdown is not started here, so the button stays clickable and a register attempt with
     * the just-generated code stops at code_error.
     */
    override fun onError() {
        hideLoading()
        CommonUtils.showToast(resources.getString(R.string.code_error_new))


    }

    //注册倒计时
    inner class SendCodeTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Restores the blue, clickable send button; this is what makes the register check reject
         * the old code.
         */
        override fun onFinish() {
            //倒计时结束，恢复发送按钮
            register_send_num.text = resources.getString(R.string.send_code)
            register_send_num.isClickable = true
            register_send_num.setBackgroundResource(R.drawable.shape_send_num_blue)

        }

        /**
         * Runs each second, re-applying the grey background and the disabled state along with the
         * updated label.
         */
        override fun onTick(millisUntilFinished: Long) {
            register_send_num.setBackgroundResource(R.drawable.shape_send_num_gray)
            register_send_num.isClickable = false
            register_send_num.text =
                "(${millisUntilFinished / 1000})" + resources.getString(R.string.again_send)

        }
    }

    //生成验证码
    private fun generateCode(): String {
        // Builds four independent digits from 0 to 9, keeping leading zeros, so drawing 0, 7, 3, 0
        // gives "0730" out of 10,000 possible codes.
        val random = SecureRandom()
        val list = ArrayList<Int>()
        while (list.size < 4) {
            list.add(random.nextInt(10))
        }
        val stringBuffer = StringBuffer()
        for (each in list) {
            stringBuffer.append("" + each)
        }
        var result = stringBuffer.toString()
        return result

    }

    /**
     * Opens AgreementActivity with the agreement page passed as agUrl; as a nested class it holds
     * no reference to the activity, only to the clicked widget's context.
     */
    class UserAgreementSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            //点击后的跳转链接
            val intent = Intent(widget.context, AgreementActivity::class.java)
            intent.putExtra("agUrl", "https://www.portal.example/Public/cloud/agreement.html")
            widget.context.startActivity(intent)

        }

        /**
         * Sets only the text color and skips the super call, so the default link underline is not
         * applied.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#1876FE")//设置字体的颜色
        }

    }

    /**
     * Same behavior as UserAgreementSpan, but it passes the privacy policy page as agUrl.
     */
    class PrivacyPolicySpan : ClickableSpan() {
        override fun onClick(widget: View) {
            //点击后的跳转链接
            val intent = Intent(widget.context, AgreementActivity::class.java)
            intent.putExtra("agUrl", "https://www.portal.example/Public/cloud/pripolicy.html")
            widget.context.startActivity(intent)

        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#1876FE")//设置字体的颜色
        }

    }

}
