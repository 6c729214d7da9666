/*
 * Lists the transfers with one status for the logged-in account in a pull-to-refresh list, and
 * opens TransferInfoActivity for a tapped item. The status is kept in the fragment arguments so a
 * re-created instance keeps it, and bindViews reads it back before building the view model,
 * adapter and observers. bindViews reads views that createContentView and createEmptyView inflate,
 * and initView uses refresh, which bindViews sets, so that order is needed. loadTransfers posts
 * the account and status. Its reply comes through TransferDataCallback into dataList, resultState
 * and infoMessage, whose observers switch the page between success, empty and error. A load runs
 * on every resume, so the list is fetched again after returning from the detail screen.
 */
package com.example.smartgencloud.ui.activity.devtransfer

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.common.HttpClient
import app.transfer.viewmodel.TransferDataCallback
import app.transfer.viewmodel.TransferDeviceViewModel
import app.transfer.adapter.TransferDeviceAdapter
import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseApplication
import com.example.smartgencloud.base.BaseFragment
import com.example.smartgencloud.model.bean.TransferDeviceBean
import okhttp3.FormBody
import okhttp3.RequestBody

class TransferMessageFragmeng(var status:Int) : BaseFragment() {
    // The system re-creates the fragment with this constructor and then restores its arguments.
    constructor() : this(0)
    /**
     * Runs for both constructors, so even the no-argument path stores a status, 0, in the
     * arguments that bindViews later reads.
     */
    init { arguments = Bundle().apply { putInt("status", status) } }

    private lateinit var transferViewModel: TransferDeviceViewModel
    private lateinit var app: BaseApplication
    private lateinit var body: RequestBody
    private lateinit var loginPrefs: SharedPreferences
    private lateinit var refresh: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var successView:View
    private lateinit var emptyView:View
    private lateinit var transferDeviceAdapter: TransferDeviceAdapter


    override fun createEmptyView(inflater: LayoutInflater, container: ViewGroup?): View {
        // The inflated view is kept so the infoMessage observer and the retry listener can reach
        // its children.
        return inflater.inflate(R.layout.home_pager_empty, container, false).also { emptyView = it }
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.home_pager_fragment, container, false).also { successView = it }

    }

    override fun onResume() {
        super.onResume()
        // A fresh request on each resume picks up changes made in TransferInfoActivity.
        loadTransfers()
    }

    fun loadTransfers() {
        val builder = FormBody.Builder()
        // The status goes as its decimal text, e.g. 1 becomes "1".
        builder.add("userid", loginPrefs.getString("account", "")!!)
                .add("status", status.toString().trim())
        body = builder.build()
        val language = app.language
        try {
            val call = HttpClient.getInstance().post("https://www.devices.example/transferlistjson", "think_language=$language", body)
            // The call is asynchronous; results reach the observers set up in bindViews.
            call.enqueue(TransferDataCallback(transferViewModel))
        } catch (e: Exception) {
            e.printStackTrace()
            // Setting net_err here makes the infoMessage observer switch to the error state.
            transferViewModel.infoMessage.value = transferViewModel.application.resources.getString(R.string.net_err)
        }
    }

    override fun bindViews(view: View) {
        // The value from the arguments replaces whatever the constructor set.
        status = requireArguments().getInt("status")
        loginPrefs = requireActivity().getSharedPreferences("login", Context.MODE_PRIVATE)
        app = requireActivity().application as BaseApplication
        recyclerView = successView.findViewById(R.id.home_pager_list)
        refresh = successView.findViewById(R.id.home_pager_refresh)
        val viewModelFactory = SavedStateViewModelFactory(requireActivity().application, this)
        transferViewModel = ViewModelProvider(this, viewModelFactory)[TransferDeviceViewModel::class.java]

        // The adapter is given the same status this list was requested with.
        transferDeviceAdapter = TransferDeviceAdapter(requireContext(),status)
        recyclerView.adapter = transferDeviceAdapter
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))

        transferDeviceAdapter.setOnclickListener(object : TransferDeviceAdapter.OnTransferDeviceClickListener {
            override fun onItemClick(dto: TransferDeviceBean.DataDTO) {
                // All eight extras are set because TransferInfoActivity reads each one with `!!`.
                val intent = Intent(requireContext(), TransferInfoActivity::class.java)
                intent.putExtra("id",dto.id)
                intent.putExtra("name",dto.gsname)
                intent.putExtra("userid",dto.ruserid)
                intent.putExtra("cuserid",dto.cuserid)
                intent.putExtra("addtime",dto.addtime)
                intent.putExtra("endtime",dto.endtime)
                intent.putExtra("status",dto.status)
                intent.putExtra("statustext",dto.statustext)
                startActivity(intent)
            }
        })

        // Each result replaces the whole item list and redraws it, then shows the content and
        // stops the refresh spinner.
        transferViewModel.dataList.observe(this, Observer { list ->
            transferDeviceAdapter.items = list as List<TransferDeviceBean.DataDTO>
            transferDeviceAdapter.notifyDataSetChanged()
            setState(State.SUCCESS)
            refresh.isRefreshing = false
        })

        // Only value 2 is handled, and it just stops the spinner; other values change nothing
        // here.
        transferViewModel.resultState.observe(this, Observer {
            when (it) {
                2 -> {
                    refresh.isRefreshing = false
                }
            }
        })

        // The three network or error strings lead to the error state; any other text is shown in
        // the empty view, e.g. a server notice becomes the empty-page message.
        transferViewModel.infoMessage.observe(this, Observer { msg ->
            if (msg != resources.getString(R.string.networkerror) && msg != resources.getString(R.string.wronginfo) && msg != resources.getString(R.string.net_err))
            {
                emptyView.findViewById<TextView>(R.id.load_data_empty).text = msg
                setState(State.EMPTY)
            }else{
                setState(State.ERROR)
            }
        })
    }

    fun initListener() {

    }

    override fun initView() {
        // A pull shows the loading state and starts a new request; the spinner stops when data or
        // result state 2 arrives.
        refresh.setOnRefreshListener {
            setState(State.LOADING)
            loadTransfers()
        }
        // The retry button sits in the empty view, so it is available whenever the empty state is
        // shown.
        emptyView.findViewById<TextView>(R.id.bt_retry).setOnClickListener {
            setState(State.LOADING)
            loadTransfers()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Unlike the refresh and retry handlers, this path reloads without setting the loading state
     * first.
     */
    override fun onRetry() {
        loadTransfers()
    }
}
