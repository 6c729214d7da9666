/*
 * Lets the user search their devices by keyword and shows the results as a paged list with
 * per-device actions. initData links the view model's LiveData to the adapter and the action
 * dialog. initListener, which needs initData to have run first because it uses adapter and
 * viewModel, connects typing, the search key, item taps and scroll paging to requests. Each
 * request URL carries the user token, the URL-encoded keyword and mapType. A permission reply
 * opens the action dialog, and a remove or delete choice posts a form whose "ok" result runs the
 * search again.
 */
package com.example.smartgencloud.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseActivity
import com.example.smartgencloud.base.BaseApplication
import com.example.smartgencloud.model.bean.DeviceList
import com.example.smartgencloud.model.bean.DevicePermissionBean
import com.example.smartgencloud.model.bean.LoginResultBean
import app.device.list.PagedDeviceListAdapter
import app.device.viewmodel.PagedDeviceViewModel
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import common.util.AppUtils
import kotlinx.android.synthetic.main.activity_start_search.*
import okhttp3.FormBody
import okhttp3.RequestBody
import java.io.Serializable
import java.net.URLEncoder

class StartSearchActivity : BaseActivity() {

    lateinit var viewModel: PagedDeviceViewModel

    lateinit var adapter: PagedDeviceListAdapter

    private lateinit var builder: AlertDialog.Builder

    private lateinit var spTable: SharedPreferences

    private lateinit var body: RequestBody

    /**
     * Set only by onItemMoreClick; deleteDevice and unsubscribeDevice read it, so calling them
     * before any more-click throws UninitializedPropertyAccessException.
     */
    lateinit var currentDataBean: DeviceList.DataBean

    /**
     * Holds the last list delivered by devices, so onPositionSelected can pass the whole result
     * set to ImageInfoActivity.
     */
    var dataList: List<DeviceList.DataBean> = ArrayList()

