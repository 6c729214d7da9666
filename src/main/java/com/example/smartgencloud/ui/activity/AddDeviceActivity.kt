/*
 * Lets the user bind a device to their account. initData creates a DeviceViewModel, requests the
 * option lists that are not already cached, and fills five spinners from its LiveData results,
 * giving each spinner a select listener that holds this activity and the loaded bean. initListener
 * wires the location, back, scan and submit buttons and observes the submit outcome. On submit the
 * form fields and the public id fields are checked and sent as a form body through
 * addDeviceModel.login, and a result state of "ok" closes the screen with RESULT_OK.
 * onActivityResult fills the device id from the QR scan and the location from the map screen.
 */
package com.example.smartgencloud.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import app.listener.AddDeviceBrandSelectListener
import app.listener.AddDeviceIdSelectListener
import app.listener.AddDeviceModelSelectListener
import app.listener.AddDeviceProductSelectListener
import app.listener.AddDeviceTypeSelectListener
import app.device.viewmodel.DeviceViewModel
import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseActivity
import com.example.smartgencloud.base.BaseApplication
import com.example.smartgencloud.model.bean.AddDeviceBean
import com.example.smartgencloud.model.bean.LoginResultBean
import common.util.AppUtils
import java.util.Timer
import java.util.TimerTask
import okhttp3.FormBody
import okhttp3.RequestBody

class AddDeviceActivity : BaseActivity() {
    /**
     * Assigned in initData and read by initListener and the submit handler, so initData must run
     * first or access throws UninitializedPropertyAccessException.
     */
    lateinit var addDeviceModel: DeviceViewModel

    /**
     * Nothing in this file assigns these ids, so they stay 0 unless other code writes them. Submit
     * rejects brandId or moduleId of 0, but sends modemId, port and baudRate even when they are 0.
     */
    @JvmField var modemId: Int = 0
    @JvmField var brandId: Int = 0
    @JvmField var moduleId: Int = 0
    @JvmField var port: Int = 0
    @JvmField var baudRate: Int = 0

    /**
     * Rebuilt on each accepted submit and passed to addDeviceModel.login.
     */
    lateinit var body: RequestBody
    /**
     * Set only by the map result (request code 2) and sent as the latitude and longitude form
     * fields.
     */
    var latitude: String = ""
    var longitude: String = ""


    override fun getLayoutId(): Int = R.layout.activity_add_device

