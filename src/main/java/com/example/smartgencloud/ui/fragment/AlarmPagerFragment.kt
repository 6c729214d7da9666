/*
 * Lists the user's devices from an HTTP request, and pull-to-refresh, retry and an OK result all
 * reload it through loadDevices. Tapping a device stores it and requests that device's
 * permissions. The permission result builds an action dialog whose entries depend on the control,
 * created and subscribe flags. Responses reach the fragment only through AlarmPagerViewModel's
 * live data, which the callbacks given to each request fill.
 */
package com.example.smartgencloud.ui.fragment

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.common.HttpClient
import app.ui.dialogs.AlarmActionDialogListener
import app.device.list.SimpleDeviceListAdapter
import app.device.viewmodel.DeviceListCallback
import app.device.viewmodel.DevicePermissionCallback
import app.device.viewmodel.AlarmPagerViewModel
import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseApplication
import com.example.smartgencloud.base.BaseFragment
import com.example.smartgencloud.model.bean.DeviceList
import common.util.AppUtils
import kotlin.jvm.internal.Ref

class AlarmPagerFragment: BaseFragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var successView4: View
    private lateinit var emptyView3: View
    private lateinit var deviceViewModel: AlarmPagerViewModel
    /**
     * This is lateinit, so getCurrentDataBean throws if it is called before any device is tapped.
     */
    private lateinit var currentDataBean: DeviceList.DataBean
    private lateinit var app: BaseApplication

    override fun createEmptyView(inflater: LayoutInflater, parent: ViewGroup?): View {
        emptyView3 = inflater.inflate(
            R.layout.home_pager_empty,
            parent,
            false
        )
        return emptyView3
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup): View {
        successView4 = inflater.inflate(
            R.layout.home_pager_fragment,
            container,
            false
        )
        return successView4
    }

    fun getCurrentDataBean(): DeviceList.DataBean {
        return currentDataBean
    }

    fun loadDevices() {
        // Concatenating null makes the tag parameter the literal text null.
        val httpUrl = "https://www.monitor-portal.example/gensetlistjson" + "?utoken=" + AppUtils.getUserToken(requireContext()) + "&tag=" + null
        val cookie = "think_language=" + app.language
        // LOADING is set first, and ERROR is set below only when building or enqueueing throws,
        // because the return inside try skips it.
        deviceViewModel.state.value = State.LOADING
        try {
            HttpClient.getInstance().newCallWithCookie(httpUrl, cookie).enqueue(DeviceListCallback(deviceViewModel))
            return
        } catch (e: Exception) {
        }
        deviceViewModel.state.value = State.ERROR
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Request code 2 with an OK result reloads the whole list.
            2 -> if (resultCode == Activity.RESULT_OK) {
                loadDevices()
            }
        }
    }

    override fun bindViews(view: View) {
        app = (requireActivity().application as BaseApplication)
        recyclerView = successView4.findViewById(R.id.home_pager_list)
        refreshLayout = successView4.findViewById(R.id.home_pager_refresh)
        // The saved-state factory scopes this view model to the fragment.
        deviceViewModel = ViewModelProvider(
            this,
            SavedStateViewModelFactory(requireActivity().application, this)
        ).get(AlarmPagerViewModel::class.java)

        val adapter = SimpleDeviceListAdapter(requireContext())
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        adapter.listener = (object : SimpleDeviceListAdapter.SimpleDeviceItemClickListener {
            override fun onSimpleDeviceClick(bean: DeviceList.DataBean) {
                // Stored before the request, so the URL below reads the tapped device's token.
                currentDataBean = bean
                val httpUrl = "https://www.monitor-portal.example/gensetuserallauthjson" + "?token=" + this@AlarmPagerFragment.getCurrentDataBean().token + "&utoken=" + AppUtils.getUserToken(requireContext())
                val cookie = "think_language=" + app.language
                try {
                    HttpClient.getInstance().newCallWithCookie(httpUrl, cookie).enqueue(DevicePermissionCallback(deviceViewModel))
                    return
                } catch (e: Exception) {
                }
                // Only a synchronous failure lands here, and it shows as a toast through the
                // message observer set up in initView.
                deviceViewModel.message.value = deviceViewModel.application.getString(R.string.network_error)
            }
        })
        deviceViewModel.state.observe(this, { t -> setState(t) })
        deviceViewModel.deviceList.observe(this, {
            adapter.submitList(it)
            // Every list load also stops a running pull-to-refresh spinner.
            refreshLayout.isRefreshing = false
        })
        // Runs after the state and list observers are registered, so they receive the first
        // results.
        loadDevices()

        deviceViewModel.permission.observe(this, {
            // The entries keep this fixed order, so the same index means different actions for
            // different flags. For example, control 1 with the other flags at 0 gives four
            // entries. Created 1 alone gives five: the two base entries, the code entry, then the
            // last two.
            val list = mutableListOf(
                "查看/修改",
                "地图定位"
            )
            if (it.control == 1 || it.created == 1) {
                list.add("订阅码/控制码")
            }
            if (it.control == 1 || it.subscribe == 1) {
                list.add("退订")
            }
            if (it.created == 1) {
                list.add("删除")
                list.add("设置权限")
            }
            val builder = AlertDialog.Builder(requireContext())
            // The listener gets the same list inside a Ref.ObjectRef, together with a
            // DeviceMenuListener that wraps this fragment.
            builder.setItems(list.toTypedArray(), AlarmActionDialogListener(DeviceMenuListener(this@AlarmPagerFragment), Ref.ObjectRef<List<String>>().also { it.element = list }))
            val dialog: AlertDialog = builder.create()
            dialog.show()
            // The window exists once the dialog is shown, so it can be widened to full width here.
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        })
    }

    override fun onRetry() {
        loadDevices()
    }

    override fun initView() {
        refreshLayout.setOnRefreshListener { loadDevices() }
        deviceViewModel.message.observe(this, ToastObserver.instance)
    }

    /**
     * Carries a reference to this fragment into the dialog listener.
     */
    class DeviceMenuListener(val fragment: AlarmPagerFragment)

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
