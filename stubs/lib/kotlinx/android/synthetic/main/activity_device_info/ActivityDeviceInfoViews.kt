// Stand-in for the Kotlin Android Extensions view properties of layout activity_device_info,
// which Kotlin 2 no longer generates: each property looks the view up by its id.
package kotlinx.android.synthetic.main.activity_device_info

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.example.smartgencloud.R
import com.google.android.material.tabs.TabLayout

/**
 * Each read calls findViewById anew; Kotlin Android Extensions cache views per activity.
 */
val Activity.device_info_name: TextView get() = findViewById(R.id.device_info_name)
val Activity.device_info_edit: ImageView get() = findViewById(R.id.device_info_edit)
val Activity.chart_alarm: ImageView get() = findViewById(R.id.chart_alarm)
val Activity.chart_setting: ImageView get() = findViewById(R.id.chart_setting)
val Activity.device_info_tab: TabLayout get() = findViewById(R.id.device_info_tab)
val Activity.device_info_pager: ViewPager get() = findViewById(R.id.device_info_pager)
val Activity.device_info_back: ImageView get() = findViewById(R.id.device_info_back)
