/*
 * Gson fills the fields by name, and a missing field stays null.
 */
package com.example.smartgencloud.model.bean;

/**
 * The reply of the device edit call: state, info and the device record. The record has the same
 * fields as a scanned device, so it reuses ScanBean.DataBean. data is null until set.
 */
public class EditInfoBean {

    public String info;
    public String state;
    /**
     * The reply's data holds a ScanBean.DataBean.
     */
    public ScanBean.DataBean data;

    public String getInfo() {
        return info;
    }

    public String getState() {
        return state;
    }

    public ScanBean.DataBean getData() {
        return data;
    }
}
