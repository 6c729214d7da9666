/*
 * Holds a list of entries in data, each with addtime, item and userid strings, plus the info and
 * state strings. The getter and setter for each field sit side by side.
 */
package com.example.smartgencloud.model.bean;

import java.util.List;

public class ULogBean {

    public String state;
    public String info;
    /**
     * Null until assigned, and an empty list is stored as is, so callers must handle both before
     * iterating.
     */
    public List<DataBean> data;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Kept as text; ordering entries by time would need the caller to parse it.
         */
        public String addtime;
        public String item;
        public String userid;

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getItem() {
            return item;
        }

        public void setItem(String item) {
            this.item = item;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }
    }
}
