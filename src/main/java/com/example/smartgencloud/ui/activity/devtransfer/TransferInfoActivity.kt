/*
 * Shows the details of one device transfer handed over as intent extras, and lets the logged-in
 * account act on it while it is still open. initData copies the extras into fields, fills the
 * labels and picks which action buttons to show from the status and from how the stored account
 * compares with the two user ids. initListener wires those buttons to ClickAction, which posts the
 * chosen action through postTransferAction. The server reply comes back through
 * TransferInfoCallback into the view model's message. Every message is shown as a toast and then
 * closes the screen. initListener uses infoViewModel, so it relies on initData having run first.
 */
package com.example.smartgencloud.ui.activity.devtransfer

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import app.common.HttpClient
import app.transfer.viewmodel.TransferInfoCallback
import app.transfer.viewmodel.TransferInfoViewModel
import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseActivity
import com.example.smartgencloud.base.BaseApplication
import okhttp3.FormBody
import okhttp3.RequestBody

class TransferInfoActivity : BaseActivity() {
    /**
     * All eight text fields are empty until initData copies them from the intent extras with the
     * same names.
     */
    private var transferId:String = ""
    private var userId:String = ""
    private var cUserId:String = ""
    private var deviceName:String = ""
    private var addTime:String = ""
    private var endTime:String = ""
    private var status: String = ""
    private var statusText:String = ""

    private lateinit var infoViewModel: TransferInfoViewModel
    private lateinit var body: RequestBody
    private lateinit var loginPrefs: SharedPreferences

    override fun getLayoutId() = R.layout.activity_transfer_info

    override fun initData() {
        intent?.apply {
            // Each extra is required: a missing key makes `!!` throw, so any caller must put all
            // eight keys.
            transferId = getStringExtra("id")!!
            deviceName = getStringExtra("name")!!
            userId = getStringExtra("userid")!!
            cUserId = getStringExtra("cuserid")!!
            addTime = getStringExtra("addtime")!!
            endTime = getStringExtra("endtime")!!
            status = getStringExtra("status")!!
            statusText = getStringExtra("statustext")!!
        }

        // app is read later by postTransferAction for the request language.
        app = application as BaseApplication
        loginPrefs = getSharedPreferences("login", Context.MODE_PRIVATE)
        infoViewModel = ViewModelProvider(this, SavedStateViewModelFactory(application, this))[TransferInfoViewModel::class.java]
        findViewById<TextView>(R.id.tv_device_name).text = StringBuilder().append(resources.getString(R.string.device)).append(":  ").append(deviceName).toString()
        findViewById<TextView>(R.id.tv_transfer_acc).text = StringBuilder().append(resources.getString(R.string.to)).append(":  ").append(userId).toString()
        findViewById<TextView>(R.id.tv_device_yacc).text = StringBuilder().append(resources.getString(R.string.fmove)).append(":  ").append(cUserId).toString()
        findViewById<TextView>(R.id.tv_device_status).text = StringBuilder().append(resources.getString(R.string.status)).append(":  ").append(statusText).toString()
        findViewById<TextView>(R.id.tv_device_ytime).text = StringBuilder().append(resources.getString(R.string.applicationtime)).append(":  ").append(addTime).toString()

        // Only "0" shows the operation panel; "1" and "2" hide it and show the feedback time
        // instead; any other value leaves the layout's default visibility.
        when(status){
            "0"->{
                findViewById<LinearLayout>(R.id.ll_transfer_oper).visibility = View.VISIBLE
                // Revoke appears only for the account matching cUserId, while reject and accept
                // appear only for the one matching userId; an account equal to both ids sees all
                // three.
                if (loginPrefs.getString("account", "").equals(cUserId)){
                    findViewById<TextView>(R.id.tv_revoke).visibility = View.VISIBLE
                }
                if (loginPrefs.getString("account", "").equals(userId)){
                    findViewById<TextView>(R.id.tv_reject).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_accept).visibility = View.VISIBLE
                }
            }

            "1"->{
                findViewById<LinearLayout>(R.id.ll_transfer_oper).visibility = View.GONE
                findViewById<TextView>(R.id.tv_device_dealtime).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_device_dealtime).text = StringBuilder().append(resources.getString(R.string.feedbacktime)).append(":  ").append(endTime).toString()
            }

            "2"->{
                findViewById<LinearLayout>(R.id.ll_transfer_oper).visibility = View.GONE
                findViewById<TextView>(R.id.tv_device_dealtime).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_device_dealtime).text = StringBuilder().append(resources.getString(R.string.feedbacktime)).append(":  ").append(endTime).toString()
            }
        }

    }

    /**
     * Sends a form with the current transferId and the given user id to the base address plus the
     * url suffix, e.g. "receivejson", with the app language passed as a think_language string. The
     * call is enqueued and returns at once; its outcome arrives later via TransferInfoCallback.
     */
    fun postTransferAction(userid:String, url:String){
        val builder = FormBody.Builder()
        builder.add("id", transferId)
                .add("userid", userid)

        body = builder.build()
        val requestUrl = "https://www.devices.example/" + url
        val language = app.language
        try {
            val call = HttpClient.getInstance().post(requestUrl, "think_language=$language", body)
            call.enqueue(TransferInfoCallback(infoViewModel))
        } catch (e: Exception) {
            e.printStackTrace()
            infoViewModel.message.value = infoViewModel.application.resources.getString(R.string.net_err)
        }
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.language_pager_back).setOnClickListener(ClickAction(this, 0))
        findViewById<TextView>(R.id.base_title_text).setText(R.string.transferinfo)
        findViewById<TextView>(R.id.tv_revoke).setOnClickListener(ClickAction(this, 1))
        findViewById<TextView>(R.id.tv_accept).setOnClickListener(ClickAction(this, 2))
        findViewById<TextView>(R.id.tv_reject).setOnClickListener(ClickAction(this, 3))

        // Success and error alike end here: any message toasts and closes the activity.
        infoViewModel.message.observe(this, Observer { it ->
            common.util.AppUtils.showToast(it)
            finish()
        })

    }

    // 0: back, 1: revoke, 2: accept, 3: reject
    private class ClickAction(private val owner: TransferInfoActivity, private val index: Int) : View.OnClickListener {
        /**
         * Index 0 closes the screen; revoke sends cUserId while accept and reject send userId,
         * e.g. index 3 gives postTransferAction(userId, "rejectjson"); any other index throws.
         */
        override fun onClick(v: View?) {
            when(index){
                0-> owner.finish()
                1-> owner.postTransferAction(owner.cUserId,"revokejson")
                2-> owner.postTransferAction(owner.userId,"receivejson")
                3-> owner.postTransferAction(owner.userId,"rejectjson")
                else -> throw NullPointerException()
            }
        }

    }
}
