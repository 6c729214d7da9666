// Stand-in for the Kotlin Android Extensions view properties of layout activity_start_login,
// which Kotlin 2 no longer generates: each property looks the view up by its id.
package kotlinx.android.synthetic.main.activity_start_login

import android.app.Activity
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.example.smartgencloud.R

/**
 * No view cache here: each read calls findViewById, unlike Kotlin Android Extensions.
 */
val Activity.user_aggrement: TextView get() = findViewById(R.id.user_aggrement)
val Activity.start_lose_pass: TextView get() = findViewById(R.id.start_lose_pass)
val Activity.start_register: TextView get() = findViewById(R.id.start_register)
val Activity.start_login: Button get() = findViewById(R.id.start_login)
val Activity.welcome_account: EditText get() = findViewById(R.id.welcome_account)
val Activity.welcome_pass: EditText get() = findViewById(R.id.welcome_pass)
val Activity.agree_user_xieyi: CheckBox get() = findViewById(R.id.agree_user_xieyi)
