/*
 * Shows one tagged list of the user's devices in a paged list, with pull-to-refresh, an empty or
 * error view and a background reload every two minutes. All requests go through
 * PagedDeviceViewModel. loadDevices builds the list query from the user token, the tag and the map
 * type, and the fragment reacts to the view model's LiveData for the list, status messages, footer
 * state, permissions and command results. Tapping an item's more button fetches that device's
 * permissions, and those permissions build an action menu. The companion helpers then act on the
 * device saved in currentDataBean. The views are inflated in createContentView and
 * createEmptyView, wired in bindViews and given listeners in initView, and these must run in that
 * order because each reads lateinit fields that an earlier one sets.
 */
package com.example.smartgencloud.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseApplication
import com.example.smartgencloud.base.BaseFragment
import com.example.smartgencloud.model.bean.DeviceList
import com.example.smartgencloud.model.bean.DevicePermissionBean
import com.example.smartgencloud.model.bean.LoginResultBean
import com.example.smartgencloud.ui.activity.DeviceInfoActivity
import com.example.smartgencloud.ui.activity.ImageInfoActivity
import app.device.list.PagedDeviceListAdapter
import app.ui.dialogs.HomeMenuDialogListener
import app.ui.dialogs.NoopClickListener
import app.ui.dialogs.TransferDeviceDialogListener
import app.device.viewmodel.PagedDeviceViewModel

import common.util.AppUtils
import kotlin.jvm.internal.Ref

import java.io.Serializable
import java.util.concurrent.TimeUnit

import okhttp3.FormBody
import okhttp3.RequestBody

import rx.Observable
import rx.Subscription

/**
 * tag is sent with every list query. textView is changed only when tag is "alarm": it shows the
 * list size, and it is hidden on an empty list or when the page state is 2.
 */
class HomePagerFragment(private val tag: String, private val textView: TextView) : BaseFragment() {
    /**
     * This is assigned on every resolveMapType call, so it is not usable before the first one.
     */
    lateinit var spTable: SharedPreferences
    private lateinit var recyclerView: RecyclerView
    private lateinit var refresh: SwipeRefreshLayout
    private lateinit var builder: AlertDialog.Builder
    lateinit var deviceViewModel: PagedDeviceViewModel
    lateinit var deviceAdapter: PagedDeviceListAdapter
    private lateinit var successView: View
    private lateinit var emptyView: View
    /**
     * This holds the last list delivered by the view model. onPositionSelected hands it to
     * ImageInfoActivity, and nothing is opened while it is empty.
     */
    var devices: List<DeviceList.DataBean> = ArrayList()
    /**
     * The value is cached from resolveMapType. The footer and scroll listeners reuse it for paging
     * queries, while loadDevices resolves it again first.
     */
    private var mapType: String = ""
    lateinit var body: RequestBody
    private val logTag = "HomePagerFragmentaa"
    /**
     * This is set only by onItemMoreClick. The companion helpers read it, so they throw if no
     * item's more button was tapped first.
     */
    lateinit var currentDataBean: DeviceList.DataBean
    /**
     * This is null until initView runs, and it is cancelled in onDestroyView so that no reload
     * fires after the view is gone.
     */
    private var refreshTimer: Subscription? = null

