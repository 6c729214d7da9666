// Stand-in for the Kotlin Android Extensions view properties of layout activity_permission_setting,
// which Kotlin 2 no longer generates: each property looks the view up by its id.
package kotlinx.android.synthetic.main.activity_permission_setting

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.smartgencloud.R

/**
 * Every read searches again; the extensions cached views per activity.
 */
val Activity.base_title_text: TextView get() = findViewById(R.id.base_title_text)
val Activity.language_pager_back: ImageView get() = findViewById(R.id.language_pager_back)
val Activity.set_permission_list: RecyclerView get() = findViewById(R.id.set_permission_list)
