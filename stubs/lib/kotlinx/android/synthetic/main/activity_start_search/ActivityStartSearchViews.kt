// Stand-in for the Kotlin Android Extensions view properties of layout activity_start_search,
// which Kotlin 2 no longer generates: each property looks the view up by its id.
package kotlinx.android.synthetic.main.activity_start_search

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.smartgencloud.R

/**
 * Found afresh on each read; Kotlin Android Extensions cache them per activity.
 */
val Activity.start_search_list: RecyclerView get() = findViewById(R.id.start_search_list)
val Activity.start_search_content: EditText get() = findViewById(R.id.start_search_content)
val Activity.start_search_cancel: TextView get() = findViewById(R.id.start_search_cancel)
