/*
 * Shows a device's real-time monitoring data as one swipeable page per data category, under a tab
 * strip whose tabs each carry an icon and a title. bindViews builds a form body from the device
 * token, the user token and the app language, observes the activity-scoped RealDataViewModel, and
 * requests data only when the view model holds none yet. Each latestData emission rebuilds every
 * page and tab, while a history emission only refills the list on the selected page. The edit
 * button opens CustomItemsActivity with request code 2, and an OK result sends a fresh request
 * whose callback feeds the same view model. onRetry either reconnects the socket subscription or
 * repeats the HTTP request.
 */
package com.example.smartgencloud.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseApplication
import com.example.smartgencloud.base.BaseFragment
import com.example.smartgencloud.model.bean.RealDataBean
import com.example.smartgencloud.ui.activity.CustomItemsActivity
import com.google.android.material.tabs.TabLayout
import common.util.AppUtils
import app.common.HttpClient
import app.device.list.EnginePagerAdapter
import app.device.viewmodel.MonitorViewModel
import app.device.viewmodel.RealDataCallback
import app.device.viewmodel.RealDataViewModel
import okhttp3.FormBody

/**
 * Lint's ValidFragment check flags fragments with a non-default constructor, which the second
 * constructor below is.
 */
@SuppressLint("ValidFragment")
class RealTimeFragment : BaseFragment {
    private lateinit var successView: View
    private lateinit var homePager: ViewPager
    private lateinit var tabLayout: TabLayout
    private lateinit var app: BaseApplication
    /**
     * Next free tab index while tabTitles is filled; reset to 0 on every latestData emission.
     */
    private var entryCount = 0
    /**
     * Maps tab position to its localized title; filled in a fixed category order, so keys run from
     * 0 with no gaps.
     */
    private var tabTitles = HashMap<Int, String>()
    /**
     * Text of the last selected tab, sent as "realtitle"; stays empty until a tab is selected.
     */
    var tabTitle: String = ""
    /**
     * Last bean from either history or latestData; the edit button does nothing while it is null.
     */
    private var realData: RealDataBean? = null
    lateinit var mRealTimeAdapter: EnginePagerAdapter
    /**
     * Read from the arguments on each access, so it still works after the system re-creates the
     * fragment; throws if the argument is missing.
     */
    private val token: String get() = requireArguments().getString("token")!!
    private lateinit var realViewModel: RealDataViewModel

