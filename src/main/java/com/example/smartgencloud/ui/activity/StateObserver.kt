/*
 * Wires fragments to the device activity's view model when a state stream emits. Kind 0 expects a
 * MonitorFragment and a RealTimeFragment, kind 1 expects an AlarmFragment and a HistoryFragment,
 * and activity must be a DeviceInfoActivity. Each fragment receives the view model and gets its
 * own observer on the same stream. That observer is registered with the fragment as lifecycle
 * owner, so it stops with the fragment.
 */
package com.example.smartgencloud.ui.activity

import androidx.lifecycle.Observer
import app.ui.dialogs.AlarmObserver
import app.ui.dialogs.HistoryObserver
import app.ui.dialogs.MonitorObserver
import app.ui.dialogs.RealTimeObserver
import com.example.smartgencloud.ui.fragment.AlarmFragment
import com.example.smartgencloud.ui.fragment.HistoryFragment
import com.example.smartgencloud.ui.fragment.MonitorFragment
import com.example.smartgencloud.ui.fragment.RealTimeFragment

class StateObserver constructor(
        private val kind: Int, private val activity: Any,
        private val firstFragment: Any, private val secondFragment: Any) : Observer<Any> {

    override fun onChanged(data: Any?) {
        // Kinds other than 0 and 1 do nothing, and a mismatched argument type throws a
        // ClassCastException at the cast.
        when (kind) {
            0 -> {
                val monitorFragment = firstFragment as MonitorFragment
                val viewModel = DeviceInfoActivity.viewModelOf(activity as DeviceInfoActivity)
                monitorFragment.socketViewModel = viewModel
                viewModel.stateData.observe(monitorFragment, MonitorObserver(monitorFragment))

                val realTimeFragment = secondFragment as RealTimeFragment
                // This is the same view model instance that viewModelOf returns, stored under a
                // different field name.
                val webSocket = (activity as DeviceInfoActivity).viewModel
                realTimeFragment.webSocket = webSocket
                webSocket.stateData.observe(realTimeFragment, RealTimeObserver(realTimeFragment))
            }
            1 -> {
                val alarmFragment = firstFragment as AlarmFragment
                val viewModel = DeviceInfoActivity.viewModelOf(activity as DeviceInfoActivity)
                alarmFragment.httpClient = viewModel
                viewModel.chartStateData.observe(alarmFragment, AlarmObserver(alarmFragment))
                val historyFragment = secondFragment as HistoryFragment
                val presenter = (activity as DeviceInfoActivity).viewModel
                historyFragment.presenter = presenter
                presenter.chartStateData.observe(historyFragment, HistoryObserver(historyFragment))
            }
        }
    }
}
