/*
 * Counts how many charts in a chart-selection result are flagged for alarms and how many for
 * history. It stores each count on the matching fragment and refreshes that fragment only when its
 * changed flag is set. The alarm pass runs before the history pass, and both reuse one counter.
 */
package com.example.smartgencloud.ui.activity

import androidx.lifecycle.Observer
import com.example.smartgencloud.model.bean.ChartSetBean
import com.example.smartgencloud.ui.fragment.AlarmFragment
import com.example.smartgencloud.ui.fragment.HistoryFragment

class 	ChartSetObserver constructor(private val alarmFragment: AlarmFragment, private val historyFragment: HistoryFragment): Observer<Any> {

    override fun onChanged(data: Any?) {
        // Throws if the value is null or is not a ChartSetBean.
        val chartSet = data as ChartSetBean
        alarmFragment.chartSetBean = chartSet
        var position = 0
        // Groups whose list is null or empty add nothing; for example, lists [alarm 1, alarm 0]
        // and [alarm 1] give a count of 2.
        for (groupBean in chartSet.data) {
            groupBean.list?.let {
                if (it.size > 0) {
                    for (chartBean in it) {
                        if (chartBean.alarm == 1) {
                            position++
                        }
                    }
                }
            }
        }
        alarmFragment.selectedIndex = position
        if (alarmFragment.chartChanged) {
            alarmFragment.adapter.setData(alarmFragment.lastAlarm, alarmFragment.token, position)
        }
        historyFragment.chartSet = chartSet
        // Reset so the history count starts from zero rather than from the alarm total.
        position = 0
        for (groupBean in chartSet.data) {
            groupBean.list?.let {
                if (it.size > 0) {
                    for (chartBean in it) {
                        if (chartBean.history == 1) {
                            position ++
                        }
                    }
                }
            }
        }
        historyFragment.selectedPosition = position
        if (historyFragment.monitorChanged) {
            // With no history charts selected, only the adapter state is reset to 0; otherwise
            // history is fetched with the fragment's stored request body.
            if (position == 0)
                historyFragment.adapter.setState(position)
            else {
                historyFragment.chartViewModel.fetchHistory("https://www.monitor-service.example:8080/devicedata/gethistory",
                    historyFragment.chartBody)
            }
        }
    }


}
