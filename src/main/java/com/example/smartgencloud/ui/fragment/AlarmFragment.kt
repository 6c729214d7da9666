/*
 * Shows a live alarm list for one device token, fed by a WebSocket that AlarmViewModel opens, and
 * opens a chart settings screen. bindViews builds the list, a form body and the observers, then
 * connects only when no socket is held. A settings result, or a retry in HTTP mode, posts the
 * saved body through httpClient; a retry otherwise reconnects the socket.
 */
package com.example.smartgencloud.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.device.list.AlarmHistoryAdapter
import app.device.viewmodel.AlarmViewModel
import app.device.viewmodel.MonitorViewModel
import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseApplication
import com.example.smartgencloud.base.BaseFragment
import com.example.smartgencloud.model.bean.AlarmSocketBean
import com.example.smartgencloud.model.bean.ChartSetBean
import com.example.smartgencloud.ui.activity.ChartSetActivity
import common.util.AppUtils
import okhttp3.FormBody
import okhttp3.RequestBody

class AlarmFragment() : BaseFragment() {
    /**
     * The token goes into the arguments so a re-created fragment can still read it, while the
     * image view is held only in memory.
     */
    constructor(token: String, chartset: ImageView) : this() {
        arguments = Bundle().apply { putString("token", token) }
        chartSetView = chartset
    }

    private val viewModel: AlarmViewModel by viewModels()
    // A fragment the system re-creates gets no view passed in, and finds the screen's chart button.
    private var chartSetView: ImageView? = null
    var chartSetBean: ChartSetBean? = null
    /**
     * Throws if there are no arguments or no token entry, so the token can be read only when the
     * two-argument constructor built the fragment.
     */
    val token: String get() = requireArguments().getString("token")!!
    private lateinit var recyclerView: RecyclerView
    lateinit var adapter: AlarmHistoryAdapter
    /**
     * Passed to the adapter with every alarm, and it stays -1 because nothing here changes it.
     */
    var selectedIndex = -1
    private lateinit var app: BaseApplication
    var chartChanged = false

    private lateinit var successView: View
    var lastAlarm: AlarmSocketBean? = null

    /**
     * Picks what onRetry does: repost the form body when true, or reconnect the socket when false.
     */
    var httpMode = false
    private lateinit var body: RequestBody
    var httpClient: MonitorViewModel? = null

    override fun bindViews(view: View) {
        app = (requireActivity().application as BaseApplication)
        // successView is set in createContentView, which must run first or this lateinit read
        // throws.
        recyclerView = successView.findViewById(R.id.alarm_fragment_recycler)
        adapter = AlarmHistoryAdapter(requireContext())
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        AppUtils.getUserToken(requireContext())
        // Built once with the language, the device token and the user token, then reused by every
        // later post.
        val builder = FormBody.Builder()
        builder.add("language", app.language)
        builder.add("token", token)
        builder.add("utoken", AppUtils.getUserToken(requireContext()))
        body = builder.build()
        viewModel.state.observe(this, {
            setState(it)
        })

        // Only alarms whose alarmflag is 1 become lastAlarm and reach the list, and all others are
        // dropped.
        viewModel.alarm.observe(this, {
            if (it.alarmflag == 1) {
                lastAlarm = it
                adapter.setData(it, token, selectedIndex)
            }
        })
        // The view model keeps the socket across view rebinds, so a new connection opens only
        // after onDestroy has closed and cleared it.
        if (viewModel.socket == null) {
            viewModel.connect(
                "wss://www.monitor-portal.example:8080/ws",
                "{\"method\":\"alarm\",\"token\":\"${token}\",\"language\":\"${app.language}\"}"
            )
        }
    }

    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup?): View {
        successView = inflater.inflate(
            R.layout.fragment_alarm,
            parent,
            false
        )
        return successView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Code 1 matches the request started in initView; a canceled result changes nothing,
            // and the post is skipped while httpClient is null.
            1 -> if (resultCode == Activity.RESULT_OK) {
                chartChanged = true
                httpClient?.postChartSet(
                    "https://www.monitor-portal.example:8080/devicedata/getmonitorwithselect",
                    body
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 1000 is the WebSocket normal-closure code, and clearing the field lets the next
        // bindViews connect again.
        viewModel.socket?.close(1000, "用户退出")
        viewModel.socket = null
    }

    override fun onRetry() {
        if (httpMode) {
            chartChanged = false
            httpClient?.postChartSet(
                "https://www.monitor-portal.example:8080/devicedata/getmonitorwithselect",
                body
            )
        } else {
            viewModel.connect(
                "wss://www.monitor-portal.example:8080/ws",
                "{\"method\":\"alarm\",\"token\":\"${token}\",\"language\":\"${app.language}\"}"
            )
        }
    }

    override fun initView() {
        (chartSetView ?: requireActivity().findViewById<ImageView>(R.id.chart_alarm)).setOnClickListener {
            chartSetBean?.let { chart ->
                val intent = Intent(requireContext(), ChartSetActivity::class.java)
                intent.putExtra("histitle", resources.getString(R.string.alarm_list))
                intent.putExtra("hiscontent", chart)
                intent.putExtra("type", "alarm")
                intent.putExtra("token", token)
                startActivityForResult(intent, 1)
            }
        }
    }
}
