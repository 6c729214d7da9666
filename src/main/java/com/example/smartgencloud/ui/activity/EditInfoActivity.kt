/*
 * Loads one device's editable record from the server, fills the form with it, lets the user change
 * fields, and posts the whole form back. The load callback fills the text fields and copies the
 * record's ids into this activity's fields. It then requests the lookup lists and registers
 * observers for them on the shared DeviceViewModel. ClickListener sends each tap to the photo
 * picker, map picker, QR scanner, a date picker or submit, selected by an action code.
 * onActivityResult puts the returned host id, rotated photo or coordinates back into the form and
 * the fields that submit reads.
 */
package com.example.smartgencloud.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseActivity
import com.example.smartgencloud.base.BaseApplication
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.config.PictureSelectionConfig

import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import common.util.AppUtils

import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector

import app.common.GlideImageLoader
import app.common.HttpClient
import app.device.viewmodel.DeviceViewModel
import app.device.viewmodel.EditInfoCallback
import app.listener.EditDeviceListObserver
import app.listener.EditInfoBrandObserver
import app.listener.EditInfoModelObserver
import app.listener.EditInfoTypeSelectListener
import app.listener.EditProductListObserver

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer
import java.util.TimerTask

import okhttp3.FormBody
import okhttp3.RequestBody

/**
 * Keeps the loaded ids, coordinates and encoded photo in fields so that submit can send them
 * together with the current text of the form.
 */
class EditInfoActivity : BaseActivity() {
    @JvmField var modemId = 0
    @JvmField var brandId = 0
    @JvmField var moduleId = 0
    @JvmField var mdPort = 0
    @JvmField var mdBaud = 0
    /**
     * Assigned only when submit builds the form, just before the request that uses it, so reading
     * it before the first submit throws.
     */
    lateinit var body: RequestBody
    /**
     * Comes from the launching intent's "token" extra and is sent both in the load URL and in the
     * submit form.
     */
    var token = ""
    /**
     * Filled only after a photo is picked, from the rotated bitmap; submit always sends it as
     * "gsimg", so without a pick its initial value goes out.
     */
    var gsImageBase64: String = ""
    lateinit var editDeviceModel: DeviceViewModel
    /**
     * Passed to the photo picker's setLanguage; it stays -1 unless the app language is "en-us" (2)
     * or "zh-tw" (1).
     */
    var languageIndex: Int = -1
    /**
     * Set from the loaded record and replaced by the map picker's result; submit sends them as
     * plain strings.
     */
    var latitude = ""
    var longitude = ""

    override fun getLayoutId(): Int = R.layout.activity_edit_info

