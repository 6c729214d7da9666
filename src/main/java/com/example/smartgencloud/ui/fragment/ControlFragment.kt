/*
 * Shows the control dashboard. A logged-out user sees an advertising banner and a two-column
 * product grid. A logged-in user sees three WebView charts and a message dot for pending
 * transfers. The charts are fed by CenterControlViewModel: loadCenterControl feeds the
 * centerControl observer, which builds JavaScript call strings and hands them to each chart's
 * PageLoadClient, while failures arrive through message. baseApp is set in createLogoutView and
 * loginPreferences in createBaseView, so both must run before bindViews, onRetry or
 * requestTransferList. A polling subscription created in bindViews reloads the data until
 * onDestroyView cancels it.
 */
package com.example.smartgencloud.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.common.ApiClient
import app.common.HttpClient
import app.device.list.ProductAdapter
import app.ui.dialogs.ControlBannerClickListener
import app.ui.dialogs.ControlBannerSubscriber
import app.ui.dialogs.ControlClickListener
import app.ui.dialogs.ControlProductSubscriber
import ui.popup.RoundedLayout
import app.device.viewmodel.CenterControlViewModel
import app.device.viewmodel.TransferDeviceCallback
import app.util.ListUtils
import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseApplication
import com.example.smartgencloud.base.BaseFragment
import com.example.smartgencloud.model.bean.BannerBean
import com.example.smartgencloud.model.bean.CenterControlBean
import com.example.smartgencloud.ui.activity.StartLoginActivity
import com.example.smartgencloud.ui.custom.EChartView
import com.example.smartgencloud.ui.custom.EPieView
import com.example.smartgencloud.ui.custom.ERankView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader
import common.util.AppUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.SavedStateViewModelFactory
import com.bumptech.glide.Glide
import java.util.concurrent.TimeUnit
import okhttp3.FormBody
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import unnamed.ControlFragmentClickListener

class ControlFragment(@JvmField val mainNavigateBar: BottomNavigationView, @JvmField val ownFragment: OwnFragment) : BaseFragment() {

    companion object {
        @JvmStatic
        fun startLoginActivity(controlFragment: ControlFragment) {
            val intent = Intent(controlFragment.requireContext(), StartLoginActivity::class.java)
            controlFragment.startActivity(intent)
        }

    }

    private var logTag: String = "ControlFragmentaa"
    private lateinit var rootView: View
    private lateinit var lineChart: EChartView
    private lateinit var pieChart: EPieView//饼状图
    private lateinit var successView5: View
    private lateinit var rankChart: ERankView
    private lateinit var logoutView2: View   //未登录状态
    private lateinit var controlUnitView: TextView
    private lateinit var controlPowerView:TextView
    private lateinit var controlRankView:TextView
    /**
     * Assigned only in createLogoutView, so reading it through getBanner before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bannerView: Banner
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var deviceList: RecyclerView
    lateinit var deviceAdapter: ProductAdapter
    private lateinit var labelList:List<String>
    lateinit var bannerList:List<BannerBean.DataBean>
    private lateinit var loginPreferences: SharedPreferences
    private lateinit var baseApp: BaseApplication
    /**
     * These three lists are replaced on every centerControl emission.
     */
    lateinit var timeList:MutableList<String>
    lateinit var kwhList:MutableList<String>
    lateinit var leijiList: MutableList<String>

    private lateinit var controlViewModel: CenterControlViewModel
    /**
     * Stays null unless the user was logged in when bindViews ran, which is why onDestroyView
     * cancels it with a safe call.
     */
    private var refreshTimer: Subscription? = null

    fun getBanner(): Banner {
        return bannerView
    }

