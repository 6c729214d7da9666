/*
 * Plain data holder for the reply shared by the welcome ad, logout and feedback.
 */
package com.example.smartgencloud.model.bean;

/**
 * The welcome ad; also the reply of logout and feedback, which only carry state and info.
 */
public class WelcomeBean {

    public String state;
    public String info;
    /**
     * Null when the reply carries only state and info.
     */
    public DataBean data;

    public String getState() {
        return state;
    }

    public String getInfo() {
        return info;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public String image;
        public String title;
        public String url;
    }
}
