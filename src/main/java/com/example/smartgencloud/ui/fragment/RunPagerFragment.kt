/*
 * Lists the user's devices and, when one is tapped, fetches that device's permissions so an action
 * menu matching them can be shown. bindViews must run first: it sets the application, the
 * ViewModel and the adapter, then registers observers and starts the first load. Each request is
 * enqueued through HttpClient with the app language as a cookie, and its callback writes into
 * RunPagerViewModel's LiveData. From there, state, list, permission and message observers update
 * the screen. Pull-to-refresh, retry and a successful return with request code 2 all repeat the
 * same list load.
 */
package com.example.smartgencloud.ui.fragment

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.common.HttpClient
import app.device.list.DeviceListAdapter
import app.ui.dialogs.RunActionDialogListener
import app.device.viewmodel.RunPagerDeviceListCallback
import app.device.viewmodel.RunPagerViewModel
import app.device.viewmodel.RunPagerPermissionCallback
import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseApplication
import com.example.smartgencloud.base.BaseFragment
import com.example.smartgencloud.model.bean.DeviceList
import common.util.AppUtils
import kotlin.jvm.internal.Ref

class RunPagerFragment : BaseFragment() {
    // 声明控件
    private lateinit var refresh: SwipeRefreshLayout
    private lateinit var deviceViewModel: RunPagerViewModel
    private lateinit var recyclerView: RecyclerView
    private lateinit var app: BaseApplication

    // 当前选中的设备
    lateinit var currentDataBean: DeviceList.DataBean

    // 存储状态视图
    private lateinit var successView: View
    private lateinit var emptyView: View


    //创建空视图
    override fun createEmptyView(inflater: LayoutInflater, group: ViewGroup?): View {
       emptyView = inflater.inflate(R.layout.base_empty, group, false)
        return emptyView
    }

    //创建成功视图
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup): View {
       successView = inflater.inflate(R.layout.base_fragment, container, false)
        return successView
    }

    //加载设备列表数据
    fun loadDeviceList() {
        // Needs app and deviceViewModel, which bindViews sets, so this must not run before
        // bindViews.
        val url = "https://www.devices.example/gensetlistjson?utoken=" + AppUtils.getUserToken(requireContext()) +
            "&tag=" + null
        // The application's language is sent as the think_language cookie on every request in this
        // fragment.
        val cookie = app.language
        // LOADING is posted before the call is queued so the state observer shows the loading
        // view, and postValue hands the value to the main thread.
        deviceViewModel.stateData.postValue(BaseFragment.State.LOADING)
        // This catch covers only exceptions thrown while building or queuing the call. Failures
        // after that reach RunPagerDeviceListCallback instead.
        try {
            HttpClient.getInstance().newCallWithCookie(url, "think_language=$cookie")
                .enqueue(RunPagerDeviceListCallback(deviceViewModel))
        } catch (e: Exception) {
            deviceViewModel.stateData.postValue(BaseFragment.State.ERROR)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 返回成功且请求码为2时重新加载设备列表
        if(resultCode == Activity.RESULT_OK && requestCode == 2){
            loadDeviceList()
        }
    }

    /**
     * A single shared object, so the same observer instance is registered on messageData each time
     * initView runs.
     */
    object ErrorToastObserver : Observer<String?> {
        //显示错误信息
        override fun onChanged(value: String?) {
            AppUtils.showToast(value)
        }
    }

    override fun bindViews(view: View) {
        // 获取 Application 实例
        app = requireActivity().application as BaseApplication
        // 绑定控件
        recyclerView = successView.findViewById(R.id.home_pager_list)
        // Both views are looked up in successView, so createContentView must already have run.
        refresh = successView.findViewById(R.id.home_pager_refresh)

        // 得到viewModel
        deviceViewModel = ViewModelProvider(
            this,
            SavedStateViewModelFactory(requireActivity().application, this)
        )
            .get(RunPagerViewModel::class.java)

        val deviceAdapter = DeviceListAdapter(requireContext())
        // 设置RecycleView
        recyclerView.adapter = deviceAdapter
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // 给Adapter设置点击事件
        deviceAdapter.listener = object : DeviceListAdapter.DeviceItemClickListener {
            // A tap does not open the menu at once; the menu appears only when
            // RunPagerPermissionCallback posts to permissionData.
            override fun onDeviceClick(deviceItem: DeviceList.DataBean) {
                currentDataBean = deviceItem
                // 开始请求数据
                val url = "https://www.devices.example/gensetuserallauthjson?token=${currentDataBean.token}&utoken=${AppUtils.getUserToken(requireContext())}"
                val cookie = app.language
                try {
                    HttpClient.getInstance().newCallWithCookie(url, "think_language=$cookie")
                        .enqueue(RunPagerPermissionCallback(deviceViewModel))
                } catch (e: Exception) {
                    // A failure while building or queuing the call turns into a toast through
                    // messageData rather than a state change.
                    deviceViewModel.messageData.postValue(deviceViewModel.application.getString(R.string.error_network_request))
                }
            }
        }
        //监听状态数据变化
         deviceViewModel.stateData.observe(this, Observer { state: BaseFragment.State -> setState(state) })

         //监听设备列表数据变化
        deviceViewModel.deviceListData.observe(this) { dataList ->
            deviceAdapter.submitList(dataList)
            // 设置完数据了，需要立即停止动画
            refresh.isRefreshing = false

        }

        //加载设备列表数据
        loadDeviceList()

        // 收到vm给发回的权限信息实体类
        deviceViewModel.permissionData.observe(viewLifecycleOwner
        ) { permissionBean ->
            permissionBean ?: return@observe
            // Items are appended in a fixed order. For example, control=1 with created=0 and
            // subscribe=0 gives four items: the two base ones, the code item and unsubscribe.
            // created=1 alone gives five: the two base ones, the code item, delete and set
            // permissions.
            val actions =  mutableListOf("查看/修改", "地图定位")
            // 如果有控制权限或者创建者

            if (permissionBean.control == 1 || permissionBean.created == 1) {
                actions.add("订阅码/控制码")
            }
            if (permissionBean.control == 1 || permissionBean.subscribe == 1) {
                actions.add("退订")
            }
            // 如果有创建者权限
            if (permissionBean.created == 1) {
                actions .add("删除")
                actions .add("设置权限")
            }
            //显示actions对话框选择项
            val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
            // The listener receives the same actions list wrapped in a Ref, so a tapped index is
            // resolved against exactly the labels shown.
            builder.setItems(actions.toTypedArray(), RunActionDialogListener(DeviceMenuListener(this), Ref.ObjectRef<List<String>>().also { it.element = actions }))
            val dialog: AlertDialog = builder.create()
            dialog.show()
            // Clearing the value once the dialog is shown keeps a re-observation from replaying
            // the same permissions.
            deviceViewModel.permissionData.value = null
            // The width is widened to full screen after show(), and the window is assumed non-null
            // at that point.
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun initView() {
        //加载监听
        refresh.setOnRefreshListener {
            loadDeviceList()
        }
        // Network errors posted to messageData appear as toasts through ErrorToastObserver.
        deviceViewModel.messageData.observe(this, ErrorToastObserver)

    }

    override fun onRetry() {
        loadDeviceList()
    }

    /**
     * Only carries the fragment reference that is handed to RunActionDialogListener.
     */
    class DeviceMenuListener(val fragment: RunPagerFragment)

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
