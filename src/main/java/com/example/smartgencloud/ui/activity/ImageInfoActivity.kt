/*
 * Full-screen photo pager for devices. It reads a serialized list and a start position from the
 * intent and feeds the list to DevicePhotoAdapter. It then jumps to that page and keeps the title
 * text equal to the current page's gsname.
 */
package com.example.smartgencloud.ui.activity

import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseActivity
import com.example.smartgencloud.model.bean.DeviceList

import app.device.list.DevicePhotoAdapter

class ImageInfoActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        setTheme(R.style.Theme_YSY_Star)
        return R.layout.activity_image_info
    }

    override fun initData() {
        val intent = intent
        val dataList = intent.getSerializableExtra("databean") as List<DeviceList.DataBean>
        // A missing extra starts at the first page.
        val position = intent.getIntExtra("position", 0)
        val adapter = DevicePhotoAdapter()
        findViewById<ViewPager2>(R.id.img_info_view_pager).adapter = adapter
        adapter.submitList(dataList)
        // smoothScroll false jumps straight to the chosen page without animating through the
        // earlier ones.
        findViewById<ViewPager2>(R.id.img_info_view_pager).setCurrentItem(position, false)
        findViewById<TextView>(R.id.img_info_title).text = dataList[position].gsname
        findViewById<ViewPager2>(R.id.img_info_view_pager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Runs on every page change, including swipes, so the title always follows the visible
            // photo.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                findViewById<TextView>(R.id.img_info_title).text = dataList[position].gsname
            }
        })
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.img_info_back).setOnClickListener { finish() }
    }
}
