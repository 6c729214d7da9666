/*
 * Hosts a device's five tabbed fragments and feeds them all from one MonitorViewModel through a
 * live socket stream, a state stream, a chart-selection request and its results. initData builds
 * the fragments and opens the socket only when the view model has none. It then registers
 * observers that push socket values into the monitor and real-time pages and pass state and chart
 * results to StateObserver and ChartSetObserver. The socket is closed and cleared in onDestroy,
 * and both back paths return RESULT_OK with the launching intent.
 */
package com.example.smartgencloud.ui.activity

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.device.list.ListTabPagerAdapter
import app.device.viewmodel.MonitorViewModel
import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseActivity
import com.example.smartgencloud.base.BaseApplication
import com.example.smartgencloud.ui.fragment.AlarmFragment
import com.example.smartgencloud.ui.fragment.HistoryFragment
import com.example.smartgencloud.ui.fragment.MonitorFragment
import com.example.smartgencloud.ui.fragment.RealTimeFragment
import com.example.smartgencloud.ui.fragment.ULogFragment
import com.google.android.material.tabs.TabLayout
import common.util.AppUtils
import kotlinx.android.synthetic.main.activity_device_info.*
import okhttp3.FormBody
import okhttp3.RequestBody

class DeviceInfoActivity: BaseActivity() {
    lateinit var deviceInfoAdapter: ListTabPagerAdapter
    private val fragments = ArrayList<Fragment>()
    val viewModel: MonitorViewModel by viewModels()
    /**
     * True until the first socket message has been handled, so the monitor fragment can tell its
     * first fill apart from later updates.
     */
    private var firstDisplay = true
    /**
     * Form body for the chart-selection request, assigned near the end of initData.
     */
    lateinit var body: RequestBody

    companion object {

        /**
         * Gives StateObserver the activity's view model; it returns the same instance as the
         * viewModel property.
         */
        @JvmStatic
        fun viewModelOf(device: DeviceInfoActivity): MonitorViewModel {
            return device.viewModel
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_device_info

    override fun initData() {
        app = application as BaseApplication

        val intent = intent
        // Both extras are required; a missing devicetoken or modulename throws here.
        val deviceToken = intent.getStringExtra("devicetoken")!!
        val moduleName = intent.getStringExtra("modulename")!!
        val name = intent.getStringExtra("gsname")
        device_info_name.text = name

        val monitorFragment = MonitorFragment(deviceToken, moduleName)

        val realTimeFragment = RealTimeFragment(deviceToken, device_info_edit)

        val alarmFragment = AlarmFragment(deviceToken, chart_alarm)

        val historyFragment = HistoryFragment(deviceToken, chart_setting)

        val uLogFragment = ULogFragment(deviceToken)

        // The order of these adds sets the tab positions used below: 1 is real-time, 2 is alarm
        // and 3 is history.
        fragments.add(monitorFragment)
        fragments.add(realTimeFragment)
        fragments.add(alarmFragment)
        fragments.add(historyFragment)
        fragments.add(uLogFragment)

        deviceInfoAdapter = ListTabPagerAdapter(supportFragmentManager, this, fragments)

        device_info_tab.setupWithViewPager(device_info_pager)
        device_info_pager.adapter = deviceInfoAdapter

        device_info_tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Shows the edit control only on tab 1, the alarm control only on tab 2 and the chart
            // setting control only on tab 3; every other tab hides all three.
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.position == 1) {
                    device_info_edit.visibility = View.VISIBLE
                } else {
                    device_info_edit.visibility = View.GONE
                }
                if (tab.position == 3) {
                    chart_setting.visibility = View.VISIBLE
                } else {
                    chart_setting.visibility = View.GONE
                }
                if (tab.position == 2) {
                    chart_alarm.visibility = View.VISIBLE
                } else {
                    chart_alarm.visibility = View.GONE
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        // The view model can outlive this activity instance, so a socket it already holds is
        // reused instead of opening a second one.
        if (viewModel.webSocket == null) {
            // Builds the JSON text by hand, giving for example
            // {"method":"monitor","token":"T","language":"L"}.
            val body = StringBuilder("{\"method\":\"monitor\"").append(",\"token\":\"").append(deviceToken)
                .append("\",\"language\":\"").append(app.language)
                .append("\"").append("}")
            viewModel.connectSocket("wss://www.monitor-service.example:8080/ws", body.toString())
        }
        viewModel.socketData.observe(this, Observer { socketBean ->
            monitorFragment.updateMonitorState(socketBean, firstDisplay)
            val engineFragments = realTimeFragment.engineFragments
            for (fragment in engineFragments) {
                // Engine pages that have no data list yet are skipped.
                if (fragment.dataList != null) {
                    val dataList = fragment.dataList!!
                    // copy the live values onto the matching entries by address
                    for (state in 0 until socketBean.monitor.size) {
                        // Because of the break, only the first entry with the same add gets the
                        // value, and entries missing from the message keep their old value. For
                        // example, monitor add 5 with value 12 over a list with adds 3 and 5
                        // updates only the second entry.
                        for (data in 0 until dataList.size) {
                            if (socketBean.monitor[state].add == dataList[data].add) {
                                dataList[data].value = socketBean.monitor[state].value
                                break
                            }
                        }
                    }
                    fragment.readDataAdapter.setData(dataList)
                }
            }
            firstDisplay = false
        })
        // Kind 0 wires the monitor and real-time fragments to the view model once state data
        // arrives.
        viewModel.stateData.observe(this, StateObserver(0, this, monitorFragment, realTimeFragment))

        val builder = FormBody.Builder()
        builder.add("language", app.language)
        builder.add("token", deviceToken)
        builder.add("utoken", AppUtils.getUserToken(this))
        body = builder.build()
        viewModel.postChartSet("https://www.monitor-service.example:8080/devicedata/getmonitorwithselect",
            body)
        // Kind 1 does the same for the alarm and history fragments on chart state changes, while
        // chartData carries the selection itself.
        viewModel.chartStateData.observe(this, StateObserver(1, this, alarmFragment, historyFragment))
        viewModel.chartData.observe(this, ChartSetObserver(alarmFragment, historyFragment))

    }

    override fun initListener() {
        device_info_back.setOnClickListener {
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (viewModel.webSocket != null) {
            // 1000 is the WebSocket normal-closure code.
            viewModel.webSocket!!.close(1000, "\u7528\u6237\u9000\u51fa")
        }
        // Cleared so that the null check in initData opens a fresh socket if this view model is
        // reused.
        viewModel.webSocket = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key ends the activity the same way as the back button, with RESULT_OK; other
        // keys get the default handling.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK, intent)
            finish()
            true
        } else super.onKeyDown(keyCode, event)
    }
}
