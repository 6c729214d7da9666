/*
 * Lets a signed-in user rebind the account to a new email address or phone number, checked with a
 * four-digit code generated in the app. Tapping the code button checks the typed account and calls
 * viewModel.request. An "ok" requestResult then creates a code, stores it in codes and passes it
 * to loginPresenter.sendCode, whose ResultCallback reply starts the 60-second countdown in
 * onSuccess. Submit compares the fields with userId and codes, then posts the old and new ids
 * through viewModel.login. An "ok" loginResult clears the saved login flag and opens the login
 * screen.
 */
package com.example.smartgencloud.ui.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import app.callback.ResultCallback
import app.core.mvp.manager.PresenterManager
import app.device.viewmodel.LoginViewModel
import app.core.mvp.presenter.LoginPresenter
import app.core.mvp.presenter.impl.LoginPresenterImpl
import common.util.AppUtils
import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseActivity
import com.example.smartgencloud.base.BaseApplication
import okhttp3.FormBody
import okhttp3.RequestBody
import java.security.SecureRandom

/**
 * Implements ResultCallback so that initView can attach it to the presenter, and the presenter
 * reports whether the code was delivered through onSuccess or onError.
 */
class ModifyAccountActivity : BaseActivity(), ResultCallback {

    private lateinit var rememberUser: SharedPreferences
    lateinit var viewModel: LoginViewModel
    private lateinit var timer: CodeCountdownTimer
    private lateinit var loginPresenter: LoginPresenter
    /**
     * Set only when a code is requested. Submit requires the account field to still equal it, so
     * editing the account after requesting a code makes submit fail.
     */
    var userId = ""
    /**
     * Chooses which sendCode form runs in the requestResult observer. It stays "" if the typed
     * account was neither an email nor a phone number.
     */
    var userType = ""
    /**
     * Stays empty until a code is generated. Submit first requires a non-empty typed code, so an
     * empty value here never matches.
     */
    private var codes = "" // 生成的验证码
    lateinit var body: RequestBody

