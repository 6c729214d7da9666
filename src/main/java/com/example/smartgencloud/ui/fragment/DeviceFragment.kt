/*
 * Builds the device home screen in three forms: a header chosen by login state, a logged-in
 * content page with a tabbed pager, and a logged-out page with an advertising banner and a
 * two-column product grid. loadData picks the SUCCESS or LOGOUT state; bindViews and initView then
 * wire the logged-in page, and createLogoutView fills the logged-out page from two background
 * requests. Every activity launched for a result uses request code 2, and a successful return
 * makes each pager page reload its devices. Location permission uses request code 1 and gates the
 * map screen, with a denial counter that opens the map anyway after repeated refusals.
 */
package com.example.smartgencloud.ui.fragment

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseApplication
import com.example.smartgencloud.base.BaseFragment
import com.example.smartgencloud.model.bean.BannerBean
import com.example.smartgencloud.ui.activity.AddDeviceActivity
import com.example.smartgencloud.ui.activity.AddSubscribeActivity
import com.example.smartgencloud.ui.activity.MapStartActivity
import com.example.smartgencloud.ui.activity.StartLoginActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader

import app.device.list.HomePagerAdapter
import app.device.list.ProductAdapter

import ui.popup.MorePopup
import ui.popup.RoundedLayout

import app.ui.dialogs.DeviceBannerClickListener
import app.ui.dialogs.DeviceBannerSubscriber
import app.ui.dialogs.DeviceClickListener
import app.ui.dialogs.DeviceProductSubscriber

import app.common.ApiClient

import common.util.LanguageAuth

import unnamed.DeviceFragmentClickListener

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Fragment holding the bottom navigation bar and the OwnFragment passed in at construction, so it
 * can be reached from click listeners given this instance.
 */
