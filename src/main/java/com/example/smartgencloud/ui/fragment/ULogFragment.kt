/*
 * Shows the log entries of one device, identified by a token kept in the fragment's arguments.
 * createEmptyView and createContentView must run before bindViews, because bindViews and initView
 * read both views. bindViews sets up the list, the adapter and ULogViewModel, starts the log load,
 * and then observes state, error text and the log list. Retrying, either through onRetry or
 * through the empty view's button, repeats the same load.
 */
package com.example.smartgencloud.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.device.list.ULogAdapter
import app.device.viewmodel.ULogViewModel
import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseApplication
import com.example.smartgencloud.base.BaseFragment

class ULogFragment() : BaseFragment() {
    /**
     * A fragment made with the no-argument constructor has no token, and reading deviceToken then
     * throws.
     */
    constructor(deviceToken: String) : this() {
        arguments = Bundle().apply { putString("deviceToken", deviceToken) }
    }
    // Kept in the arguments so a fragment the system re-creates asks for the same device's log.
    private val deviceToken: String get() = requireArguments().getString("deviceToken")!!
    private lateinit var logList: RecyclerView
    private lateinit var uLogViewModel: ULogViewModel
    private lateinit var uLogAdapter: ULogAdapter
    private lateinit var app: BaseApplication

    // 存储状态视图
    private lateinit var successView: View
    private lateinit var emptyView: View

    override fun createEmptyView(inflater: LayoutInflater, group: ViewGroup?): View {
        emptyView = inflater.inflate(R.layout.base_empty, group, false)
        return emptyView
    }

    override fun createContentView(inflater: LayoutInflater, group: ViewGroup?): View {
        successView = inflater.inflate(R.layout.fragment_u_log, group, false)
        return successView
    }


    override fun bindViews(view: View) {
        logList =successView.findViewById(R.id.u_log_list)
        logList.layoutManager = LinearLayoutManager(requireContext())
        uLogAdapter = ULogAdapter(requireContext())
        logList.adapter = uLogAdapter
        // 获取 Application 实例
        app = requireActivity().application as BaseApplication
        // 得到viewModel
        uLogViewModel = ViewModelProvider(this,
                SavedStateViewModelFactory(requireActivity().application, this))
                .get(ULogViewModel::class.java) // 加载日志数据

        // The same URL is built in onRetry and initView, so a change to the endpoint must be made
        // in all three places.
        val url = "https://www.devices.example/gensetlogjson?token=" + deviceToken
        val cookie = app.language
        // The load starts before the observers are registered; LiveData delivers the latest value
        // when an observer is added, so early results are still shown.
        uLogViewModel.loadULog(url, cookie)

        // 设置视图状态
        uLogViewModel.state.observe(this, Observer { state: BaseFragment.State -> setState(state) })
        // 得到错误消息
        uLogViewModel.errorMessage.observe(this, Observer { errorMsg: String ->
            // 设置错误消息
            emptyView.findViewById<TextView>(R.id.load_data_empty).text = errorMsg
        })
        // 设置列表
        uLogViewModel.uLogList.observe(this, Observer { uLogBeanList ->
            // 提交数据
            uLogAdapter.submitList(uLogBeanList)
        })




    }

    override fun onRetry() {
        val url = "https://www.devices.example/gensetlogjson?token=" + deviceToken
        val cookie = app.language
        uLogViewModel.loadULog(url,cookie)
    }

    override fun initView() {
       // Repeats the same request as onRetry, and needs bindViews to have set app and
       // uLogViewModel first.
       emptyView.findViewById<TextView>(R.id.re_btn).setOnClickListener {
           val url = "https://www.devices.example/gensetlogjson?token=" + deviceToken
           val cookie = app.language
           uLogViewModel.loadULog(url,cookie)
       }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