    /**
     * Shows the loading status, starts the record load and registers observers that fill the form
     * and the module spinner.
     */
    override fun initData() {
        initBaseStatus(resources.getString(R.string.state_load))
        // The launching intent must carry a "token" extra, because the !! throws if it is missing.
        token = intent.getStringExtra("token")!!
        findViewById<TextView>(R.id.base_title_text).text = resources.getString(R.string.str_edit_title)

        app = application as BaseApplication
        //获取viewModel
        editDeviceModel = ViewModelProvider(this, SavedStateViewModelFactory(application, this, null))[DeviceViewModel::class.java]
        if (app.language == "en-us") languageIndex = 2 else if (app.language == "zh-tw") languageIndex = 1
        // The ViewModel survives recreation, so a record that has already loaded is not fetched
        // again; the observer below replays the retained value into the new views.
        if (editDeviceModel.editInfoResult.value == null) {
            val url = "https://www.devices.example/genseteditjson?utoken=${AppUtils.getUserToken(this)}&token=$token"
            val language = app.language
            try {
                // The language goes out as a cookie instead of a query parameter; the callback
                // hands the response to the ViewModel.
                HttpClient.getInstance().newCallWithCookie(url, "think_language=$language").enqueue(EditInfoCallback(editDeviceModel))
            } catch (e: Exception) {
                // Covers only failures thrown while the call is set up; the errorMessage observer
                // below turns this into a toast.
                editDeviceModel.errorMessage.value = editDeviceModel.application.resources.getString(R.string.request_error)
            }
        }
        // Runs on every emission of editInfoResult, so each one requests the lookup lists again
        // and adds new observer instances for them.
        editDeviceModel.editInfoResult.observe(this, Observer {
            findViewById<EditText>(R.id.edit_host_id).setText(it.data.hostid.toString())
            // These parse the record's text values with toInt, so a non-numeric value throws
            // inside this observer.
            modemId = it.data.modemid.toInt()
            brandId = it.data.brandid.toInt()
            moduleId = it.data.moduleid.toInt()
            mdPort = it.data.mdport.toInt()
            mdBaud = it.data.mdbaud.toInt()
            // Each call sends a lookup URL and the current language; the results arrive on the
            // LiveData observed just after, and the observers receive this activity.
            editDeviceModel.queryDevice("https://www.devices.example/modeljson", app.language)
            editDeviceModel.addResult.observe(this, EditProductListObserver(this))
            editDeviceModel.addDevice("https://www.devices.example/brandjson", app.language)
            // Loads the module list for the brand from the record; its result fills the spinner in
            // the bindResult observer.
            loadModules(brandId)
            editDeviceModel.addSuccess.observe(this, EditInfoBrandObserver(this))
            editDeviceModel.deleteDevice("https://www.devices.example/portjson", app.language)
            editDeviceModel.unbindResult.observe(this, EditInfoModelObserver(this))

            editDeviceModel.subscribeDevice("https://www.devices.example/baudjson", app.language)
            editDeviceModel.subscribeResult.observe(this, EditDeviceListObserver(this))
            // Kept as strings because the map picker also returns strings and submit sends both
            // unchanged.
            latitude = it.data.latitude.toString()
            longitude = it.data.longitude.toString()
            findViewById<EditText>(R.id.edit_mdsubaddr).setText(it.data.mdsubaddr.toString())
            findViewById<EditText>(R.id.edit_md_number).setText(it.data.mdnumber.toString())
            findViewById<EditText>(R.id.edit_md_factory).setText(it.data.mdfactory.toString())
            findViewById<TextView>(R.id.edit_md_exp).text = it.data.mdexp.toString()
            findViewById<EditText>(R.id.edit_gs_name).setText(it.data.gsname.toString())
            findViewById<EditText>(R.id.edit_gs_number).setText(it.data.gsnumber.toString())
            findViewById<TextView>(R.id.edit_gs_address).text = it.data.gsaddress

            findViewById<EditText>(R.id.edit_gs_brand).setText(it.data.gsbrand.toString())
            findViewById<EditText>(R.id.edit_gs_type).setText(it.data.gstype.toString())
            findViewById<EditText>(R.id.edit_gs_power).setText(it.data.gspower.toString())
            findViewById<EditText>(R.id.edit_gs_rpm).setText(it.data.gsrpm.toString())
            findViewById<EditText>(R.id.edit_gs_voltage).setText(it.data.gsvoltage.toString())
            findViewById<EditText>(R.id.edit_gs_frequency).setText(it.data.gsfrequency.toString())
            findViewById<EditText>(R.id.edit_gs_current).setText(it.data.gscurrent.toString())
            findViewById<EditText>(R.id.edit_gs_vbatt).setText(it.data.gsvbatt.toString())
            findViewById<EditText>(R.id.edit_gs_factory).setText(it.data.gsfactory.toString())
            findViewById<TextView>(R.id.edit_gs_exp).text = it.data.gsexp.toString()
            findViewById<EditText>(R.id.edit_eg_brand).setText(it.data.egbrand.toString())
            findViewById<EditText>(R.id.edit_eg_type).setText(it.data.egtype.toString())
            findViewById<EditText>(R.id.edit_eg_number).setText(it.data.egnumber.toString())
            findViewById<EditText>(R.id.edit_eg_power).setText(it.data.egpower.toString())
            findViewById<EditText>(R.id.edit_eg_factory).setText(it.data.egfactory.toString())
            findViewById<TextView>(R.id.edit_eg_exp).text = it.data.egexp.toString()
            findViewById<EditText>(R.id.edit_gr_brand).setText(it.data.grbrand.toString())
            findViewById<EditText>(R.id.edit_gr_type).setText(it.data.grtype.toString())
            findViewById<EditText>(R.id.edit_gr_number).setText(it.data.grnumber.toString())
            findViewById<EditText>(R.id.edit_gr_power).setText(it.data.grpower.toString())
            findViewById<EditText>(R.id.edit_gr_factory).setText(it.data.grfactory.toString())
            findViewById<TextView>(R.id.edit_gr_exp).text = it.data.grexp.toString()
            // Shows the server's current image; gsImageBase64 stays untouched, so an unchanged
            // photo is not re-sent as this image.
            Glide.with(this).load(it.data.gsimg).into(findViewById<ImageView>(R.id.edit_info_gs_img))
        })
        // Shows both the load-setup error above and errors posted by other ViewModel code.
        editDeviceModel.errorMessage.observe(this, Observer {
            AppUtils.showToast(it)
        })
        // Rebuilds the module spinner each time a module list arrives.
        editDeviceModel.bindResult.observe(this, Observer {
            val data = mutableListOf<String>()
            // A null result leaves a single "no product" row. Otherwise the first row is a
            // "choose" prompt, which moves every module down by one position.
            if (it == null) {
                data.add(resources.getString(R.string.no_about_pro))
            } else {
                data.add(resources.getString(R.string.choose_control_xing))
                for (i in it.data.indices) {
                    data.add(it.data[i].name)
                }
            }
            // A new adapter is created for each result, so the spinner shows only the latest list.
            val adapter = ArrayAdapter(
                this@EditInfoActivity,
                R.layout.item_spinner_layout,
                data
            )
            findViewById<Spinner>(R.id.edit_device_control_product).adapter = adapter
            // Selects the module matching moduleId. Example: if moduleId 7 is at list index 2, the
            // spinner shows position 3 because of the prompt row; with no match the prompt stays
            // selected.
            if (it != null) {
                for (j in it.data.indices) {
                    if (it.data[j].id == moduleId) {
                        findViewById<Spinner>(R.id.edit_device_control_product).setSelection(j + 1, true)
                    }
                }
            }
            // 监听选中哪一项设备
            findViewById<Spinner>(R.id.edit_device_control_product).onItemSelectedListener = EditInfoTypeSelectListener(this,it)
        })
    }

