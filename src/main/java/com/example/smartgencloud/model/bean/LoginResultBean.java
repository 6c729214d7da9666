/*
 * Gson fills the fields by name. login in PagedDeviceViewModel posts this whole object, whatever
 * its state.
 */
package com.example.smartgencloud.model.bean;

/**
 * The reply of the account calls. Success is state "ok"; result carries the same word.
 */
public class LoginResultBean {

    public String state;
    public String result;
    public String info;
    /**
     * Null when the reply has no data object.
     */
    public DataBean data;

    public String getState() {
        return state;
    }

    public String getResult() {
        return result;
    }

    public String getInfo() {
        return info;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public String userid;
        public String photo;
        public String utoken;
        /**
         * These three flags are kept as strings and have no getters here, so they are read
         * directly from the fields.
         */
        public String alarmflag;
        public String statusflag;
        public String actionflag;

        public String getUserid() {
            return userid;
        }

        public String getPhoto() {
            return photo;
        }

        public String getUtoken() {
            return utoken;
        }
    }
}
