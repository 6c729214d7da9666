/*
 * Shows each posted string as a toast, and one shared instance serves every registration.
 */
package com.example.smartgencloud.ui.fragment

import androidx.lifecycle.Observer
import common.util.AppUtils

class ToastObserver: Observer<String> {
    override fun onChanged(t: String?) {
        AppUtils.showToast(t)
    }

    companion object {
        val instance = ToastObserver()
    }
}