    override fun initData() {
        // Hidden later by the 3000 ms timer in initListener or by the loginMessage observer.
        showLoading(resources.getString(R.string.state_load))
        addDeviceModel = ViewModelProvider(this, SavedStateViewModelFactory(application, this))
            .get(DeviceViewModel::class.java)
        val title = findViewById<TextView>(R.id.base_title_text)
        title.text = resources.getString(R.string.bind_device_title)
        app = application as BaseApplication
        // Requests only while the LiveData is empty. The ViewModel outlives a recreated activity,
        // so the new observer gets the cached list again and no second request is made.
        if (addDeviceModel.addResult.value == null) {
            addDeviceModel.queryDevice("https://www.devicehub.example/modeljson", app.language)
        }
        // Position 0 of the spinner is the prompt string and position n shows data[n-1]. With
        // three products the spinner has four rows, and row 2 shows data[1].
        addDeviceModel.addResult.observe(this, Observer {
            val productData = mutableListOf<String>()
            // The cast uses a non-null type, so a null value would make it throw.
            val appDeviceResultBean = it as AddDeviceBean
            productData.add(resources.getString(R.string.cat_cloud_product))
            val data: List<AddDeviceBean.DataBean> = appDeviceResultBean.data
            for (term in data) {
                productData.add(term.name)
            }
            val adapter = ArrayAdapter(this, R.layout.spinner_item_begin, productData)
            findViewById<Spinner>(R.id.device_pop_product).apply {
                this.adapter = adapter
                this.onItemSelectedListener = AddDeviceProductSelectListener(this@AddDeviceActivity, appDeviceResultBean)
            }
        })



        // addDevice is the call that loads the list shown in the add_device_brand spinner, and it
        // has the same prompt-at-position-0 layout.
        if (addDeviceModel.addSuccess.value == null) {
            addDeviceModel.addDevice("https://www.devicehub.example/brandjson", app.language)
        }
        addDeviceModel.addSuccess.observe(this, Observer {
            val productData = mutableListOf<String>()
            val appDeviceResultBean = it as AddDeviceBean
            productData.add(resources.getString(R.string.choose_control_pa))
            val data: List<AddDeviceBean.DataBean> = appDeviceResultBean.data
            for (term in data) {
                productData.add(term.name)
            }
            val adapter = ArrayAdapter(this, R.layout.spinner_item_begin, productData)
            findViewById<Spinner>(R.id.add_device_brand).apply {
                this.adapter = adapter
                this.onItemSelectedListener = AddDeviceBrandSelectListener(this@AddDeviceActivity, appDeviceResultBean)
            }
        })
        // No request for bindResult is made in this file. A null value is allowed here and gives a
        // single no_about_pro row, and the listener then receives null.
        addDeviceModel.bindResult.observe(this, Observer {
            val productData = mutableListOf<String>()
            val appDeviceResultBean = it as AddDeviceBean?
            if (appDeviceResultBean == null) {
                productData.add(resources.getString(R.string.no_about_pro))
            } else {
                productData.add(resources.getString(R.string.choose_control_xing))
                val data: List<AddDeviceBean.DataBean> = appDeviceResultBean.data
                for (term in data) {
                    productData.add(term.name)
                }
            }
            val adapter = ArrayAdapter(this, R.layout.spinner_item_begin, productData)
            findViewById<Spinner>(R.id.add_device_control_product).apply {
                this.adapter = adapter
                this.onItemSelectedListener = AddDeviceIdSelectListener(this@AddDeviceActivity, appDeviceResultBean)
            }
        })

        if (addDeviceModel.unbindResult.value == null) {
            addDeviceModel.deleteDevice("https://www.devicehub.example/portjson", app.language)
        }
        // This list has no prompt row, so spinner position n shows data[n]. If data is empty the
        // spinner gets no rows.
        addDeviceModel.unbindResult.observe(this, Observer {
            val productData = mutableListOf<String>()
            val appDeviceResultBean = it as AddDeviceBean
            val data: List<AddDeviceBean.DataBean> = appDeviceResultBean.data
            for (term in data) {
                productData.add(term.name)
            }
            val adapter = ArrayAdapter(this, R.layout.spinner_item_begin, productData)
            findViewById<Spinner>(R.id.device_add_communicate).apply {
                this.adapter = adapter
                this.onItemSelectedListener = AddDeviceTypeSelectListener(this@AddDeviceActivity, appDeviceResultBean)
            }
        })
        if (addDeviceModel.subscribeResult.value == null) {
            addDeviceModel.subscribeDevice("https://www.devicehub.example/baudjson", app.language)
        }
        // Like the port list, there is no prompt row here, so position n shows data[n].
        addDeviceModel.subscribeResult.observe(this, Observer {
            val productData = mutableListOf<String>()
            val appDeviceResultBean = it as AddDeviceBean
            val data: List<AddDeviceBean.DataBean> = appDeviceResultBean.data
            for (term in data) {
                productData.add(term.name)
            }
            val adapter = ArrayAdapter(this, R.layout.spinner_item_begin, productData)
            findViewById<Spinner>(R.id.add_device_baud).apply {
                this.adapter = adapter
                this.onItemSelectedListener = AddDeviceModelSelectListener(this@AddDeviceActivity, appDeviceResultBean)
            }
        })
    }


    // 点击事件处理
    override fun initListener() {
        // The number passed to each ActionClickListener selects its branch: 0 opens the map, 1
        // closes the screen, 2 opens the QR scanner and 3 submits.
        findViewById<LinearLayout>(R.id.add_device_location).setOnClickListener(ActionClickListener(0, this))
        findViewById<ImageView>(R.id.language_pager_back).setOnClickListener(ActionClickListener(1, this))
        findViewById<ImageView>(R.id.device_pop_sao).setOnClickListener(ActionClickListener(2, this))
        //监听ViewModel中的数据变化，当数据变化时更新UI
        addDeviceModel.errorMessage.observe(this, ToastObserver)
        // Submit turns off the button's clickability, so this observer shows the message, hides
        // the loading view and turns the button back on.
        addDeviceModel.loginMessage.observe(this, Observer {
            AppUtils.showToast(it as String)
            hideLoading()
            findViewById<Button>(R.id.add_device_submit).isClickable = true
        })
        // Only state "ok" ends the screen. Any other state does nothing in this observer.
        addDeviceModel.loginResult.observe(this, Observer {
            val resultData = it as LoginResultBean
            if (resultData.state == "ok") {
                val result = Intent()
                setResult(Activity.RESULT_OK, result)
                finish()
            }
        })
        //超过最大等待时间
        Timer().schedule(object : TimerTask() {
            override fun run() {
                hideLoading()
            }
        }, 3000)
        findViewById<Button>(R.id.add_device_submit).setOnClickListener(ActionClickListener(3, this))
    }

    /**
     * Casts each value to String, so a null or non-String message would throw.
     */
    object ToastObserver : Observer<Any?> {
        override fun onChanged(message: Any?) {
            AppUtils.showToast(message as String)
        }
    }

