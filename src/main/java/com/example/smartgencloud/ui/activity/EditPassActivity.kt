/*
 * Lets the logged-in user change their password. initData shows the account, opens the "login"
 * preferences and subscribes to the view model's error and result streams. The submit handler
 * trims and checks the three fields and, if they pass, builds a form with userid, oldpw and newpw
 * and sends it via loginViewMdoel.login. An "ok" reply clears the stored isLogin flag and opens
 * StartLoginActivity. An error closes the loading dialog and shows a toast.
 */
package com.example.smartgencloud.ui.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseActivity
import com.example.smartgencloud.base.BaseApplication
import app.device.viewmodel.LoginViewModel

import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import common.util.AppUtils

import okhttp3.FormBody
import okhttp3.RequestBody

/**
 * 编辑密码页面
 */
class EditPassActivity : BaseActivity() {
    /**
     * Set in initData and used by the submit branch of ClickHandler.
     */
    lateinit var loginViewMdoel: LoginViewModel// 登录视图模型对象
    /**
     * Filled from the trimmed input each time submit is pressed, before validation.
     */
    var oldPassword = ""// 旧密码
    var newPassword = ""// 新密码
    var confirmPassword = ""// 确认密码
    /**
     * Rebuilt on each submit that passes validation.
     */
    lateinit var body: RequestBody // 请求体对象
    /**
     * Opened in initData; this screen only writes "isLogin" into it.
     */
    lateinit var rememberUser: SharedPreferences

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_pass
    }

    /*
    * 初始化数据
    * */
    override fun initData() {
        rememberUser = getSharedPreferences("login", Context.MODE_PRIVATE)
        loginViewMdoel = ViewModelProvider(this, SavedStateViewModelFactory(application, this))
            .get(LoginViewModel::class.java)
        // Needed because the submit branch reads it.app.language.
        app = application as BaseApplication
        findViewById<TextView>(R.id.base_title_text).text = resources.getString(R.string.change_pass)
        // This text is also read back as "userid" when the form is built.
        findViewById<TextView>(R.id.edit_pass_account).text = AppUtils.getAccount(this)
        loginViewMdoel.errorMessage.observe(this, Observer {
            dismissLoading()
            AppUtils.showToast(it)
        })
        // Only the "ok" state acts: isLogin is set to false before the login screen starts; other
        // states are ignored.
        loginViewMdoel.loginResult.observe(this, Observer {
            when {
                it.state == "ok" -> {
                    rememberUser.edit().putBoolean("isLogin", false).apply()
                    startActivity(Intent(this,StartLoginActivity::class.java))
                }
            }
        })

    }

    /*
    * 给控件添加事件监听器
    * */
    override fun initListener() {
        // Index 0 is the back arrow and 1 the submit button.
        findViewById<ImageView>(R.id.language_pager_back).setOnClickListener(ClickHandler(0, this))
        findViewById<Button>(R.id.edit_pass_submit).setOnClickListener(ClickHandler(1, this))
    }

    /*
    * 事件监听类
    * */
    class ClickHandler constructor(private val index: Int, private val owner: Any) :
        View.OnClickListener {
        override fun onClick(view: View) {
            when (index) {
                0 -> {
                    (owner as EditPassActivity).finish()
                }
                1 -> {
                    (owner as EditPassActivity).let {
                        // Trimming means surrounding spaces count neither toward the length check
                        // nor the match check.
                        it.oldPassword = it.findViewById<EditText>(R.id.edit_pass_old_pass).text.toString().trim()
                        it.newPassword =
                            it.findViewById<EditText>(R.id.edit_pass_new_pass).text.toString().trim()
                        it.confirmPassword =
                            it.findViewById<EditText>(R.id.edit_pass_confirm_pass).text.toString()
                                .trim()
                        // Checks run in order: any empty field, then any field shorter than 5,
                        // then a mismatch. For example, old "abcd" fails the length check. Old
                        // "abc12" with new "new123" and confirm "new124" passes the length check
                        // and fails the match.
                        if (it.oldPassword.isEmpty() || it.newPassword.isEmpty() || it.confirmPassword.isEmpty()) {
                            AppUtils.showToast(it.resources.getString(R.string.pleaseCompleteData))
                        } else if (it.oldPassword.length < 5 || it.newPassword.length < 5 || it.confirmPassword.length < 5) {
                            AppUtils.showToast(it.resources.getString(R.string.verificationFalse))
                        } else if (it.newPassword != it.confirmPassword) {
                            AppUtils.showToast(it.resources.getString(R.string.repeatFail))
                        } else {
                            val bodyBuilder = FormBody.Builder()
                            // The user id comes from the displayed account text set in initData.
                            bodyBuilder.add(
                                "userid",
                                it.findViewById<TextView>(R.id.edit_pass_account).text.toString()
                            ).add("oldpw", it.oldPassword)
                                .add("newpw", it.newPassword)
                            it.body = bodyBuilder.build()
                            val loadingMessage = it.resources.getString(R.string.state_load)
                            // Closed by the errorMessage observer if the request fails.
                            it.showLoading(loadingMessage)
                            it.loginViewMdoel.login(
                                "https://www.portal.example/changepwjson",
                                it.app.language,
                                it.body
                            )
                        }

                    }
                }
                else -> {
                }
            }
        }

    }
}