    // requests the controller modules of the given brand
    fun loadModules(brandId: Int) {
        // Takes the brand as a parameter instead of reading the brandId field, so it can load the
        // modules of a brand that is not yet stored.
        val url = "https://www.devices.example/modulejson?brandid=$brandId"
        val language = app.language
        editDeviceModel.bindDevice(url, language)
    }

    /**
     * Wires each clickable view to a ClickListener action code and registers the submit-result
     * observers.
     */
    override fun initListener() {
        findViewById<RelativeLayout>(R.id.edit_info_select_photo).setOnClickListener(ClickListener(0,this))
        findViewById<LinearLayout>(R.id.edit_info_location).setOnClickListener(ClickListener(1,this))
        findViewById<ImageView>(R.id.language_pager_back).setOnClickListener(ClickListener(2,this))
        findViewById<ImageView>(R.id.edit_pop_sao).setOnClickListener(ClickListener(3,this))
        findViewById<TextView>(R.id.edit_md_exp).setOnClickListener(ClickListener(4,this))
        findViewById<TextView>(R.id.edit_eg_exp).setOnClickListener(ClickListener(5,this))
        findViewById<TextView>(R.id.edit_gr_exp).setOnClickListener(ClickListener(6,this))
        findViewById<TextView>(R.id.edit_gs_exp).setOnClickListener(ClickListener(7,this))
        // Hides the loading status 3000 ms later whether or not the load has finished; Timer runs
        // this task on its own thread.
        val timerTask = object :TimerTask(){
            override fun run() {
                closeStatus()
            }
        }
        Timer().schedule(timerTask,3000)

        findViewById<Button>(R.id.edit_info_submit).setOnClickListener(ClickListener(8,this))

        // Error path of submit: shows the message, removes the loading status and makes the button
        // clickable again, which submit had turned off.
        editDeviceModel.loginMessage.observe(this, Observer {
            AppUtils.showToast(it)
            closeStatus()
            findViewById<Button>(R.id.edit_info_submit).isClickable = true
        })
        // Closes the screen and returns RESULT_OK only when the state is "ok"; any other state
        // leaves the screen open and the button still not clickable.
        editDeviceModel.loginResult.observe(this, Observer {
            if (it.state == "ok"){
                val intent = Intent()
                setResult(Activity.RESULT_OK,intent)
                finish()
            }
        })
    }