    /**
     * Holds the activity so its views, id fields and ViewModel can be read when clicked.
     */
    private class ActionClickListener(private val action: Int, private val activity: AddDeviceActivity) :
        View.OnClickListener {

        override fun onClick(v: View?) {
            when (action) {
                0 -> {
                    val locationIntent = Intent(activity, MapSelectActivity::class.java)
                    // Request code 2 matches the location branch of onActivityResult.
                    activity.startActivityForResult(locationIntent, 2)
                }
                1 -> activity.finish()
                2 -> {
                    val qrIntent = Intent(activity, ScanQrCodeActivity::class.java)
                    // Request code 1 matches the device-id branch of onActivityResult.
                    activity.startActivityForResult(qrIntent, 1)
                }
                3 -> {     //点击提交按钮
                    // Checks run in this order: device id, name, non-zero brandId and moduleId,
                    // slave address, subscribe code, control code, then location text. The first
                    // empty field or zero id skips the rest and falls through to the
                    // add_device_failed toast.
                    var result: Boolean
                    val idArea = activity.findViewById<EditText>(R.id.device_id_edit)
                    result = idArea.text.toString().isNotEmpty()
                    if (result) {
                        val login = activity.findViewById<EditText>(R.id.add_device_name)
                        result = login.text.toString().isNotEmpty()
                        if (result && (activity.brandId != 0) && (activity.moduleId != 0)) {
                            val address = activity.findViewById<EditText>(R.id.add_device_address)
                            result = address.text.toString().isNotEmpty()
                            if (result) {
                                val subscribe = activity.findViewById<EditText>(R.id.add_device_dingyue)
                                result = subscribe.text.toString().isNotEmpty()
                                if (result) {
                                    val controlCode = activity.findViewById<EditText>(R.id.add_device_control_code)
                                    result = controlCode.text.toString().isNotEmpty()
                                    if (result) {
                                        val currentLocate = activity.findViewById<TextView>(R.id.add_device_weizhi)
                                        result = currentLocate.text.toString().isNotEmpty()
                                        if (result) {
                                            // The slave address must be 1 to 254. For example, "0"
                                            // or "255" shows the address_valid toast and nothing
                                            // is sent.
                                            if ((address.text.toString().toInt() in 1..254)) {
                                                // The control code and subscribe code each need at
                                                // least 4 characters. For example, "123" is rejected
                                                // with the same address_valid message as the address
                                                // check.
                                                if (controlCode.text.toString().length < 4) {
                                                    AppUtils.showToast(activity.resources.getString(R.string.address_valid))
                                                    return
                                                } else if (subscribe.text.toString().length < 4) {
                                                    AppUtils.showToast(activity.resources.getString(R.string.address_valid))
                                                    return
                                                } else {
                                                    // Form field names are the keys the gensetaddjson
                                                    // request receives. The token comes from AppUtils
                                                    // and the ids come from the activity fields.
                                                    val builder = FormBody.Builder()
                                                    builder.add("utoken", AppUtils.getUserToken(activity))
                                                    builder.add("hostid", idArea.text.toString())
                                                    builder.add("gsname", login.text.toString())
                                                    builder.add("modemid", activity.modemId.toString())
                                                    builder.add("brandid", activity.brandId.toString())
                                                    builder.add("moduleid", activity.moduleId.toString())
                                                    builder.add("mdsubaddr", address.text.toString())
                                                    builder.add("mdport", activity.port.toString())
                                                    builder.add("mdbaud", activity.baudRate.toString())
                                                    builder.add("concode", controlCode.text.toString())
                                                    builder.add("subcode", subscribe.text.toString())
                                                    builder.add("gsaddress", currentLocate.text.toString())
                                                    builder.add("latitude", activity.latitude)
                                                    builder.add("longitude", activity.longitude)
                                                    activity.body = builder.build()
                                                    activity.showLoading(activity.resources.getString(R.string.state_load))
                                                    // Blocks repeated submits while the request is
                                                    // pending, until the loginMessage observer turns the
                                                    // button back on.
                                                    activity.findViewById<Button>(R.id.add_device_submit).isClickable =
                                                        false
                                                    activity.addDeviceModel.login(
                                                        "https://www.devicehub.example/gensetaddjson",
                                                        activity.app.language,
                                                        activity.body
                                                    )
                                                    // Returns here so the failure toast below is not
                                                    // shown after a request is sent.
                                                    return
                                                }

                                            } else {
                                                AppUtils.showToast(activity.resources.getString(R.string.address_valid))
                                                return
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Reached by any failed emptiness check or a zero brandId or moduleId.
                    AppUtils.showToast(activity.resources.getString(R.string.add_device_failed))
                    return
                }
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 1)) {
            val idEdit = findViewById<EditText>(R.id.device_id_edit)
            // If the intent or its extra is missing, toString() on null puts the text "null" in
            // the field.
            idEdit.setText(data?.getStringExtra("result").toString())
        } else if ((resultCode == Activity.RESULT_OK) && (requestCode == 2)) {
            // The map screen supplies these extras. A missing intent or extra gives the string
            // "null", which is then sent with the form.
            this.latitude = data?.getStringExtra("googlelatitude").toString()
            this.longitude = data?.getStringExtra("googlelongtude").toString()
            val printAddress = findViewById<TextView>(R.id.add_device_weizhi)
            printAddress.text = data?.getStringExtra("googleadd").toString()
        }
    }

}
