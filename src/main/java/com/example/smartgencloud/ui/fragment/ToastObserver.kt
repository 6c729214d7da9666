package com.example.smartgencloud.ui.fragment

import androidx.lifecycle.Observer
import f.w.r_2

class ToastObserver: Observer<String> {
    override fun onChanged(t: String?) {
        r_2.h(t)
    }

    companion object {
        val instance = ToastObserver()
    }
}
