/*
 * Holds a reply with two untyped payloads, data and hisdata, plus the info and state strings, each
 * reachable as a public field or through a trivial accessor.
 */
package com.example.smartgencloud.model.bean;

public class SendActionBean {

    /**
     * Typed Object, so any value can be stored here and a reader must check with instanceof or
     * cast before use.
     */
    public Object data;
    public Object hisdata;
    public String info;
    public String state;

    public Object getData() {
        return data;
    }

    public Object getHisdata() {
        return hisdata;
    }

    public String getInfo() {
        return info;
    }

    public String getState() {
        return state;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setHisdata(Object hisdata) {
        this.hisdata = hisdata;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setState(String state) {
        this.state = state;
    }
}