class DeviceFragment(mainNavigateBar: BottomNavigationView, ownFragment: OwnFragment)
    : BaseFragment() {

    private lateinit var rootView: View
    private lateinit var list: RecyclerView
    private lateinit var banner: Banner
    private lateinit var successView: View
    /**
     * Popup with add-subscription and add-device actions. It is created in bindViews, and initView
     * gives it a dismiss listener, so bindViews must run first.
     */
    lateinit var devicePopWindow: MorePopup
    private lateinit var mDeviceMapContainer: LinearLayout
    private lateinit var mTabLayout: TabLayout
    private lateinit var homePager: ViewPager
    lateinit var bottomNavigateBar: BottomNavigationView
    lateinit var ownFragment: OwnFragment
    /**
     * Counts location denials for this fragment instance. It is only ever incremented, so from the
     * second denial on every further denial also opens the map.
     */
    private var permissionDenyCount = 0
    private lateinit var app: BaseApplication
    lateinit var deviceAdapter: ProductAdapter
    private lateinit var titles: List<String>
    private lateinit var mHomePagerAdapter : HomePagerAdapter
    private lateinit var logout: View
    lateinit var banners: List<BannerBean.DataBean>

    init {
        this.bottomNavigateBar = mainNavigateBar
        this.ownFragment = ownFragment
    }

    /**
     * Chooses the header layout by the login state at creation time. Only the logged-in layout has
     * the avatar, add button and search bar, and their DeviceFragmentClickListener instances
     * differ only by the number passed.
     */
    override fun createBaseView(inflater: LayoutInflater, container: ViewGroup): View {
        val isLogin: Boolean = LanguageAuth.isLogin(requireContext())
        if (isLogin) {
            rootView = inflater.inflate(R.layout.fragment_device_login_layout, container, false)
            // Loads the stored avatar into the header image. onResume repeats this against the
            // same rootView.
            Glide.with(requireContext()).load(LanguageAuth.getAvatar(requireContext()))
                .into(rootView.findViewById<ImageView>(R.id.avatarDeviceV4))

            rootView.findViewById<ImageView>(R.id.deviceAdd).setOnClickListener(DeviceFragmentClickListener(0, this))

            rootView.findViewById<ImageView>(R.id.avatarDeviceV4)
                .setOnClickListener(DeviceFragmentClickListener(1, this))
            rootView.findViewById<LinearLayout>(R.id.deviceLinearSearch)
                .setOnClickListener(DeviceFragmentClickListener(2, this))
        } else {
            rootView = inflater.inflate(R.layout.fragment_device_logout_layout, container, false)

            rootView.findViewById<RelativeLayout>(R.id.RelativeLayoutStartWorkV4)
                .setOnClickListener(DeviceClickListener(this))
        }
        return rootView
    }

    /**
     * Inflates the logged-in content page. bindViews reads all its views from successView, so this
     * must run before bindViews.
     */
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup): View {
        successView = inflater.inflate(R.layout.fragment_home_device, container, false)
        return successView
    }

    /**
     * banner is assigned only in createLogoutView, so calling this before the logged-out page
     * exists throws UninitializedPropertyAccessException.
     */
    fun getBanner(): Banner {
        return banner
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 2 covers the map, add-subscription and add-device screens. After any of
        // them returns OK, every page fragment of the pager reloads its device list; cancelled or
        // failed returns change nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                for (fragment in mHomePagerAdapter.fragments) {
                    fragment.loadDevices()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            // An empty grantResults array, as after an interrupted request, takes the denial path
            // below.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val mapStartActivity = Intent(requireContext(), MapStartActivity::class.java)
                startActivityForResult(mapStartActivity, 2)
            } else {
                // The pre-increment counts this denial first: on the first denial the count
                // becomes 1 and the map stays closed, and on the second it becomes 2 and the map
                // opens without the permission.
                if (++permissionDenyCount >= 2) {
                    val mapStartActivity = Intent(requireContext(), MapStartActivity::class.java)
                    startActivityForResult(mapStartActivity, 2)
                }
                // The rationale dialog is shown only while the system still allows one. It can
                // appear in the same call that just opened the map.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        requireActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                ) {
                    AlertDialog.Builder(requireContext())
                        .setMessage(getResources().getString(R.string.map_scanPermissionsPrompt))
                        .setPositiveButton(
                            resources.getString(R.string.globals_agree),
                            PermissionDialogListener(0, this)
                        )
                        .setNegativeButton(
                            resources.getString(R.string.globals_cancel),
                            PermissionDialogListener(1, this)
                        ).create().show()
                }
            }
        }
    }

    /**
     * Reloads the avatar on every resume while logged in, using the header view built in
     * createBaseView.
     */
    override fun onResume() {
        super.onResume()
        var isLogin: Boolean = LanguageAuth.isLogin(requireContext())
        if (isLogin) {
            Glide.with(requireContext()).load(LanguageAuth.getAvatar(requireContext()))
                .into(rootView.findViewById<ImageView>(R.id.avatarDeviceV4))
        }
    }

    override fun bindViews(inflate: View) {
        mTabLayout = successView.findViewById(R.id.home_indicator)
        homePager = successView.findViewById(R.id.home_pager)
        mDeviceMapContainer = successView.findViewById(R.id.device_map_container)

        // The adapter is set after setupWithViewPager, and TabLayout fills its tabs from it when
        // it is attached, so tabCount below reflects the pager's pages.
        mTabLayout.setupWithViewPager(homePager)

        mHomePagerAdapter = HomePagerAdapter(childFragmentManager, requireContext())
        homePager.adapter = mHomePagerAdapter

        val tabCount = mTabLayout.tabCount
        // Replaces each tab with a custom view whose icon and title come from the adapter's arrays
        // at the same index, so those arrays need at least tabCount entries.
        for (i in 0 until tabCount) {
            val tab = mTabLayout.getTabAt(i)!!
            val tabView =
                LayoutInflater.from(getContext()).inflate(R.layout.item_home_page_tab, null)
            val icon: ImageView = tabView.findViewById(R.id.home_page_icon)
            val title = tabView.findViewById<TextView>(R.id.tabtext)
            icon.setBackgroundResource(mHomePagerAdapter.tabIcons[i])
            title.text = mHomePagerAdapter.titles[i]
            tab.customView = tabView
        }
        // Tab 0 starts selected, so its icon and text colour are set here by hand. The listener
        // added in initView only fires on later selection changes.
        val customTabZero: View = mTabLayout.getTabAt(0)!!.customView!!
        customTabZero.findViewById<ImageView>(R.id.home_page_icon).setImageResource(R.mipmap.home_page_green_device_selected_icon)
        // The badge view of tab 1 goes to the adapter, which can then update it without going
        // through the tab layout.
        val selectedTitle = mTabLayout.getTabAt(1)!!.customView!!
            .findViewById<TextView>(R.id.tab_badge)
        mHomePagerAdapter.selectedTab = selectedTitle
        val currentContext = context
        // The context check skips only the colour step when the fragment is detached; the icon
        // above has already been set.
        if (currentContext != null) {
            val color: Int = ContextCompat.getColor(currentContext, R.color.mainGreen)
            mTabLayout.getTabAt(0)!!.customView!!.findViewById<TextView>(R.id.tabtext)
                .setTextColor(color)
        }


        // Both menu actions use request code 2, so a successful add also triggers the device
        // reload in onActivityResult.
        devicePopWindow = MorePopup(requireActivity())
        devicePopWindow.menuListener = object : MorePopup.MenuListener {
            override fun onAddSubscribe() {
                val intent = Intent(requireContext(), AddSubscribeActivity::class.java)
                startActivityForResult(intent, 2)
            }

            override fun onAddDevice() {
                val addDeviceIntent = Intent(requireContext(), AddDeviceActivity::class.java)
                startActivityForResult(addDeviceIntent, 2)
            }
        }
    }

    override fun createLogoutView(inflater: LayoutInflater, container: ViewGroup): View {
        // app must be set before the requests below, because both build their parameter from
        // app.language.
        app = requireActivity().application as BaseApplication

        // The button on this page opens the login screen with plain startActivity, so its return
        // does not trigger onActivityResult.
        logout =
            inflater.inflate(R.layout.fragment_logout_device, container, false)
        logout.findViewById<RelativeLayout>(R.id.logInAndRegisterV4).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startLoginActivity(this@DeviceFragment)
            }
        })
        banner = logout.findViewById(R.id.banner)
        // Fetches the banner data on the IO scheduler and delivers it on the main thread to a
        // subscriber that holds this fragment.
        ApiClient.service
            .getAdvertising("think_language=" + app.language)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DeviceBannerSubscriber(this))
        banner.setOnBannerListener(DeviceBannerClickListener(this))
        list = logout.findViewById(R.id.device_logout_list)
        deviceAdapter = ProductAdapter(requireContext())
        list.adapter = deviceAdapter
        // Two-column vertical grid. Nested scrolling is turned off so the list scrolls with its
        // parent rather than on its own.
        list.layoutManager = GridLayoutManager(requireContext(),2,LinearLayoutManager.VERTICAL,false)
        list.isNestedScrollingEnabled = false
        // Fetches the products for the grid the same way as the banner, with the same language
        // parameter.
        ApiClient.service
            .getStartProduct("think_language=" + app.language)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DeviceProductSubscriber(this))

        return logout
    }

    /**
     * Reads the login state again on each load, so a change of login between loads selects the
     * other page.
     */
    override fun loadData() {
        var isLogin: Boolean = LanguageAuth.isLogin(requireContext())
        setState(if (isLogin) BaseFragment.State.SUCCESS else BaseFragment.State.LOGOUT)
    }

    /**
     * Uses mDeviceMapContainer, devicePopWindow and mTabLayout from bindViews, so it must run
     * after bindViews or those lateinit fields throw.
     */
    override fun initView() {
        mDeviceMapContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With the permission already held, the map opens at once. Otherwise the answer
                // arrives in onRequestPermissionsResult with code 1, which decides whether the map
                // opens.
                if (ContextCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    val permission = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
                    requestPermissions(permission, 1)
                } else {
                    val mapStartActivity = Intent(requireContext(), MapStartActivity::class.java)
                    startActivityForResult(mapStartActivity, 2);
                }
            }
        })

        devicePopWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                // Restores full window opacity whenever the popup closes, however it was
                // dismissed.
                setWindowAlpha(this@DeviceFragment,1.0f)
            }
        })
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}

            // The tab losing selection gets the grey device icon, 14sp text and the grey colour.
            // The colour step is skipped while detached.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView!!
                    .findViewById<ImageView>(R.id.home_page_icon)
                    .setImageResource(R.drawable.home_page_grey_device_unselected_icon)
                tab.customView!!.findViewById<TextView>(R.id.tabtext)
                    .setTextSize(14f)
                val currentContext = context
                if (currentContext != null) {
                    val color: Int = ContextCompat.getColor(currentContext, R.color.mainGrey)
                    tab.customView!!.findViewById<TextView>(R.id.tabtext).setTextColor(color)
                }
            }

            // Resets the icons of tabs 0 to 2 and then gives the selected tab the green device
            // icon, so it needs at least three tabs or the non-null assertions throw.
            override fun onTabSelected(tab: TabLayout.Tab) {
                mTabLayout.getTabAt(0)!!.customView!!
                    .findViewById<ImageView>(R.id.home_page_icon)
                    .setImageResource(R.drawable.home_page_grey_device_unselected_icon)
                mTabLayout.getTabAt(1)!!.customView!!
                    .findViewById<ImageView>(R.id.home_page_icon)
                    .setImageResource(R.mipmap.home_page_message_unselected_icon)
                mTabLayout.getTabAt(2)!!.customView!!
                    .findViewById<ImageView>(R.id.home_page_icon)
                    .setImageResource(R.mipmap.home_page_mine_unselected_icon)
                tab.customView!!.findViewById<ImageView>(R.id.home_page_icon)
                    .setImageResource(R.mipmap.home_page_green_device_selected_icon)

                // Only the selected tab's text turns green here; the tab losing selection turns
                // grey in onTabUnselected.
                val currentContext = context
                if (currentContext != null) {
                    val color = ContextCompat.getColor(currentContext, R.color.mainGreen)
                    tab.customView!!.findViewById<TextView>(R.id.tabtext).setTextColor(color)
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Image loader for the banner. Each item is shown in a RoundedLayout, which must be an
     * ImageView to match the return type.
     */
    class MyImageLoader : ImageLoader() {
        override fun displayImage(context: Context, path: Any, imageView: ImageView) {
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            // The failure drawable is set as the background, and Glide draws the loaded image over
            // it, so the drawable stays visible wherever no image covers it.
            imageView.background = context.getDrawable(R.drawable.failure)
            // Loading through the application context ties the request to the application
            // lifecycle rather than to any screen.
            Glide.with(context.applicationContext).asDrawable()
                .load(path).into(imageView)
        }

        override fun createImageView(context: Context): ImageView {
            return RoundedLayout(context)
        }
    }

    companion object {
        /**
         * target is typed Any and cast to DeviceFragment when a button is clicked, so any other
         * type passed here fails only then with ClassCastException.
         */
        private class PermissionDialogListener(val type: Int, val target: Any) : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                if (type == 0) {
                    (target as DeviceFragment).requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
                } else if (type == 1) {
                    (target as DeviceFragment).requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
                } else {
                    throw NullPointerException()
                }
            }

        }

        @JvmStatic
        fun startLoginActivity(deviceHome: DeviceFragment) {
            val intent = Intent(deviceHome.requireContext(), StartLoginActivity::class.java)
            deviceHome.startActivity(intent)
        }

        /**
         * Applies the alpha to the host activity's window. The attributes object is assigned back
         * because changing the returned copy alone does not update the window.
         */
        @JvmStatic
        fun setWindowAlpha(deviceHome: DeviceFragment, alpha: Float) {
            val lp = deviceHome.requireActivity().window.attributes
            lp.alpha = alpha
            deviceHome.requireActivity().window.attributes = lp
            // FLAG_DIM_BEHIND is added on every call and never cleared here, including the restore
            // call with 1.0f.
            deviceHome.requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }
}
