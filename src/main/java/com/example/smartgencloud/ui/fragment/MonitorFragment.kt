package com.example.smartgencloud.ui.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.Observer
import com.example.smartgencloud.R
import com.example.smartgencloud.base.BaseFragment
import common.util.LanguageAuth

/**
 * Screen of remote commands. Every command is confirmed in a dialog before it is sent.
 */
class MonitorFragment() : BaseFragment() {

    lateinit var c1Button: Button
    lateinit var c2Button: Button
    lateinit var c3Button: Button
    lateinit var c4Button: Button
    lateinit var c5Button: Button
    lateinit var c6Button: Button
    lateinit var c7Button: Button
    lateinit var c8Button: Button
    lateinit var c9Button: Button
    lateinit var c10Button: Button
    lateinit var c11Button: Button
    lateinit var c12Button: Button
    lateinit var c13Button: Button
    lateinit var c14Button: Button
    lateinit var c15Button: Button

    override fun loadData() {
        setState(State.SUCCESS)
    }

    override fun bindViews(inflate: View) {
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.fragment_monitor, null, false)
        return view
    }

    /**
     * Shows the command text in a confirmation dialog. The command is only sent if the user
     * confirms, and the reply is shown as a toast.
     */
    private fun monitorCommand(tag: String, command: String) {
        commonCaveatDialog(requireContext(), command, "提示") { isOK ->
            if(isOK){
                // Observation is tied to this fragment's lifecycle and stops when the fragment is
                // destroyed.
                commandSubscribe(requireContext(), tag, command).observe(this, ToastObserver)
            }
        }
    }

    /*显示命令请求结果*/
    private val ToastObserver = Observer<String> {
        LanguageAuth.showToast(it)
    }

    /*按钮的点击事件*/
    class ButtonClickListener(val id: Int,val owner: Any) : View.OnClickListener{
        override fun onClick(v: View?) = when(id){
            // The buttons must be assigned before any click, or a lateinit error is thrown. A
            // button with a null tag sends the text "null".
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
