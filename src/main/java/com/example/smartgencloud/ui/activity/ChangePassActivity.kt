/*
 * Sets a new password for the user id passed in as the "register" extra. The button handler checks
 * the two entries and, when they pass, posts userid and password through LoginViewModel.login with
 * the app language. A loginResult of "ok" clears the stored isLogin flag and opens
 * StartLoginActivity, while errorMessage hides the loading dialog and shows the text as a toast.
 */
package com.example.smartgencloud.ui.activity

import android.content.Intent
import android.content.SharedPreferences
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import app.device.viewmodel.LoginViewModel
import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseActivity
import com.example.smartgencloud.base.BaseApplication
import com.example.smartgencloud.model.bean.LoginResultBean
import com.google.android.material.textfield.TextInputEditText
import common.util.AppUtils
import okhttp3.FormBody
import okhttp3.RequestBody

class ChangePassActivity : BaseActivity() {
    private var userId = ""
    private lateinit var body: RequestBody
    private lateinit var loginViewModel: LoginViewModel
    /**
     * Points at the "login" preferences file; only isLogin is written here.
     */
    private lateinit var rememberUser: SharedPreferences

    override fun getLayoutId(): Int {
        return R.layout.activity_findpass2
    }

    override fun initData() {
        rememberUser = getSharedPreferences("login", MODE_PRIVATE)
        app = application as BaseApplication
        userId = intent.getStringExtra("register")!!
        loginViewModel = ViewModelProvider(
            this,
            SavedStateViewModelFactory(application, this, null)
        ).get(LoginViewModel::class.java)
    }

    override fun initListener() {
        findViewById<Button>(R.id.edit_pass_word).setOnClickListener {
            // Both fields are trimmed, so spaces at either end neither count toward the length nor
            // break the match.
            val newPassword = findViewById<TextInputEditText>(R.id.edit_new_pass).text.toString().trim()
            val confirmPassword = findViewById<TextInputEditText>(R.id.edit_again_pass).text.toString().trim()
            // Checks run in order: both filled, then equal, then at least 5 characters. For
            // example, "abcd" typed twice fails the length check and shows register_pass_tip.
            if (newPassword.isNotEmpty() && confirmPassword.isNotEmpty()) {
                if (newPassword == confirmPassword) {
                    if (newPassword.length < 5) {
                        AppUtils.showToast(resources.getString(R.string.register_pass_tip))
                    } else {
                        body = FormBody.Builder()
                            .add("userid", userId)
                            .add("password", newPassword)
                            .build()
                        showLoading(resources.getString(R.string.state_load))
                        val url = "https://www.cloudservice.example/findpasswordjson"
                        val language = app.language
                        loginViewModel.login(
                            url,
                            language,
                            body
                        )
                    }
                } else {
                    AppUtils.showToast(resources.getString(R.string.register_pass_same_tip))
                }
            } else {
                AppUtils.showToast(resources.getString(R.string.scan_text_4))
            }
        }
        // Only the "ok" state triggers a reaction. apply updates the in-memory preferences at once
        // and writes to disk in the background, so the login screen already sees isLogin as false.
        loginViewModel.loginResult.observe(this, Observer<LoginResultBean> {
            if (it.state == "ok") {
                val edits = rememberUser.edit()
                edits.putBoolean("isLogin", false).apply()
                val intent = Intent(this, StartLoginActivity::class.java)
                startActivity(intent)
            }
        })
        loginViewModel.errorMessage.observe(this, Observer<String> {
            hideLoading()
            AppUtils.showToast(it)
        })
    }

}
