/*
 * The reply holding the banner entries. Gson fills the fields by name. Unlike the other replies it
 * has no info text, so a failed state carries no server message.
 */
package com.example.smartgencloud.model.bean;

import java.util.List;

/**
 * The carousel of the logged-out home tabs.
 */
public class BannerBean {

    public String state;
    public List<DataBean> data;

    public String getState() {
        return state;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * All three are plain strings as the server sends them, and any of them may be null.
         */
        public String image;
        public String title;
        public String url;

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
