/*
 * Shows one device's live monitoring page: an HTTP status request returns which controls, lights
 * and charts the device has, and a stream of socket frames then fills in their values. bindViews
 * looks up the views, starts the status and permission requests, and routes monitorData to
 * onMonitorState, which reveals each element present and stores its add value in the view's tag.
 * updateMonitorState then walks each frame's items and updates only views whose tag equals the
 * item's add and that are visible. Frames are kept in the application object but drawn only once
 * pageLoaded is true, so the last stored frame is replayed at the end of onMonitorState. Control
 * buttons open a confirmation dialog only after the permission observer has set hasPermission.
 */
package com.example.smartgencloud.ui.fragment

import android.app.AlertDialog
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseApplication
import com.example.smartgencloud.base.BaseFragment
import com.example.smartgencloud.model.bean.DevicePermissionBean
import com.example.smartgencloud.model.bean.MonitorStateBean
import com.example.smartgencloud.model.bean.StateSocketBean
import com.example.smartgencloud.ui.custom.DashBord
import com.example.smartgencloud.util.HorizontalHistogram
import app.common.HttpClient
import app.ui.dialogs.DismissClickListener
import app.ui.dialogs.SendActionClickListener
import app.device.viewmodel.MonitorPermissionCallback
import app.device.viewmodel.MonitorViewModel
import common.util.AppUtils
import common.util.LanguageAuth
import okhttp3.FormBody

class MonitorFragment(token:String, moduleName:String):BaseFragment() {
    /**
     * Android re-creates fragments through a no-argument constructor; such an instance has an
     * empty pToken and moduleName, so its requests and socket message carry an empty token and the
     * model label is blank.
     */
    constructor() : this("", "")
    /**
     * Built in bindViews and reused by onRetry's reload, so bindViews must have run before
     * onRetry.
     */
    lateinit var  body: FormBody
    /**
     * Device token; sent as the token form field, in the permission URL and in the socket
     * subscription message.
     */
    var pToken=token
    /**
     * Shown as-is in stateModel and not sent with any request in this class.
     */
    var moduleName=moduleName
    // Set at construction: the first socket frame may arrive before this page is bound.
    private var app: BaseApplication = BaseApplication.baseContext as BaseApplication
    /**
     * Obtained in bindViews; its stateData, monitorData, messageData and permissionData drive
     * everything this page shows.
     */
    lateinit var monitorViewModel: MonitorViewModel
    lateinit var  c2Button: Button
    lateinit var  c5Button: Button
    lateinit var c3Button: Button
    lateinit var c4Button: Button
    lateinit var c1Button: Button
    lateinit var c10Button: Button
    lateinit var c11Button: Button
    lateinit var c12Button: Button
    lateinit var c13Button: Button
    lateinit var c14Button: Button
    lateinit var c15Button: Button

    /**
     * c8, c7, c6 and c9 take their label from a separate TextView, and c8 and c9 also change
     * picture with the s105 and s107 states.
     */
    lateinit var c8Button: Button
    lateinit var c7Button: Button
    lateinit var c6Button: Button
    lateinit var c9Button: Button

    /**
     * Indicators whose background colour comes from matching socket items; each tag holds the add
     * value from the status data.
     */
    lateinit var s101Light: View
    lateinit var  s103Light: View
    lateinit var s105Light: View
    lateinit var s108Light: View
    lateinit var s109Light: View
    lateinit var s102Light: View
    lateinit var  s119Light: View
    lateinit var s104Light: View
    /**
     * s104GroupLeft, s104GroupRight and s106Group switch background drawables with socket state
     * instead of taking a colour.
     */
    lateinit var s104GroupLeft: Button
    lateinit var s104GroupRight: Button
    lateinit var s106Group: Button
    lateinit var s106Light: View
    lateinit var s107Light: View

    /**
     * DashBord gauges show value as a fraction of their max; HorizontalHistogram bars take the raw
     * number.
     */
    lateinit var G200Chart: DashBord
    lateinit var G206Chart: DashBord
    lateinit var G201Chart: HorizontalHistogram
    lateinit var G202Chart: HorizontalHistogram
    lateinit var G203Chart: HorizontalHistogram
    lateinit var G204Chart: HorizontalHistogram
    lateinit var G205Chart: HorizontalHistogram
    lateinit var G207Chart: HorizontalHistogram
    lateinit var G208Chart: HorizontalHistogram
    lateinit var G209Chart: HorizontalHistogram
    lateinit var G210Chart: HorizontalHistogram
    lateinit var G211Chart: HorizontalHistogram
    lateinit var G212Chart: HorizontalHistogram
    lateinit var G213Chart: HorizontalHistogram
    lateinit var G214Chart: HorizontalHistogram
    lateinit var G215Chart: HorizontalHistogram
    lateinit var G216Chart: HorizontalHistogram
    lateinit var G217Chart: HorizontalHistogram
    lateinit var G218Chart: HorizontalHistogram
    lateinit var G219Chart: HorizontalHistogram
    lateinit var G220Chart: HorizontalHistogram
    lateinit var s100Text:TextView
    lateinit var  stateModel:TextView //机组型号
    lateinit var  s104GroupLestText:TextView
    lateinit var  s104GroupRightText:TextView

