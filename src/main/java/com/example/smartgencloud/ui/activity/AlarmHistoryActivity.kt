/*
 * Shows the history for one alarm. The alarm entry, device token and a state flag arrive through
 * the intent, the title line is built from the alarm's item and time range, and a RecyclerView
 * adapter lists the records. When state is 0 no request is made and the adapter only receives that
 * state. Otherwise a form POST is enqueued through HttpClient with a DeviceHistoryCallback that
 * feeds DeviceHistoryViewModel. Observers on the view model's message and history LiveData then
 * show errors as toasts or fill the list.
 */
package com.example.smartgencloud.ui.activity

import android.app.Application
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.HttpClient
import app.device.list.DeviceHistoryAdapter
import app.device.viewmodel.DeviceHistoryCallback
import app.device.viewmodel.DeviceHistoryViewModel
import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseActivity
import com.example.smartgencloud.base.BaseApplication
import com.example.smartgencloud.model.bean.AlarmSocketBean
import com.example.smartgencloud.model.bean.DeviceHistoryBean
import common.util.AppUtils
import okhttp3.FormBody
import okhttp3.RequestBody

class AlarmHistoryActivity : BaseActivity() {

    private lateinit var alarmData: AlarmSocketBean.HisalarmBean
    private lateinit var body: RequestBody
    private var token = ""
    /**
     * Copied from the "state" extra and defaults to -1 when absent. It decides whether history is
     * fetched and is passed to the adapter when there is nothing to list.
     */
    private var state = -1
    private lateinit var adapter: DeviceHistoryAdapter
    private lateinit var viewModel: DeviceHistoryViewModel

    override fun getLayoutId(): Int {
        return R.layout.activity_alarm_history
    }

    override fun initData() {
        app = application as BaseApplication
        alarmData = intent.getSerializableExtra("hisararm") as AlarmSocketBean.HisalarmBean
        // The !! makes a missing "token" extra throw here, before the list or title is set up.
        token = intent.getStringExtra("token")!!
        state = intent.getIntExtra("state", -1)
        val tt = findViewById<TextView>(R.id.alarm_his_text)
        tt.text = "${alarmData.item}:${alarmData.starttime}-${alarmData.endtime}"
        val rv = findViewById<RecyclerView>(R.id.alarm_his_list)
        rv.layoutManager = LinearLayoutManager(this)
        val title = findViewById<TextView>(R.id.base_title_text)
        title.text = resources.getString(R.string.title_alarm_history)
        adapter = DeviceHistoryAdapter(this)
        val adapterView = findViewById<RecyclerView>(R.id.alarm_his_list)
        adapterView.adapter = adapter
        val provider = ViewModelProvider(this, SavedStateViewModelFactory(application, this, null))
        viewModel = provider.get(DeviceHistoryViewModel::class.java)
        body = FormBody.Builder()
            .add("token", token)
            .add("utoken", AppUtils.getUserToken(this))
            .add("alarmid", alarmData.alarm)
            .add("language", app.language)
            .build()
        // A state of 0 skips the network request entirely.
        if (state == 0) {
            adapter.setState(state)
        } else {
            val url = "https://www.cloudservice.example:8080/devicedata/getalarmhistory"
            // Only failures thrown while creating or enqueueing the call land here; the error text
            // is posted as a message, which ToastObserver then shows.
            try {
                val call = HttpClient.getInstance().newPostCall(url, body)
                call.enqueue(DeviceHistoryCallback(viewModel))
            } catch (e: Exception) {
                viewModel.message.postValue(
                    viewModel.getApplication<Application>().resources.getString(R.string.data_error)
                )
            }
        }
        // These observers attach after the call is enqueued. LiveData still hands over the latest
        // value once the activity is active, so a fast response is not lost.
        viewModel.message.observe(this, ToastObserver.instance)
        viewModel.history.observe(this, Observer<DeviceHistoryBean?> {
            if (it != null) {
                val l = it.data
                // A non-empty list replaces the adapter's items. A null bean or an empty list
                // leaves the items as they are and only passes state on, for example -1 when the
                // extra was missing.
                if (l != null && l.isNotEmpty()) {
                    adapter.items.clear()
                    adapter.items.addAll(l)
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.setState(state)
                }
            } else {
                adapter.setState(state)
            }
        })
    }

    /**
     * One shared instance serves every registration and shows whatever string arrives as a toast.
     */
    private class ToastObserver : Observer<String> {

        companion object {
            val instance = ToastObserver()
        }

        override fun onChanged(t: String?) {
            AppUtils.showToast(t)
        }
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.language_pager_back).setOnClickListener {
            finish()
        }
    }
}
