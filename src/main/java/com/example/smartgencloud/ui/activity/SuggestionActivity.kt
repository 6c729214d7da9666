/*
 * Sends the user's free-text suggestion to the server. The submit listener trims the text, refuses
 * empty input, and calls ApiClient.service.feedBack with a language cookie and the user token. The
 * call runs on the IO scheduler and its result is handled on the main thread. On success the
 * response is read as a WelcomeBean, the screen closes and its info is shown. On failure a
 * connection message is shown and the screen stays open.
 */
package com.example.smartgencloud.ui.activity

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.common.ApiClient
import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseActivity
import com.example.smartgencloud.base.BaseApplication
import com.example.smartgencloud.model.bean.WelcomeBean
import common.util.AppUtils
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SuggestionActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_suggestion
    }

    override fun initData() {
        app = application as BaseApplication
        val textView = findViewById<TextView>(R.id.base_title_text)
        textView.text = this.resources.getString(R.string.suggestion_title)
    }

    override fun initListener() {
        val imageView = findViewById<ImageView>(R.id.language_pager_back)
        imageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        val button = findViewById<Button>(R.id.suggest_sub)
        button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val editText = findViewById<EditText>(R.id.suggestion_content)
                val format = editText.text
                        .toString().trim()
                val content = format.toString()
                // Trimming comes first, so input made only of spaces or newlines counts as empty:
                // "   " becomes "" and gets the suggestion_empty toast.
                if (content.isEmpty()) {
                    AppUtils.showToast(this@SuggestionActivity.resources.getString(R.string.suggestion_empty))
                    return
                }
                val cookies = "think_language=" + app.language
                // subscribeOn runs the request on the IO scheduler, and observeOn delivers onNext
                // and onError on the main thread, where views can be touched and the activity
                // finished.
                ApiClient.service.feedBack(cookies, AppUtils.userToken(this@SuggestionActivity), findViewById<EditText>(R.id.suggestion_content).text.toString().trim()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<Any>() {
                    override fun onCompleted() {}
                    override fun onError(e: Throwable) {
                        val imageView = findViewById<ImageView>(R.id.language_pager_back)
                        imageView.isClickable = true
                        AppUtils.showToast(this@SuggestionActivity.resources.getString(R.string.connecting_to_server))
                    }

                    override fun onNext(any: Any) {
                        // The cast throws ClassCastException if the service emits any other type.
                        val info = any as WelcomeBean
                        // finish() does not return from this method, so the info toast still
                        // appears while the screen closes.
                        finish()
                        AppUtils.showToast(info.info)
                    }
                })
            }
        })
    }
}
