/*
 * Lets the user turn message categories on or off: alarms, unit status, remote operations, and an
 * all switch that covers the three. Switch states are restored from the "login" preferences at
 * start. A tap posts the category's type code and a 1 or 0 value to the server, and the type waits
 * in toggled until an answer arrives. On an "ok" state the view model's answer saves the waiting
 * switches' flags, while errorMessage shows a toast and drops them. initData must run before
 * initListener, because the listeners and observers use messageViewModel and rememberUser.
 */
package com.example.smartgencloud.ui.activity.message

import android.content.Context
import android.content.SharedPreferences
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import app.common.HttpClient
import app.login.viewmodel.LoginResultCallback
import app.login.viewmodel.LoginViewModel
import app.util.CommonUtils
import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseActivity
import com.example.smartgencloud.base.BaseApplication
import com.example.smartgencloud.base.ExitApplication
import okhttp3.FormBody
import okhttp3.RequestBody
import common.util.AppUtils

class MessageActivity : BaseActivity() {
    /**
     * Set in initData; holds the "alarmflag", "statusflag" and "actionflag" strings, where "0"
     * means off.
     */
    private lateinit var rememberUser: SharedPreferences
    fun getRememberUser(): SharedPreferences = rememberUser
    lateinit var messageViewModel: LoginViewModel
    /**
     * Replaced on each upload, so it only ever holds the last form sent.
     */
    lateinit var body:RequestBody
    /**
     * These three mirror the stored strings and are refreshed by restoreSwitchStates and after
     * each "ok" answer.
     */
    var alarmFlag = ""
    var statusFlag =""
    var actionFlag =""
    // Switches sent and not answered yet, in the order toggled.
    val toggled = linkedSetOf<Int>() //0代表全部，1代表警报，2代表状态，3代表远程操作
    /**
     * Missing keys default to "0", and any other value turns the switch on. The all switch is only
     * ever turned on here, never off; for example, flags "0","1","0" check unit status and all.
     * Setting isChecked fires the listeners, but they ignore it because the switch is not pressed.
     */
    fun restoreSwitchStates() {
        alarmFlag = rememberUser.getString("alarmflag","0")!!
        statusFlag = rememberUser.getString("statusflag","0")!!
        actionFlag = rememberUser.getString("actionflag","0")!!
        //1代表打开
        findViewById<Switch>(R.id.message_alarm_switch).isChecked = alarmFlag != "0"
        findViewById<Switch>(R.id.message_unitStatus_switch).isChecked = statusFlag != "0"
        findViewById<Switch>(R.id.message_remote_switch).isChecked = actionFlag != "0"
        if (alarmFlag != "0" || statusFlag != "0" || actionFlag != "0"){
            findViewById<Switch>(R.id.message_all_switch).isChecked=true
        }
    }
    /**
     * Maps a switch position to the server's type code: position 0 (alarm) sends 1, 1 (unit
     * status) sends 2, 2 (remote) sends 3, and 3 (all) sends 0. Only pressed changes are sent, so
     * the isChecked updates made in restoreSwitchStates and in the state observer send no request.
     */
    class SwitchListener(private val index: Int,private val activity:MessageActivity) : CompoundButton.OnCheckedChangeListener{//设置消息开关
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            when(index){
                0->{
                    if (buttonView!!.isPressed){
                        // The state observer reads this when "ok" arrives to know which switches'
                        // preferences to save.
                        activity.toggled.add(1)
                        if (isChecked){
                            activity.uploadSetting(1,1)
                        }else{
                            activity.uploadSetting(1,0)
                        }
                    }
                }
                1->{
                    if (buttonView!!.isPressed) {
                        activity.toggled.add(2)
                        if (isChecked) {
                            activity.uploadSetting(2,1)
                        }else{
                            activity.uploadSetting(2,0)
                        }
                    }
                }
                2->{
                    if (buttonView!!.isPressed) {
                        activity.toggled.add(3)
                        if (isChecked) {
                            activity.uploadSetting(3,1)
                        }else{
                            activity.uploadSetting(3,0)
                        }
                    }
                }
                3->{
                    if (buttonView!!.isPressed) {
                        activity.toggled.add(0)
                        if (isChecked) {
                            activity.uploadSetting(0,1)
                        }else{
                            activity.uploadSetting(0,0)
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows each posted value as a toast. The cast throws ClassCastException if the LiveData
     * carries anything other than a String. instance is a single shared observer that is reused
     * wherever it is registered.
     */
    class ResultObserver<T>:Observer<T>{
        companion object{
            val instance :Observer<Any?> = ResultObserver<Any?>()
        }
        override fun onChanged(t: T) {
            t as String
            AppUtils.showToast(t)
        }
    }

    /**
     * Posts userid, type and value as a form, with a think_language cookie taken from
     * app.language, and hands the reply to LoginResultCallback with messageViewModel. For example,
     * turning the alarm switch off sends type=1 and value=0. An exception thrown while building or
     * enqueuing the call is only printed, and the type stays in toggled until a later answer
     * clears it.
     */
    fun uploadSetting(ensureMessage:Int,ensureMessageValue:Int){
        val formBuilderEnsureMessage = FormBody.Builder()
        formBuilderEnsureMessage.add("userid", AppUtils.getUserId(this))
        formBuilderEnsureMessage.add("type", ensureMessage.toString())
        formBuilderEnsureMessage.add("value", ensureMessageValue.toString())//1打开0关闭
        body = formBuilderEnsureMessage.build()
        try {
            HttpClient.getInstance().newPostCallWithCookie("https://www.device-portal.example/upmessagejson","think_language=${app.language}",body)
                .enqueue(LoginResultCallback(messageViewModel))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    override fun initListener() {
        findViewById<ImageView>(R.id.language_pager_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.base_title_text).setText(R.string.my_message)
        findViewById<Switch>(R.id.message_alarm_switch)
            .setOnCheckedChangeListener(SwitchListener(0,this))
        findViewById<Switch>(R.id.message_unitStatus_switch)
            .setOnCheckedChangeListener(SwitchListener(1,this))
        findViewById<Switch>(R.id.message_remote_switch)
            .setOnCheckedChangeListener(SwitchListener(2,this))
        findViewById<Switch>(R.id.message_all_switch)
            .setOnCheckedChangeListener(SwitchListener(3,this))
        messageViewModel.errorMessage.observe(this,ResultObserver.instance)
        // A failed request leaves its switch unsaved.
        messageViewModel.errorMessage.observe(this) { toggled.clear() }
        // Runs on every state value. toggled is cleared at the end whatever the value, so a non-ok
        // answer drops the pending switches without saving them.
        messageViewModel.state.observe(this, Observer {
            it as String
            // The switch already shows its new state when the request is sent, so on "ok" that
            // state is copied into the stored flag of every switch sent since the last answer
            // (answers posted together arrive as one). Other states leave the stored flags unchanged.
            if ("ok" == it){
                // Types are handled in the order they were toggled, and repeat taps on one switch
                // share a single entry. Type 0 forces the three category switches to match the all
                // switch and stores all three flags, while types 1 to 3 each store only their own
                // switch. For example, toggled [1, 0] with all off first saves alarmflag, then
                // type 0 overwrites it and the other two flags with "0".
                for (t in toggled) when(t){
                    0->{
                        val allSwitch = findViewById<Switch>(R.id.message_all_switch)
                        if (!allSwitch.isChecked){
                            findViewById<Switch>(R.id.message_alarm_switch).isChecked=false
                            findViewById<Switch>(R.id.message_unitStatus_switch).isChecked=false
                            findViewById<Switch>(R.id.message_remote_switch).isChecked=false
                            CommonUtils.saveStringPreference(this,"alarmflag","0")
                            CommonUtils.saveStringPreference(this,"statusflag","0")
                            CommonUtils.saveStringPreference(this,"actionflag","0")
                        }else{
                            findViewById<Switch>(R.id.message_alarm_switch).isChecked=true
                            findViewById<Switch>(R.id.message_unitStatus_switch).isChecked=true
                            findViewById<Switch>(R.id.message_remote_switch).isChecked=true
                            CommonUtils.saveStringPreference(this,"alarmflag","1")
                            CommonUtils.saveStringPreference(this,"statusflag","1")
                            CommonUtils.saveStringPreference(this,"actionflag","1")
                        }
                    }
                    1->{
                        val switch = findViewById<Switch>(R.id.message_alarm_switch)
                        if (switch.isChecked){
                            CommonUtils.saveStringPreference(this,"alarmflag","1")
                        }else{
                            CommonUtils.saveStringPreference(this,"alarmflag","0")
                        }
                    }
                    2->{
                        val switch = findViewById<Switch>(R.id.message_unitStatus_switch)
                        if (switch.isChecked){
                            CommonUtils.saveStringPreference(this,"statusflag","1")
                        }else{
                            CommonUtils.saveStringPreference(this,"statusflag","0")
                        }
                    }
                    3->{
                        val switch = findViewById<Switch>(R.id.message_remote_switch)
                        if (switch.isChecked){
                            CommonUtils.saveStringPreference(this,"actionflag","1")
                        }else{
                            CommonUtils.saveStringPreference(this,"actionflag","0")
                        }
                    }
                }
               // These read-backs from rememberUser reflect the saves above only if CommonUtils
               // writes to the same "login" file. The all switch then ends up on exactly when any
               // flag is not "0", so turning off the last category turns all off. This isChecked
               // change is not pressed, so it sends nothing.
               alarmFlag = rememberUser.getString("alarmflag","0")!!
                statusFlag = rememberUser.getString("statusflag","0")!!
                actionFlag = rememberUser.getString("actionflag","0")!!
                findViewById<Switch>(R.id.message_all_switch).isChecked=
                if (alarmFlag != "0" || statusFlag != "0" || actionFlag != "0"){
                    true
                }else {false}
            }
            toggled.clear()
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_message
    }

    /**
     * Registers the activity with ExitApplication and opens the private "login" preferences. It
     * then gets the view model through ViewModelProvider, so the model outlives configuration
     * changes. The switches are restored last, because restoring them needs rememberUser.
     */
    override fun initData() {
        ExitApplication.getInstance().activities.add(this)
        rememberUser =  super.getSharedPreferences("login", Context.MODE_PRIVATE)
        app = application as BaseApplication
        //初始化loginViewModel
        val factory = SavedStateViewModelFactory(this.application, this, null)
        messageViewModel = ViewModelProvider(this, factory).get(LoginViewModel::class.java)
        restoreSwitchStates()
    }
}