    override fun createLogoutView(inflater: LayoutInflater, container: ViewGroup): View {
        // baseApp is assigned only here, yet onRetry, both refresh paths and requestTransferList
        // read its language.
        baseApp = requireActivity().application as BaseApplication
        logoutView2 = inflater.inflate(R.layout.layout_logout_device, container, false)
        logoutView2.findViewById<RelativeLayout>(R.id.ll_control_goLogin).setOnClickListener {
            startLoginActivity(this)
        }
        bannerView = logoutView2.findViewById(R.id.banner)
        // The language goes into a "think_language=" string. The advertising response is delivered
        // on the main thread to ControlBannerSubscriber, which receives this fragment.
        ApiClient.service.getAdvertising(StringBuilder("think_language=").append(baseApp.language).toString()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(ControlBannerSubscriber(this))
        bannerView.setOnBannerListener(ControlBannerClickListener(this@ControlFragment))
        deviceList = logoutView2.findViewById(R.id.device_logout_list)
        deviceAdapter = ProductAdapter(requireContext())
        deviceList.adapter = deviceAdapter
        // Two columns, scrolling vertically. With nested scrolling off, the grid moves with its
        // enclosing scroll container instead of scrolling on its own.
        deviceList.layoutManager = GridLayoutManager(requireContext(), 2, GridLayoutManager.VERTICAL, false)
        deviceList.isNestedScrollingEnabled = false
        // The product request uses the same language string, and its result goes to
        // ControlProductSubscriber on the main thread.
        ApiClient.service.getStartProduct(StringBuilder("think_language=").append(baseApp.language).toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(ControlProductSubscriber(this))
        return logoutView2
    }

    override fun createBaseView(inflater: LayoutInflater, container: ViewGroup): View {
        rootView = inflater.inflate(R.layout.title_layout, container, false)
        // loginPreferences is set only here, and requestTransferList reads the account from it.
        loginPreferences = requireActivity().getSharedPreferences("login", Context.MODE_PRIVATE)
        if (AppUtils.isLogin(requireContext())) {
            Glide.with(requireContext()).load(AppUtils.getLogoUrl(requireContext())).into(rootView.findViewById<ImageView>(R.id.iv_control_logo))
        }
        // Only a logged-in user gets the logo and transfer-message click handlers, with 0 and 1
        // choosing the listener's action. Otherwise the whole ll_control area gets
        // ControlClickListener.
        if (AppUtils.isLogin(requireContext())) {
            rootView.findViewById<ImageView>(R.id.iv_control_logo).setOnClickListener(ControlFragmentClickListener(0, this@ControlFragment))
            rootView.findViewById<RelativeLayout>(R.id.rl_transfer_message).visibility = View.VISIBLE
            rootView.findViewById<RelativeLayout>(R.id.rl_transfer_message).setOnClickListener(ControlFragmentClickListener(1, this@ControlFragment))
        } else {
            rootView.findViewById<RelativeLayout>(R.id.ll_control).setOnClickListener(ControlClickListener(this@ControlFragment))
        }
        return rootView
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup): View {
        successView5 = inflater.inflate(R.layout.fragment_control, container, false)
        return successView5
    }

    override fun onRetry() {
        // Shows the loading state first. The reload then ends in either the SUCCESS observer or
        // the ERROR observer in bindViews.
        setState(BaseFragment.State.LOADING)
        controlViewModel.loadCenterControl(StringBuilder("https://www.service.example/gensetgeneratejson?utoken=").append(AppUtils.getUserToken(requireContext())).toString(), baseApp.language)
    }

    /**
     * banner的轮播图
     */
    class MyImageLoader : ImageLoader() {
        /**
         * Returns a RoundedLayout so every banner page uses that rounded view.
         */
        override fun createImageView(context: Context): ImageView {
            return RoundedLayout(context)
        }

        override fun displayImage(context: Context, path: Any, imageView: ImageView) {
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.background = context.getDrawable(R.drawable.rounded_red_margin)
            // Glide uses the application context, so the load is bound to the application's
            // lifecycle rather than a single screen's.
            Glide.with(context.applicationContext).`as`(Drawable::class.java).load(path)
                .into(imageView)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun bindViews(inflate: View) {
        requireContext().resources.getString(R.string.lable_lang)
        // The ViewModel is scoped to this fragment through a SavedStateViewModelFactory, so it
        // outlives configuration changes of the fragment.
        controlViewModel = ViewModelProvider(this, SavedStateViewModelFactory(requireActivity().application, this, null)).get(CenterControlViewModel::class.java)
        lineChart = successView5.findViewById(R.id.lineChart)
        pieChart = successView5.findViewById(R.id.pieChart)
        refreshLayout = successView5.findViewById(R.id.control_refresh)
        rankChart = successView5.findViewById(R.id.rankChart)
        controlUnitView = successView5.findViewById(R.id.control_unit)
        controlPowerView = successView5.findViewById(R.id.control_power)
        controlRankView = successView5.findViewById(R.id.control_rank)
        // Pull-to-refresh reloads the same endpoint. The spinner is stopped only in the
        // centerControl observer.
        refreshLayout.setOnRefreshListener {
            setState(BaseFragment.State.LOADING)
            controlViewModel.loadCenterControl(StringBuilder("https://www.service.example/gensetgeneratejson?utoken=").append(AppUtils.getUserToken(requireContext())).toString(), baseApp.language)
        }
        if (AppUtils.isLogin(requireContext())) {
            // Emits first after three minutes and then every two minutes. Each tick reloads the
            // dashboard with the current user token.
            refreshTimer = Observable.interval(3L, 2L, TimeUnit.MINUTES).subscribe(object : rx.Observer<Long?> {
                override fun onCompleted() {
                }

                override fun onError(e: Throwable?) {
                }

                override fun onNext(t: Long?) {
                    controlViewModel.loadCenterControl(StringBuilder("https://www.service.example/gensetgeneratejson?utoken=").append(AppUtils.getUserToken(requireContext())).toString(), baseApp.language)
                }

            })
            setState(BaseFragment.State.LOADING)
            controlViewModel.loadCenterControl(StringBuilder("https://www.service.example/gensetgeneratejson?utoken=").append(AppUtils.getUserToken(requireContext())).toString(), baseApp.language)
        }
        // Each emission rebuilds all three charts from one CenterControlBean.
        controlViewModel.centerControl.observe(this, Observer<CenterControlBean> {
            setState(BaseFragment.State.SUCCESS)
            controlUnitView.text = resources.getString(R.string.string_total)
            controlPowerView.text = resources.getString(R.string.string_performance)
            controlRankView.text = resources.getString(R.string.string_rank)
            refreshLayout.isRefreshing = false
            // leijiList holds totalkw followed by totalh and is passed as JSON to both the line
            // chart and the rank chart.
            leijiList = ArrayList()
            leijiList.add(it.totalkw)
            leijiList.add(it.totalh)

            val asList = ArrayList<String>()

            // asList has one entry, the unit_name string, and is sent only to doRank.
            asList.add(resources.getString(R.string.unit_name))

            val gson = Gson()

            val nameList = ArrayList<String>()


            // Collects the status names in order, so they line up with statusColor in the pie
            // call.
            it.statusData.forEach {
                nameList.add(it.name)
            }

            val pieData = gson.toJson(nameList) + "," + gson.toJson(it.statusColor) + "," + it.statusData
            // The names and colors are serialized by Gson, while statusData is appended by its
            // toString. For names A and B this yields
            // javascript:doPie(["A","B"],<colors>,<statusData>);
            val pieScript = StringBuilder("javascript:doPie(").append(gson.toJson(nameList)).append(',').append(gson.toJson(it.statusColor)).append(',').append(it.statusData).append(");").toString()
            pieChart.loadUrl("file:///android_asset/devicepie.html")
            // The built script is handed to the view's PageLoadClient together with the asset page
            // loaded just above.
            pieChart.setWebViewClient(pieChart.PageLoadClient(pieScript))
            val lineData = "@" + gson.toJson(it.totallist.date) + "," + it.totallist.runkWh.toString() + "," + it.totallist.runtime.toString() + "," + it.totallist.maxy.maxy_kWh + "," + it.totallist.maxy.split_kWh + "," + it.totallist.maxy.maxy_time + "," + it.totallist.maxy.split_time
            // The doGroup arguments come in a fixed order: dates as JSON, runkWh, runtime, the
            // four maxy values, then leijiList as JSON. The asset page's function must take them
            // in that order.
            val lineScript = StringBuilder("javascript:doGroup(").append(gson.toJson(it.totallist.date)).append(',').append(it.totallist.runkWh).append(',').append(it.totallist.runtime).append(',').append(it.totallist.maxy.maxy_kWh).append(',').append(it.totallist.maxy.split_kWh).append(',').append(it.totallist.maxy.maxy_time).append(',').append(it.totallist.maxy.split_time).append(',').append(gson.toJson(leijiList)).append(");").toString()
            lineChart.loadUrl("file:///android_asset/groupchart.html")
            lineChart.setWebViewClient(lineChart.PageLoadClient(lineScript))
            // A missing toplist or kwh list becomes an empty list, which the padding below turns
            // into ten empty strings.
            kwhList = if (it.toplist != null && it.toplist.kwh != null) it.toplist.kwh else ArrayList()
            ListUtils.reorder(kwhList)
            // pad the rank data to ten entries
            if (10 - kwhList.size > 0) {
                for (i in 0 until 10 - kwhList.size) {
                    kwhList.add("")
                }
                ListUtils.reorder(kwhList)
            }
            // timeList is padded to ten entries in the same way as kwhList.
            timeList = if (it.toplist != null && it.toplist.time != null) it.toplist.time else ArrayList()
            ListUtils.reorder(timeList)
            if (10 - timeList.size > 0) {
                for (i in 0 until 10 - timeList.size) {
                    timeList.add("")
                }
                ListUtils.reorder(timeList)
            }
            val rankData = "@" + timeList.toString() + "," + kwhList.toString() + "," + gson.toJson(it.toplist?.timename) + "," + it.toplist?.scaletime + "," + it.toplist?.scalekwh
            // timeList and kwhList are appended through Kotlin's List.toString, for example [5, 3,
            // ], while the name lists go through Gson. A null toplist makes StringBuilder append
            // the text null for scaletime and scalekwh.
            val rankScript = StringBuilder("javascript:doRank(").append(timeList).append(',').append(kwhList).append(',').append(gson.toJson(it.toplist?.timename)).append(',').append(it.toplist?.scaletime).append(',').append(it.toplist?.scalekwh).append(',').append(gson.toJson(leijiList)).append(',').append(gson.toJson(asList)).append(',').append(gson.toJson(it.toplist?.kwhname)).append(");").toString()
            rankChart.loadUrl("file:///android_asset/rank.html")
            rankChart.setWebViewClient(rankChart.PageLoadClient(rankScript))
        })
        // Any message switches the fragment to the ERROR state and shows the text. The refresh
        // spinner is left as it is.
        controlViewModel.message.observe(this, Observer {
            setState(BaseFragment.State.ERROR)
            AppUtils.showMessage(it)
        })
        // Runs whether or not the user is logged in, so it needs loginPreferences from
        // createBaseView.
        requestTransferList()
        controlViewModel.transferDevices.observe(this, Observer {
            // The dot shows only for a non-null, non-empty list and is hidden otherwise.
            if (it != null && it.size > 0) {
                rootView.findViewById<ImageView>(R.id.iv_message_dot).visibility = View.VISIBLE
            } else {
                rootView.findViewById<ImageView>(R.id.iv_message_dot).visibility = View.GONE
            }
        })
    }

    override fun loadData() {
        // Chooses between the content view and the logged-out view from the stored login state.
        setState(if (AppUtils.isLogin(requireContext())) BaseFragment.State.SUCCESS else BaseFragment.State.LOGOUT)
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When the fragment becomes visible again through show/hide, a logged-in user's transfer
        // list is fetched again.
        if (!hidden) {
            if (AppUtils.isLogin(requireContext()))
                requestTransferList()
        }
    }

    override fun onResume() {
        super.onResume()
        if (AppUtils.isLogin(requireContext())) {
            // Reloads the logo on every resume so a logo changed elsewhere shows up.
            Glide.with(requireContext()).load(AppUtils.getLogoUrl(requireContext())).into(rootView.findViewById<ImageView>(R.id.iv_control_logo))
            requestTransferList()
        }
    }

    /**
     * 获取传输任务列表
     */
    fun requestTransferList() {
        val builder = FormBody.Builder()
        // Posts the stored account with status "0". If no account is saved, the default is an
        // empty string.
        builder.add("userid", loginPreferences.getString("account", ""))
        builder.add("status", "0")
        val formBody = builder.build()
        val viewModel = controlViewModel
        val language = baseApp.language
        try {
            // The response goes to TransferDeviceCallback, which feeds controlViewModel.
            // Exceptions thrown while building or enqueuing the call are only printed.
            HttpClient.getInstance().newPostCallWithCookie("https://www.service.example/transferlistjson", "think_language=" + language, formBody)
                .enqueue(TransferDeviceCallback(viewModel))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the interval so the timer issues no more loadCenterControl calls after the view is
        // gone.
        refreshTimer?.unsubscribe()
    }
}
