/*
 * Lets the user view and change their profile: avatar, account and nickname. initData fills the
 * views from AppUtils and LanguageAuth and subscribes to the view model's loginResult and
 * errorMessage. initListener attaches one ClickHandler per control, and the handler's index picks
 * the action. Choosing an avatar opens the picture selector with request code 188, and editing the
 * nickname opens EditNameActivity with request code 3. onActivityResult handles both results: it
 * stores a new name in the "login" preferences, or decodes the cropped image and uploads it
 * through loginViewModel.login, whose "ok" result saves the returned photo.
 */
package com.example.smartgencloud.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseActivity
import com.example.smartgencloud.base.BaseApplication
import app.common.GlideImageLoader
import com.example.smartgencloud.ui.custom.CircleImageView
import app.device.viewmodel.LoginViewModel
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector

import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import common.util.AppUtils
import common.util.LanguageAuth

import okhttp3.FormBody
import okhttp3.RequestBody

/**
 * 编辑个人资料页面
 */
class EditDataActivity : BaseActivity() {
    /**
     * Used in initData for observing and in onActivityResult for the avatar upload.
     */
    lateinit var loginViewModel: LoginViewModel// 登录视图模型对象
    /**
     * Written by ClickHandler index 2 just before the name editor opens, and passed to it as the
     * "account" extra.
     */
    var nickname = ""// 将要修改的昵称
    /**
     * Opened in initData on the "login" file; this screen writes "userPhoto" and "userName" into
     * it.
     */
    lateinit var rememberUser: SharedPreferences // 存储登录数据
    /**
     * Rebuilt for each avatar upload in onActivityResult.
     */
    lateinit var body: RequestBody // 请求体对象

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_data
    }

    /**
     * 初始化数据
     */
    override fun initData() {
        findViewById<TextView>(R.id.base_title_text).setText(R.string.user_data)
        // Must be assigned here because onActivityResult reads app.language when uploading.
        app = application as BaseApplication
        Glide.with(this).load(AppUtils.getPhoto(this)).into(findViewById<CircleImageView>(R.id.edit_data_photo))
        findViewById<TextView>(R.id.edit_data_name).text = AppUtils.getAccount(this)
        loginViewModel = ViewModelProvider(this, SavedStateViewModelFactory(application, this))
            .get(LoginViewModel::class.java)
        rememberUser = getSharedPreferences("login", Context.MODE_PRIVATE)
        findViewById<TextView>(R.id.edit_data_nicheng).text = LanguageAuth.userName(this)
        // Only an "ok" result stores the returned photo under "userPhoto"; any other state leaves
        // the preferences untouched.
        loginViewModel.loginResult.observe(this, Observer {
            if(it.state == "ok") {
                rememberUser.edit().putString("userPhoto", it.data.photo).apply()
            }
        })
        // Closes the loading dialog opened by the upload before showing the error text.
        loginViewModel.errorMessage.observe(this, Observer {
            dismissLoading()
            AppUtils.showToast(it)
        })
    }


    /**
     * 给控件添加事件监听器
     */
    override fun initListener() {
        // Index 0 is the avatar row, 1 the back arrow and 2 the nickname row; each index selects a
        // branch in ClickHandler.onClick.
        findViewById<RelativeLayout>(R.id.edit_data_tou).setOnClickListener(ClickHandler(0, this))
        findViewById<ImageView>(R.id.language_pager_back).setOnClickListener(ClickHandler(1, this))
        findViewById<LinearLayout>(R.id.edit_data_handle_name)
            .setOnClickListener(ClickHandler(2, this))

    }

    /**
     * 事件监听类
     */
    class ClickHandler constructor(private val index: Int, private val owner: Any) :
        View.OnClickListener {
        /**
         * Every branch casts owner to EditDataActivity, so the handler only works when created
         * with that activity.
         */
        override fun onClick(view: View) {
            when (index) {
                0 -> {
                    // 配置图片选择器并打开相册，结果以请求码 188 返回
                    val selectionModel = PictureSelectionModel(PictureSelector.create(owner as EditDataActivity), 1)
                    selectionModel.isWeChatStyle(true)
                    val imageLoader = GlideImageLoader.getInstance()
                    // The image engine is a static setting shared by all selectors, so it is
                    // replaced only when it is not already this loader instance.
                    if (PictureSelectionConfig.imageEngine != imageLoader) {
                        PictureSelectionConfig.imageEngine = imageLoader
                    }
                    with(selectionModel) {
                        // Max and min both 1, so exactly one image must be chosen.
                        maxSelectNum(1)
                        minSelectNum(1)
                        isPreviewImage(true)
                        isAndroidQTransform(true)
                        setRequestedOrientation(-1)
                        selectionMode(2)
                    }
                    selectionModel.isCamera(true)
                    with(selectionModel) {
                        // Cropping is on because onActivityResult reads the cropped path, cutPath,
                        // of the selected entry.
                        isEnableCrop(true)
                        isCompress(true)
                        isZoomAnim(true)
                        circleDimmedLayer(true)
                        isDragFrame(false)
                        showCropFrame(true)
                        scaleEnabled(true)
                    }
                    selectionModel.forResult(188)
                }
                1 -> {
                    (owner as EditDataActivity).finish()
                }
                2 -> {
                    (owner as EditDataActivity).let {
                        // A blank or whitespace-only name yields ""; otherwise the trimmed text is
                        // used, e.g. "  Tom " becomes "Tom".
                        it.nickname = if (it.findViewById<TextView>(R.id.edit_data_nicheng).text.trim().isEmpty()
                                || it.findViewById<TextView>(R.id.edit_data_nicheng).text.trim().toString() == ""
                        ) ""
                        else
                            it.findViewById<TextView>(R.id.edit_data_nicheng).text.trim()
                                .toString()
                        val intent = Intent(it, EditNameActivity::class.java)
                        intent.putExtra("account", it.nickname)
                        // Request code 3 is the value onActivityResult checks for the new name.
                        it.startActivityForResult(intent, 3)
                    }
                }
                else -> {
                }
            }
        }

    }

    /**
     * @param requestCode 请求码
     * @param resultCode 返回码
     * @param data 返回数据
     * 活动返回方法
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancel from either the name editor or the picker shows the same toast and returns
        // before super is called.
        if (resultCode == RESULT_CANCELED) {
            AppUtils.showToast(resources.getString(R.string.modify_cancel))
            return
        }
        // The name editor's new name is stored as "userName" and shown.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            val name = data!!.getStringExtra("name")
            rememberUser.edit().putString("userName", name).apply()
            findViewById<TextView>(R.id.edit_data_nicheng).text = name
        }
        // The picker's result comes with request code 188, the same value passed on opening it.
        if (requestCode == 188 && resultCode == Activity.RESULT_OK) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            // 选中的的头像文件路径
            val selectedPicturePath = selectList[0].cutPath
            // 头像图片对象
            val picBitMap = BitmapFactory.decodeFile(selectedPicturePath)
            // The encoded bytes are sent as the "photo" form field next to "userid".
            val picByteArray = AppUtils.encodeBitmap(picBitMap)
            val loadingMessage = resources.getString(R.string.state_load)
            // The errorMessage observer in initData dismisses this dialog on failure.
            showLoading(loadingMessage)
            val bodyBulider = FormBody.Builder()// 创建body
            bodyBulider.add("userid", AppUtils.getAccount(this))
            bodyBulider.add("photo", picByteArray)
            body = bodyBulider.build()
            // The upload goes through the view model's login method with the current language; its
            // reply arrives at the loginResult observer.
            loginViewModel.login(
                "https://www.portal.example/upuserphotojson",
                app.language,
                body
            )// 上传头像
            // The preview is set from the local bitmap right away, without waiting for the server
            // reply.
            findViewById<CircleImageView>(R.id.edit_data_photo).setImageBitmap(picBitMap)// 设置选择后的头像

        }
        // Reached for every result that was not a cancel.
        super.onActivityResult(requestCode, resultCode, data)
    }
}