    companion object {
        /**
         * The dialog is built on the fragment's context. The positive button goes to
         * TransferDeviceDialogListener together with the inflated dialog view, and the negative
         * button does nothing. The width is widened to full screen after show() because the window
         * is only sized once the dialog is shown.
         */
        fun showTransferDialog(fragment: HomePagerFragment) {
            val ab = AlertDialog.Builder(fragment.requireContext())
            val v = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.dialog_device_transfer, null)
            ab.setTitle(fragment.resources.getString(R.string.device_transfer_title))
            ab.setView(v)
            ab.setPositiveButton(
                fragment.resources.getString(R.string.mine_transfer),
                TransferDeviceDialogListener(fragment, v)
            )
            ab.setNegativeButton(
                fragment.resources.getString(R.string.delete_device_cancel),
                NoopClickListener.instance
            )
            val dialog = ab.create()
            dialog.show()
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        /**
         * The form body carries the user token and the token of currentDataBean, and it is stored
         * in fragment.body before it is passed to the view model's login call. When loginResult
         * reports "ok", the observer in initView reloads the list.
         */
        fun unsubscribeDevice(fragment: HomePagerFragment) {
            val builder = FormBody.Builder()
            builder.add("utoken", AppUtils.getUserToken(fragment.requireContext()))
            builder.add("token", fragment.currentDataBean.token)
            fragment.body = builder.build()
            fragment.deviceViewModel.login(
                "https://www.powerportal.example/unsubscribejson",
                fragment.app.language,
                fragment.body
            )
        }

        /**
         * This is built the same way as unsubscribeDevice, with the same two form fields, but it
         * targets the delete endpoint.
         */
        fun deleteGenset(fragment: HomePagerFragment) {
            val builder = FormBody.Builder()
            builder.add("utoken", AppUtils.getUserToken(fragment.requireContext()))
            builder.add("token", fragment.currentDataBean.token)
            fragment.body = builder.build()
            fragment.deviceViewModel.login(
                "https://www.powerportal.example/gensetdeletejson",
                fragment.app.language,
                fragment.body
            )
        }
    }

    /**
     * A stored "maptype" wins whenever it is non-empty. Otherwise the value is derived from the
     * stored language. For example, with no map type and language "en-us" the result is "outland",
     * while "zh-cn" or a missing language gives "inland".
     */
    fun resolveMapType(): String {
        spTable = requireActivity().getSharedPreferences("login", Context.MODE_PRIVATE)
        val mapPref = spTable.getString("maptype", "")
        if (mapPref == "") {
            val language = spTable.getString("language", "")
            return if (language != "" && language == "en-us") {
                "outland"
            } else {
                "inland"
            }
        }
        return mapPref!!
    }

    /**
     * A full reload that always starts from the first page through refreshDevices. Paging calls
     * use loadDevices on the view model instead.
     */
    fun loadDevices() {
        mapType = resolveMapType()
        val url = "https://www.powerportal.example/gensetlistjson" + "?utoken=" +
            AppUtils.getUserToken(requireContext()) +
            "&tag=" + tag +
            "&maptype=" + mapType
        deviceViewModel.refreshDevices(
            url,
            app.language
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 2 is the one used when opening DeviceInfoActivity. Any other code, or a
        // cancelled result, leaves the list as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            setState(State.LOADING)
            loadDevices()
        }
    }

