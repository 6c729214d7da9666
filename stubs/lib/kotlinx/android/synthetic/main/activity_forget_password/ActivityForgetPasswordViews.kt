// Stand-in for the Kotlin Android Extensions view properties of layout activity_forget_password,
// which Kotlin 2 no longer generates: each property looks the view up by its id.
package kotlinx.android.synthetic.main.activity_forget_password

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.example.smartgencloud.R

/**
 * Every read calls findViewById again; the extensions kept a per-activity view cache.
 */
val Activity.forget_pass_back: ImageView get() = findViewById(R.id.forget_pass_back)
val Activity.forget_pass_num: Button get() = findViewById(R.id.forget_pass_num)
val Activity.forget_pass_reset: Button get() = findViewById(R.id.forget_pass_reset)
val Activity.forget_pass_account: EditText get() = findViewById(R.id.forget_pass_account)
val Activity.forget_pass_code: EditText get() = findViewById(R.id.forget_pass_code)
val Activity.forget_old_pass: EditText get() = findViewById(R.id.forget_old_pass)
