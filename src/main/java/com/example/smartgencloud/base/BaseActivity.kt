/*
 * Abstract activity base that applies a saved app language to the context before creation. In
 * onCreate it sets the theme, stores that language on the application object, inflates the
 * subclass layout and runs initView, initData and initListener in that order. It also offers
 * progress-dialog and keyboard helpers.
 */
package com.example.smartgencloud.base

import android.app.ProgressDialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import com.example.smartgencloud.R
import common.util.LanguageAuth

abstract class BaseActivity : AppCompatActivity(){

    /**
     * A single dialog is built on first use and reused by every show and dismiss call.
     */
    private val progressDialog by lazy { ProgressDialog(this) }

    private val inputMethodManager by lazy { getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager }

    // 标记当前语言
    private var mCurrentLanguage: String = ""

    lateinit var app: BaseApplication

    open fun showProgress(content: String) {
        progressDialog.setMessage(content)
        progressDialog.show()
        val window = progressDialog.window
        // Stretches the shown dialog to the full screen width, with height fitted to its content.
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    /**
     * This runs before onCreate, so mCurrentLanguage is already set when onCreate reads it; a null
     * newBase throws here.
     */
    override fun attachBaseContext(newBase: Context?) {
        // 获取当前语言并标记
        mCurrentLanguage = LanguageAuth.getCurrentLanguage()
        // 初始化当前语言
        super.attachBaseContext(LanguageAuth.initLanguage(newBase!!, mCurrentLanguage))
    }

    open fun dismissProgress() {
        progressDialog.dismiss()
    }

    /**
     * All these aliases drive the same dialog, so hiding through any one closes a dialog shown
     * through another.
     */
    open fun showLoading(content: String) = showProgress(content)

    open fun hideLoading() = dismissProgress()

    open fun dismissLoading() = dismissProgress()

    open fun initBaseStatus(content: String) = showProgress(content)

    open fun closeStatus() = dismissProgress()

    /**
     * The view with the given id in this screen's layout.
     */
    fun getCachedView(id: Int): View? = findViewById(id)

    open fun hideKeyboard() {
        val currentFocus = currentFocus
        // With no focused view, the window token passed is null.
        inputMethodManager.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
    }

    open fun showSoftInput(view: View) {
        inputMethodManager.showSoftInput(view, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 适配24以下系统的手动语言设置
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            // On API 24 and lower, the locale is forced onto resources only when a language is
            // stored; an empty value keeps the system locale.
            if (!TextUtils.isEmpty(mCurrentLanguage)) {
                val resources = resources
                val config = resources.configuration
                val locale = LanguageAuth.getLocal(mCurrentLanguage)
                config.setLocale(locale)
                resources.updateConfiguration(config, resources.displayMetrics)
            }
        }

        // The theme is set before super.onCreate so the window is created with it.
        setTheme(R.style.TransparentTheme)

        super.onCreate(savedInstanceState)

        app = this.application as BaseApplication
        app.token = mCurrentLanguage
        app.language = mCurrentLanguage

        setContentView(getLayoutId())

        val decorView: View = window.decorView
        val option: Int = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        decorView.systemUiVisibility = option

        // These hooks run after setContentView, so subclasses can look up views in them.
        initView()
        initData()
        initListener()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 获取布局文件
     */
    protected abstract fun getLayoutId(): Int

    /**
     * 初始化布局
     */
    protected open fun initView(){

    }

    /**
     * 初始化数据
     */
    protected open fun initData() {

    }

    /**
     * 初始化监听器
     */
    protected open fun initListener() {

    }
}
