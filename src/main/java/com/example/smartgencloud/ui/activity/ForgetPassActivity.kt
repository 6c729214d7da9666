/*
 * Runs a password-reset screen that makes two server round trips. Tapping the send button checks
 * the typed account as an email or a phone number with viewModel.request. When requestResult
 * reports "ok", a four-digit code is made on the device, stored in codes and sent through the
 * login presenter, whose onSuccess callback starts a 60-second countdown that disables the send
 * button. Tapping reset checks the typed account and code against the stored ones and needs the
 * countdown still running, then posts userid and password through viewModel.login; an "ok" on
 * loginResult clears the saved login flag and opens StartLoginActivity.
 */
package com.example.smartgencloud.ui.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.CountDownTimer
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import app.callback.ResultCallback
import app.core.mvp.manager.PresenterManager
import app.core.mvp.presenter.LoginPresenter
import app.core.mvp.presenter.impl.LoginPresenterImpl
import app.device.viewmodel.LoginViewModel
import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseActivity
import com.example.smartgencloud.base.BaseApplication
import com.example.smartgencloud.model.bean.LoginResultBean
import common.util.AppUtils
import kotlinx.android.synthetic.main.activity_forget_password.*
import okhttp3.FormBody
import okhttp3.RequestBody
import java.security.SecureRandom

class ForgetPassActivity : BaseActivity(), ResultCallback {
    lateinit var timer: CodeCountDownTimer
    /**
     * Set from the trimmed input when a code is requested, and compared with the field's text when
     * the user taps reset.
     */
    var account = ""
    lateinit var viewModel: LoginViewModel
    lateinit var body: RequestBody
    lateinit var rememberUser: SharedPreferences
    /**
     * The locally generated code, empty until the account check succeeds; reset succeeds only if
     * the typed code equals it.
     */
    private var codes = ""
    /**
     * Holds "email" or "phone" and picks the sending branch in ResultObserver; an invalid account
     * leaves it unchanged.
     */
    var accountType = ""
    /**
     * Assigned in initData, so it is read only after initialisation.
     */
    private lateinit var loginPresenter: LoginPresenter
    override fun getLayoutId() = R.layout.activity_forget_password


    override fun initView() {
        // The same "login" preferences are written by ResultObserver after a successful reset.
        rememberUser = getSharedPreferences("login", Context.MODE_PRIVATE)
        viewModel = ViewModelProvider(this, SavedStateViewModelFactory(application, this)).get(LoginViewModel::class.java)
        //初始化倒计时时间，60s
        timer = CodeCountDownTimer(60000, 1000)
        // ClickListener reads app.language when it builds both requests.
        app = application as BaseApplication
    }

    override fun initListener() {
        forget_pass_back.setOnClickListener(ClickListener(0, this))
        forget_pass_num.setOnClickListener(ClickListener(1, this))
        forget_pass_reset.setOnClickListener(ClickListener(2, this))
        // Both LiveData results go to one observer class, and the kind number tells the
        // account-check result (0) from the reset result (1).
        viewModel.requestResult.observe(this, ResultObserver(0, this))
        viewModel.errorMessage.observe(this, ToastObserver.instance)
        viewModel.loginResult.observe(this, ResultObserver(1, this))
        // This second errorMessage observer also hides any loading overlay shown before a request.
        viewModel.errorMessage.observe(this) {
            hideLoading()
            AppUtils.toast(it)
        }

    }

    override fun initData() {
        loginPresenter = PresenterManager.getInstance().loginPresenter
        (loginPresenter as LoginPresenterImpl).attachView(this)
    }

    /**
     * Starting the countdown here is what makes the send button unclickable, and ClickListener
     * kind 2 refuses a reset unless it is.
     */
    override fun onSuccess() {
        timer.start()
        AppUtils.toast(resources.getString(R.string.d386))
        hideLoading()
    }

    /**
     * The countdown is not started here, so the send button stays clickable and later reset taps
     * are refused.
     */
    override fun onError() {
        hideLoading()
        AppUtils.toast(resources.getString(R.string.d361))
    }

    //倒计时类
    inner class CodeCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * Integer division truncates the seconds, so 42,300 ms left shows "(42)" before the s757
         * text.
         */
        override fun onTick(millisUntilFinished: Long) {
            forget_pass_num.setBackgroundResource(R.drawable.btn_send_gray)
            forget_pass_num.isClickable = false
            forget_pass_num.text =
                "(" + millisUntilFinished / 1000 + ")" + resources.getString(R.string.s757)
        }