    /**
     * Empty until initData calls getMapType; it is read again after DeviceInfoActivity returns
     * RESULT_OK.
     */
    private var mapType: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_start_search
    }

    override fun initData() {
        // app.language goes into every view model request below, so app must be assigned before
        // any listener can fire.
        app = (application as BaseApplication)
        start_search_list.layoutManager = LinearLayoutManager(this)
        mapType = getMapType()
        adapter = PagedDeviceListAdapter(this)
        builder = AlertDialog.Builder(this)
        start_search_list.adapter = adapter
        viewModel = ViewModelProvider(this, SavedStateViewModelFactory(application, this)).get(PagedDeviceViewModel::class.java)

        // On a list error the list is cleared and the footer is set to state 3, which the scroll
        // listener treats as no more data, so paging stops.
        viewModel.listMessage.observe(this, Observer<String> {
            adapter.submitList(null)
            AppUtils.showToast(it)
            adapter.footState = 3
            // The footer is the adapter's last item, so only that position is redrawn.
            adapter.notifyItemChanged(adapter.itemCount - 1)
        })

        viewModel.devices.observe(this, Observer<List<DeviceList.DataBean>> {
            // Only the first delivery after a refresh jumps to the top; clearing the flag keeps
            // later page loads from resetting the scroll position.
            if (viewModel.refresh) {
                start_search_list.scrollToPosition(0)
                viewModel.refresh = false
            }

            adapter.submitList(it)
            dataList = it
        })

        viewModel.pageState.observe(this, Observer<Int> {
            adapter.footState = it
            adapter.notifyItemChanged(adapter.itemCount - 1)
        })

        viewModel.errorMessage.observe(this, Observer<String> {
            AppUtils.showToast(it)
        })

        // Builds the menu from the permission flags: locate and share always appear, and control
        // appears when control or created is 1. Remove appears only when created is not 1, while
        // auth and delete appear only when it is. For example, created=1 and control=0 gives
        // locate, share, control, auth, delete.
        viewModel.permission.observe(this, Observer<DevicePermissionBean.DataBean> {
            var items = mutableListOf(
                    getString(R.string.acts_action_device_locat),
                    getString(R.string.acts_action_device_share))
            if (it.control == 1 || it.created == 1) {
                items.add(getString(R.string.acts_action_device_control))
            }
            if (it.created != 1) {
                items.add(getString(R.string.acts_action_device_remove))
            }
            if (it.created == 1) {
                items.add(getString(R.string.acts_action_device_auth))
                items.add(getString(R.string.acts_action_device_delete))
            }

            // The click is matched by label, not index, because the item positions change with the
            // permissions; only remove and delete trigger an action here.
            builder.setItems(items.toTypedArray()) { _, which ->
                when (items[which]) {
                    getString(R.string.acts_action_device_remove) -> unsubscribeDevice()
                    getString(R.string.acts_action_device_delete) -> deleteDevice()
                }
            }
            // The same builder is reused, and setItems replaces the previous menu each time.
            val dialog = builder.create()
            dialog.show()
            // The layout is set after show(), so the dialog spans the full screen width.
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })

    }

    override fun initListener() {
        start_search_cancel.setOnClickListener {
            finish()
        }

        // Every keystroke sends a new refresh request with the untrimmed text.
        start_search_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                searchDevices(s.toString())
            }

        })

        start_search_content.setOnEditorActionListener { _, actionid, _ ->
            if (actionid == EditorInfo.IME_ACTION_SEARCH) {
                // Unlike the text-change path, the search key trims the keyword before sending it.
                val content = start_search_content.text.toString().trim()
                requestSearch(content)
                hideKeyboard()
                true
            } else {
                false
            }
        }

        adapter.listener = (object : PagedDeviceListAdapter.ItemActionListener {

            override fun onItemClick(dataBean: DeviceList.DataBean) {
                val intent = Intent(this@StartSearchActivity, DeviceInfoActivity::class.java)
                intent.putExtra("devicetoken", dataBean.token)
                intent.putExtra("modulename", dataBean.modulename)
                intent.putExtra("gsname", dataBean.gsname)
                // Request code 2 is what onActivityResult checks before it refreshes.
                startActivityForResult(intent, 2)
            }

            override fun onItemMoreClick(dataBean: DeviceList.DataBean) {
                currentDataBean = dataBean
                // The reply arrives through viewModel.permission, which opens the action dialog
                // built in initData.
                val url = "https://www.device-portal.example/gensetuserallauthjson" + "?token=" + currentDataBean.token + "&utoken=" + AppUtils.getUserToken(this@StartSearchActivity)
                viewModel.loadPermission(url, app.language)
            }

            override fun onFooterClick(view: View) {
                view.findViewById<ProgressBar>(R.id.foot_progress).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.foot_loading).text = getString(R.string.acts_list_more_load)
                // This builds the same URL as scroll paging, but it is started by hand from the
                // footer while showing its progress indicator.
                val url = "https://www.device-portal.example/gensetlistjson" + "?utoken=" + AppUtils.getUserToken(this@StartSearchActivity) + "&keyword=" + URLEncoder.encode(start_search_content.text.toString(), "UTF-8") + "&maptype=" + mapType
                viewModel.loadDevices(url, app.language)
            }

            override fun onPositionSelected(position: Int) {
                if (dataList.isNotEmpty()) {
                    val intent = Intent(this@StartSearchActivity, ImageInfoActivity::class.java)
                    intent.putExtra("position", position)
                    // Sends the full current result list, together with the tapped position.
                    intent.putExtra("databean", dataList as Serializable)
                    startActivity(intent)
                }
            }
        })

        // loginResult carries the reply to the delete and unsubscribe posts; on "ok" the search
        // runs again with the current text, so the list reflects the change.
        viewModel.loginResult.observe(this, Observer<LoginResultBean> {
            if (it.result == "ok") {
                searchDevices(start_search_content.text.toString())
            }
        })

        start_search_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Upward scrolls never trigger paging.
                if (dy < 0) return

                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val position = layoutManager.findLastVisibleItemPosition()

                // Load the next page once the footer is visible, unless no more data is available
                if (position == adapter.itemCount - 1 && adapter.footState != 3) {
                    val url = "https://www.device-portal.example/gensetlistjson" + "?utoken=" + AppUtils.getUserToken(this@StartSearchActivity) + "&keyword=" + URLEncoder.encode(start_search_content.text.toString(), "UTF-8") + "&maptype=" + mapType
                    // Here loadDevices is used, whereas requestSearch uses refreshDevices, so this
                    // call goes to the next page rather than a fresh list.
                    viewModel.loadDevices(url, app.language)
                }
            }
        })


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The map type may have changed on the detail screen, so it is read again before the list
        // is refreshed.
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            mapType = getMapType()
            requestSearch(start_search_content.text.toString())
        }
    }

    /**
     * Returns the stored map type; without one, it is derived from the stored language.
     */
    fun getMapType(): String {
        // Example: with no stored maptype and a language of "en-us" the result is "outland", and
        // with any other or missing language it is "inland".
        spTable = getSharedPreferences("login", Context.MODE_PRIVATE)
        var mt = spTable.getString("maptype", "")
        if (mt == "") {
            val l = spTable.getString("language", "")
            mt = if (l != "" && l == "en-us") "outland" else "inland"
        }
        return mt!!
    }

    fun requestSearch(content: String) {
        // The keyword is URL-encoded as UTF-8, so "gen set" is sent as "gen+set".
        val url = "https://www.device-portal.example/gensetlistjson" + "?utoken=" + AppUtils.getUserToken(this@StartSearchActivity) + "&keyword=" + URLEncoder.encode(content, "UTF-8") + "&maptype=" + mapType
        viewModel.refreshDevices(url, app.language)
    }

    private fun deleteDevice() {
        val url = "https://www.device-portal.example/gensetdeletejson"

        // Posts the user token and the selected device's token; the reply comes back through
        // loginResult, not here.
        body = FormBody.Builder()
                .add("utoken", AppUtils.getUserToken(this))
                .add("token", currentDataBean.token)
                .build()
        viewModel.login(url, app.language, body)
    }

    private fun unsubscribeDevice() {
        val url = "https://www.device-portal.example/unsubscribejson"

        // Builds the same form as deleteDevice but posts it to the unsubscribe endpoint.
        body = FormBody.Builder()
                .add("utoken", AppUtils.getUserToken(this))
                .add("token", currentDataBean.token)
                .build()
        viewModel.login(url, app.language, body)
    }

    private fun searchDevices(content: String) {
        requestSearch(content)
    }

    /**
     * Holds only the activity reference and declares no members of its own.
     */
    class DeviceItemListener(val activity: StartSearchActivity)

    /**
     * Lets code outside the class run the private delete and unsubscribe actions on a given
     * activity; the activity's currentDataBean must already be set.
     */
    companion object {
        fun deleteDevice(activity: StartSearchActivity) = activity.deleteDevice()

        fun unsubscribeDevice(activity: StartSearchActivity) = activity.unsubscribeDevice()
    }
}
