/*
 * Edits the names and units of one category of real-time data items and sends the changes. The
 * category comes from the incoming title, which picks the key into currentBean.data. The
 * RealDataAdapter callbacks collect edits in selectedItems, with one entry per address. Submit
 * checks that no name is blank and posts the edits. Restore posts every address in the category to
 * a reset request. Both replies come back through messageData, and the repair_success text closes
 * the screen with RESULT_OK.
 */
package com.example.smartgencloud.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.device.list.RealDataAdapter
import app.device.viewmodel.ScanViewModel
import common.util.AppUtils
import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseActivity
import com.example.smartgencloud.base.BaseApplication
import com.example.smartgencloud.model.bean.CustomBean
import com.example.smartgencloud.model.bean.RealDataBean
import com.google.gson.Gson
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import okhttp3.MediaType
import okhttp3.RequestBody

class CustomItemsActivity : BaseActivity() {
    lateinit var body: RequestBody
    private lateinit var currentBean: RealDataBean
    /**
     * The category title, used both for the screen title and to choose dataKey.
     */
    private var realTitle: String = ""
    private lateinit var adapter : RealDataAdapter
    private lateinit var viewModel: ScanViewModel

    /**
     * Stays empty if realTitle matches none of the six category strings.
     */
    private var dataKey: String = ""
    private var token: String = ""
    /**
     * Pending edits; each entry carries an address with its new name and unit.
     */
    private val selectedItems = ArrayList<CustomBean.DataBean>()

    override fun getLayoutId(): Int {
        return R.layout.activity_custom_items
    }

    override fun initData() {
        val mIntent = intent
        // the application is expected to be a BaseApplication
        application as BaseApplication
        viewModel = ViewModelProvider(this, SavedStateViewModelFactory(application, this)).get(ScanViewModel::class.java)
        // A missing "realtitle" or "token" extra throws here because of !!.
        realTitle = mIntent.getStringExtra("realtitle")!!
        token = mIntent.getStringExtra("token")!!

        findViewById<TextView>(R.id.base_title_text).apply {
            text = resources.getString(R.string.modify) + realTitle
        }
        // realTitle must equal a resource string exactly; for example, the generators text sets
        // dataKey to "generatorlist".
        when (realTitle) {
            resources.getString(R.string.mains) -> {
                dataKey = "mainlist"
            }
            resources.getString(R.string.generators) -> {
                dataKey = "generatorlist"
            }
            resources.getString(R.string.loads) -> {
                dataKey = "loadlist"
            }
            resources.getString(R.string.busbars) -> {
                dataKey = "busbarlist"
            }
            resources.getString(R.string.ios) -> {
                dataKey = "iolist"
            }
            resources.getString(R.string.engines) -> {
                dataKey = "enginelist"
            }
        }
        currentBean = mIntent.getSerializableExtra("realcontent") as RealDataBean
        findViewById<RecyclerView>(R.id.custom_item_content).apply {
            layoutManager = LinearLayoutManager(this@CustomItemsActivity)
        }
        adapter = RealDataAdapter(this@CustomItemsActivity,realTitle)
        findViewById<RecyclerView>(R.id.custom_item_content).adapter = adapter
        // Null when the key is absent, and the adapter then receives null items.
        val dataItems = currentBean.data[dataKey]
        // the IO list is shown differently by the adapter
        if (adapter.title == adapter.context.resources.getString(R.string.ios)) {
            adapter.editable = true
        } else {
            adapter.editable = false
        }
        adapter.items = dataItems
        adapter.notifyDataSetChanged()

        // Any message is toasted, and only the repair_success text returns RESULT_OK.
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
        findViewById<ImageView>(R.id.language_pager_back).setOnClickListener(CustomItemsClickListener(0,this))
        adapter.listener = object : RealDataAdapter.RealDataListener {
            // This updates any entry that matches the address; when nothing matches, it adds a new
            // entry that keeps the item's current name with the new unit.
            override fun onUnitChanged(itemInfo: RealDataBean.BeanUtil, unit: String) {
                if(selectedItems.size>0){
                    var flag = false
                    selectedItems.forEach {
                        if(it.address===itemInfo.add){
                            flag = true
                            it.unit = unit
                        }
                    }
                    if(!flag){
                        selectedItems.add(CustomBean.DataBean(itemInfo.add,itemInfo.item,unit))
                    }
                }else{
                    selectedItems.add(CustomBean.DataBean(itemInfo.add,itemInfo.item,unit))
                }
            }

            // Renaming an item and then changing its unit uses the same address entry, so both
            // edits reach the request together.
            override fun onItemChanged(itemInfo: RealDataBean.BeanUtil, item: String) {
                if(selectedItems.size>0){
                    var flag = false
                    selectedItems.forEach {
                        if(it.address==itemInfo.add){
                            flag = true
                            it.item = item
                        }
                    }
                    if(!flag){
                        selectedItems.add(CustomBean.DataBean(itemInfo.add,item,itemInfo.unit))
                    }
                }else{
                    selectedItems.add(CustomBean.DataBean(itemInfo.add,item,itemInfo.unit))
                }
            }
        }
        findViewById<TextView>(R.id.custom_item_submit).setOnClickListener(CustomItemsClickListener(1,this))
        findViewById<TextView>(R.id.custom_item_restore).setOnClickListener(CustomItemsClickListener(2,this))
    }

    class CustomItemsClickListener(private val index: Int,private val mActivity: CustomItemsActivity) :
        View.OnClickListener {
        override fun onClick(view: View?) {
            when(index){
                0->{
                    mActivity.finish()
                }
                1->{
                    // With no edits it shows the success text and closes, with no request and no
                    // RESULT_OK.
                    if (mActivity.selectedItems.size == 0) {
                        AppUtils.showToast(mActivity.resources.getString(R.string.repair_success))
                        mActivity.finish()
                        return
                    }
                    // Clearing any name blocks the whole submit; the screen stays open so the name
                    // can be corrected.
                    if (mActivity.selectedItems.any { it.item.isEmpty() }) {
                        AppUtils.showToast(mActivity.resources.getString(R.string.name_empty))
                        return
                    }
                    // The payload is CustomBean(intent token, stored user token, every pending
                    // edit).
                    mActivity.body = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8")!!,
                        Gson().toJson(
                            CustomBean(mActivity.token,AppUtils.getUserToken(mActivity),mActivity.selectedItems))
                    )
                    mActivity.viewModel.postScan("https://www.device-portal.example:8080/deviceitems/edit", mActivity.body)
                }
                2->{
                    // With no list for dataKey, restore returns without sending anything.
                    val dataItems: List<RealDataBean.BeanUtil> = mActivity.currentBean.data[mActivity.dataKey] ?: return
                    // An address-only entry is appended for every item in the category, after any
                    // edits already pending.
                    for (b in dataItems) {
                        mActivity.selectedItems.add(CustomBean.DataBean(b.add))
                    }
                    mActivity.body = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8")!!,
                        Gson().toJson(
                                CustomBean(mActivity.token,AppUtils.getUserToken(mActivity),mActivity.selectedItems))
                    )
                    mActivity.body = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8")!!,
                        Gson().toJson( CustomBean(mActivity.token,AppUtils.getUserToken(mActivity),mActivity.selectedItems) )
                    )
                    // The reply arrives through the same messageData observer as submit.
                    mActivity.viewModel.postScan("https://www.device-portal.example:8080/deviceitems/reset", mActivity.body)
                }
            }
        }
    }
}
