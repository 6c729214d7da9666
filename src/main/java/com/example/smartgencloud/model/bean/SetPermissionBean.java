/*
 * Holds a list of per-user entries in data, plus the info and state strings. Each entry pairs an
 * id and a userid with two int values, control and subscribe.
 */
package com.example.smartgencloud.model.bean;

import java.util.List;

public class SetPermissionBean {

    public String info;
    public String state;
    /**
     * May be null when never set, or an empty list; a caller iterating it must handle both.
     */
    public List<DataBean> data;

    public String getInfo() {
        return info;
    }

    public String getState() {
        return state;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getData().
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * control and subscribe are primitive ints, so an unset entry reads as 0, not null, and 0
         * cannot be told apart from an explicit zero.
         */
        public int control;
        public String id;
        public int subscribe;
        public String userid;

        public int getControl() {
            return control;
        }

        public String getId() {
            return id;
        }

        public int getSubscribe() {
            return subscribe;
        }

        public String getUserid() {
            return userid;
        }

        public void setControl(int control) {
            this.control = control;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSubscribe(int subscribe) {
            this.subscribe = subscribe;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }
    }
}
