/*
 * Final registration step: reads the account from the "register" extra, asks for the password
 * twice and posts both through LoginViewModel.login to registerjson. An "ok" loginResult stores
 * the login flag, user id, photo, token, account and password in the "login" preferences and opens
 * MainActivity. Errors from errorMessage hide the loading indicator and show a toast.
 */
package com.example.smartgencloud.ui.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import app.device.viewmodel.LoginViewModel
import common.util.AppUtils
import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseActivity
import com.example.smartgencloud.base.BaseApplication
import com.example.smartgencloud.base.ExitApplication
import com.google.android.material.textfield.TextInputEditText
import okhttp3.FormBody
import okhttp3.RequestBody

class RegisterPassActivity : BaseActivity() {
    var account = ""
    var password = ""//输入的密码
    lateinit var body: RequestBody //请求体
    lateinit var rememberUser: SharedPreferences
    private lateinit var loginViewMdoel: LoginViewModel

    override fun initData() {
        app = application as BaseApplication
        // The !! throws if the starting Intent carries no "register" extra.
        account = intent.getStringExtra("register")!!
        rememberUser = getSharedPreferences("login", Context.MODE_PRIVATE)
        ExitApplication.getInstance().activities.add(this)  //添加到activities中
        loginViewMdoel = ViewModelProvider(this, SavedStateViewModelFactory(application, this)).get(LoginViewModel::class.java)
        /**
         * 错误状态传递
         */
        loginViewMdoel.errorMessage.observe(this, androidx.lifecycle.Observer {
            hideLoading()
            AppUtils.showToast(it)
        })
        /**
         * 注册成功
         */
        loginViewMdoel.loginResult.observe(this, Observer {
            when (it.state == "ok") {
                true -> {
                    // Each key uses its own editor and apply. These keys form the saved session;
                    // ModifyAccountActivity later resets only isLogin.
                    rememberUser.edit().putBoolean("isLogin", true).apply()
                    rememberUser.edit().putString("userName", it.data.userid).apply()
                    rememberUser.edit().putString("userPhoto", it.data.photo).apply()
                    rememberUser.edit().putString("userToken", it.data.utoken).apply()
                    rememberUser.edit().putString("account", account).apply()
                    // Stores the password from the last click, which is the value that was sent in
                    // the request.
                    rememberUser.edit().putString("pass", password).apply()
                    startActivity(Intent(this@RegisterPassActivity, MainActivity::class.java))
                }
                else -> {}
            }
        })
    }

    override fun initListener() {
        //登录点击
        findViewById<Button>(R.id.register_pass_login).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Written to the field before validation, so a rejected attempt still replaces it.
                // It is only persisted after an "ok" result.
                password = findViewById<TextInputEditText>(R.id.register_pass_once).text.toString().trim()//第一次输入的密码
                //第二次输入的密码
                val spassword = findViewById<TextInputEditText>(R.id.register_pass_again).text.toString().trim()
                // Checks run in order: both fields filled, then equal, then at least five
                // characters. For example, "abcd" typed twice passes the first two checks but
                // fails on length 4.
                when (password.isNotEmpty() && spassword.isNotEmpty()) {
                    true -> {
                        when (password == spassword) {
                            true -> {
                                when (password.length < 5) {
                                    true -> {
                                        AppUtils.showToast(resources.getString(R.string.pwd5_error))
                                        // Returns from onClick, so no request is built.
                                        return
                                    }
                                    else -> {}
                                }
                                val builder = FormBody.Builder()
                                builder.add("userid", account)
                                builder.add("password", password)
                                body = builder.build()
                                // Loading is shown just before the request. Only the errorMessage
                                // observer hides it; the success path opens MainActivity instead.
                                showLoading(resources.getString(R.string.state_load))
                                loginViewMdoel.login("https://www.platform.example/registerjson", app.language, body)
                            }
                            else -> AppUtils.showToast(resources.getString(R.string.pwd_no_equal_error))
                        }
                    }
                    else -> AppUtils.showToast(resources.getString(R.string.login_error_input_all_info))
                }
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.activity_register_pass
}
