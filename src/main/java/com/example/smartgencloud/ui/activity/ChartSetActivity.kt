/*
 * Displays a chart settings list whose entries are grouped under titles, and posts the user's
 * per-entry choices. The head list shows each group title. Picking a title swaps which group's
 * entries the content list shows. Toggling an entry records its address and state in
 * selectedItems. The send button turns those choices into a JSON body with Gson and posts it
 * through ScanViewModel. Every message on messageData is toasted, and the repair_success message
 * returns RESULT_OK and closes the screen. initListener uses chartTitleAdapter, which initData
 * creates, so initData has to run first.
 */
package com.example.smartgencloud.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.device.list.ChartSetAdapter
import app.device.list.SelectableTextAdapter
import app.device.viewmodel.ScanViewModel
import common.util.AppUtils
import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseActivity
import com.example.smartgencloud.model.bean.ChartBean
import com.example.smartgencloud.model.bean.ChartSetBean
import com.google.gson.Gson
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import okhttp3.MediaType
import okhttp3.RequestBody

class ChartSetActivity : BaseActivity() {
    /**
     * Holds the last JSON body that was built; the send click assigns it right before posting.
     */
    lateinit var body: RequestBody
    private lateinit var chartData: ChartSetBean
    private lateinit var chartTitleAdapter: SelectableTextAdapter
    private lateinit var chartContentAdapter: ChartSetAdapter
    private lateinit var viewModel: ScanViewModel

    /**
     * Titles and this map are filled together, so every title in titles has a list here; if a
     * title repeats, titles holds it twice while the map keeps the later group's list.
     */
    private var groupedData = mutableMapOf<String, List<ChartSetBean.DataBean.ListBean>>()
    private var titles = mutableListOf<String>()
    private var dataType: String = ""
    private var token: String = ""
    /**
     * Holds one entry per address, because the state listener updates a matching entry rather than
     * adding a second one.
     */
    private val selectedItems = ArrayList<ChartBean.DataBean>()

    override fun getLayoutId(): Int {
        return R.layout.activity_chartset_main
    }

    override fun initData() {
        val histitle = intent.getStringExtra("histitle")
        // Both extras use !!, so starting the screen without "type" or "token" throws a
        // NullPointerException.
        dataType = intent.getStringExtra("type")!!
        token = intent.getStringExtra("token")!!
        viewModel = ViewModelProvider(this, SavedStateViewModelFactory(application, this)).get(ScanViewModel::class.java)
        // A missing "hiscontent" extra makes this non-null cast throw.
        chartData = intent.getSerializableExtra("hiscontent") as ChartSetBean

        findViewById<TextView>(R.id.base_title_text).apply {
            // histitle is nullable, and toString on null yields the text "null", so a missing
            // extra shows "null" as the title.
            text = histitle.toString()
        }
        findViewById<TextView>(R.id.base_title_send).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.device_info_head).apply {
            layoutManager = LinearLayoutManager(this@ChartSetActivity)
        }
        findViewById<RecyclerView>(R.id.device_info_content).apply {
            layoutManager = LinearLayoutManager(this@ChartSetActivity)
        }
        chartTitleAdapter = SelectableTextAdapter(this@ChartSetActivity)
        findViewById<RecyclerView>(R.id.device_info_head).adapter = chartTitleAdapter
        chartContentAdapter = ChartSetAdapter()
        findViewById<RecyclerView>(R.id.device_info_content).adapter = chartContentAdapter

        // only groups that have entries get a title
        for (datum in chartData.data) {
            if (datum.list != null && datum.list.size > 0) {
                titles.add(datum.title)
                groupedData[datum.title] = datum.list
            }
        }
        chartTitleAdapter.items = titles
        chartTitleAdapter.notifyDataSetChanged()
        // With no group that has entries, the content list stays empty.
        if (titles.isNotEmpty()) chartContentAdapter.items = groupedData[titles[0]]
        // The type is set before the notify so that rebinding uses it; the title listener repeats
        // the same order.
        chartContentAdapter.type = dataType
        chartContentAdapter.notifyDataSetChanged()
        // Toggling address A to 1 and then to 0 leaves a single entry for A with select 0. An
        // address that has no entry yet, including the first toggle when the list is empty, is
        // appended.
        chartContentAdapter.listener = object : ChartSetAdapter.ChartSetListener {
            override fun onStateChanged(listBean: ChartSetBean.DataBean.ListBean, state: Int) {
                if(selectedItems.size>0){
                    var flag = false
                    selectedItems.forEach {
                        if(it.address==listBean.add){
                            flag = true
                            it.select = state
                        }
                    }
                    if(!flag){
                        selectedItems.add(ChartBean.DataBean(listBean.add,state))
                    }
                }else{
                    selectedItems.add(ChartBean.DataBean(listBean.add,state))
                }
            }
        }
        // Only the exact repair_success text ends the screen with RESULT_OK; any other message is
        // only toasted.
        viewModel.messageData.observe(this){
            val msg = it as String
            AppUtils.showToast(msg)
            if(msg==resources.getString(R.string.repair_success)){
                setResult(RESULT_OK,intent)
                finish()
            }
        }
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.language_pager_back).setOnClickListener(ChartSetClickListener(0,this))
        chartTitleAdapter.listener = object : SelectableTextAdapter.TextSelectListener {
            // The title comes from titles, so the lookup finds that group's list.
            override fun onItemSelected(title: String) {
                chartContentAdapter.items = groupedData[title]
                chartContentAdapter.type = dataType
                chartContentAdapter.notifyDataSetChanged()
            }
        }
        findViewById<TextView>(R.id.base_title_send).setOnClickListener(ChartSetClickListener(1,this))
    }

    /**
     * index 0 closes the screen and index 1 sends the collected choices.
     */
    class ChartSetClickListener(private val index: Int,private val mActivity: ChartSetActivity) :View.OnClickListener{
        override fun onClick(view: View?) {
            when(index){
                0->{
                    mActivity.finish()
                }
                1->{
                    // With no choices it shows the success text and closes without a request, and
                    // without setting RESULT_OK.
                    if(mActivity.selectedItems.size==0){
                        AppUtils.showToast(mActivity.resources.getString(R.string.repair_success))
                        mActivity.finish()
                        return
                    }
                    // The payload is ChartBean(intent token, stored user token, dataType, all
                    // recorded choices).
                    mActivity.body = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8")!!,
                        Gson().toJson(
                            ChartBean(mActivity.token,AppUtils.getUserToken(mActivity),mActivity.dataType,
                                mActivity.selectedItems))
                    )
                    // The reply is handled by the messageData observer set up in initData.
                    mActivity.viewModel.postScan("https://www.device-portal.example:8080/deviceitems/selectphone", mActivity.body)
                }
            }
        }
    }
}