        /**
         * Once the button is clickable again, reset is refused, so a code works only during the
         * 60-second window.
         */
        override fun onFinish() {
            forget_pass_num.text = resources.getString(R.string.s484)
            forget_pass_num.isClickable = true
            forget_pass_num.setBackgroundResource(R.drawable.btn_shape)
        }
    }

    // kind 0: back, kind 1: request a verification code, kind 2: reset the password
    private class ClickListener(private val kind: Int, private val activity: ForgetPassActivity) :
        View.OnClickListener {

        override fun onClick(v: View) {
            if (kind == 0) {
                activity.finish()
            } else if (kind == 1) {
                // fails early if the timer has not been set up
                activity.timer
                // The stored account is trimmed, but reset compares it with the untrimmed field
                // text, so a trailing space added later fails the match.
                activity.account = activity.forget_pass_account.text.toString().trim()
                // Email is tested first, so input that passes both checks is treated as email.
                if (AppUtils.isEmail(activity.account)) {
                    activity.viewModel.request(
                        "https://www.service.example/findpasswordjson?userid=" + activity.account,
                        activity.app.language
                    )

                    activity.accountType = "email"
                } else if (AppUtils.isPhone(activity.account)) {
                    activity.viewModel.request(
                        "https://www.service.example/findpasswordjson?userid=" + activity.account,
                        activity.app.language
                    )
                    activity.accountType = "phone"
                } else {
                    // No request is sent, and accountType keeps its earlier value.
                    activity.forget_pass_account.error =
                        activity.resources.getString(R.string.d245)
                }

            } else if (kind == 2) {
                // All three fields are checked after trimming, so input made only of spaces counts
                // as empty.
                if (activity.forget_pass_code.text.toString().trim().isEmpty() || activity.forget_pass_account.text.toString()
                        .trim()
                        .isEmpty() || activity.forget_old_pass.text.toString().trim().isEmpty()
                ) {
                    AppUtils.toast(activity.resources.getString(R.string.d413))
                } else if (activity.account != activity.forget_pass_account.text.toString() || activity.codes != activity.forget_pass_code.text.toString()) {
                    // Reached when the account was edited after the code was sent, or the typed
                    // code differs from codes.
                    AppUtils.toast(activity.resources.getString(R.string.s881))
                } else {
                    if (activity.forget_pass_num.isClickable) {
                        // A clickable send button means the countdown never started or has already
                        // finished.
                        AppUtils.toast(activity.resources.getString(R.string.s987))
                    } else if (activity.forget_old_pass.text.toString().trim().length < 5) {
                        // For example, a trimmed password "abcd" has length 4 and is rejected.
                        AppUtils.toast(activity.resources.getString(R.string.d405))
                    } else {
                        val formBody = FormBody.Builder()
                        formBody.add("userid", activity.account)
                        formBody.add("password", activity.forget_old_pass.text.toString().trim())
                        activity.body = formBody.build()
                        // The "ok" path does not hide this overlay; the errorMessage observer
                        // hides it on failure.
                        activity.showLoading(activity.resources.getString(R.string.state_load))
                        activity.viewModel.login(
                            "https://www.service.example/findpasswordjson",
                            activity.app.language,
                            activity.body
                        )
                    }
                }
            }
        }

    }

    // kind 0 handles the result of the account check, kind 1 the result of the password reset
    private class ResultObserver(
        private val kind: Int,
        private val activity: ForgetPassActivity
    ) :
        Observer<LoginResultBean> {

        /**
         * Any state other than "ok" is ignored without feedback for both kinds.
         */
        override fun onChanged(it: LoginResultBean) {
            if (kind == 0) {
                when (it.state) {
                    "ok" -> {
                        // This overlay is hidden again by onSuccess or onError when the presenter
                        // answers.
                        activity.showLoading(activity.resources.getString(R.string.state_load))
                        when (activity.accountType) {
                            "phone" -> {
                                // Phone numbers get the code inside a map under "code", while
                                // email passes the string straight to a different sendCode
                                // overload.
                                activity.codes = generateCode(activity)
                                if (getLoginPresenter(activity) != null) {
                                    val rest = HashMap<String, Any>()
                                    rest["code"] = getCodes(activity)
                                    (getLoginPresenter(activity) as LoginPresenterImpl).sendCode(
                                        activity.account,
                                        rest
                                    )
                                }
                            }
                            "email" -> {
                                activity.codes = generateCode(activity)
                                if (getLoginPresenter(activity) != null) {
                                    (getLoginPresenter(activity) as LoginPresenterImpl).sendCode(
                                        activity.account,
                                        getCodes(activity)
                                    )
                                }
                            }
                        }
                    }
                }
            } else if (kind == 1) {
                when (it.state) {
                    "ok" -> {
                        // Clearing isLogin before opening the login screen means the user has to
                        // sign in again with the new password.
                        activity.rememberUser.edit().putBoolean("isLogin", false).apply()
                        activity.startActivity(
                            Intent(
                                activity,
                                StartLoginActivity::class.java
                            )
                        )
                    }
                }
            }
        }

        companion object {
            /**
             * Returns the presenter assigned in initData; the callers check it for null before
             * they cast it.
             */
            private fun getLoginPresenter(activity: ForgetPassActivity): LoginPresenter? {
                return activity.loginPresenter
            }

            private fun getCodes(activity: ForgetPassActivity): String {
                return activity.codes
            }

            /**
             * Draws four digits from 0 to 9 with SecureRandom, repeats allowed, and keeps leading
             * zeros; for example, draws 0, 7, 7, 3 give "0773".
             */
            private fun generateCode(activity: ForgetPassActivity): String {
                val random = SecureRandom()
                val intSet = ArrayList<Int>()
                while (intSet.size < 4) {
                    intSet.add(random.nextInt(10))
                }
                val sb = StringBuffer()
                val iterator = intSet.iterator()
                while (iterator.hasNext()) {
                    sb.append("" + iterator.next())
                }
                return sb.toString()
            }

        }
    }

    private class ToastObserver : Observer<String> {
        override fun onChanged(t: String) {
            AppUtils.toast(t)
        }

        companion object {
            /**
             * One shared instance is enough because the observer keeps no state.
             */
            val instance = ToastObserver()

        }
    }
}