    override fun bindViews(view: View) {
        builder = AlertDialog.Builder(requireContext())
        mapType = resolveMapType()
        // successView must already have been inflated by createContentView; otherwise this
        // lateinit read throws.
        recyclerView = successView.findViewById(R.id.home_pager_list)
        refresh = successView.findViewById(R.id.home_pager_refresh)
        // The view model is scoped to this fragment, so a saved-state factory keeps it across
        // configuration changes of the fragment.
        deviceViewModel = ViewModelProvider(
            this,
            SavedStateViewModelFactory(requireActivity().application, this, null)
        ).get(PagedDeviceViewModel::class.java)
        deviceAdapter = PagedDeviceListAdapter(requireContext())
        recyclerView.adapter = deviceAdapter
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        deviceAdapter.listener = object : PagedDeviceListAdapter.ItemActionListener {
            override fun onItemClick(dataBean: DeviceList.DataBean) {
                val deviceInfo = Intent(requireContext(), DeviceInfoActivity::class.java)
                deviceInfo.putExtra("devicetoken", dataBean.token)
                deviceInfo.putExtra("modulename", dataBean.modulename)
                deviceInfo.putExtra("gsname", dataBean.gsname)
                // a RESULT_OK result reloads the list in onActivityResult
                startActivityForResult(deviceInfo, 2)
            }

            override fun onItemMoreClick(dataBean: DeviceList.DataBean) {
                currentDataBean = dataBean
                // The menu is not shown here. It appears only when the permission LiveData
                // delivers, and currentDataBean is set first so the later menu actions know which
                // device to act on.
                deviceViewModel.loadPermission(
                    "https://www.powerportal.example/gensetuserallauthjson" + "?token=" +
                        currentDataBean.token +
                        "&utoken=" + AppUtils.getUserToken(requireContext()),
                    app.language
                )
            }

            // The footer switches to its loading look straight away, then the next page is
            // requested with the cached mapType.
            override fun onFooterClick(view: View) {
                val footProgress = view.findViewById<ProgressBar>(R.id.foot_progress)
                footProgress.visibility = View.VISIBLE
                val footLoading = view.findViewById<TextView>(R.id.foot_loading)
                footLoading.text = requireContext().resources.getString(R.string.loading_more)
                deviceViewModel.loadDevices(
                    "https://www.powerportal.example/gensetlistjson" + "?utoken=" +
                        AppUtils.getUserToken(requireContext()) +
                        "&tag=" + tag +
                        "&maptype=" + mapType,
                    app.language
                )
            }

            override fun onPositionSelected(position: Int) {
                if (devices.isNotEmpty()) {
                    val selectedImageIntent = Intent(requireContext(), ImageInfoActivity::class.java)
                    selectedImageIntent.putExtra("position", position)
                    selectedImageIntent.putExtra("databean", devices as Serializable)
                    startActivity(selectedImageIntent)
                }
            }

        }

        // Three known status messages are treated as failures and show the error state. Any other
        // text is shown in the empty view as the reason nothing was listed.
        deviceViewModel.listMessage.observe(this, object: Observer<Any> {
            override fun onChanged(t: Any?) {
                val it = t as String
                if (it == resources.getString(R.string.connecting_to_server)
                    || it == resources.getString(R.string.no_found_information)
                    || it == resources.getString(R.string.subscribing_device)) {
                    setState(State.ERROR)
                } else {
                    if (tag == "alarm") {
                        textView.visibility = View.GONE
                    }
                    emptyView.findViewById<TextView>(R.id.load_data_empty).text = it
                    setState(State.EMPTY)
                }
            }
        })
        deviceViewModel.devices.observe(this, object: Observer<Any> {
            override fun onChanged(t: Any?) {
                // The unchecked cast relies on the view model posting only device lists here.
                val it = t as List<DeviceList.DataBean>
                if (tag == "alarm") {
                    textView.visibility = View.VISIBLE
                    textView.text = it.size.toString()
                }
                setState(State.SUCCESS)
                // When the view model's refresh flag is set, the list jumps back to the top once
                // and the flag is cleared. Later pages then append without scrolling.
                if (deviceViewModel.refresh) {
                    recyclerView.scrollToPosition(0)
                    deviceViewModel.refresh = false
                }
                deviceAdapter.submitList(it)
                devices = it
                refresh.isRefreshing = false
            }
        })
        deviceViewModel.pageState.observe(this, object: Observer<Any> {
            override fun onChanged(t: Any?) {
                // The new footer state is pushed into the adapter, and only the last position is
                // redrawn, because that is where the footer is read from.
                val it = t as Int
                deviceAdapter.footState = it
                deviceAdapter.notifyItemChanged(deviceAdapter.itemCount - 1)
                if (it == 2) {
                    refresh.isRefreshing = false
                    if (tag == "alarm") {
                        textView.visibility = View.GONE
                    }
                }
            }
        })
        // The first load is started only after the list, message and footer observers are
        // registered, so none of their updates is missed.
        setState(State.LOADING)
        loadDevices()
        deviceViewModel.permission.observe(this, object : Observer<Any> {
            override fun onChanged(t: Any?) {
                val dataBean = t as DevicePermissionBean.DataBean
                val strings: MutableList<String> = mutableListOf(
                    resources.getString(R.string.change_device_info),
                    resources.getString(R.string.real_location),
                    resources.getString(R.string.text_my_share)
                )
                // The menu always starts with three items, and more are added by permission. For
                // example, control 1 and created 0 gives transfer and unsubscribe, for five items.
                // Created 1 gives transfer, controller code, delete and share, for seven. Both 0
                // adds only unsubscribe, for four.
                if (dataBean.control == 1 || dataBean.created == 1) {
                    strings.add(resources.getString(R.string.transfer_device))
                }
                if (dataBean.created != 1) {
                    strings.add(resources.getString(R.string.unsubscribe))
                }
                if (dataBean.created == 1) {
                    strings.add(resources.getString(R.string.subscriber_controller_code))
                    strings.add(resources.getString(R.string.delete_unit))
                    strings.add(resources.getString(R.string.share_Settings))
                }
                // The same string list backs both the shown items and the listener, so a clicked
                // index maps to its label through that list.
                builder.setItems(
                    strings.toTypedArray(),
                    HomeMenuDialogListener(DeviceMenuListener(this@HomePagerFragment), Ref.ObjectRef<List<String>>().also { it.element = strings })
                )
                val dialog = builder.create()
                dialog.show()
                dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        })
    }

    override fun onRetry() {
        setState(State.LOADING)
        loadDevices()
    }

    override fun initView() {
        // A pull shows the loading state and restarts from the first page.
        refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                setState(State.LOADING)
                loadDevices()
            }
        })

        // reload the list every two minutes
        refreshTimer = Observable.interval(2L, 2L, TimeUnit.MINUTES).subscribe(object : rx.Observer<Long> {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
            }

            override fun onNext(t: Long) {
                loadDevices()
            }
        })

        // Each error message is shown as a toast without changing the page state.
        deviceViewModel.errorMessage.observe(this, ToastObserver)

        deviceViewModel.loginResult.observe(this, object: Observer<Any> {
            override fun onChanged(t: Any?) {
                val loginResult = t as LoginResultBean
                // Only an "ok" result reloads. Any other result leaves the list as it is and shows
                // nothing here.
                if (loginResult.result == "ok") {
                    setState(State.LOADING)
                    loadDevices()
                }
            }
        })

        emptyView.findViewById<TextView>(R.id.reload).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setState(State.LOADING)
                loadDevices()
            }
        })

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Scrolling upward never triggers paging.
                if (dy < 0) {
                    return
                }
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                val totalItemCount = deviceAdapter.itemCount
                // load the next page once the last item is visible
                if (lastVisibleItem == totalItemCount - 1) {
                    deviceViewModel.loadDevices(
                        "https://www.powerportal.example/gensetlistjson" + "?utoken=" +
                            AppUtils.getUserToken(requireContext()) +
                            "&tag=" + tag +
                            "&maptype=" + mapType,
                        app.language
                    )
                }
            }
        })
    }

    /**
     * The layout is kept in successView so that bindViews can find the list and the refresh layout
     * inside it.
     */
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup): View {
        successView = inflater.inflate(R.layout.base_fragment, container, false)
        return successView
    }

    /**
     * The layout is kept in emptyView because the message observer rewrites its text and initView
     * wires its reload button.
     */
    override fun createEmptyView(inflater: LayoutInflater, container: ViewGroup?): View {
        emptyView = inflater.inflate(R.layout.base_empty, container, false)
        return emptyView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        refreshTimer?.unsubscribe()
    }

    /**
     * This only carries the fragment into HomeMenuDialogListener.
     */
    class DeviceMenuListener(val fragment: HomePagerFragment)

    /**
     * A single shared instance that casts every value to String before showing it as a toast.
     */
    private object ToastObserver : Observer<Any> {
        override fun onChanged(t: Any?) {
            AppUtils.showToast(t as String)
        }
    }

}