    //点击监听 0获取验证码 1提交 2返回
    class CodeButtonListener(private val action: Int, private val activity: ModifyAccountActivity) :
        View.OnClickListener {
        /**
         * One listener class serves three controls: action 0 requests a code, 1 submits and 2 goes
         * back. Any other action throws.
         */
        override fun onClick(v: View?) {
            when (action) {
                0 -> {
                    activity.userId = activity.findViewById<EditText>(R.id.modify_edit_account).text.toString().trim()
                    when {
                        // 判断输入账号是邮箱还是手机号码
                        AppUtils.isEmail(activity.userId) -> {
                            activity.viewModel.request(
                                "https://www.platform.example/registerjson?userid=${activity.userId}", // 发送邮箱账号进行获取验证码
                                activity.app.language
                            )
                            activity.userType = "email" // 定义账号类型
                        }
                        AppUtils.isPhone(activity.userId) -> {
                            activity.viewModel.request(
                                "https://www.platform.example/registerjson?userid=${activity.userId}", // 发送手机号码账号进行获取验证码
                                activity.app.language
                            )
                            activity.userType = "phone" // 定义账号类型
                        }
                        else -> activity.findViewById<EditText>(R.id.modify_edit_account)
                            .error = activity.resources.getString(R.string.login_error_input_account) //输入的不是邮箱或者手机号码、提示账号格式不正确
                    }
                }
                1 -> {
                    val code = activity.findViewById<EditText>(R.id.modify_account_receive_code)
                    if (code.text.toString().trim().isNotEmpty()
                        && activity.findViewById<EditText>(R.id.modify_edit_account).text.toString().trim()
                            .isNotEmpty()
                    ) {
                        val getInputCode = activity.findViewById<TextView>(R.id.modify_account_code)
                        if (activity.userId == activity.findViewById<EditText>(R.id.modify_edit_account).text.toString()
                            && (activity.codes == activity.findViewById<EditText>(R.id.modify_account_receive_code).text.toString())
                        ) {
                            when (true) {
                                // onTick makes the code button unclickable and onFinish makes it
                                // clickable again. A clickable button therefore means the
                                // countdown has ended, and the old code is rejected.
                                getInputCode.isClickable -> {
                                    AppUtils.showToast(activity.resources.getString(R.string.message_code_error))
                                }
                                else -> {
                                    activity.showLoading(activity.resources.getString(R.string.state_load))
                                    val builder = FormBody.Builder()
                                    // 旧的账号，即原始账号
                                    builder.add("olduserid", activity.findViewById<TextView>(R.id.modify_account_userid).text.toString())
                                    // 发送新的账号至网页进行绑定
                                    builder.add("newuserid", activity.userId)
                                    // Kept in a field, not a local, so the view model receives the
                                    // same form that was built.
                                    activity.body = builder.build()
                                    activity.viewModel.login(
                                        "https://www.platform.example/upaccountjson",
                                        activity.app.language,
                                        activity.body
                                    )
                                }
                            }
                        } else {
                            AppUtils.showToast(activity.resources.getString(R.string.login_error_input_code))
                        }
                    } else {
                        AppUtils.showToast(activity.resources.getString(R.string.login_error_input_all_info))
                    }
                }
                2 -> activity.finish()
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * 初始化数据
     */
    override fun initData() {
        // The same "login" preferences file that RegisterPassActivity writes at registration.
        rememberUser = getSharedPreferences("login", Context.MODE_PRIVATE)
        viewModel = ViewModelProvider(this, SavedStateViewModelFactory(application, this)).get(LoginViewModel::class.java)
        findViewById<TextView>(R.id.base_title_text).text = resources.getString(R.string.register_account_bind)
        findViewById<TextView>(R.id.modify_account_userid).text = AppUtils.getUserId(this)
        // 60000 ms in 1000 ms steps gives about sixty onTick calls. The timer is started only in
        // onSuccess.
        timer = CodeCountdownTimer(60000, 1000)
        app = application as BaseApplication
        //账号修改成功后，清除登录状态并跳转至登录界面
        viewModel.loginResult.observe(this, Observer {
            // Only an "ok" state acts here. Any other state is ignored by this observer.
            when (it.state == "ok") {
                true -> {
                    // Only isLogin is reset. Other saved keys such as the token and password stay
                    // in the file.
                    rememberUser.edit().putBoolean("isLogin", false).apply()
                    startActivity(Intent(this@ModifyAccountActivity, StartLoginActivity::class.java))
                }
                else -> {}
            }
        })
        //错误状态传递
        viewModel.errorMessage.observe(this, androidx.lifecycle.Observer {
            hideLoading()
            AppUtils.showToast(it)
        })
    }

    /**
     * 监听事件
     */
    override fun initListener() {
        findViewById<TextView>(R.id.modify_account_code).setOnClickListener(CodeButtonListener(0, this)) // 获取验证码
        findViewById<Button>(R.id.modify_account_submit).setOnClickListener(CodeButtonListener(1, this)) // 提交
        // The registerjson reply only confirms the account. The code itself is created here, and
        // the loading indicator shown below is hidden by onSuccess or onError.
        viewModel.requestResult.observe(this, Observer {
            when (it.state == "ok") {
                true -> {
                    showLoading(resources.getString(R.string.state_load))
                    when (true) {
                        (userType == "phone") -> { // 发送验证码至手机进行绑定
                            // Every new request replaces codes, so only the most recently sent
                            // code passes submit.
                            codes = generateCode() //生成验证码
                            when (true) {
                                (loginPresenter != null) -> {
                                    val params = HashMap<String, Any>()
                                    params["code"] = codes
                                    // Phone delivery passes the code inside a map under "code".
                                    // Email delivery below passes the string directly, through the
                                    // other sendCode form.
                                    loginPresenter.sendCode(userId, params)
                                }
                                else -> {}
                            }
                        }
                        (userType == "email") -> { //发送验证码至邮箱进行绑定
                            codes = generateCode() //生成验证码
                            when (true) {
                                (loginPresenter != null) -> {
                                    loginPresenter.sendCode(userId, codes)
                                }
                                else -> {}
                            }
                        }
                        else -> {}
                    }
                }
                else -> {}
            }
        })
        //返回点击监听
        findViewById<ImageView>(R.id.language_pager_back).setOnClickListener(
            CodeButtonListener(
                2,
                this
            )
        )
    }

    /**
     * 生成四位验证码
     * @return String 验证码
     */
    private fun generateCode(): String {
        // Draws four digits 0–9 independently. Repeats and leading zeros are kept, so the draws 0,
        // 7, 7, 3 give "0773"; the list named set is an ArrayList, so duplicates stay.
        val random = SecureRandom()
        val set = ArrayList<Int>()
        while (set.size < 4) {
            val num = random.nextInt(10)
            set.add(num)
        }
        val sb = StringBuffer()
        set.forEach {
            sb.append("$it")
        }
        return sb.toString()
    }

    override fun initView() {
        // Takes the presenter shared through PresenterManager and attaches this activity, so that
        // sendCode outcomes reach onSuccess or onError. The cast throws if the presenter is not a
        // LoginPresenterImpl.
        loginPresenter = PresenterManager.getInstance().loginPresenter
        (loginPresenter as LoginPresenterImpl).attachView(this)
    }

    /**
     * Inner so that it can reach the activity's views and resources.
     */
    inner class CodeCountdownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Restores the label and clickability. This lets the user request again and makes submit
         * reject the previous code.
         */
        override fun onFinish() {
            findViewById<TextView>(R.id.modify_account_code).text = resources.getString(R.string.user_reg_get_msg)
            findViewById<TextView>(R.id.modify_account_code).isClickable = true
        }

        /**
         * Seconds come from integer division: 59400 ms shows "(59)". Clickability is switched off
         * on every tick.
         */
        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.modify_account_code).isClickable = false
            findViewById<TextView>(R.id.modify_account_code).text =
                ("(${millisUntilFinished / 1000})${resources.getString(R.string.user_reg_success_jump)}")
        }
    }

    override fun onSuccess() {
        // Starting the timer only after delivery succeeds keeps the button usable when sending
        // fails.
        timer.start()
        AppUtils.showToast(resources.getString(R.string.message_code_already_sent))
        hideLoading()
    }

    /**
     * The timer is not started, so the code button stays clickable for another try.
     */
    override fun onError() {
        hideLoading()
        AppUtils.showToast(resources.getString(R.string.message_code_fail_to_send))
    }

    override fun getLayoutId(): Int = R.layout.activity_modify_account
}
