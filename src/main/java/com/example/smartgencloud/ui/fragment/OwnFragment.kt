/*
 * Shows the profile and settings menu and starts the matching screen for each row tapped.
 * createContentView reads the login state once and inflates the layout, and bindViews uses both,
 * so it must run afterwards. isLoggedIn decides whether the logout and account rows appear, where
 * the edit row leads and whether onResume refreshes name and photo. Logout calls the server
 * through RxJava and, on a reply, clears the user fields in the application object and the login
 * preferences before opening the login screen.
 */
package com.example.smartgencloud.ui.fragment

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.common.ApiClient
import com.bumptech.glide.Glide
import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseApplication
import com.example.smartgencloud.base.BaseFragment
import com.example.smartgencloud.model.bean.WelcomeBean
import com.example.smartgencloud.ui.activity.ADActivity
import com.example.smartgencloud.ui.activity.AboutUsActivity
import com.example.smartgencloud.ui.activity.AccountSetActivity
import com.example.smartgencloud.ui.activity.EditDataActivity
import com.example.smartgencloud.ui.activity.LanguageChangeActivity
import com.example.smartgencloud.ui.activity.MapTypeChangeActivity
import com.example.smartgencloud.ui.activity.StartLoginActivity
import com.example.smartgencloud.ui.activity.message.MessageActivity
import com.example.smartgencloud.ui.custom.CircleImageView
import common.util.LanguageAuth
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Implements View.OnClickListener itself so one onClick serves every row bound in bindViews.
 */
class OwnFragment() : BaseFragment(), View.OnClickListener {

    private lateinit var rootView: View
    private lateinit var messageView: LinearLayout
    private lateinit var headIconView: CircleImageView

    private lateinit var userNameView: TextView
    private lateinit var editDataView: RelativeLayout
    private lateinit var accountSetView: LinearLayout
    private lateinit var mapChangeView: LinearLayout
    private lateinit var languageChangeView: LinearLayout
    private lateinit var aboutUsView: LinearLayout
    private lateinit var guideView: LinearLayout
    private lateinit var logoutView4: LinearLayout;

    /**
     * Captured in createContentView for each new view; logging in or out elsewhere is seen only
     * once the view is created again.
     */
    private var isLoggedIn :Boolean = false
    /**
     * The "login" preferences file; logout writes isLogin, userName and userPhoto to it.
     */
    lateinit var rememberUserPrefs: SharedPreferences
    /**
     * Held so onDestroyView can unsubscribe the logout request.
     */
    private var logoutCall: Subscription? = null

    /**
     * Nothing to fetch: the page goes straight to the success state.
     */
    override fun loadData() {
        setState(State.SUCCESS)
    }

    override fun bindViews(inflate: View) {
        rememberUserPrefs = requireContext().getSharedPreferences("login", Context.MODE_PRIVATE)
        logoutView4 = rootView.findViewById(R.id.own_log_out)
        accountSetView = rootView.findViewById(R.id.own_account_set)
        // Rows are only switched to visible here; for guests they keep the layout's own
        // visibility.
        if(isLoggedIn){
            logoutView4.visibility = View.VISIBLE
            accountSetView.visibility = View.VISIBLE
        }
        userNameView = rootView.findViewById(R.id.own_head_name)
        messageView = rootView.findViewById(R.id.own_message_change)
        headIconView = rootView.findViewById(R.id.own_head_icon)
        aboutUsView = rootView.findViewById(R.id.own_about_us)
        languageChangeView = rootView.findViewById(R.id.own_language_change)
        mapChangeView = rootView.findViewById(R.id.own_map_change)
        editDataView = rootView.findViewById(R.id.own_edit_data)
        guideView = rootView.findViewById(R.id.own_guide)

        languageChangeView.setOnClickListener(this)
        mapChangeView.setOnClickListener(this)
        editDataView.setOnClickListener(this)
        logoutView4.setOnClickListener(this)
        accountSetView.setOnClickListener(this)
        aboutUsView.setOnClickListener(this)
        guideView.setOnClickListener(this)
        messageView.setOnClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        logoutCall?.unsubscribe()
    }

    /**
     * Reads login state before inflation so bindViews, which runs next, can use it.
     */
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup): View {
        isLoggedIn = LanguageAuth.isLogin(requireContext())
        rootView = inflater.inflate(R.layout.fragment_own, container, false)
        return rootView
    }

    override fun onClick(v: View) {
        // Ids without a branch do nothing.
        when (v.id) {
            R.id.own_about_us -> startActivity(Intent(requireContext(), AboutUsActivity::class.java))
            R.id.own_account_set -> startActivity(Intent(requireContext(),AccountSetActivity::class.java))
            // Guests are sent to the login screen instead of profile editing.
            R.id.own_edit_data -> {
                if(isLoggedIn)
                    startActivity(Intent(requireContext(), EditDataActivity::class.java))
                else
                    startActivity(Intent(requireContext(), StartLoginActivity::class.java))
            }
            R.id.own_guide ->{
                val url = "https://203.0.113.10/Public/cloud/apphelp.html"
                // The help page is opened in ADActivity through the adUrl extra.
                val intent = Intent(requireContext(), ADActivity::class.java).apply {
                    putExtra("adUrl", url)
                }
                startActivity(intent)
            }
            R.id.own_language_change -> {
                val intent = Intent(requireContext(), LanguageChangeActivity::class.java)
                startActivity(intent)
            }

            R.id.own_log_out ->{
                // Cookie text think_language= plus the app language, passed as phoneLogOut's first
                // argument.
                val language = "think_language="
                val token = language+ app.language
                val macId = LanguageAuth.userToken(requireContext())
                val account = app.deviceToken
                // Runs on the io scheduler and delivers on the main thread, so the callbacks below
                // may touch UI and start activities.
                logoutCall = ApiClient.service.phoneLogOut(token,macId,account)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Subscriber<WelcomeBean>(){
                        override fun onCompleted() {}
                        // On failure only a toast appears; app fields and preferences stay as they
                        // were.
                        override fun onError(e: Throwable?) {
                            LanguageAuth.showToast(resources.getString(R.string.s_network_anomalies))
                        }

                        // Any reply counts as logged out: the WelcomeBean content is not checked.
                        override fun onNext(t: WelcomeBean) {
                            app?.token = ""
                            app?.isOnline = false
                            app?.phone = ""
                            app?.identification = ""
                            app?.account = ""
                            app?.password = ""
                            // Each preference is written through its own editor and apply(), which
                            // saves asynchronously.
                            rememberUserPrefs.edit().putBoolean("isLogin",false).apply()
                            rememberUserPrefs.edit().putString("userName","guest").apply()
                            rememberUserPrefs.edit().putString("userPhoto","https://www.portal.example/Public/pic/user.jpg").apply()
                            // A reply that arrives after the view is gone is dropped in onDestroyView.
                            startActivity(Intent(requireContext(), StartLoginActivity::class.java))
                        }
                    })
            }
            R.id.own_map_change -> {
                val intent = Intent(requireContext(), MapTypeChangeActivity::class.java)
                startActivity(intent)
            }
            R.id.own_message_change -> {
                val intent = Intent(requireContext(), MessageActivity::class.java)
                startActivity(intent)
            }
        }
    }

    /**
     * Refreshed on every resume so edits made in EditDataActivity show on return; guests keep what
     * the layout shows.
     */
    override fun onResume() {
        super.onResume()
        if(isLoggedIn){
            userNameView.text = LanguageAuth.userName(requireContext())
            Glide.with(requireContext()).load(LanguageAuth.userPhoto(requireContext())).into(headIconView)
        }
    }
}
