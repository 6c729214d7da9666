/*
 * Shows a device's history records for one day. bindViews builds the list and a
 * DeviceHistoryViewModel, sets the date label to today, and posts a form containing the device
 * token, the user token, the date and the language. It then observes the view model's state and
 * history LiveData, which drive the base fragment's state and the adapter's items. In initView,
 * every change to the label text rebuilds the form from the date field and fetches again, and
 * onRetry resends the last request. The chart-setting icon opens ChartSetActivity with request
 * code 1, and an OK result posts monitorBody through presenter.
 */
package com.example.smartgencloud.ui.fragment

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import app.device.list.DeviceHistoryAdapter
import app.ui.dialogs.DateSelectListener
import app.device.viewmodel.DeviceHistoryViewModel
import app.device.viewmodel.MonitorViewModel
import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseApplication
import com.example.smartgencloud.base.BaseFragment
import com.example.smartgencloud.model.bean.ChartSetBean
import com.example.smartgencloud.model.bean.DeviceHistoryBean
import com.example.smartgencloud.ui.activity.ChartSetActivity
import common.util.AppUtils
import com.bigkoo.pickerview.builder.TimePickerBuilder
import java.text.SimpleDateFormat
import java.util.Date
import okhttp3.FormBody
import okhttp3.RequestBody

/**
 * chartSetting is a view supplied by the caller, and initView attaches its click handler.
 */
class HistoryFragment(val token: String, val chartSetting: ImageView) : BaseFragment() {

    /**
     * Form without a date, used for chart-setting posts.
     */
    lateinit var monitorBody: RequestBody
    /**
     * Last history form sent, kept so onRetry can repeat it unchanged.
     */
    lateinit var chartBody: RequestBody
    var monitorChanged: Boolean = false
    var chartSet: ChartSetBean? = null
    /**
     * Chooses which request onRetry repeats, and is cleared once it has been used.
     */
    var needsReload = false
    var presenter: MonitorViewModel? = null
    lateinit var successView: View
    lateinit var rootView: View
    lateinit var timeText: TextView
    /**
     * Passed to adapter.setState when no records arrive. At 0, bindViews skips the first fetch.
     */
    var selectedPosition = -1
    var date = ""
    lateinit var adapter: DeviceHistoryAdapter
    lateinit var recyclerView: RecyclerView
    lateinit var chartViewModel: DeviceHistoryViewModel
    private lateinit var app: BaseApplication


    override fun bindViews(view: View) {
        app = requireActivity().application as BaseApplication
        recyclerView = successView.findViewById(R.id.history_fragment_recycler)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        adapter = DeviceHistoryAdapter(requireContext())
        recyclerView.adapter = adapter

        // The view model is scoped to this fragment and uses a saved-state factory.
        chartViewModel =
            ViewModelProvider(this, SavedStateViewModelFactory(requireActivity().application, this))
                .get(DeviceHistoryViewModel::class.java)


        // The date label comes from the base layout made in createBaseView, while the list lives
        // in the content layout.
        timeText = rootView.findViewById(R.id.history_time)
        // The pattern yyyy-MM-dd gives a zero-padded year-month-day string, which is both
        // displayed and sent as datestr.
        val currDate = SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis()))
        date = currDate
        timeText.text = currDate

        val builder = FormBody.Builder()
        builder.add("token", token).add(
            "utoken", AppUtils.getUserToken(
                requireContext()
            )
        )
            .add("datestr", date).add("language", app.language)
        val formBody = builder.build()


        chartBody = formBody
        // At position 0, the adapter's empty state is shown instead of loading today's history.
        if (selectedPosition == 0) {
            adapter.setState(selectedPosition)
        } else {
            chartViewModel.fetchHistory("https://www.device-portal.example:8080/devicedata/gethistory", formBody)
        }
        // Every value posted to state is passed straight to setState, so the view model decides
        // how loading, error or success is shown.
        chartViewModel.state.observe(this, object : Observer<Any?> {
            override fun onChanged(t: Any?) {
                val state = t as State
                setState(state)
            }
        })

        // Both a null bean and a bean with a null or empty data list fall back to
        // adapter.setState.
        chartViewModel.history.observe(this, object : Observer<Any?> {
            override fun onChanged(data: Any?) {
                val bean = data as DeviceHistoryBean?
                if (bean == null) {
                    adapter.setState(selectedPosition)
                    return
                }

                bean.run {
                    if (this.data == null || this.data?.isEmpty() == true) {
                        adapter.setState(selectedPosition)
                    } else {
                        // Items are replaced wholesale, so the previous day's records never mix
                        // with the new ones.
                        adapter.items.clear()
                        adapter.items.addAll(this.data)
                        adapter.notifyDataSetChanged()
                    }
                }
            }


        })


        timeText.setOnClickListener {
            // 选择日期的弹窗
            val builder = TimePickerBuilder(requireContext(), DateSelectListener(this, timeText))
            val picker = builder.build()
            picker.show()
        }


        // Unlike chartBody, this form has no datestr.
        val builder1 = FormBody.Builder()
        builder1.add("language", app.language).add("token", token).add(
            "utoken", AppUtils.getUserToken(
                requireContext()
            )
        )
        val formBody1 = builder1.build()
        monitorBody = formBody1

    }

    override fun createBaseView(inflater: LayoutInflater, container: ViewGroup?): View {
        rootView = inflater.inflate(R.layout.device_history_layout, container, false)
        return rootView
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        successView = inflater.inflate(R.layout.fragment_history, container, false)
        return successView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //图表设置页面返回的回调
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            monitorChanged = true
            presenter?.postChartSet("https://www.device-portal.example:8080/devicedata/getmonitorwithselect", monitorBody)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRetry() {
        // When needsReload is set, the chart-setting post is repeated. Otherwise the last history
        // request is resent.
        if (needsReload) {
            monitorChanged = false
            presenter?.postChartSet("https://www.device-portal.example:8080/devicedata/getmonitorwithselect", monitorBody)
            needsReload = false
        } else {
            chartViewModel.fetchHistory("https://www.device-portal.example:8080/devicedata/gethistory", chartBody)
        }
    }

    override fun initView() {
        timeText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The form reads the date field, not the new text s, so date must already hold the
            // chosen day when the label changes. Each text change sends one request.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val builder = FormBody.Builder()
                builder
                    .add("token", token)
                    .add("utoken", AppUtils.getUserToken(requireContext()))
                    .add("datestr", date)
                    .add("language", app.language)
                val formBody = builder.build()
                chartBody = formBody
                chartViewModel.fetchHistory("https://www.device-portal.example:8080/devicedata/gethistory", chartBody)

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })


        chartSetting.setOnClickListener {
            // Clicks do nothing until chartSet is non-null. The current settings, the history
            // title and the device token travel as extras.
            if (chartSet != null) {
                val intent = Intent(requireContext(), ChartSetActivity::class.java)
                intent.putExtra("histitle", requireContext().resources.getString(R.string.history))
                intent.putExtra("hiscontent", chartSet)
                intent.putExtra("type", "history")
                intent.putExtra("token", token)
                startActivityForResult(intent, 1)
            }
        }
    }
}
