/*
 * Launch screen that decides where the user goes after start-up. It reads the "login" preferences.
 * A remembered login replays the stored account and password through LoginViewModel. A first
 * launch shows a non-cancelable agreement dialog. Any other case asks for the welcome data at
 * once. A login success message also leads to requestWelcome, which opens MainActivity on error or
 * when there is no image; otherwise it shows the ad image with a countdown timer. Tapping the ad
 * or the skip button cancels that timer, sets skipped and finishes this screen.
 */
package com.example.smartgencloud.ui.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Display
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide

import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseActivity
import com.example.smartgencloud.base.BaseApplication
import com.example.smartgencloud.model.bean.WelcomeBean

import app.common.ApiClient
import app.device.viewmodel.LoginViewModel
import app.listener.SplashCountDownTimer
import app.listener.SplashImageTarget
import unnamed.HomePageDialogListener

import okhttp3.FormBody
import okhttp3.RequestBody

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class HomePage : BaseActivity(), View.OnClickListener {
    /**
     * Mirrors the stored "isLogin" flag and chooses between automatic login and the agreement or
     * welcome path.
     */
    private var isLoggedIn = false
    /**
     * Assigned only in requestWelcome when an ad image exists; the click listeners that read it
     * are attached in that same branch, so onClick never sees it unassigned.
     */
    private lateinit var mDownTimer: CountDownTimer
    @JvmField var skipped = false
    private lateinit var viewmodel: LoginViewModel
    lateinit var rememberUser: SharedPreferences
    private lateinit var body: RequestBody
    /**
     * Holds the latest welcome response; onClick reads its title and url when the ad is tapped.
     */
    lateinit var dataBean: WelcomeBean
    private var mPermissions = mutableListOf<String>()
    override fun initData() {
        app = application as BaseApplication
        viewmodel = ViewModelProvider(this, SavedStateViewModelFactory(application, this)).get(LoginViewModel::class.java)
        rememberUser = getSharedPreferences("login", Context.MODE_PRIVATE)
        isLoggedIn = rememberUser.getBoolean("isLogin", false)
        // Missing keys give an empty string through the "" default.
        val account = rememberUser.getString("account", "").toString()
        val pass = rememberUser.getString("pass", "").toString()
        // Captured before login so the loginResult observer below can skip rewriting a photo that
        // has not changed.
        val userPhoto = rememberUser.getString("userPhoto", "").toString()
        if (isLoggedIn) {
            // The stored credentials are posted as the fields userid and password; the outcome
            // arrives later through the toastMessage and loginResult observers registered below.
            val formBuilder = FormBody.Builder()
            formBuilder.add("userid", account)
            formBuilder.add("password", pass)
            body = formBuilder.build()
            viewmodel.login(
                "https://www.portal-cn.example/phoneloginjson",
                app.language,
                body
            )
        } else {
            // isFirst defaults to true, so a store with no such key shows the dialog; this method
            // never writes the flag.
            if (rememberUser.getBoolean("isFirst", true)) {
                val inflate = View.inflate(this, R.layout.dialog_user_ag, null)
                val textView = inflate.findViewById<View>(R.id.dialog_user_privacy) as TextView
                val spa = SpannableStringBuilder(resources.getString(R.string.registerzcxy))
                // The clickable ranges of the agreement text depend on the language
                if (app.language == "en-us") {
                    // The offsets index into the string resource text, so they must follow any
                    // change to its wording; an end past the text length makes setSpan throw
                    // IndexOutOfBoundsException.
                    spa.setSpan(UserAgreementSpan(), 385, 399, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spa.setSpan(PrivacyPolicySpan(), 403, 418, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    spa.setSpan(UserAgreementSpan(), 105, 109, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spa.setSpan(PrivacyPolicySpan(), 110, 114, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                textView.text = spa
                // LinkMovementMethod is what lets the ClickableSpan onClick handlers fire, and the
                // transparent highlight removes the tint shown while a span is pressed.
                textView.movementMethod = LinkMovementMethod.getInstance()
                textView.highlightColor = Color.TRANSPARENT
                val builder = AlertDialog.Builder(this)
                builder.setTitle(resources.getString(R.string.user_ag))
                builder.setView(inflate)
                // With cancel disabled, the dialog closes only through one of the two buttons,
                // handled by HomePageDialogListener with codes 0 and 1.
                builder.setCancelable(false)
                builder.setPositiveButton(resources.getString(R.string.agree), HomePageDialogListener(0, this))
                builder.setNegativeButton(resources.getString(R.string.dis_agree), HomePageDialogListener(1, this))
                val dialog = builder.create()
                dialog.show()
                // The width is adjusted after show(); for example, a 1080-pixel-wide display gives
                // a dialog 1026 pixels wide.
                val dialogWindow = dialog.window
                val d: Display = windowManager.defaultDisplay
                val m: WindowManager.LayoutParams = dialogWindow!!.attributes
                m.width = (d.width * 0.95).toInt()
                m.gravity = Gravity.CENTER
                dialogWindow.attributes = m
            } else requestWelcome()
        }
        // Only the fixed success text continues to the welcome request; any other message sends
        // the user to StartLoginActivity and closes this screen.
        viewmodel.toastMessage.observe(this, Observer {
            if (it == "登录成功") {
                requestWelcome()
            } else {
                val intent = Intent(this@HomePage, StartLoginActivity::class.java)
                startActivity(intent)
                finish()
            }
        })
        // On state "ok" the flags and token are copied into the same preferences, each with its
        // own edit and apply; the photo is written only when it differs from the stored one.
        viewmodel.loginResult.observe(
            this,
            {
                if (it.state == "ok") {
                    rememberUser.edit().putString("alarmflag", it.data.alarmflag).apply()
                    rememberUser.edit().putString("statusflag", it.data.statusflag).apply()
                    rememberUser.edit().putString("actionflag", it.data.actionflag).apply()
                    rememberUser.edit().putString("userToken", it.data.utoken).apply()
                    if (userPhoto != it.data.photo) {
                        rememberUser.edit().putString("userPhoto", it.data.photo).apply()
                    }
                }

            }
        )
    }

    private fun openMainActivity() {
        val intent = Intent(this@HomePage, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * The request runs on the io scheduler and is delivered on the main thread, so onNext and
     * onError can touch views directly; the language travels as a think_language=... string.
     */
    fun requestWelcome() {
        ApiClient.service.getWelcome("think_language=" + app.language)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<WelcomeBean>() {
                override fun onCompleted() {
                }

                // Any failure goes straight to MainActivity, so an unreachable welcome service
                // never holds the user on this screen.
                override fun onError(e: Throwable) {
                    openMainActivity()
                }

                override fun onNext(t: WelcomeBean) {
                    dataBean = t
                    val adUrl = t.data.image
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    if (adUrl != null) {
                        val splashRl = findViewById<RelativeLayout>(R.id.splash_rl)
                        splashRl.visibility = View.VISIBLE
                        val simpleBn = findViewById<Button>(R.id.splash_bn)
                        simpleBn.visibility = View.VISIBLE
                        Glide.with(this@HomePage)
                            .asBitmap()
                            .load(adUrl)
                            .placeholder(R.drawable.ad)
                            .into(SplashImageTarget(this@HomePage))
                        // 3000 ms in total with a 1000 ms interval, which gives about three ticks.
                        mDownTimer = SplashCountDownTimer(this@HomePage, 3000L, 1000L)
                        mDownTimer.start()
                        // These are the same views as splashRl and simpleBn; this activity handles
                        // both clicks in onClick by view id.
                        val root = findViewById<RelativeLayout>(R.id.splash_rl)
                        root.setOnClickListener(this@HomePage)
                        val skip = findViewById<Button>(R.id.splash_bn)
                        skip.setOnClickListener(this@HomePage)
                    } else openMainActivity()
                }
            })
    }

    /**
     * Opens AgreementActivity with the agreement page address in "agUrl"; overriding
     * updateDrawState without calling super only sets the color, so no underline is drawn.
     */
    private class UserAgreementSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            val intent = Intent(widget.context, AgreementActivity::class.java)
            intent.putExtra("agUrl", "https://www.portal.example/Public/docs/agreement.html")
            widget.context.startActivity(intent)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#1876FE")
        }
    }

    /**
     * Same as UserAgreementSpan, but passes the privacy policy page in "agUrl".
     */
    private class PrivacyPolicySpan : ClickableSpan() {
        override fun onClick(widget: View) {
            val intent = Intent(widget.context, AgreementActivity::class.java)
            intent.putExtra("agUrl", "https://www.portal.example/Public/docs/pripolicy.html")
            widget.context.startActivity(intent)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#1876FE")
        }
    }

    override fun getLayoutId() = R.layout.activity_home

    override fun onClick(v: View) {
        when (v.id) {
            R.id.splash_bn -> {
                mDownTimer.cancel()
                skipped = true
                val intent = Intent(this,MainActivity::class.java)
                startActivity(intent)
                //同时结束当前页面
                finish()
            }
            // Tapping the ad opens ADActivity with its title and url, and toMain set to true.
            R.id.splash_rl -> {
                mDownTimer.cancel()
                skipped=true
                val intent= Intent(this,ADActivity::class.java)
                intent.putExtra("adTitle",dataBean.data.title)
                intent.putExtra("toMain",true)
                intent.putExtra("adUrl",dataBean.data.url)
                startActivity(intent)
                //同时结束当前页面
                finish()
            }
        }
    }

    /**
     * For request code 1 the welcome request follows whether or not the permissions were granted;
     * other codes do nothing beyond the super call.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                requestWelcome()
            } else {
                requestWelcome()
            }
        }
    }
}