    lateinit var  s106GroupText:TextView
    lateinit var  c8ButtonText:TextView
    lateinit var  c7ButtonText:TextView
    lateinit var  c6ButtonText:TextView
    lateinit var  c9ButtonText:TextView
    lateinit var  c2Text:TextView
    lateinit var  c5Text:TextView
    lateinit var  c3Text:TextView
    lateinit var  c4Text:TextView
    lateinit var  c1Text:TextView
    lateinit var  c10Text:TextView
    lateinit var  c11Text:TextView
    lateinit var  c12Text:TextView
    lateinit var  c13Text:TextView
    lateinit var  c14Text:TextView
    lateinit var  c15Text:TextView


    /**
     * Each cN container wraps a button and its text, and keeps its layout visibility until the
     * matching key appears in the status data.
     */
    lateinit var  c2Container:LinearLayout
    lateinit var  c5Container:LinearLayout
    lateinit var  c3Container:LinearLayout

    lateinit var  c4Container:LinearLayout
    lateinit var  c1Container:LinearLayout
    lateinit var  c10Container:LinearLayout
    lateinit var  c11Container:LinearLayout
    lateinit var  c12Container:LinearLayout
    lateinit var  c13Container:LinearLayout
    lateinit var  c14Container:LinearLayout
    lateinit var  c15Container:LinearLayout
    lateinit var  monitorContainer:LinearLayout  //监控界面组控件容器
    lateinit var  enginerContainer:LinearLayout  //发动机控件容器
    lateinit var dianjiContainer:LinearLayout  //电机控件容器
    lateinit var shidianContainer:LinearLayout  //市电控件容器
    lateinit var bengzuContainer:LinearLayout  //泵组控件容器
    /**
     * Root of the inflated layout; every lookup in bindViews goes through it, so createContentView
     * must run first.
     */
    lateinit var  successView: View
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        val v = inflater.inflate(R.layout.monitor_fragment, container, false)
        successView = v
        return v
    }
    /**
     * Runs setup in a fixed order: view lookups, ViewModel, request body, observers, then the
     * status and permission requests.
     */
    override fun bindViews(v: View) {
        with(requireContext()){
            val lable =resources.getString(R.string.lable_lang)
        }
        // Replaces the field initializer's value with the hosting activity's application object.
        app = requireActivity().application as BaseApplication
        c2Container=successView.findViewById(R.id.monitor_state_c2_container)
        c5Container=successView.findViewById(R.id.monitor_state_c5_container)
        c3Container=successView.findViewById(R.id.monitor_state_c3_container)
        c4Container=successView.findViewById(R.id.monitor_state_c4_container)
        c1Container=successView.findViewById(R.id.monitor_state_c1_container)
        c10Container=successView.findViewById(R.id.monitor_state_c10_container)
        c11Container=successView.findViewById(R.id.monitor_state_c11_container)
        c12Container=successView.findViewById(R.id.monitor_state_c12_container)
        c13Container=successView.findViewById(R.id.monitor_state_c13_container)
        c14Container=successView.findViewById(R.id.monitor_state_c14_container)
        c15Container=successView.findViewById(R.id.monitor_state_c15_container)

        c2Button=successView.findViewById(R.id.monitor_state_c2)
        c5Button=successView.findViewById(R.id.monitor_state_c5)
        c3Button=successView.findViewById(R.id.monitor_state_c3)
        c4Button=successView.findViewById(R.id.monitor_state_c4)
        c1Button=successView.findViewById(R.id.monitor_state_c1)
        c10Button=successView.findViewById(R.id.monitor_state_c10)
        c11Button=successView.findViewById(R.id.monitor_state_c11)
        c12Button=successView.findViewById(R.id.monitor_state_c12)
        c13Button=successView.findViewById(R.id.monitor_state_c13)
        c14Button=successView.findViewById(R.id.monitor_state_c14)
        c15Button=successView.findViewById(R.id.monitor_state_c15)

        c8Button=successView.findViewById(R.id.monitor_state_c8)
        c7Button=successView.findViewById(R.id.monitor_state_c7)
        c6Button=successView.findViewById(R.id.monitor_state_c6)
        c9Button=successView.findViewById(R.id.monitor_state_c9)

        c8ButtonText=successView.findViewById(R.id.monitor_state_c8_text)
        c7ButtonText=successView.findViewById(R.id.monitor_state_c7_text)
        c6ButtonText=successView.findViewById(R.id.monitor_state_c6_text)
        c9ButtonText=successView.findViewById(R.id.monitor_state_c9_text)
        c2Text=successView.findViewById(R.id.monitor_text_c2)
        c5Text=successView.findViewById(R.id.monitor_text_c5)
        c3Text=successView.findViewById(R.id.monitor_text_c3)
        c4Text=successView.findViewById(R.id.monitor_text_c4)
        c1Text=successView.findViewById(R.id.monitor_text_c1)
        c10Text=successView.findViewById(R.id.monitor_text_c10)
        c11Text=successView.findViewById(R.id.monitor_text_c11)
        c12Text=successView.findViewById(R.id.monitor_state_c12_text)
        c13Text=successView.findViewById(R.id.monitor_state_c13_text)
        c14Text=successView.findViewById(R.id.monitor_state_c14_text)
        c15Text=successView.findViewById(R.id.monitor_state_c15_text)
        s104GroupLeft=successView.findViewById(R.id.monitor_state_s104_group_left)
        s104GroupLestText=successView.findViewById(R.id.monitor_state_s104_group_left_text)
        s104GroupRight=successView.findViewById(R.id.monitor_state_s104_group_right)
        s104GroupRightText=successView.findViewById(R.id.monitor_state_s104_group_right_text)
        s106GroupText=successView.findViewById(R.id.monitor_state_s106_group_text)
        s104Light=successView.findViewById(R.id.monitor_state_s104_light)
        bindS105Light()
        s106Group=successView.findViewById(R.id.monitor_state_s106_group)
        s106Light=successView.findViewById(R.id.monitor_state_s106_light)
        s107Light=successView.findViewById(R.id.monitor_state_s107_light)
        s100Text=successView.findViewById(R.id.monitor_state_chart_s100)
        stateModel=successView.findViewById(R.id.monitor_state_model)
        s101Light=successView.findViewById(R.id.monitor_state_s101_light)
        s102Light=successView.findViewById(R.id.monitor_state_s102_light)
        s119Light=successView.findViewById(R.id.monitor_state_s119_light)
        s103Light=successView.findViewById(R.id.monitor_state_s103_light)
        s108Light=successView.findViewById(R.id.monitor_state_s108_light)
        s109Light=successView.findViewById(R.id.monitor_state_s109_light)

        G200Chart=successView.findViewById(R.id.monitor_state_chart_g200)
        G206Chart=successView.findViewById(R.id.monitor_state_chart_g206)
        G201Chart=successView.findViewById(R.id.monitor_state_chart_g201)
        G202Chart=successView.findViewById(R.id.monitor_state_chart_g202)
        G203Chart=successView.findViewById(R.id.monitor_state_chart_g203)

        G204Chart=successView.findViewById(R.id.monitor_state_chart_g204)
        G205Chart=successView.findViewById(R.id.monitor_state_chart_g205)

        G207Chart=successView.findViewById(R.id.monitor_state_chart_g207)
        G208Chart=successView.findViewById(R.id.monitor_state_chart_g208)
        G209Chart=successView.findViewById(R.id.monitor_state_chart_g209)
        G210Chart=successView.findViewById(R.id.monitor_state_chart_g210)
        G211Chart=successView.findViewById(R.id.monitor_state_chart_g211)
        G212Chart=successView.findViewById(R.id.monitor_state_chart_g212)

        G213Chart=successView.findViewById(R.id.monitor_state_chart_g213)
        G214Chart=successView.findViewById(R.id.monitor_state_chart_g214)
        G215Chart=successView.findViewById(R.id.monitor_state_chart_g215)
        G216Chart=successView.findViewById(R.id.monitor_state_chart_g216)

        G217Chart=successView.findViewById(R.id.monitor_state_chart_g217)
        G218Chart=successView.findViewById(R.id.monitor_state_chart_g218)

        G219Chart=successView.findViewById(R.id.monitor_state_chart_g219)
        G220Chart=successView.findViewById(R.id.monitor_state_chart_g220)

        monitorContainer=successView.findViewById(R.id.monitor_stated_container)
        enginerContainer=successView.findViewById(R.id.enginer_container)
        dianjiContainer=successView.findViewById(R.id.dianji_container)
        shidianContainer=successView.findViewById(R.id.shidian_container)
        bengzuContainer=successView.findViewById(R.id.bengzu_container)
        // moduleName comes from the constructor, not from the status data.
        stateModel.text=moduleName

        // The ViewModel outlives this fragment's view, so monitorData may already hold the last
        // status when bindViews runs again.
        monitorViewModel= ViewModelProvider(
            this,
            SavedStateViewModelFactory(requireActivity().application, this)
        ).get(MonitorViewModel::class.java)
        // Form body for every status request here and in onRetry; the language is captured now, so
        // a later language change applies only once the view is bound again.
        val builder = FormBody.Builder()
        builder.add("token",pToken)
        builder.add("language", app.language)
        body=builder.build()
        // stateData switches the page state, monitorData builds the layout, and messageData shows
        // any error text as a toast.
        monitorViewModel.stateData.observe(this,Observer{
            setState(it)
        })
        monitorViewModel.monitorData.observe(this, Observer { monitorBean ->
           onMonitorState(monitorBean)
        })
        monitorViewModel.messageData.observe(this, Observer<String> { AppUtils.showToast(it) })
        // Fetches only when no status is cached; otherwise the observer just added receives the
        // cached value and passes it to onMonitorState.
        if(monitorViewModel.monitorData.value==null){
            monitorViewModel.postState("https://www.monitor-host.example:8080/devicedata/getstatus",body)
        }
        // load the user's permissions for this device
        val authUrl = "https://www.monitor-host.example/gensetuserallauthjson" + "?token=" + pToken + "&utoken=" + AppUtils.getUserToken(requireContext())
        // Only exceptions thrown while building or enqueuing the call reach the catch; the
        // request's result goes to MonitorPermissionCallback.
        try {
            HttpClient.getInstance().newCallWithCookie(authUrl, "think_language=" + app.language)
                .enqueue(MonitorPermissionCallback(monitorViewModel))
        } catch (ex: Exception) {
            // postValue lets this message reach the toast observer registered above.
            monitorViewModel.messageData.postValue(
                monitorViewModel.application.resources.getString(R.string.message_net_error)
            )
        }
    }
    private fun bindS105Light(){
        s105Light= successView.findViewById(R.id.monitor_state_s105_light)
    }
    override fun initView() {
        // The flag only turns on: a later value with created and control both 0 does not clear it.
        // Example: created 0, control 1 grants; created 0, control 0 leaves the previous value.
        monitorViewModel.permissionData.observe(this, Observer<DevicePermissionBean.DataBean> {
            if (it.created == 1 || it.control == 1) {
                hasPermission = true
            }
        })
        // Ids are case numbers in ButtonClickListener.onClick and do not follow the button
        // numbering: c2 is 7 and sends stop, c13 is 0 and sends speeddownX1.
        c2Button.setOnClickListener(ButtonClickListener(7, this))
        c5Button.setOnClickListener(ButtonClickListener(8, this))
        c3Button.setOnClickListener(ButtonClickListener(9, this))
        c4Button.setOnClickListener(ButtonClickListener(10, this))
        c1Button.setOnClickListener(ButtonClickListener(11, this))
        c10Button.setOnClickListener(ButtonClickListener(12, this))
        c11Button.setOnClickListener(ButtonClickListener(13, this))
        c12Button.setOnClickListener(ButtonClickListener(14, this))
        c13Button.setOnClickListener(ButtonClickListener(0, this))
        c14Button.setOnClickListener(ButtonClickListener(1, this))
        c15Button.setOnClickListener(ButtonClickListener(2, this))
        c8Button.setOnClickListener(ButtonClickListener(3, this))
        c7Button.setOnClickListener(ButtonClickListener(4, this))
        c6Button.setOnClickListener(ButtonClickListener(5, this))
        c9Button.setOnClickListener(ButtonClickListener(6, this))
    }

    /**
     * Chooses between reopening the socket and reloading the status, depending on reconnecting.
     */
    override fun onRetry() {
        if (reconnecting) {
            // Subscription message is JSON text with method monitor, the token and the language;
            // with socketViewModel null the call is skipped but reconnecting is still cleared.
            socketViewModel?.connectSocket(
                "wss://www.monitor-host.example:8080/ws",
                "{\"method\":\"monitor\",\"token\":\"" + pToken +
                    "\",\"language\":\"" +
                    app.language + "\"}"
            )
            reconnecting = false
        } else {
            // Clearing pageLoaded keeps incoming frames stored but undrawn until the new status
            // arrives and onMonitorState sets it again.
            pageLoaded=false
            monitorViewModel.postState("https://www.monitor-host.example:8080/devicedata/getstatus", body)
        }
    }

    /**
     * Returns null when the status data lacks the key.
     */
    private fun util(stateBean: MonitorStateBean,key:String):MonitorStateBean.UtilBean?{
        return stateBean.data.get(key)
    }

    /**
     * Shows a command cell when key is present: label from item, button tag from add, which
     * ButtonClickListener later sends as the command target. A missing key changes nothing, so
     * views are never hidden here.
     */
    private fun cell(stateBean: MonitorStateBean,key:String,container:LinearLayout,text:TextView,button:Button){
        if (stateBean.data.get(key) != null) {
            container.visibility = View.VISIBLE
            text.text = util(stateBean,key)?.item
            button.tag = util(stateBean,key)?.add
        }
    }

    /**
     * Same rule for a single view: make it visible and tag it with add so updateMonitorState can
     * match socket items to it.
     */
    private fun tagged(stateBean: MonitorStateBean,key:String,v: View){
        if (stateBean.data.get(key) != null) {
            v.visibility = View.VISIBLE
            v.tag = util(stateBean,key)?.add
        }
    }

    /**
     * Sets up a bar chart: visible, tagged with add, optionally labelled with item, then given its
     * unit and max; the !! below is reached only after the null check.
     */
    private fun chartBlock(stateBean: MonitorStateBean,key:String,chart:HorizontalHistogram,setText:Boolean){
        if (stateBean.data.get(key) != null) {
            chart.visibility = View.VISIBLE
            chart.tag = util(stateBean,key)?.add
            if(setText){
                chart.setTextContent(util(stateBean,key)?.item)
            }
            chart.setContentAndMax(util(stateBean,key)?.unit, stateBean.data.get(key)!!.max)
        }
    }
    /**
     * Turns the status data into visible controls and tags; frames can only be drawn after this,
     * because updateMonitorState matches items only against tags of visible views.
     */
    private fun onMonitorState(monitorBean: MonitorStateBean){
        cell(monitorBean,"c4",c4Container,c4Text,c4Button)
        cell(monitorBean,"c5",c5Container,c5Text,c5Button)
        cell(monitorBean,"c3",c3Container,c3Text,c3Button)
        cell(monitorBean,"c1",c1Container,c1Text,c1Button)
        cell(monitorBean,"c2",c2Container,c2Text,c2Button)
        cell(monitorBean,"c10",c10Container,c10Text,c10Button)
        cell(monitorBean,"c11",c11Container,c11Text,c11Button)
        cell(monitorBean,"c12",c12Container,c12Text,c12Button)
        cell(monitorBean,"c13",c13Container,c13Text,c13Button)
        cell(monitorBean,"c14",c14Container,c14Text,c14Button)
        cell(monitorBean,"c15",c15Container,c15Text,c15Button)

        // c8, c7 and c9 also reveal monitorContainer; c6 below reveals only its own button and
        // text.
        if (monitorBean.data.get("c8") != null) {
            monitorContainer.visibility = View.VISIBLE
            c8Button.visibility = View.VISIBLE
            c8ButtonText.visibility = View.VISIBLE
            c8Button.tag = util(monitorBean,"c8")?.add
            c8ButtonText.text = util(monitorBean,"c8")?.item
        }
        if (monitorBean.data.get("c7") != null) {
            monitorContainer.visibility = View.VISIBLE
            c7Button.visibility = View.VISIBLE
            c7ButtonText.visibility = View.VISIBLE
            c7ButtonText.text = util(monitorBean,"c7")?.item
            c7Button.tag = util(monitorBean,"c7")?.add
        }
        if (monitorBean.data.get("c6") != null) {
            c6Button.visibility = View.VISIBLE
            c6ButtonText.visibility = View.VISIBLE
            c6ButtonText.text = util(monitorBean,"c6")?.item
            c6Button.tag = util(monitorBean,"c6")?.add
        }
        if (monitorBean.data.get("c9") != null) {
            monitorContainer.visibility = View.VISIBLE
            c9Button.visibility = View.VISIBLE
            c9ButtonText.visibility = View.VISIBLE
            c9ButtonText.text = util(monitorBean,"c9")?.item
            c9Button.tag = util(monitorBean,"c9")?.add
        }
        tagged(monitorBean,"s101",s101Light)
        tagged(monitorBean,"s102",s102Light)
        tagged(monitorBean,"s119",s119Light)
        tagged(monitorBean,"s103",s103Light)
        tagged(monitorBean,"s108",s108Light)
        tagged(monitorBean,"s109",s109Light)
        // The max is kept in g200Max because frames carry only a value, and DashBord.updateView
        // divides by it.
        if (monitorBean.data.get("g200") != null) {
            G200Chart.visibility = View.VISIBLE
            G200Chart.tag = util(monitorBean,"g200")?.add
            g200Max= monitorBean.data.get("g200")!!.max
            G200Chart.setLabel(util(monitorBean,"g200")?.unit, g200Max)
        }
        if (monitorBean.data.get("g206") != null) {
            G206Chart.visibility = View.VISIBLE
            G206Chart.tag = util(monitorBean,"g206")?.add
            g206Max= monitorBean.data.get("g206")!!.max
            G206Chart.setLabel(util(monitorBean,"g206")?.unit, g206Max)
        }
        chartBlock(monitorBean,"g201",G201Chart,false)
        chartBlock(monitorBean,"g202",G202Chart,false)
        chartBlock(monitorBean,"g203",G203Chart,false)
        // g204 also reveals enginerContainer; likewise g207, g213 and g219 below reveal
        // dianjiContainer, shidianContainer and bengzuContainer, and chartBlock then fills the
        // chart.
        if (monitorBean.data.get("g204") != null) {
            showEnginerContainer()
            G204Chart.visibility = View.VISIBLE
        }
        chartBlock(monitorBean,"g204",G204Chart,false)
        chartBlock(monitorBean,"g205",G205Chart,false)
        if (monitorBean.data.get("g207") != null) {
            dianjiContainer.visibility = View.VISIBLE
            G207Chart.visibility = View.VISIBLE
        }
        // From g207 on, charts also take their label text from item.
        chartBlock(monitorBean,"g207",G207Chart,true)
        chartBlock(monitorBean,"g208",G208Chart,true)
        chartBlock(monitorBean,"g209",G209Chart,true)
        chartBlock(monitorBean,"g210",G210Chart,true)
        chartBlock(monitorBean,"g211",G211Chart,true)
        chartBlock(monitorBean,"g212",G212Chart,true)
        if (monitorBean.data.get("g213") != null) {
            shidianContainer.visibility = View.VISIBLE
            G213Chart.visibility = View.VISIBLE
        }
        chartBlock(monitorBean,"g213",G213Chart,true)
        chartBlock(monitorBean,"g214",G214Chart,true)
        chartBlock(monitorBean,"g215",G215Chart,true)
        chartBlock(monitorBean,"g216",G216Chart,true)
        chartBlock(monitorBean,"g217",G217Chart,true)
        chartBlock(monitorBean,"g218",G218Chart,true)
        if (monitorBean.data.get("g219") != null) {
            bengzuContainer.visibility = View.VISIBLE
            G219Chart.visibility = View.VISIBLE
        }
        chartBlock(monitorBean,"g219",G219Chart,true)
        chartBlock(monitorBean,"g220",G220Chart,true)


        // s104 decides for the whole group including s105Light; when "s105" is absent util returns
        // null and s105Light's tag stays null.
        if (monitorBean.data.get("s104") != null) {
            s104GroupLeft.visibility = View.VISIBLE
            s104GroupLestText.visibility = View.VISIBLE
            s104GroupRight.visibility = View.VISIBLE
            s104GroupRightText.visibility = View.VISIBLE
            s104Light.visibility= View.VISIBLE
            s104Light.tag = util(monitorBean,"s104")?.add
            s105Light.visibility = View.VISIBLE
            s105Light.tag = util(monitorBean,"s105")?.add
        }
        // Likewise s106 reveals s107Light and tags it from "s107".
        if (monitorBean.data.get("s106") != null) {
            s106Group.visibility = View.VISIBLE
            s106Light.visibility = View.VISIBLE
            s106GroupText.visibility = View.VISIBLE
            s106Light.tag = util(monitorBean,"s106")?.add
            s107Light.visibility = View.VISIBLE
            s107Light.tag = util(monitorBean,"s107")?.add
        }
        if (monitorBean.data.get("s100") != null) {
            s100Text.visibility=View.VISIBLE
            s100Text.tag = util(monitorBean,"s100")?.add
        }
        // Frames now pass the pageLoaded gate; the stored frame is replayed with save false since
        // it is already stored.
        pageLoaded=true
        if(app.socketBean!=null){
            updateMonitorState(app.socketBean,false)
        }
    }

    private fun showEnginerContainer() {
        enginerContainer.visibility = View.VISIBLE
    }

    /**
     * Opens the confirmation dialog for one command: token is the button's add tag and type the
     * command name, both handed to SendActionClickListener with the dialog. Without permission
     * only a toast is shown.
     */
    private fun show(token: String?, type: String?) {
        if (hasPermission) {
            val cavBuilder = AlertDialog.Builder(requireContext())
            val cavView = LayoutInflater.from(requireContext())
                .inflate(R.layout.dialog_deviceinfo_caveat, null)
            cavBuilder.setView(cavView)
            val colosebtn = cavView.findViewById<View>(R.id.note_dialog_close) as TextView
            val confirmBtn = cavView.findViewById<View>(R.id.caveat_confirm) as TextView
            val showcavDialog = cavBuilder.create()
            showcavDialog.show()
            // Width is set on the dialog window after show(); window!! relies on the shown dialog
            // having a window.
            val dialogWindow = showcavDialog.window!!
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            colosebtn.setOnClickListener(DismissClickListener(showcavDialog))
            confirmBtn.setOnClickListener(
                SendActionClickListener(
                    this,
                    type,
                    token,
                    showcavDialog
                )
            )
        } else {
            AppUtils.showToast(resources.getString(R.string.alert_permission))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * onRetry uses it through a safe call, so while it is null the reconnect branch only clears
     * reconnecting.
     */
    var socketViewModel: MonitorViewModel?=null
    /**
     * g200Max and g206Max are set from the status max in onMonitorState and stay 0 until then.
     */
    var g200Max=0
    var g206Max=0
    /**
     * Gate for updateMonitorState: false until onMonitorState has tagged the views, and set false
     * again by onRetry's reload.
     */
    var pageLoaded: Boolean = false
    /**
     * Selects onRetry's branch; onRetry sets it back to false after reconnecting.
     */
    var reconnecting: Boolean = false
    /**
     * Set only by the permission observer in initView; show checks it before opening the dialog.
     */
    var hasPermission = false
    /**
     * Picks one of two drawables from whether value is exactly "1" and returns that result; any
     * other value, such as "0", picks falseRes.
     */
    private fun StateSocketBean.MonitorBean.updateButton(view: Button, trueRes: Int, falseRes: Int): Boolean {
        return if (value == "1") {
            view.setBackgroundResource(trueRes)
            true
        } else {
            view.setBackgroundResource(falseRes)
            false
        }
    }

    /**
     * Colours a view only when its tag equals the item's add and it is visible; Color.parseColor
     * throws on a colour string it cannot parse.
     */
    private fun View.updateView(monitorBean: StateSocketBean.MonitorBean) {
        if (tag == monitorBean.add && visibility == View.VISIBLE) {
            setBackgroundColor(Color.parseColor(monitorBean.color))
        }
    }

    // "+++" and "###" are placeholder values, not numbers
    private fun HorizontalHistogram.updateView(monitorBean: StateSocketBean.MonitorBean) {
        if (tag == monitorBean.add && visibility == View.VISIBLE) {
            if(monitorBean.value!="+++"&&monitorBean.value!="###"){
                // Any other value goes through toFloat, which throws NumberFormatException if it
                // is not numeric.
                setDataNum(monitorBean.value.toFloat())
            }else{
                // Placeholder text is passed to the chart unchanged.
                setContentUnit(monitorBean.value)
            }
        }
    }

    /**
     * Draws the gauge as value over max; placeholder values leave it unchanged.
     */
    private fun DashBord.updateView(monitorBean: StateSocketBean.MonitorBean,max:Int) {
        if (tag == monitorBean.add && visibility == View.VISIBLE) {
            if(monitorBean.value!="+++"&&monitorBean.value!="###"){
                // Value is cut to a whole number before dividing: "1500.7" with max 3000 gives
                // 1500 / 3000 = 0.5. The division is in Float, so max 0 gives Infinity or NaN
                // instead of an exception.
                setValue(monitorBean.value.toDouble().toInt().toFloat() / max)
            }
        }
    }

    /**
     * Entry point for socket frames: with save true the frame is stored first, so it survives the
     * pageLoaded gate and is replayed by onMonitorState.
     */
    fun updateMonitorState(it: StateSocketBean, save: Boolean) {
        if(save) {
            app.socketBean = it
        }
        if (!pageLoaded) {
            return
        }
        // Frames with any other monitorflag are stored but change nothing on screen.
        if (it.monitorflag == 1) {
            // true once the s105 or s107 state reports "1"
            var s106LeftOn = false
            // Every item is compared with every tagged view; an item whose add matches no visible
            // view's tag changes nothing.
            for (m in it.monitor) {
                // s104 colours its light and switches s104GroupLeft between the orange and grey
                // dot.
                if (s104Light.tag == m.add && s104Light.visibility == View.VISIBLE) {
                    s104Light.setBackgroundColor(Color.parseColor(m.color))
                    m.updateButton(s104GroupLeft, R.drawable.state_dot_on_oran,
                        R.drawable.state_dot_off_grey)
                }
                // s105 drives the c8 button picture: value "1" shows grid_cut_open, any other
                // value grid_cut_breaker.
                if (s105Light.tag == m.add && s105Light.visibility == View.VISIBLE) {
                    s105Light.setBackgroundColor(Color.parseColor(m.color))
                    if (m.updateButton(
                            c8Button, R.drawable.grid_cut_open,
                            R.drawable.grid_cut_breaker
                        )
                    ) {
                        s106LeftOn = true
                    }
                }
                // s107 does the same for the c9 button.
                if (s107Light.tag == m.add && s107Light.visibility == View.VISIBLE) {
                    s107Light.setBackgroundColor(Color.parseColor(m.color))
                    if (m.updateButton(c9Button, R.drawable.grid_cut_open,
                            R.drawable.grid_cut_breaker)
                    ) {
                        s106LeftOn = true
                    }
                }
                if (s100Text.tag == m.add && s100Text.visibility == View.VISIBLE) {
                    s100Text.text = m.value.toString()
                }
                // s106 switches s106Group between the manual throttle on and off pictures.
                if (s106Light.tag == m.add && s106Light.visibility == View.VISIBLE) {
                    s106Light.setBackgroundColor(Color.parseColor(m.color))
                    m.updateButton(s106Group, R.drawable.manual_throttle_on, R.drawable.manual_throttle_off)
                }
                s101Light.updateView(m)
                s102Light.updateView(m)
                s119Light.updateView(m)
                s103Light.updateView(m)
                s108Light.updateView(m)
                s109Light.updateView(m)
                // Gauges divide by the max saved when the status was loaded.
                G200Chart.updateView(m, g200Max)
                G206Chart.updateView(m, g206Max)
                G201Chart.updateView(m)
                G202Chart.updateView(m)
                G203Chart.updateView(m)
                G204Chart.updateView(m)
                G205Chart.updateView(m)
                G207Chart.updateView(m)
                G208Chart.updateView(m)
                G209Chart.updateView(m)
                G210Chart.updateView(m)
                G211Chart.updateView(m)
                G212Chart.updateView(m)
                G213Chart.updateView(m)
                G214Chart.updateView(m)
                G215Chart.updateView(m)
                G216Chart.updateView(m)
                G217Chart.updateView(m)
                G218Chart.updateView(m)
                G219Chart.updateView(m)
                G220Chart.updateView(m)
            }
            // Decided only after all items are seen. Example: s105 "0" and s107 "1" gives
            // ats_ioncord_on; both "0", or neither in the frame, gives ats_cut_off.
            if (s106LeftOn) {
                s104GroupRight.setBackgroundResource(R.drawable.ats_ioncord_on)
            } else {
                s104GroupRight.setBackgroundResource(R.drawable.ats_cut_off)
            }
        }
    }

    /**
     * Asks for confirmation in a dialog. The command is only sent if the user confirms, and the
     * reply is shown as a toast.
     */
    private fun monitorCommand(tag: String, command: String) {
        // tag becomes show's token argument and command its type.
        show(tag, command)
    }

    /*显示命令请求结果*/
    private val ToastObserver = Observer<String> {
        LanguageAuth.showToast(it)
    }

    /*按钮的点击事件*/
    class ButtonClickListener(val id: Int,val owner: Any) : View.OnClickListener{
        /**
         * Case numbers 0 to 14 are the ones given in initView; any other id reaches else and
         * throws.
         */
        override fun onClick(v: View?) = when(id){
            // Button tags are the add values set in onMonitorState; a button whose key was absent
            // has a null tag, which toString turns into the text "null".
            0 -> (owner as MonitorFragment).monitorCommand(owner.c13Button.tag.toString(), "speeddownX1")
            1 -> (owner as MonitorFragment).monitorCommand(owner.c14Button.tag.toString(), "speedupX10")
            2 -> (owner as MonitorFragment).monitorCommand(owner.c15Button.tag.toString(), "speeddownX10")
            3 -> (owner as MonitorFragment).monitorCommand(owner.c8Button.tag.toString(), "gensetcloseopen")
            4 -> (owner as MonitorFragment).monitorCommand(owner.c7Button.tag.toString(), "close")
            5 -> (owner as MonitorFragment).monitorCommand(owner.c6Button.tag.toString(), "open")
            6 -> (owner as MonitorFragment).monitorCommand(owner.c9Button.tag.toString(), "maincloseopen")
            7 -> (owner as MonitorFragment).monitorCommand(owner.c2Button.tag.toString(), "stop")
            8 -> (owner as MonitorFragment).monitorCommand(owner.c5Button.tag.toString(), "manual")
            9 -> (owner as MonitorFragment).monitorCommand(owner.c3Button.tag.toString(), "test")
            10 -> (owner as MonitorFragment).monitorCommand(owner.c4Button.tag.toString(), "auto")
            11 -> (owner as MonitorFragment).monitorCommand(owner.c1Button.tag.toString(), "start")
            12 -> (owner as MonitorFragment).monitorCommand(owner.c10Button.tag.toString(), "lock")
            13 -> (owner as MonitorFragment).monitorCommand(owner.c11Button.tag.toString(), "unlock")
            14 -> (owner as MonitorFragment).monitorCommand(owner.c12Button.tag.toString(), "speedupX1")
            else -> throw NullPointerException()
        }
    }
}
