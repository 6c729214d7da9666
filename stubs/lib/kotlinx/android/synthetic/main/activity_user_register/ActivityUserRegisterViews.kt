// Stand-in for the Kotlin Android Extensions view properties of layout activity_user_register,
// which Kotlin 2 no longer generates: each property looks the view up by its id.
package kotlinx.android.synthetic.main.activity_user_register

import android.app.Activity
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.example.smartgencloud.R

/**
 * Each read calls findViewById again, whereas Kotlin Android Extensions cache every view per
 * activity.
 */
val Activity.user_register_agree: TextView get() = findViewById(R.id.user_register_agree)
val Activity.user_register_back: ImageView get() = findViewById(R.id.user_register_back)
val Activity.register_send_num: Button get() = findViewById(R.id.register_send_num)
val Activity.register_account: EditText get() = findViewById(R.id.register_account)
val Activity.user_register_login: Button get() = findViewById(R.id.user_register_login)
val Activity.user_register_code: EditText get() = findViewById(R.id.user_register_code)
val Activity.user_register_pass: EditText get() = findViewById(R.id.user_register_pass)
val Activity.register_user_xieyi: CheckBox get() = findViewById(R.id.register_user_xieyi)
