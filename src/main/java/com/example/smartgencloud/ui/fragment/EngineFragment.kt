/*
 * Shows one category of a device's real-time readings as a vertical list. The fragment title picks
 * a key into dataBean.data, and the matching list is handed to a RealDataValueAdapter. Values are
 * then overwritten in place with matching entries from the application's socketBean monitor list.
 * bindViews depends on createContentView having already set successView, and loadData marks the
 * fragment successful straight away because all data comes in through the constructor.
 */
package com.example.smartgencloud.ui.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.device.list.RealDataValueAdapter
import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseApplication
import com.example.smartgencloud.base.BaseFragment
import com.example.smartgencloud.model.bean.RealDataBean
import com.example.smartgencloud.model.bean.StateSocketBean

/**
 * title must equal one of the localized category strings exactly, otherwise no list key is chosen.
 */
class EngineFragment(var title: String, var dataBean: RealDataBean) : BaseFragment() {
    /**
     * Key into dataBean.data. It stays empty when title matches none of the seven resource
     * strings.
     */
    var listType: String = ""
    lateinit var successView: View
    private lateinit var app: BaseApplication
    lateinit var recyclerView: RecyclerView
    lateinit var manager: LinearLayoutManager
    lateinit var readDataAdapter: RealDataValueAdapter
    var dataList: MutableList<RealDataBean.BeanUtil>? = null

    override fun bindViews(view: View) {
        app = requireActivity().application as BaseApplication
        // 按标题确定要显示的数据列表
        if (title == requireContext().resources.getString(R.string.busbar)) {
            listType = "busbarlist"
        } else if (title == requireContext().resources.getString(R.string.engine)) {
            listType = "enginelist"
        } else if (title == requireContext().resources.getString(R.string.generator)) {
            listType = "generatorlist"
        } else if (title == requireContext().resources.getString(R.string.iolpt)) {
            listType = "iolist"
        } else if (title == requireContext().resources.getString(R.string.load)) {
            listType = "loadlist"
        } else if (title == requireContext().resources.getString(R.string.mainline)) {
            listType = "mainlist"
        } else if (title == requireContext().resources.getString(R.string.pumpset)) {
            listType = "pumpsetlist"
        }
        // successView is assigned in createContentView, so this lookup only works after the
        // content view has been inflated.
        recyclerView = successView.findViewById(R.id.engine_recycler)
        readDataAdapter = RealDataValueAdapter(title, requireContext())
        manager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = manager
        recyclerView.adapter = readDataAdapter
        dataList = dataBean.data[listType]
        // The unmerged list is shown first, so the screen has rows even when no socket data
        // exists.
        readDataAdapter.setData(dataList)
        val stateSocketBean = app.socketBean
        // Merging is skipped when there is no socketBean or no list for this category.
        if (stateSocketBean != null && dataList != null) {
            val list0 = dataList
            // 用推送的实时数据更新相同地址的值
            for (i in 0 until stateSocketBean.monitor.size) {
                for (j in 0 until list0!!.size) {
                    if ((app.socketBean!!.monitor[i] as StateSocketBean.MonitorBean).add == list0.get(j).add) {
                        list0.get(j).value = (app.socketBean!!.monitor[i] as StateSocketBean.MonitorBean).value
                        break
                    }
                }
            }
            // The items were changed in place, so the same list object is set again to refresh the
            // rows.
            readDataAdapter.setData(list0)
        }
    }

    /**
     * No request is made here.
     */
    override fun loadData() {
        setState(State.SUCCESS)
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        successView = inflater.inflate(R.layout.fragment_enginer, container, false)
        return successView
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
