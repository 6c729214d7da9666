/*
 * Shows the current user-permission list for a device and lets each row's subscribe and control
 * switches be changed after a confirmation dialog. initData fetches the list through
 * DeviceViewModel and loads each permissionResult into the adapter. initListener wires the
 * adapter's change callback to an edit request. That request's loginResult triggers a fresh fetch,
 * so the list always returns to the server's state. initListener reads deviceModel and adapter,
 * which are lateinit and set in initData, so initData must run first.
 */
package com.example.smartgencloud.ui.activity

import android.view.KeyEvent
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.device.list.PermissionAdapter
import app.device.viewmodel.DeviceViewModel
import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseActivity
import com.example.smartgencloud.base.BaseApplication
import com.example.smartgencloud.model.bean.SetPermissionBean
import app.util.CommonUtils
import kotlinx.android.synthetic.main.activity_permission_setting.*
import okhttp3.FormBody

class SetPermissionActivity : BaseActivity() {

    private lateinit var deviceModel: DeviceViewModel
    private lateinit var adapter: PermissionAdapter
    private var token: String = ""
    /**
     * These "1"/"0" strings are written by the change callback just before the dialog opens and
     * read later by its confirm lambda, so the request carries the last values toggled.
     */
    var subscribeFlag: String = "0"
    var controlFlag: String = "0"
    /**
     * One builder is reused for every row change; each call replaces its message and positive
     * button, so the dialog built from it always targets the latest row.
     */
    lateinit var builder: AlertDialog.Builder

    override fun getLayoutId(): Int {
        return R.layout.activity_permission_setting
    }

    override fun initData() {
        // The `!!` throws NullPointerException if this screen is started without a "token" extra.
        token = intent.getStringExtra("token")!!
        builder = AlertDialog.Builder(this)
        builder.setTitle(resources.getString(R.string.tip))
        app = application as BaseApplication
        base_title_text.text = resources.getString(R.string.set_authority)

        set_permission_list.layoutManager = LinearLayoutManager(this)
        adapter = PermissionAdapter()
        set_permission_list.adapter = adapter

        //创建对应的viewModel
        deviceModel = ViewModelProvider(this, SavedStateViewModelFactory(application, this))
                .get(DeviceViewModel::class.java)
        var registerUrl =
                "https://www.platform-api.example/gensetalluserauthjson" + "?token=" + token
        deviceModel.setPermission(registerUrl, app.language)
        deviceModel.permissionResult.observe(this, Observer {
            // A reply with null data empties the list instead of leaving the previous rows on
            // screen.
            if ((it as SetPermissionBean).data != null) {
                adapter.items.clear()
                adapter.items.addAll(it.data!!)
                adapter.notifyDataSetChanged()
            } else {
                adapter.items.clear()
                adapter.notifyDataSetChanged()
            }
        })
        // Here loginResult carries the reply to the edit post sent at confirm time; only "ok"
        // re-fetches the list, so a rejected edit leaves the rows as they are.
        deviceModel.loginResult.observe(this, Observer {
            if (it.result == "ok") {
                registerUrl =
                        "https://www.platform-api.example/gensetalluserauthjson" + "?token=" + token
                deviceModel.setPermission(registerUrl, app.language)
            }
        })
    }

    override fun initListener() {
        language_pager_back.setOnClickListener {
            val data = intent
            setResult(RESULT_OK, data)
            finish()
        }

        deviceModel.errorMessage.observe(this, ToastObserver.messageOne)
        deviceModel.loginMessage.observe(this, ToastObserver.messageTwo)
        // Example: subscribe on and control off gives flags "1" and "0" and the bind prompt; only
        // both off gives the unbind prompt.
        adapter.listener = object : PermissionAdapter.PermissionListener {
            override fun onPermissionChanged(dataBean: SetPermissionBean.DataBean, subscribe: Boolean, control: Boolean) {
                subscribeFlag = if (subscribe) "1" else "0"
                controlFlag = if (control) "1" else "0"
                if (!subscribe && !control) {
                    builder.setMessage(resources.getString(R.string.isUnbind) + "?")
                } else {
                    builder.setMessage(resources.getString(R.string.isBind) + "?")
                }
                builder.setPositiveButton(resources.getString(R.string.confirm)) { d, which ->
                    val userEdit = FormBody.Builder()
                    // A row with a null id throws NullPointerException here, at confirm time
                    // rather than when the switch is toggled.
                    userEdit.add("id", dataBean.id!!)
                    userEdit.add("subscribe", subscribeFlag)
                    userEdit.add("control", controlFlag)
                    userEdit.add("utoken", CommonUtils.getUserToken(this@SetPermissionActivity))
                    userEdit.add("token", token)
                    val requestBody = userEdit.build()
                    // The reply arrives through the loginResult observer registered in initData.
                    deviceModel.login("https://www.platform-api.example/gensetusereditjson", app.language, requestBody)
                }.setNegativeButton(resources.getString(R.string.cancel), null)
                val bind = builder.create()
                bind.show()
                val window = bind.window
                // The window exists once the dialog is shown; this widens it to the full screen
                // width.
                window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }

        }
        deviceModel.loginMessage.observe(this, ToastObserver.messageThree)


    }

    /**
     * The hardware back key mirrors the title back button and returns RESULT_OK with the launching
     * intent unchanged.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            val data = intent
            setResult(RESULT_OK, data)
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    // 以提示框显示收到的消息
    private class ToastObserver private constructor(private val index: Int) : Observer<Any> {
        /**
         * Each payload is cast to String, so a non-String value throws ClassCastException; every
         * index shows the same toast.
         */
        override fun onChanged(t: Any?) {
            when (index) {
                0 -> CommonUtils.showToast(t as String)
                1 -> CommonUtils.showToast(t as String)
                2 -> CommonUtils.showToast(t as String)
            }
        }

        /**
         * These three instances are shared by every instance of the activity; they hold no
         * activity reference.
         */
        companion object {
            val messageOne = ToastObserver(0)
            val messageTwo = ToastObserver(1)
            val messageThree = ToastObserver(2)
        }
    }


}