    /**
     * One class serves every button. action picks the branch and owner gives access to the
     * activity's views and fields, so the codes must match those given in initListener.
     */
    private class ClickListener(private val action: Int, private val owner:EditInfoActivity): View.OnClickListener {
        override fun onClick(v: View?) {
            when (action) {
                0 -> {
                    // configure the image picker and open it; the chosen image returns with request code 188
                    val selector = PictureSelector.create(owner)
                    val model = PictureSelectionModel(selector, 1)
                    val engine = GlideImageLoader.getInstance()
                    // The image engine is a static setting shared by all pickers, so it is
                    // assigned only when a different engine is set.
                    if (PictureSelectionConfig.imageEngine !== engine) {
                        PictureSelectionConfig.imageEngine = engine
                    }
                    model.isWeChatStyle(true)
                    model.isUseCustomCamera(false)
                    // Picks exactly one image, either from the gallery or from the camera.
                    model.setLanguage(owner.languageIndex)
                    model.maxSelectNum(1)
                    model.minSelectNum(1)
                    model.isAndroidQTransform(true)
                    model.setRequestedOrientation(-1)
                    model.selectionMode(2)
                    model.isCamera(true)
                    model.isPreviewImage(true)
                    model.isZoomAnim(true)
                    // onActivityResult treats request code 188 as the picked photo.
                    model.forResult(188)
                }
                1 -> {
                    // Request code 2 returns the coordinates and the address text, which are
                    // handled in onActivityResult.
                    val intent = Intent(owner, MapSelectActivity::class.java)
                    owner.startActivityForResult(intent, 2)
                }
                2 -> { owner.finish() }
                // Request code 1 returns the scanned text, which onActivityResult writes into the
                // host id field.
                3 -> { owner.startActivityForResult(Intent(owner, ScanQrCodeActivity::class.java), 1) }
                4 -> {
                    val textView = owner.findViewById<TextView>(R.id.edit_md_exp)
                    owner.showDatePicker(textView)
                }
                5 -> {
                    val textView = owner.findViewById<TextView>(R.id.edit_eg_exp)
                    owner.showDatePicker(textView)
                }
                6 -> {
                    val textView = owner.findViewById<TextView>(R.id.edit_gr_exp)
                    owner.showDatePicker(textView)
                }
                7 -> {
                    val textView = owner.findViewById<TextView>(R.id.edit_gs_exp)
                    owner.showDatePicker(textView)
                }
                8 -> {
                    val editHostId = owner.findViewById<EditText>(R.id.edit_host_id)
                    // Checks in order and stops at the first failure: host id, brand and module,
                    // sub address, and generator name; a brandId or moduleId of 0 counts as not
                    // chosen.
                    if (editHostId.text.toString().isEmpty() || owner.brandId == 0 || owner.moduleId == 0) {
                        AppUtils.showToast(owner.resources.getString(R.string.str_information))
                    } else {
                        val editSubAdr = owner.findViewById<EditText>(R.id.edit_mdsubaddr)
                        if (editSubAdr.text.toString().isEmpty()) {
                            AppUtils.showToast(owner.resources.getString(R.string.str_information))
                        } else {
                            val editGsName = owner.findViewById<EditText>(R.id.edit_gs_name)
                            if (editGsName.text.toString().isEmpty()) {
                                AppUtils.showToast(owner.resources.getString(R.string.str_information))
                            } else {
                                // Text that is not an integer becomes 0 and is rejected. Example:
                                // "abc" gives 0 and "255" is too high, both rejected, while "17"
                                // passes.
                                val num = editSubAdr.text.toString().toIntOrNull() ?: 0
                                if (num < 1 || num > 254) {
                                    AppUtils.showToast(owner.resources.getString(R.string.str_sub_adr_cue))
                                } else {
                                    // Builds a form with every field, including the ids and
                                    // coordinates kept in the activity's fields; optional text
                                    // fields go out even when they are empty.
                                    val builder = FormBody.Builder()
                                    builder.add("utoken", AppUtils.getUserToken(owner))
                                    builder.add("token", owner.token)
                                    builder.add("hostid",editHostId.text.toString())
                                    builder.add("modemid", owner.modemId.toString())
                                    builder.add("longitude", owner.longitude)
                                    builder.add("latitude", owner.latitude)
                                    builder.add("brandid", owner.brandId.toString())
                                    builder.add("moduleid", owner.moduleId.toString())
                                    builder.add("mdsubaddr", editSubAdr.text.toString())
                                    builder.add("mdport", owner.mdPort.toString())
                                    builder.add("mdbaud", owner.mdBaud.toString())
                                    val editMdNumber = owner.findViewById<EditText>(R.id.edit_md_number)
                                    builder.add("mdnumber", editMdNumber.text.toString())
                                    val editMdFactory = owner.findViewById<EditText>(R.id.edit_md_factory)
                                    builder.add("mdfactory", editMdFactory.text.toString())
                                    val textMdExp = owner.findViewById<TextView>(R.id.edit_md_exp)
                                    builder.add("mdexp", textMdExp.text.toString())
                                    builder.add("gsname", editGsName.text.toString())
                                    val textAddress = owner.findViewById<TextView>(R.id.edit_gs_address)
                                    builder.add("gsaddress", textAddress.text.toString())
                                    val editGsBrand = owner.findViewById<EditText>(R.id.edit_gs_brand)
                                    builder.add("gsbrand", editGsBrand.text.toString())
                                    val editGsType = owner.findViewById<EditText>(R.id.edit_gs_type)
                                    builder.add("gstype", editGsType.text.toString())
                                    val editGsNumber = owner.findViewById<EditText>(R.id.edit_gs_number)
                                    builder.add("gsnumber", editGsNumber.text.toString())
                                    val editGsPower = owner.findViewById<EditText>(R.id.edit_gs_power)
                                    builder.add("gspower", editGsPower.text.toString())
                                    val editGsRpm = owner.findViewById<EditText>(R.id.edit_gs_rpm)
                                    builder.add("gsrpm", editGsRpm.text.toString())
                                    val editGsVoltage = owner.findViewById<EditText>(R.id.edit_gs_voltage)
                                    builder.add("gsvoltage", editGsVoltage.text.toString())
                                    val editGsFrequency = owner.findViewById<EditText>(R.id.edit_gs_frequency)
                                    builder.add("gsfrequency", editGsFrequency.text.toString())
                                    val editGsCurrent = owner.findViewById<EditText>(R.id.edit_gs_current)
                                    builder.add("gscurrent", editGsCurrent.text.toString())
                                    val editGsVbatt = owner.findViewById<EditText>(R.id.edit_gs_vbatt)
                                    builder.add("gsvbatt", editGsVbatt.text.toString())
                                    val editGsFactory = owner.findViewById<EditText>(R.id.edit_gs_factory)
                                    builder.add("gsfactory", editGsFactory.text.toString())
                                    val textGsExp = owner.findViewById<TextView>(R.id.edit_gs_exp)
                                    builder.add("gsexp", textGsExp.text.toString())

                                    val editEgBrand = owner.findViewById<EditText>(R.id.edit_eg_brand)
                                    builder.add("egbrand", editEgBrand.text.toString())
                                    val editEgType = owner.findViewById<EditText>(R.id.edit_eg_type)
                                    builder.add("egtype", editEgType.text.toString())
                                    val editEgNumber = owner.findViewById<EditText>(R.id.edit_eg_number)
                                    builder.add("egnumber", editEgNumber.text.toString())
                                    val editEgPower = owner.findViewById<EditText>(R.id.edit_eg_power)
                                    builder.add("egpower", editEgPower.text.toString())
                                    val editEgFactory = owner.findViewById<EditText>(R.id.edit_eg_factory)
                                    builder.add("egfactory", editEgFactory.text.toString())
                                    val textEgExp = owner.findViewById<TextView>(R.id.edit_eg_exp)
                                    builder.add("egexp", textEgExp.text.toString())

                                    val editGrBrand = owner.findViewById<EditText>(R.id.edit_gr_brand)
                                    builder.add("grbrand", editGrBrand.text.toString())
                                    val editGrType = owner.findViewById<EditText>(R.id.edit_gr_type)
                                    builder.add("grtype", editGrType.text.toString())
                                    val editGrNumber = owner.findViewById<EditText>(R.id.edit_gr_number)
                                    builder.add("grnumber", editGrNumber.text.toString())
                                    val editGrPower = owner.findViewById<EditText>(R.id.edit_gr_power)
                                    builder.add("grpower", editGrPower.text.toString())
                                    val editGrFactory = owner.findViewById<EditText>(R.id.edit_gr_factory)
                                    builder.add("grfactory", editGrFactory.text.toString())
                                    val textGrExp = owner.findViewById<TextView>(R.id.edit_gr_exp)
                                    builder.add("grexp", textGrExp.text.toString())

                                    builder.add("gsimg", owner.gsImageBase64)
                                    // 创建请求对象
                                    owner.body = builder.build()
                                    // Shows the loading status and blocks repeat taps; the button
                                    // is clickable again only after the loginMessage observer
                                    // runs.
                                    owner.initBaseStatus(owner.resources.getString(R.string.state_load))
                                    owner.findViewById<Button>(R.id.edit_info_submit).isClickable = false
                                    val language = owner.app.language
                                    // Posts the form to the same endpoint the record was loaded
                                    // from; the outcome arrives on loginMessage or loginResult.
                                    owner.editDeviceModel.login("https://www.devices.example/genseteditjson",language,owner.body)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // shows a date picker that writes the picked date into textView
    fun showDatePicker(textView: TextView) {
        // Builds a new picker on each call; the chosen date replaces whatever the given TextView
        // showed before.
        val selectListener = DateSelectListener(textView)
        val options = TimePickerBuilder(this, selectListener)
        options.build().show()
    }

    /**
     * Holds the target TextView so that one listener class can serve all four expiry fields.
     */
    private class DateSelectListener constructor(
        private val textView: TextView
    ) : OnTimeSelectListener {

        override fun onTimeSelect(date: Date, view: View?) {
            // Month and day are padded to two digits, so month 3, day 5 becomes "…-03-05", the
            // same text that submit later sends.
            val format = SimpleDateFormat("yyyy-MM-dd")
            val time = format.format(date)
            textView.text = time
        }
    }

    /**
     * Sends each result to the form by its request code; cancelled results and unknown codes are
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // A missing "result" extra becomes the text "null" because of toString on a null
            // value.
            resultCode == Activity.RESULT_OK && requestCode == 1 -> {
                findViewById<EditText>(R.id.edit_host_id).setText(data?.getStringExtra("result").toString())
            }
            // Both the minimum and the maximum number of picks are 1, so the code reads only the
            // first item of the list.
            resultCode == Activity.RESULT_OK && requestCode == 188 -> {
                val selectList: MutableList<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                // Prefers androidQToPath, the copy the picker makes because isAndroidQTransform is
                // on, and uses the raw path when that is null.
                val photoSelectedPath = selectList[0].androidQToPath ?: selectList[0].path
                var rotate = 0
                // Reads the EXIF orientation so that the photo can be shown upright; if the file
                // cannot be read, rotate stays 0 and the image is used as stored.
                try {
                    val exif = ExifInterface(photoSelectedPath)
                    val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                    when (orientation) {
                        ExifInterface.ORIENTATION_ROTATE_90 -> rotate = 90
                        ExifInterface.ORIENTATION_ROTATE_180 -> rotate = 180
                        ExifInterface.ORIENTATION_ROTATE_270 -> rotate = 270
                    }
                } catch (e: IOException){
                    e.printStackTrace()
                }
                var photoBitmap = BitmapFactory.decodeFile(photoSelectedPath)
                // Only 90, 180 and 270 rotate the image; other EXIF values, such as mirrored ones,
                // leave it as decoded.
                if (rotate > 0) {
                    val matrix = Matrix()
                    matrix.postRotate(rotate.toFloat()) //旋转图片
                    var tempBitmap: Bitmap? = null
                    try {
                        // Example: a 4000×3000 photo tagged ROTATE_90 becomes 3000×4000. If memory
                        // runs out, tempBitmap stays null and the original is kept.
                        tempBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.width, photoBitmap.height, matrix, true)
                    } catch (ignore: OutOfMemoryError) {
                    }
                    if (tempBitmap == null) {
                        tempBitmap = photoBitmap
                    }
                    // createBitmap can return the source itself, so the original is recycled only
                    // when a separate rotated copy exists.
                    if (photoBitmap != tempBitmap) {
                        photoBitmap.recycle()
                    }
                    photoBitmap = tempBitmap
                }
                findViewById<ImageView>(R.id.edit_info_gs_img).setImageBitmap(photoBitmap)
                // The encoded upright bitmap is the value that submit sends as "gsimg".
                gsImageBase64 = AppUtils.encodeBitmap(photoBitmap)
            }
            // The extra names are read exactly as written here; a missing one becomes the text
            // "null" in the coordinates or address.
            resultCode == Activity.RESULT_OK && requestCode == 2 -> {
                latitude = data?.getStringExtra("googlelatitude").toString()
                longitude = data?.getStringExtra("googlelongtude").toString()
                findViewById<TextView>(R.id.edit_gs_address).text = data?.getStringExtra("googleadd").toString()
            }
        }
    }
}