    /**
     * Built once in bindViews and reused by onRetry and onActivityResult, so neither may run
     * before bindViews.
     */
    private lateinit var body: FormBody
    /**
     * Null when the empty constructor was used; initView then looks the button up in the activity.
     */
    private var deviceInfoEdit: ImageView? = null
    var engineFragments: MutableList<EngineFragment> = arrayListOf()
    /**
     * Index into engineFragments that the history observer writes to; kept in step by the tab
     * listener.
     */
    private var selectedPosition = 0
    var webSocket: MonitorViewModel? = null
    /**
     * When true, the next onRetry reconnects the socket instead of posting the HTTP request, then
     * clears the flag.
     */
    var subscribePending: Boolean = false

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        successView = inflater.inflate(R.layout.fragment_real_time, container, false)
        return successView
    }

    // The system re-creates the fragment with this one: the token is in the arguments, and the
    // edit button is found on the screen.
    constructor() : super()

    /**
     * Only the token goes into the arguments; the ImageView reference is lost if the fragment is
     * re-created.
     */
    constructor(token: String, deviceInfoEdit: ImageView)  {
        this.deviceInfoEdit = deviceInfoEdit
        arguments = Bundle().apply { putString("token", token) }
    }

    override fun bindViews(view: View) {
        app = requireActivity().application as BaseApplication
        tabLayout = successView.findViewById(R.id.real_data_tab)
        homePager = successView.findViewById(R.id.real_data_pager)
        tabLayout.setupWithViewPager(homePager)

        // Scoped to the activity, so cached latestData outlives this fragment's view and a
        // re-created fragment can skip the request.
        realViewModel = ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory())
            .get(RealDataViewModel::class.java)
        body =
            FormBody.Builder().add("token", token).add("utoken", AppUtils.getUserToken(requireContext()))
                .add("language", app.language).build()

        // 绑定事件观察
        realViewModel.stateData.observe(this, Observer {
            // Each value is cast to State before setState; a value of any other type would throw
            // here.
            it as BaseFragment.State
            setState(it)
        })

        // 读取缓存
        if(realViewModel.latestData.value == null) {

            // 获取数据
            realViewModel.postState("https://www.monitor-host.example:8080/devicedata/getmonitor", body)
        }
        // Only the selected page's list is refilled, picking the bean's entry by that page's
        // listType; tabs are left as they are.
        realViewModel.history.observe(this, Observer {
            realData = it
            val engineFragment = engineFragments[selectedPosition]
            engineFragment.readDataAdapter.setData(it.data[engineFragment.listType])
        })
        // The lists are cleared first so that a repeated emission replaces the pages rather than
        // appending to them.
        realViewModel.latestData.observe(this, Observer {
            engineFragments.clear()
            tabTitles.clear()
            entryCount = 0
            realData = it
            val titleIcon = HashMap<String, Int>()

            // A category gets a tab only when its list exists and is non-empty. The order is
            // mains, busbar, generator, load, engine, pump set, IO. Example: if only generatorlist
            // and enginelist have items, tabTitles becomes {0: generator, 1: engine} and
            // entryCount ends at 2.
            if (it.data["mainlist"] != null && it.data["mainlist"]?.size!! > 0) {
                tabTitles[entryCount] =
                    requireContext().resources.getString(R.string.mians_supply)

                entryCount++
                titleIcon[requireContext().resources.getString(R.string.mians_supply)] =
                    R.drawable.nav1
            }

            if (it.data["busbarlist"] != null && it.data["busbarlist"]?.size!! > 0) {
                tabTitles[entryCount] =
                    requireContext().resources.getString(R.string.busbar)

                entryCount++
                titleIcon[requireContext().resources.getString(R.string.busbar)] =
                    R.drawable.danxiang

            }

            if (it.data["generatorlist"] != null && it.data["generatorlist"]?.size!! > 0) {
                tabTitles[entryCount] =
                    requireContext().resources.getString(R.string.generator)

                entryCount++
                titleIcon[requireContext().resources.getString(R.string.generator)] =
                    R.drawable.dianji

            }

            if (it.data["loadlist"] != null && it.data["loadlist"]?.size!! > 0) {
                tabTitles[entryCount] =
                    requireContext().resources.getString(R.string.load)

                entryCount++
                titleIcon[requireContext().resources.getString(R.string.load)] =
                    R.drawable.fuzai1

            }

            if (it.data["enginelist"] != null && it.data["enginelist"]?.size!! > 0) {
                tabTitles[entryCount] =
                    requireContext().resources.getString(R.string.engine)

                entryCount++
                titleIcon[requireContext().resources.getString(R.string.engine)] =
                    R.drawable.engine2

            }

            if (it.data["pumpsetlist"] != null && it.data["pumpsetlist"]?.size!! > 0) {
                tabTitles[entryCount] =
                    requireContext().resources.getString(R.string.bengzu)

                entryCount++
                titleIcon[requireContext().resources.getString(R.string.bengzu)] =
                    R.drawable.engine3

            }

            if (it.data["iolist"] != null && it.data["iolist"]?.size!! > 0) {
                tabTitles[entryCount] =
                    requireContext().resources.getString(R.string.iolist)

                entryCount++
                titleIcon[requireContext().resources.getString(R.string.iolist)] =
                    R.drawable.engine5

            }
            // Makes one page per titleIcon entry; each page gets its tab title and the whole bean.
            for (i in 0 until titleIcon.size) {
                engineFragments.add(EngineFragment(tabTitles[i].toString(), it))
            }

            mRealTimeAdapter = EnginePagerAdapter(
                childFragmentManager,
                tabTitles,
                titleIcon,
                engineFragments
            )
            // Because the TabLayout was tied to the pager in bindViews, setting the adapter
            // rebuilds its tabs, so the custom tab views must be applied after this line.
            homePager.adapter = mRealTimeAdapter

            // Each tab gets an inflated icon-and-text view. The icon comes from looking up the
            // title in the adapter's indexToName by position, then looking up that title in
            // nameToIndex.
            for (i in 0 until getTabLayout().tabCount) {
                val tab = getTabLayout().getTabAt(i)!!
                val tabView = LayoutInflater.from(context)
                    .inflate(R.layout.item_tab_layout, null)
                val tabView_img = tabView.findViewById<ImageView>(
                    R.id.tab_image
                )
                val tabView_text = tabView.findViewById<TextView>(
                    R.id.tv_tab_name
                )
                tabView_img.setBackgroundResource(
                    mRealTimeAdapter.nameToIndex[mRealTimeAdapter.indexToName[i]!!]!!
                )
                tabView_text.text = mRealTimeAdapter.indexToName[i]
                tab.customView = tabView


            }
            // The first tab is styled by hand with the same blue and 14sp text that onTabSelected
            // applies.
            val tab = getTabLayout().getTabAt(0)
            tab?.customView?.findViewById<TextView>(R.id.tv_tab_name)?.textSize =
                14f
            val context = context
            if (context != null) {
                val color = ContextCompat.getColor(context, R.color.blue)

                var tab = getTabLayout().getTabAt(0)

                tab?.customView?.findViewById<TextView>(R.id.tv_tab_name)?.setTextColor(
                    color
                )
            }
        })
    }

    fun getTabLayout(): TabLayout {
        return tabLayout
    }

    /**
     * Code 2 matches the request started by the edit button, and only an OK result refreshes. The
     * request goes straight through HttpClient with a RealDataCallback on the same view model, and
     * a synchronous failure sets the state to ERROR.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // 获取数据
                val viewModel = realViewModel
                val requestBody = body
                try {
                    HttpClient.getInstance()
                        .post("https://www.monitor-host.example:8080/devicedata/getmonitor", requestBody)
                        .enqueue(RealDataCallback(viewModel))
                } catch (e: Exception) {
                    viewModel.stateData.value = BaseFragment.State.ERROR
                }
            }
        }
    }

    /**
     * Runs one of two recovery paths, chosen by subscribePending; the socket message carries the
     * same token and language as the form body.
     */
    override fun onRetry() {
        if(subscribePending) {
            if(webSocket !== null) {
                webSocket!!.connectSocket("wss://www.monitor-host.example:8080/ws","{\"method\":\"monitor\",\"token\":\"" + token + "\",\"language\":\"" + app.language + "\"}")
            }
            subscribePending = false
        }
        else {
            realViewModel.postState("https://www.monitor-host.example:8080/devicedata/getmonitor", body)
        }
    }

    /**
     * The edit button comes from the constructor if one was passed, otherwise from the activity's
     * layout.
     */
    override fun initView() {
        (deviceInfoEdit ?: requireActivity().findViewById<ImageView>(R.id.device_info_edit)).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Before the first data arrives there is nothing to edit, so the click is ignored.
                if (realData != null) {
                    startActivityForResult(
                        Intent(requireContext(), CustomItemsActivity::class.java)
                            .putExtra(
                                "realtitle",
                                tabTitle
                            )
                            .putExtra("realcontent", realData)
                            .putExtra("token", token)
                        ,
                        2
                    )
                }

            }
        })


        // Keeps selectedPosition and tabTitle in sync with the tabs; the history observer and the
        // edit button read both.
        getTabLayout().addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val context = context
                if (context != null) {
                    val color = ContextCompat.getColor(
                        context, R.color.blue
                    )

                    tab.customView?.findViewById<TextView>(R.id.tv_tab_name)?.setTextColor(
                        color
                    )
                }
                // 选择后更改字体大小
                tab.customView?.findViewById<TextView>(R.id.tv_tab_name)?.textSize =
                    14f
                selectedPosition = tab.position
                tabTitle = tab.getText().toString()

            }

            // Restores the unselected look: black text and the same 14sp size.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                // 未选择后更改字体大小
                (tab.customView!!.findViewById<View>(R.id.tv_tab_name) as TextView).textSize =
                    14f
                val context = context
                if (context != null) {
                    val color = ContextCompat.getColor(
                        context, R.color.black
                    )

                    tab.customView?.findViewById<TextView>(R.id.tv_tab_name)?.setTextColor(
                        color
                    )
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    /**
     * Adds nothing to the base class teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
