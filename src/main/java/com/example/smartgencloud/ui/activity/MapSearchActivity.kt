/*
 * Runs a device search for a map screen and lets the user pick one result. Typing in the box, the
 * keyboard's search action or a tap on the footer each call search, which resets the view model's
 * paging fields and starts loadDevices with a query built from the user token, the keyword and
 * mapType. Scrolling to the end of the list loads more with the same query but without that reset.
 * The view model's devices LiveData fills the adapter and pageState drives its footer.
 * mapViewModel and mapType must be set in initData before any listener fires, because search reads
 * both.
 */
package com.example.smartgencloud.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.device.list.MapSearchAdapter
import app.device.viewmodel.DeviceListViewModel
import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseActivity
import com.example.smartgencloud.base.BaseApplication
import com.example.smartgencloud.model.bean.DeviceList
import common.util.AppUtils
import kotlinx.android.synthetic.main.activity_map_search.*

class MapSearchActivity : BaseActivity() {
    // Sent as the maptype parameter on every query, both from search and from the scroll loader.
    private var mapType: String = ""
    private lateinit var mapViewModel: DeviceListViewModel
    private lateinit var adapter: MapSearchAdapter


    override fun getLayoutId(): Int {
        return R.layout.activity_map_search
    }

    override fun initData() {
        app = application as BaseApplication
        // The caller must put a "type" string extra in the intent; if it is missing, the `!!`
        // throws while the screen starts.
        mapType = intent.getStringExtra("type")!!
        mapViewModel =
            ViewModelProvider(this, SavedStateViewModelFactory(application, this)).get(DeviceListViewModel::class.java)

        map_search_list.layoutManager = LinearLayoutManager(this)
        //设置adapter
        adapter = MapSearchAdapter(this)
        map_search_list.adapter = adapter
        mapViewModel.pageState.observe(this) { footerState ->
            adapter.footerState = footerState as Int
            // 3 on the first page: nothing found, so the previous results go; on a later page the
            // loaded results stay.
            if (adapter.footerState == 3 && mapViewModel.firstPage) {
                adapter.submitList(null)
            }
            // Treats the last adapter position as the footer row and redraws only that row.
            adapter.notifyItemChanged(adapter.itemCount - 1)
        }

        mapViewModel.devices.observe(this) { mDeviceList ->
            // 刷新之后焦点回到顶部
            if (mapViewModel.hasLoaded) {
                //应该有刷新RecyclerView的时候滚动条跑到顶部
                map_search_list.scrollToPosition(0)
                // search sets hasLoaded to true. Clearing it here means the list jumps to the top
                // once per new search, not each time later results arrive.
                mapViewModel.hasLoaded = false
            }
            adapter.submitList(mDeviceList)
        }
    }

    override fun initListener() {
        map_search_cancel.setOnClickListener {
            finish()
        }
        map_search_content.addTextChangedListener(
            object : TextWatcher{
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Every keystroke starts a fresh page-1 search with the untrimmed text, unlike
                    // the search action below, which trims it.
                    search(this@MapSearchActivity, s.toString())
                }

                override fun afterTextChanged(s: Editable?) {
                }

            }
        )

        map_search_content.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val content = map_search_content.text.toString().trim()
                search(this@MapSearchActivity, content)
                hideKeyboard()
                //隐藏软键盘
                return@setOnEditorActionListener true
            }
            // Returning false for any other action lets the default editor handling run.
            false
        }

        map_search_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 如果是向上滑动
                if (dy < 0) return
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                //最后一个可见项的位置
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                // 滑到底部且未全部加载完成时加载下一页
                if (lastVisibleItem == adapter.itemCount - 1 && adapter.footerState != 3) {
                    // Builds the same query as search but leaves page, pageCount and firstPage as
                    // they are, so the view model continues from its current paging state.
                    val url = "https://www.maps-service.example/gensetmapsearchjson?utoken=" +
                            AppUtils.getUserToken(this@MapSearchActivity) + "&tag=all&keyword=" + map_search_content.text.toString() +
                            "&maptype=" + mapType
                    mapViewModel.loadDevices(url, app.language)
                }
            }
        })
        //点击Item项的动作
        val listener = object :MapSearchAdapter.DeviceClickListener{
            override fun onItemClick(dataBean: DeviceList.DataBean) {

                val data = Intent()
                // The picked item goes back to the calling screen under the key "serbean", and
                // this screen then closes.
                data.putExtra("serbean",  dataBean)
                //设置返回码和返回携带的数据
                setResult(Activity.RESULT_OK, data)
                finish()
            }

            override fun onFooterClick(it: View) {
                // Clicking the footer restarts the search from page 1 with the keyword in the box.
                search(this@MapSearchActivity, map_search_content.text.toString())
            }
        }

        adapter.listener = listener
    }

    companion object {
        /**
         * Sets page and pageCount to 1 and firstPage to true, so an empty first page clears the
         * old list in the pageState observer. Sets hasLoaded to true, so the devices observer
         * scrolls to the top.
         */
        fun search(activity: MapSearchActivity, key: String) {
            val viewModel = activity.mapViewModel
            val url = "https://www.maps-service.example/gensetmapsearchjson?utoken=" +
                    AppUtils.getUserToken(activity) + "&tag=all&keyword=" + key +"&maptype=" + activity.mapType
            viewModel.run {
                this.page = 1
                this.pageCount = 1
                this.firstPage = true
                this.hasLoaded = true
                this.loadDevices(url, activity.app.language)
            }
        }
    }
}
